/*
 * A list cell that shows one record slot in one of four styles, chosen by dataType: plain text, an
 * icon, colored text or a two-part value. setDataType finds the record whose time bucket matches,
 * resets the shared child views, then shows either the value, a hint in a colored circle, or a
 * default icon. For style 0 with no value, a string stored in PrefTool under the key
 * dayTime-offTime-timeBucket can start a countdown. The countdown is a Runnable on the view's
 * Handler that refreshes the minutes every 60 s until Alarms reports none left.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.alert.Alarms;

import java.util.List;

public class RecordItem extends FrameLayout {

	protected Context mContext;
	private ImageView recordFrom, recordDefault;
	private LinearLayout layContent;
	private TextView recordFirst, layText1, layText2, recordText;
	private MainRecordBean dataBean;
	/**
	 * Called from the click handler set in initView; may stay null, in which case clicks are
	 * ignored.
	 */
	private OnTabBtnClickListener listener;
	/**
	 * alarmId is the part before the first '-' of the stored preference value; allTime is the
	 * preference key built in setDataType and written by the runnable.
	 */
	private String alarmId = "", allTime;
	/**
	 * The position passed to the last setDataType call, reused by the runnable to pick the default
	 * icon once the countdown ends.
	 */
	private int nowPosition = 0;

	Handler handler = new Handler();
	/**
	 * Runs the alarm countdown: while Alarms reports minutes left it shows minutes + 1 (e.g. 4
	 * left shows "5") and reposts itself one minute later. At zero or below it stores "#-false"
	 * under allTime, so later setDataType calls see no value ending in "true" and do not restart
	 * it, then swaps the text for the default icon.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 延迟执行的代码
			long minutes = Alarms.getTimeAlarmId(alarmId);
			if (minutes > 0) {
				recordText.setText("" + (minutes + 1));
				handler.postDelayed(this, 60000);
			} else {
				PrefTool.putStringData(allTime, "#-false");
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordDefault.setImageResource(getDefaultImg(nowPosition));
			}
		}
	};

	public RecordItem(Context context) {
		super(context);
		initView(context);
	}

	public RecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors build the child views, and every setter below dereferences them.
		initView(context);
	}

	public void initView(Context context) {
		mContext = context;
		// Inflated without a parent and then added as this FrameLayout's only child, so the click
		// listener below covers the whole cell.
		View mView = LayoutInflater.from(context).inflate(R.layout.list_record_child_item, null);
		recordFrom = (ImageView) mView.findViewById(R.id.item_img_from);
		recordDefault = (ImageView) mView.findViewById(R.id.item_img_record);
		layContent = (LinearLayout) mView.findViewById(R.id.item_lay_record);
		layText1 = (TextView) mView.findViewById(R.id.item_lay_text1);
		layText2 = (TextView) mView.findViewById(R.id.item_lay_text2);
		recordText = (TextView) mView.findViewById(R.id.item_txt_record);
		recordFirst = (TextView) mView.findViewById(R.id.item_first_record);

		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});

		addView(mView);
	}

	/**
	 * 记录内容字体变大.
	 */
	public void setTextSizeBig() {
		recordText.setTextSize(30);
		layText1.setTextSize(25);
		layText2.setTextSize(25);
	}

	/**
	 * 表情图标
	 * 
	 * @param name
	 * @return
	 */
	public int getMoodImg(String name) {
		int moodPo = Integer.parseInt(name.trim());
		int imgId = 0;
		switch (moodPo) {
		default:
			break;
		}

		return imgId;
	}

	/**
	 * 图标小圆圈背景
	 * 
	 * @param dataType
	 * @return
	 */
	public int getCircleBg(int dataType) {
		int imgId = 0;
		switch (dataType) {
		case 0:
			imgId = R.drawable.circle_bg_red;
			break;
		case 1:
			imgId = R.drawable.circle_bg_blue;
			break;
		case 2:
			imgId = R.drawable.circle_bg_red;
			break;
		case 3:
			imgId = R.drawable.circle_bg_low;
			break;
		case 4:
			imgId = R.drawable.circle_bg_blue;
			break;
		case 5:
			imgId = R.drawable.circle_bg_red;
			break;
		case 6:
			imgId = R.drawable.circle_bg_blue;
			break;
		case 7:
			imgId = R.drawable.circle_bg_green;
			break;
		case 8:
			imgId = R.drawable.circle_bg_blue;
			break;
		default:
			break;
		}

		return imgId;
	}

	/**
	 * 默认图标
	 * 
	 * @param dataType
	 * @return
	 */
	public int getDefaultImg(int dataType) {
		int imgId = 0;
		switch (dataType) {
		case 0:
			imgId = R.drawable.record_sugar_off;
			break;
		case 1:
			imgId = R.drawable.record_drug_off;
			break;
		case 2:
			imgId = R.drawable.record_eat_off;
			break;
		case 3:
			imgId = R.drawable.record_step_off;
			break;
		case 4:
			imgId = R.drawable.record_zz_off;
			break;
		case 5:
			imgId = R.drawable.record_blood_off;
			break;
		case 6:
			imgId = R.drawable.record_weight_off;
			break;
		case 8:
			imgId = R.drawable.record_hy_off;
			break;
		default:
			break;
		}

		return imgId;
	}

	public int getMyColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	/**
	 * Maps a warning level to a color: 1 is red, 2 is record_blue, and 0 or anything else is
	 * text_minor_black.
	 */
	public int getTextColor(int postion) {
		int imgId = getMyColor(R.color.text_minor_black);
		switch (postion) {
		case 0:
			imgId = getMyColor(R.color.text_minor_black);
			break;
		case 1:
			imgId = getMyColor(R.color.red);
			break;
		case 2:
			imgId = getMyColor(R.color.record_blue);
			break;
		default:
			break;
		}
		return imgId;
	}

	/**
	 * 图标
	 * 
	 * @param dataType
	 * @return
	 */
	public int getImgOn(int dataType) {
		int imgId = 0;
		switch (dataType) {
		case 1:
			imgId = R.drawable.record_drug_on;
			break;
		case 2:
			imgId = R.drawable.record_eat_on;
			break;
		case 4:
			imgId = R.drawable.record_zz_on;
			break;
		case 8:
			imgId = R.drawable.record_hy_on;
			break;
		default:
			break;
		}
		return imgId;
	}

	/**
	 * 匹配时间
	 * 
	 * @param mList
	 * @param timeBucket
	 * @return
	 */
	public int getTimeValue(List<MainRecordBean> mList, String timeBucket) {
		int mPostion = -1;
		if (mList == null || mList.size() < 1)
			return mPostion;
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			if (timeBucket.equals(mList.get(i).getTimeBucket())) {
				mPostion = i;
				break;
			}
		}
		return mPostion;
	}

	/**
	 * Because list cells are reused, every call first resets the text background, color and size
	 * and cancels any pending countdown; otherwise a countdown started for an earlier row would
	 * keep writing into this one.
	 */
	public void setDataType(int dataType, int position, String hintTxt, List<MainRecordBean> mList, String timeBucket, String offTime, String dayTime) {
		String dateStr = "", mWarn = "";
		boolean isDevice = false;
		nowPosition = position;
		// For dayTime "d", offTime "o" and timeBucket "t" the key is "d-o-t"; its stored value has
		// the form "<id>-true" or "#-false".
		allTime = dayTime + "-" + offTime + "-" + timeBucket;

		int newPo = getTimeValue(mList, timeBucket);
		if (newPo == -1) {
			dateStr = "";
			// With no matching record an empty bean carrying only the time bucket is kept, so
			// getDataBean never returns a bean for another slot.
			dataBean = new MainRecordBean();
			dataBean.setTimeBucket(timeBucket);
		} else {
			dataBean = mList.get(newPo);
			dateStr = dataBean.getRecord();
			isDevice = dataBean.getDevice();
			mWarn = dataBean.getWarning();
		}
		// Ensures the contains() checks below operate on a string, using "" when the warning is
		// absent.
		if (!Util.checkEmpty(mWarn)) {
			mWarn = "";
		}

		recordText.setBackgroundResource(0);
		recordText.setTextColor(getTextColor(0));
		recordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		handler.removeCallbacks(runnable);
		switch (dataType) {
		case 0: {
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			if (Util.checkEmpty(dateStr)) {// 有数据
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				recordFirst.setVisibility(View.GONE);
				recordText.setText(dateStr);

				// A slot that now has a value marks its alarm as finished so no countdown is shown
				// for it later.
				PrefTool.putStringData(allTime, "#" + "-" + "false");

				if (isDevice) {
					recordFrom.setVisibility(View.VISIBLE);
					recordFrom.setImageResource(R.drawable.record_from);
				}
				// A warning containing "1" wins over "2"; e.g. "12" shows red.
				if (mWarn.contains("1")) {
					recordText.setTextColor(getTextColor(1));
				} else if (mWarn.contains("2")) {
					recordText.setTextColor(getTextColor(2));
				} else {
					recordText.setTextColor(getTextColor(0));
				}

			} else {
				if (!hintTxt.equals("-1")) {
					recordDefault.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					recordFirst.setVisibility(View.VISIBLE);
					recordFirst.setText(hintTxt);
					recordFirst.setBackgroundResource(getCircleBg(position));

					String mStr = PrefTool.getStringData(allTime, "false");
					// Only a stored value ending in "true" means a countdown is pending; the id
					// before the first '-' is then passed to Alarms by the runnable.
					if (mStr.endsWith("true")) {
						// 在定时器循环等待倒计时 #-true/false
						alarmId = mStr.split("\\-")[0];
						// In the hint branch the placeholder id "#" means no real alarm, so the
						// hint stays; the "-1" branch below starts the countdown without this
						// check.
						if (!alarmId.contains("#")) {
							recordText.setVisibility(View.VISIBLE);
							recordFirst.setVisibility(View.GONE);
							recordText.setTextColor(getTextColor(1));
							recordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
							recordText.setBackgroundResource(R.drawable.record_sugar_alarm);
							// Zero delay makes the first minute count appear on the next handler
							// pass instead of a minute later.
							handler.postDelayed(runnable, 0);
						}
					}
				} else {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(getDefaultImg(position));

					String mStr = PrefTool.getStringData(allTime, "false");
					if (mStr.endsWith("true")) {
						alarmId = mStr.split("\\-")[0];
						recordDefault.setVisibility(View.GONE);
						recordText.setVisibility(View.VISIBLE);
						recordFirst.setVisibility(View.GONE);
						recordText.setTextColor(getTextColor(1));
						recordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
						recordText.setBackgroundResource(R.drawable.record_sugar_alarm);
						// Cleared so the alarm background shows no leftover text until the
						// runnable fills in the minutes.
						recordText.setText("");
						handler.postDelayed(runnable, 0);
					}
				}
			}
			break;
		}
		case 1: {
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordFirst.setVisibility(View.GONE);
			if (Util.checkEmpty(dateStr)) {// 有数据
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordFirst.setVisibility(View.GONE);
				// Position 7 takes its icon from the stored value via getMoodImg, which parses it
				// as an integer; other positions use their "on" icon.
				if (position == 7) {
					recordDefault.setImageResource(getMoodImg(dateStr));
				} else {
					recordDefault.setImageResource(getImgOn(position));
				}
			} else {
				if (!hintTxt.equals("-1")) {
					recordDefault.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					recordFirst.setVisibility(View.VISIBLE);
					recordFirst.setText(hintTxt);
					recordFirst.setBackgroundResource(getCircleBg(position));
				} else {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(getDefaultImg(position));
				}
			}
			break;
		}
		case 2: {
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordFirst.setVisibility(View.GONE);
			if (Util.checkEmpty(dateStr)) {// 有数据
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				recordFirst.setVisibility(View.GONE);
				recordText.setText(dateStr);
				if (mWarn.contains("1")) {
					recordText.setTextColor(getTextColor(1));// 红色
				} else if (mWarn.contains("2")) {
					recordText.setTextColor(getTextColor(2));// 蓝色
				} else {
					recordText.setTextColor(getTextColor(0));
				}
			} else {
				if (!hintTxt.equals("-1")) {
					recordDefault.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					recordFirst.setVisibility(View.VISIBLE);
					recordFirst.setText(hintTxt);
					recordFirst.setBackgroundResource(getCircleBg(position));
				} else {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(getDefaultImg(position));
				}
			}
			break;
		}
		case 3: {
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordFirst.setVisibility(View.GONE);
			if (Util.checkEmpty(dateStr)) {// 有数据
				layContent.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.GONE);
				recordFirst.setVisibility(View.GONE);

				// The value must contain a '/'; for "120/80" layText1 shows "80" and layText2
				// shows "120". Without a '/' the str[1] access is out of range outside the try.
				String[] str = dateStr.split("\\/");
				layText1.setText(str[1]);
				layText2.setText(str[0]);

				if (isDevice) {
					recordFrom.setVisibility(View.VISIBLE);
					recordFrom.setImageResource(R.drawable.record_from);
				}

				try {
					// The warning is split on ',' with the first part coloring layText1 and the
					// second layText2; e.g. "1,2" gives red then blue. If either part is missing
					// the exception is caught and the remaining colors are not set.
					String[] strArr = mWarn.split("\\,");
					if (strArr[0].contains("1")) {
						layText1.setTextColor(getTextColor(1));
					} else if (strArr[0].contains("2")) {
						layText1.setTextColor(getTextColor(2));
					} else {
						layText1.setTextColor(getTextColor(0));
					}

					if (strArr[1].contains("1")) {
						layText2.setTextColor(getTextColor(1));
					} else if (strArr[1].contains("2")) {
						layText2.setTextColor(getTextColor(2));
					} else {
						layText2.setTextColor(getTextColor(0));
					}
				} catch (Exception e) {
				}

			} else {
				if (!hintTxt.equals("-1")) {
					recordDefault.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					recordFirst.setVisibility(View.VISIBLE);
					recordFirst.setText(hintTxt);
					recordFirst.setBackgroundResource(getCircleBg(position));
				} else {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(getDefaultImg(position));
				}
			}
			break;
		}
		default:
			break;
		}
	}

	public MainRecordBean getDataBean() {
		return dataBean;
	}

	/**
	 * Returns whatever recordText currently shows, including a countdown's minute count.
	 */
	public String getTextStr() {
		return recordText.getText().toString();
	}

	public void setListener(OnTabBtnClickListener listener) {
		this.listener = listener;
	}

	// 点击接口
	public interface OnTabBtnClickListener {
		public void onClick();
	}
}
