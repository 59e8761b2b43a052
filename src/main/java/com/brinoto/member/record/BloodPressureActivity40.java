/*
 * Screen for entering and reviewing blood pressure readings (systolic, diastolic, heart rate) for
 * one record date and time bucket taken from the inherited mainRecordBean. onCreate attaches a
 * header form above a ListView of the day's records and posts a load request whose reply
 * parseRecordList copies into mListBloodPressureRecord. A save in the header checks the three
 * values, copies them into a fresh bean and posts it through requestAddRecord; on success that
 * bean is put at the top of the list. Each row can open an edit panel that applies the same checks
 * and posts an edit, or posts a delete that removes the row once the server replies "0000". Family
 * member data (mListFamily, familys) and the row flags showChangeView, useAnimation and
 * rightArrowRoate are shared by the header, the rows and the network callbacks.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.TimeFrameAdapter;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.BloodPressureRecord40Bean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ParseBloodPressureRecord40Bean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.ViewHolderQGZ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4.0血压录入页
 */
public class BloodPressureActivity40 extends BaseRecordActivity {
	private ListView mLv = null;
	/**
	 * Backing list for MyRecordAdapter: parseRecordList replaces its contents, addRecord inserts
	 * at index 0, and a successful delete removes one bean. Every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<BloodPressureRecord40Bean> mListBloodPressureRecord = new ArrayList<BloodPressureRecord40Bean>();
	private MyRecordAdapter myRecordAdapter = null;
	private View mHeader = null;
	/**
	 * Nickname array built by getFamilyMembers. When it is null or empty, the family pickers call
	 * loadFamilyData instead of opening the dialog.
	 */
	private String[] familys = null;
	/**
	 * Same bean the header form edits. The family listener reads its account id to choose the
	 * header's member label.
	 */
	private BloodPressureRecord40Bean mHeaderBean = null;
	/**
	 * Created in onCreate before any request. The load, add and delete requests all go through
	 * this queue.
	 */
	private RequestQueue mQueue;
	/**
	 * Fixed at 3 by the constructor. It is the length passed to changeViewFocus for the header's
	 * three fields at setup and again on every save.
	 */
	private final int mChangeStrLength;

	public BloodPressureActivity40() {
		mChangeStrLength = 3;
	}

