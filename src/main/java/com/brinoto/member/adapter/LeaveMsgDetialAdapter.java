/*
 * Backs a chat list with a list of message entities. Rows whose random value is 1 use the other
 * party's layout, and all other rows use the user's own layout. getView fills each row by content
 * type (text, image, audio clip or bundled drawable) and adds a time header when a message is not
 * close in time to the one above. Own rows also drive delivery: a row bound with send state 3
 * calls sendMedia, or uploadPicAndAudio for images and audio, which uploads the file first and
 * then calls sendMedia. Each step writes the new state to the entity and to the dao, then
 * refreshes the list so the row shows progress, failure or success.
 */
package com.brinoto.member.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.FriendBasicInfo;
import com.brinoto.member.advser.HealthAdviserDoctor;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ChatMsgListBean;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.PopChatBig;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaveMsgDetialAdapter extends BaseAdapter {

	/**
	 * View type for the user's own rows, drawn with health_message_item and carrying send status
	 * and retry; TYPE_2 rows use health_message_item2. getViewTypeCount returns 2, so the list
	 * only recycles a row into a row of the same type.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private BaseActivity context;
	private LayoutInflater mInflater;
	/**
	 * Identity of the other party: friendId goes into every send request and into the profile
	 * screen, and friendPic is the avatar on TYPE_2 rows.
	 */
	private String friendId;
	private String friendNick;
	private String friendPic;
	/**
	 * This is the same list object the caller passed in, not a copy, so add also changes the
	 * caller's list; notifyDataSetChanged(List) replaces it.
	 */
	private List<HealthMsgDetailEntity> data = null;
	/**
	 * Double-tap tracker shared by the text of all rows. clickCount goes from 0 to 1 on the first
	 * tap and back to 0 on the second, and preClickTime holds the time of the first tap.
	 */
	private int clickCount = 0;
	private long preClickTime;
	/**
	 * Chooses the endpoint in sendMedia: friend/sendChatMsg when true, consult/sendChatMsg
	 * otherwise.
	 */
	private boolean isFriend = false;

	/**
	 * Compared with "1" and "2" when the avatar on a TYPE_2 row is tapped; any other value makes
	 * that tap do nothing.
	 */
	private String friendType;

	/**
	 * Local store of chat rows. Every send-state change is written here, keyed by the message's
	 * insert time, alongside the change to the in-memory entity.
	 */
	private HealthOperateDao dao;

	public LeaveMsgDetialAdapter(BaseActivity context,
			List<HealthMsgDetailEntity> data,  String friendType,
			String friendPic, String friendId, String friendName, HealthOperateDao dao, boolean isFriend) {
		this.mInflater = LayoutInflater.from(context);
		this.isFriend = isFriend;

		this.friendType = friendType;

		this.friendPic = friendPic;
		this.context = context;
		this.friendId = friendId;
		this.data = data;
		this.friendNick = friendName;
		this.dao = dao;
	}

	/**
	 * Appends and redraws at once, so a new outgoing entity with send state 3 starts sending as
	 * soon as its row is bound.
	 */
	public void add(HealthMsgDetailEntity e) {
		data.add(e);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Only a random value of exactly 1 marks the other party's row; 0 or any other value is
		// treated as the user's own.
		int randomId = data.get(position).getRandom();
		if (randomId == 1) {
			return TYPE_2;
		} else {
			return TYPE_1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	public void notifyDataSetChanged(List<HealthMsgDetailEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(HealthMsgDetailEntity bean) {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HealthMsgDetailEntity getItem(int position) {
		// Returns null for a null list or a position past the end, which the time-header check
		// relies on when it reads the previous item.
		return data == null || position >= data.size() ? null : data
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// A fresh row inflates the layout for its view type and caches its child views in a holder
		// stored as the tag; a recycled row reads the holder back from the tag.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_1:
				convertView = mInflater.inflate(R.layout.health_message_item,
						parent, false);
				holder1 = new ViewHolder1();
				
				holder1.msgRecord = (RelativeLayout) convertView
						.findViewById(R.id.msg_record_info);
				holder1.msgOther = (RelativeLayout) convertView
						.findViewById(R.id.msg_other_info);
				holder1.userIcon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.user_icon);
				holder1.tvTime = (TextView) convertView
						.findViewById(R.id.msg_time);
				holder1.tvContent = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder1.pic = (HealthSmartImageView) convertView
						.findViewById(R.id.msg_image);
				holder1.record = (ImageView) convertView
						.findViewById(R.id.msg_record);
				holder1.recordTime = (TextView) convertView
						.findViewById(R.id.msg_record_time);
				holder1.sendState = (ProgressBar) convertView
						.findViewById(R.id.send_progress);
				holder1.msgState = (ImageView) convertView
						.findViewById(R.id.msg_send_state);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = mInflater.inflate(R.layout.health_message_item2,
						parent, false);
				holder2 = new ViewHolder2();
				holder2.msgRecord = (RelativeLayout) convertView
						.findViewById(R.id.msg_record_info);
				holder2.msgOther = (RelativeLayout) convertView
						.findViewById(R.id.msg_other_info);
				holder2.userIcon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.user_icon);
				holder2.tvTime = (TextView) convertView
						.findViewById(R.id.msg_time);
				holder2.tvContent = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder2.pic = (HealthSmartImageView) convertView
						.findViewById(R.id.msg_image);
				holder2.record = (ImageView) convertView
						.findViewById(R.id.msg_record);
				holder2.recordTime = (TextView) convertView
						.findViewById(R.id.msg_record_time);
				holder2.sendState = (ProgressBar) convertView
						.findViewById(R.id.send_progress);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_1:
				try {
					holder1 = (ViewHolder1) convertView.getTag();
				} catch (Exception ex) {
					holder2 = (ViewHolder2) convertView.getTag();
				}
				break;
			case TYPE_2:
				try {
					holder2 = (ViewHolder2) convertView.getTag();
				} catch (Exception ex) {
					holder1 = (ViewHolder1) convertView.getTag();
				}
				break;
			}
		}

		HealthMsgDetailEntity message = data.get(position);
		switch (getItemViewType(position)) {
		case TYPE_1:
			String str = "";
			// The first row always shows its time. Later rows show it only when Util.isCloseEnough
			// finds this message and the one above not close in time, so a run of quick messages
			// shares one header.
			if (position == 0) {
				str = Util.dateToString(new Date(message.getCreateTime()),
						"yyyy.MM.dd HH:mm");
				holder1.tvTime.setText(str);
				holder1.tvTime.setVisibility(View.VISIBLE);
			} else {
				HealthMsgDetailEntity prevMessage = getItem(position - 1);
				if (prevMessage != null
						&& (Util.isCloseEnough(message.getCreateTime(),
								prevMessage.getCreateTime()))) {
					holder1.tvTime.setVisibility(View.GONE);
				} else {
					str = Util.dateToString(new Date(message.getCreateTime()),
							"yyyy.MM.dd HH:mm");
					holder1.tvTime.setText(str);
					holder1.tvTime.setVisibility(View.VISIBLE);
				}
			}

			// Own rows show the signed-in user's head image at 45 by 45, or the default icon when
			// none is set.
			if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
				holder1.userIcon.setImageUrl(Constant.getUserBean()
						.getHead_img(), 45, 45, 0);
			} else {
				holder1.userIcon
						.setImageResource(R.drawable.center_my_family_head_icon);
			}
			
			// Content type 0 is text, 1 a picture, 2 an audio clip whose length is audioTime, and
			// 3 a drawable named by the content. Each branch sets the visibility of both
			// containers because the row may be recycled from a message of another type.
			int contentType = message.getContentType();
			if (contentType == 0) {
				holder1.msgOther.setVisibility(View.VISIBLE);
				holder1.msgRecord.setVisibility(View.GONE);
				holder1.pic.setVisibility(View.GONE);
				holder1.tvContent.setVisibility(View.VISIBLE);
				holder1.tvContent.setText(message.getContent());
			}else if(contentType == 1){
				
				
				// The right bubble background is set here because type 3 clears the background to
				// 0 on the same reused view.
				holder1.pic
				.setBackgroundResource(R.drawable.qipao_right);
				holder1.msgOther.setVisibility(View.VISIBLE);
				holder1.msgRecord.setVisibility(View.GONE);
				holder1.pic.setVisibility(View.VISIBLE);
				holder1.tvContent.setVisibility(View.GONE);
				
				// The local file is preferred, so the user's own picture still shows from disk
				// after content has become the uploaded URL. Otherwise content is loaded as a
				// path, or as a URL when it starts with "http:".
				if (Util.checkEmpty(message.getLocalPath())) {
					holder1.pic.setImagePath(message.getLocalPath());
				} else if (Util.checkEmpty(message.getContent())) {
					if (!message.getContent().startsWith("http:")) {
						holder1.pic.setImagePath(message.getContent());
					} else {
						holder1.pic.setImageUrl(message.getContent());
					}
				} else {
					holder1.pic.setImageResource(R.drawable.loading_logo);
				}
				
			}else if(contentType == 2){
				holder1.msgOther.setVisibility(View.GONE);
				holder1.msgRecord.setVisibility(View.VISIBLE);
				// Shows the length followed by a double quote; for example, an audioTime of 12
				// reads 12".
				holder1.recordTime.setText(message.getAudioTime() + "\"");
				holder1.msgRecord
						.setOnClickListener(new NewRecordPlayClickListener(
								context, message, holder1.record, true));
			}else if(contentType == 3){
				holder1.pic
				.setBackgroundResource(0);
				holder1.msgOther.setVisibility(View.VISIBLE);
				holder1.msgRecord.setVisibility(View.GONE);
				holder1.pic.setVisibility(View.VISIBLE);
				holder1.tvContent.setVisibility(View.GONE);
				try {
					// Looks up a drawable by name: content " abc " is trimmed and becomes abc_big.
					// An unknown name gives id 0, getDrawable then throws, and the empty catch
					// leaves the picture as it was.
					int resId = context.getResources().getIdentifier(
							message.getContent().trim() + "_big",
							"drawable", context.getPackageName());

					Drawable drawable = context.getResources().getDrawable(
							resId);
					holder1.pic.setImageDrawable(drawable);
				} catch (Exception e) {
				}
			}
			

			// a double tap within 500 ms shows the text enlarged
			holder1.tvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: taps at 1000 ms and 1300 ms differ by 300, under 500, so the
					// enlarged text pops up. Taps at 1000 and 1700 only reset the counter. Because
					// the counter lives on the adapter, a first tap on one row and a second tap on
					// another also count as a pair, and the popup shows the second row's text.
					if (clickCount == 0) {
						preClickTime = System.currentTimeMillis();
						clickCount++;
					} else if (clickCount == 1) {
						long curTime = System.currentTimeMillis();
						if (curTime - preClickTime < 500) {
							PopChatBig sel = new PopChatBig(context, data.get(position).getContent());
							sel.showAtLocation(v, Gravity.CENTER, 0, 0);
							MobclickAgent.onEvent(context, "611");
						}
						clickCount = 0;
						preClickTime = 0;
					} else {
						clickCount = 0;
						preClickTime = 0;
					}
				}
			});

			holder1.userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,
							FamilyModify.class).putExtra("onlyMy", true));
					BaseActivity.onStartAnim(context);
				}
			});

			// handleMessage first sets the status views and may start a send for state 3;
			// reSendMsg then attaches the picture and retry listeners for this message.
			handleMessage(message, holder1, position, convertView);
			reSendMsg(holder1, message);
			break;
		case TYPE_2:
			if (position == 0) {
				str = Util.dateToString(new Date(message.getCreateTime()),
						"yyyy.MM.dd HH:mm");
				holder2.tvTime.setText(str);
				holder2.tvTime.setVisibility(View.VISIBLE);
			} else {
				HealthMsgDetailEntity prevMessage = getItem(position - 1);
				if (prevMessage != null
						&& (Util.isCloseEnough(message.getCreateTime(),
								prevMessage.getCreateTime()))) {
					holder2.tvTime.setVisibility(View.GONE);
				} else {
					str = Util.dateToString(new Date(message.getCreateTime()),
							"yyyy.MM.dd HH:mm");
					holder2.tvTime.setText(str);
					holder2.tvTime.setVisibility(View.VISIBLE);
				}
			}

			// The other party's rows use friendPic, falling back to the default icon.
			if (Util.checkEmpty(friendPic)) {
				holder2.userIcon.setImageUrl(friendPic, 45, 45, 0);
			} else {
				holder2.userIcon
						.setImageResource(R.drawable.center_my_family_head_icon);
			}

			int contentType2 = message.getContentType();
			
			
			if (contentType2 == 0) {
				holder2.msgOther.setVisibility(View.VISIBLE);
				holder2.msgRecord.setVisibility(View.GONE);
				holder2.pic.setVisibility(View.GONE);
				holder2.tvContent.setVisibility(View.VISIBLE);
				holder2.tvContent.setText(message.getContent());
			} else if(contentType2 == 1){
				holder2.pic
						.setBackgroundResource(R.drawable.qipao_left);
				holder2.msgOther.setVisibility(View.VISIBLE);
				holder2.msgRecord.setVisibility(View.GONE);
				holder2.pic.setVisibility(View.VISIBLE);
				holder2.tvContent.setVisibility(View.GONE);

				// Incoming pictures are only read from content as a URL; there is no local path
				// branch here.
				if (Util.checkEmpty(message.getContent())) {
					holder2.pic.setImageUrl(message.getContent());
				} else {
					holder2.pic.setImageResource(R.drawable.loading_logo);
				}
			}else if(contentType2 == 2){
				holder2.msgOther.setVisibility(View.GONE);
				holder2.msgRecord.setVisibility(View.VISIBLE);
				holder2.recordTime.setText(message.getAudioTime() + "\"");
				holder2.msgRecord
						.setOnClickListener(new NewRecordPlayClickListener(
								context, message, holder2.record, false));
			}else if(contentType2 == 3){
				holder2.pic
				.setBackgroundResource(0);
				holder2.msgOther.setVisibility(View.VISIBLE);
				holder2.msgRecord.setVisibility(View.GONE);
				holder2.pic.setVisibility(View.VISIBLE);
				holder2.tvContent.setVisibility(View.GONE);
				try {
					int resId = context.getResources().getIdentifier(
							message.getContent().trim() + "_big",
							"drawable", context.getPackageName());

					Drawable drawable = context.getResources().getDrawable(
							resId);
					holder2.pic.setImageDrawable(drawable);
				} catch (Exception e) {
				}
			}

			holder2.userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (friendType.equals("1")) {
						context.startActivity(new Intent(context,
								FriendBasicInfo.class)
								.putExtra("userId", friendId)
								.putExtra("fromplace", 2)
								.putExtra("userNick", friendNick)
								.putExtra("userType", 2));
						BaseActivity.onStartAnim(context);
					} else if (friendType.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(context, HealthAdviserDoctor.class);
						intent.putExtra("doctorId", friendId);
						context.startActivity(intent);
						BaseActivity.onStartAnim(context);
					}
				}
			});
			
			holder2.tvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickCount == 0) {
						preClickTime = System.currentTimeMillis();
						clickCount++;
					} else if (clickCount == 1) {
						long curTime = System.currentTimeMillis();
						if (curTime - preClickTime < 500) {
							PopChatBig sel = new PopChatBig(context, data.get(position).getContent());
							sel.showAtLocation(v, Gravity.CENTER, 0, 0);
							MobclickAgent.onEvent(context, "611");
						}
						clickCount = 0;
						preClickTime = 0;
					} else {
						clickCount = 0;
						preClickTime = 0;
					}
				}
			});

			// Incoming rows carry no send state, so only the picture click is wired.
			handleHolder2(holder2, message);
			break;
		}

		return convertView;
	}

	private void handleMessage(final HealthMsgDetailEntity message,
			final ViewHolder1 holder, int position, View convertView) {
		// Both status views are hidden first because the holder may come from a row that was
		// showing another message's state.
		holder.msgState.setVisibility(View.GONE);
		holder.sendState.setVisibility(View.GONE);
		int contentType = message.getContentType();
		// As used here, states 2 and 4 show the failure icon, and 3 shows the spinner and starts a
		// send. Any other state, such as 1 after success or 5 while a send is pending, hides both
		// views.
		int state = message.getSendState();
		if (state == 2 || state == 4) {// 发送失败
			holder.msgState.setVisibility(View.VISIBLE);
			holder.sendState.setVisibility(View.GONE);
		} else if (state == 3) {
			holder.sendState.setVisibility(View.VISIBLE);
			holder.msgState.setVisibility(View.GONE);
			// Text and drawable messages (types 0 and 3) need no upload and go straight to
			// sendMedia; images and audio are uploaded first.
			if (contentType == 0 || contentType == 3) {
				sendMedia(message, holder);
			} else {
				uploadPicAndAudio(message, holder);
			}
		} else {
			holder.sendState.setVisibility(View.GONE);
			holder.msgState.setVisibility(View.GONE);
		}
	}

	public void reSendMsg(final ViewHolder1 holder,
			final HealthMsgDetailEntity message) {
		// Tapping a picture opens the image browser at that picture; drawable messages (type 3)
		// ignore the tap.
		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (message.getContentType() == 3) {
				} else {
					if (Util.checkEmpty(message.getLocalPath())) {
						loadPageItem(message.getLocalPath());
					} else if (Util.checkEmpty(message.getContent())) {
						loadPageItem(message.getContent());
					}
				}
			}
		});
		// The failure icon acts as a retry button. Types 0 and 3 resend directly; images and audio
		// go through uploadPicAndAudio, which skips the upload when the state is 4.
		holder.msgState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (message.getContentType() == 0) {
					sendMedia(message, holder);
				} else if (message.getContentType() == 3) {
					sendMedia(message, holder);
				} else {
					uploadPicAndAudio(message, holder);
				}
			}
		});
	}

	public void handleHolder2(final ViewHolder2 holder,
			final HealthMsgDetailEntity message) {
		
		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (message.getContentType() == 3) {
				} else {
					if (Util.checkEmpty(message.getContent())) {
						loadPageItem(message.getContent());
					}
				}
			}
		});
	}

	/**
	 * Gathers every image message in list order, preferring the local path, and opens the browser
	 * at the one equal to url. Example: types [1, 0, 1, 1] whose three images have paths a, b and
	 * c, with url b, give photos [a, b, c] and position 1. If url matches none, position stays 0;
	 * if it matches several, the last one wins.
	 */
	public void loadPageItem(String url) {
		ArrayList<String> pictureData = new ArrayList<String>();
		int mPosition = 0;
		for (int i = 0; i < data.size(); i++) {
			HealthMsgDetailEntity bean = data.get(i);

			if (bean.getContentType() == 1) {
				// Starts empty, so an image with neither a local path nor content still takes a
				// slot and keeps the indexes aligned with the other images.
				String nowPath = "";
				if (Util.checkEmpty(bean.getLocalPath())) {
					nowPath = bean.getLocalPath();
				} else if (Util.checkEmpty(bean.getContent())) {
					nowPath = bean.getContent();
				}

				if (nowPath.equals(url)) {
					mPosition = pictureData.size();
				}

				pictureData.add(nowPath);
			}
		}

		Intent intent = new Intent(context, ImageBrowserActivity.class);
		intent.putExtra("photos", pictureData);
		intent.putExtra("position", mPosition);
		context.startActivity(intent);
	}

	public void sendMedia(final HealthMsgDetailEntity message,
			final ViewHolder1 holder) {

		// Setting state 5 first, in memory and in the dao, stops handleMessage from starting a
		// second send when the row is rebound while the request is pending.
		message.setSendState(5);
		dao.updateChat(message.getInsertTime(), 5);

		// LinkedHashMap keeps the insertion order friendId, content, contentType, audioTime for
		// StringZipRequest.createParam.
		Map<String, String> params = new LinkedHashMap<String, String>(4);
		params.put("friendId", friendId);
		params.put("content", message.getContent());
		params.put("contentType", "" + message.getContentType());
		// audioTime is "0" for everything but audio; a 7-second clip sends 7.
		if (message.getContentType() == 2) {
			params.put("audioTime", "" + message.getAudioTime());
		} else {
			params.put("audioTime", "0");
		}

		String pa = StringZipRequest.createParam(params);

		holder.sendState.setVisibility(View.VISIBLE);
		holder.msgState.setVisibility(View.GONE);

		String url = null;
		if (isFriend) {
			url = Constant.URL_MAIN + "/api/friend/sendChatMsg";
		} else {
			url = Constant.URL_MAIN + "/api/consult/sendChatMsg";
		}

		HttpUtil.post(url, pa, new HttpResponse() {
			@Override
			public void success(String response) {
				try {
					// The response is URL-decoded as UTF-8 before parsing. On success the body is
					// serialized back to JSON and parsed again to read it as ChatMsgListBean.
					String s = URLDecoder.decode(response, "UTF-8");
					Gson gson = new Gson();
					ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
					if (rm.getHead().getState().equals("0000")
							&& Util.checkEmpty(rm.getBody())) {
						ChatMsgListBean chatMsg = gson.fromJson(gson.toJson(rm
								.getBody()), ChatMsgListBean.class);

						HealthMsgDetailEntity sentMessage = chatMsg.getMessage();
						// The server's create time replaces the local one, so the time headers
						// follow the server's timestamps; the dao row also receives the server's
						// content.
						message.setSendState(1);
						message.setCreateTime(sentMessage.getCreateTime());
						dao.updateChat(message.getInsertTime(), 1,
								sentMessage.getCreateTime(), sentMessage.getContent());
						notifyDataSetChanged();
					} else {
						message.setSendState(2);
						dao.updateChat(message.getInsertTime(), 2, message.getContent());
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.setSendState(2);
					dao.updateChat(message.getInsertTime(), 2, message.getContent());
					notifyDataSetChanged();
				}
			}

			@Override
			public void failure(String code) {
				message.setSendState(2);
				dao.updateChat(message.getInsertTime(), 2, message.getContent());
				notifyDataSetChanged();
			}
		});
	}

	public void uploadPicAndAudio(final HealthMsgDetailEntity message,
			final ViewHolder1 holder) {
		// The dao is set to 5 before the state is read, but the in-memory state changes only in
		// the else branch, so the check below still sees 4 when the file was uploaded earlier.
		dao.updateChat(message.getInsertTime(), 5);
		holder.sendState.setVisibility(View.VISIBLE);
		holder.msgState.setVisibility(View.GONE);

		// state 4: the file is already uploaded, only the message is left to send
		if (message.getSendState() == 4) {
			sendMedia(message, holder);
		} else {
			message.setSendState(5);
			String localPath = "";
			// Both branches read the same local path; they differ only in which directory is
			// created first.
			if (message.getContentType() == 1) {
				makeRootDirectory(Constant.KX_PIC_DIR);
				localPath = message.getLocalPath();
			} else {
				makeRootDirectory(Constant.KX_VOICE_DIR);
				localPath = message.getLocalPath();
			}
			
			// On upload success, content becomes the file URL and state 4 is saved before
			// sendMedia. If that send then fails, a retry goes straight to sendMedia without
			// uploading again.
			QiniuUploadUitls.getInstance().uploadImage(localPath, new QiniuUploadUitls.QiniuUploadUitlsListener() {
				
				@Override
				public void onSucess(String fileUrl) {
					message.setContent(fileUrl);
					message.setSendState(4);
					dao.updateChat(message.getInsertTime(), 4, fileUrl);
					sendMedia(message, holder);
					notifyDataSetChanged();
				}
				
				@Override
				public void onProgress(int progress) {

					
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					message.setSendState(2);
					dao.updateChat(message.getInsertTime(), 2, message.getContent());
					notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Creates only the last directory of filePath, since File.mkdir does not create missing
	 * parents; any exception is ignored.
	 */
	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Holder for own rows, including msgState, the failure icon that also serves as the retry
	 * button.
	 */
	public class ViewHolder1 {
		private HealthSmartCircleImageView userIcon;
		private TextView tvTime;
		private RelativeLayout msgRecord;
		private RelativeLayout msgOther;
		private TextView tvContent;
		private HealthSmartImageView pic;
		private ImageView record;
		private TextView recordTime;
		private ProgressBar sendState;
		private ImageView msgState;
	}

	/**
	 * Holder for the other party's rows. It has no failure icon; the sending methods only take
	 * ViewHolder1.
	 */
	public class ViewHolder2 {
		private HealthSmartCircleImageView userIcon;
		private TextView tvTime;
		private RelativeLayout msgRecord;
		private RelativeLayout msgOther;
		private TextView tvContent;
		private HealthSmartImageView pic;
		private ImageView record;
		private TextView recordTime;
		private ProgressBar sendState;
	}

}
