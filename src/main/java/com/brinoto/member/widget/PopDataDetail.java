/*
 * A popup that lists record entries in the reverse of the given order, each row drawn by a
 * RecordHistoryPopItem. It reports a tapped entry to an optional OnDataClickListener. The
 * constructor builds the window, copies and reverses the list, and attaches MyAdapter. The adapter
 * and the click handlers read the reversed dataList, so every position refers to that order.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBasicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录历史值列表弹出框
 */
public class PopDataDetail extends PopupWindow {

    private List<MainRecordBasicBean> dataList;
    private String recordId;
    private OnDataClickListener listener;
    private Context mContext;
    private EXListView mListView;
    private MyAdapter adapter;
    private int type;

    public PopDataDetail(Context mContext, List<MainRecordBasicBean> taList, int type, String recordId) {

        dataList = taList;
        this.mContext = mContext;
        this.recordId = recordId;
        this.type = type;
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.pop_record_listview, null);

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

        mListView = (EXListView) conentView.findViewById(R.id.user_listview);

        // 倒序显示历史值
        List<MainRecordBasicBean> dataList1 = new ArrayList<>();
        // Reversing a copy leaves the caller's list in its own order; the passed list must not be
        // null, since addAll reads it.
        dataList1.addAll(dataList);
        Collections.reverse(dataList1);
        this.dataList = dataList1;

        adapter = new MyAdapter();


        mListView.setAdapter(adapter);
    }

    /**
     * 改变背景
     */
    public void changBg(int position, View convertView) {
        // Picks the row background by place: the first row gets the top piece, the last the
        // bottom, the others the middle; a one-item list matches position 0 and takes the top
        // piece.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.bg_popu_up);
        } else if (position == dataList.size() - 1) {
            convertView.setBackgroundResource(R.drawable.bg_popu_down);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_middle);
        }
    }

    /**
     * 对外的事件接口
     */
    public void setOnDataClickListener(OnDataClickListener listener) {
        // Read at click time, so it may be set after the popup is built; with none set, clicks do
        // nothing.
        this.listener = listener;
    }

    /**
     * 用户点击事件处理
     */
    public interface OnDataClickListener {
        public void doItemOperate(MainRecordBasicBean data);
    }

    /**
     * 用户数据列表adapter
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; records are read from dataList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_data_item, null);
                holder = new ViewHolder();
                holder.tvName = (RecordHistoryPopItem) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds type 0, the row's position and record, and recordId on every call, so a
            // recycled row shows the record now at its position.
            holder.tvName.setDataType(0, position, dataList.get(position), recordId);

            // A new listener on each bind captures this row's position, so a recycled view reports
            // the record it currently shows.
            convertView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.doItemOperate(dataList.get(position));
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private RecordHistoryPopItem tvName;
        }


    }


}
