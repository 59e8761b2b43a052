/*
 * Shows the details of one news item and lets the user favorite, unfavorite or share it. onCreate
 * takes the id, title, image URL, summary content and time from the launching Intent, then
 * initView builds the title bar, the WebView and a pop-up menu, and LoadingNewsLists posts the
 * news id to the server. dealwithOp renders the returned HTML body and sets collectState from the
 * server's "issz" flag. The menu's collect entry reads collectState to pick shoucang or
 * quxiaoshoucang, and their reply handlers flip the state, label and icon once the server reports
 * success. Every request runs on the one Volley queue created in initView, which onDestroy stops.
 */
package com.brinoto.member;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainFragmentNewsDetails extends BaseActivity {

	private WebView mWebView;
	// 更多弹出框
	private PopupWindow mMorePopup = null;
	/**
	 * Put in front of the server HTML so the body gets 150% line height and gray text through an
	 * opening font tag.
	 */
	private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	private TextView tvTitle;
	private TextView tvTime;
	/**
	 * Default to empty strings, but onCreate overwrites them with Intent extras, which are null
	 * when the caller did not supply them.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	private String imageUrl = "";
	private long time;
	private RequestQueue mQueue = null;
	private RelativeLayout rlCollect;
	private ImageView imag2;
	private TextView tvColl;
	/**
	 * Only 1 and 2 make the collect entry do anything, so before the detail request succeeds
	 * (state 0) a tap only closes the menu.
	 */
	private int collectState = 0;// 0默认 没有点击收藏 1收藏 2取消收藏
	/**
	 * Inflated once in initView and reused as the content of the single PopupWindow that
	 * showMoreMenu creates.
	 */
	private View moreView;
	private RelativeLayout rlShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_details);
		Intent in = getIntent();
		id = in.getStringExtra("id");
		title = in.getStringExtra("title");
		imageUrl = in.getStringExtra("imageUrl");
		content = in.getStringExtra("content");
		// Falls back to the current time when no "time" extra is given; dealwithOp later replaces
		// the shown time with the server's publishTime.
		time = in.getLongExtra("time", System.currentTimeMillis());
		initTitleBar("详情", "61");
		initView();
		LoadingNewsLists();
	}

	private void initView() {
		// This queue must exist before LoadingNewsLists, shoucang or quxiaoshoucang add requests
		// to it.
		mQueue = Volley.newRequestQueue(this);
		tvTime = (TextView) findViewById(R.id.news_time);
		tvTitle = (TextView) findViewById(R.id.news_title);
		mWebView = (WebView) findViewById(R.id.show);
		WebSettings ws = mWebView.getSettings();

		mWebView.setBackgroundColor(getResources().getColor(R.color.home_color));
		// JavaScript is turned on for the server-supplied HTML that dealwithOp loads.
		ws.setJavaScriptEnabled(true);

		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.top_more_icon);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		// The title view is hidden whenever Util.checkEmpty rejects the title, including a missing
		// extra.
		if (Util.checkEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		try {
			// A formatting failure is ignored, so the time view just keeps its layout text.
			tvTime.setText(Util.dateToString(new Date(time), "yyyy-MM-dd HH:mm"));
		} catch (Exception e) {
		}
		moreView = getLayoutInflater().inflate(
				R.layout.topicinfoview, null);
		RelativeLayout rlInfo = (RelativeLayout) moreView
				.findViewById(R.id.rela1);
		rlCollect = (RelativeLayout) moreView.findViewById(R.id.rela2);
		imag2 = (ImageView) moreView.findViewById(R.id.imag2);
		rlShare = (RelativeLayout) moreView.findViewById(R.id.rela3);
		// The first menu row is hidden, so this screen offers only collect and share.
		rlInfo.setVisibility(View.GONE);
		tvColl = (TextView) moreView.findViewById(R.id.tv3);
		tvColl.setText("收藏新闻");
		((TextView) moreView.findViewById(R.id.tv4)).setText("分享新闻");

		rlCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// collectState 1 means not yet favorited, so the tap adds a favorite; 2 means
				// favorited, so it removes one.
				if (1 == collectState) {
					shoucang();
				} else if (2 == collectState) {
					quxiaoshoucang();
				}
				if (mMorePopup != null) {
					mMorePopup.dismiss();
				}

			}
		});
		rlShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMorePopup != null) {
					mMorePopup.dismiss();
				}
				// Shares the Intent values (title, summary content, image URL, id), not the full
				// HTML body fetched from the server.
				ShareUtil share = new ShareUtil();
				ShareBean bean = new ShareBean();
				bean.setContent(content);
				bean.setNewsId(id);
				bean.setType("news");
				bean.setImageUrl(imageUrl);
				bean.setSlient(true);
				bean.setTitle(title);
				share.showShare(MainFragmentNewsDetails.this, bean, null);
			}
		});

	}

	/**
	 * Shows a loading dialog that both callbacks close; the response goes to dealwithOp and a
	 * network error only shows a toast.
	 */
	public void LoadingNewsLists() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/news/getNewsByid.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("获取数据失败,请检查网络连接!");
						dismissDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				// Starts from the shared parameter map from StringZipRequest and adds paging
				// values, the news id and the logged-in user's id.
				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("pageNo", "1");
				params.put("pageSize", "0");
				params.put("newsid", id);
				params.put("userid", Constant.getUserBean().getId());
				return params;
			}

		};

		// Add the request to the RequestQueue.
		mQueue.add(postRequest);

	}

	public void dealwithOp(String response) {
		try {
			dismissDialog();
			JSONObject obj = new JSONObject(response);
			// "issz" is read first, so if it is missing the whole parse fails before anything is
			// shown.
			String issz = obj.getString("issz");
			JSONObject objj = obj.getJSONObject("news");
			long publishTime = objj.getLong("publishTime");
			try {
				tvTime.setText(Util.dateToString(new Date(publishTime),
						"yyyy-MM-dd HH:mm"));
			} catch (Exception e) {
			}
			String rawContent = objj.getString("content");

			// Adds a centered width to every img tag so images fit the page; for example a px2dip
			// width of 360 gives width="306.0".
			String html = rawContent.replace("<img", "<img  align=\"center\" width=\""
					+ getWidth() + "\"");
			mWebView.loadDataWithBaseURL(null, linkStyle + html, "text/html",
					"UTF-8", null);
			// "0" means this user has not favorited the news; any other value is treated as
			// favorited.
			if ("0".equals(issz)) {
				collectState = 1;
				tvColl.setText("收藏新闻");
				imag2.setImageResource(R.drawable.pop_shoucang_p);
			} else {
				collectState = 2;
				tvColl.setText("取消收藏");
				imag2.setImageResource(R.drawable.pop_shoucang_s);
			}
		} catch (Exception e) {
			showToast("获取新闻失败,可能已经删除!");
		}

	}

	public String getWidth() {
		// Converts the screen width from pixels to dip and takes 85% of it, concatenated into a
		// string for the HTML width attribute.
		return Util.px2dip(this, Util.getScreenWidth(this)) * 0.85 + "";
	}

	private void showMoreMenu() {
		// The popup is built once and reused; the semi-transparent background lets touches outside
		// it close it.
		if (mMorePopup == null) {
			// 弹出框处理
			mMorePopup = new PopupWindow(moreView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			mMorePopup.setBackgroundDrawable(dw);
		}
		mMorePopup.setTouchable(true);
		mMorePopup.setOutsideTouchable(true);
		// Anchored under the title bar's btn_cen view with a fixed 20/26 pixel offset.
		mMorePopup.showAsDropDown(findViewById(R.id.btn_cen), 20, 26);
		moreView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMorePopup != null) {
					mMorePopup.dismiss();
				}
				// Returning false does not consume the touch, so any tap that reaches the menu's
				// root view closes it without blocking other handling.
				return false;
			}
		});
	}

	public void shoucang() {
		try {
			initDailog("收藏中");
			String url = Constant.URL_MAIN + "/myfavorite/addFavorite.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// On success shoucainfo sets collectState to 2, so the next tap on the
							// collect entry cancels the favorite.
							shoucainfo(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsid", id);
					params.put("userid", Constant.getUserBean().getId());
					params.put("type", "1");
					return params;
				}

			};
			// Add the request to the RequestQueue.
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	public void quxiaoshoucang() {
		try {
			initDailog("取消中");
			String url = Constant.URL_MAIN + "/myfavorite/cancleFavorite.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// On success quxiaoshoucainfo sets collectState back to 1.
							quxiaoshoucainfo(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsid", id);
					params.put("userid", Constant.getUserBean().getId());
					params.put("type", "1");
					return params;
				}

			};
			// Add the request to the RequestQueue.
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	protected void quxiaoshoucainfo(String response) {
		try {

			JSONObject firstEvent = new JSONObject(response);

			// A "state" of "0" means success; any other value leaves collectState, label and icon
			// unchanged.
			if (firstEvent.getString("state").equals("0")) {
				showToast("取消成功");
				tvColl.setText("收藏新闻");
				collectState = 1;
				imag2.setImageResource(R.drawable.pop_shoucang_p);

			} else {
				showToast("取消失败,请重试!");

			}
		} catch (Exception e) {
			showToast("取消失败,请检查网络连接!");
		}
	}

	protected void shoucainfo(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			if (firstEvent.getString("state").equals("0")) {
				showToast("收藏成功");
				tvColl.setText("取消收藏");
				collectState = 2;
				imag2.setImageResource(R.drawable.pop_shoucang_s);

			} else {
				// The server's "msg" code is turned into a readable message through ErrorMessage
				// before it is shown.
				String message = ErrorMessage.getMsgMean(firstEvent
						.getString("msg"));
				showToast(message);
			}
		} catch (Exception e) {
			showToast("收藏失败,请检查网络连接!");
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Stops pending requests so no callback touches views after the screen is gone; errors
			// here, such as fields never set, are ignored.
			mQueue.stop();
			mWebView.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
