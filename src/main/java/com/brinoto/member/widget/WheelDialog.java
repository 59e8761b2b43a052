/*
 * Shows one, two or three scrolling wheels in a dialog, fills them from string arrays given to the
 * constructors, and reports the picked labels or indexes. The constructor used sets showNum, which
 * onCreate reads to show or hide the second and third wheels, bind adapters and set the start
 * positions. With three wheels the first two are read as year and month: a scroll listener on both
 * calls setMonthDays, which works out the month's day count, builds day labels and has fillDays
 * rebuild the third wheel while keeping the day index within the new month. Callers read the
 * result through getData or the getCurrentPo getters, and fetch the two buttons to attach their
 * own click handlers.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.widget.wheel.ArrayWheelAdapter;
import com.brinoto.member.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WheelDialog extends Dialog {
    private Context mContext;
    private TextView title;// title
    private WheelView mWheelView1;// 滚轮
    private WheelView mWheelView2 = null;// 滚轮
    private WheelView mWheelView3 = null;// 滚轮
    private Button btnOk;// 确定按钮
    private Button btnCancel;// 取消按钮

    /**
     * Start index for the first wheel; it is only read in onCreate, so changing it later does not
     * move the shown selection.
     */
    private int currentData = 0;
    private int currentData2 = 0;
    /**
     * Day index to restore on the third wheel; after the first fill, fillDays overwrites it with
     * the wheel's current item, so the picked day carries over when the year or month changes.
     */
    private int currentData3 = 0;
    /**
     * Set only by the constructors to 1, 2 or 3; getData treats any value other than 1 or 2 as
     * three wheels.
     */
    private int showNum = 1;// 有几个联动
    private String[] dataStr1 = null;// 联动1
    private String[] dataStr2 = null;// 联动2
    /**
     * Day labels for the third wheel, built by setMonthDays rather than passed in, and replaced
     * each time the year or month wheel stops.
     */
    private String[] dataStr3 = null;// 联动3
    /**
     * While true, fillDays keeps the constructor's currentData3 instead of reading the third
     * wheel, which has no adapter yet on the first fill; fillDays clears it after one use.
     */
    private boolean isFirst = true;// 软处理时候初始化

    // 滚轮滚动事件
    WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Fires when either the year or the month wheel stops, so the day list always matches the
        // month now shown.
        public void onScrollingFinished(WheelView wheel) {
            setMonthDays();
        }
    };

    public WheelDialog(Context context) {
        super(context);
        mContext = context;
    }

    public WheelDialog(Context context, int theme) {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
    }

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     * @param dataStr1
     *            数据源字符串数组
     * @param currentData
     *            当前选项数据
     */
    public WheelDialog(Context context, String[] dataStr1, int currentData) {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.currentData = currentData;
        this.showNum = 1;
        mContext = context;
    }

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     * @param dataStr1
     *            数据源字符串数组
     * @param currentData
     *            当前选项数据
     */
    public WheelDialog(Context context, String[] dataStr1, String[] dataStr2,
                       int currentData, int currentData2) {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.showNum = 2;
        mContext = context;
    }

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     * @param dataStr1
     *            数据源字符串数组
     * @param currentData
     *            当前选项数据
     */
    public WheelDialog(Context context, String[] dataStr1, String[] dataStr2,
                       String[] dataStr3, int currentData, int currentData2,
                       int currentData3) {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        this.showNum = 3;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_wheel_bom); // 风格
        // Skips all view binding when the context is an Activity that is finishing; any other
        // context always proceeds. The getters and setTitleText depend on this branch having run.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            title = (TextView) findViewById(R.id.dialog_title);// title

            mWheelView1 = (WheelView) findViewById(R.id.pop_1);
            mWheelView2 = (WheelView) findViewById(R.id.pop_2);
            mWheelView3 = (WheelView) findViewById(R.id.pop_3);

            if (showNum == 1) {
                // 单个联动显示
                mWheelView2.setVisibility(View.GONE);
            } else if (showNum == 2) {
                // 两个联动显示
                mWheelView2.setVisibility(View.VISIBLE);
                mWheelView3.setVisibility(View.GONE);
            } else if (showNum == 3) {
                // 三个联动显示
                mWheelView2.setVisibility(View.VISIBLE);
                mWheelView3.setVisibility(View.VISIBLE);
            }

            btnOk = (Button) findViewById(R.id.btn_ok);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            LinearLayout conteiner = (LinearLayout) findViewById(R.id.root_view);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            conteiner.setMinimumWidth((int) (((double) screenWidth) * 8.9));

            // A null or empty array leaves this wheel without an adapter.
            if (this.dataStr1 != null && this.dataStr1.length >= 1) {
                ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
                        this.dataStr1);
                mWheelView1.setAdapter(adapter1);
                mWheelView1.setCurrentItem(currentData, false);
                mWheelView1.refreshDrawableState();

                // Three or fewer items turn off wrap-around scrolling; longer arrays keep whatever
                // cyclic setting the wheel already has.
                if (this.dataStr1.length <= 3) {
                    mWheelView1.setCyclic(false);
                }
            }
            if (this.dataStr2 != null && this.dataStr2.length >= 1) {
                ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(
                        this.dataStr2);
                mWheelView2.setAdapter(adapter2);
                mWheelView2.setCurrentItem(currentData2, false);
                mWheelView2.refreshDrawableState();

                if (this.dataStr2.length <= 3) {
                    mWheelView2.setCyclic(false);
                }
            }

            mWheelView1.setVisibleItems(5);
            mWheelView2.setVisibleItems(5);
            mWheelView3.setVisibleItems(5);

            // 配置时间或者日期
            if (showNum == 3) {
                mWheelView1.addScrollingListener(scrollListener);
                mWheelView2.addScrollingListener(scrollListener);
                // Resetting the flag makes this first fill use the constructor's currentData3.
                isFirst = true;// 第一次不需要更新
                setMonthDays();
            }
        }
    }

    // day 相应的 天数
    private void fillDays() {
        // On later rebuilds, remember the day the user had picked so it can be put back on the new
        // list.
        if (!this.isFirst) {
            currentData3 = mWheelView3.getCurrentItem();
        } else {
            isFirst = false;
        }

        if (this.dataStr3 != null && this.dataStr3.length >= 1) {
            ArrayWheelAdapter<String> adapter3 = new ArrayWheelAdapter<String>(this.dataStr3);
            mWheelView3.setAdapter(adapter3);

            int currentData3Temp = this.currentData3;
            // Clamps to the last day of a shorter month: index 30 (day 31) moving to a month with
            // 30 days gives length 30, so the index becomes 29 (day 30).
            if (this.currentData3 >= this.dataStr3.length) {
                currentData3Temp = this.dataStr3.length - 1;
            }

            mWheelView3.setCurrentItem(currentData3Temp, false);
            mWheelView3.refreshDrawableState();
        }
    }

    /**
     * 根据月获取日
     *
     * @param pLength
     *            当月天数
     * @return 两位数的日期字符串数组
     */
    private String[] getMonthDays(int pLength) {
        // Labels are 1-based and padded to two digits: pLength 28 gives "01" to "28". A pLength of
        // 0 gives an empty array, which fillDays does not apply.
        String[] dayStr = new String[pLength];

        for (int i = 0; i < pLength; i++) {
            if ((i + 1) < 10) {
                dayStr[i] = String.valueOf("0" + (i + 1));
            } else {
                dayStr[i] = String.valueOf((i + 1));
            }
        }
        return dayStr;
    }

    /**
     * 根据所选年月填充日
     */
    private void setMonthDays() {
        // 从前两个滚轮获取年份和月份
        String year = dataStr1[mWheelView1.getCurrentItem()].trim();
        // The year and month labels are joined as they are, so together they must parse as yyyyMM
        // text, e.g. a four-digit year followed by "02".
        String month = dataStr2[mWheelView2.getCurrentItem()].trim();

        // The inner String overload turns the yyyyMM text into a day count, and the outer int
        // overload turns that count into day labels.
        dataStr3 = getMonthDays(getMonthDays(year + month));

        fillDays();// 去填天
    }

    /**
     * 得到当月有几天
     *
     * @param YYMM
     *            格式：200605这种格式
     * @return 天数
     */
    public static int getMonthDays(String YYMM) {
        // Returned unchanged when the text fails to parse, since the exception is swallowed below.
        int day = 31;
        Calendar calendar = new GregorianCalendar();
        String strDate = YYMM;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            Date date = sdf.parse(strDate);
            calendar.setTime(date);
            // getActualMaximum accounts for month length and leap years, so February gives 28 or
            // 29.
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
        }
        return day;
    }

    /**
     * 返回用户选择的数据，用下划线分隔
     *
     * @return 选择的数据
     */
    public String getData() {
        String str;
        // Joins the selected labels with "_" in wheel order, trimming each; with three wheels the
        // result is year_month_day.
        if (this.showNum == 1) {
            str = this.dataStr1[mWheelView1.getCurrentItem()].trim();
        } else if (this.showNum == 2) {
            str = this.dataStr1[mWheelView1.getCurrentItem()].trim() + "_"
                    + this.dataStr2[mWheelView2.getCurrentItem()].trim();
        } else {
            str = this.dataStr1[mWheelView1.getCurrentItem()].trim() + "_"
                    + this.dataStr2[mWheelView2.getCurrentItem()].trim() + "_"
                    + this.dataStr3[mWheelView3.getCurrentItem()].trim();
        }

        return str.trim();
    }

    /**
     * 返回用户选择的下标一
     */
    public int getCurrentPo() {
        // Returns the index into dataStr1, not the label text.
        return mWheelView1.getCurrentItem();
    }

    /**
     * 返回用户选择的下标二
     */
    public int getCurrentPo2() {
        return mWheelView2.getCurrentItem();
    }

    /**
     * 返回用户选择的下标三
     */
    public int getCurrentPo3() {
        return mWheelView3.getCurrentItem();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置标题
     *
     * @param str
     *            标题文字
     */
    public void setTitleText(String str) {
        // title is bound in onCreate, so call this only after the dialog has been created.
        title.setText(str);
    }

    /**
     * 获得确定按钮
     */
    public TextView getButtonOk() {
        // Returns the Button typed as its TextView superclass; it is null until onCreate has run.
        return btnOk;
    }

    /**
     * 获得取消按钮
     */
    public TextView getButtonCancel() {
        return btnCancel;
    }
}
