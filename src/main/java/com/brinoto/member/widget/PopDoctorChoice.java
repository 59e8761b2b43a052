/*
 * A popup listing two fixed choices from str, each with the same icon, that reports the tapped
 * row's index, 0 or 1, through onPoPListener. The constructor inflates the shared user-list
 * layout, sets up the window and attaches MyAdapter. getView fills the rows from str and also sets
 * the background of the arrow view, which sits outside the list.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

/**
 * 医生头像列表弹出框
 */
public class PopDoctorChoice extends PopupWindow {
    /**
     * Row labels; the row count and changBg's last-row test both follow this array's length.
     */
    private String[] str = {"糖友", "医生"};
    private onPoPListener listener;
    private ListView mListView;
    private ImageView arrow;
    private MyAdapter adapter;
    private Context mContext;

    public PopDoctorChoice(Context mContext) {

        this.mContext = mContext;
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.pop_user_listview, null);
        arrow = (ImageView) conentView.findViewById(R.id.arrow);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mListView = (ListView) conentView.findViewById(R.id.user_listview);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The index matches str, e.g. tapping the second row passes 1; with no listener
                // set, the tap is ignored.
                if (listener != null) {
                    listener.changePerson(position);
                }
            }
        });
    }

    public void changBg(int position, View convertView) {
        // With two entries, position 0 takes the top piece and 1 the bottom; the middle piece
        // applies only if str grows beyond two.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.bg_popu_up);
        } else if (position == str.length - 1) {
            convertView.setBackgroundResource(R.drawable.bg_popu_down);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_middle);
        }
    }

    public void setOnPoPFamilyListener(onPoPListener listener) {
        this.listener = listener;
    }

    public interface onPoPListener {
        public void changePerson(int position);
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Two rows while str keeps its two entries.
            return str.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_user_item, null);
                holder = new ViewHolder();
                holder.icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.item_picture);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row gets the same drawable icon; only the text differs.
            holder.icon.setImageResource(R.drawable.attention);
            holder.tvName.setText(str[position]);

            // The arrow belongs to the popup, not the row, so each bind resets it to the same
            // background.
            arrow.setBackgroundResource(R.drawable.bg_white_head);
            // Rows all use bg_popu_family here instead of changBg's positional pieces.
            convertView.setBackgroundResource(R.drawable.bg_popu_family);
            return convertView;
        }

        /**
         * 头像和nickname
         */
        public class ViewHolder {
            private HealthSmartCircleImageView icon;
            private TextView tvName;
        }
    }
}
