/*
 * Keeps one ongoing notification that uses a custom RemoteViews layout and opens the given intent
 * when tapped. The notification object is built once in the constructor. sendNotification fills it
 * with the bean's current (temp) step, distance and speed, and sendNotification2Day fills it with
 * the day's step, distance and paces. Each send posts it under the same ID, replacing what is
 * shown, and clearNotification removes it.
 */
package com.brinoto.member.sport2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brinoto.member.R;
import com.brinoto.member.bean.SportLocalBean;

import java.text.DecimalFormat;

//通知栏显示记步的数据


public class NotificationStep {

    /**
     * A single fixed ID is shared by notify and cancel, so every send replaces the previous
     * notification rather than adding another.
     */
    public static final int Notification_ID = 10;

    private Context mContext = null;
    private Notification mNotification = null;
    private NotificationManager mNotificationManager;
    private Intent mIntent = null;    // 点击通知，跳转到的页面

    public NotificationStep(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
        // The flags are added to the intent object the caller passed in. NEW_TASK is required when
        // an activity is started from a PendingIntent outside an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Later sends change this same instance's contentView instead of building a new
        // notification.
        mNotification = getMyNotification();

    }

    public Notification getCurNotification() {
        return mNotification;
    }

    // 用来记录顶部Notification显示的时候，里面的条目的数值
    private Notification getMyNotification() {
        String notificationText = "";
        int iconId = R.drawable.ic_launcher;//res/drawable目录下的图片ID
        Notification notification = new Notification();
        notification.icon = iconId;
        notification.tickerText = notificationText;


        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action; it goes
        // away only through clearNotification.
        notification.flags |= Notification.FLAG_NO_CLEAR; //不能被清除
        notification.flags |= Notification.FLAG_ONGOING_EVENT; //正在运行的通知

        // Request code 0 and flags 0 are used, so each instance asks for a PendingIntent under the
        // same request code.
        PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
        notification.contentIntent = pendIntent;
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.item_notification);


        return notification;
    }

    //这个通知是通过bean里面存的本次User数值
    public void sendNotification(SportLocalBean bean) {
        System.out.println("发送通知了");
        if (bean != null) {
            System.out.println("发送通知了bean != null");
            DecimalFormat df1 = new DecimalFormat("0.00");
            // Rounds to the nearest whole step; for example, a temp step of 1234.6 becomes 1235.
            int step = (int) (bean.getTempStep() + 0.5);
            // The value is divided by 1000 and shown with two decimals, so 1500 is shown as
            // "1.50".
            double dKm = bean.getTempDistance() / 1000d;
            String km = df1.format(dKm);
            String s = "0";
            // A speed of exactly 0 shows "0" rather than "0.00".
            if (bean.getTempSpeed() != 0) {
                s = df1.format(bean.getTempSpeed());
            }

            mNotification.contentView.setTextViewText(R.id.tv_step, step + "");
            mNotification.contentView.setTextViewText(R.id.tv_km, km);
            mNotification.contentView.setTextViewText(R.id.tv_speed, s);

            System.out.println("bean.getTempStep()-->" + bean.getTempStep());
            System.out.println("bean.getTempDistance()-->" + bean.getTempDistance());
            System.out.println("bean.getTempSpeed()-->" + bean.getTempSpeed());

        }

        // Posts even when bean is null, which shows the texts from the last update again.
        mNotificationManager.notify(Notification_ID, mNotification);
    }

    //这个通知应该要通知当天总共的数据(Step,distance,paces)
    public void sendNotification2Day(SportLocalBean bean) {
        if (bean != null) {
            DecimalFormat df1 = new DecimalFormat("0.00");
            // Uses the day totals rather than the temp values, with the same rounding and division
            // by 1000 as sendNotification.
            int step = (int) (bean.getStep() + 0.5);
            double dKm = bean.getDistance() / 1000d;
            String km = df1.format(dKm);

            mNotification.contentView.setTextViewText(R.id.tv_step, step + "");
            mNotification.contentView.setTextViewText(R.id.tv_km, km);
            // Paces are shown as given, without formatting.
            mNotification.contentView.setTextViewText(R.id.tv_speed, bean.getPaces());
        }

        mNotificationManager.notify(Notification_ID, mNotification);
    }

    public void clearNotification() {
        mNotificationManager.cancel(Notification_ID);
    }

}
