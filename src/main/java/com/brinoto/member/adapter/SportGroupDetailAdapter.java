/*
 * Shows group members in list order, with medal icons for the first three positions, and picks
 * each member's level icon from total distance. That distance is divided by 1000 and compared with
 * the ascending thresholds in levelDisList until one is not exceeded. Rows are recycled, so the
 * rank icon's visibility is reset on each call.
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
import com.brinoto.member.bean.SportGroupMemberBean;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.List;

/**
 * 运动队员列表
 */
public class SportGroupDetailAdapter extends BaseAdapter {

    public List<SportGroupMemberBean> data;
    /**
     * Eight ascending thresholds compared with distance divided by 1000, giving levels 1 to 9.
     */
    private String levelDisList[] = { "100", "300", "600", "1000", "1500", "2500", "4000", "6000" };
    private Context context;

    public SportGroupDetailAdapter(Context context, List<SportGroupMemberBean> data) {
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
            view = View.inflate(context, R.layout.activity_sport_group_detail_item, null);
        }
        SportGroupMemberBean bean = data.get(position);
        ImageView rankImage = (ImageView) view.findViewById(R.id.rank_image);
        // Visibility is reset first because a recycled row may have been hidden for a position
        // past the third.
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
        filePath.setImageUrl(bean.getFilePath());
        name.setText(bean.getUserName());
        step.setText(bean.getRealStepCnt());
        int level = 1;
        String totalDistance = bean.getTotalDistance();
        // A missing distance counts as zero, giving level 1; a non-numeric one makes
        // Float.parseFloat throw NumberFormatException.
        if (totalDistance == null) {
            totalDistance = "0";
        }
        float totalDisanceFloat = (Float.parseFloat(totalDistance)) / 1000;
        // Level rises once per threshold strictly exceeded and stops at the first that is not.
        // Example: 350000 becomes 350, which exceeds 100 and 300 but not 600, so the level is 3. A
        // value above 6000 passes all eight, giving 9.
        for (String distanceString : levelDisList) {
            if (distanceString == null) {
                distanceString = "0";
            }
            Float distanceFloat = Float.parseFloat(distanceString);
            if (totalDisanceFloat > distanceFloat) {
                level++;
            } else {
                break;
            }
        }
        // Levels 1 to 3 map to turtle icons, 4 to 6 to rabbit icons and 7 to 9 to leopard icons.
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
