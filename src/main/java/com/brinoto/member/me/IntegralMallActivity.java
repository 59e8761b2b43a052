/*
 * Menu screen for the points mall with four tiles. Each tile click opens another screen, passing a
 * "url" and a "title" extra.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.home.AnnouncementDetail;

public class IntegralMallActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mMallImg,mIndenImg,mDetailImg,mExplainImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmall);
		initTitleBar("积分商城", "182");
		initViews();
	}
	
	private void initViews() {
		mMallImg=(LinearLayout) findViewById(R.id.mall_image);
		mIndenImg=(LinearLayout) findViewById(R.id.myindent_image);
		mDetailImg=(LinearLayout) findViewById(R.id.detail_image);
		mExplainImg=(LinearLayout) findViewById(R.id.explain_image);
		mMallImg.setOnClickListener(this);
		mIndenImg.setOnClickListener(this);
		mDetailImg.setOnClickListener(this);
		mExplainImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs first, before the tile ids are matched.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// The mall tile opens IntegralRewardActivity. The other three open AnnouncementDetail and
		// differ only in the title extra, while all four pass the same "url" value.
		case R.id.mall_image:
			intent = new Intent(this, IntegralRewardActivity.class);
			intent.putExtra("url", "积分商城");
			intent.putExtra("title", "积分商城");
			startActivity(intent);
			// Plays the shared transition after the new screen has been started.
			onStartAnim(this);
			break;
		case R.id.myindent_image:
			intent = new Intent(this, AnnouncementDetail.class);
			intent.putExtra("url", "积分商城");
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			onStartAnim(this);
			break;
		case R.id.detail_image:
			intent = new Intent(this, AnnouncementDetail.class);
			intent.putExtra("url", "积分商城");
			intent.putExtra("title", "积分明细");
			startActivity(intent);
			onStartAnim(this);
			break;
		case R.id.explain_image:
			intent = new Intent(this, AnnouncementDetail.class);
			intent.putExtra("url", "积分商城");
			intent.putExtra("title", "积分说明");
			startActivity(intent);
			onStartAnim(this);
			break;

		default:
			break;
		}
	}

	
}
