/*
 * Displays a fixed layout whose image button closes the screen.
 */
package com.brinoto.member.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

public class FengXianInfo extends BaseActivity {

	ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuetang_fengxian);
		back = (ImageButton) findViewById(R.id.fengxian_img);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish ends this activity, returning to whichever screen opened it.
				finish();
			}
		});
	}
}
