/*
 * Hub screen for the health tools. initView binds five clickable layouts from new_main_tool and
 * registers the activity itself as their click listener. onClick then maps each layout id to the
 * activity it launches and follows each launch with the start animation. Clicks can only arrive
 * after initView has bound and registered the layouts.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.tools.FamilyMedication;
import com.brinoto.member.tools.FirstAidActivity;
import com.brinoto.member.tools.TestUnscramble;
import com.brinoto.member.tools.ToolsActivity;

public class HealthToolsActivity extends BaseActivity {

    private LinearLayout expTest;//自我评测.
    private LinearLayout sport;//运动食谱.
    private LinearLayout firstAid;//急救.
    private LinearLayout common;//家庭用药.
    private LinearLayout tools;//血糖工具.
    private LinearLayout test;//检查
    private LinearLayout drugs;//药品
    private LinearLayout food;//食物
    private LinearLayout selfKnow;//全科自测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_tool);
        initTitleBar(R.string.me_tools, "504");
        // initView must follow setContentView, because findViewById searches the layout set there
        // and would return null before it.
        initView();
    }

    public void initView() {
        expTest = (LinearLayout) findViewById(R.id.tools_exp_test);
        sport = (LinearLayout) findViewById(R.id.tools_sport);
        firstAid = (LinearLayout) findViewById(R.id.tools_aid);
        common = (LinearLayout) findViewById(R.id.tools_common);
        tools = (LinearLayout) findViewById(R.id.tools_tools);

        // Passing this relies on the onClick override below. A view registered here without a
        // matching case falls into default and does nothing.
        expTest.setOnClickListener(this);
        sport.setOnClickListener(this);
        firstAid.setOnClickListener(this);
        common.setOnClickListener(this);
        tools.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_sport:
                startActivity(new Intent(HealthToolsActivity.this, SportshomeActivity.class));
                onStartAnim(this);
                break;
            case R.id.tools_tools:
                startActivity(new Intent(HealthToolsActivity.this, ToolsActivity.class));
                onStartAnim(this);
                break;
            // The self-assessment entry on this screen opens TestUnscramble, not
            // ExaminationActivity.
            case R.id.tools_exp_test:
                startActivity(new Intent(HealthToolsActivity.this, TestUnscramble.class));
                onStartAnim(this);
                break;
            case R.id.tools_aid:
                startActivity(new Intent(HealthToolsActivity.this, FirstAidActivity.class));
                onStartAnim(this);
                break;
            case R.id.tools_common:
                startActivity(new Intent(HealthToolsActivity.this, FamilyMedication.class));
                onStartAnim(this);
                break;

            default:
                break;
        }
    }
}
