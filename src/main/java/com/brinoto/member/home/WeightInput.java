/*
 * Shows the activity_height_input layout as its screen and keeps a reference to the btn_continues
 * button in btnSave; no click handling is set up here.
 */
package com.brinoto.member.home;

import android.os.Bundle;
import android.widget.Button;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

public class WeightInput extends BaseActivity{

	private Button btnSave;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_input);
		btnSave = (Button) findViewById(R.id.btn_continues);
	};
}
