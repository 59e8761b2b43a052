/*
 * Shows the detail of one membership privilege, identified by the "id" intent extra, and lets the
 * user claim it. onCreate stores the id and binds the views, then loadData posts the id to the
 * grade-detail endpoint; dealWithResult parses the reply into gradeDetailDto and initData fills
 * the screen and sets up the claim button. The button's label doubles as its state: the click
 * handler reads it to decide whether getRedPack posts a claim, and parseResult relabels it on
 * success. Both requests share mQueue, which onDestroy stops.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MembershipGradeDetailDto;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ColorTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RightDetailActivity extends BaseActivity {

	private HealthSmartCircleImageView mGradeIcon;

	private TextView mGradeTitle;

	private TextView mGradeDesc;

	private TextView mGradeIntro;

	/**
	 * Detail rules text; initData may append a coloured, clickable suffix to it.
	 */
	private ColorTextView mGradeDetail;
	private TextView mGradeName,how_to_up;
	private Button btnSave;
	private LinearLayout bottom;
	private RequestQueue mQueue;
	/**
	 * Filled by dealWithResult and null until the detail request succeeds, which the
	 * how-to-upgrade handler checks before using it.
	 */
	private MembershipGradeDetailDto gradeDetailDto;
	/**
	 * Privilege id from the launching intent, sent as the only body parameter of both the detail
	 * and the claim request.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_right_detail);
		initTitleBar("特权详情", "");
		// One queue per screen, so stopping it in onDestroy affects only this screen's requests.
		mQueue = Volley.newRequestQueue(this);
		id = this.getIntent().getStringExtra("id");
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stopping the queue halts its dispatchers, so requests still waiting are not
			// processed after the screen is gone.
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		how_to_up = (TextView) findViewById(R.id.how_to_up);
		// Underlined so the text reads as a link.
		how_to_up.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		bottom = (LinearLayout) findViewById(R.id.bottom_bar);
		mGradeIcon = (HealthSmartCircleImageView) findViewById(R.id.icon);
		mGradeTitle = (TextView) findViewById(R.id.tv_titles);
		mGradeDesc = (TextView) findViewById(R.id.tv_desc);
		mGradeIntro = (TextView) findViewById(R.id.tv_grade_desc);
		mGradeDetail = (ColorTextView) findViewById(R.id.tv_detail_guze);
		mGradeName = (TextView) findViewById(R.id.tv_level);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label set by initData or parseResult is the only record of the claim state,
				// so these substring checks must keep matching those strings.
				String btnStr = btnSave.getText().toString().trim();
				// Example: states 0 sets "点击领取", so a tap posts the claim; states 2 sets "已领取",
				// which falls into the next branch and leaves the button as it is.
				if (btnStr.contains("点击领取")) {
					getRedPack();
				} else if(btnStr.contains("已领取")) {
					
				} else {
					// Any other label, including the one shown before the detail has loaded,
					// becomes the grey cannot-claim state without a request.
					btnSave.setText("当前等级无法领取");
					btnSave.setBackgroundResource(R.drawable.btn_gray_bg);
				}
			}
		});
		// 如何升级
		how_to_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the upgrade guide only after the detail has loaded and its URL passes
				// Util.checkEmpty; otherwise the tap does nothing.
				if (null != gradeDetailDto 
						&& Util.checkEmpty(gradeDetailDto.getRuHeShengJiURL())) {
					startActivity(new Intent(RightDetailActivity.this,AnnouncementDetail.class).
							putExtra("title", "如何升级").
							putExtra("url", gradeDetailDto.getRuHeShengJiURL().trim()));
					onStartAnim(RightDetailActivity.this);
				}
			}
		});
		// The fetch starts only after every view is bound, because initData writes to them.
		loadData();
	}
	
	/**
	 * Posts the privilege id to claim it and passes the reply to parseResult; a transport error
	 * only closes the progress dialog, so the button keeps its label.
	 */
	public void getRedPack() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/membership/getPrivilegeRoll";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							parseResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("id", id);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the id to fetch the grade detail and passes the reply to dealWithResult; a transport
	 * error only closes the dialog, so the views stay unfilled.
	 */
	public void loadData() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/membership/getMembershipGradeDetail";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("id", id);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseResult(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before Gson reads it as a ResMsgNew.
			String result = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
			// Only head state "0000" is success. On success the button is switched to the grey
			// claimed state.
			if (rm != null && Util.checkEmpty(rm.getHead()) && "0000".equals(rm.getHead().getState())) {
				showToast("领取成功!");
				btnSave.setText("已领取");
				btnSave.setBackgroundResource(R.drawable.btn_gray_bg);
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			// Decoding or parsing failures are only printed, so no toast appears in that case.
			e.printStackTrace();
		}finally{
			dismissDialog();
		}
	}
	
	public void dealWithResult(String response) {
		try {
			String result = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
			// Both head and body must pass Util.checkEmpty; unlike parseResult, the head's state
			// code is not checked here.
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				
				// The body is written back to JSON and parsed again, so whatever object Gson built
				// for it is mapped onto the fields of MembershipGradeDetailDto.
				String lists = gson.toJson(rm.getBody());
				
				// Kept in the field as well as passed on, because the how-to-upgrade handler reads
				// it later.
				gradeDetailDto = gson.fromJson(lists, MembershipGradeDetailDto.class);

				initData(gradeDetailDto);
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dismissDialog();
		}
	}

	/**
	 * 根据等级详情填充界面
	 * 
	 * @param gradeDetailDto
	 */
	private void initData(MembershipGradeDetailDto gradeDetailDto) {
		// Button setup runs only when states passes Util.checkEmpty; otherwise the bottom bar
		// keeps the visibility it has in the layout.
		if (Util.checkEmpty(gradeDetailDto.getStates())) {
			// isJuan 0 shows the claim bar; any other value hides it, and states is then not used.
			if (gradeDetailDto.getIsJuan() == 0) {
				// 可以领取
				bottom.setVisibility(View.VISIBLE);
				// States 0 and 3 are both claimable; a value outside 0 to 3 leaves the button's
				// label and background as they were.
				if (gradeDetailDto.getStates() == 0
						|| gradeDetailDto.getStates() == 3) {
					// 未领取
					btnSave.setText("点击领取");

					btnSave.setBackgroundResource(R.drawable.btn_pinks);
				} else if (gradeDetailDto.getStates() == 1) {
					btnSave.setText("当前等级无法领取");
					btnSave.setBackgroundResource(R.drawable.btn_gray_bg);
				} else if (gradeDetailDto.getStates() == 2) {
					// 已经领取
					btnSave.setText("已领取");
					btnSave.setBackgroundResource(R.drawable.btn_gray_bg);
				}
			} else {
				bottom.setVisibility(View.GONE);
			}
		}

		String to = gradeDetailDto.getGradeIocn();
		// The icon is requested at 40dp, converted to pixels, for both width and height.
		mGradeIcon.setImageUrl(to, Util.dip2px(
				RightDetailActivity.this, 40.0F), Util.dip2px(
				RightDetailActivity.this, 40.0F), 1);
		mGradeTitle.setText(gradeDetailDto.getGradeName());
		mGradeDesc.setText(gradeDetailDto.getGradeTitle());
		mGradeIntro.setText(gradeDetailDto.getGradeJieShao());
		mGradeName.setText(gradeDetailDto.getGradeXiangYongRenQun());
		final String personInfo = "前往页面修改资料";
		// With isJump 1 the rules text gets two spaces and a clickable suffix whose tap opens
		// NewAccountActivity; otherwise the text is shown with an empty suffix.
		if (gradeDetailDto.getIsJump().intValue() == 1) {
			mGradeDetail.setColorText(gradeDetailDto.getGradeXiangXiGuiZe() + "  ", personInfo);
			// LinkMovementMethod is what lets the clickable span inside the text receive taps.
			mGradeDetail.setMovementMethod(LinkMovementMethod.getInstance());
			mGradeDetail.setOnPPListener(new ColorTextView.onPPListener() {
				@Override
				public void changePerson(int place) {
					Intent intent = new Intent(RightDetailActivity.this, NewAccountActivity.class);
					RightDetailActivity.this.startActivity(intent);
					BaseHomeActivity.onStartAnim(RightDetailActivity.this);
				}
			});
		} else {
			mGradeDetail.setColorText(gradeDetailDto.getGradeXiangXiGuiZe(), "");
		}

	}
}
