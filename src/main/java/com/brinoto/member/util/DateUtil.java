/*
 * Builds the per-day entries of one month for a diary calendar. createIndexList gets the month
 * length from getMonthDays, then fills one DiaryIndexBean per day, taking the weekday label from
 * getWeekOfDate and the future flag from checkDayHour. As a side effect, the static selectPo
 * receives the zero-based index of nowday, so callers read it after the list is built. selectPo
 * keeps its previous value when nowday lies outside the month.
 */
package com.brinoto.member.util;

import com.brinoto.member.bean.DiaryIndexBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtil {
	public static int selectPo = 0;

	/**
	 * 创建日历索引
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月（1-12）
	 * @param nowday
	 *            当前日
	 * @return 当月每一天的索引
	 */
	public static List<DiaryIndexBean> createIndexList(int year, int month,int nowday) {
		int days;
		List<DiaryIndexBean> indexList = new ArrayList<DiaryIndexBean>(30);// 索引

		// The month is appended without zero padding before being parsed as yyyyMM.
		days = getMonthDays("" + year + month);

		if (indexList != null) {
			indexList.clear();
		}
		String monthStr;
		
		// 月份要显示双位数
		if (month < 10) {
			monthStr = String.valueOf("0" + month);
		}else{
			monthStr = String.valueOf(month);
		}

		for (int i = 0; i < days; i++) {
			DiaryIndexBean bean = new DiaryIndexBean();
			int day = i + 1;
			
			// selectPo is overwritten only when nowday is a day of this month.
			if(nowday==day){
				selectPo = i;
			}

			bean.setTopDate(year + "年" + monthStr + "月");

			// The month is padded to two digits but the day is not, so the third day of May reads
			// "-05-3".
			bean.setServDate(year + "-" + monthStr + "-" + day);
			bean.setWeekDay(getWeekOfDate(year, month, day));
			bean.setShowDate("" + day);
			bean.setBeforeNow(checkDayHour(year, month, day));
			indexList.add(bean);
		}

		return indexList;
	}

	/**
	 * 根据年月 获取对应的月份 天数
	 * */
	public static int getMonthDays(String YYMM) {
		// Used as the result when parsing fails, so bad input yields a 31-day month.
		int day = 31;
		String strDate = YYMM;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			Calendar calendar = new GregorianCalendar();
			Date date = sdf.parse(strDate);
			calendar.setTime(date);
			day = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
		} catch (Exception e) {

		}
		return day;
	}

	// 根据具体的日期 获取星期
	public static String getWeekOfDate(int year, int month, int day) {
		String[] weekDaysName = { "日", "一", "二","三", "四", "五", "六" };
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		// Calendar.MONDAY and Calendar.MONTH share the value 2, so this line sets the month field,
		// converted to the zero-based month.
		calendar.set(Calendar.MONDAY, month - 1);
		calendar.set(Calendar.YEAR, year);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDaysName from 日 to
		// 六.
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (intWeek < 0) {
			intWeek = 0;
		}

		return weekDaysName[intWeek];
	}

	// 判断当前日期是否在之前之后
	public static boolean checkDayHour(int year, int month, int day) {
		Date d = null;
		try {
			SimpleDateFormat before_sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Unpadded month and day still parse against yyyy-MM-dd. The result is midnight of
			// that day, so today itself gives false and only later days give true.
			d = before_sdf.parse(year + "-"+ month + "-" + day);

			return new Date().before(d);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return new Date().before(d);
	}
}
