/*
 * Runs one POST to the version check endpoint with the installed version code and decodes the
 * reply. It stores the newest version number and name in Constant and opens the update dialog when
 * that number is higher. Both the success path and the error path close the optional wait box and
 * then call the registered listener, so the listener always hears when a check ends. One shared
 * instance holds that single listener.
 */
package com.brinoto.member.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UpdateBean;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's update check: asks the backend for the newest version (UpdateBean), keeps its number
 * and name in Constant.NEW_VERSION / NEW_VERSION_NAME, and when it is newer than the installed
 * one offers to open its download address (a forced update can't be put off).
 */
public class UpdateManager {

	public interface onPoPFamilyListener {
		/** The check has ended (Constant.NEW_VERSION holds what it found). */
		void changePerson();
	}

	private static UpdateManager updateManager;
	private onPoPFamilyListener listener;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
		this.listener = listener;
	}

	/** isShowMsg: say so when the app is up to date or the check fails, with a wait box meanwhile. */
	public void checkAppUpdate(Context context, boolean isShowMsg) {
		// Passing isShowMsg twice ties the wait box to the messages, so a silent check shows
		// neither.
		checkAppUpdate(context, isShowMsg, isShowMsg);
	}

	/**
	 * isShowMsg: say so when the app is up to date or the check fails; isShowLoading: a wait box
	 * while it runs.
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, boolean isShowLoading) {
		// Null when not shown; dismiss accepts null.
		final ProgressDialog loading = isShowLoading ? ProgressDialog.show(context, null, "正在检查新版本...") : null;
		StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/version/check",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismiss(loading);
						try {
							Gson gson = new Gson();
							// The reply is URL-decoded before Gson parses it; any head state other
							// than "0000" is thrown, so the catch below reports a failure.
							ResMsgNew rm = gson.fromJson(URLDecoder.decode(response, "UTF-8"), ResMsgNew.class);
							if (!"0000".equals(rm.getHead().getState())) {
								throw new IllegalStateException(rm.getHead().getMsg());
							}
							// The body is turned back into JSON and read again as UpdateBean,
							// which converts whatever shape Gson first gave it.
							UpdateBean bean = gson.fromJson(gson.toJson(rm.getBody()), UpdateBean.class);
							Constant.NEW_VERSION = bean.getVersion_no();
							Constant.NEW_VERSION_NAME = bean.getVersion_name();
							// Example: with installed code 12, a version_no of 13 shows the
							// dialog; 12 or lower only shows the toast, and only when isShowMsg is
							// set.
							if (bean.getVersion_no() > Util.getVerCode()) {
								showUpdateDialog(context, bean);
							} else if (isShowMsg) {
								Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							if (isShowMsg) {
								Toast.makeText(context, "检查新版本失败", Toast.LENGTH_SHORT).show();
							}
						}
						// Runs after the try, so the listener hears even after a parse failure.
						changed();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(loading);
						if (isShowMsg) {
							Toast.makeText(context, "检查新版本失败,请检查网络连接", Toast.LENGTH_SHORT).show();
						}
						changed();
					}
				}) {
			@Override
			protected String getParamsNew() throws AuthFailureError {
				Map<String, String> params = new LinkedHashMap<String, String>();
				// The server receives the installed version code as version_no.
				params.put("version_no", "" + Util.getVerCode());
				return StringZipRequest.createParam(params);
			}
		};
		Volley.newRequestQueue(context).add(request);
	}

	private void showUpdateDialog(final Context context, final UpdateBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 V" + bean.getVersion_name())
				.setMessage(bean.getVersion_desc())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing opens unless Util.checkEmpty accepts app_path; the address is
						// handed to whatever app handles ACTION_VIEW.
						if (Util.checkEmpty(bean.getApp_path())) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getApp_path()));
							// NEW_TASK lets startActivity work when context is not an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
		// A forced update has no dismiss button and ignores back presses and outside touches,
		// which leaves only the update choice.
		if (bean.getIs_force_update() == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void changed() {
		if (listener != null) {
			listener.changePerson();
		}
	}

	private static void dismiss(ProgressDialog loading) {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
