/*
 * Shows a reward popup inside an AlertDialog. The user either picks one of six preset amounts from
 * a grid or types a custom one, and the amount is posted with postId to the reward-create
 * endpoint. A preset tap goes straight to delGroupPosts, while a typed amount must first pass
 * canDonate; either way donateMoney holds the amount last chosen. The response either switches the
 * dialog to its success view at once or starts payment through ChargeUtil. In the second case a
 * broadcast receiver registered just before shows the success view when the payment action
 * arrives. setPostId must be called before a request is sent, and dismiss also unregisters that
 * receiver.
 */
package com.brinoto.member.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.bean.PayWxBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.ChargeUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DonateDialog {
    /**
     * Loading spinner shown while a request is in flight; initDailog creates it and dismissDialog
     * sets it back to null.
     */
    public Dialog mDialog = null;
    private Context mContext;
    private View mContentView = null;
    /**
     * The visible dialog; its window only receives mContentView once show() runs.
     */
    private AlertDialog mAlertDialog = null;

    private HealthSmartCircleImageView iconUrl;
    private ImageView level;
    private ImageButton btnClose;
    private TextView bonorStr;
    private LinearLayout mDefaultBonorLayout, mInputBonorLayout,
            mBonorSuccss;
    private LinearLayout mAllLayout;
    private EditText mInputMoney;
    private Button btnBonor, btnOk;
    private GridView gridView;

    private TextView bonorMoney;

    /**
     * Preset amounts, filled once by initBonorData; each entry becomes one grid button and is sent
     * to the server as the same text.
     */
    private List<String> bonorList = new ArrayList<String>();
    private MyAdapter adapter;

    private RequestQueue mQueue;
    private String postId;
    /**
     * Amount of the current attempt, written by the preset click, the custom button and
     * getParamsNew; the receiver reads it later to fill the success text.
     */
    private String donateMoney;
    private OnCheckedChangeListener onCheckedChangeListener = null;

    public DonateDialog(Context context) {
        this.mContext = context;
        mContentView = View.inflate(context, R.layout.dialog_bonor_layout,
                null);
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        // Closing by the back key or an outside touch also runs dismiss(), so the payment receiver
        // is unregistered on those paths too.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        // initComponent must run first, because initListener attaches listeners to the views it
        // looks up.
        initComponent();
        initListener();
    }

    private void initComponent() {
        // Filled before the adapter is created, so the grid's first layout already sees all six
        // amounts.
        initBonorData();
        iconUrl = (HealthSmartCircleImageView) mContentView.findViewById(R.id.main_photo_img);
        level = (ImageView) mContentView.findViewById(R.id.iv_level);
        btnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
        bonorStr = (TextView) mContentView.findViewById(R.id.bonor_other);
        mDefaultBonorLayout = (LinearLayout) mContentView.findViewById(R.id.ll_default_bonor_layout);
        mInputBonorLayout = (LinearLayout) mContentView.findViewById(R.id.ll_other_bonor_layout);
        mBonorSuccss = (LinearLayout) mContentView.findViewById(R.id.ll_bonor_success);
        mAllLayout = (LinearLayout) mContentView.findViewById(R.id.ll_all);
        mInputMoney = (EditText) mContentView.findViewById(R.id.input_money);
        btnBonor = (Button) mContentView.findViewById(R.id.btn_bonor);
        btnOk = (Button) mContentView.findViewById(R.id.btn_ok);
        bonorMoney = (TextView) mContentView.findViewById(R.id.bonor_money);
        gridView = (GridView) mContentView.findViewById(R.id.gridview);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        // Keeps a typed decimal short. When a dot is present, a value below 100 longer than three
        // characters is cut to three ("1.25" becomes "1.2"), and a value of 100 or more longer
        // than six is cut to five ("123.456" becomes "123.4"). setText fires this watcher again,
        // but the shortened text no longer passes the length test, so it stops. Parse errors leave
        // the text as typed.
        mInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String money = s.toString();
                    if (money.contains(".")) {
                        Double m = Double.parseDouble(money);
                        Integer intPart = m.intValue();
                        if (money.length() > 3) {//超过三个字符
                            if (intPart >= 100) {
                                //判断如果长度大于6位
                                if (money.length() > 6) {
                                    mInputMoney.setText(money.substring(0, 5));
                                }
                            } else {//两位数
                                mInputMoney.setText(money.substring(0, 3));
                            }
                        }
                        // setText moves the cursor to the start, so it is put back at the end for
                        // further typing.
                        mInputMoney.setSelection(mInputMoney.length());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initBonorData() {
        bonorList.add("0.1");
        bonorList.add("0.2");
        bonorList.add("0.5");
        bonorList.add("1.0");
        bonorList.add("1.5");
        bonorList.add("2.0");
    }

    private void initListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Swaps the preset grid for the free-input layout.
        bonorStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultBonorLayout.setVisibility(View.GONE);
                mInputBonorLayout.setVisibility(View.VISIBLE);
                mInputBonorLayout.requestFocus();
                // Clearing FLAG_ALT_FOCUSABLE_IM and asking for an always-visible input state let
                // the soft keyboard show for mInputMoney in this dialog window.
                mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });

        btnBonor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed path goes through canDonate; the presets already lie inside its
                // 0.1 to 200 range.
                donateMoney = mInputMoney.getText().toString().trim();
                boolean isDonate = canDonate(donateMoney);
                if (isDonate) {//金额是否有效
                    delGroupPosts(donateMoney);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * setContentView comes after show() so the custom layout replaces the content AlertDialog
     * installs while showing; setLayout likewise acts on the window once it is set up.
     */
    public void show() {
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(mContentView);
        int finalWidth = getWindowWidth();
        Util.dip2px(mContext, 310);
        mAlertDialog.getWindow().setLayout(finalWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * The avatar loads at 60 by 60 only when Util.checkEmpty accepts the URL. A nonzero level
     * picks the drawable named "vip_0" plus the level, so level 3 looks up vip_03; getIdentifier
     * returns 0 when no such drawable exists.
     */
    public void setUserInfo(String imageUrl, int levelIndex) {
        if (Util.checkEmpty(imageUrl)) {
            iconUrl.setImageUrl(imageUrl, 60, 60, 0);
        }
        if (levelIndex == 0) {
            level.setVisibility(View.GONE);
        } else {
            level.setVisibility(View.VISIBLE);
            int resId = mContext.getResources().getIdentifier("vip_0" + levelIndex, "drawable", mContext.getPackageName());
            level.setImageResource(resId);
        }
    }

    /**
     * Hides the whole picker and shows the success panel, with the amount in large bold colored
     * text between the fixed words, e.g. "1.5" is shown as an emphasized 1.5 before 元.
     */
    public void donateSuccess(String money) {
        mAllLayout.setVisibility(View.GONE);
        mBonorSuccss.setVisibility(View.VISIBLE);
        String text = "您成功打赏了 <big><strong><strong><font color = '#ff5232'>" + money + "</font></strong></strong></big> 元";
        bonorMoney.setText(Html.fromHtml(text));
    }

    /**
     * Rejects amounts below 0.1 or above 200 with a toast; 0.1 and 200 themselves pass.
     */
    private boolean canDonate(String moneyStr) {
        try {
            double money = Double.parseDouble(moneyStr);
            if (money < 0.1) {
                showToast("打赏金额不能小于0.1元");
                return false;
            } else if (money > 200) {
                showToast("打赏金额不能超过200元");
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Dialog width is the screen width less a 15dp margin on each side; if dip2px turns 15dp into
     * 45px, a 1080px screen gives 990px.
     */
    private int getWindowWidth() {
        int margin = Util.dip2px(mContext, 15);
        int width = Util.getScreenWidth(mContext);
        return width - margin * 2;
    }

    /**
     * Called by the close and OK buttons and by the dismiss listener; the receiver cleanup runs
     * even when the dialog is no longer showing.
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        unRegWx();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * 取消除cBox外所有CheckBox的选中状态
     */
    protected void controlChecked(ViewGroup viewGroup, CompoundButton cBox) {
        // Looks only two levels down: groups directly under viewGroup, then their direct CheckBox
        // children, leaving cBox itself untouched.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view != null && view instanceof ViewGroup) {
                ViewGroup childVg = (ViewGroup) view;
                int childCount = childVg.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View childView = childVg.getChildAt(j);
                    if (childView != null && childView instanceof CheckBox
                            && childView.hashCode() != cBox.hashCode()) {
                        ((CheckBox) childView).setChecked(false);
                    }
                }
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onBonorMoney(String money);
    }

    /**
     * Grid adapter over bonorList; the click handler captures each amount string directly instead
     * of going through getItem.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bonorList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its old click listener until it is replaced below with one for
            // the new position.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_bonor_money, null);
            }
            // The parent GridView is captured so the click handler can restyle every button in it.
            final ViewGroup adapterView = parent;
            final String text = bonorList.get(position);
            Button cboxTimeFrame = (Button) ViewHolderQGZ.getItem(
                    convertView, R.id.new_money_frame);

            // Amount in bold followed by a smaller 元, e.g. "0.5" shows a bold 0.5 and a small 元.
            String strSize = "<strong>" + text + "</strong><small><small>元</small></small>";
            cboxTimeFrame.setText(Html.fromHtml(strSize));
            cboxTimeFrame
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A preset tap highlights itself and posts at once, without canDonate.
                            controlCheck(adapterView, v);
                            donateMoney = text ;
                            delGroupPosts( donateMoney);
                        }

                        // Walks the grid's item views one level down. The tapped button gets the
                        // checked background and color and every other button the normal ones, so
                        // among the items laid out only the tapped one looks selected.
                        private void controlCheck(ViewGroup vg, View cBox) {
                            int count = vg.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View view = vg.getChildAt(i);
                                if (view instanceof ViewGroup) {
                                    ViewGroup vg2 = (ViewGroup) view;
                                    int childCount = vg2.getChildCount();
                                    for (int j = 0; j < childCount; j++) {
                                        View childView = vg2.getChildAt(j);
                                        if (childView != null
                                                && childView instanceof Button) {
                                            if (childView.hashCode() == cBox.hashCode()) {
                                                ((Button) cBox)
                                                        .setBackgroundResource(R.drawable.shape_white_bg_corrner_border_checked);
                                                ((Button) cBox)
                                                        .setTextColor(mContext.getResources()
                                                                .getColor(R.color.text_color_new));
                                            } else {
                                                ((Button) childView)
                                                        .setBackgroundResource(R.drawable.shape_white_bg_cornor_normal);
                                                ((Button) childView)
                                                        .setTextColor(mContext.getResources()
                                                                .getColor(R.color.topbar));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
            return convertView;
        }
    }

    /**
     * Creates the request queue on first use and shows the loading dialog before sending; both
     * callbacks close that dialog before handling the result. Exceptions while building or queuing
     * show the generic failure toast.
     */
    public void delGroupPosts(final String money) {
        try {
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(mContext);
            }

            initDailog();
            String url = Constant.URL_MAIN +
                    "/api/postReward/create";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            delGroupPostOp(response, money);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("打赏失败,请重试!");
                        }
                    }

            ) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(
                            3);
                    int d = (int)(Double.parseDouble(money) * 100);
                    donateMoney = money;
                    params.put("postId", postId);
                    params.put("price", String.valueOf(d));
                    params.put("appId", "YOUR_WX_APP_ID");
                    return StringZipRequest.createParam(params);
                }


            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            showToast("打赏失败,请重试!");
        }

    }

    /**
     * Decodes the URL-encoded reply and parses it as ResMsgNew, then re-serializes the body and
     * parses it again as PayWxBean. rewardStatus 0 shows success directly. Any other status
     * registers the receiver before starting payment, so the listener is in place before the
     * payment screen can broadcast its result.
     */
    public void delGroupPostOp(String response, String money) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody())
                    && Util.checkEmpty(rm.getHead())) {
                PayWxBean bean = gson.fromJson(gson.toJson(rm.getBody()), PayWxBean.class);
                if (bean != null) {
                    if (bean.getRewardStatus() == 0) {
                        donateSuccess(money);
                    } else {
                        registerWx();
                        ChargeUtil chargeUtil = new ChargeUtil();
                        chargeUtil.startWeixin(mContext, bean);
                    }
                } else {
                    showToast("打赏失败,请重试!");
                }
            } else {
                // Reached when head or body fails the check; the server's head message is shown. A
                // null rm or head throws here and falls through to the generic toast.
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("打赏失败,请重试!");
        }
    }

    /**
     * Unregisters any earlier receiver first so repeated payments do not stack listeners; the
     * filter matches only the payment entry action, at priority 1000.
     */
    public void registerWx() {
        try {
            unRegWx();

            IntentFilter filter1 = new IntentFilter();
            filter1.setPriority(1000);
            filter1.addAction("com.brinoto.member.wxapi.WXPayEntryActivity");
            receiver = new MyReceiver();
            mContext.registerReceiver(receiver, filter1);
        } catch (Exception e) {

        }
    }

    private MyReceiver receiver;

    /**
     * On the payment-result broadcast it shows success with donateMoney, the amount of the latest
     * request, then unregisters the receiver.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().contains("com.brinoto.member.wxapi.WXPayEntryActivity")) {
                    donateSuccess(donateMoney);
                    unRegWx();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Errors from unregistering, such as a receiver already removed, are swallowed, so dismiss can
     * call this even after the receiver has handled its broadcast.
     */
    public void unRegWx() {
        try {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Closes any loading dialog still open so only one exists; the new one cannot be closed by
     * touching outside.
     */
    public void initDailog() {
        try {
            dismissDialog();
            mDialog = new Dialog(mContext, R.style.loadingDialogStyle);
            View diaView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog_refresh, null);
            TextView view = (TextView) diaView.findViewById(R.id.refreshTipTextView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(diaView);
            mDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Nulls the field after dismissing so a second call does nothing.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        } catch (Exception e) {

        }
    }

    public void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }
}
