/*
 * A full-width, focusable popup that shows a ChinaCalendar month grid, lets the user page between
 * months and pick a day, and reports to an onPopListener. The constructor inflates the layout,
 * opens the grid on the month of the given year-month-day string with that day checked, and wires
 * every click handler. A click on a day of the shown month that is not in the future is stored in
 * date, sent to touchDay, and then message 1 is posted so mHandler dismisses the popup. A click on
 * a day from an adjacent month only pages the grid, and each month change reports changeDay with
 * the last stored day. setDayMark and setListMark feed marks to the grid, and showDay reopens the
 * stored pick.
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class PopWindowCalendar extends PopupWindow {
    private Context mContext;
    private ChinaCalendar calendar;
    private View view;
    private LinearLayout popLinearBg;
    private String date;
    private int day;
    private onPopListener listener;
    
    /**
     * Shared by both parse methods: four-digit year, two-digit month and two-digit day, joined by
     * dashes.
     */
    private SimpleDateFormat before_sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    
    /**
     * Returns null when the string does not parse; the stack trace is printed and no exception
     * reaches the caller.
     */
    public Date getStringToDate(String dayFormat) {
        Date date = null;
        try {
            date = before_sdf.parse(dayFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    //是否为将来的日期
	public boolean checkDayHour(String dayFormat){
        // The parsed date is midnight at the start of that day, so today's own date is not after
        // the current instant and gives false; only tomorrow or later give true.
        Date today = new Date();
        Date date = null;
         try {
        	 date = before_sdf.parse(dayFormat);
         } catch (ParseException e) {
             e.printStackTrace();
         }
         return today.before(date);
	}
	
    /**
     * Message 1 dismisses the popup and any other what value is ignored. The day click posts it so
     * dismissal runs after the click callback has returned.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                PopWindowCalendar.this.dismiss();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * nowDate must be zero-padded year-month-day: characters 0 to 3 are parsed as the year and 5
     * to 6 as the month, so a month of "03" gives 3.
     */
    public PopWindowCalendar(Context context, String nowDate) {
        mContext = context;
        view = View.inflate(mContext, R.layout.layout_calendar_pop, null);
        //setting
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(view);
        update();
        calendar = (ChinaCalendar) view.findViewById(R.id.pop_calendar);
        TextView tvToday = (TextView) view.findViewById(R.id.tv_doday);
        ImageButton mLastMonth = (ImageButton) view.findViewById(R.id.btn_prev);
        ImageButton mNextMonth = (ImageButton) view.findViewById(R.id.btn_next);
        popLinearBg = (LinearLayout) view.findViewById(R.id.ll_popup);
        // Checks the passed day, then shows the grid on its year and month.
        calendar.setCheckday(getStringToDate(nowDate));
        calendar.showCalendar(Integer.parseInt(nowDate.substring(0, 4)), Integer.parseInt(nowDate.substring(5, 7)));
        calendar.setOnCalendarClickListener(new ChinaCalendar.OnCalendarClickListener() {
            
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Splitting on "-" gives year, month and day. day is stored even when the click
                // only pages, and later month changes pass it to changeDay.
                String[] ss = dateFormat.split("\\-");
                int month = Integer.parseInt(ss[1]);
                day = Integer.parseInt(ss[2]);
                int dif = 1;
                // 判断是否跨月份点击:上个月
                if (calendar.getCalendarMonth() - month == dif || calendar.getCalendarMonth() - month == (dif - 12)) {
                    calendar.lastMonth();
                    // 判断是否跨月份点击:下个月
                } else if (month - calendar.getCalendarMonth() == dif || month - calendar.getCalendarMonth() == (dif - 12)) {
                    calendar.nextMonth();
                } else {
                    // Same-month click: all highlights are cleared before this cell is
                    // highlighted, so only one cell stays highlighted. A future day is highlighted
                    // too, but it only gets the toast and is not stored.
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.bg_calendar_click);
                    if(checkDayHour(dateFormat)){
                    	Toast.makeText(mContext, "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                    }else{
                        // showDay reuses this accepted pick later.
                        date = dateFormat;
                        if (listener != null) {
                        	//点击 当前日期的历史数据
                            listener.touchDay(date);
                        }
                    	// A zero delay still queues the message, so the popup closes after this
                    	// callback has returned and the listener has run.
                    	mHandler.sendEmptyMessageDelayed(1, 0);
                    }
                }
            }
        });
        
        //关闭
        View emptyClick = view.findViewById(R.id.empty_click);
        emptyClick.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // Fired for every month change, including the paging done by adjacent-month clicks. The
        // day passed is the last clicked value or the value from setDay, not a day taken from the
        // new month.
        calendar.setOnCalendarDateChangedListener(new ChinaCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                if (listener != null) {
                    listener.changeDay(year, month, day);
                }
            }
        });
        
        mLastMonth.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calendar.lastMonth();
            }
        });
        mNextMonth.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calendar.nextMonth();
                
            }
        });
        // Unlike a day click, this reports today's string without the future check and leaves the
        // popup open.
        tvToday.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calendar.showCalendar();//点击今日回到今天
                if (listener != null) {
                    listener.touchDay(calendar.getThisdayStr());
                }
            }
        });
        // The slide-in plays on the content container once, at construction time.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        //动画
        popLinearBg.startAnimation(animation);
    }
    
    @Override
    public void dismiss() {
        
        // setFillAfter keeps the container at the animation's end position after it finishes.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_top);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                PopWindowCalendar.this.dismiss();
            }
        });
        popLinearBg.startAnimation(animation);
        
        // The window is hidden right after the slide-out starts, without waiting for it to end.
        super.dismiss();
    }
    
    /**
     * Sets the day passed to later changeDay calls.
     */
    public void setDay(int day) {
        this.day = day;
    }
    
    /**
     * 标记日期：1 为普通标记，2 为带 "ww" 前缀的标记
     */
    public void setDayMark(String year, String month, String[] indexData) {
    	// indexData[i] describes day i+1. "1" adds year-month-DD, "2" adds the same string
    	// prefixed with "ww", and any other value is skipped. For example, "2" at index 4 adds
    	// "ww" + year + "-" + month + "-05". Days 1 to 9 are zero-padded, but month is used as
    	// passed.
    	List<String> list = new ArrayList<String>();
        for (int i = 0; i < indexData.length; i++) {
            if (indexData[i].equals("1")) {
                list.add(year + "-" + month + "-" + (i + 1 <= 9 ? ("0" + (i + 1)) : (i + 1)));
            } else if(indexData[i].equals("2")){
                list.add("ww" + year + "-" + month + "-" + (i + 1 <= 9 ? ("0" + (i + 1)) : (i + 1)));
            }
        }
        // The whole list goes to the grid in one addMarks call.
        calendar.addMarks(list, 0);
    }
    

    /**
     * The strings are used unchanged, so the caller must already have them in the grid's mark
     * format.
     */
    public void setListMark(String[] indexData) {
    	List<String> list = new ArrayList<String>();
        for (String inputday : indexData) {
            list.add(inputday);
        }
        calendar.addMarks(list, 0);
    }
    
    /**
     * Does nothing until a day has been accepted. The year is taken before the first dash and the
     * month between the first and last dash, and the day is highlighted with bg_calendar_pre
     * instead of the click drawable.
     */
    public void showDay(){
    	if(date!=null){
    	int years=Integer.parseInt(date.substring(0,date.indexOf("-")));
    	int month=Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
    	calendar.showCalendar(years, month);
        calendar.setCalendarDayBgColor(date, R.drawable.bg_calendar_pre);
    	}
    }
    public void setOnPopListener(onPopListener listener) {
        this.listener = listener;
    }
    /**
     * changeDay gets the shown year and month plus the stored day, and touchDay gets a picked or
     * today's date string.
     */
    public interface onPopListener {
        //展示的年月
        public void changeDay(int year, int month, int day);
        
        //点击 当前日期 的历史数据
        public void touchDay(String data);
    }
}