	/**
	 * Order matters here: the queue has to exist before requestLoadRecordList, and initComponent
	 * assigns mLv and mHeader, which initListener then uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure40);
		mQueue = Volley.newRequestQueue(this);
		initComponent();
		initTitle();
		pageInfo("407");
		initListener();
		requestLoadRecordList();
	}

	/**
	 * The right title button toggles between screens. When this page was opened from history, it
	 * finishes the page. Otherwise it starts RecordHistoryTable with the BLOOD type and plays the
	 * home transition.
	 */
	public void initTitle() {
		initTitleBar(getString(R.string.title_activity_blood_pressure),"439");
		btnRight.setText("历史");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddeWindowInputMethod();
				if(mFromHistory){
					//来源于历史页面---退出当前页面finish
					finish();
				}else{
					//来源于首页
					startActivity(new Intent(BloodPressureActivity40.this,RecordHistoryTable.class)
					.putExtra("type", RecordHistoryTable.RECORDTYPE.BLOOD));
					BaseHomeActivity.onStartAnim(BloodPressureActivity40.this);
				}
			}
		});
	}

	/**
	 * getIntentValue runs before initHeader, because initHeader reads mainRecordBean, mUserId,
	 * isAddRecord and mListFamily. The header is inflated and bound before the adapter is created.
	 */
	public void initComponent() {
		//获取意图值
		getIntentValue();
		//初始化家庭成员数据
		familys = getFamilyMembers(mListFamily);
		//初始化头部录入view
		mHeader = View.inflate(getApplicationContext(), R.layout.header_blood_pressure, null);
		//初始化头部数据
		initHeader(mHeader);
		//初始化记录列表数据
		initRecordData();
		//初始化listview数据
		myRecordAdapter = new MyRecordAdapter();
		mLv = (ListView) findViewById(R.id.lv_blood_pressure);
		//添加头部view，必须在设置适配器之前
		mLv.addHeaderView(mHeader);
		//设置适配器
		mLv.setAdapter(myRecordAdapter);
	}
	
	public void initListener() {
		// Left empty; each row handles its own clicks through its item_click view inside getView.
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		//设置家庭成员选择监听器
		setOnFamilyMemberListener(new OnFamilyMemberListener() {
			@Override
			public void onSuccess(List<MyFamilyValueBean> listFamily) {
				// The list is refilled in place, so code holding mListFamily sees the new members.
				// The header label is refreshed for the account chosen in the header.
				mListFamily.clear();
				mListFamily.addAll(listFamily);
				familys = getFamilyMembers(listFamily);
				// The label starts as the member for mUserId. Any member whose id equals the
				// header bean's account id overrides it, and when several match, the last one
				// wins. For example, after a relative is picked in the header, the reload keeps
				// showing that relative's nickname rather than the user's own.
				String curFamilyMember = getCurrentFamilyMember(listFamily,mUserId);
				for(MyFamilyValueBean familyBean : listFamily){
					if(familyBean.getId()!=null&&familyBean.getId().equals(mHeaderBean.getTempAccountId())){
						curFamilyMember = familyBean.getNickName();
					}
				}
				TextView tvFamilyMember = (TextView) mHeader.findViewById(R.id.tv_right);
				tvFamilyMember.setText(curFamilyMember);
			}
			@Override
			public void onFail() {
			}
		});
	}
	
	/**
	 * 获取意图值
	 */
	private void getIntentValue() {
		super.getIntentValueSuper();
	}

	/**
	 * 初始化头部数据
	 * @param header
	 */
	private void initHeader(View header){
		if(header!=null){
			// One bean is shared by every header listener below and reused across saves. Each
			// valid save copies it into cyBean, so the header can be edited again without changing
			// a row already in the list.
			final BloodPressureRecord40Bean bean = new BloodPressureRecord40Bean();
			bean.setTempAccountId(mUserId);//初始化账号
			mHeaderBean = bean;
			//初始化时段数据
			String timeBucket = mainRecordBean.getTimeBucket().trim().replace(".0", "");
			try{
				bean.setTimeBucket(Integer.parseInt(timeBucket));
			}catch(NumberFormatException numExp){
				System.out.println("血压页，时间段数字格式化异常！！！");
				numExp.printStackTrace();
			}
			
			//初始化焦点
			EditText etSBPValue = (EditText) header.findViewById(R.id.et_SBP_value_change);
			EditText etDBPValue = (EditText) header.findViewById(R.id.et_DBP_value_change);
			EditText etHeartRateValue = (EditText) header.findViewById(R.id.et_heart_rate_value_change);
			changeViewFocus(mChangeStrLength, etSBPValue,etDBPValue,etHeartRateValue);
			
			//初始化时间段数据
			List<String> listTimeFrameData = getTimeFrameData();
			
			final TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);
			//设置选中监听器
			final GridView grvTimeFrame = (GridView) header.findViewById(R.id.grv_time_frame);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			// A checked cell maps its label to a bucket number through getTimeFrameMap. Unchecking
			// stores 0, which the rows treat as "no bucket yet" and fill from mainRecordBean.
			timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,String text) {
					if(isChecked){
						//正确滚动gridview
						controlChecked(grvTimeFrame,buttonView);
						int timeBucket = getTimeFrameMap().get(text);
						bean.setTimeBucket(timeBucket);
					}else{
						bean.setTimeBucket(0);
					}
				}
			});
			// The previously stored bucket is selected 100 ms later, through a posted Runnable,
			// instead of right after the adapter is attached.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//选中上次选中的项
					selectTimeFrameChecked(grvTimeFrame,bean.getTimeBucket());
				}
			}, 100);
			
			//初始添加按钮监听器
			final View addRecord = header.findViewById(R.id.layout_add_record);
			final View imgAddRecord = header.findViewById(R.id.record_add_img);
			final View layoutAdd =  header.findViewById(R.id.layout_add);
			addRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The visibility is read before controlAddRecord toggles the panel, so GONE
					// here means the panel is being opened. In that case every row is collapsed,
					// the fields are cleared, the list is refreshed, and after 100 ms the bucket
					// is reselected and focus and keyboard move to the systolic field. Any other
					// state means the panel is closing, so only the keyboard is hidden.
					int visibility = layoutAdd.getVisibility();
					controlAddRecord(layoutAdd,v);
					//旋转动画
					rotateAnimator(imgAddRecord);
					if(visibility == View.GONE){
						hiddeOtherItem(null,mListBloodPressureRecord,false);//隐藏所有条目的左滑页面
						etDBPValue.setText("");
						etHeartRateValue.setText("");
						etSBPValue.setText("");
						if(myRecordAdapter!=null){
							myRecordAdapter.notifyDataSetChanged();
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								selectTimeFrameChecked(grvTimeFrame,bean.getTimeBucket());
								getFocus(etSBPValue);
								//显示输入法
								showInputMethod(etSBPValue);
							}
						}, 100);
					}else{
						hiddeWindowInputMethod();
					}
				}
			});
			
			// When the page is opened in add mode, the panel starts open with the arrow rotated
			// and the keyboard on the systolic field. The bucket text is not stripped of ".0"
			// here, so a value like "2.0" fails to parse and no cell gets checked.
			if(isAddRecord){
				layoutAdd.setVisibility(View.VISIBLE);
				rotateAnimator(imgAddRecord);
				//获取焦点
				getFocus(etSBPValue);
				//显示输入法
				showInputMethod(etSBPValue);
				//选中当前时段
				try {
					timeFrameAdapter.checkItem2Int(Integer.parseInt(mainRecordBean.getTimeBucket()));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}else{
				layoutAdd.setVisibility(View.GONE);
			}
			
			//初始化家庭成员
			View familyMemberView = header.findViewById(R.id.layout_family_member);
			final TextView tvFamilyMember = (TextView) header.findViewById(R.id.tv_right);
			// The label is chosen from the header bean's account, which was set to mUserId above.
			String curFamilyMember = getCurrentFamilyMember(mListFamily,bean.getTempAccountId());
			tvFamilyMember.setText(curFamilyMember);
			familys = getFamilyMembers(mListFamily);
			final MySelectDialog famliySelectDialog = new MySelectDialog(this);
			familyMemberView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens with the entry that matches the current label preselected,
					// found through getArrayIndex on the label text.
					if(familys==null||familys.length==0){
						showToast(R.string.loading_family_member);//正在加载家庭成员数据，请稍等...
						loadFamilyData();
					}else{
						//隐藏输入法
						hiddeWindowInputMethod();
						famliySelectDialog.showSelectDialog(R.id.tv_family_member_value, familys,
								getArrayIndex(familys, tvFamilyMember.getText().toString().trim()),
								getString(R.string.select_family_member));//请选择家庭成员
					}
					
				}
			});
			
			//设置选中监听器
			famliySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
				@Override
				public void onSelected(int viewId, String selectedStr, int index) {
					// The "add family member" entry opens FamilyModify. Any other choice uses
					// index directly on mListFamily, which assumes familys lists the members in
					// the same order as mListFamily.
					if(selectedStr.equals(getString(R.string.text_add_family_member))){//添加家庭成员
						startActivity(new Intent(getApplicationContext(),FamilyModify.class));
					}else{
						MyFamilyValueBean familyBean = mListFamily.get(index);
						String tempAccountId = familyBean.getId();
						bean.setTempAccountId(tempAccountId);
						tvFamilyMember.setText(selectedStr);
					}
				}
			});
			
			//初始化保存按钮监听器
			Button btnSave = (Button) header.findViewById(R.id.btn_save);
			// The trimmed texts are stored in the bean before any check. All three must be
			// non-empty, and none may contain ".".
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String DBPValue = etDBPValue.getText().toString().trim();
					String heartRateValue = etHeartRateValue.getText().toString().trim();
					String SBPValue = etSBPValue.getText().toString().trim();
					bean.setDbp(DBPValue);
					bean.setSbp(SBPValue);
					bean.setHr(heartRateValue);
					changeViewFocus(mChangeStrLength, etSBPValue,etDBPValue,etHeartRateValue);
					
					//输入的内容不可以为空
					if(!DBPValue.equals("")&&!SBPValue.equals("")&&!heartRateValue.equals("")){
						
						if(bean.getDbp().contains(".")||bean.getSbp().contains(".")||bean.getHr().contains(".")){
							showToast("舒张压，收缩压或者心率必须是整数哦~");
						}else{
							
							//以下统一规定：舒张压<=收缩压，正常范围30~300
							int dbpValue = 0;
							int sbpValue = 0;
							int hr = 0;
							try{
								dbpValue = Integer.parseInt(bean.getDbp());
								sbpValue = Integer.parseInt(bean.getSbp());
								hr = Integer.parseInt(bean.getHr());
							}catch(NumberFormatException numExp){
								numExp.printStackTrace();
							}
							
							// The checks run in order and only the first failure is reported. For
							// example, dbp=130 and sbp=120 shows the diastolic > systolic message,
							// while 80/120/75 passes all of them. Heart rate has only an upper
							// bound, so 0 is accepted.
							if(dbpValue>sbpValue){
								showToast("舒张压不能大于收缩压");
							}else if(dbpValue<30||sbpValue<30){
								showToast("舒张压或者收缩压不能小于30哦~");
							}else if(dbpValue>300||sbpValue>300){
								showToast("舒张压或者收缩压不能大于300哦~");
							}else if(hr>300){
								showToast("心率值不能大于300哦~");
							}else{
								// The parsed ints are written back, which normalizes text such as
								// "080" to "80" before sending.
								bean.setDbp(dbpValue+"");
								bean.setHr(hr+"");
								bean.setSbp(sbpValue+"");
								
								// The copy carries the values, bucket, account, date and id. It is
								// the object that requestAddRecord updates and that addRecord
								// inserts into the list.
								final BloodPressureRecord40Bean cyBean = new BloodPressureRecord40Bean();
								cyBean.setDbp(bean.getDbp());
								cyBean.setHr(bean.getHr());
								cyBean.setRecordDate(bean.getRecordDate());
								cyBean.setRecordId(bean.getRecordId());
								cyBean.setSbp(bean.getSbp());
								cyBean.setTimeBucket(bean.getTimeBucket());
								cyBean.setTempAccountId(bean.getTempAccountId());
								
								//添加记录
								requestAddRecord(cyBean,layoutAdd,imgAddRecord,true);
							}
						}
					}else{
						//提示缺少的血压参数信息
						showToast(R.string.empty_info_blood_pressure);
					}
				}
			});
		}
	}
	
	
	
	/**
	 * 隐藏其他条目页的所有左滑页面
	 * @param selectBean
	 * @param listBean
	 * @param contain 是否同时隐藏头部的录入框
	 */
	private void hiddeOtherItem(BloodPressureRecord40Bean selectBean,
			List<com.brinoto.member.bean.BloodPressureRecord40Bean> listBean,boolean contain) {
		// Clears the panel, animation and arrow flags on every bean except selectBean; the
		// comparison is by reference, and a null selectBean clears them all. It does not refresh
		// the adapter, so callers call notifyDataSetChanged themselves.
		if(listBean!=null){
			for (BloodPressureRecord40Bean bean : listBean) {
				if(bean!=selectBean){
					bean.setShowChangeView(false);
					bean.setUseAnimation(false);
					bean.setRightArrowRoate(false);
				}
			}
			
			// When contain is true, the header entry panel is also closed, its arrow animation
			// cleared and the keyboard hidden.
			if(contain){
				//隐藏头部录入框
				View layoutAdd = mHeader.findViewById(R.id.layout_add);
				View imgAddRecord = mHeader.findViewById(R.id.record_add_img);
				imgAddRecord.clearAnimation();
				layoutAdd.setVisibility(View.GONE);
				hiddeWindowInputMethod();
			}
		}
	}

	
	/**
	 * 初始化记录列表数据
	 */
	private void initRecordData() {
	}
	
	
	/**
	 * 添加记录
	 * @param bean
	 */
	private void addRecord(List<BloodPressureRecord40Bean> list, BloodPressureRecord40Bean bean) {
		// Inserting at index 0 puts the newest record first; null arguments are ignored.
		if(bean!=null&&list!=null){
			//添加到条目集合中，当前添加的要在首位
			list.add(0, bean);
			if(myRecordAdapter!=null){
				myRecordAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * 修改记录
	 * @param bean
	 */
	private void changeRecord(BloodPressureRecord40Bean bean) {
		// Collapses the row with useAnimation set, so the next getView plays the hide animation
		// once and then clears the flag.
		if(bean!=null){
			bean.setRightArrowRoate(false);
			bean.setShowChangeView(false);
			bean.setUseAnimation(true);
			if(myRecordAdapter!=null){
				myRecordAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * 删除记录
	 * @param bean
	 */
	private void deleteRecord(final List<BloodPressureRecord40Bean> list, 
			final BloodPressureRecord40Bean bean) {
		// The panel is hidden with animation right away. The bean is removed from the captured
		// list 400 ms later, and a second refresh follows.
		if(bean!=null&&list!=null){
			bean.setShowChangeView(false);
			bean.setUseAnimation(true);
			if(myRecordAdapter!=null){
				myRecordAdapter.notifyDataSetChanged();
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					list.remove(bean);
					if(myRecordAdapter!=null){
						myRecordAdapter.notifyDataSetChanged();
					}
				}
			}, 400);
		}
	}
	

	/**
	 * No view ids are handled here, so every click goes to the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * 设置多个文本颜色相同的颜色
	 * @param color
	 * @param textViews
	 */
	private void setTextViewsColor(int color, TextView... textViews) {
		for (TextView tv : textViews) {
			tv.setTextColor(color);
		}
	}
	
	
	/**
	 * 解析出添加血压返回的数据
	 * @param response
	 * @return
	 */
	private BloodPressureRecord40Bean parseAddRecordBean(String response) {
		// Returns null for an empty response, for a state other than "0000" (after showing the
		// server's message, or a default one when it is empty), and for any parsing exception. The
		// text is URL-decoded first, so a "+" becomes a space. If decoding fails, the raw text is
		// parsed instead.
		BloodPressureRecord40Bean bean = null;
		if(TextUtils.isEmpty(response)){
			return bean;
		}
		//进行解码,防止中文乱码
		try {
			response = URLDecoder.decode(response,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mySystemOut("添加血压记录返回结果-->" + response);

		ResMsgNew rm = null;
		try {
			Gson gson = new Gson();
			rm = gson.fromJson(response, ResMsgNew.class);
			if(rm!=null&&rm.getHead()!=null){
				if(rm.getHead().getState().equals("0000")){
					if(rm.getBody()!=null){
						// The body is serialized back to JSON and parsed again, which turns Gson's
						// untyped body object into a BloodPressureRecord40Bean.
						bean = gson.fromJson(gson.toJson(rm.getBody()),BloodPressureRecord40Bean.class);
					}
				}else{
					String msg = rm.getHead().getMsg();
					if(!TextUtils.isEmpty(msg)){
						showToast(msg);
					}else{
						showToast(getString(R.string.fail_add_record));
					}
				}
			}
		} catch (Exception exp) {
			showToast(getString(R.string.fail_add_record));
			exp.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * 请求添加血压记录
	 * @param bean 
	 * @param isAdd 区分添加与修改，false代表修改；true代表添加
	 */
	private void requestAddRecord(final BloodPressureRecord40Bean bean,final View layoutAdd,
			final View imgAddRecord,final boolean isAdd) {
		// A progress dialog is shown and then dismissed by either callback. If parseAddRecordBean
		// returns null, nothing else changes and the toast comes from that method.
		if(bean!=null){
			try{
				initDailog(getString(R.string.adding_record));
				StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/record/addRecord",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								//解析结果
								BloodPressureRecord40Bean parseBean = parseAddRecordBean(response);
								if(parseBean!=null){
									// The server's execution time becomes the record date. The
									// server "id" is preferred over "recordId" as the record id,
									// and when both are empty the bean keeps the id it had.
									bean.setRecordDate(parseBean.getExecutionTime()+"");//得到后台返回的记录时间
									
									String id = parseBean.getId();
									String recordId = parseBean.getRecordId();
									if(!TextUtils.isEmpty(id)){
										bean.setRecordId(id);
									}else if(!TextUtils.isEmpty(recordId)){
										bean.setRecordId(recordId);
									}
									
									bean.setTimeBucket(parseBean.getTimeBucket());
									bean.setIsRandom(parseBean.getIsRandom());
									bean.setWarning(parseBean.getWarning());
									bean.setUser_no(bean.getUser_no());
									// For an add, the header panel is closed, its arrow rotated
									// back, and the bean prepended to the list. For an edit, the
									// row is collapsed in place through changeRecord.
									if(isAdd){
										//控制隐藏头部添加录入列表
										controlAddRecord(layoutAdd,null);
										//旋转添加箭头
										rotateAnimator(imgAddRecord);
										//添加本次记录到列表上
										addRecord(mListBloodPressureRecord,bean);
										showToast(R.string.add_record_success);//添加记录成功
									}else{
										changeRecord(bean);
										showToast(R.string.change_record_success);//修改记录成功
									}
								}
							}
						}, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast(R.string.fail_add);//添加失败，请稍后再试...
							}
						}
				){
					@Override
					protected String getParamsNew() throws AuthFailureError {
						// The LinkedHashMap keeps insertion order, so createParam sees the
						// parameters in the order they are put here.
						Map<String, String> params = new LinkedHashMap<String, String>(5);
						params.put("accountId", bean.getTempAccountId());
						// Only an edit sends recordId, and it is taken from the edited bean.
						if(!isAdd){
							params.put("recordId", bean.getRecordId());
						}
						// The date comes from mainRecordBean and falls back to getNowDate when it
						// is null. recordType "3" is the same type the load request asks for.
						String recordDate = null;
						if(mainRecordBean == null){
							recordDate = getNowDate();
						}else{
							recordDate = mainRecordBean.getRecordDate();
						}
						params.put("recordDate", recordDate);
						params.put("recordType","3");
						params.put("timeBucket", bean.getTimeBucket()+"");
						// The three values go in as strings inside a JSON object, e.g.
						// {"dbp":"80","sbp":"120","hr":"70"}. That object's bytes are
						// Base64-encoded with flag 0 and sent as "content".
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("dbp", bean.getDbp());
							jsonObj.put("sbp", bean.getSbp());
							jsonObj.put("hr", bean.getHr());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String jsonValue = jsonObj.toString();
						String base64Str = Base64.encodeToString(jsonValue.getBytes(),0);
						params.put("content",base64Str);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(request);
				
			}catch(Exception e){
				showToast(R.string.exp_add);
				System.out.println("添加血糖记录出现异常！！！");
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 请求删除记录
	 * @param bean
	 */
	private void requestDeleteRecord(final BloodPressureRecord40Bean bean) {
		// On state "0000", the bean is removed from the list through List.remove, which uses
		// equals, and the list is refreshed. Other states show a failure toast, and parse
		// exceptions are only printed. The dialog is dismissed after the try block on every
		// response.
		if(bean!=null){
			try{
				initDailog(getString(R.string.deleteing));
				StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/record/deleteRecord",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									String s = response;
									s = URLDecoder.decode(s,"utf-8");
									Gson gson = new Gson();
									ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
									if(rm!=null&&rm.getHead()!=null){
										if(rm.getHead().getState().equals("0000")){
											mListBloodPressureRecord.remove(bean);
											if(myRecordAdapter!=null){
												myRecordAdapter.notifyDataSetChanged();
											}
											showToast(R.string.success_delete);//删除成功
										}else{
											showToast(R.string.fail_delete);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dismissDialog();
							}
						}, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast(R.string.fail_delete);
							}
						}
				){
					@Override
					protected String getParamsNew() throws AuthFailureError {
						dismissDialog();
						// The account sent is mUserId, not the row bean's tempAccountId.
						Map<String, String> params = new LinkedHashMap<String, String>(2);
						params.put("accountId", mUserId);
						params.put("recordId", bean.getRecordId());
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(request);
			}catch(Exception e){
				dismissDialog();
				showToast(R.string.exp_delete);
				System.out.println("删除血压记录出现异常！！！");
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 加载记录列表
	 */
	private void requestLoadRecordList() {
		// Posts the account, record type "3", and the raw bucket and date strings from
		// mainRecordBean. The reply is passed to parseRecordList; a network error dismisses the
		// dialog and shows a toast.
		try{
			initDailog(getResString(R.string.loadding));
			StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/record/detail",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							parseRecordList(response);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败,请检查网络连接!");
						}
					}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					String recordDate = mainRecordBean.getRecordDate();
					Map<String, String> params = new LinkedHashMap<String, String>(4);
					params.put("accountId", mUserId);
					params.put("recordType", "3");
					params.put("timeBucket", mainRecordBean.getTimeBucket());
					params.put("recordDate",recordDate);
					return StringZipRequest.createParam(params);
				}
			};
			
			mQueue.add(request);
		}catch(Exception e){
			System.out.println("添加血糖记录出现异常！！！");
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 解析记录列表
	 * @param response
	 */
	private void parseRecordList(String response) {
		// An empty response, a missing head or a missing body returns silently. A state other than
		// "0000" shows a failure toast only when the body is present.
		if(TextUtils.isEmpty(response)){
			return;
		}
		//进行解码,防止中文乱码
		try {
			response = URLDecoder.decode(response,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		mySystemOut("获取血压记录列表-->" + response);

		ResMsgNew rm = null;
		try {
			Gson gson = new Gson();
			rm = gson.fromJson(response, ResMsgNew.class);
			if(rm!=null&&rm.getHead()!=null){
				if(rm.getBody()!=null){
					String state = rm.getHead().getState();
					if(state.equals("0000")){
						//解析到记录列表
						ParseBloodPressureRecord40Bean parseBean = gson.fromJson(gson.toJson(rm.getBody()),ParseBloodPressureRecord40Bean.class);
						if(parseBean!=null){
							// The list is replaced only when items is non-null, so a reply without
							// items leaves the current rows in place.
							List<BloodPressureRecord40Bean> tempList = parseBean.getItems();
							if(tempList!=null){
								mListBloodPressureRecord.clear();
								mListBloodPressureRecord.addAll(tempList);
								if(myRecordAdapter!=null){
									myRecordAdapter.notifyDataSetChanged();
								}
							}
						}
					}else {
						showToast(R.string.fail_load);//加载记录失败
					}
				}
			}
		} catch (Exception exp) {
			showToast(R.string.exp_load);
			System.out.println("解析血压列表数据异常！！！");
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Members are loaded on every resume, so members added in FamilyModify are picked up when this
	 * page returns to the foreground. The result arrives through the listener set in initListener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//加载家庭成员
		loadFamilyData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	/**
	 * Binds one record per row. The ListView header is added separately and is not counted in
	 * getCount. getItem returns null, and the item id is the position.
	 */
	private class MyRecordAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mListBloodPressureRecord.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Missing values are filled in during binding: a null account becomes mUserId, and a
			// bucket of 0 becomes mainRecordBean's bucket. That text is not stripped of ".0", so
			// "2.0" fails to parse and the bucket stays 0.
			final BloodPressureRecord40Bean bean = mListBloodPressureRecord.get(position);
			if(bean.getTempAccountId()==null){
				bean.setTempAccountId(mUserId);//初始化账号
			}
			String timeBucket = mainRecordBean.getTimeBucket().trim();
			if(bean.getTimeBucket()==0){
				try{
					bean.setTimeBucket(Integer.parseInt(timeBucket));
				}catch(NumberFormatException numExp){
					System.out.println("血糖页，时间段数字格式化异常！！！");
					numExp.printStackTrace();
				}
			}
			
			if (convertView == null) {
				convertView = View.inflate(
						getApplicationContext(),
						R.layout.item_blood_pressure_record, null);
			}

			final TextView tvAddTime = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_add_time);

			final TextView tvDBP = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_DBP_value);

			final TextView tvSBP = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_SBP_value);
			
			final TextView tvBpm = (TextView) ViewHolderQGZ.getItem(
					convertView, R.id.tv_bpm_value);

			
			final EditText etDBP = (EditText) ViewHolderQGZ.getItem(
					convertView, R.id.et_DBP_value_change);

			final EditText etSBP = (EditText) ViewHolderQGZ.getItem(
					convertView, R.id.et_SBP_value_change);
			
			final EditText etBpm = (EditText) ViewHolderQGZ.getItem(
					convertView, R.id.et_heart_rate_value_change);
			
			ImageView imgGlucometer = (ImageView) ViewHolderQGZ.getItem(
					convertView, R.id.img_glucometer);
			// A device value of "1" (after removing ".0") shows the meter icon and disables the
			// three edit fields; any other value hides the icon and enables them.
			String device = bean.getDevice().trim().replace(".0", "");
			if(device.equals("1")){
				imgGlucometer.setVisibility(View.VISIBLE);
				setEditTextsEnable(false, etBpm,etDBP,etSBP);
			}else{
				imgGlucometer.setVisibility(View.INVISIBLE);
				setEditTextsEnable(true,etBpm,etDBP,etSBP);
			}
			
			
			
			View divier = ViewHolderQGZ.getItem(
					convertView, R.id.v_divier);
			
			View divier2 = ViewHolderQGZ.getItem(
					convertView, R.id.v_divier2);
			
			//截取日期
			String recordDateStr = bean.getRecordDate();
			// Dates longer than 10 characters keep their first 10, and the shortened value is
			// written back, so later bindings do not cut it again. For example, a 13-character
			// value keeps its first 10 characters and is then parsed as a long for the HH:mm
			// label. If that parse fails, tvAddTime keeps its previous text.
			if(recordDateStr!=null){
				try{
					if(recordDateStr.length()>10){
						recordDateStr = recordDateStr.substring(0, 10);
						bean.setRecordDate(recordDateStr);
					}
				}catch(Exception exp){
					System.out.println("截取recordDate长度下标越界，或者格式化类型异常！！！");
					exp.printStackTrace();
				}
			}
			
			try {
				String time = date10ToString(Long.parseLong(bean.getRecordDate()),"HH:mm");
				tvAddTime.setText(time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Index 0 colors the systolic views and index 1 the diastolic ones; heart rate is not
			// recolored here.
			int[] waringColors = getWarningTextColorBloodPressure(bean
					.getWarning());

			
			tvDBP.setText(bean.getDbp());
			tvSBP.setText(bean.getSbp());
			tvBpm.setText(bean.getHr());
			
			etDBP.setText(bean.getDbp());
			etSBP.setText(bean.getSbp());
			etBpm.setText(bean.getHr());
			
			tvSBP.setTextColor(waringColors[0]);
			tvDBP.setTextColor(waringColors[1]);
			
			
			etSBP.setTextColor(waringColors[0]);
			etDBP.setTextColor(waringColors[1]);
			
			List<String> listTimeFrameData = getTimeFrameData();
			
			// A new time-bucket adapter and listener are created on every binding. They write to
			// this row's bean, with 0 when a cell is unchecked.
			final TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);
			final GridView grvTimeFrame = (GridView) ViewHolderQGZ.getItem(
					convertView, R.id.grv_time_frame);
			grvTimeFrame.setAdapter(timeFrameAdapter);
			timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,String text) {
					if(isChecked){
						//正确滚动gridview
						controlChecked(grvTimeFrame,buttonView);
						int timeBucket = getTimeFrameMap().get(text);
						bean.setTimeBucket(timeBucket);
					}else{
						bean.setTimeBucket(0);
					}
				}
			});
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//选中上次选中的项
					selectTimeFrameChecked(grvTimeFrame,bean.getTimeBucket());
				}
			}, 100);
			
			//初始化家庭成员
			View familyMemberView = ViewHolderQGZ.getItem(convertView,R.id.layout_family_member);
			final TextView tvFamilyMember = (TextView) ViewHolderQGZ.getItem(convertView,R.id.tv_right);
			// The label defaults to mCurrentFamilyMember and is replaced by the member that
			// getFamilyValueBean2User_no finds for the record's user_no, when there is one.
			tvFamilyMember.setText(mCurrentFamilyMember);
			String userNo = bean.getUser_no();
			if(!TextUtils.isEmpty(userNo)){
				MyFamilyValueBean fyVbean = getFamilyValueBean2User_no(mListFamily,userNo);
				if(fyVbean!=null){
					tvFamilyMember.setText(fyVbean.getNickName());
				}
			}
			
			// The dialog items are a snapshot taken at bind time. The emptiness check in the click
			// handler reads the activity-wide familys field instead.
			final String familyArray[] = getFamilyMembers(mListFamily);
			final MySelectDialog famliySelectDialog = new MySelectDialog(BloodPressureActivity40.this);
			familyMemberView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(familys==null||familys.length==0){
						showToast(R.string.loading_family_member);//正在加载家庭成员数据，请稍等...
						loadFamilyData();
					}else{
						famliySelectDialog.showSelectDialog(R.id.tv_family_member_value, familyArray
								,getArrayIndex(familyArray, tvFamilyMember.getText().toString().trim()),
								getString(R.string.select_family_member));//请选择家庭成员
					}
				}
			});
			
			//设置选中监听器
			famliySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
				@Override
				public void onSelected(int viewId, String selectedStr, int index) {
					if(selectedStr.equals(getString(R.string.text_add_family_member))){//添加家庭成员
						startActivity(new Intent(getApplicationContext(),FamilyModify.class));
					}else{
						// index is applied directly to mListFamily, so it assumes the snapshot
						// lists members in mListFamily's order.
						MyFamilyValueBean familyBean = mListFamily.get(index);
						String tempAccountId = familyBean.getId();
						bean.setTempAccountId(tempAccountId);
						tvFamilyMember.setText(selectedStr);
					}
				}
			});
			
			Button btnDelete = (Button) ViewHolderQGZ.getItem(
					convertView, R.id.btn_delete);

			Button btnSave = (Button) ViewHolderQGZ.getItem(convertView,
					R.id.btn_save);
			
			
			// The delete request is sent straight away, with no confirmation step.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDeleteRecord(bean);
				}
			});
			
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same checks as the header save, but the row bean is updated before
					// validation. Rejected values therefore stay in the bean and show on the next
					// binding. A valid edit is sent with isAdd false and no header views.
					String DBPValue = etDBP.getText().toString().trim();
					String heartRateValue = etBpm.getText().toString().trim();
					String SBPValue = etSBP.getText().toString().trim();
					
					//输入的内容不可以为空
					if(!DBPValue.equals("")&&!SBPValue.equals("")&&!heartRateValue.equals("")){
						
						bean.setDbp(DBPValue);
						bean.setHr(heartRateValue);
						bean.setSbp(SBPValue);
						
						
						if(bean.getDbp().contains(".")||bean.getSbp().contains(".")||bean.getHr().contains(".")){
							showToast("舒张压，收缩压或者心率必须是整数哦~");
						}else{
							//以下统一规定：舒张压<=收缩压，正常范围30~300
							int dbpValue = 0;
							int sbpValue = 0;
							int hr = 0;
							try{
								dbpValue = Integer.parseInt(bean.getDbp());
								sbpValue = Integer.parseInt(bean.getSbp());
								hr = Integer.parseInt(bean.getHr());
							}catch(NumberFormatException numExp){
								numExp.printStackTrace();
							}
							
							if(dbpValue>sbpValue){
								showToast("舒张压不能大于收缩压");
							}else if(dbpValue<30||sbpValue<30){
								showToast("舒张压或者收缩压不能小于30哦~");
							}else if(dbpValue>300||sbpValue>300){
								showToast("舒张压或者收缩压不能大于300哦~");
							}else if(hr>300){
								showToast("心率值不能大于300哦~");
							}else{
								bean.setDbp(dbpValue+"");
								bean.setSbp(sbpValue+"");
								bean.setHr(hr+"");
								requestAddRecord(bean,null,null,false);
							}
						}
					}else{
						//提示缺少的血压参数信息
						showToast(R.string.empty_info_blood_pressure);
					}
				}
			});
			
			
			// Visibility follows showChangeView. When useAnimation is set, the show or hide
			// animation plays, and the flag is then cleared so the animation runs for this one
			// binding only.
			ViewGroup layoutChange = (ViewGroup) ViewHolderQGZ.getItem(convertView,R.id.layout_change);
			if(bean.isShowChangeView()){//如果显示改变,就直接显示出来
				layoutChange.setVisibility(View.VISIBLE);
				if(bean.isUseAnimation()){
					//显示动画
					showAnimation(layoutChange,convertView);
				}
			}else{//否则，则考虑是否使用隐藏动画
				if(bean.isUseAnimation()){
					hiddeAnimation(layoutChange,convertView);
				}else{
					layoutChange.setVisibility(View.GONE);
				}
			}
			bean.setUseAnimation(false);
			
			final ImageView imgArrowRight = (ImageView) ViewHolderQGZ.getItem(convertView, R.id.img_arrow_right);
			final int finalPosition = position;
			// The arrow is drawn at 90 degrees for an open panel and at 0 for a closed one.
			if(bean.isRightArrowRoate()){
				//90度
				rotateAnimator(imgArrowRight,0,90,300);
			}else{
				//0度
				rotateAnimator(imgArrowRight, 0, 0, 0);
			}
			View itemClick = ViewHolderQGZ.getItem(convertView, R.id.item_click);
			itemClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// VISIBLE closes the panel and GONE opens it; INVISIBLE does nothing. Opening
					// collapses every other row and the header, refreshes the list, scrolls to
					// this position after 300 ms, and reselects the bucket after 100 ms, using
					// mainRecordBean's bucket when the row's bucket is 0.
					int visibility = layoutChange.getVisibility();
					if(visibility == View.VISIBLE){//如果变更菜单可见,则隐藏
						rotateAnimator(imgArrowRight,90,0,300);//右侧箭头旋转
						bean.setRightArrowRoate(false);
						hiddeAnimation(layoutChange, null);
						bean.setShowChangeView(false);
					}else if(visibility == View.GONE){//如果不可见，则显示
						rotateAnimator(imgArrowRight,0,90,300);//右侧箭头旋转
						bean.setRightArrowRoate(true);
						layoutChange.setVisibility(View.VISIBLE);
						//动画
						showAnimation(layoutChange,null);
						bean.setShowChangeView(true);
						//隐藏其他条目的左滑页面
						hiddeOtherItem(bean, mListBloodPressureRecord,true);
						//刷新适配器
						notifyDataSetChanged();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mLv.setSelection(finalPosition);
							}
						}, 300);
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int tempTimeBucket = bean.getTimeBucket();
								if(tempTimeBucket==0&&mainRecordBean!=null){
									try{
										tempTimeBucket = Integer.parseInt(mainRecordBean.getTimeBucket().trim().replace(".0", ""));
									}catch(NumberFormatException numExp){
										numExp.printStackTrace();
									}
								}
								selectTimeFrameChecked(grvTimeFrame,tempTimeBucket);
							}
						}, 100);
					}
				}
			});
			
			// Visibility is set again from the flag after the animation calls above, so the final
			// state always matches showChangeView.
			if(bean.isShowChangeView()){
				layoutChange.setVisibility(View.VISIBLE);
			}else{
				layoutChange.setVisibility(View.GONE);
			}
			
			// Every row except the last shows divier; the last row shows divier2 instead.
			if(position<mListBloodPressureRecord.size()-1){
				divier.setVisibility(View.VISIBLE);
				divier2.setVisibility(View.GONE);
			}else{
				divier.setVisibility(View.GONE);
				divier2.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Left empty; this page has no calendar to load.
	 */
	@Override
	public void loadCalendar() {
		
	}
}
