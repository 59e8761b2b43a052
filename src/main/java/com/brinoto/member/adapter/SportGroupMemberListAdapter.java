/*
 * Shows group members in list order, with medal icons for the first three positions, and picks
 * each member's level icon from a level string on the bean. Rows are recycled through convertView,
 * so rank icon visibility is reset on each call. The same level-to-icon table as the detail list
 * is used.
 */
package com.brinoto.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.GroupMemberBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.List;

/**
 * 运动队员列表
 */
public class SportGroupMemberListAdapter extends BaseAdapter {

    public List<GroupMemberBean> data;
    private String levelDisList[] = { "100", "300", "600", "1000", "1500", "2500", "4000", "6000" };
    private Context context;

    public SportGroupMemberListAdapter(Context context, List<GroupMemberBean> data) {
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
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_group_member, null);
        }
        GroupMemberBean bean = data.get(position);
        ImageView rankImage = (ImageView) view.findViewById(R.id.rank_image);
        // A recycled row may have been hidden for a position past the third, so the icon is made
        // visible before choosing.
        rankImage.setVisibility(View.VISIBLE);
        if (position == 0) {
            rankImage.setImageResource(R.drawable.move_icon_one_small);
        } else if (1 == position) {
            rankImage.setImageResource(R.drawable.move_icon_two_small);
        } else if (2 == position) {
            rankImage.setImageResource(R.drawable.move_icon_three_small);
        } else {
            rankImage.setVisibility(View.GONE);
        }
        HealthSmartCircleImageView filePath = (HealthSmartCircleImageView) view.findViewById(R.id.file_path);
        ImageView levelImage = (ImageView) view.findViewById(R.id.level_image);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView step = (TextView) view.findViewById(R.id.step);
        filePath.setImageUrl(bean.getUserPhoto());
        name.setText(bean.getNickName());
        // Appending "" turns the step count into a String before setText.
        step.setText(bean.getRealStepCnt()+"");
        int level = 1;
        // The level is parsed only when Util.checkEmpty accepts it, after stripping ".0": "4.0"
        // becomes 4. Otherwise the level stays 1. A value such as "4.5" makes parseInt throw
        // NumberFormatException.
        if (Util.checkEmpty(bean.getLevel())) {
            level = Integer.parseInt(bean.getLevel().replace(".0", ""));
        }
        // Levels outside 1 to 9 match no case, so the level icon keeps whatever it showed before.
        switch (level) {
        case 1:
            levelImage.setImageResource(R.drawable.move_icon_turtle01_small);
            break;
        case 2:
            levelImage.setImageResource(R.drawable.move_icon_turtle02_small);
            break;
        case 3:
            levelImage.setImageResource(R.drawable.move_icon_turtle03_small);
            break;
        case 4:
            levelImage.setImageResource(R.drawable.move_icon_rabbit_green01);
            break;
        case 5:
            levelImage.setImageResource(R.drawable.move_icon_rabbit02_small);
            break;
        case 6:
            levelImage.setImageResource(R.drawable.move_icon_rabbit03_small);
            break;
        case 7:
            levelImage.setImageResource(R.drawable.move_icon_leopard01_small);
            break;
        case 8:
            levelImage.setImageResource(R.drawable.move_icon_leopard02_small);
            break;
        case 9:
            levelImage.setImageResource(R.drawable.move_icon_leopard03_small);
            break;
        }
        return view;
    }

}
