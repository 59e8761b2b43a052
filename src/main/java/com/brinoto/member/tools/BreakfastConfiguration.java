/*
 * Shows the activity_configuration layout as a plain Activity and does no further setup or data
 * handling.
 */
package com.brinoto.member.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brinoto.member.R;

public class BreakfastConfiguration extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TextView textView; 
		super.onCreate(savedInstanceState);
		textView=new TextView(this);
		textView.setText("BreakfastConfiguration");	setContentView(R.layout.activity_configuration);
	}

}
