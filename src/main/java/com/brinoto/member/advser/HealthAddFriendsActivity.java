/*
 * Looks up another user by a typed code and, when the user is found, opens HealthAdviserAgree with
 * the result. The add button checks that the code is not empty and calls queryUserInfo, which
 * posts qrCode, the current user's id and userType "0"; dealWithResult parses the reply and, on
 * state 0, stores the result in bean, starts HealthAdviserAgree and finishes this screen. The
 * title bar's right button opens CaptureActivity, and the center button opens a help page in
 * AnnouncementDetail. ApplyForFriends posts an application to the user held in bean, so it depends
 * on a successful lookup having set bean first.
 */
package com.brinoto.member.advser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.UserAndDoctorBean;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Map;

/**
 * 添加好友
 */
public class HealthAddFriendsActivity extends BaseActivity {
    private Button add_friends;
    private EditText ac_code;
    private TextView btn_cen;
    /**
     * Set by a successful lookup; ApplyForFriends reads its role and the matching user or doctor
     * id.
     */
    private UserAndDoctorBean bean;
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        queue = Volley.newRequestQueue(this);
        initTitleBar("添加好友", "606");
        initView();
    }

    public void initView(){
        // The inherited right title button is turned into the scan-code button.
        btnRight.setBackgroundResource(R.drawable.top_scan_code_icon);
        btnRight.setVisibility(View.VISIBLE);
        add_friends = (Button) findViewById(R.id.add_friends);
        ac_code = (EditText) findViewById(R.id.ac_code);
        btn_cen = (TextView) findViewById(R.id.btn_cen);
        btn_cen.setBackgroundResource(R.drawable.top_help_btn);
        btn_cen.setVisibility(View.VISIBLE);
        // Add-button clicks are routed to this class's onClick override, which also passes them to
        // the base class.
        add_friends.setOnClickListener(this);
        //扫描二维码
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(HealthAddFriendsActivity.this, CaptureActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(HealthAddFriendsActivity.this);

            }
        });
        //跳转到添加好友的介绍
        btn_cen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //添加好友帮助
                String url = "http://help.example/static/share_help/friendHelp.html";
                startActivity(new Intent(HealthAddFriendsActivity.this, AnnouncementDetail.class)
                        .putExtra("url", url)
                        .putExtra("title", "好友帮助说明"));
                BaseActivity.onStartAnim(HealthAddFriendsActivity.this);

            }
        });
    }
    @Override
    public void onClick(View v) {
        // The base class handles its own views first, then the switch handles the add button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_friends://发起申请
                String code = ac_code.getText().toString();
                // Empty input shows a toast and sends no request.
                if(Util.checkEmpty(code)){
                    queryUserInfo();
                }else{
                    showToast("请输入用户编号!");
                }
                break;
            default:
                break;
        }
    }
    /**
     * 根据二维码查询用户信息
     *
     */
    public void queryUserInfo() {
        try {
            // The finally block below closes this dialog as soon as the request is queued, and
            // both callbacks close it again.
            initDailog("添加中");
            String url = Constant.URL_MAIN + "/docapp/getUserInfoByQrCode.xhtml";
            //请求数据
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealWithResult(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("查看失败，请检查网络后重试!");
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // getParamMap provides the starting map, and the lookup fields are added to
                    // it.
                    Map<String, String> params = StringZipRequest.getParamMap();
                    // The code is read from the field again when the request is sent, not taken
                    // from the value checked in onClick.
                    params.put("qrCode", ac_code.getText().toString());
                    params.put("userId", Constant.getUserBean().getId());
                    params.put("userType", "0");
                    return params;
                }
            };
            queue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("失败，请检查网络后重试!");
        }finally {
            dismissDialog();
        }
    }

    /**
     * 解析->查询用户信息的结果
     */
    public void dealWithResult(String responseMessage){
        TypeToken<ResMsg2<UserAndDoctorBean>> typeToken = new TypeToken<ResMsg2<UserAndDoctorBean>>() {
        };
        ResMsg2<UserAndDoctorBean> rm = ResultParser.parseJSON(responseMessage, typeToken);
        // On state 0 the result goes to HealthAdviserAgree as "rs" with comeType 1 and isModify
        // false, and this screen finishes so Back skips it.
        if (rm.getState() == 0) {
            bean = rm.getRs();
            Intent in = new Intent();
            in.setClass(this, HealthAdviserAgree.class);
            UserAndDoctorBean uad = rm.getRs();
            in.putExtra("rs", uad);
            in.putExtra("comeType", 1);
            in.putExtra("isModify", false);
            startActivity(in);
            BaseActivity.onStartAnim(this);
            finish();
        }else{
            // Any non-zero state is reported as the user not existing.
            dismissDialog();
            showToast("该用户不存在！");
        }

    }

    /**
     * 接口名：添加好友申请
     * */
    public void ApplyForFriends(){
        initDailog();
        try {
            String url = Constant.URL_MAIN + "/friend/addFriendApply.xhtml";
            //请求数据
            StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
                            };
                            ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
                            // Only state 0 shows a toast; other states end silently.
                            if (rm.getState() == 0) {
                                showToast("申请成功!");
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showToast("网络出现异常，请检查网络后重试!");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = StringZipRequest.getParamMap();
                    // The applicant is always sent as type "0" with the current user's id.
                    params.put("fromType", "0");//申请者的用户类型
                    params.put("fromId", Constant.getUserBean().getId());// 申请者的ID
                    params.put("toType", bean.getRole());//被申请者用户类型
                    // A role of "0" takes the id from userVo, and any other role takes it from
                    // docVo; for example, role "1" sends the docVo id.
                    params.put("toId", "0".equals(bean.getRole()) ? bean.getUserVo().getId() : bean.getDocVo().getId());//被申请者的ID
                    params.put("remark", "");//申请填写的备注
                    return params;
                }

            };
            queue.add(request);
        }catch (Exception e){
            dismissDialog();
            showToast("出现异常，请稍后重试！");
        }finally {
            // The dialog closes here once the request is queued, before any reply arrives.
            dismissDialog();
        }
    }
}
