/*
 * Base fragment with shared UI helpers: a loading dialog held in mDialog, confirm dialogs held in
 * pDialog, toasts built on the application instance, Umeng event logging, map value formatting and
 * a reverse string comparator. The loading-dialog builders skip creation while mDialog is showing
 * and dismissDialog clears it; each confirm builder dismisses and drops the previous pDialog
 * first, so at most one is referenced. onDetach clears the support Fragment's child manager field
 * by reflection, and onActivityCreated marks the fragment visible to the user.
 */
package com.brinoto.member.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.brinoto.member.R;
import com.brinoto.member.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

public class BaseFragment extends Fragment {


    /**
     * 请求队列
     */
    public RequestQueue mQueue = null;


    public LayoutInflater layoutInflater;
    public Dialog mDialog;
    public Dialog pDialog;


    public int getMyColor(int id) {
        // Needs an attached fragment; getActivity() is null otherwise and this throws.
        return getActivity().getResources().getColor(id);
    }

    public void dismissDialog() {
        // Drops the reference after dismissing, so the builders below create a new dialog on their
        // next call; failures are swallowed.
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

    public void initDailog() {
        try {
            // Shows the layout's default tip text; a dialog that is still showing is left as is
            // rather than stacked.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.my_dialog_refresh, null);

                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            }
        } catch (Exception e) {
        }
    }


    public void showToast(String str) {
        try {
            // The application instance is the context, so the toast does not depend on the
            // fragment being attached; failures are swallowed.
            Toast.makeText(HealthApplication.getInstance(), str,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 初始化分割线
     */
    public View getLineView(Context mContext) {
        View line = new View(mContext);

        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.setBackgroundColor(Color.parseColor("#ebebeb"));
        pa.height = 1;
        line.setLayoutParams(pa);


        return line;
    }

    public void showToast(int resId) {
        try {
            // getResources() throws on a detached fragment; that and any other failure is
            // swallowed and no toast shows.
            Toast.makeText(HealthApplication.getInstance(), getResources().getString(resId),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void initDailog(String str) {
        // Unlike the no-argument version there is no try block, so failures reach the caller; a
        // null application instance silently skips the dialog.
        if (mDialog == null || !mDialog.isShowing()) {
            if (HealthApplication.getInstance() != null) {
                // Built on the hosting activity, like myInitDailog.
                mDialog = new Dialog(getActivity(),
                        R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(
                        getActivity()).inflate(
                        R.layout.my_dialog_refresh, null);
                TextView textView = (TextView) diaView
                        .findViewById(R.id.refreshTipTextView);
                textView.setText(str);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            }
        }
    }

    public void myInitDailog(String str) {
        // Same steps as initDailog(String), with str shown as the tip.
        if (mDialog == null || !mDialog.isShowing()) {
            if (HealthApplication.getInstance() != null) {
                mDialog = new Dialog(getActivity(),
                        R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.my_dialog_refresh, null);
                TextView textView = (TextView) diaView
                        .findViewById(R.id.refreshTipTextView);
                textView.setText(str);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            }
        }
    }

    public Button initConfirmDailogEvent2(String str, String name1, String name2) {
        // Builds a two-button confirm dialog: OK only cancels it, and the cancel button is
        // returned without a listener so the caller attaches its own action. The result is null
        // when the application instance is null or building fails, so callers must check it.
        Button btnCancel = null;
        try {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
            if (HealthApplication.getInstance() != null) {
                pDialog = new Dialog(getActivity(),
                        R.style.loadingDialogStyle);
                View diaView = LayoutInflater
                        .from(getActivity()).inflate(
                                R.layout.dialog_view_cofirm, null);
                TextView textView = (TextView) diaView
                        .findViewById(R.id.dialog_tip);
                textView.setText(str);
                btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);

                Button btnOK = (Button) diaView.findViewById(R.id.btn_ok);

                btnOK.setVisibility(View.VISIBLE);
                btnCancel.setText(name1);
                btnOK.setText(name2);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pDialog != null) {
                            // cancel rather than dismiss, so any cancel listener set on pDialog
                            // also runs.
                            pDialog.cancel();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            }
        } catch (Exception e) {
        }
        return btnCancel;
    }

    public void initConfirmDailog(String str) {
        // Single-button notice: the button from dialog_view_cancel is relabelled 确定 (OK) and just
        // dismisses; nothing is returned to the caller.
        try {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
            if (HealthApplication.getInstance() != null) {
                pDialog = new Dialog(getActivity(),
                        R.style.loadingDialogStyle);
                View diaView = LayoutInflater
                        .from(getActivity()).inflate(
                                R.layout.dialog_view_cancel, null);
                TextView textView = (TextView) diaView
                        .findViewById(R.id.dialog_tip);
                textView.setText(str);
                Button btnCancel = (Button) diaView
                        .findViewById(R.id.btn_cancel);
                btnCancel.setText("确定");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void sendLogInfo(String resId) {
        try {
            // Only ids passing Util.checkEmpty are reported as Umeng events; errors are swallowed.
            if (Util.checkEmpty(resId)) {
                MobclickAgent.onEvent(getActivity(), resId);
            }
        } catch (Exception e) {
        }
    }

    public String putMapStr(Map<String, String> maps, String strID) {
        // Returns "--" for a null map, a missing key or a value failing Util.checkEmpty; otherwise
        // strips one trailing ".0", so 12.0 gives "12" while 12.05 and 10.00 are returned as is.
        String str = "--";
        if (maps != null && maps.containsKey(strID)) {
            if (Util.checkEmpty(maps.get(strID).toString())) {
                str = maps.get(strID).toString().replaceAll("\\.0$", "");
            } else {
                str = "--";
            }
        }
        return str;
    }

    /**
     * What-codes 0 to 3, named for load, refresh, load-more and error outcomes.
     */
    public static final int WHAT_DID_LOAD_DATA = 0;
    public static final int WHAT_DID_REFRESH = 1;
    public static final int WHAT_DID_MORE = 2;
    public static final int WHAT_DID_ERROR = 3;

    /**
     * 字符串逆排序
     */
    public class ComparatorData implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Reverses natural string order: for "a" and "b" it returns "b".compareTo("a"), a
            // positive value, so "b" sorts first; non-String items throw ClassCastException.
            String user1 = (String) arg0;
            String user2 = (String) arg1;
            return user2.compareTo(user1);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager to null after the normal
            // detach; if the field is missing or inaccessible the exception is rethrown as
            // RuntimeException, failing the detach.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Marks the fragment visible to the user before the normal activity-created handling runs.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
