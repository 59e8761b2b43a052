/*
 * Shows the day's step count against a step target, with a circular chart whose arc reflects the
 * finish rate. startGo reads the target from the "sport_step_target" preferences, defaulting to
 * 10000, and loads the local bean through SportUtil only when the "sport_step_data" preferences
 * hold a string under the key SportUtil supplies. Both constructors store the new instance in the
 * static stepHome, but only the two-argument one inflates the layout and calls startGo.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.service.DataType;

public class HomeSportView extends FrameLayout {

	private TextView tvTarget;
	private TextView tvCurrentStep;
	private CircleChar ccFinish;
	/**
	 * Points at the most recently constructed instance.
	 */
	public static HomeSportView stepHome;
	
	public HomeSportView(Context context) {
		super(context);
		stepHome = this;
	}
	public HomeSportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		stepHome = this;
	}

	public void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_home_item18, null);
		// The ad area of the shared item layout is hidden for this card.
		view.findViewById(R.id.content_ad).setVisibility(View.GONE);
		tvTarget = (TextView) view.findViewById(R.id.tv_target);
		ccFinish = (CircleChar) view.findViewById(R.id.circle_char);
		tvCurrentStep = (TextView) view.findViewById(R.id.tv_current_step);
		// The empty listener makes the card consume taps without acting on them.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		startGo();
		addView(view);
	}
	
	
	public int getMyColor(int id){
		return getContext().getResources().getColor(id);
	}
	
	public void startGo(){
		SharedPreferences sp = getContext().getSharedPreferences("sport_step_target",Context.MODE_PRIVATE);
		int target = sp.getInt("target", 10000);
		sp = getContext().getSharedPreferences("sport_step_data",Context.MODE_PRIVATE);
		String stepGson = sp.getString(SportUtil.getCommonData(DataType.KEY), null);
		SportLocalBean bb = null;
		if(stepGson!=null){
			bb = SportUtil.getLocalData(getContext());
		}
		
		tvTarget.setText(target+"");
		// When no saved data exists or the load returns null, the card shows 0 steps and an arc of
		// 0.
		if(bb==null){
			tvCurrentStep.setText("0");
			ccFinish.setDirction(0);
		}else{
			tvCurrentStep.setText((int)bb.getStep()+"");
			// The rate is scaled to degrees, so 0.5 gives 180 and 1.0 a full 360.
			ccFinish.setDirction((float)bb.getFinishRate()*360f); 
		}
	}
}
