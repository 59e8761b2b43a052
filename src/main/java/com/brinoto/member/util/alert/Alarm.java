/*
 * Holds one reminder as plain public fields and moves it between a database cursor, a Parcel for
 * intents and the weekly repeat mask in DaysOfWeek. The cursor and Parcel constructors read the
 * same nine values that Alarms.values and writeToParcel write. A new field therefore has to be
 * added in all four places.
 */
package com.brinoto.member.util.alert;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brinoto.member.R;

import java.util.Calendar;

/**
 * 一个提醒(用药提醒、血糖测量提醒)。alarmTime 可含多个时间，以"|"分隔，如"|08:00|12:00|"。
 */
public final class Alarm implements Parcelable {

	public int id;
	public boolean enabled;
	public String msg;// 提醒内容
	public String shortMsg;// 血糖测量提醒的标签，用药提醒为空
	public String alarmTime;// 提醒时间
	public Uri alert;// 铃声
	public boolean vibrate;
	public DaysOfWeek daysOfWeek;
	public long time;// 下次提醒的时间(ms)，0 为无

	public Alarm() {
		// -1 marks an alarm that is not yet stored; Alarms.addAlarm replaces it with the row id.
		id = -1;
		enabled = true;
		vibrate = true;
		msg = "";
		shortMsg = "";
		alarmTime = "";
		daysOfWeek = new DaysOfWeek(0);
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	/**
	 * The cursor must already sit on a row that holds every AlarmProvider column.
	 */
	Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndex(AlarmProvider.ID));
		enabled = c.getInt(c.getColumnIndex(AlarmProvider.ENABLED)) == 1;
		msg = c.getString(c.getColumnIndex(AlarmProvider.MSG));
		shortMsg = c.getString(c.getColumnIndex(AlarmProvider.SHORT_MSG));
		alarmTime = c.getString(c.getColumnIndex(AlarmProvider.ALARM_TIME));
		String uri = c.getString(c.getColumnIndex(AlarmProvider.ALERT));
		// An empty stored tone, which Alarms.values writes for a null alert, falls back to the
		// default alarm sound.
		alert = TextUtils.isEmpty(uri) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(uri);
		vibrate = c.getInt(c.getColumnIndex(AlarmProvider.VIBRATE)) == 1;
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndex(AlarmProvider.DAYS_OF_WEEK)));
		time = c.getLong(c.getColumnIndex(AlarmProvider.TIME));
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one without the other scrambles
	 * the fields.
	 */
	private Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		msg = p.readString();
		shortMsg = p.readString();
		alarmTime = p.readString();
		alert = p.readParcelable(null);
		vibrate = p.readInt() == 1;
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
	}

	/**
	 * Prefers the short label, then the message, then a fixed default text.
	 */
	public String getLabelOrDefault(Context context) {
		if (!TextUtils.isEmpty(shortMsg)) {
			return shortMsg;
		}
		return TextUtils.isEmpty(msg) ? "健康提醒" : msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeString(msg);
		p.writeString(shortMsg);
		p.writeString(alarmTime);
		p.writeParcelable(alert, flags);
		p.writeInt(vibrate ? 1 : 0);
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	/**
	 * 重复的日子：第 0 位为周一 ... 第 6 位为周日(同 R.array.alarm_repeat_day 的 1-7 项)；0 为只响一次。
	 */
	public static final class DaysOfWeek {

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set) {
				// Example: set(2, true) sets bit 4, which is Wednesday.
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public boolean isSet(int day) {
			return (mDays & (1 << day)) != 0;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		public boolean[] getBooleanArray() {
			boolean[] days = new boolean[7];
			for (int i = 0; i < 7; i++) {
				days[i] = isSet(i);
			}
			return days;
		}

		/** Whether the day of c is one of the set days (always true when nothing repeats). */
		boolean allows(Calendar c) {
			// Maps Calendar's Sunday-first numbering onto this Monday-first mask: MONDAY (2) gives
			// 0 and SUNDAY (1) gives 6.
			return mDays == 0 || isSet((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		}

		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? "只响一次" : "";
			}
			// 0x7f has all seven day bits set.
			if (mDays == 0x7f) {
				return "每天";
			}
			String[] names = context.getResources().getStringArray(R.array.alarm_repeat_day);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					// Item 0 of the array is skipped, so bit i uses item i + 1.
					sb.append(names[i + 1]);
				}
			}
			return sb.toString();
		}
	}
}
