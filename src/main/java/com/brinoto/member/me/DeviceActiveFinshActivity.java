/*
 * Shows the result of a successful bind from the MyDeviceActiveBean passed as the "rs" extra:
 * device id, image or placeholder, description and name. The continue button broadcasts the action
 * DeviceActiveActivity listens for, closing that screen as well, then finishes.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

public class DeviceActiveFinshActivity extends BaseActivity {

	private MyDeviceActiveBean bean;
	private TextView tvName;
	private TextView shebei;
	private TextView tvDesc;
	private HealthSmartImageView imagePic;
	private Button btn_continue;
	private int islogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceactivefinsh);
		initTitleBar("绑定成功", "119");

		Intent in = getIntent();
		// Defaults to 1; both branches below set the same label and visibility, so the value does
		// not change what is shown.
		islogin = in.getIntExtra("islogin", 1);
		// Every later step dereferences the bean without a check, so the "rs" extra must be
		// present.
		bean = (MyDeviceActiveBean) in.getSerializableExtra("rs");

		tvName = (TextView) findViewById(R.id.tv_names);
		shebei = (TextView) findViewById(R.id.shebei);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		imagePic = (HealthSmartImageView) findViewById(R.id.load_pic);
		btn_continue = (Button) findViewById(R.id.btn_continue);

		btn_continue.setOnClickListener(this);

		shebei.setText("设备编号:" + bean.getDevice_id());

		// Loads the remote picture when a URL is present, otherwise shows the bundled loading
		// logo.
		if (Util.checkEmpty(bean.getDevice_pic())) {
			imagePic.setImageUrl(bean.getDevice_pic(), 163, 1);
		} else {
			imagePic.setImageResource(R.drawable.loading_logo);
		}
		PrefTool.putStringData("user_equipment", "1");

		tvDesc.setText(bean.getDevice_info());
		tvName.setText("您已成功激活" + bean.getDevice_name());

		if (islogin == 0) {
			btn_continue.setText("确定");
			btn_continue.setVisibility(View.VISIBLE);
		} else {
			btn_continue.setText("确定");
			btn_continue.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			// Both branches send the same broadcast and finish, whatever the button's label.
			if ("确定".equals(btn_continue.getText().toString())) {
				sendBroadcast(new Intent("com.brinoto.member.me.DeviceActiveActivity"));
				finish();
			} else {
				sendBroadcast(new Intent("com.brinoto.member.me.DeviceActiveActivity"));
				finish();
			}
			break;

		default:
			break;
		}
		// The click is also passed on to BaseActivity after this screen's own handling.
		super.onClick(v);
	}

}
