/*
 * Shows the tools menu, where six tap handlers each pass a fixed index from 1 to 6 to comeDetail.
 * comeDetail maps that index to a calculator or converter screen and starts it with the shared
 * transition.
 */
package com.brinoto.member.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

public class ToolsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tool_common_main);
		initTitleBar(R.string.tool_common_tool,"20");
	}
	
    /**
     * Each toolsN takes a View, the signature Android needs for a layout onClick handler, and only
     * forwards its index.
     */
    public void tools1(View v){
    	comeDetail(1);
    }
    
    public void tools2(View v){
    	comeDetail(2);
    }
    
    public void tools3(View v){
    	comeDetail(3);
    }
    
    public void tools4(View v){
    	comeDetail(4);
    }
    
    public void tools5(View v){
    	comeDetail(5);
    }
    
    public void tools6(View v){
    	comeDetail(6);
    }
    
    /**
     * The index selects the target class; for example, 3 opens BMRcalculatorActivity.
     */
    public void comeDetail(int posi){
    	Intent intent = new Intent();
    	switch(posi){
    	case 1:
    		intent.setClass(ToolsActivity.this, BMIcalculatorActivity.class);
    		break;
    	case 2:
    		intent.setClass(ToolsActivity.this, FatCalculatorAvtivity.class);
    		break;
    	case 3:
    		intent.setClass(ToolsActivity.this, BMRcalculatorActivity.class);
    		break;
    	case 4:
    		intent.setClass(ToolsActivity.this, SugarTranActivity.class);
    		break;
    	case 5:
    		intent.setClass(ToolsActivity.this, HbalcActivity.class);
    		break;
    	case 6:
    		intent.setClass(ToolsActivity.this, HbalcAvgActivity.class);
    		break;
    	}
		startActivity(intent);
		onStartAnim(this);

    }
}
