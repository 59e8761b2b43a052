/*
 * Shows nine mood icons for an existing mood record, lets the user pick one, and posts the choice
 * back to the server as an edit. onCreate reads the record's mood code and id from the launching
 * Intent, then initView and addChild inflate the icon layout, mark the incoming mood and register
 * this activity as the click listener. onClick keeps moodFlag in step with the marked icon. The
 * save button sends a POST whose parameters are built from moodFlag and dataid, and MyListener
 * closes the screen on success or shows the server's error text.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MoodSaveDetailActivity1 extends BaseDiaryRecordActivity {

	private GridView gridView;
	private Button btn_choose_image;
	private LinearLayout diary_content;
	private ImageView smileView;
	private ImageView laughView;
	private ImageView sadView;
	private ImageView smileView1;
	private ImageView laughView1;
	private ImageView sadView1;
	private ImageView smileView2;
	private ImageView laughView2;
	private ImageView sadView2;
	private String familyid;
	/**
	 * Mood code from the Intent as a string "1" to "9"; read only by addChild to choose the icon
	 * marked at start.
	 */
	private String xinqing;
	/**
	 * Id of the record being edited, sent unchanged as the dataid parameter of the save request.
	 */
	private String dataid;
	private RequestQueue queue;
	private StringZipRequest request = null;
	/**
	 * Mood code 1 to 9 sent as feelType; starts at 1, is replaced by addChild for a known xinqing
	 * and by every icon tap.
	 */
	private int moodFlag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		queue = Volley.newRequestQueue(this);
		initTitle("心情");
		Intent in = getIntent();
		familyid = in.getStringExtra("familyId");
		in.getStringExtra("time");
		xinqing = in.getStringExtra("xinqing");
		dataid = in.getStringExtra("dataid");
		// initView must run after the extras are read because addChild branches on xinqing.
		initView();
	}

	public void initView() {
		diary_content = (LinearLayout) findViewById(R.id.diary_content);
		gridView = (GridView) findViewById(R.id.report_view);
		gridView.setVisibility(View.GONE);
		btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
		// The button's click reaches the btn_choose_image case of onClick, which sends the save
		// request.
		btn_choose_image.setOnClickListener(this);
		addChild();
	}

	private void addChild() {
		// Inflated without a parent; it only appears once added to diary_content at the end of
		// this method.
		View view = View.inflate(this, R.layout.activity_moodsave, null);
		smileView = (ImageView) view.findViewById(R.id.smile_view);
		laughView = (ImageView) view.findViewById(R.id.laugh_view);
		sadView = (ImageView) view.findViewById(R.id.sad_view);

		smileView1 = (ImageView) view.findViewById(R.id.smile_view1);
		laughView1 = (ImageView) view.findViewById(R.id.laugh_view1);
		sadView1 = (ImageView) view.findViewById(R.id.sad_view1);

		smileView2 = (ImageView) view.findViewById(R.id.smile_view2);
		laughView2 = (ImageView) view.findViewById(R.id.laugh_view2);
		sadView2 = (ImageView) view.findViewById(R.id.sad_view2);
		// Every icon gets its unselected image first, so each branch below only changes the icons
		// that differ. If xinqing is null or outside "1" to "9", no branch runs: nothing is marked
		// and moodFlag keeps its default 1.
		uncheckAll();

		// 根据传入的心情值高亮对应图标
		if ("1".equals(xinqing)) {
			// Except for "2" and "5", each branch also sets laughView1 to selected2 and smileView1
			// to selected5, the images changeMoodBg gives those two icons, then marks the chosen
			// icon with its normalN image.
			moodFlag = 1;
			smileView.setImageResource(R.drawable.normal1);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("2".equals(xinqing)) {
			moodFlag = 2;
			smileView.setImageResource(R.drawable.selected1);
			// change() shows normal2 on laughView1, the same image a tap on laugh_view1 shows.
			change();
		} else if ("3".equals(xinqing)) {
			moodFlag = 3;
			smileView.setImageResource(R.drawable.selected1);
			smileView2.setImageResource(R.drawable.normal3);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("4".equals(xinqing)) {
			moodFlag = 4;
			smileView.setImageResource(R.drawable.selected1);
			laughView.setImageResource(R.drawable.normal4);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("5".equals(xinqing)) {
			moodFlag = 5;
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.normal5);
		} else if ("6".equals(xinqing)) {
			moodFlag = 6;
			smileView.setImageResource(R.drawable.selected1);
			laughView2.setImageResource(R.drawable.normal6);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("7".equals(xinqing)) {
			moodFlag = 7;
			smileView.setImageResource(R.drawable.selected1);
			sadView.setImageResource(R.drawable.normal7);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("8".equals(xinqing)) {
			moodFlag = 8;
			smileView.setImageResource(R.drawable.selected1);
			sadView1.setImageResource(R.drawable.normal8);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		} else if ("9".equals(xinqing)) {
			moodFlag = 9;
			smileView.setImageResource(R.drawable.selected1);
			sadView2.setImageResource(R.drawable.normal9);
			laughView1.setImageResource(R.drawable.selected2);
			smileView1.setImageResource(R.drawable.selected5);
		}

		// All nine icons route to onClick, whose switch maps each view id to its mood code.
		sadView.setOnClickListener(this);
		smileView.setOnClickListener(this);
		laughView.setOnClickListener(this);

		sadView1.setOnClickListener(this);
		smileView1.setOnClickListener(this);
		laughView1.setOnClickListener(this);

		sadView2.setOnClickListener(this);
		smileView2.setOnClickListener(this);
		laughView2.setOnClickListener(this);

		diary_content.addView(view);
	}
	/**
	 * Marks the mood 2 icon (laughView1) and gives smileView1 the image changeMoodBg uses for it;
	 * called only by addChild for xinqing "2".
	 */
	public void change(){
		laughView1.setImageResource(R.drawable.normal2);
		smileView1.setImageResource(R.drawable.selected5);
	}
	/**
	 * Sets the unselected image on all nine icons; called once by addChild before the initial mood
	 * is marked.
	 */
	public void uncheckAll() {
		smileView.setImageResource(R.drawable.selected1);
		laughView.setImageResource(R.drawable.selected4);
		sadView.setImageResource(R.drawable.selected7);

		smileView1.setImageResource(R.drawable.selected2);
		laughView1.setImageResource(R.drawable.selected5);
		sadView1.setImageResource(R.drawable.selected8);

		smileView2.setImageResource(R.drawable.selected3);
		laughView2.setImageResource(R.drawable.selected6);
		sadView2.setImageResource(R.drawable.selected9);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_choose_image:
			// The dialog opened here is closed in MyListener's finally block once a successful
			// response is handled.
			initDailog("添加中");
			// POST to the monitor modify endpoint; successful responses go to MyListener and
			// failures to NetErrorListener.
			request = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + "/monitor/mod.xhtml", new MyListener(),
					new NetErrorListener(this)) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", Constant.getUserBean().getId());
					// Building the parameters also stores the user id and the user type "0" in
					// DataUtil's static fields.
					DataUtil.userId = Constant.getUserBean().getId();
					DataUtil.userType = "0";
					param.put("dataid", dataid);
					param.put("clientType", "android");

					param.put("datatype", "CD00010008");
					// monitorData is a JSON object string made from this map: descption "q",
					// feelType the mood code (e.g. "4" after tapping laugh_view) and measuretime
					// the current time in epoch milliseconds.
					Map<String, String> gsonMap = new HashMap<String, String>();
					gsonMap.put("descption", "q");
					// moodFlag is read here, so the value sent is the one held when the parameters
					// are built.
					gsonMap.put("feelType", moodFlag+"");
					gsonMap.put("measuretime", new Date().getTime() + "");
					Gson gson = new Gson();
					String gsonStr = gson.toJson(gsonMap);
					param.put("monitorData", gsonStr);
					return param;
				}
			};
			queue.add(request);
			break;

		// Each icon case sets its code, clears all icons with changeMoodBg, then marks the tapped
		// one; e.g. sad_view1 sets 8 and shows normal8. Codes: smile_view 1, laugh_view1 2,
		// smile_view2 3, laugh_view 4, smile_view1 5, laugh_view2 6, sad_view 7, sad_view1 8,
		// sad_view2 9.
		case R.id.smile_view:
			moodFlag = 1;
			changeMoodBg();
			smileView.setImageResource(R.drawable.normal1);
			
			break;
		case R.id.laugh_view:
			moodFlag = 4;
			changeMoodBg();
			laughView.setImageResource(R.drawable.normal4);
			break;
		case R.id.sad_view:
			moodFlag = 7;
			changeMoodBg();
			sadView.setImageResource(R.drawable.normal7);
			break;
		case R.id.laugh_view1:
			moodFlag = 2;
			changeMoodBg();
			laughView1.setImageResource(R.drawable.normal2);
			break;
		case R.id.smile_view1:
			moodFlag = 5;
			changeMoodBg();
			smileView1.setImageResource(R.drawable.normal5);
			break;
		case R.id.sad_view1:
			moodFlag = 8;
			changeMoodBg();
			sadView1.setImageResource(R.drawable.normal8);
			break;
		case R.id.laugh_view2:
			moodFlag = 6;
			changeMoodBg();
			laughView2.setImageResource(R.drawable.normal6);
			break;
		case R.id.sad_view2:
			moodFlag = 9;
			changeMoodBg();
			sadView2.setImageResource(R.drawable.normal9);
			break;
		case R.id.smile_view2:
			moodFlag = 3;
			changeMoodBg();
			smileView2.setImageResource(R.drawable.normal3);
			break;
		}
	}
	/**
	 * Resets all nine icons before a tap marks one; differs from uncheckAll only in giving
	 * smileView1 selected5 and laughView1 selected2.
	 */
	public void changeMoodBg(){
		smileView.setImageResource(R.drawable.selected1);
		laughView.setImageResource(R.drawable.selected4);
		sadView.setImageResource(R.drawable.selected7);
		smileView1.setImageResource(R.drawable.selected5);
		laughView1.setImageResource(R.drawable.selected2);
		sadView1.setImageResource(R.drawable.selected8);
		smileView2.setImageResource(R.drawable.selected3);
		laughView2.setImageResource(R.drawable.selected6);
		sadView2.setImageResource(R.drawable.selected9);
	}
	/**
	 * Handles responses Volley delivers as successful and always dismisses the dialog in its
	 * finally block, even if parsing throws.
	 */
	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response,
						typeToken);
				System.out.println("rm:"+rm.getMsg());
				System.out.println("rm:"+rm.getState());
				// State 0 means the edit was accepted: the activity finishes and a long toast
				// confirms it; any other state is turned into a message by ErrorMessage.getMsgMean
				// using the state as a string.
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(MoodSaveDetailActivity1.this, "修改成功！",
							Toast.LENGTH_LONG).show();
				
				} else {
					
					showToast(ErrorMessage.getMsgMean(rm.getState()+""));
				}
			} catch (Exception ex) {

			} finally {
				// Exceptions above, including a parse failure, are swallowed without a toast, so
				// this is the only cleanup that runs for them.
				dismissDialog();
			}
		}

	}

}
