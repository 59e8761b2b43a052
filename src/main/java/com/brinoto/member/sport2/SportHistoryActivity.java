/*
 * Shows the step-count history for the last 7, 30 or 90 days as two summary lines, an area chart
 * and a table with one row per record, and lets the user open SportHistoryChat for a larger chart
 * of the same data. A tab click sets state, restyles the three tabs and calls loadData. loadData
 * resets the chart and table and posts a days parameter. success then parses the reply into mList,
 * fills in the average and total, and redraws the chart and table. mList is shared by the adapter,
 * showLine and the chart button. Both success and failure end with dismissDialog, which pairs with
 * the initDailog call in loadData.
 */
package com.brinoto.member.sport2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.NewSportHistoryBean;
import com.brinoto.member.bean.NewSportHistoryDetailBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportHistoryBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.LineChina;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName SportHistoryActivity
 * @Description:运动步数历史记录
 */
public class SportHistoryActivity extends BaseActivity implements
        HttpResponse {
    private View title;
    private TextView tabLeft, tabMiddle, tabRight;
    private TextView tvAvg, tvTotal;
    private ImageView tvChart;
    private LineChina areaChar;
    private EXListView tableList;

    /**
     * Stays null until the first loadData call, which creates an empty list. After that it is only
     * cleared in loadData or replaced in success, and MyAdapter, showLine and the chart button all
     * read it.
     */
    private List<NewSportHistoryDetailBean> mList = null;
    private HealthSmartCircleImageView userHeadIamge;
    /**
     * Chooses the range. loadData turns it into the days parameter, and it is passed to
     * SportHistoryChat, which uses it to pick the title.
     */
    private int state = 0;// 0代表最近7天,1代表最近30天,2代表最近90天.
    
    /**
     * The order matters: initView must run before initListener and loadData because both use the
     * views it looks up. loadData runs with state still 0, so the 7-day range is the first one
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history);
        initTitle();
        pageInfo("189");
        initView();
        initData();
        setData();
        initListener();
        loadData();
    }

    private void initTitle() {
        initTitleBar("历史记录", "1005");

    }

    public void initView() {
        tableList = (EXListView) findViewById(R.id.insulin_exlist);
        tabLeft = (TextView) findViewById(R.id.tab_left);
        tabMiddle = (TextView) findViewById(R.id.tab_middle);
        tabRight = (TextView) findViewById(R.id.tab_right);
        areaChar = (LineChina) findViewById(R.id.my_table);

        tvAvg = (TextView) findViewById(R.id.top_text_avg);
        tvTotal = (TextView) findViewById(R.id.top_text_all);
        tvChart = (ImageView) findViewById(R.id.item_heng);
        title = findViewById(R.id.topbar);
        title.findViewById(R.id.top_div).setVisibility(View.GONE);
        // Passes the current mList and state. If the button is tapped before a reply arrives, the
        // list is the empty one that loadData made.
        tvChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SportHistoryActivity.this,
                        SportHistoryChat.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) mList);
                bundle.putInt("state", state);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void initData() {

    }

    public void setData() {

    }

    public void initListener() {
        tabLeft.setOnClickListener(this);
        tabMiddle.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    /**
     * Resets the screen before each request. The chart is drawn from a single placeholder record,
     * and the table is hidden until success has data to show.
     */
    public void loadData() {
        initDailog();
        List<NewSportHistoryDetailBean> dataLists = new ArrayList<NewSportHistoryDetailBean>();
        NewSportHistoryDetailBean dataList = new NewSportHistoryDetailBean(
                "0", 0.0F);
        dataLists.add(dataList);

        showLine(dataLists);

        tableList.setVisibility(View.INVISIBLE);
        // On a repeat load, the old records are cleared and a fresh adapter is set so the table
        // empties. On the first load only the list is created.
        if (mList != null) {
            mList.clear();
            tableList.setAdapter(new MyAdapter());
        } else {
            mList = new ArrayList<NewSportHistoryDetailBean>();
        }

        tableList.setVisibility(View.INVISIBLE);

        // A state of 0, 1 or 2 sends 7, 30 or 90 days. Any other value sends an empty parameter
        // map.
        Map<String, String> param = new LinkedHashMap<String, String>(1);
        if (state == 0) {
            param.put("days", "7");
        } else if (1 == state) {
            param.put("days", "30");
        } else if (2 == state) {
            param.put("days", "90");
        }
        // The reply comes back through success or failure on this activity.
        HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/getPedometerHistory",
                com.brinoto.member.util.StringZipRequest.createParam(param),
                this);

    }

    /**
     * Each case must set state before calling loadData, because loadData reads state to choose the
     * days value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_left:
                state = 0;
                showTabLeft();
                loadData();
                break;
            case R.id.tab_right:
                state = 2;
                showTabRight();
                loadData();
                break;
            case R.id.tab_middle:
                state = 1;
                showTabMiddle();
                loadData();
                break;

            default:
                break;
        }
    }

    public void showTabLeft() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_pre);
        tabLeft.setTextColor(this.getResources().getColor(R.color.white));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
        tabMiddle.setTextColor(this.getResources().getColor(R.color.topbar));
        tabRight.setBackgroundResource(R.drawable.tab_right_nor);
        tabRight.setTextColor(this.getResources().getColor(R.color.topbar));
    }

    public void showTabMiddle() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
        tabLeft.setTextColor(this.getResources().getColor(R.color.topbar));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_pre);
        tabMiddle.setTextColor(this.getResources().getColor(R.color.white));
        tabRight.setBackgroundResource(R.drawable.tab_right_nor);
        tabRight.setTextColor(this.getResources().getColor(R.color.topbar));
    }

    public void showTabRight() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
        tabLeft.setTextColor(this.getResources().getColor(R.color.topbar));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
        tabMiddle.setTextColor(this.getResources().getColor(R.color.topbar));
        tabRight.setBackgroundResource(R.drawable.tab_right_pre);
        tabRight.setTextColor(this.getResources().getColor(R.color.white));
    }

    /**
     * The response is URL-decoded as UTF-8 and parsed as ResMsgNew. Its body is serialized back to
     * JSON and parsed again as NewSportHistoryBean. The view changes only when the body passes
     * checkEmpty and the head state equals "0000". Any exception during parsing or display is
     * printed and swallowed, and finally always dismisses the dialog.
     */
    @Override
    public void success(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            NewSportHistoryBean historyBean = gson.fromJson(
                    gson.toJson(rm.getBody()), NewSportHistoryBean.class);

            if (rm != null && Util.checkEmpty(rm.getBody())) {
                if (Util.checkEmpty(rm.getHead())
                        && rm.getHead().getState().equals("0000")) {

                    // Html.fromHtml renders the number in red between the label and the unit. For
                    // example, an average of 3500 shows as "平均步数 : 3500步".
                    String str1 = "平均步数 : <font color='#ff0000'>"
                            + historyBean.getData().getAvgStepCnt() + "</font>步";
                    String str2 = "总计步数 : <font color='#ff0000'>"
                            + historyBean.getData().getSumStepCnt() + "</font>步";
                    tvAvg.setText(Html.fromHtml(str1));
                    tvTotal.setText(Html.fromHtml(str2));
                    // A null result set becomes an empty list, so the size check below and the
                    // adapter never see null.
                    if(historyBean.getData().getResultSet() != null){
                        mList = historyBean.getData().getResultSet();
                    }else{
                        mList = new ArrayList<NewSportHistoryDetailBean>();
                    }
                    
                    // With an empty result set, the chart keeps the placeholder from loadData and
                    // the table stays invisible.
                    if (mList.size() > 0) {
                        areaChar.setVisibility(View.VISIBLE);
                        tableList.setVisibility(View.VISIBLE);
                        showLine(mList);
                        // Old child views are removed from layout before the new adapter is
                        // attached.
                        if (tableList!=null&&tableList.getChildCount()>=1) {
                            tableList.removeAllViewsInLayout();
                        }
                        tableList.setAdapter(new MyAdapter());
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dismissDialog();
        }

    }

    @Override
    public void failure(String code) {
        dismissDialog();
        showToast("网络不稳定，数据获取失败。");
    }

    /**
     * 
     * @ClassName MyAdapter
     * @Description tablelist的适配器
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while mList is null.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            private TextView tvName, tvTime, tvData, tvCal;
            private ImageView divLine;
        }

        /**
         * Reuses the recycled row and the ViewHolder stored in its tag. Each text field is set
         * only when its source value passes Util.checkEmpty.
         */
        @Override
        public View getView(final int position, View contentView,
                ViewGroup parent) {
            ViewHolder holder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(SportHistoryActivity.this)
                        .inflate(R.layout.sport_record_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) contentView.findViewById(R.id.item_name);
                holder.tvData = (TextView) contentView.findViewById(R.id.item_data);
                holder.tvTime = (TextView) contentView.findViewById(R.id.item_date);
                holder.tvCal = (TextView) contentView.findViewById(R.id.item_time);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            if (Util.checkEmpty(mList.get(position)
                    .getMeasuringDate())) {
              // A date in yyyy-MM-dd form shows as MM-dd. A string with fewer than three
              // dash-separated parts leaves the date text unchanged.
              String [] s = mList.get(position).getMeasuringDate().split("\\-");
              if(s.length >= 3){
            	  holder.tvTime.setText(s[1]
            			  + "-" + s[2]);
              }
            }
            if (Util.checkEmpty(mList.get(position)
                    .getRealStepCnt())) {
            	// The float step count is truncated toward zero, so 1234.7 shows as 1234.
            	Float f = new Float(mList.get(position).getRealStepCnt());
            	 int step = f.intValue();
                holder.tvName.setText(step
                        + "");
            }
            if (Util.checkEmpty(mList.get(position)
                    .getDistance())) {
                 // Divides the distance by 1000 and formats it with two decimals, so 1500 shows as
                 // 1.50.
                 holder.tvData.setText(new DecimalFormat("0.00").format(mList.get(
                 position).getDistance() / 1000f));
            }
            if (Util.checkEmpty(mList.get(position).getKilCalorie())) {
            	// The calorie value is truncated toward zero in the same way as the step count.
            	Float f = new Float(mList.get(position).getKilCalorie());
                int kil = f.intValue();
                holder.tvCal.setText(kil
                        + "");
            }
            // Alternates row backgrounds: even positions use main_bg2 and odd positions use white.
            if (position % 2 == 0) {
                contentView.setBackgroundColor(getMyColor(R.color.main_bg2));
            } else {
                contentView.setBackgroundColor(getMyColor(R.color.white));
            }

            return contentView;
        }

    }

    /**
     * Builds one data series with one step value per record and an MM-dd axis label per record. A
     * record whose date has fewer than three parts still adds a value but no label, so the two
     * lists can differ in length.
     */
    public void showLine(List<NewSportHistoryDetailBean> dataList) {
        ArrayList<String> bottomList = new ArrayList<String>();// 横坐标文字
        ArrayList<Float> data1 = new ArrayList<Float>(); // 第一组数据

        LineChinaBean bean = new LineChinaBean();

        for (int i = 0; i < dataList.size(); i++) {
        	String [] s = dataList.get(i).getMeasuringDate().split("\\-");
        	if(s.length >= 3){
        		bottomList.add(s[1]
                        + "-" + s[2]);
        	}
            data1.add(dataList.get(i).getRealStepCnt());
            
        }
        ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
        bean.setData(data1);
        dataLists.add(bean);
        areaChar.showAreaLine(dataLists, bottomList);
    }

    /**
     * Orders SportHistoryBean objects by measuring date, with the later string first. For
     * yyyy-MM-dd dates that means newest first. Any other element type fails the cast.
     */
    public class ComparatorData implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            SportHistoryBean user0 = (SportHistoryBean) lhs;
            SportHistoryBean user1 = (SportHistoryBean) rhs;
            return user1.getMeasuringDate().compareTo(user0.getMeasuringDate());
        }

    }
}
