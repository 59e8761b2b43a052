/*
 * Fills each challenge row with both participants' names, average step counts and photos, the
 * stake, a started/required day count, and a status label. Rows are recycled through convertView,
 * so the label and divider visibility are set on every call. The win icon's resource is chosen
 * from the bean's own PK result.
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
import com.brinoto.member.bean.DekronPersonBean;
import com.brinoto.member.bean.NewSportDekaronValueBean;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.List;

/**
 * 运动挑战列表
 */
public class SportDekaronAdapter extends BaseAdapter {

    private List<NewSportDekaronValueBean> data;
    private NewSportDekaronValueBean commonData;
    private BaseActivity context;

    public SportDekaronAdapter(BaseActivity context, List<NewSportDekaronValueBean> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when the list has no view to recycle.
        if (view == null) {
            context.getLayoutInflater();
            view = LayoutInflater.from(context).inflate(R.layout.activity_sport_dekaron_item, null);
        }
        NewSportDekaronValueBean bean = data.get(position);
        DekronPersonBean accountA = bean.getAccountA();
        DekronPersonBean accountB = bean.getAccountB();
        HealthSmartCircleImageView selfFilePath = (HealthSmartCircleImageView) view
                .findViewById(R.id.self_file_path);
        HealthSmartCircleImageView otherFilePath = (HealthSmartCircleImageView) view
                .findViewById(R.id.other_file_path);
        ImageView selfWinImage = (ImageView) view.findViewById(R.id.self_win_image);
        TextView selfUserName = (TextView) view.findViewById(R.id.self_name);
        TextView selfTotal = (TextView) view.findViewById(R.id.self_distance);
        TextView otherUserName = (TextView) view.findViewById(R.id.other_user_name);
        TextView otherTotal = (TextView) view.findViewById(R.id.other_distance);
        TextView gameChips = (TextView) view.findViewById(R.id.game_chips);
        TextView progress = (TextView) view.findViewById(R.id.progress);
        RecordTextView dekaron = (RecordTextView) view.findViewById(R.id.dekaron_state);
        selfUserName.setText(accountA.getNickName());
        // Appending "" turns the value into a String before setText.
        selfTotal.setText(accountA.getAvgStepCount() + "");
        otherUserName.setText(accountB.getNickName());
        otherTotal.setText(accountB.getAvgStepCount() + "");
        gameChips.setText(bean.getChips() + "");
        // Shows started over required days; for example, 3 and 7 give "3/7".
        progress.setText(bean.getStartedDay() + "/" + bean.getComplyDay());
        // Status "2" hides the win icon and blanks the label, "1" shows "申请中" (applying), and any
        // other value shows "已结束" (ended).
        if ("2".equals(bean.getStatus())) {
            selfWinImage.setVisibility(View.GONE);
            dekaron.setText("");
            dekaron.setVisibility(View.VISIBLE);
        }else if ("1".equals(bean.getStatus())) {
            selfWinImage.setVisibility(View.VISIBLE);
            dekaron.setText("申请中");
            dekaron.setVisibility(View.VISIBLE);
        } else {
            selfWinImage.setVisibility(View.VISIBLE);
            dekaron.setText("已结束");
            dekaron.setVisibility(View.VISIBLE);
        }
        // A result of "-1" leaves the win icon's resource untouched, "1" shows victory and "0"
        // shows failure.
        if (!bean.getMyPkResult().equals("-1")) {
            if (bean.getMyPkResult().equals("1")) {
                selfWinImage.setImageResource(R.drawable.move_icon_victory_small);
            } else if (bean.getMyPkResult().equals("0")) {
                selfWinImage.setImageResource(R.drawable.move_icon_fail_small);
            }
        }
        selfFilePath.setImageUrl(accountA.getUserPhoto());
        // The opponent's photo gets the default head before the URL is applied; the own photo gets
        // no such default.
        otherFilePath.setImageResource(R.drawable.head_default_big);
        otherFilePath.setImageUrl(accountB.getUserPhoto());
        View view1 = view.findViewById(R.id.view1);
        // The divider is hidden on the last row and shown otherwise; both branches are needed
        // because rows are reused.
        if (position == data.size() - 1) {
            view1.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
