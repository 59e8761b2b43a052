/*
 * Runs the first registration step, where an 11-character invite code is checked on the server
 * before LoginStep2 opens. onNext handles both buttons. The next button validates the code and
 * posts it to the invite-code endpoint; any other view goes straight to LoginStep2. dealWithResult
 * turns the reply's body into an InviteCodeBean and continues only when its state is "1".
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.InviteCodeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginStep1 extends BaseActivity
{	
	private Button btn_next, btn_cancel;
	private EditText user_code;
	private RequestQueue mQueue = null;
	/**
	 * Static, and overwritten by every onNext call, including the skip path.
	 */
	public static String inviteCode = "";
	private ScrollView llContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_step1);
		initTitleBar("用户注册", "");
		mQueue = Volley.newRequestQueue(this);

		initView();

	}

	private void initView()
	{
		user_code = (EditText) findViewById(R.id.user_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		llContainer = (ScrollView) findViewById(R.id.sc);
		// Touching the scroll area hides the keyboard. Returning false leaves the touch to the
		// ScrollView, so scrolling still works.
		llContainer.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                Util.hideInput(LoginStep1.this, llContainer);
                return false;
            }
        });
		
	}

	public void onNext(View view)
	{
		inviteCode = user_code.getText().toString().trim();
		if (view.getId() == R.id.btn_next)
		{
			if (!Util.checkEmpty(inviteCode))
			{
				initConfirmDailog("添加的邀请码不能为空!");
			}else if (inviteCode.length()>=11&&inviteCode.length()<=11)
		    {
		        invidateUserCode();
		    }else
		    {
		        initConfirmDailog("输入的邀请码不合法!");
		    }
		} else
		{
			// Any view other than btn_next skips validation and continues without checking the
			// code.
			go();
		}

	}

	public void go()
	{
		Intent intent = new Intent(LoginStep1.this, LoginStep2.class);
		// Passes the field's current trimmed text, not the static inviteCode.
		intent.putExtra("inviteCode", user_code.getText().toString().trim());
		startActivity(intent);
		onStartAnim(this);
	}
	
    /**
     * initDailog shows a dialog that both callbacks dismiss. A network error only dismisses it and
     * shows no message.
     */
    public void invidateUserCode()
    {
        try
        {
            initDailog();
            String url = Constant.URL_MAIN + "/api/user/check_invitation_code_ios";
            StringZipRequest postRequest = new StringZipRequest(Method.POST,
                    url, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            dismissDialog();
                            dealWithResult(response);                           

                        }
                    }, new Response.ErrorListener()
                    {
                        public void onErrorResponse(VolleyError error)
                        {
                           
                                dismissDialog();
                        }
                    })
            {
                @Override
                protected String getParamsNew()
                {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);  
                    params.put("code", user_code.getText().toString().trim());
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e)
        {

            e.printStackTrace();
            dismissDialog();
        }

    }
    
    /**
     * The body is serialized back to JSON and parsed as InviteCodeBean. State "0" shows the bean's
     * message, "1" goes on, and any other state shows the head message. Exceptions are only
     * logged, and the finally block always dismisses the dialog.
     */
    public void dealWithResult(String response)
    {
        try
        {
            String result = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
            if (rm != null && rm.getHead() != null)
            {
                InviteCodeBean bean = gson.fromJson(gson.toJson(rm.getBody()), InviteCodeBean.class);
                if(bean.getState().equals("0"))
                {
                    showToast(bean.getMsg());
                }else if(bean.getState().equals("1"))
                {
                   go();
                }else
                {
                    showToast(rm.getHead().getMsg());
                }
                
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally{dismissDialog();}
    }
}
