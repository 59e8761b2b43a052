/*
 * Edits the remark name for a user passed in through the extras userId, userName, userNick and
 * friend. For a friend, saving posts friendId and commentName, and addFriendOp on state "0000"
 * updates the local chat contact via HealthOperateDao, stores the name in the static renameType
 * and finishes. For a non-friend, saving only copies the typed text into renameType and finishes.
 * onCreate resets renameType to "", so a screen reading it after this one closes sees "" unless a
 * save finished.
 */
package com.brinoto.member.advser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RenameFriends extends BaseActivity {
	private Button btn_save;// 保存

	private EditText current_nickname;// 当前修改名称

	private TextView ori_nickname;// 原始名称

	private RequestQueue queue;

	private String userId;// 用户id

	private String userName;// 用户名称

	private String userNick;// 用户昵称

	private boolean isFriend;// 是否是好友

	/**
	 * Shared result read by other screens after this activity finishes; it is public and static,
	 * so it outlives the instance.
	 */
	public static String renameType = "";

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename_friends);
		initTitleBar("修改备注名", "609");
		queue = Volley.newRequestQueue(this);
		renameType = "";
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		userNick = intent.getStringExtra("userNick");
		isFriend = intent.getBooleanExtra("friend", false);
		initView();
		loadData();
	}

	public void initView() {
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFriend){// 好友修改
					modifyNickName();
				}else{// 非好友修改
					renameType = current_nickname.getText().toString();
					finish();
				}
			}
		});
		current_nickname = (EditText) findViewById(R.id.current_nickname);
		ori_nickname = (TextView) findViewById(R.id.ori_nickname);
		// Prefills the editor with the current nick, or blank when Util.checkEmpty rejects it.
		current_nickname.setText(Util.checkEmpty(userNick)?userNick:"");
		ori_nickname.setText(Util.checkEmpty(userName)?userName:"");

	}
	public void loadData(){
		// Runs after initView and sets the original-name label to userName as passed, with no
		// blank fallback.
		ori_nickname.setText(userName);
	}

	/************好友创建修改****************/
	@SuppressWarnings("unused")
	public void modifyNickName() {
		initDailog("修改中");
		try {
			String url = Constant.URL_MAIN + "/api/friend/updateCommentName";
			StringZipRequest request = new StringZipRequest(Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					addFriendOp(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("网络异常，修改失败!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					params.put("friendId", userId);// friendId——>string
					// Empty input is still sent, as commentName "".
					String s = current_nickname.getText().toString();
					if (Util.checkEmpty(s)) {
						params.put("commentName", s);
					} else {
						params.put("commentName", "");
					}
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
		} finally {
			// Runs as soon as the request is queued or fails to build, so the dialog closes before
			// the reply arrives.
			dismissDialog();
		}
	}

	protected void addFriendOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// State "0000" is success; a null head or parse error lands in the catch toast.
			if (rm.getHead().getState().equals("0000")) {
				showToast("修改成功!");
				HealthOperateDao dao = new HealthOperateDao(this,true);
				dao.updateChatContractNick(userId, current_nickname.getText().toString());
				renameType = current_nickname.getText().toString();
				// A cleared name falls back to the original: empty input with userName "abc"
				// leaves renameType "abc".
				if(!Util.checkEmpty(renameType)){
					renameType = userName;
				}
				finish();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("操作失败,请检查网络连接!");
		}
	}
}
