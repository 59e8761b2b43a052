/*
 * Shows a full-screen popup list of FaceText entries and reports which row the user taps. The
 * constructor inflates the layout and attaches the inner adapter to the ListView. It also makes a
 * tap on the empty area dismiss the popup. A row tap stores its index in selectPo, forces a redraw
 * so getView can restyle the rows, then passes the index to the listener. The list passed in is
 * kept as the same object, so the adapter shows whatever it holds when the rows are drawn.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.FaceText;

import java.util.ArrayList;
import java.util.List;

public class PopListCommonChoice extends PopupWindow {

    private Context mContext;
    private List<FaceText> familyList = new ArrayList<FaceText>();
    private ListView mListView;
    private ImageView arrow;
    /**
     * Index of the tapped row; -1 means nothing is selected yet, so no row matches in getView
     * before the first tap.
     */
    private int selectPo = -1;
    private int numToAdd = 7;
    private MyAdapter adapter;
    private onPoPFamilyListener listener;

    public PopListCommonChoice(Context mContext, List<FaceText> familyList) {
        this.familyList = familyList;
        this.mContext = mContext;
        View conentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_common_listview, null);
        arrow = (ImageView) conentView.findViewById(R.id.arrow);

        setContentView(conentView);
        setHeight(LayoutParams.MATCH_PARENT);
        setWidth(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // Fully transparent background.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        mListView = (ListView) conentView.findViewById(R.id.user_listview);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                selectPo = position;
                // The redraw removes the highlight from the previously selected row and applies
                // the edge-specific background to the new one.
                adapter.notifyDataSetChanged();
                // The listener is optional; the highlight still updates without it.
                if (listener != null) {
                    listener.changePerson(position);
                }
            }
        });
        conentView.findViewById(R.id.empty_click).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Picks a background by row position: the first row gets the top shape, the last row the
     * bottom shape, and any other row the middle one. In a one-item list, position 0 matches the
     * first branch, so that row gets the top shape.
     */
    public void changBg(int position, View convertView) {
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.bg_popu_up);
        } else if (position == familyList.size() - 1) {
            convertView.setBackgroundResource(R.drawable.bg_popu_down);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_middle);
        }
    }

    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // The row count follows the current size of the shared list, so call
            // notifyDataSetChanged after changing that list.
            return familyList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Recycled rows carry their ViewHolder as a tag, so the child views are looked up only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.pop_common_item, null);
                holder = new ViewHolder();
                holder.tips = (ImageView) convertView
                        .findViewById(R.id.item_tips);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(familyList.get(position).text);
            // The tip icon is hidden only when imgName is exactly "0" or "0.0"; any other string
            // shows it. imgName must be non-null, or equals throws here.
            if (familyList.get(position).imgName.equals("0")
                    || familyList.get(position).imgName.equals("0.0")) {
                holder.tips.setVisibility(View.INVISIBLE);
            } else {
                holder.tips.setVisibility(View.VISIBLE);
            }

            // The arrow belongs to the popup, not the row, so each bound row overwrites its
            // background and the last row bound decides what it shows.
            if (position == selectPo) {
                arrow.setBackgroundResource(R.drawable.bg_white_head);
                changBg(position, convertView);
            } else {
                arrow.setBackgroundResource(R.drawable.bg_white_arrow);
                convertView.setBackgroundResource(R.drawable.bg_popu_family);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView tvName;
            private ImageView tips;
        }

    }

    /**
     * Receives the index of the tapped row.
     */
    public interface onPoPFamilyListener {
        public void changePerson(int position);
    }

    public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
        this.listener = listener;
    }

}
