/*
 * Draws a larger chart of the step records that SportHistoryActivity passes in its extras.
 * onCreate reads the "data" list and the "state" value, sets a 7, 30 or 90 day title from state,
 * and then draws a single series with MM-dd labels. initTopTime must run before the title is set
 * and before showLine, because it looks up the views both of them use. The back button closes the
 * screen.
 */
package com.brinoto.member.sport2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.NewSportHistoryDetailBean;
import com.brinoto.member.widget.LineChina;

import java.util.ArrayList;
import java.util.List;

public class SportHistoryChat extends BaseActivity{

    private List<NewSportHistoryDetailBean> mList = null;
    private LineChina areaChar;
    private ImageButton btnBack;
    private TextView title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sport_hor);
        pageInfo("179");
        Bundle bundle = this.getIntent().getExtras(); 
        // The list arrives as a Serializable bundle extra under the same "data" key that
        // SportHistoryActivity uses.
        mList = (List<NewSportHistoryDetailBean>) bundle.getSerializable("data");
        int state = bundle.getInt("state");
        String titleStr = "";
        initTopTime();
        // States 0, 1 and 2 map to the 7, 30 and 90 day titles. Any other value leaves the title
        // empty.
        switch (state) {
            case 0:
                titleStr = "7天数据";
                break;
            case 1:
                titleStr = "30天数据";
                break;
            case 2:
                titleStr = "90天数据";
                break;
    
            default:
                break;
        }
        title.setText(titleStr);
        showLine();
    }
    /**
     * Builds the chart the same way as SportHistoryActivity.showLine, using mList. A date with
     * fewer than three parts adds a value but no axis label.
     */
    public void showLine(){
        ArrayList<String> bottomList = new ArrayList<String>();// 横坐标文字  
        ArrayList<Float> data1 = new ArrayList<Float>(); // 第一组数据  
        for (int i = 0; i < mList.size(); i++) {
        	String [] s = mList.get(i).getMeasuringDate().split("\\-");
        	if(s.length >= 3){
        		bottomList.add(s[1]
                        + "-" + s[2]);
        	}
            data1.add(mList.get(i).getRealStepCnt());
            
        }
        ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
        
        LineChinaBean bean = new LineChinaBean();
        bean.setData(data1);
        dataLists.add(bean);
        
        areaChar.showAreaLine(dataLists,bottomList);
    }
    public void initTopTime(){
        areaChar = (LineChina) findViewById(R.id.line_view);
        btnBack =  (ImageButton) findViewById(R.id.btn_left_view);
        title = (TextView) findViewById(R.id.title);
        // Finishes the activity first and then calls BaseHomeActivity.onStartAnim to play the
        // closing animation.
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SportHistoryChat.this.finish();
                BaseHomeActivity.onStartAnim(SportHistoryChat.this);
            }
            
        });
    }
}
