/*
 * Lists past challenge results between the same two people: the two names come from the
 * constructor and apply to all rows, while each bean supplies a win flag, both mileages and a
 * date. Mileage is divided by 1000 and shown with two decimals as kilometres, so 12300 gives
 * "12.30" and 5000 gives "5.00". A new row is inflated for each position.
 */
package com.brinoto.member.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportDekaronDeleteBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 删除挑战列表
 */
public class SportDekaronDeleteAdapter extends BaseAdapter {
    
    public List<SportDekaronDeleteBean> data;
    private BaseActivity context;
    /**
     * The field names match the local TextViews in getView, so they are read there through this.
     */
    private String selfName;
    private String otherName;
    
    public SportDekaronDeleteAdapter(BaseActivity context, List<SportDekaronDeleteBean> data,String selfName,String otherName) {
        this.data = data;
        this.context = context;
        this.selfName = selfName;
        this.otherName = otherName;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        context.getLayoutInflater();
        // convertView is ignored, so each row starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_sport_dekaron_delete_item, null);
        ImageView isWin = (ImageView) view.findViewById(R.id.pk_result_image);// 比赛结果
        // Only flag "1" shows victory; any other value, null included, shows failure.
        if("1".equals(data.get(position).getFlag())){
            isWin.setImageResource(R.drawable.move_icon_victory_big);
        }else{
            isWin.setImageResource(R.drawable.move_icon_fail);
        }
        TextView selfName = (TextView) view.findViewById(R.id.self_name);
        TextView otherName = (TextView) view.findViewById(R.id.other_name);
        TextView selfDistance = (TextView) view.findViewById(R.id.self_distance);
        TextView otherDistance = (TextView) view.findViewById(R.id.other_distance);
        TextView pkDate = (TextView) view.findViewById(R.id.pk_date);
        // 我的昵称
        selfName.setText(this.selfName);
        // 对手昵称
        otherName.setText(this.otherName);
        // 换算单位
        DecimalFormat df=new DecimalFormat("0.00");
        // 我的公里数
        selfDistance.setText(df.format(data.get(position).getMyMileage() / 1000.0));
        // 对手公里数
        otherDistance.setText(df.format(data.get(position).getOtherMileage() / 1000.0));
        pkDate.setText(data.get(position).getPkDate());
        View view1 = view.findViewById(R.id.view1);
        // The divider is hidden only on the last row; since each view is freshly inflated, no row
        // needs it reset to visible.
        if (position == data.size() - 1) {
            view1.setVisibility(View.GONE);
        }
        return view;
    }
    
}
