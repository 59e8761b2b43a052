/*
 * Shows the activity_hot_detail layout and adds no behaviour of its own.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.os.Bundle;

import com.brinoto.member.R;

public class HotDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_detail);
	}
}
