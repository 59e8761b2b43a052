/*
 * Lets the user build a list of diseases for one of three record kinds, chosen by the comeType
 * extra, and saves it to the server as one comma-joined string. An existing value from the name
 * extra is split into entries by getStrData. Entries are then added by typing or by picking from a
 * bottom choice dialog, removed by long press, and shown through MyAdapter, all backed by the
 * shared mdata list. A custom disease can come back through the static StrData, which onResume
 * consumes. Saving joins mdata, copies the string into static fields of FamilyModify and
 * NewAccountActivity, posts it with Volley, and finishes on server state 0000.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.PastHistoryBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.FamilyListview;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyhistoryActivity extends BaseActivity {
    /**
     * The comeType values decide three things: the option array, the request parameter name and
     * the NewAccountActivity.corrent code. An empty comeType is handled like PAST_DISEASE.
     */
    public static final String BIND = "bind";
	public static final String HISTORY_DISEASE = "history_disease";
	public static final String PAST_DISEASE = "past_disease";
	private String famId;
	private FamilyListview listview;
	private Button btn_save;
	private ScrollView scro;
	
	private String[] historyStr = new String[] { "高血压", "糖尿病", "高血脂", "心脏病" };
	private String[] deseaStr = new String[] { "高血压", "高血脂", "心脏病", "无" };
	private String[] bindStr = new String[] { "神经病变", "糖尿病足", "糖尿病肾病", "视网膜病变", "心血管疾病", "无" };
	private String[] deseaStrId = new String[] { "FH00001", "FH00002","FH00003","FH00004","FH00005","FH00006","FH00007" };
	
	private TextView editContent;
	private ImageView imgclean;
	private MyAdapter adpter;
	/**
	 * Stays null until the first add or until getStrData runs. Every reader treats null as an
	 * empty list.
	 */
	private List<PastHistoryBean> mdata;
	
	private RequestQueue mQueue;
	/**
	 * The previously saved comma-separated value. It seeds the list in getStrData and is the
	 * preselection hint when the edit field is tapped.
	 */
	private String oldData;
	private ImageView ivadd;
	private String comeType;



	/**
	 * Reads the extras and wires the add, save, field-tap and long-press handlers. The list is
	 * filled from oldData only when that value is non-empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familymembersfamilyhistory);
		Intent intent=getIntent();
		famId=intent.getStringExtra("comId");
		oldData=intent.getStringExtra("name");
		if(Util.checkEmpty(intent.getStringExtra("title"))){
			initTitleBar(intent.getStringExtra("title"), "92");	
		}
		comeType=intent.getStringExtra("comeType");
		// StrData is static and outlives earlier screens, so it is cleared before the first
		// onResume to stop a stale custom disease being added.
		StrData=null;
		listview = (FamilyListview) findViewById(R.id.listview);
		scro = (ScrollView) this.findViewById(R.id.sco);
		btn_save = (Button) findViewById(R.id.btn_save);
		scro.smoothScrollTo(0, 0);
		editContent = (TextView) findViewById(R.id.edit_content);
		imgclean = (ImageView) findViewById(R.id.ivClear);
		mQueue = Volley.newRequestQueue(this);	
		btnRight.setText("添加");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			String ed1 = editContent.getText().toString().trim();
				// Once any entry contains the "none" resource text, nothing more may be added.
				if(mdata!=null){
					for (PastHistoryBean bean : mdata) {
					if (bean.getDisease().contains(getString(R.string.text_no)) ) {
						Toast.makeText(getApplicationContext(),getString(R.string.msg_no_add_disease_history), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				}
				if(Util.checkEmpty(ed1)){
					PastHistoryBean pastbean = new PastHistoryBean();
					pastbean.setDisease(ed1);
						if (mdata == null) {
							mdata = new ArrayList<PastHistoryBean>();
							
						}
						// Duplicates are found with List.contains, so detection relies on
						// PastHistoryBean equality.
						if (!mdata.contains(pastbean)) {
							mdata.add(pastbean);
							adpter.notifyDataSetChanged();
							editContent.setText("");
						} else {
						showToast("不要添加重复数据!");
					}
						// The picker reopens after both a successful add and a duplicate.
						showSelectDialogForText("无");
			}else{
				showToast("信息不能为空");
				}
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				try {
					String ed1 = editContent.getText().toString();
					// A bare "none" answer with no listed entries is sent as-is instead of going
					// through the join.
					if (ed1.trim().equals(getString(R.string.text_no)) && (mdata == null || mdata.isEmpty()) ) {
						doModInfo(getString(R.string.text_no));
					}else {
						// Text still left in the field counts as a final entry, so the user need
						// not press add before saving.
						if (Util.checkEmpty(ed1)) {
							PastHistoryBean bbb = new PastHistoryBean();
							bbb.setDisease(ed1);
							if (mdata == null) {
								mdata = new ArrayList<PastHistoryBean>();
							}
							if (!mdata.contains(bbb)) {
								mdata.add(bbb);
							}
						}
						if (mdata != null && mdata.size() >= 1) {
							StringBuffer buf = new StringBuffer();
							for (PastHistoryBean bb : mdata) {
								if (Util.checkEmpty(bb.getDisease())) {
									if (bb.isDefine()) {
										 buf.append(bb.getDisease()).append(",");
									} else {
										 buf.append(bb.getDisease()).append(",");
										
									}
								}
							}
							// Example: entries "A " and "B" build "A ,B,", which this turns into
							// "A,B,"; the trim below then gives "A,B". An empty mdata sends ""
							// instead.
							String strp = buf.toString().replace(" ", "").replace(",,", ",");
							if(Util.checkEmpty(strp)
									&&strp.trim().endsWith(",")){
									strp=strp.trim().substring(0,strp.length()-1);
								}
								doModInfo(strp);
						} else {
							doModInfo("");
						}
					
					}
				} catch (Exception e) {
					// Any exception while building the string ends in this prompt, and no request
					// is sent.
					showToast("请添加疾病信息!");
				}

					
					
			}
		});
		editContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String oldDatas=editContent.getText().toString();
				if(!Util.checkEmpty(oldDatas)){
				}
				// Uses the same "none" guard as the add button, so the picker cannot open once
				// "none" is listed.
				if(mdata!=null){	
				for (PastHistoryBean bean : mdata) {
				if (bean.getDisease().contains(getString(R.string.text_no)) ) {
					Toast.makeText(getApplicationContext(),getString(R.string.msg_no_add_disease_history), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			}
				showSelectDialogForText(oldData);	
			}
		});
		
		adpter=new MyAdapter(this);
		listview.setAdapter(adpter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 长按删除
				showDeleteOK(position);
				return true;
			}

		});
		
		if(Util.checkEmpty(oldData)){
			getStrData();
		}

	}
	
	
	/**
	 * Picks the option array from comeType and passes a preselected index derived from oldData.
	 * Without a comeType, deseaStr is used.
	 */
	public void showSelectDialogForText(String oldData) {
		if (Util.checkEmpty(comeType)) {
			if (comeType.equals(BIND)) {
				showSelectDialog1(bindStr, getBindPosition(oldData));
			} else if(comeType.equals(HISTORY_DISEASE))
			{
				showSelectDialog1(historyStr,getHisPosition(oldData));
			}else if(comeType.equals(PAST_DISEASE)){
				showSelectDialog1(deseaStr, getPositionPast(oldData));
			}
		} else {
			showSelectDialog1(deseaStr, getPosition(oldData));
		}
		
	}
	
	
	 public void showDeleteOK(final int position) {
		 new AlertDialog.Builder(this).setTitle("温馨提示").setItems
		 (new String[]{"删除该记录"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position comes from the long-pressed row. It is removed directly from mdata,
				// and the adapter is refreshed to match.
				mdata.remove(position);
				adpter.notifyDataSetChanged();
			}
		}).create().show();
	      }
	 /**
	  * A custom disease left in the static StrData is added as a custom entry on return, once.
	  */
	 protected void onResume() {
			try {
				if(Util.checkEmpty(StrData)){
				PastHistoryBean pastbean = new PastHistoryBean();
				pastbean.setDisease(StrData);
				pastbean.setDefine(true);
				if (mdata == null) {
					mdata = new ArrayList<PastHistoryBean>();
				}
				if (!mdata.contains(pastbean)) {
					mdata.add(pastbean);
				}
				// Cleared right after it is consumed, so a later resume does not add the same
				// entry again.
				StrData = null;
				adpter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			super.onResume();

		}
	public void getStrData(){
		  try{
		// Example: with HISTORY_DISEASE and "高血压,foo", the first item exactly matches historyStr
		// and is stored from that array. "foo" matches nothing and becomes a custom entry.
		String[] ss = oldData.split("\\,");
		// When comeType matches none of the three kinds, the array stays empty, and every item
		// becomes a custom entry.
		String[] array = new String[0];
		// The option array is chosen from comeType.
		if(BIND.equals(comeType)){
			array=bindStr;
		}else if(HISTORY_DISEASE.equals(comeType)){
			array=historyStr;
		}else if(PAST_DISEASE.equals(comeType)){
			array=deseaStr;
		}
		mdata = new ArrayList<PastHistoryBean>();
		for (int i = 0; i < ss.length; i++) {
			// Empty items and items containing "记录" are dropped.
			if (Util.checkEmpty(ss[i]) && !ss[i].contains("记录")) {
				if (getIndex(array, ss[i])==-1 &&ss[i].contains("definde")) {
						PastHistoryBean bean = new PastHistoryBean();
						// The "definde" marker is removed, and the remaining text is kept as a
						// custom disease.
						bean.setDisease(ss[i].replace("definde", ""));
						bean.setDefine(true);
						mdata.add(bean);
				} else {
					PastHistoryBean bean = new PastHistoryBean();
					if (getIndex(array, ss[i])==-1) {
						bean.setDisease(ss[i]);
						bean.setDefine(true);
					} else {
						if(BIND.equals(comeType)){
							bean.setDisease(bindStr[getBindPosition(ss[i])]);
						}
						else if(HISTORY_DISEASE.equals(comeType)){
							bean.setDisease(historyStr[getHisPosition(ss[i])]);
						}else if(PAST_DISEASE.equals(comeType)){
							bean.setDisease(deseaStr[getPositionPast(ss[i])]);
						}
					}
					mdata.add(bean);
				}
			}
		}
		  }catch(Exception e){
			  
		  }
		adpter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Exact, case-sensitive linear search. Returns -1 when there is no match, including for an
	 * empty array.
	 */
	public int getIndex(String[] deases, String str) {
		for (int i = 0; i < deases.length; i++) {
			if (deases[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}
	
	

	
	
	/**
	 * The substring tests run in a fixed order and the first hit wins. The results index deseaStr.
	 * For example, "高血压,心脏病" gives 0.
	 */
	public int getPositionPast(String str) {
		return str.contains("高血压") ? 0 : (str.contains("无") ? 3
				: (str.contains("高血脂") ? 1 : (str.contains("心脏病") ? 2
						: -1)));

	}

	
	 
	/**
	 * Also a first-match-wins substring test. Returns -1 when none of the tested words occur.
	 */
	public int getPositionBind(String str) {
		return str.contains("高血压") ? 1 : (str.contains("无") ? 0 : (str
				.contains("高血脂") ? 2 : (str.contains("心脏病") ? 3
				: (str.contains("高血脂") ? 4 : -1))));

	}

	 /**
	  * The returned indices follow the order of historyStr. Returns -1 when no word matches.
	  */
	 public int getPositionHis(String str) {
		return str.contains("高血压") ? 0 : (str.contains("糖尿病") ? 1
				: (str.contains("高血脂") ? 2 : (str.contains("心脏病") ? 3
						: -1)));

	}
	
	
	 
	 
	/**
	 * 修改是否患过其他疾病
	 */
	private void doModInfo(final String strP) {
		// These static fields get the new value before the request is sent, so they hold it even
		// if the server call fails.
		FamilyModify.strFamily=strP;
		NewAccountActivity.strFamily=strP;
		if(BIND.equals(comeType)){//是否患有并发症
			NewAccountActivity.corrent=10;
		}else if(HISTORY_DISEASE.equals(comeType)){
			NewAccountActivity.corrent=9;
		}else if(PAST_DISEASE.equals(comeType) || !Util.checkEmpty(comeType)){
			NewAccountActivity.corrent=8;
		}
		
		initDailog("修改中...");
		String mUrl = Constant.URL_MAIN+ "/api/user/info/m_info_field";

		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						doWithSuc(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						showToast("修改失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params;
				// The id parameter is sent only when the edited person is not the current user,
				// which is marked by is_current_user == 1.
				if(getIntent().getIntExtra("is_current_user", 0)!=1) {
				    params = new LinkedHashMap<String, String>(2);
				    params.put("id", getIntent().getStringExtra("comId"));
				} else {
				    params = new LinkedHashMap<String, String>(1);
				}
				if(BIND.equals(comeType)){
					params.put("is_complication", strP);//是否患有并发症 
				}else if(HISTORY_DISEASE.equals(comeType)){
					params.put("familyHistory", strP);
				}else if(PAST_DISEASE.equals(comeType) || !Util.checkEmpty(comeType)){
					params.put("history", strP);
				}
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void doWithSuc(String response) {
		try {
			dismissDialog();
			// The body is URL-decoded as UTF-8 before Gson parses it into ResMsgNew.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// With no parsable head, the progress dialog is dismissed, and nothing else is shown.
			if (rm != null&&Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					showToast("恭喜,信息修改成功!");
					this.finish();
				} else {
					String str = rm.getHead().getMsg();
					// Server messages containing "异常" are replaced with a generic busy message.
					// Other messages are shown verbatim.
					if (str != null&&str.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("修改失败,请检查网络连接!");
			e.printStackTrace();
		}
	}
	
	
	
	/*
	 * 显示选中弹框
	 */
	public void showSelectDialog1(final String[] str, int currentData) {
		// currentData is the index to preselect; callers may pass -1 when oldData matches no
		// option.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(FamilyhistoryActivity.this, str,currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Gravity.BOTTOM together with this offset places the dialog along the bottom edge.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText("自定义添加");
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String strAll = dialog.getData().trim();

						// "none" is accepted only when the list is empty. Otherwise the field is
						// left unchanged, and the user is told why.
						if (strAll.equals(getString(R.string.text_no))) {
							dialog.dismiss();
							if (mdata == null || mdata.isEmpty()) {
								editContent.setText(strAll);
							} else {
								Toast.makeText(getApplicationContext(),getString(R.string.msg_no_select_no_disease_history), Toast.LENGTH_LONG).show();
							}
						} else {
							editContent.setText(strAll);
							dialog.dismiss();
						}
					}
				});
		// Tapping the title opens AccountModify for custom input. This activity picks up StrData
		// in onResume when it returns to the foreground.
		dialog.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FamilyhistoryActivity.this, AccountModify.class);
				intent.putExtra("comtag", "desease");
				startActivity(intent);
				BaseHomeActivity.onStartAnim(FamilyhistoryActivity.this);
				dialog.dismiss();
			}
		});
	}
	

	
	 /**
	  * Static, so it is shared by every instance of this activity.
	  */
	 public static String StrData=null;
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return mdata == null ? 0 : mdata.size();
		}

		/**
		 * Returns the position rather than the bean. Callers read mdata directly instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int pos, View view, ViewGroup parent) {
			ViewHolder mHolder;
			if (null == view) {
				// A new row is inflated only when there is no recycled view. Recycled rows reuse
				// the ViewHolder stored in the tag.
				view = mInflater.inflate(R.layout.activity_familyhistorylist, null);
				mHolder = new ViewHolder();

				mHolder.tvDisease = (TextView) view.findViewById(R.id.edit_content);
				

				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			// An entry with an empty disease is removed from mdata during rendering, and a refresh
			// is requested, so such entries never stay in the list.
			if(Util.checkEmpty(mdata.get(pos).getDisease())){	
			mHolder.tvDisease.setText("\t疾病:\t\t "+mdata.get(pos).getDisease());
			}
			else
			{
				mdata.remove(pos);
				adpter.notifyDataSetChanged();
			}

			return view;

		}

		private class ViewHolder {
			public TextView tvDisease;
		}

	}

	
}
