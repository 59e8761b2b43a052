/*
 * Displays one injection body part as a name, a picture and four check boxes that act as a
 * single-choice group, and reports every check change to an OnSelectedListener. The name and
 * picture come from XML attributes. The name also decides which numeric ids the boxes receive, so
 * boxes from different parts can be told apart by id. MyOnCheckedChangeListener keeps the
 * selection state by clearing the other boxes and locking the chosen one, while setItemChecked and
 * clearAllChecked change the state from code.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 注射部位选择 View
 */
public class InjectionPartView extends LinearLayout {

	// 单个部位下的4个选项
	public final static int PART_1 = R.id.cbox1;
	public final static int PART_2 = R.id.cbox2;
	public final static int PART_3 = R.id.cbox3;
	public final static int PART_4 = R.id.cbox4;

	private Context mContext = null;

	/** 单个部位下的 4个选项 */
	private CheckBox mCbox1 = null;
	private CheckBox mCbox2 = null;
	private CheckBox mCbox3 = null;
	private CheckBox mCbox4 = null;

	/**
	 * Optional; when it is null, check changes are still handled but not reported.
	 */
	private OnSelectedListener onSelectedListener = null;

	/** 记录由本自定义控件生成的 CheckBox 实例 */
	private List<CheckBox> mListCheckBox = new ArrayList<CheckBox>();

	/** 这一组注射液对应的部位名称文字，如：左大臂、肚子等 */
	private String mPartNameText = "";

	/** 部位图片资源 */
	private int mImgSrc1 = 0;
	/**
	 * Reference to this view, passed to the listener from the inner class.
	 */
	private InjectionPartView mSelfView = null;

	/** 设置选中某个 checkbox */
	public void setItemChecked(int id) {
		// Matches against the boxes' current ids, which resetBoxId has replaced; if no box has the
		// id, nothing is cleared or checked.
		for (CheckBox cbox : mListCheckBox) {
			if (cbox.getId() == id) {
				clearAllChecked();
				cbox.setChecked(true);
				break;
			}
		}
	}

	public InjectionPartView(Context context) {
		super(context);
		// Without attributes the part name stays empty and the image id stays 0, so resetBoxId
		// matches no part.
		mContext = context;
		initComponent(context);
	}

	public InjectionPartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before initComponent because it uses the part name and image.
		getAttrs(context, attrs);
		initComponent(context);
	}

	public InjectionPartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttrs(context, attrs);
		initComponent(context);
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray ty = context.obtainStyledAttributes(attrs,
				R.styleable.InjectionPartView);
		// Index 0 holds the part name and index 2 holds the image, which defaults to the launcher
		// icon.
		mPartNameText = ty.getString(0);
		mImgSrc1 = ty.getResourceId(2,
				R.drawable.ic_launcher);
		ty.recycle();
	}

	private void initComponent(Context context) {
		mSelfView = this;
		View mainView = null;
		mainView = View.inflate(context, R.layout.widget_item_injection_part,
				null);
		addView(mainView);

		TextView tvPartName = (TextView) mainView
				.findViewById(R.id.tv_part_name);
		ImageView img1 = (ImageView) mainView.findViewById(R.id.img1);

		tvPartName.setText(mPartNameText);
		img1.setImageResource(mImgSrc1);

		/** 先获取部位下的选项 */
		mListCheckBox.clear();
		mCbox1 = (CheckBox) mainView.findViewById(R.id.cbox1);
		mCbox2 = (CheckBox) mainView.findViewById(R.id.cbox2);
		mCbox3 = (CheckBox) mainView.findViewById(R.id.cbox3);
		mCbox4 = (CheckBox) mainView.findViewById(R.id.cbox4);

		// Ids are reassigned before the boxes are listed, so every later lookup by id uses the
		// part-specific values.
		resetBoxId(mCbox1, mCbox2, mCbox3, mCbox4);

		mListCheckBox.add(mCbox1);
		mListCheckBox.add(mCbox2);
		mListCheckBox.add(mCbox3);
		mListCheckBox.add(mCbox4);

		initListener();
	}

	private void initListener() {
		MyOnCheckedChangeListener checkListener = new MyOnCheckedChangeListener(
				mCbox1, mCbox2, mCbox3, mCbox4);

		mCbox1.setOnCheckedChangeListener(checkListener);
		mCbox2.setOnCheckedChangeListener(checkListener);
		mCbox3.setOnCheckedChangeListener(checkListener);
		mCbox4.setOnCheckedChangeListener(checkListener);
	}

	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private CheckBox[] cboxs = null;

		public MyOnCheckedChangeListener(CheckBox... cboxs) {
			this.cboxs = cboxs;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Clearing the other boxes fires their callbacks, so a previously checked box gets a
			// false event, is re-enabled and is reported as unchecked. Android does not re-notify
			// buttonView while its own callback runs, so clearing and rechecking it does not
			// recurse. The chosen box is then disabled, so the user cannot uncheck it; only a tap
			// on another box or a call from code can.
			if (isChecked) {
				unCheckedAll();
				buttonView.setChecked(true);
				buttonView.setEnabled(false);
			} else {
				buttonView.setEnabled(true);
			}

			// The listener is told of both checks and unchecks, along with the box's part-specific
			// id.
			if (onSelectedListener != null) {
				onSelectedListener.onSelected(mSelfView, isChecked,
						buttonView.getId());
			}

		}

		private void unCheckedAll() {
			if (cboxs != null) {
				for (CheckBox box : cboxs) {
					if (box != null) {
						box.setChecked(false);
					}
				}
			}
		}

	}

	public static interface OnSelectedListener {
		void onSelected(InjectionPartView selfView, boolean isChecked, int id);
	}

	private void resetBoxId(CheckBox cbox1, CheckBox cbox2, CheckBox cbox3,
			CheckBox cbox4) {
		int id1 = 0;
		int id2 = 0;
		int id3 = 0;
		int id4 = 0;

		// Each known part name maps to a block of four ids; for example, the belly gets 1021 to
		// 1024. A name that matches none of the five strings leaves all four ids at 0.
		if (mPartNameText.equals(mContext
				.getString(R.string.text_part_right_top_arm))) {
			id1 = 1011;
			id2 = 1012;
			id3 = 1013;
			id4 = 1014;
		} else if (mPartNameText.equals(mContext
				.getString(R.string.text_part_belly))) {
			id1 = 1021;
			id2 = 1022;
			id3 = 1023;
			id4 = 1024;
		} else if (mPartNameText.equals(mContext
				.getString(R.string.text_part_left_top_arm))) {
			id1 = 1031;
			id2 = 1032;
			id3 = 1033;
			id4 = 1034;
		} else if (mPartNameText.equals(mContext
				.getString(R.string.text_part_right_thigh))) {
			id1 = 1041;
			id2 = 1042;
			id3 = 1043;
			id4 = 1044;
		} else if (mPartNameText.equals(mContext
				.getString(R.string.text_part_left_thigh))) {
			id1 = 1051;
			id2 = 1052;
			id3 = 1053;
			id4 = 1054;
		}

		cbox1.setId(id1);
		cbox2.setId(id2);
		cbox3.setId(id3);
		cbox4.setId(id4);

	}

	/** 获取到所有生成的 checkbox，将其设置为未选中 */
	public void clearAllChecked() {
		// Unchecking a box through setChecked fires MyOnCheckedChangeListener, which re-enables
		// the box and notifies the listener.
		for (CheckBox box : mListCheckBox) {
			if (box != null) {
				box.setChecked(false);
			}
		}
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

}
