/*
 * Activity for the lunch page; it inflates activity_configuration and keeps no state or extras.
 */
package com.brinoto.member.tools;

import android.app.Activity;
import android.os.Bundle;

import com.brinoto.member.R;

/**
 * Lunch page of the food library, beside BreakfastConfiguration and SupperConfiguration: it only
 * shows the activity_configuration layout.
 */
public class LunchConfiguration extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
	}
}
