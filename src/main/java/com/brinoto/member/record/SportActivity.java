/*
 * Shows a grid of fifteen sport tiles and a searchable list of sports, and opens the next screen
 * for whichever entry is tapped. Tile labels come from a string array and drawables, while the id
 * and calorie arrays supply extras matched by grid position. The search box swaps the grid for a
 * list filled from the local database. Both paths pass on the caller's familyId extra, and the
 * activity registers itself in DataUtil.activity1 so the record screen can close it after a
 * successful save.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.MoreSportAdapter;
import com.brinoto.member.adapter.SportItemAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.SportItemBean;
import com.brinoto.member.bean.SportMoreBean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;
import java.util.List;

public class SportActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private GridView sportView;
	private int[] image;
	private String[] name;
	private List<SportMoreBean> data = new ArrayList<SportMoreBean>();
	private MoreSportAdapter adapter = null;
	private ListView listView;
	private CommonSearch search;
	/**
	 * Both arrays are indexed by grid position, in step with image and name: position 2 sends id
	 * "22" and calorie "294". The entries at positions 0, 1 and 14 are never read, because those
	 * tiles open the more-sports screen instead.
	 */
	private String[] id = {"0","0","22", "1","13", "14", "16", "17", "18", "21", "20", "19", "27", "28","0"};
	private String[] calorie = {"0","0","294", "169","73", "95", "147", "515", "442", "368", "405", "405", "200", "200","0"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dao is inherited from the base class and must be set before initView, because the search
        // callback queries it.
        dao = new HealthOperateDao(this);
        setContentView(R.layout.activity_sport_record);
        initTitleBar("运动", "17");
        initView();
        // Stored so that SportAddActivity can finish this screen once a record has been saved.
        DataUtil.activity1=this;
    }
    
    public void initView(){
    	listView = (ListView)findViewById(R.id.msgList);
    	search = (CommonSearch) findViewById(R.id.top_search);
    	sportView = (GridView)findViewById(R.id.sport_view);
    	// loadData also fills the name and image fields that onItemClick reads, so it must run
    	// before any grid tap can arrive.
    	sportView.setAdapter(new SportItemAdapter(this, loadData()));
    	sportView.setOnItemClickListener(this);
    	adapter = new MoreSportAdapter(this, data);
    	listView.setVisibility(View.GONE);
    	listView.setAdapter(adapter);
    	search.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchVoice() {
				
			}
			@Override
			public void searchSuccess(String result) {
				// A search hides the grid and refills the shared data list in place, so the
				// adapter built over that same list picks up the change after
				// notifyDataSetChanged.
				listView.setVisibility(View.VISIBLE);
				sportView.setVisibility(View.GONE);
				data.clear();
				data.addAll(dao.getSportSearch( result, null,null));
				adapter.notifyDataSetChanged();
			}
			@Override
			public void searchEmpty() {
				
			}
			@Override
			public void searchClear() {
				// Clearing the search only swaps visibility, so the old results stay in data until
				// the next search.
				listView.setVisibility(View.GONE);
				sportView.setVisibility(View.VISIBLE);
			}
		});
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				SportMoreBean bean = data.get(position);
				// A sport with a type is sent as its name and type joined by a middle dot; without
				// a type, only the name is sent.
				if(bean.getType() != null){
					intent.putExtra("name", bean.getName()+"·"+bean.getType());
				}else{
					intent.putExtra("name", bean.getName());
				}
				intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
				intent.putExtra("id", bean.getId());
				intent.putExtra("calorie", bean.getCalorie());
				intent.setClass(SportActivity.this, SportAddActivity.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(SportActivity.this);
			}
		});
    }
    public List<SportItemBean> loadData(){
		List<SportItemBean> data = new ArrayList<SportItemBean>();
		name = getResources().getStringArray(R.array.sport_item_array);
		image = new int[]{R.drawable.sport_1, R.drawable.sport_2,
				R.drawable.sport_3, R.drawable.sport_4, R.drawable.sport_5,
				R.drawable.sport_6, R.drawable.sport_7, R.drawable.sport_8,
				R.drawable.sport_9, R.drawable.sport_10, R.drawable.sport_11,
				R.drawable.sport_12, R.drawable.sport_13, R.drawable.sport_14,
				R.drawable.sport_15 };
		// Builds exactly fifteen beans, so sport_item_array needs at least fifteen entries or
		// name[i] throws.
		for (int i = 0; i < 15; i++) {
			SportItemBean bean = new SportItemBean();
			bean.setName(name[i]);
			bean.setImage(image[i]);
			data.add(bean);
		}
		return data;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isAddFlag = true;
		Intent intent = new Intent();
		intent.putExtra("name", name[position]);
		intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
		// Switches on the tapped tile's drawable, which matches its position one to one because
		// image lists sport_1 to sport_15 in order.
		switch (image[position]) {
		// The first two tiles and the last tile go to MoreSportActivity with flag 1, 2 or 3, and
		// send no id or calorie.
		case R.drawable.sport_1:
			intent.putExtra("flag", 1);
			isAddFlag=false;
			break;
		case R.drawable.sport_2:
			intent.putExtra("flag", 2);
			isAddFlag=false;
			break;
		case R.drawable.sport_3:
		case R.drawable.sport_4:
		case R.drawable.sport_5:
		case R.drawable.sport_6:
		case R.drawable.sport_7:
		case R.drawable.sport_8:
		case R.drawable.sport_9:
		case R.drawable.sport_10:
		case R.drawable.sport_11:
		case R.drawable.sport_12:
		case R.drawable.sport_13:
		case R.drawable.sport_14:
			// The other twelve tiles go straight to SportAddActivity with their id and the calorie
			// value that screen scales by minutes.
			intent.putExtra("id", this.id[position]);
			intent.putExtra("calorie", calorie[position]);
			break;
		case R.drawable.sport_15:
			intent.putExtra("flag", 3);
			isAddFlag=false;
			break;
		default:
			break;
		}
		if(isAddFlag){
			intent.setClass(this, SportAddActivity.class);
		}else{
			intent.setClass(this, MoreSportActivity.class);
		}
		startActivity(intent);
		onStartAnim(this);
	}
}
