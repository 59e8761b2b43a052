/*
 * Handles JPush broadcasts by action. It keeps the registration id, stores each custom message in
 * the local chat database before passing it on, and clears shown notifications while the chat
 * screen reports itself in the foreground. Opened notifications go to jumpToMesg. jumpToMesg
 * either saves the raw extras in Constant.storageNotice and starts LoadingActivity, or parses them
 * as a PushBean and picks a screen from a code found in its type. Most failures are caught and
 * then printed or ignored.
 */
package com.brinoto.member.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.LoadingActivity;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.advser.HealthAdviserMainDoctor;
import com.brinoto.member.advser.HealthAdviserMainFriend;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.PushBean;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.community.MyPostAcivity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.HealthSystemInfo;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义接收器
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The id is kept only in the static Constant.REGISTER_ID field, so it is held in memory
		// for the life of the process.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Constant.REGISTER_ID = regId;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// When HealthAdviserDetail.isForegrounds is true, the notification just shown is
			// removed by its id. Any exception from this is swallowed.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			try {
				if (HealthAdviserDetail.isForegrounds)
					JPushInterface.clearNotificationById(context,
							notifactionId);
			} catch (Exception e) {
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Reports the open to JPush with the message id, then routes on the JSON extras with
			// fromHome false, so the started activity gets FLAG_ACTIVITY_NEW_TASK.
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			jumpToMesg(context, false, extras);
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * The extras must be JSON that maps to HealthMsgDetailEntity. Its sender id may arrive as text
	 * like "12.0", so ".0" is removed before parseInt, which turns "12.0" into 12.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		try {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            //个人消息处理
            try {
                // Any failure in this block is swallowed, so the forwarding below still runs. That
                // includes null extras (fromJson returns null and getFromId throws) and a sender
                // id that is not a number.
                Gson gson = new Gson();
                HealthMsgDetailEntity entity = gson.fromJson(extras,
                        HealthMsgDetailEntity.class);
                List<HealthMsgDetailEntity> entities = new ArrayList<>();
                entities.add(entity);
                // The message is saved to the chat history first, and then the contact's
                // latest-message summary is updated with the same sender, content, type and time.
                HealthOperateDao dao = new HealthOperateDao(context, true);
                dao.setChatInfo(entities, Integer.parseInt(entity
                        .getFromId().replace(".0", "").trim()));
                dao.updateContractChat(
                        entity.getFromId().replace(".0", ""),
                        entity.getContent(),
                        entity.getContentType() + "",
                        entity.getCreateTime(), 1);
                // Tells any open chat list to reload. No package is set on this intent, unlike the
                // forwarding intent below.
                context.sendBroadcast(new Intent(
                        "com.brinoto.member.advser.refleshChat"));
            }catch (Exception e){}

			// 聊天界面在前台时转发广播，否则播放提示音
			if (HealthAdviserDetail.isForegrounds) {
				Intent msgIntent = new Intent(
						"com.brinoto.member.MESSAGE_RECEIVED_ACTION");
				msgIntent.putExtra("message", message);
				msgIntent.putExtra("extras", extras);
				// Limiting the intent to this package keeps the message and extras inside the app.
				msgIntent.setPackage(context.getPackageName());
				context.sendBroadcast(msgIntent);
			} else {
				Util.playSoundMsg(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When Constant.activityRun is not 1, the extras are saved in Constant.storageNotice and
	 * LoadingActivity is started. Otherwise storageNotice is cleared and the extras are handled
	 * here. A null or malformed payload, or a null type, throws and is only printed.
	 */
	public static void jumpToMesg(Context mContext, boolean fromHome,
			String extras) {
		try {
			Intent msgIntent = new Intent();
			if (Constant.activityRun != 1) {
				Constant.storageNotice = extras;
				msgIntent.setClass(mContext, LoadingActivity.class);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(msgIntent);
			} else {
				Constant.storageNotice = null;

				// 此处要做解析
				Gson gson = new Gson();
				PushBean bean = gson.fromJson(extras, PushBean.class);
				if (bean != null) {
					// The type is tested with contains, in the order written, so the first
					// matching branch wins. For example, "000006" opens CommunityContent. A type
					// that contains none of the codes starts nothing.
					String type = bean.getType().trim();
					// If fromHome is true, the caller's context is used as is and no new-task flag
					// is added.
					if (!fromHome)
						msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (type.contains("000")) {
						msgIntent.setClass(mContext, CommunityContent.class);
						msgIntent.putExtra("newsid", bean.getId());
						mContext.startActivity(msgIntent);
					} else if (type.contains("006")) {
						msgIntent.setClass(mContext, TopicInfoActivity.class);
						msgIntent.putExtra("postId", bean.getId());
						msgIntent.putExtra("title", bean.getTitle());
						msgIntent.putExtra("content", bean.getSubTitle());
						msgIntent.putExtra("trans", bean.getTransparentFlag());
						mContext.startActivity(msgIntent);
					} else if (type.contains("103")) {
						msgIntent.setClass(mContext,
								AnnouncementDetail.class);
						msgIntent.putExtra("url", bean.getIsLink());
						msgIntent.putExtra("title", bean.getTitle());
						mContext.startActivity(msgIntent);
					} else if (type.contains("002")) {
						msgIntent.setClass(mContext,
								HealthAdviserMainDoctor.class);
						msgIntent.putExtra("hasHealthManager", 2);
						mContext.startActivity(msgIntent);

					} else if (type.contains("007")) {

						msgIntent.setClass(mContext,
								HealthAdviserMainFriend.class);
						msgIntent.putExtra("hasHealthManager", 1);
						mContext.startActivity(msgIntent);

					} else if (type.contains("008")) {
						msgIntent.setClass(mContext,
								MyPostAcivity.class);
						msgIntent.putExtra("itemPosition", 0);
						mContext.startActivity(msgIntent);

					} else if (type.contains("009")) {
						msgIntent.setClass(mContext,
								MyPostAcivity.class);
						msgIntent.putExtra("itemPosition", 1);
						mContext.startActivity(msgIntent);

					} else if (type.contains("001")) {
						msgIntent.putExtra("msgId", "");
						msgIntent.setClass(mContext, HealthSystemInfo.class);
						mContext.startActivity(msgIntent);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a POST to the points endpoint through a newly created Volley queue. Both listeners
	 * ignore the result.
	 */
	private static void dailySign(final Context context) {
		String mUrl = Constant.URL_MAIN + "/point/getPointsByChannel.xhtml";
		RequestQueue mQueue = Volley.newRequestQueue(context);
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl,
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Starts from the shared base map from StringZipRequest and adds the current user
				// id plus the fixed channel and rule ids. Constant.getUserBean() is read only when
				// Volley builds the request body.
				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("uid", Constant.getUserBean().getId());
				params.put("cid", "channel_001");
				params.put("irId", "integral_rules_018");
				return params;
			}
		};
		mQueue.add(postRequest);
	}
}
