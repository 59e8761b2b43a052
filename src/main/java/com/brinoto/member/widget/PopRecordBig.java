/*
 * Shows a popup holding two RecordBigItem views and opens a record screen when either one is
 * tapped. The constructor passes type, position, a title and each item's own bean and time type to
 * the two items. A tap on an item sends that item's current bean and the user id to choiceToEnter.
 * choiceToEnter maps the position to an activity class, starts it and plays the entry animation.
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.record.BloodPressureActivity40;
import com.brinoto.member.record.BloodSugarActivity40;
import com.brinoto.member.record.PharmacyActivity40;
import com.brinoto.member.record.RecordEatingActivity;
import com.brinoto.member.record.SLabActivity;
import com.brinoto.member.record.SymptiomRecordActivity;
import com.brinoto.member.record.WeightRecordActivity40;
import com.brinoto.member.sport2.StepModelAll;

@SuppressLint("InflateParams")
public class PopRecordBig extends PopupWindow {

    private Context mContext;
    private RecordBigItem item1, item2;
    private String nowUser;

    public PopRecordBig(final Context mContext, int type,
                        MainRecordBean bean1, MainRecordBean bean2, String timeType1,
                        String timeType2, final int position, int countPosition,
                        String title, final String nowUser) {
        this.mContext = mContext;
        this.nowUser = nowUser;

        View conentView = LayoutInflater.from(mContext).inflate(
                R.layout.list_record_big_item, null);
        item1 = (RecordBigItem) conentView.findViewById(R.id.record_0);
        item2 = (RecordBigItem) conentView.findViewById(R.id.record_1);
        setContentView(conentView);
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Both titles default to "-1". Only when countPosition is 0 does item1 receive the given
        // title; item2 always gets "-1".
        String title1 = "-1";
        String title2 = "-1";
        if (countPosition == 0)
            title2 = title;
        item1.setDataType(type, position, title2, bean1, timeType1);
        item2.setDataType(type, position, title1, bean2, timeType2);
        item1.setListener(new RecordBigItem.OnTabBtnClickListener() {

            @Override
            public void onClick() {
                // The bean is read from the item at click time, so the item's current data is sent
                // rather than the bean given to the constructor.
                choiceToEnter(position, item1.getDataBean(), nowUser);
            }
        });
        item2.setListener(new RecordBigItem.OnTabBtnClickListener() {

            @Override
            public void onClick() {
                choiceToEnter(position, item2.getDataBean(), nowUser);

            }
        });
    }

    /**
     * Puts the bean under "bean" and the user id under "userId", then chooses the target screen by
     * position. For example, 0 opens BloodSugarActivity40, 5 opens BloodPressureActivity40 and 8
     * opens SLabActivity.
     */
    public void choiceToEnter(int position, MainRecordBean bean, final String nowUserid) {
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        intent.putExtra("userId", nowUserid);
        switch (position) {
            case 0:
                intent.setClass(mContext, BloodSugarActivity40.class);
                break;
            case 1:
                intent.setClass(mContext, PharmacyActivity40.class);
                break;
            case 2:
                intent.setClass(mContext, RecordEatingActivity.class);
                break;
            case 3:
                intent.setClass(mContext, StepModelAll.class);
                break;
            case 4:
                intent.setClass(mContext, SymptiomRecordActivity.class);
                break;
            case 5:
                intent.setClass(mContext, BloodPressureActivity40.class);
                break;
            case 6:
                intent.setClass(mContext, WeightRecordActivity40.class);
                break;
            case 8:
                intent.setClass(mContext, SLabActivity.class);
                break;
            default:
                break;
        }
        mContext.startActivity(intent);
        // mContext must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        BaseActivity.onStartAnim((Activity) mContext);
    }

    public interface onPoPFamilyListener {
        public void changePerson(int position);
    }

    public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
        this.listener = listener;
    }

    private onPoPFamilyListener listener;

}
