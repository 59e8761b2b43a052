/*
 * Shows each sport group with its image, city, area, manifesto, name and a member count over the
 * group total. Rows are recycled through convertView, and every field is rewritten on each call.
 */
package com.brinoto.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MySportGroupValueBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.List;

/**
 * 我的运动组
 */
public class SportGroupAdapter extends BaseAdapter {

    public List<MySportGroupValueBean> data;
    private Context context;

    public SportGroupAdapter(Context context, List<MySportGroupValueBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when the list has no view to recycle.
        if (convertView == null) {
            view = View.inflate(context, R.layout.activity_sport_group_item, null);
        }
        MySportGroupValueBean bean = data.get(position);
        HealthSmartCircleImageView hsci = ((HealthSmartCircleImageView) view.findViewById(R.id.file_path));// 组图片
        TextView sportCity = ((TextView) view.findViewById(R.id.sport_city));// 城市
        TextView sportAddress = ((TextView) view.findViewById(R.id.sport_address));// 地点
        TextView sportGroupManifesto = ((TextView) view.findViewById(R.id.sport_group_manifesto));// 宣言
        TextView sportGroupCount = ((TextView) view.findViewById(R.id.sport_group_count));// 成员数
        TextView sportGroupName = (TextView) view.findViewById(R.id.sport_group_name);// 名称
        hsci.setImageUrl(bean.getFilePath());
        sportCity.setText(bean.getActivityAddress());
        sportAddress.setText(bean.getActivityArea());
        sportGroupManifesto.setText(bean.getManifesto());
        // When Util.checkEmpty returns false for the count, "0" is written into the bean itself,
        // so the list keeps that value.
        if (!Util.checkEmpty(bean.getMemberCount())) {
            bean.setMemberCount("0");
        }
        // Every ".0" is stripped from the count; for example, "12.0" with a total of 20 shows
        // "12/20".
        sportGroupCount.setText(bean.getMemberCount().replace(".0", "") + "/" + bean.getTotal());
        sportGroupName.setText(bean.getName());
        return view;
    }
}
