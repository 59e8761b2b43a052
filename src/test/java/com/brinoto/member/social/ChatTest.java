/*
 * Builds a friend chat in the server store with a two-way friendship, a text and an uploaded
 * picture from the friend. It opens HealthAdviserDetail for that friend and checks that both
 * messages show and are kept through HealthOperateDao. It then sends a text, a picture through the
 * image-selected broadcast, and the first big emoji. Each send is confirmed through sent(), and
 * the final check reads the local history until all five messages are kept.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat with a friend: the friend's message and picture show and are kept; a text, a picture and a
 * big emoji are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Sent messages are matched on from_id and then on the contentType string. The test uses "0"
	 * for text, "1" for a picture and "3" for a big emoji.
	 */
	static List<JsonObject> sent(String from, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : Social.table("social_chats").where("from_id", from)) {
			if (m.get("contentType").getAsString().equals(type)) {
				l.add(m);
			}
		}
		return l;
	}

	static GridView bigEmojis(View v) {
		// Searches depth-first for the first GridView whose adapter is an EmoteBigAdapter, so the
		// test finds the big-emoji grid without knowing its id.
		if (v instanceof GridView && ((GridView) v).getAdapter() instanceof com.brinoto.member.adapter.EmoteBigAdapter) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = bigEmojis(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	@Test
	public void seeTheFriendsMessageAndSendTextPictureAndEmoji() throws Exception {
		Social.signIn("13822220401");
		String me = Social.id("13822220401");
		String zhou = Social.other("13822220402", "小周").get("id").getAsString();
		// Friendship rows are inserted in both directions, one with each user as user_id.
		for (String[] pair : new String[][] {{me, zhou}, {zhou, me}}) {
			JsonObject r = new JsonObject();
			r.addProperty("user_id", pair[0]);
			r.addProperty("friend_id", pair[1]);
			r.addProperty("comment_name", "");
			r.addProperty("time", System.currentTimeMillis());
			Social.table("social_friends").insert(r);
		}
		JsonObject hello = new JsonObject();
		hello.addProperty("kind", "friend");
		hello.addProperty("from_id", zhou);
		hello.addProperty("to_id", me);
		hello.addProperty("content", "今天测了吗");
		hello.addProperty("contentType", "0");
		hello.addProperty("audioTime", "0");
		// The text is dated 60000 ms back and the picture 30000 ms back, so the text sorts first
		// and the picture is row 1.
		hello.addProperty("createTime", System.currentTimeMillis() - 60000);
		hello.addProperty("read", false);
		Social.table("social_chats").insert(hello);
		// and a picture they uploaded (the stand-in keeps it under its key)
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 6×6 PNG is saved under an upload token of the friend's, with the key zhou-meter.png.
		// That key becomes the picture message's content.
		App.server().store().saveFile(App.server().store().newUploadToken(Social.user("13822220402")), "zhou-meter.png", png.toByteArray());
		// The deep copy keeps from_id, to_id, kind and read; only content, contentType and
		// createTime change.
		JsonObject theirs = hello.deepCopy();
		theirs.addProperty("content", "zhou-meter.png");
		theirs.addProperty("contentType", "1");
		theirs.addProperty("createTime", System.currentTimeMillis() - 30000);
		Social.table("social_chats").insert(theirs);

		AdverFriend friend = new AdverFriend();
		friend.setFriendId(Integer.parseInt(zhou));
		friend.setNickName("小周");
		friend.setFriendType(1);
		HealthAdviserDetail chat = Social.open(HealthAdviserDetail.class,
				new Intent().putExtra("bean", friend).putExtra("isFriend", true)).get();
		ListView list = ((HealthXListView) chat.findViewById(R.id.list_info)).getRefreshableView();
		// The dao reads the local chat history that the chat screen writes while it loads.
		HealthOperateDao dao = new HealthOperateDao(chat, true);
		String userNo = Social.user("13822220401").get("user_no").getAsString();
		// Both messages from the friend must appear as rows before anything else is checked.
		Social.until(() -> Social.count(list) == 2, 10000);
		assertEquals("今天测了吗", dao.getChatHistoryInfo(Integer.parseInt(zhou), userNo).get(0).getContent());
		ImageView shown = (ImageView) Social.row(list, 1).findViewById(R.id.msg_image);
		// A bitmap 6 wide means the image shown came from the 6×6 file in the store.
		App.idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 6, 10000);

		Social.type(chat, R.id.filter_edit, "测了，6.1");
		chat.findViewById(R.id.send_btn).performClick();
		Social.until(() -> sent(me, "0").size() == 1, 10000);
		assertEquals("测了，6.1", sent(me, "0").get(0).get("content").getAsString());

		File picture = new File(chat.getCacheDir(), "meter.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getAbsolutePath());
		// The test sends the same broadcast action and "list" extra that the image picker answers
		// with.
		chat.sendBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("list", chosen));
		Social.until(() -> sent(me, "1").size() == 1, 10000);

		chat.findViewById(R.id.right_img).performClick();
		chat.findViewById(R.id.bar_emo_image).performClick();
		// right_img and then bar_emo_image open the emoji panel; 200 ms lets it lay out before the
		// grid is searched.
		Social.later(200);
		GridView emojis = bigEmojis(chat.findViewById(R.id.emo_view));
		// The first emoji is clicked through the grid's item click, with a view built from its
		// adapter.
		emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
		Social.until(() -> sent(me, "3").size() == 1, 10000);

		// kangxun.db keeps all five, the three sent ones marked sent once the stand-in answered
		Social.until(() -> {
			// The history is read again on every poll, so the count reflects the latest local
			// state.
			List<HealthMsgDetailEntity> kept = dao.getChatHistoryInfo(Integer.parseInt(zhou), userNo);
			int done = 0;
			for (HealthMsgDetailEntity m : kept) {
				// Counts rows with forSelf 0 and sendState 1.
				done += m.getForSelf() == 0 && m.getSendState() == 1 ? 1 : 0;
			}
			return kept.size() == 5 && done == 3;
		}, 10000);
	}
}
