/*
 * Lets a user add, edit and delete meal records, which are held in bean's food record list and
 * shown in a ListView whose header view is the entry form. onCreate first fills bean from the
 * food.txt asset through dealWithData, then builds the views, then reads the user id, family list
 * and record bean from the launching Intent. Header fields and the eight period buttons feed
 * testSaveFood, which appends a record. Tapping a row opens its foot panel, whose own pickers,
 * period buttons, save and delete edit that record in place. The shared flag field carries the
 * chosen period between header and rows, and saveFood and loadFoodList post the userId with
 * Volley.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.NewFoodBean;
import com.brinoto.member.bean.NewFoodForBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFoodActivity extends BaseRecordActivity{
	private TextView header_family;
	private TextView header_food_category;
	private TextView header_food_amount;
	private TextView header_food_conumeHot;
	/**
	 * Backing data for the list. dealWithData replaces the whole object, and FoodAdapter reads
	 * this field on every call, so a new bean shows after notifyDataSetChanged.
	 */
	private NewFoodForBean bean = new NewFoodForBean();
	/**
	 * Family members from the Intent. They supply the header nickname and the options of every
	 * family picker.
	 */
	private List<FamilyEntity> familyList;
	
	private ListView lv_food_info;
	/**
	 * Scratch array of picker options, rebuilt before each chooseFamily call, so its contents only
	 * matter for the picker being opened.
	 */
	private String[] familyArray;
	private FoodAdapter adapter;
	private Button btn_delete;
	private Button btn_save_food;
	private RelativeLayout list_empty;
	private Button btn_blood_item1;
	private Button btn_blood_item2;
	private Button btn_blood_item3;
	private Button btn_blood_item4;
	private Button btn_blood_item5;
	private Button btn_blood_item6;
	private Button btn_blood_item7;
	private Button btn_blood_item8;
	/**
	 * Period code written into new and edited records. It is shared by the header buttons and by
	 * every row's buttons, so the latest click decides what the next save stores. It
	 * starts as "9", the value btn_blood_item7 sets.
	 */
	private String flag = "9";
	private ImageView record_add_img;
	private LinearLayout content;
	private View mAddRecord = null;
	private LinearLayout foot_content;
	private View foot_mAddRecord = null;
	/**
	 * Raw ListView position of the last tap, header row included.
	 */
	private int p;
	/**
	 * Chooses between the update and add endpoints in saveFood.
	 */
	private boolean isModify = false;
	private RequestQueue queue;
	private String userId = "";
	private MainRecordBean intentBean;
	/**
	 * Nickname of the family member whose id matches userId. It is shown in the header and in
	 * every row's family field.
	 */
	private String currentUser = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_food);
		// One request queue per activity, shared by saveFood and loadFoodList.
		queue = Volley.newRequestQueue(this);
		initTitleBar("用餐", "");
		// initData runs before initView, so dealWithData fills bean before initView reads its size
		// and before any adapter exists.
		initData();
		initView();
		// Must follow initView, because it writes header_family, which initHeaderView assigns.
		test();
		rotateAnimator(record_add_img);
	}
	/**
	 * Reads userId, the record bean and the family list from the Intent, then puts the nickname of
	 * the first member whose id equals userId into the header. A missing extra leaves userId or
	 * familyList null, and the resulting exception is swallowed, so the header just stays blank.
	 */
	private void test(){
		try {
			Intent intent = this.getIntent();
			this.userId = intent.getStringExtra("userId");
			intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
			familyList = (List<FamilyEntity>) intent.getSerializableExtra("familyList");
			for(int i=0;i<familyList.size();i++){
				if(userId.equals(familyList.get(i).getId())){
					currentUser = familyList.get(i).getNickName();
					header_family.setText(currentUser);
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * isModify becomes true when Util.checkEmpty accepts the bean's time bucket, which later sends
	 * saveFood to the update path. A missing bean extra makes intentBean null, and the
	 * getTimeBucket call then throws out of this method.
	 */
	public void getIntentValue(){
		Intent intent = this.getIntent();
		intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
		this.userId = intent.getStringExtra("userId");
		if(Util.checkEmpty(intentBean.getTimeBucket())){
			isModify = true;
		}else{
			isModify = false;
		}
	}
	private void initData(){		
		String res = Util.getFromAssets("food.txt");
		this.dealWithData(res);
	}
	private void initView(){
		lv_food_info = (ListView) this.findViewById(R.id.lv_food_info);
		
		list_empty = (RelativeLayout) this.findViewById(R.id.list_empty);
		// Only shows the empty view here. Hiding it again is left to dealWithData.
		if(bean.getFoodRecordList().size()<1){
			list_empty.setVisibility(View.VISIBLE);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.food_header_view,null);
		initHeaderView(headerView);
		// Added before setAdapter, so the form scrolls as the list's first row, and list positions
		// from clicks are offset by one header.
		lv_food_info.addHeaderView(headerView);
		adapter = new FoodAdapter(this);
		lv_food_info.setAdapter(adapter);
		lv_food_info.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				itemClick(position);
			}
		});

	}
	/**
	 * Works like an accordion: the tapped row toggles with animation, and any other open row
	 * closes without animation. For example, with one header a tap at position 3 maps to record
	 * index 2. If that record was closed it opens, and every other open record is closed. A tap on
	 * the header maps to -1 and returns early.
	 */
	public void itemClick(int position){
		p = position;
		position = position - lv_food_info.getHeaderViewsCount();
		if(position<0){
			return;
		}
		NewFoodBean item = bean.getFoodRecordList().get(position);
		for(int i=0;i<bean.getFoodRecordList().size();i++){
			if(i!=position){
				if(bean.getFoodRecordList().get(i).isOpen()){
					bean.getFoodRecordList().get(i).setOpen(false);
					bean.getFoodRecordList().get(i).setAnimation(false);
				}
			}else{
				if(bean.getFoodRecordList().get(i).isOpen()){
					bean.getFoodRecordList().get(i).setOpen(false);
					bean.getFoodRecordList().get(i).setAnimation(true);
				}else{
					bean.getFoodRecordList().get(i).setOpen(true);
					bean.getFoodRecordList().get(i).setAnimation(true);
				}
			}
		}
		// The rebind makes getView read the new isOpen and isAnimation values and show or hide
		// each foot panel.
		adapter.notifyDataSetChanged();
	}
	
	public void initHeaderView(View parient){
		header_family = (TextView) parient.findViewById(R.id.header_family);
		header_food_category = (TextView) parient.findViewById(R.id.header_food_category);
		header_food_amount = (TextView) parient.findViewById(R.id.header_food_amount);
		header_food_conumeHot = (TextView) parient.findViewById(R.id.header_food_conumeHot);
		
		mAddRecord = parient.findViewById(R.id.layout_add_record);
		content = (LinearLayout) parient.findViewById(R.id.content);
		
		btn_delete = (Button) parient.findViewById(R.id.btn_delete);
		btn_save_food = (Button) parient.findViewById(R.id.btn_save_food);
		record_add_img = (ImageView) parient.findViewById(R.id.record_add_img);
		btn_blood_item1 = (Button) parient.findViewById(R.id.btn_blood_item1);
		btn_blood_item2 = (Button) parient.findViewById(R.id.btn_blood_item2);
		btn_blood_item3 = (Button) parient.findViewById(R.id.btn_blood_item3);
		btn_blood_item4 = (Button) parient.findViewById(R.id.btn_blood_item4);
		btn_blood_item5 = (Button) parient.findViewById(R.id.btn_blood_item5);
		btn_blood_item6 = (Button) parient.findViewById(R.id.btn_blood_item6);
		btn_blood_item7 = (Button) parient.findViewById(R.id.btn_blood_item7);
		btn_blood_item8 = (Button) parient.findViewById(R.id.btn_blood_item8);
		// Runs last because it registers listeners on the fields assigned just above.
		initListener();
	}
	/**
	 * Called from getView on every bind of a row. Each call therefore replaces the listeners on
	 * the recycled foot views with ones bound to this item and postion, so a recycled row never
	 * acts on its previous record.
	 */
	public void initFootView(View parient,final NewFoodBean item,final int postion){
		View foot_layout_family = parient.findViewById(R.id.foot_layout_family);
		View foot_layout_food_category = parient.findViewById(R.id.foot_layout_food_category);
		View foot_layout_food_amount = parient.findViewById(R.id.foot_layout_food_amount);
		View foot_layout_food_conumeHot = parient.findViewById(R.id.foot_layout_food_conumeHot);
		final TextView foot_family = (TextView) parient.findViewById(R.id.foot_family);
		final TextView foot_food_category = (TextView) parient.findViewById(R.id.foot_food_category);
		final TextView foot_food_amount = (TextView) parient.findViewById(R.id.foot_food_amount);
		final TextView foot_food_conumeHot = (TextView) parient.findViewById(R.id.foot_food_conumeHot);
		foot_content = (LinearLayout) parient.findViewById(R.id.content);
		
		Button foot_btn_blood_item1 = (Button) parient.findViewById(R.id.foot_btn_blood_item1);
		Button foot_btn_blood_item2 = (Button) parient.findViewById(R.id.foot_btn_blood_item2);
		Button foot_btn_blood_item3 = (Button) parient.findViewById(R.id.foot_btn_blood_item3);
		Button foot_btn_blood_item4 = (Button) parient.findViewById(R.id.foot_btn_blood_item4);
		Button foot_btn_blood_item5 = (Button) parient.findViewById(R.id.foot_btn_blood_item5);
		Button foot_btn_blood_item6 = (Button) parient.findViewById(R.id.foot_btn_blood_item6);
		Button foot_btn_blood_item7 = (Button) parient.findViewById(R.id.foot_btn_blood_item7);
		Button foot_btn_blood_item8 = (Button) parient.findViewById(R.id.foot_btn_blood_item8);
		// Eight period buttons come first, then the four field rows. This same array becomes
		// MyOnclickListener.views, which changeUnFoot resets as a whole before a new button is
		// highlighted.
		initListenerFoot(foot_btn_blood_item1,foot_btn_blood_item2,foot_btn_blood_item3,
				         foot_btn_blood_item4,foot_btn_blood_item5,foot_btn_blood_item6,
				         foot_btn_blood_item7,foot_btn_blood_item8,
				         foot_layout_family,foot_layout_food_category,
				         foot_layout_food_amount,foot_layout_food_conumeHot);
		Button btnDelete = (Button) parient.findViewById(R.id.btn_delete);
		Button btnSave = (Button) parient.findViewById(R.id.btn_save);
		btnDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the index captured when the row was bound. The rebind that follows
				// gives the remaining rows their new indices.
				bean.getFoodRecordList().remove(postion);
				adapter.notifyDataSetChanged();
				showToast("删除成功!");
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The family text is read but never stored on the item, so the row's family field
				// only displays currentUser.
				String family = foot_family.getText().toString();
				String category = foot_food_category.getText().toString();
				String amount = foot_food_amount.getText().toString();
				String consumeHot = foot_food_conumeHot.getText().toString();
				
				item.setCategory(category);
				item.setConsumeHot(consumeHot);
				item.setFoodAmount(amount);
				// Editing resets the record time to now, and its period comes from flag, which
				// holds the last period clicked anywhere, in the header or any row.
				item.setTime(System.currentTimeMillis());
				item.setDuringTime(flag);
				
				foot_family.setText(foot_family.getText().toString());
				bean.getFoodRecordList().set(postion, item);
				adapter.notifyDataSetChanged();
				showToast("修改成功!");
			}
		});
		// Every row shows the same family member, whichever record it holds.
		foot_family.setText(currentUser);
		foot_food_category.setText(item.getCategory());
		foot_food_amount.setText(item.getFoodAmount());
		foot_food_conumeHot.setText(item.getConsumeHot());
		System.out.println("flag:::"+flag);
		String chosenFlag = flag;
		// performClick goes through the row's MyOnclickListener. Besides highlighting the stored
		// period button, it also overwrites the activity-wide flag, so flag is kept before and
		// put back afterwards. A stored value that matches none of these branches leaves
		// every row button unhighlighted.
		if(item.getDuringTime().equals("11")){
			foot_btn_blood_item1.performClick();
		}else if(item.getDuringTime().equals("1")){
			foot_btn_blood_item2.performClick();
		}else if(item.getDuringTime().equals("2")){
			foot_btn_blood_item3.performClick();
		}else if(item.getDuringTime().equals("4")){
			foot_btn_blood_item4.performClick();
		}else if(item.getDuringTime().equals("6")){
			foot_btn_blood_item5.performClick();
		}else if(item.getDuringTime().equals("7")){
			foot_btn_blood_item6.performClick();
		}else if(item.getDuringTime().equals("9")){
			foot_btn_blood_item7.performClick();
		}else if(item.getDuringTime().equals("10")){
			foot_btn_blood_item8.performClick();
		}
		flag = chosenFlag;
		
		// When Util.checkEmpty rejects intentBean, it is replaced by a new empty MainRecordBean.
		// The inner check has no body.
		if(!Util.checkEmpty(intentBean)){
			intentBean = new MainRecordBean();
			if(!Util.checkEmpty(intentBean.getTimeBucket())){
			}
		}
	}
	/**
	 * One listener instance serves every view of a row and keeps the whole array, so a click on
	 * one button can repaint its siblings. Null entries are skipped.
	 */
	private void initListenerFoot(View... views){
		if(views!=null){
			MyOnclickListener listenerTemp = new MyOnclickListener(views);
			for (View view : views) {
				if(view!=null){
					view.setOnClickListener(listenerTemp);
				}
			}
		}
	}
	/**
	 * The activity itself listens, so every click on these views arrives in onClick below.
	 */
	public void initListener(){
		header_family.setOnClickListener(this);
		header_food_category.setOnClickListener(this);
		header_food_amount.setOnClickListener(this);
		header_food_conumeHot.setOnClickListener(this);
		mAddRecord.setOnClickListener(this);
		
		btn_delete.setOnClickListener(this);
		btn_save_food.setOnClickListener(this);
		btn_blood_item1.setOnClickListener(this);
		btn_blood_item2.setOnClickListener(this);
		btn_blood_item3.setOnClickListener(this);
		btn_blood_item4.setOnClickListener(this);
		btn_blood_item5.setOnClickListener(this);
		btn_blood_item6.setOnClickListener(this);
		btn_blood_item7.setOnClickListener(this);
		btn_blood_item8.setOnClickListener(this);
	}
	
	/**
	 * Clears the four header fields and the period highlights. flag keeps its last value, so the
	 * next save still stores that period even though no button is lit.
	 */
	public void resetChoose(){
		
		header_family.setText("");
		header_food_amount.setText("");
		header_food_category.setText("");
		header_food_conumeHot.setText("");
		this.changeUn();
		
	}
	/**
	 * Appends to the in-memory list only; nothing is sent to the server. With no period clicked
	 * since start, the new record stores duringTime "9", because flag starts there and
	 * initFootView restores it after its performClick.
	 */
	public void testSaveFood(){
		NewFoodBean b = new NewFoodBean();
		b.setCategory(header_food_category.getText().toString());
		b.setFoodAmount(header_food_amount.getText().toString());
		b.setConsumeHot(header_food_conumeHot.getText().toString());
		b.setTime(System.currentTimeMillis());
		b.setDuringTime(flag);
		bean.getFoodRecordList().add(b);
		showToast("添加成功!");
		adapter.notifyDataSetChanged();
	}
	public void chooseFoodAmount(){
		
	}
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first, before this switch checks the id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			// The header delete button only clears the form; it removes no record.
			resetChoose();
			break;
		case R.id.btn_blood_item1:
			flag = "11";
			this.changeUn();
			btn_blood_item1.setTextColor(Color.WHITE);
			btn_blood_item1.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item2:
			flag = "1";
			this.changeUn();
			btn_blood_item2.setTextColor(Color.WHITE);
			btn_blood_item2.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item3:
			flag = "3";
			this.changeUn();
			btn_blood_item3.setTextColor(Color.WHITE);
			btn_blood_item3.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item4:
			flag = "4";
			this.changeUn();
			btn_blood_item4.setTextColor(Color.WHITE);
			btn_blood_item4.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item5:
			flag = "6";
			this.changeUn();
			btn_blood_item5.setTextColor(Color.WHITE);
			btn_blood_item5.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item6:
			flag = "7";
			this.changeUn();
			btn_blood_item6.setTextColor(Color.WHITE);
			btn_blood_item6.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item7:
			flag = "9";
			this.changeUn();
			btn_blood_item7.setTextColor(Color.WHITE);
			btn_blood_item7.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.btn_blood_item8:
			flag = "10";
			this.changeUn();
			btn_blood_item8.setTextColor(Color.WHITE);
			btn_blood_item8.setBackgroundResource(R.drawable.shape_edit_red);
			break;
		case R.id.header_family:
			// Options are rebuilt from familyList on every click, and the type index 0 marks the
			// family picker. Indices 1 to 3 are used for category, amount and heat.
			familyArray = new String[familyList.size()];
			for(int i=0;i<familyArray.length;i++){
				familyArray[i] = familyList.get(i).getNickName();
			}
			this.chooseFamily(familyArray, header_family.getText().toString(), header_family,0,"请选择家庭成员");
			break;
		case R.id.header_food_category:
			familyArray = new String[2];
			familyArray[0] = "主食类";
			familyArray[1] = "副食类";
			this.chooseFamily(familyArray, header_food_category.getText().toString(), header_food_category,1,"请选择食物分类");
			break;
		case R.id.header_food_amount:
			// Fixed amount options. The TextView to fill and the type index 2 tell chooseFamily
			// where the choice goes.
			familyArray = new String[]{"50", "70","90"};
			String foodAmount = header_food_amount.getText().toString().split("")[0];
			this.chooseFamily(familyArray, foodAmount, header_food_amount,2,"请选择食物用量");
			break;
		case R.id.header_food_conumeHot:
			familyArray = new String[3];
			familyArray[0] = "150";
			familyArray[1] = "300";
			familyArray[2] = "450";
			// Only the text before the first space is passed as the current value. For example,
			// "450 x" gives "450", and text without a space is passed whole.
			String foodConumeHot = header_food_conumeHot.getText().toString().split(" ")[0];
			this.chooseFamily(familyArray, foodConumeHot, header_food_conumeHot,3,"请选择摄入热量");
			break;
		case R.id.btn_save_food:
			testSaveFood();
			break;
		case R.id.layout_add_record:
			// Passes the form panel and the clicked view to controlAddRecord, then runs the same
			// icon animation that onCreate runs once.
			controlAddRecord(content,v);
			rotateAnimator(record_add_img);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts to the update or add path chosen by isModify, on Constant.URL_MAIN.
	 */
	public void saveFood(){
		try {
			initDailog();
			String url;
			if(isModify){
				url = "/api/record/updateUserFood.xhtml";
			}else{
				url = "/api/record/addUserFood.xhtml";
			}
			StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN + url,new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						TypeToken<ResMsg2<String>> type = new TypeToken<ResMsg2<String>>(){};
						// A state of 0 shows the success toast and closes the screen. Any other
						// state shows the text ErrorMessage maps from the server's msg.
						ResMsg2<String> rm = ResultParser.parseJSON(response, type);
						if(rm.getState()==0){
							dismissDialog();
							showToast(isModify?"用餐修改成功!":"用餐添加成功!");
							NewFoodActivity.this.finish();
						}else{
							dismissDialog();
							showToast(ErrorMessage.getMsgMean(rm.getMsg()));
						}
					} catch (Exception ex) {	
						dismissDialog();
						showToast("发送失败，请检查网络后重试!");
					}finally{
						dismissDialog();
					}
				}
			}, new ErrorListener() {
				// Transport errors only dismiss the progress dialog; no message is shown.
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}){
				@Override
				protected String getParamsNew() {
					// The only request parameter is userId; no record fields are sent.
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					return StringZipRequest.createParam(map);
				}
			};
			// add only queues the request. Volley runs onResponse or onErrorResponse later, on the
			// main thread.
			queue.add(request);
		} catch (Exception e) {
		}finally{
			dismissDialog();
		}
	}
	/**
	 * Same request pattern as saveFood, but against the list path. The response goes straight to
	 * dealWithData, which replaces bean and refreshes the list.
	 */
	public void loadFoodList(){
		try {
			initDailog();
			String url = "/api/record/loadFoodList.xhtml";
			StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN + url,new Listener<String>(){
				@Override
				public void onResponse(String response) {
					try {
						dealWithData(response);
					} catch (Exception ex) {	
						dismissDialog();
						showToast("发送失败，请检查网络后重试!");
					}finally{
						dismissDialog();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}){
				@Override
				protected String getParamsNew() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					return StringZipRequest.createParam(map);
				}
			};
			queue.add(request);
		} catch (Exception e) {
		}finally{
			dismissDialog();
		}
	}
	/**
	 * Parses a response envelope and, if it passes the checks, replaces bean with its body and
	 * refreshes the list. It is used both for the food.txt asset at start and for server
	 * responses.
	 */
	public void dealWithData(String data){
		try {
			Gson gson = new Gson();
			//判断状态
			ResMsgNew rm = gson.fromJson(data, ResMsgNew.class);
			// An envelope with no body or head, as judged by Util.checkEmpty, switches to the
			// empty view and shows the head's message. If rm itself is null, that message lookup
			// throws, and the catch below shows the generic load-failure toast.
			if(rm==null||!Util.checkEmpty(rm.getBody())||!Util.checkEmpty(rm.getHead())){
				list_empty.setVisibility(View.VISIBLE);
				lv_food_info.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				return;
			}
			//解析
			bean = gson.fromJson(gson.toJson(rm.getBody()), NewFoodForBean.class);
			// Before initView has run there are no views yet; initView sets them up for this bean.
			if(adapter==null){
				return;
			}
			
			if(bean!=null){			
				adapter.notifyDataSetChanged();
				list_empty.setVisibility(View.GONE);
				lv_food_info.setVisibility(View.VISIBLE);
			}else{
				list_empty.setVisibility(View.VISIBLE);
				lv_food_info.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
			return;
		}
	}
	
	
	/**
	 * Reads bean.getFoodRecordList() on every call instead of keeping its own copy, so it always
	 * matches the list that itemClick and the save and delete buttons modify.
	 */
	class FoodAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater;
		
		public FoodAdapter(Context context){
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null record list counts as zero rows.
			return bean.getFoodRecordList()!=null?bean.getFoodRecordList().size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convetView, ViewGroup parent) {
			ViewHolder mHolder;
			if(convetView==null){
				convetView = layoutInflater.inflate(R.layout.item_new_food_record,null);
				mHolder = new ViewHolder();
				mHolder.item_food_time = (TextView) convetView.findViewById(R.id.item_food_time);
				mHolder.item_food_category = (TextView) convetView.findViewById(R.id.item_food_category);
				mHolder.item_food_amount = (TextView) convetView.findViewById(R.id.item_food_amount);
				mHolder.item_food_consumehot = (TextView) convetView.findViewById(R.id.item_food_consumehot);
				mHolder.item_foot = convetView.findViewById(R.id.item_foot);
				convetView.setTag(mHolder);
			}else{		
				mHolder = (ViewHolder) convetView.getTag();
			}
			// An open row shows its panel and animates it in only on the bind right after the
			// toggle. A closed row animates out once, or else is simply hidden.
			if(bean.getFoodRecordList().get(position).isOpen()){
				mHolder.item_foot.setVisibility(View.VISIBLE);
				if(bean.getFoodRecordList().get(position).isAnimation()){
					showAnimation(mHolder.item_foot,null);
				}
			}else{
				if(bean.getFoodRecordList().get(position).isAnimation()){
					hiddeAnimation(mHolder.item_foot,null);
				}else{
					mHolder.item_foot.setVisibility(View.GONE);
				}
			}
			// Cleared straight away, so later rebinds, such as when scrolling, show the state
			// without replaying the animation. itemClick sets it again on the next toggle.
			bean.getFoodRecordList().get(position).setAnimation(false);
			initFootView(mHolder.item_foot,bean.getFoodRecordList().get(position),position);
			mHolder.item_food_amount.setText(bean.getFoodRecordList().get(position).getFoodAmount());
			mHolder.item_food_category.setText(bean.getFoodRecordList().get(position).getCategory());
			mHolder.item_food_consumehot.setText(bean.getFoodRecordList().get(position).getConsumeHot());
			// The stored time is epoch milliseconds, shown as hour and minute only. A record saved
			// at 12:05 shows "12:05".
			String d = Util.dateToString(new Date(bean.getFoodRecordList().get(position).getTime()),"HH:mm");
			mHolder.item_food_time.setText(d);
			return convetView;
		}
		
	}
	/**
	 * Holds one row's looked-up views. It is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		TextView item_food_time;
		TextView item_food_category;
		TextView item_food_amount;
		TextView item_food_consumehot;
		View item_foot;
	}
	
	/**
	 * Every given view gets the white background, and Buttons also get the default text color.
	 * This resets the four field rows as well as the eight period buttons.
	 */
	public void changeUnFoot(View... views){

		if(views!=null){
			for (View view : views) {
				if(view!=null){
					if(view instanceof Button){
						((Button)view).setTextColor(getResources().getColor(R.color.sport_text_color));
					}
					view.setBackgroundResource(R.drawable.dairy_bg_white);
				}
			}
		}
	}
	/**
	 * Resets only the eight header period buttons, never the row buttons.
	 */
	public void changeUn(){
		btn_blood_item1.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item1.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item2.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item2.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item3.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item3.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item4.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item4.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item5.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item5.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item6.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item6.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item7.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item7.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item8.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item8.setTextColor(getResources().getColor(R.color.sport_text_color));
	}

	/**
	 * Each row has its own instance, whose views array comes from initFootView. It acts on that
	 * row's views but writes the activity-wide flag and familyArray. The no-argument constructor
	 * leaves views null.
	 */
	class MyOnclickListener implements OnClickListener{
		private View[] views = null;
		public MyOnclickListener(){}
		public MyOnclickListener(View... views){
			this.views = views;
		}
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.foot_layout_family:
					familyArray = new String[familyList.size()];
					for(int i=0;i<familyArray.length;i++){
						familyArray[i] = familyList.get(i).getNickName();
					}
					// The family picker fills the foot_family TextView found inside the row's
					// family layout, looked up by id among this row's views.
					View footLayoutFamily = NewFoodActivity.this.getViewToId(R.id.foot_layout_family,views);
					if(footLayoutFamily!=null){
						TextView tvFootFamily = (TextView) footLayoutFamily.findViewById(R.id.foot_family);
						NewFoodActivity.this.chooseFamily(familyArray, tvFootFamily.getText().toString(), tvFootFamily,0,"请选择家庭成员");
					}
					break;
				case R.id.foot_layout_food_category:
					familyArray = new String[2];
					familyArray[0] = "主食类";
					familyArray[1] = "副食类";
					View footLayoutCategory = NewFoodActivity.this.getViewToId(R.id.foot_layout_food_category,views);
					if(footLayoutCategory!=null){
						TextView tvFootFoodCategory = (TextView) footLayoutCategory.findViewById(R.id.foot_food_category);
						NewFoodActivity.this.chooseFamily(familyArray, tvFootFoodCategory.getText().toString(), tvFootFoodCategory,1,"请选择食物分类");
					}
					break;
				case R.id.foot_layout_food_amount:
					familyArray = new String[]{"50", "70","90"};
					View footAmount = NewFoodActivity.this.getViewToId(R.id.foot_layout_food_amount,views);
					if(footAmount!=null){
						TextView tvFootFoodAmount = (TextView) footAmount.findViewById(R.id.foot_food_amount);
						NewFoodActivity.this.chooseFamily(familyArray, tvFootFoodAmount.getText().toString().split("")[0], tvFootFoodAmount,2,"请选择食物用量");
					}
					break;
				case R.id.foot_layout_food_conumeHot:
					// Heat options for a row's picker; the header picker in onClick offers its own
					// list.
					familyArray = new String[3];
					familyArray[0] = "150";
					familyArray[1] = "310";
					familyArray[2] = "320";
					View footConumeHot = NewFoodActivity.this.getViewToId(R.id.foot_layout_food_conumeHot,views);
					if(footConumeHot!=null){
						TextView tvFootFoodconumeHot = (TextView) footConumeHot.findViewById(R.id.foot_food_conumeHot);
						NewFoodActivity.this.chooseFamily(familyArray, tvFootFoodconumeHot.getText().toString().split("")[0], tvFootFoodconumeHot,3,"请选择摄入热量");
					}
					break;
				case R.id.foot_btn_blood_item1:
					// Sets the shared period and relights only this row's buttons. The header
					// buttons keep whatever highlight they had.
					flag = "11";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem1 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item1, views);
					if(btnItem1!=null){
						if(btnItem1 instanceof Button){
							((Button)btnItem1).setTextColor(Color.WHITE);
						}
						btnItem1.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item2:
					flag = "1";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem2 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item2, views);
					if(btnItem2!=null){
						if(btnItem2 instanceof Button){
							((Button)btnItem2).setTextColor(Color.WHITE);
						}
						btnItem2.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item3:
					flag = "3";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem3 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item3, views);
					if(btnItem3!=null){
						if(btnItem3 instanceof Button){
							((Button)btnItem3).setTextColor(Color.WHITE);
						}
						btnItem3.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item4:
					flag = "4";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem4 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item4, views);
					if(btnItem4!=null){
						if(btnItem4 instanceof Button){
							((Button)btnItem4).setTextColor(Color.WHITE);
						}
						btnItem4.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item5:
					flag = "6";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem5 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item5, views);
					if(btnItem5!=null){
						if(btnItem5 instanceof Button){
							((Button)btnItem5).setTextColor(Color.WHITE);
						}
						btnItem5.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item6:
					flag = "7";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem6 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item6, views);
					if(btnItem6!=null){
						if(btnItem6 instanceof Button){
							((Button)btnItem6).setTextColor(Color.WHITE);
						}
						btnItem6.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item7:
					flag = "9";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem7 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item7, views);
					if(btnItem7!=null){
						if(btnItem7 instanceof Button){
							((Button)btnItem7).setTextColor(Color.WHITE);
						}
						btnItem7.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.foot_btn_blood_item8:
					flag = "10";
					NewFoodActivity.this.changeUnFoot(views);
					View btnItem8 = NewFoodActivity.this.getViewToId(R.id.foot_btn_blood_item8, views);
					if(btnItem8!=null){
						if(btnItem8 instanceof Button){
							((Button)btnItem8).setTextColor(Color.WHITE);
						}
						btnItem8.setBackgroundResource(R.drawable.shape_edit_red);
					}
					break;
				case R.id.header_family:
					familyArray = new String[familyList.size()];
					for(int i=0;i<familyArray.length;i++){
						familyArray[i] = familyList.get(i).getNickName();
					}
					NewFoodActivity.this.chooseFamily(familyArray, header_family.getText().toString(), header_family,0,"请选择家庭成员");
					break;
				case R.id.header_food_category:
					familyArray = new String[2];
					familyArray[0] = "主食类";
					familyArray[1] = "副食类";
					NewFoodActivity.this.chooseFamily(familyArray, header_food_category.getText().toString(), header_family,1,"请选择食物分类");
					break;
				case R.id.layout_add_record:
					NewFoodActivity.this.controlAddRecord(content,v);
					break;
				default:
					break;
				}
		}
	}

	/**
	 * Has no body, so no calendar is loaded on this screen.
	 */
	@Override
	public void loadCalendar() {
		
	}
}
