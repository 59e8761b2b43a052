/*
 * Test payment screen: tapping btn_alip calls ChargeUtil.startWeixin with fixed sample values and
 * passes in mHandler, whose handleMessage does nothing.
 */
package com.brinoto.member.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.ChargeUtil;

public class PayMainActivity extends BaseActivity {

	private Button aliPay;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		aliPay = (Button) findViewById(R.id.btn_alip);
		aliPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChargeUtil charge = new ChargeUtil();
				// The order name, description, amount "0.01" and order number are literals, and a
				// new ChargeUtil is made for each tap.
				charge.startWeixin(PayMainActivity.this, "haha", "测试闪屏", "0.01","123456",mHandler);
			}
		});

	};

	/**
	 * Created as a field while the activity is built on the main thread, so messages sent to it
	 * run on the UI thread; none are acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

}
