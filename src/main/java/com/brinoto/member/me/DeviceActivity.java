/*
 * Shows the signed-in user's devices in a list and lets each device be opened, added, or bound to
 * a family member. onCreate wires the list, adapter and "添加" button, creates the Volley queue, and
 * starts loadFamilyData; onResume reloads both the family list and the device list. The family
 * response fills mFamilyList, strName, mapIndex and mapId, which the adapter and the selection
 * dialog read when labelling rows and binding devices. Tapping a row's family label opens a bottom
 * picker; choosing a member posts a bind request through activeDevice, and a successful reply
 * reloads the device list through loadData.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DeviceBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.MyDeviceListBean;
import com.brinoto.member.bean.MyDeviceValueBean;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceActivity extends BaseActivity{

	/**
	 * Empty-state view. It is shown when the device list is empty or cannot be loaded, and hidden
	 * once loadData delivers at least one device.
	 */
	private RelativeLayout listEmpty;
    private LeaveMsgAdapter adapter;
    private RequestQueue mQueue;
    /**
     * Labels for the family picker, in list order. dealwithOpFamily may add a trailing "添加家庭成员"
     * entry, so its length can be one more than the number of family members.
     */
    private String[] strName;
    private MyDeviceListBean myDeviceListBean;
    private List<DeviceBean> tempInfo;
    /**家庭*/
    protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();
    
    /**
     * Maps a member's nickname to its index in strName, so the picker can preselect the member
     * already shown on a row. If two members share a nickname, the later one overwrites the
     * earlier.
     */
    private Map<String, Integer> mapIndex = new HashMap<String, Integer>();   
    /**
     * Maps a member's nickname to its id. Both binding requests use it to turn the picked label
     * into the id the server expects.
     */
    private Map<String, String> mapId = new HashMap<String, String>(); 

    private ListView mListView = null;
    /**当前页面的数据*/
    private List<MyDeviceValueBean> mList = null;
    /**
     * Family members from the last successful family-list response. The adapter matches each
     * device's device_user_id against their ids.
     */
    private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);
        initTitleBar(R.string.account_device, "80");
        
        // The right title button adds a device; its click handler, set below, opens
        // DeviceActiveActivity.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("添加");
        
        listEmpty=(RelativeLayout)findViewById(R.id.list_empty);
        mListView = (ListView) findViewById(R.id.msgList);
        /**条目点击事件*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				 //进入操作界面
                Intent intent = new Intent();
                intent.setClass(DeviceActivity.this, DeviceOperate.class);        
                // Only the part of the device id before the first '.' is passed, so "7.0" becomes
                // "7".
                intent.putExtra("modelId", mList.get(position).getDeviceId().split("\\.")[0]);
                // Every occurrence of ".0" is removed from the device number, so "12345.0" becomes
                // "12345".
                intent.putExtra("device_no", mList.get(position).getDevice_no().replace(".0", ""));
                intent.putExtra("name", "操作说明");
                startActivity(intent);
                BaseHomeActivity.onStartAnim(DeviceActivity.this);
			}
        	
		});
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returning true consumes the long press, so it triggers no further action such as
				// a context menu.
				return true;
			}
        	
        });
        // Util.px2dip converts 10 pixels for this context, and the result is used as the gap
        // between rows.
        mListView.setDividerHeight(Util.px2dip(this,10));
        adapter = new LeaveMsgAdapter(this);
        mListView.setAdapter(adapter);
        
        /**创建新的记录*/
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceActivity.this, DeviceActiveActivity.class));
                BaseHomeActivity.onStartAnim(DeviceActivity.this);
            }
        });
        
        // The queue must exist before loadFamilyData runs, because that call adds a request to
        // mQueue straight away.
        mQueue = Volley.newRequestQueue(this);
        /** 加载数据*/
        loadFamilyData();
    }

   /**删除*/
    public void showDeleteOK(final int position)
    {
        // Asks for confirmation with a single-item list. Tapping the item cancels any progress
        // dialog, then sends the delete request for the row at position.
        new AlertDialog.Builder(DeviceActivity.this).setTitle(
                "温馨提示").setItems(new String[] { "确定删除该设备"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	
                        // pDialog comes from BaseActivity and may still be null if no progress
                        // dialog has been created yet.
                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                        deleteReq(position);
                        
                    }
                }).create().show();
    }

	/**
	 * Binds mList to device_item rows and caches each row's views in a ViewHolder tag, so recycled
	 * rows skip findViewById.
	 */
	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// mList stays null until the first successful device response, so the list reports
			// zero rows until then.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MyDeviceValueBean bean = mList.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.product = (TextView) convertView.findViewById(R.id.item_product);
				holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
				holder.icon = (HealthSmartImageView) convertView.findViewById(R.id.item_pic);
				holder.family = (TextView) convertView.findViewById(R.id.item_family);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The picture is loaded at 60×60 only when Util.checkEmpty accepts its URL; otherwise
			// the row shows the loading logo as its background.
			if(Util.checkEmpty(bean.getDevice_pic())){
				holder.icon.setImageUrl(bean.getDevice_pic(), 60, 60, 0);
			}else{
				holder.icon.setBackgroundResource(R.drawable.loading_logo);
			}
			
			// INVISIBLE hides the delete icon but keeps its space in the row layout.
			holder.delete.setVisibility(View.INVISIBLE);
			holder.name.setText(bean.getDevice_name());
			holder.product.setText("设备编号:"+mList.get(position).getDevice_no());
			// The family label shows the matching member's name, or is cleared when none matches.
			MyFamilyValueBean fyBean=getFamilyBean(mFamilyList,bean.getDevice_user_id());
			if(fyBean!=null){
				holder.family.setText(fyBean.getNickName());
			}else{
				holder.family.setText("");
			}
			// The click listener is attached again on every bind, because a recycled row must act
			// on its new position and device.
			addCloic(holder,position,fyBean,bean);
			return convertView;
		}

		public class ViewHolder {
			private TextView name;
			private TextView product;
			private ImageView delete;
			private HealthSmartImageView icon;
			private TextView family;
		}
	}
	
	/**
	 * Makes a row's family label open the member picker, preselecting the member whose nickname
	 * the label currently shows.
	 */
	public void addCloic(final LeaveMsgAdapter.ViewHolder holder,final int position,final MyFamilyValueBean flyBean,final MyDeviceValueBean devBean){
		holder.family.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int place = 0;
				try {
					// A label with no entry in mapIndex, such as the empty text on an unmatched
					// row, makes the unboxing throw, so the catch falls back to index 0.
					place = mapIndex.get(holder.family.getText().toString().trim());
				} catch (Exception e) {
					place = 0;
				}
				// strName is null until a family response arrives, so the picker is blocked with a
				// toast until then.
				if (strName == null || strName.length < 1) {
					showToast("家庭成员还没有加载完毕!");
				}else {
					showSelectDialog1(strName, place, position, devBean);
				}
				
			}
		});
		
	}
	
    /**
     * Parses a ResMsg2 family list into familyList. When its state is 0, it fills strName,
     * mapIndex and mapId, but only if strName has not already been built.
     */
    class FamilyListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<FamilyEntity>>> typeToken = new TypeToken<ResMsg2<List<FamilyEntity>>>() {
				};
				ResMsg2<List<FamilyEntity>> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					familyList.clear();
					familyList.addAll(rm.getRs());
					// The guard keeps a picker list that dealwithOpFamily already built, including
					// its trailing add entry.
					if (strName == null || strName.length < 1) {
						strName = new String[familyList.size()];
					 	for (int i = 0; i < familyList.size(); i++) {
							strName[i] = familyList.get(i).getNickName();
							mapIndex.put(familyList.get(i).getNickName(), i);
							mapId.put(familyList.get(i).getNickName(), familyList.get(i).getId());
						}
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Posts a delete to /user/delMyDevice.xhtml with an empty parameter map. It removes the row
     * locally only when the reply's state is 0.
     */
    public void deleteReq(final int position)
    {
        try {
            initDailog("删除中");
            String url=Constant.URL_MAIN+"/user/delMyDevice.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            try
                            {
                                JSONObject firstEvent = new JSONObject(response);
                                int state = firstEvent.getInt("state");
                                String msg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
                                if (state == 0)
                                {
                                	// position is the index captured when the dialog opened, so
                                	// mList must not have been replaced since then for the same
                                	// device to be removed.
                                	mList.remove(position);
                                	adapter.notifyDataSetChanged();
                                	showToast("删除成功");
                                }
                                else
                                    showToast(msg);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                showToast("删除失败,请重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	dismissDialog();
                    showToast("发送失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The form body is empty, so nothing in the request names the device.
                    return new HashMap<String, String>();
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
        	dismissDialog();
            e.printStackTrace();
            showToast("注册失败，请检查网络后重试!");
        }
    }
    /**
     * 加载数据
     */
    private void loadData() {
    	// Posts an empty parameter set to the device-list endpoint; dealwithOp handles the reply.
    	// On a network error, the empty view replaces the list.
    	initDailog();
        StringZipRequest postRequest = new StringZipRequest(
                Request.Method.POST,
                Constant.URL_MAIN+"/api/user/info/device/list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       dismissDialog();
                       dealwithOp(response);
                        
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	dismissDialog();
            	listEmpty.setVisibility(View.VISIBLE);
        		mListView.setVisibility(View.GONE);
            	showToast("获取数据失败,请检查网络连接!");
            }
        }) {
            @Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(0);
				return StringZipRequest.createParam(params);
			}
        };
        mQueue.add(postRequest);
    }
   
    /**处理数据*/
    protected void dealwithOp(String response) {
       try {
		  	// The response body is URL-encoded, so it is decoded as UTF-8 before Gson parses it.
		  	String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())&& Util.checkEmpty(rm.getHead())) {
				// rm.getBody() is parsed generically, so it is turned back into JSON and parsed
				// again as MyDeviceListBean to get typed rows.
				myDeviceListBean = gson.fromJson(gson.toJson(rm.getBody()),MyDeviceListBean.class);
				if (rm.getHead().getState().equals("0000")) {
					// A missing bean or a result set of size 0 shows the empty view. A null result
					// set makes size() throw, which leads to the catch below with the same empty
					// view.
					if (myDeviceListBean == null || myDeviceListBean.getResult_set().size()<1) {
                    	listEmpty.setVisibility(View.VISIBLE);
                		mListView.setVisibility(View.GONE);
					}else {
						mList=myDeviceListBean.getResult_set();
						// Only mList keeps the rows, so the temporary bean is released.
						myDeviceListBean=null;
						adapter.notifyDataSetChanged();
                    	/**没有异常数据*/
                    	listEmpty.setVisibility(View.GONE);
                		mListView.setVisibility(View.VISIBLE);
						
					}
				}
				else {
                	// On a head state other than "0000", the empty view is shown and the server
                	// message is mapped through ErrorMessage. The list's visibility is left
                	// unchanged.
                	listEmpty.setVisibility(View.VISIBLE);
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}
		}catch (Exception e) {
        	   // Any decode, parse or null failure ends here and shows the same empty state as a
        	   // network error.
        	   listEmpty.setVisibility(View.VISIBLE);
       			mListView.setVisibility(View.GONE);
       			showToast("获取数据失败,请检查网络连接!");
		}
        
    }
    
    /**
     * Rebinds a device through /user/changeDeviceBind.xhtml using form parameters; dealth handles
     * the reply. strAll is the picked label, and position is passed on to dealth.
     */
    private void doModDevice(final MyDeviceValueBean bean, final String strAll,final int position){
    	initDailog("修改中...");
    	StringZipRequest postRequest = new StringZipRequest(
    			Request.Method.POST,
    			Constant.URL_MAIN+"/user/changeDeviceBind.xhtml",
    			new Response.Listener<String>() {
    				@Override
    				public void onResponse(String response) {
    					dealth(response,strAll,position);
    				}
    			}, new Response.ErrorListener() {
    				@Override
    				public void onErrorResponse(VolleyError error) {
    					dismissDialog();
    					showToast("修改绑定失败,请检查网络连接!");
    				}
    			}) {
    		@Override
    		protected Map<String, String> getParams() {
    			Map<String, String> params = new HashMap<String, String>();
        		// The trimmed label is looked up in mapId. An unknown label gives a null familyId,
        		// which then goes into the request as is.
        		String familyId = mapId.get(strAll.trim());
    			// userType is "0" when the picked id equals the signed-in user's own id, and "1"
    			// for any other family member.
    			if(Constant.getUserBean().getId().equals(familyId)){
    				//绑定类型:0主用户 1家庭用户
        			params.put("familyidOrUserid", familyId);
        			params.put("userType", "0");
        		}else{
        			params.put("familyidOrUserid", familyId);
        			params.put("userType", "1");
        		}
        		params.put("did", bean.getDevice_no());
    			params.put("userId", Constant.getUserBean().getId());
    			params.put("clientType", "1");
    			return params;
    		}
    	};
    	mQueue.add(postRequest);
    }
    
    
    /**
     * Handles the changeDeviceBind reply. State 0 refreshes the rows; state 1 shows the mapped
     * message, swapping any message containing "异常" for a generic busy notice. Any other state
     * shows nothing.
     */
    public void dealth(String response,final String strAll,final int position){
    	try {
    		dismissDialog();
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			if (state == 0) {
				showToast("恭喜,修改绑定成功!");
    			String selectFyId = mapId.get(strAll.trim());
    			adapter.notifyDataSetChanged();
			} else if (state == 1) {
				String msg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
				if (msg != null && msg.contains("异常")) {
					showToast("服务器繁忙，稍后再试吧!");
				} else {
					showToast(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Posts an empty parameter set to the family-list endpoint, and dealwithOpFamily handles the
     * reply. A network error only shows a toast, so the maps from any earlier load remain.
     */
    public void loadFamilyData(){
    	 try {
    		 initDailog();
             String url=Constant.URL_MAIN+"/api/user/info/family/list";
 			StringZipRequest postRequest = new StringZipRequest(
 					Request.Method.POST,
 					url,
 					new Response.Listener<String>() {
 						@Override
 						public void onResponse(String response) {
 							dismissDialog();
 							dealwithOpFamily(response);
 							
 						}
 					}, new Response.ErrorListener() {
 				@Override
 				public void onErrorResponse(VolleyError error) {
 					dismissDialog();
 					showToast("无有效网络连接,请确认后重试!");
 				}
 			}) {
 				@Override
 				protected String getParamsNew() {
 					Map<String, String> params = new LinkedHashMap<String, String>(0);
 					return StringZipRequest.createParam(params);
 				}
 			};
 			mQueue.add(postRequest);
 		} catch (Exception e) {
 			dismissDialog();
 			showToast("无有效网络连接,请确认后重试!");
 		}
     	
    }
    
    
    /**
     * Rebuilds mFamilyList and the picker data from a family-list reply. An empty result set
     * leaves all earlier family data in place.
     */
    public void dealwithOpFamily(String response){
    	try {
		  	String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())&& Util.checkEmpty(rm.getHead())) {
				MyFamilyBean myFamilyBean = gson.fromJson(gson.toJson(rm.getBody()), MyFamilyBean.class);
				// Because rm.getBody() is parsed generically, it goes through the same JSON round
				// trip as dealwithOp. Here, though, the head state is not checked.
				if(myFamilyBean.getResult_set()!=null && myFamilyBean.getResult_set().size()>=1){
					List<MyFamilyValueBean> list = myFamilyBean.getResult_set();
					if(list != null && !list.isEmpty()){
						mFamilyList.clear();
						mFamilyList.addAll(list);
						// Up to six members leave room for one extra picker entry. For example,
						// three members give strName length 4 with the add entry at index 3, while
						// seven members give length 7 and no add entry.
						if (mFamilyList.size() <= 6) {
							strName = new String[mFamilyList.size() + 1];
						} else {
							strName = new String[mFamilyList.size()];
						}
						// Both maps are cleared first, so nicknames of members removed since the
						// last load can no longer be picked.
						mapId.clear();
						mapIndex.clear();
						for (int i = 0; i < mFamilyList.size(); i++) {
							strName[i] = mFamilyList.get(i).getNickName();
							mapIndex.put(mFamilyList.get(i).getNickName(), i);
							mapId.put(mFamilyList.get(i).getNickName(), mFamilyList.get(i).getId());
						}
						// The add entry is not put into mapIndex or mapId; showSelectDialog1
						// recognises it by its text.
						if (mFamilyList.size() <= 6) {
							strName[mFamilyList.size()] = "添加家庭成员";
						}
						// Refreshing the adapter redraws the family labels, which depend on
						// mFamilyList.
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			}else{
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
    	
    }
    
    /**
     * Returns the first member whose id equals userId after the part from the first '.' onward is
     * cut off, or null if none matches. For example, a device_user_id of "15.0" matches the member
     * with id "15".
     */
    private MyFamilyValueBean getFamilyBean(List<MyFamilyValueBean> list,String userId){
    	if(list==null || userId==null){
    		return null;
    	}
    	for(MyFamilyValueBean bean : list){
    		String fyId = bean.getId();
    		try{
    			// "15.0".split gives ["15", "0"], so index 0 is "15". A userId of "." splits into
    			// an empty array, so the index throws, and the catch keeps userId unchanged.
    			userId = userId.split("\\.")[0];
    		}catch(IndexOutOfBoundsException indexOutExp){
    			System.out.println("截取userid下标越界异常！！！");
    			indexOutExp.printStackTrace();
    		}
    		if(fyId.equals(userId)){
    			return bean;
    		}
    	}
    	return null;
    }

    /**
     * Handles the device/bind reply. It follows the same decode-and-parse steps as dealwithOp and
     * reloads the device list only when the head state is "0000", so the rows show the new
     * binding.
     */
    public void dealwithChangeBind(String response ){
    	 try {
			  	String s = URLDecoder.decode(response, "UTF-8");
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
				if (rm != null && Util.checkEmpty(rm.getBody())&& Util.checkEmpty(rm.getHead())) {
					// A valid head with any state other than "0000" gives the generic failure
					// toast instead of the server's message.
					if (rm.getHead().getState().equals("0000")) {
		 					showToast("恭喜,修改绑定成功!");
		 					//重新加载数据
		 					loadData();
					}
					else {
						showToast("修改绑定绑定失败,请重试");
					}
				}else{
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				String msg = e.getMessage();
				showToast("绑定失败,请重试");
			}
    }
    
    /**
     * Binds the device to a family member by posting its number as "code" and the member id as
     * "id"; dealwithChangeBind handles the reply.
     */
    public void activeDevice(final MyDeviceValueBean bean,final String familyMemberId){
   	 try {
   		 	initDailog();
            String url=Constant.URL_MAIN+"/api/user/info/device/bind";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST,
					url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithChangeBind(response);
							
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("绑定失败，请检查网络后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					// A LinkedHashMap keeps "code" before "id" in the string that
					// StringZipRequest.createParam builds.
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("code", bean.getDevice_no());
					String string=familyMemberId;
					params.put("id", string);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("绑定失败，请检查网络后重试!");
		}
    	
    }
    
    @Override
    protected void onResume() {
    	// The device list and family list are reloaded on every resume, so they also refresh after
    	// returning from DeviceActiveActivity, DeviceOperate or FamilyModify.
    	loadFamilyData();
    	loadData();
    	super.onResume();
    	}


	/**
	 * Shows the member picker at the bottom of the screen, starting at currentData. OK either
	 * opens FamilyModify for the add entry or binds devBean to the picked member.
	 */
	public void showSelectDialog1(String[] names,int currentData,final int position,final MyDeviceValueBean devBean){
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, names,currentData);
		Window w = dialog.getWindow();
    	WindowManager.LayoutParams lp = w.getAttributes();
    	// With BOTTOM gravity, the window's y is an offset from the bottom edge. The position is
    	// applied through onWindowAttributesChanged before show.
    	lp.x = 0; 
    	lp.y = -1000; 
    	lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText("选择绑定家人");
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strAll=dialog.getData().trim();
				// Any label containing "添加", which includes the add entry from dealwithOpFamily,
				// opens FamilyModify instead of binding. When the user comes back, onResume
				// reloads the family list.
				if(strAll.contains("添加")){
					dialog.dismiss();
					startActivity(new Intent(getApplicationContext(),FamilyModify.class));
				}else{
					/**修改设备*/
					final MyDeviceValueBean bean=mList.get(position);
					  dialog.dismiss();
					  // The picked label is looked up without trimming, unlike doModDevice. A
					  // label with no entry in mapId sends a null id to activeDevice.
					  String id=mapId.get(strAll);
					  activeDevice(devBean, id);
				}
			}
	});
	}

}
