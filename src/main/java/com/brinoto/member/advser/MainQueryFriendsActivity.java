/*
 * A menu screen that opens a way to find friends. Each of the four panels is wired to onClick,
 * which starts the scan screen or the radar screen with the shared start animation; clicks on the
 * other two panels fall through to the default case and do nothing.
 */
package com.brinoto.member.advser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.me.CaptureActivity;

public class MainQueryFriendsActivity extends BaseActivity {

	private LinearLayout find_for_sao, find_for_radar, find_for_third_code,
			find_for_telno;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends);
		initTitleBar("查找", "608");
		initView();
	}
	
	private void initView() {
		find_for_sao = (LinearLayout) findViewById(R.id.find_for_sao);
		find_for_radar = (LinearLayout) findViewById(R.id.find_for_radar);
		find_for_third_code = (LinearLayout) findViewById(R.id.find_for_third_code);
		find_for_telno = (LinearLayout) findViewById(R.id.find_for_telno);
		initListener();
	}

	private void initListener() {
		find_for_sao.setOnClickListener(this);
		find_for_radar.setOnClickListener(this);
		find_for_third_code.setOnClickListener(this);
		find_for_telno.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.find_for_sao:
			Intent in = new Intent();
			in.setClass(this, CaptureActivity.class);
			// The scan screen receives type 3 through the intent extra "type".
			in.putExtra("type", 3);
			startActivity(in);
			onStartAnim(this);
			break;
		case R.id.find_for_radar:
			Intent intent = new Intent(MainQueryFriendsActivity.this,FindFriendActivity.class);
			startActivity(intent);
			onStartAnim(this);
			break;
		// Reached by find_for_third_code and find_for_telno, so neither opens anything yet.
		default:
			break;
		}
	}

}
