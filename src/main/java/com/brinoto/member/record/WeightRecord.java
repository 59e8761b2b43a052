/*
 * Shows one saved weight measurement: it fetches the record from the server, fills in the user's
 * photo, name, time and value, and slides a marker along a four-band bar to the band given by the
 * BMI from weight and height. onCreate copies the intent extras into this activity's fields and
 * into the static DataUtil.userId and userType, then init wires up the views. onResume sends the
 * request each time the screen is shown, and dealwithOp parses the reply, updates the views and
 * starts the marker animation. The edit button passes the current value, time and data id on to
 * WeightActivity.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.WeightBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.NumberTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeightRecord extends BaseActivity {
    private HelveticaTextView createTime;
    private NumberTextView measurements;
    private Button bloodXiugai,answerBtn;
    private TextView userName;
    private HealthSmartCircleImageView bloodUserpic;
    private Typeface numberType;
    private String familyId;
    private String familyHeadUrl;
    private RequestQueue mQueue;
    private StringZipRequest postRequest;
    private String monitorId;
    private String time;
    private String height;
    /**
     * Holds the last value that parsed; it stays 0 until a reply with a numeric value arrives.
     */
    private float value;
    private WeightBean bean = new WeightBean();
    /**
     * Only the first onResume opens the loading dialog; later loads run without it.
     */
    private boolean isFirst = true;
    private ImageView iamges2;
    private ImageView prossImage;
    /**
     * Measured width of the band bar, and iconWidth that of the marker; both stay 0 until the
     * pre-draw listeners in init have run.
     */
    private int width;
    private int iconWidth;
    private String dataId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_record);
        initTitleBar("体重记录", "71");

        Intent intent = this.getIntent();
        // DataUtil.userId and userType are static, and getParams reads them when the request is
        // built, not these extras directly.
        DataUtil.userId = intent.getStringExtra("userid");
        monitorId = intent.getStringExtra("monitorId");
        DataUtil.userType = intent.getStringExtra("usertype");
        dataId = intent.getStringExtra("dataid");
        mQueue = Volley.newRequestQueue(this);


        // The font is loaded here and applied to measurements at the end of init, so it must exist
        // before init runs.
        numberType = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
        init();
    }
    private void init() {
        TextView btnRight = (TextView)findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.but_set_share);
        // INVISIBLE keeps the share button's space in the title bar while hiding it.
        btnRight.setVisibility(View.INVISIBLE);
        measurements = (NumberTextView) findViewById(R.id.blood_sugar_record_measurements);
        createTime = (HelveticaTextView) findViewById(R.id.blood_sugar_record_createTime);

        bloodXiugai = (Button)findViewById(R.id.blood_xiugai);

        answerBtn = (Button)findViewById(R.id.answer_btn);

        bloodUserpic = (HealthSmartCircleImageView)findViewById(R.id.blood_userpic);
        iamges2 = (ImageView) findViewById(R.id.iamges_2);
        prossImage = (ImageView) findViewById(R.id.pross_image);
        ViewTreeObserver vto = prossImage.getViewTreeObserver();
        // The listener stays registered and records the width before every draw; returning true
        // lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                width = prossImage.getMeasuredWidth();
                return true;
            }
        });

        vto = iamges2.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                iconWidth = iamges2.getMeasuredWidth();
                return true;
            }
        });


        bloodXiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WeightRecord.this, WeightActivity.class);
                // The float is sent as text, so 65.5f arrives as "65.5".
                intent.putExtra("value", "" + value);
                intent.putExtra("userid", DataUtil.userId);
                intent.putExtra("time", time);
                intent.putExtra("dataid", dataId);
                intent.putExtra("isModify",true);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(WeightRecord.this);

            }
        });
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(WeightRecord.this, HealthAdviserDetail.class);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(WeightRecord.this);
            }
        });

        userName = (TextView)findViewById(R.id.blood_username);
        measurements.setTypeface(numberType);
    }

    private void Loading(){
        // Posts to the monitor view endpoint; both the success and error callbacks close the
        // dialog before doing anything else.
        postRequest = new StringZipRequest(Method.POST,
                Constant.URL_MAIN+"/monitor/view.xhtml",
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
                showToast("加载失败,请检查网络连接!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley sends these as form fields; monitorId comes from the intent, the user
                // fields from DataUtil.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", DataUtil.userId);
                params.put("monitorType", "CD00010012");
                params.put("monitorId", monitorId);
                params.put("usertype", DataUtil.userType);
                return params;
            }
        };
        mQueue.add(postRequest);
    }
    protected void dealwithOp(String response) {
        try {

            TypeToken<ResMsg2<WeightBean>> typeToken = new TypeToken<ResMsg2<WeightBean>>(){};
            ResMsg2<WeightBean> rm = ResultParser.parseJSON(response,typeToken);

            // A state of 0 means the record was returned; any other state shows the server message
            // mapped through ErrorMessage.
            if (rm.getState() == 0) {//success
                bean = rm.getRs();
                if(bean!=null){
                    // When checkEmpty accepts the picture URL the remote image is loaded,
                    // otherwise the default head drawable is shown.
                    if (Util.checkEmpty(bean.getPictureUrl())) {
                        bloodUserpic.setImageUrl(bean.getPictureUrl());
                    } else {
                        bloodUserpic.setImageResource(R.drawable.head_default_big);
                    }

                    userName.setText(bean.getNickName());
                    if (bean.getMeasuringTime() != null) {
                        time = Util.dateToString(new Date(bean.getMeasuringTime()), "yyyy-MM-dd HH:mm");
                        createTime.setText(time);
                    }
                    // The server's height carries a unit, so "170cm" becomes "170".
                    height = bean.getHeight().replace("cm","");

                    // A bad value string only prints the stack trace and keeps the previous value,
                    // so the screen still draws.
                    try{
                        value =  Float.parseFloat(bean.getValue());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Height is parsed here without its own try, so a non-numeric height throws
                    // into the outer catch and shows the failure toast.
                    int flag = Weights(value, Float.parseFloat(bean.getHeight().replace("cm", "")));

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iamges2.getLayoutParams();
                    int left = 0;
                    switch (flag) {
                        case 1:
                            // The bar is four equal bands, centred at 1/8, 3/8, 5/8 and 7/8 of its
                            // width, and half the icon width is taken off to centre the marker;
                            // with width 800, iconWidth 40 and flag 2, left is 300 - 20 = 280.
                            left = (int) (width * 1.0 / 8.0) - iconWidth / 2;
                            break;
                        case 2:
                            left = (int) (width * 1.0 / 8.0 * 3) - iconWidth / 2;
                            break;
                        case 3:
                            left = (int) (width * 1.0 / 8.0 * 5) - iconWidth / 2;
                            break;
                        case 4:
                            left = (int) (width * 1.0 / 8.0 * 7) - iconWidth / 2;
                            break;
                    }
                    measurements.setValue(value + "", 0, 1);
                    // The move is relative to the marker's laid-out position, sliding from there
                    // to left pixels along X only.
                    Animation animation = new TranslateAnimation(0, left, 0, 0);// 第一个参数0，是动画开始点的X坐标

                    animation.setFillAfter(true); // true表示图片停在动画结束位置
                    animation.setDuration(600);
                    iamges2.startAnimation(animation); // 开始动画
                }



            }else{
                showToast(ErrorMessage.getMsgMean(rm.getMsg()));
            }
        } catch (Exception e) {
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading again on every resume lets a record edited in WeightActivity show its new value
        // on return.
        if (isFirst) {
            initDailog("加载中");
            Loading();
            isFirst = false;
        } else {
            Loading();
        }
    }

    //1,偏瘦,2,适宜3,偏重,4,肥胖
    public int Weights(float weight,float waist) {
        // The second argument is height in cm; BMI at most 18.5 gives 1, up to 23.99 gives 2,
        // below 28 gives 3 and 28 or more gives 4. For 70 kg and 175 cm, BMI is 22.9, so the
        // result is 2.
        int status = 0;
        float bmi = Bmi(weight, waist);
        if (bmi <= 18.5) {
            status = 1;
        } else if (bmi > 18.5 && bmi <= 23.99) {
            status = 2;
        } else if (bmi > 23.99 && bmi < 28) {
            status = 3;
        } else if (bmi >= 28) {
            status = 4;
        }
        return status;
    }

    //BMI公式,体重(KG)/身高^2
    public float Bmi(float weight,float waist) {
        // Converts cm to metres before squaring: 175 becomes 1.75 and then 3.0625.
        float heightSquared = (waist / 100.0f) * (waist / 100.0f);
        // Rounds half-up to one decimal, so a raw 23.95 becomes 24.0 and lands in band 3. A height
        // of 0 makes the quotient infinite or NaN, and BigDecimal then throws
        // NumberFormatException, which dealwithOp's outer catch turns into the failure toast.
        return new BigDecimal(weight / heightSquared).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
