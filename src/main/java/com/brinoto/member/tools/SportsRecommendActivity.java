/*
 * Shows one sport entry, loaded from the local database by the ID extra, with the title extra in
 * the title bar. init binds each SportsBean field to its view and hides the enclosing layout of
 * each optional field that is empty, so only filled sections appear. The motion text and the first
 * image are set without any check.
 */
package com.brinoto.member.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportsBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.image.HealthSmartImageView;

public class SportsRecommendActivity extends BaseActivity {
	private RelativeLayout retime;
	private RelativeLayout repinlv;
	private RelativeLayout reqingdu;
	private RelativeLayout regongxiao;
	private RelativeLayout refanwei;
	private RelativeLayout rezhuyi;
	private TextView tv_xiaohao, tvlianxi,
			tvlianxi5, tvlianxi9, tvlianx21, tvlianx23;
	private HealthSmartImageView imag_show;
	private HealthSmartImageView imag_show2;
	private HealthSmartImageView imag_show3;
	private String title;
	private int postion;
	private TextView btn_right;
	private TextView zhuyi;
	private HealthOperateDao dao;
	private TextView tvlianxi7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		Intent intent = getIntent();
		String ID = intent.getStringExtra("ID");
		title = Util.replaceZh(intent.getStringExtra("title"));
		// A title longer than 9 characters once trimmed is cut to its first 9 characters, and given a
		// ".." suffix. A 12-character title shows 9 characters then "..". An empty title falls
		// back to R.string.tuijian.
		if (Util.checkEmpty(title)) {
			if (title.trim().length() > 9) {
				initTitleBar(title.trim().substring(0, 9) + "..", "0");
			} else {
				initTitleBar(title, "0");
			}
		} else {
			initTitleBar(getResources().getString(R.string.tuijian), "0");
		}
		dao = new HealthOperateDao(SportsRecommendActivity.this);
		// init reads bean without a null check, so this lookup must find the ID.
		SportsBean bean = dao.getSportByID(ID);
		init(bean);
	}

	/**
	 * Must run after setContentView, since every view is looked up from the inflated layout.
	 */
	public void init(SportsBean bean) {
		rezhuyi = (RelativeLayout) findViewById(R.id.zhuyi);
		refanwei = (RelativeLayout) findViewById(R.id.fanwei);
		reqingdu = (RelativeLayout) findViewById(R.id.qingdu);
		retime = (RelativeLayout) findViewById(R.id.time);
		repinlv = (RelativeLayout) findViewById(R.id.pinlv);
		regongxiao = (RelativeLayout) findViewById(R.id.gongxiao);

		zhuyi = (TextView) findViewById(R.id.tvlianxi4);

		if (Util.checkEmpty(bean.getAttention())) {
			zhuyi.setText(bean.getAttention());
		} else {
			rezhuyi.setVisibility(View.GONE);
		}

		tv_xiaohao = (TextView) findViewById(R.id.tv_xiaohao);
		// Calorie text gets a unit suffix. An empty value shows zero with the same suffix rather
		// than hiding the row.
		if (Util.checkEmpty(bean.getCalorie()))
			tv_xiaohao.setText(bean.getCalorie() + "千卡");
		else
			tv_xiaohao.setText("0千卡");
		tvlianxi = (TextView) findViewById(R.id.tvlianxi);
		// Motion is bound with no emptiness check, unlike the other text fields.
		tvlianxi.setText(bean.getMotion());
		tvlianxi5 = (TextView) findViewById(R.id.tvlianxi5);
		// For each optional field from here on, the text view is filled when the value is
		// non-empty. Otherwise the whole enclosing RelativeLayout is hidden: reqingdu, retime,
		// repinlv, regongxiao or refanwei.
		if (Util.checkEmpty(bean.getStrength()))
			tvlianxi5.setText(bean.getStrength());
		else
			reqingdu.setVisibility(View.GONE);

		tvlianxi7 = (TextView) findViewById(R.id.tvlianxi7);
		if (Util.checkEmpty(bean.getDuration())) {
			tvlianxi7.setText(bean.getDuration());
		} else {
			retime.setVisibility(View.GONE);
		}

		tvlianxi9 = (TextView) findViewById(R.id.tvlianxi9);
		if (Util.checkEmpty(bean.getFrequency())) {
			tvlianxi9.setText(bean.getFrequency());
		} else {
			repinlv.setVisibility(View.GONE);

		}

		tvlianx21 = (TextView) findViewById(R.id.tvlianx21);
		if (Util.checkEmpty(bean.getEffect())) {
			tvlianx21.setText(bean.getEffect());
		} else {
			regongxiao.setVisibility(View.GONE);
		}

		tvlianx23 = (TextView) findViewById(R.id.tvlianx23);
		if (Util.checkEmpty(bean.getApplicable())) {
			tvlianx23.setText(bean.getApplicable());
		} else {
			refanwei.setVisibility(View.GONE);
		}

		imag_show = (HealthSmartImageView) findViewById(R.id.imag_show);
		imag_show2 = (HealthSmartImageView) findViewById(R.id.imag_show2);
		imag_show3 = (HealthSmartImageView) findViewById(R.id.imag_show3);

		// The first image is always requested. The second and third appear only when their URLs
		// are non-empty, and both branches set VISIBLE or GONE explicitly.
		imag_show.setImageUrl(bean.getImg1());

		if (Util.checkEmpty(bean.getImg2())) {
			imag_show2.setVisibility(View.VISIBLE);
			imag_show2.setImageUrl(bean.getImg2());
		} else {
			imag_show2.setVisibility(View.GONE);
		}
		if (Util.checkEmpty(bean.getImg3())) {
			imag_show3.setVisibility(View.VISIBLE);
			imag_show3.setImageUrl(bean.getImg3());
		} else {
			imag_show3.setVisibility(View.GONE);
		}

	}

}
