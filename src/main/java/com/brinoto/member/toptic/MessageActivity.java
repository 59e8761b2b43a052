/*
 * Opens a consult conversation, taking its ids from preferences, and loads its detail entries in
 * one POST. The response is parsed into ResMsg1 of HealthMsgDetailEntity. Both the success and
 * error listeners close the loading dialog. The class also implements the MessageListener receive
 * callback, and registerMessageReceiver can register a MessageReceiver for the pushed-message
 * action.
 */
package com.brinoto.member.toptic;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MessageAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.MessageReceiver;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements com.brinoto.member.util.MessageListener{

	private RelativeLayout listEmpty;
	
	private String doctorId;
	private String msgId;
	private List<String> data = new ArrayList<String>();
	private ListView messageView;
	private RequestQueue queue = null;
	private StringZipRequest messageRequest;
	private MessageAdapter adapter = null;
	private boolean isFirst = true;
	private int nowPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		queue = Volley.newRequestQueue(this);
		initView();
		initData();
		setData();
		initListener();
		loadData();
	}
	
	public void initView(){
		messageView = (ListView)findViewById(R.id.message_list);
		
	}
	
	public void initData(){
		// Both ids default to "" when the preference is absent; msgId is sent as mainId.
		msgId = PrefTool.getStringData("chat_info_id", "");
		doctorId = PrefTool.getStringData("chat_info_doctorid", "");
	}
	
	public void setData(){
		
	}
	
	public void initListener(){
		
	}
	
	public void loadData(){
		initDailog();
		messageRequest = new StringZipRequest(Request.Method.POST,Constant.URL_MAIN + "/doctorConsult/getDetailByCon.xhtml",
				new MessageListener(), new NetErrorListener()){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mainId", msgId);
				params.put("pageNo", "1");
				// Asks for up to 2000 entries as a single first page.
				params.put("pageSize", "2000");
				params.put("clientType", "1");
				return params;
			}
			
		};
		queue.add(messageRequest);
	}
	
	private MessageReceiver mMessageReceiver;
	public String MESSAGE_RECEIVED_ACTION = "com.brinoto.member.MESSAGE_RECEIVED_ACTION";
	
	/**
	 * The receiver is given this activity, which implements MessageListener, and its filter uses
	 * high priority on MESSAGE_RECEIVED_ACTION.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	@Override
	public void receive(String message, String extras) {
		Gson ga = new Gson();
		HealthMsgDetailEntity bean = ga.fromJson(extras, HealthMsgDetailEntity.class);
		bean.setContent(message);
		adapter.notifyDataSetChanged();
	}

	class NetErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure only closes the dialog and shows no message.
			dismissDialog();
		}
	}
	
	class MessageListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			try{
				TypeToken<ResMsg1<HealthMsgDetailEntity>> typeToken = new TypeToken<ResMsg1<HealthMsgDetailEntity>>() {};
				ResMsg1<HealthMsgDetailEntity> rm = ResultParser.parseJSON(response, typeToken);
				rm.getState();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// finally closes the dialog whether parsing succeeds or throws.
				dismissDialog();
			}
			
		}
		
	}
}
