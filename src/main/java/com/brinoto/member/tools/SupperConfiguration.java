/*
 * Activity that sets the activity_configuration layout as its content in onCreate and registers no
 * listeners or other state.
 */
package com.brinoto.member.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brinoto.member.R;

public class SupperConfiguration extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView notice = new TextView(this);
		notice.setText("SupperConfiguration");
		setContentView(R.layout.activity_configuration);
	}
}
