/*
 * Shows one community post inside a WebView, keeps the favourite and like icons in step with the
 * server, and connects page scripts to native video, payment, sharing, contact and donation
 * screens. onCreate reads the post id, builds the top bar and views, then calls loginReq, whose
 * response loads the article page and sets the favourite state. Page scripts call the "topic"
 * bridge object, which only posts messages to mHandler, so every view change and screen launch
 * happens in handleMessage on the thread that created the handler. Payment flows record reloadUrl,
 * and a broadcast receiver later posts a message that reloads the page. The static fields zanPo,
 * CollectPosition and QuxiaoCollectionPosition carry the latest favourite or like result and list
 * position out of this screen.
 */
package com.brinoto.member.toptic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverDoctor;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewTopicInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.util.ChargeUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.DonateDialog;
import com.brinoto.member.widget.FloatVideoView;
import com.brinoto.member.widget.SoftListenerReleaiveView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SoftListener so that the soft-keyboard holder view in the layout can report keyboard
 * show and hide events through onSoftChange.
 */
public class TopicInfoActivity extends BaseActivity implements
		SoftListenerReleaiveView.SoftListener {
	String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	private WebView mWebView;
	private LinearLayout payWechat, payAlipay;
	private String newsid, title, indexTitle;
	private LinearLayout btnZan, btnComment, btnShare;
	private String content = "";
	private RequestQueue mQueue;
	private TextView tvZhan, tvComment;
	private ImageView ivZhan;
	/**
	 * Shared across all instances: 1 after a favourite or like succeeds and 0 after it is removed,
	 * set again by dealwithOp, onResume and each response handler.
	 */
	public static int zanPo = 0;
	/**
	 * Set to the caller's "position" extra, or -1 if it is missing, when a favourite is added;
	 * QuxiaoCollectionPosition below gets the same value when one is removed.
	 */
	public static int CollectPosition = -1;
	public static int QuxiaoCollectionPosition = -1;
	private RelativeLayout topBarBiew;
	private LinearLayout bottomBar;
	private FloatVideoView floatVideo;
	private String imageUrl = "";
	/**
	 * Like state sent as praiseType by dainzan: dianzan flips it between 0 and 1, and
	 * quxiaodianzan sets 2.
	 */
	private int tt = 0;
	/**
	 * Favourite flag: 0 means the next tap on btnZan adds a favourite, 1 means it removes one.
	 */
	private int ff = 0;
	private LinearLayout parentView;
	private NewTopicInfoBean topicInfoBean;
	private MyReceiver receiver;
	/**
	 * Becomes true once the page asks to play a video, and from then on onResume and onPause drive
	 * floatVideo instead of the page's music functions.
	 */
	private boolean isVideo = false;
	private String mediaPath = null;
	/**
	 * Address of the article page, set by dealwithOp; shouldOverrideUrlLoading uses its host to
	 * choose between loading in place and opening another app.
	 */
	private String playUrl = "";
	/**
	 * Page to return to after a payment; when it is empty, message 10099 reloads the current page
	 * instead.
	 */
	private String reloadUrl = "";

	/**
	 * Created with no Looper argument, so it runs on the thread that created the activity. The
	 * JavaScript bridge methods send messages here, which keeps their view and activity work off
	 * the bridge's own thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10083:
				// Tells the page that a share has finished by calling its shareCallBack function.
				mWebView.loadUrl("javascript:shareCallBack()");
				break;
			case 10085:
				// Opens the contact picker with request code 100, and onActivityResult sends the
				// picked name and phone back to the page.
				Intent intent = new Intent();
				intent.setClass(TopicInfoActivity.this, ContactListActivity.class);
				startActivityForResult(intent, 100);
				break;
			// Posted by MyReceiver once the payment broadcast arrives; it goes back to the page
			// named by the last order, or reloads the current one.
			case 10099:
				if (Util.checkEmpty(reloadUrl)) {
					mWebView.loadUrl(reloadUrl);
				} else {
					mWebView.reload();
				}
				break;
			case 1:
				// Shows the floating player and starts the address that playVideo passed, after
				// playVideo has already skipped repeats of a video that is still visible.
				floatVideo.setVisibility(View.VISIBLE);
				floatVideo.setUrl((String) msg.obj);
				floatVideo.startPlay();
				break;
			case 2:
				try {
					String str = (String) msg.obj;
					// msg.obj is "postId_iconUrl" built by showDonate, so s[0] and s[1] are the
					// first two pieces; an underscore inside postId moves part of it into s[1],
					// and the empty catch hides any error from the dialog.
					String[] s = str.split("\\_");
					DonateDialog dialog = new DonateDialog(TopicInfoActivity.this);
					dialog.show();
					dialog.setPostId(s[0]);
					dialog.setUserInfo(s[1],0);
				} catch (Exception ex) {}
				break;
			// Handles the order JSON sent by orderNCE. A missing "payway" means 4, so the user
			// picks a method in a dialog; 1 starts startPay(str, 0), 2 starts startPay(str, 1),
			// and 3 shares to a friend instead of paying. For example {"payway":2,"url":"..."}
			// stores url in reloadUrl and then calls startPay(str, 1).
			case 10088:
				String str = (String) msg.obj;
				int payType = 4;
				ShareBean sbean = new ShareBean();
				try {
					JSONObject obj = new JSONObject(str);
					if (obj.isNull("payway")) {
						payType = 4;
					} else {
						payType = obj.getInt("payway");
					}
					reloadUrl = obj.getString("url");
					if (payType == 3) {
						sbean.setImageUrl(obj.getString("share_img"));
						sbean.setTitle(obj.getString("share_title"));
						sbean.setWebUrl(obj.getString("share_url"));
						sbean.setContent(obj.getString("share_content"));
					}
				} catch (Exception ex) {

				}
				if (payType == 1) {
					startPay(str, 0);
				} else if (payType == 2) {
					startPay(str, 1);
				} else if (payType == 3) {
					new ShareUtil().showShareWXFriend(TopicInfoActivity.this,sbean,mHandler);
				} else {
					// The two buttons in the dialog map to the same startPay indexes as payway
					// values 1 and 2, and each dismisses the dialog before paying.
					final Dialog d = new Dialog(TopicInfoActivity.this,R.style.loadingDialogStyle);
					View v = LayoutInflater.from(TopicInfoActivity.this).inflate(R.layout.dialog_pay_choice, null);
					payWechat = (LinearLayout) v.findViewById(R.id.play_wechat);
					payAlipay = (LinearLayout) v.findViewById(R.id.play_alipay);
					payAlipay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							startPay(str, 0);
						}
					});
					payWechat.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							startPay(str, 1);
						}
					});
					d.setContentView(v);
					d.setCanceledOnTouchOutside(true);
					d.show();
				}
				break;
			case 10089:
				initDailog();
				break;
			case 10090:
				dismissDialog();
				break;
			case 10095:
				try {
					String jsonInfo = (String) msg.obj;
					Gson g = new Gson();
					// The page sends an adviser as JSON; it is converted with toFriend before
					// being handed to the detail screen, and a parse error only prints its stack
					// trace.
					AdverDoctor bean = g.fromJson(jsonInfo, AdverDoctor.class);
					startActivity(new Intent(TopicInfoActivity.this,HealthAdviserDetail.class).putExtra("bean", bean.toFriend()));
					BaseHomeActivity.onStartAnim(TopicInfoActivity.this);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 10100:
				String strInfo = (String) msg.obj;
				try {
					ShareUtil share = new ShareUtil();
					ShareBean bean = new ShareBean();
					// Share fields come from the page's JSON keys; if any key is missing,
					// getString throws and no share sheet is shown.
					JSONObject obj = new JSONObject(strInfo);
					bean.setImageUrl(obj.getString("shareImage"));
					bean.setTitle(obj.getString("shareTitle"));
					bean.setWebUrl(obj.getString("shareURL"));
					bean.setContent(obj.getString("shareContentString"));
					bean.setSlient(true);
					share.showShare(TopicInfoActivity.this, bean, mHandler);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
			// The unlisted codes 111 and 112 sent by onSoftChange fall through the switch to this
			// call.
			super.handleMessage(msg);
		}
	};
	private int place = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		Intent in = getIntent();
		// 话题页放 "id"，广告和专家话题放 "doctorId"
		newsid = in.hasExtra("postId") ? in.getStringExtra("postId") : in.hasExtra("id") ? in.getStringExtra("id") : in.getStringExtra("doctorId");
		title = in.getStringExtra("title");
		indexTitle = in.getStringExtra("indextitle");
		imageUrl = in.getStringExtra("imageUrl");
		content = in.getStringExtra("content");
		int trans = in.getIntExtra("trans", 0);
		// A "trans" extra of 1 selects the transparent header with a share button; any other
		// value, including the default 0, selects the normal top bar.
		initTitleTopBar(String.valueOf(trans));
		initView();
		pageInfo("305");
		// mQueue has to exist before loginReq queues its request, and initView has to run first
		// because dealwithOp writes to mWebView and the like views.
		mQueue = Volley.newRequestQueue(this);
		loginReq();
	}

	/**
	 * 初始化头部栏
	 */
	public void initTitleTopBar(String pagId) {
		TextView titles, titleSub;
		ImageButton backBtn;
		topBarBiew = (RelativeLayout) findViewById(R.id.top_bars);
		titles = (TextView) findViewById(R.id.title);
		titleSub = (TextView) findViewById(R.id.title_sub);
		titles.setText("");
		// The "1" branch hides the standard top bar and shows a separate back view with a share
		// button; the other branch shows the top bar with close and two text-size buttons that
		// call the page's zoom functions.
		if (Util.checkEmpty(pagId) && pagId.equalsIgnoreCase("1")) {
			LinearLayout newTitle = (LinearLayout) findViewById(R.id.btn_left_back_view1);
			newTitle.setVisibility(View.VISIBLE);
			backBtn = (ImageButton) findViewById(R.id.btn_left_view);
			TextView btnCen = (TextView) findViewById(R.id.btn_cen);
			btnCen.setVisibility(View.VISIBLE);
			btnCen.setBackgroundResource(R.drawable.tran_top_share_nor);
			backBtn.setImageResource(R.drawable.topic_btn_back);
			topBarBiew.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
			btnCen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share();
				}
			});
		} else {
			topBarBiew.setVisibility(View.VISIBLE);
			titleSub.setText("");
			titleSub.setVisibility(View.VISIBLE);
			titleSub.setBackgroundResource(R.drawable.top_bar_close);
			backBtn = (ImageButton) findViewById(R.id.btn_backs);
			backBtn.setImageResource(R.drawable.btn_back);
			ImageView sizeA = (ImageView) findViewById(R.id.btn_size_a);
			ImageView sizeM = (ImageView) findViewById(R.id.btn_size_m);
			sizeA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWebView.loadUrl("javascript:zoomP()");
				}
			});
			sizeM.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWebView.loadUrl("javascript:zoomM()");
				}
			});
		}
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Acts only on ACTION_UP, so one tap goes back once. It returns false, so the
				// touch is not consumed and the button still gets its normal touch handling.
				if (arg1.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				try {
					// Goes back in the WebView's history while there is any, and closes the screen
					// only once there is none, the same order onKeyDown uses.
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						Util.showOrHideSoftInput(TopicInfoActivity.this, false);
						finish();
						BaseHomeActivity.onFinishAnim(TopicInfoActivity.this);
					}
				} catch (Exception e) {}
				return false;
			}
		});
		titleSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showOrHideSoftInput(TopicInfoActivity.this, false);
				finish();
				BaseHomeActivity.onFinishAnim(TopicInfoActivity.this);
			}
		});
	}

	/**
	 * 分享方法
	 */
	public void share() {
		ShareUtil share = new ShareUtil();
		ShareBean bean = new ShareBean();
		// Uses the launch extras from onCreate and falls back to fixed text when content or title
		// is empty; the share link is built from newsid. It passes no handler, unlike message
		// 10100, which passes mHandler.
		if (Util.checkEmpty(content)) {
			bean.setContent(content);
		} else {
			bean.setContent("嫌弃主食,您晓得后果吗?");
		}
		if (Util.checkEmpty(title)) {
			bean.setTitle("【示例课堂】" + title);
		} else {
			bean.setTitle("【示例课堂】帖子分享");
		}
		bean.setNewsId(newsid);
		bean.setType("theme");
		bean.setImageUrl(imageUrl);
		bean.setWebUrl("http://wx.app.example/static/share_app/article.html?postId=" + newsid);
		bean.setSlient(true);
		share.showShare(TopicInfoActivity.this, bean, null);
	}

	public void setData() {
		// Checks indexTitle against a list of section names in order and reports the first match
		// through pageInfo; if nothing matches, or the title is empty, nothing is reported.
		String tt = indexTitle;
		if (Util.checkEmpty(tt)) {
			if (tt.contains("营养宝典")) {
				pageInfo("213");
			} else if (tt.contains("糖早知道")) {
				pageInfo("214");
			} else if (tt.contains("瘦身志")) {
				pageInfo("215");
			} else if (tt.contains("糖人的日常")) {
				pageInfo("216");
			} else if (tt.contains("牛牛话匣")) {
				pageInfo("217");
			} else if (tt.contains("公开课")) {
				pageInfo("218");
			} else if (tt.contains("肌喜糖")) {
				pageInfo("219");
			} else if (tt.contains("糖吉歌德")) {
				pageInfo("220");
			} else if (tt.contains("膳食坊")) {
				pageInfo("221");
			} else if (tt.contains("百家讲糖")) {
				pageInfo("222");
			} else if (tt.contains("半糖主义")) {
				pageInfo("224");
			}
		}
	}

	public void initView() {
		floatVideo = (FloatVideoView) findViewById(R.id.float_video);
		SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);
		parentView = (LinearLayout) findViewById(R.id.parent_view);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		btnZan = (LinearLayout) findViewById(R.id.btn_love);
		btnComment = (LinearLayout) findViewById(R.id.btn_comment);
		btnShare = (LinearLayout) findViewById(R.id.btn_share);
		tvZhan = (TextView) findViewById(R.id.btn_love_text);
		tvComment = (TextView) findViewById(R.id.btn_comment_text);
		ivZhan = (ImageView) findViewById(R.id.btn_love_icon);
		mWebView = (WebView) findViewById(R.id.show);
		mWebView.setBackgroundColor(getResources().getColor(R.color.home_color));
		// JavaScript and DOM storage are needed because the article page calls the "topic" bridge
		// and its own zoom, music and callback functions through loadUrl("javascript:...").
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Each method is called from page script and does no UI work itself; it only wraps its
		// arguments in a message for mHandler.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void playVideo(String path) {
				isVideo = true;
				if (Util.checkEmpty(path)) {
					// Posts a play message only if the path differs from the last one, there was
					// no last one, or the player is hidden, so the page asking again for the video
					// that is already showing does not restart it.
					if (!Util.checkEmpty(mediaPath) || !mediaPath.equals(path) || floatVideo.getVisibility() != View.VISIBLE) {
						mediaPath = path;
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = path;
						mHandler.sendMessage(msg);
					}
				}
			}

			@JavascriptInterface
			public void showContact() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10085;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void chatInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10095;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void shareInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10100;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void orderNCE(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10088;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void showDonate(String postId,String iconUrl) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = postId+"_"+iconUrl;
				mHandler.sendMessage(msg);
			}
		}, "topic");
		btnZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ff decides the request: 0 adds a favourite and 1 removes it. The response
				// handlers update ff, so two quick taps before a reply both send the same request.
				if (ff == 0) {
					shoucang();
				} else {
					quxiaoshoucang();
				}
			}
		});
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Any touch on the page hides the soft keyboard, and returning false still lets
				// the WebView scroll and handle clicks.
				Util.showOrHideSoftInput(TopicInfoActivity.this, false);
				return false;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// A loading dialog is shown for each page start and closed at each page finish,
				// including navigations inside the page.
				dismissDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				initDailog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// file: links are swallowed by returning true. A link on the same host as playUrl
				// stays in this WebView, and any other link goes to ACTION_VIEW. Until dealwithOp
				// sets playUrl it is empty, its host is null, and every web link goes to an
				// outside app.
				if (!url.trim().startsWith("file:")) {
					String host = Uri.parse(playUrl).getHost();
					if (host != null && host.equalsIgnoreCase(Uri.parse(url.trim()).getHost())) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
						} catch (Exception e) {}
					}
				}
				return true;
			}
		});
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(TopicInfoActivity.this, CommunityContent.class);
				in.putExtra("newsid", newsid);
				in.putExtra("fromplace", 3);
				in.putExtra("is_show_share", false);
				// Passes on the list position this screen was opened with, so the comment screen
				// can report back for the same item.
				in.putExtra("position", getIntent().getIntExtra("position", -1));
				startActivity(in);
				onStartAnim(TopicInfoActivity.this);
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// Switching to full screen forces landscape and hides both bars and the status bar,
		// switching back undoes all three, and closing only hides the player.
		floatVideo.setViewChangeListener(new FloatVideoView.ViewChangeListener() { // 视频大小屏切换和关闭时回调
			@Override
	        public void onSmall() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				bottomBar.setVisibility(View.VISIBLE);
				topBarBiew.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }

			@Override
	        public void onFull() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				bottomBar.setVisibility(View.GONE);
				topBarBiew.setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }

			@Override
	        public void onClose() {
				floatVideo.setVisibility(View.GONE);
	        }
        });
	}

	/**
	 * which 0 starts startAlipy and which 1 starts startWeixin, reading goodName, goodDesc,
	 * goodPrice, goodId and url from the order JSON; any other value does nothing. Both save
	 * reloadUrl first so that 10099 can go back after payment.
	 */
	public void startPay(String str, int which) {
		ChargeUtil charge = new ChargeUtil();
		try {
			JSONObject obj = new JSONObject(str);
			switch (which) {
			case 0:
				reloadUrl = obj.getString("url");
				charge.startAlipy(TopicInfoActivity.this,
						obj.getString("goodName"), obj.getString("goodDesc"),
						obj.getString("goodPrice"), obj.getString("goodId"),
						mHandler);
				break;
			case 1:
				// Only the startWeixin path listens for the payment broadcast; its receiver sends
				// 10099 and unregisters itself.
				registerWx();
				reloadUrl = obj.getString("url");
				charge.startWeixin(TopicInfoActivity.this,
						obj.getString("goodName"), obj.getString("goodDesc"),
						obj.getString("goodPrice"), obj.getString("goodId"),
						mHandler);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerWx() {
		try {
			// Removes any earlier receiver before registering a new one, so repeated payments keep
			// just one registration.
			unRegWx();
			IntentFilter filter1 = new IntentFilter();
			filter1.setPriority(1000);
			filter1.addAction("com.brinoto.member.wxapi.WXPayEntryActivity");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter1);
		} catch (Exception e) {
		}
	}

	public void unRegWx() {
		try {
			if (receiver != null) {
				// receiver is not cleared afterwards, so a second call unregisters the same object
				// again; Android throws IllegalArgumentException for that, and the empty catch
				// absorbs it.
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {}
	}

	/**
	 * Formats milliseconds as zero-padded mm:ss. For example 125000 gives minute 2 and second 5,
	 * which gives "02:05". Minutes are not capped, so 6000000 gives "100:00".
	 */
	public String toTime(int time) {
		int minute = time / 1000 / 60;
		int s = time / 1000 % 60;
		String mm = null;
		String ss = null;
		if (minute < 10) {
			mm = "0" + minute;
		} else {
			mm = minute + "";
		}
		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = s + "";
		}
		return mm + ":" + ss;
	}

	/**
	 * Type 1 gives a 640:360 frame scaled to the screen width, so width 1080 gives 1080 / 640 *
	 * 360 = 607.5, truncated to 607. Any other type gives 80 percent of the width, 864 for the
	 * same screen.
	 */
	public int getHeight(int type) {
		int height = 0;
		int screenWidth = Util.getScreenWidth(this);
		if (type == 1) {
			height = (int) ((float) screenWidth / (float) 640 * (float) 360);
		} else {
			int screenHeight = Util.getScreenHeight(this);
			height = (int) (screenWidth * 0.8F);
		}
		return height;
	}

	public void loginReq() {
		try {
			// Fetches this user's favourite state for the post before the article is shown, and
			// dealwithOp loads the page from the response whatever the state is.
			initDailog("加载中");
			String url = Constant.URL_MAIN + "/api/group/isZambiaORCollectionByForGroupPost";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealwithOp(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("加载失败，请检查网络后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("postId", newsid);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	protected void dealwithOp(String response) {
		try {
			// Responses are URL-encoded JSON, so they are decoded as UTF-8 before Gson maps them
			// into the shared ResMsgNew wrapper.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// The page address carries the post id and the stored login token, and it is loaded
			// before the response is checked, so the article appears even if the favourite state
			// is unavailable.
			playUrl = "https://wx.app.example/static/share_app/article_app.html?id="+newsid+"&token="+PrefTool.getStringData("token", "");
			mWebView.loadUrl(playUrl);
			if (rm != null && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
				if (rm.getHead().getState().equals("0000")) {
					if (rm.getBody() != null) {
						// The body is serialised back to JSON and parsed again as
						// NewTopicInfoBean, and onResume reads this stored copy to restore the
						// icon.
						topicInfoBean = gson.fromJson(gson.toJson(rm.getBody()),NewTopicInfoBean.class);
					}
					// Favourited shows the filled icon and sets ff to 1; otherwise the text label
					// is shown and ff is 0, so the next btnZan tap adds a favourite.
					if (topicInfoBean.getData().isCollection()) {
						ff = 1;
						zanPo = 1;
						tvZhan.setVisibility(View.GONE);
						ivZhan.setVisibility(View.VISIBLE);
						ivZhan.setImageResource(R.drawable.ic_faved);
					} else {
						ff = 0;
						zanPo = 0;
						ivZhan.setVisibility(View.GONE);
						tvZhan.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("您还没有做任何的记录");
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	public void shoucang() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/collect/add";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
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
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					// The post id is sent as "key" with type 1000; removal sends the same id as
					// "id" to a different endpoint.
					params.put("key", newsid);
					params.put("type","" + 1000);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	public void quxiaoshoucang() {
		try {
			initDailog("取消中");
			String url = Constant.URL_MAIN + "/api/user/collect/del";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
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
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("id", newsid);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	public void fabiao() {
		try {
			initDailog("发表中");
			String url = Constant.URL_MAIN + "/api/group/addGroupPostComments";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithinfo(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("发表失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// Uses createParam2 with an Object map because pictureArray is a list rather
					// than a string.
					Map<String, Object> params = new LinkedHashMap<String, Object>(2);
					params.put("postId", newsid);
					params.put("content", "haha");
					params.put("pictureArray", new ArrayList<String>());
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 处理发表评论的结果
	 * 
	 * @param response
	 */
	protected void dealwithinfo(String response) {
		try {
			try {
				String s = URLDecoder.decode(response, "UTF-8");
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
				if (!rm.getHead().getState().equals("0000")) {
					showToast("发表失败");
					return;
				}
				showToast("发表成功");
			} catch (Exception e) {
				showToast("发表失败,请检查网络连接!");
				return;
			}
			// The comment count is read from btnRight's text after removing the label, then
			// increased by one. For example "12评论" becomes 13 and shows "13评论"; text that does not
			// parse leaves the button unchanged.
			try {
				int num = Integer.parseInt(btnRight.getText().toString()
						.replace("评论", "").trim());
				btnRight.setText((num + 1) + "评论");
			} catch (Exception e) {

			}
		} finally {
			dismissDialog();
		}
	}

	public void dainzan() {
		try {
			initDailog("发送中");
			String url = Constant.URL_MAIN + "/api/group/addPostPraise";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dianzan(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("加载失败，请检查网络后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(3);
					params.put("belongId", newsid);
					// praiseType carries the current tt, so 0 asks for a like and 1 asks for it to
					// be removed, according to how dianzan reads the success reply.
					params.put("praiseType", tt+"");
					params.put("belongType", "1");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	protected void dianzan(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null) {
				if (Util.checkEmpty(rm.getHead())) {
					if (rm.getHead().getState().equals("0000")) {
						// On success tt decides the direction: 1 goes back to unliked and 0;
						// otherwise the icon switches to liked, tt becomes 1, and the list
						// position is published to CommunityContent.dianZanPosition.
						showToast(tt == 1 ? "取消点赞成功" : "点赞成功");
						if (tt == 1) {
							ivZhan.setVisibility(View.GONE);
							tvZhan.setVisibility(View.VISIBLE);
							ivZhan.setImageResource(R.drawable.dianzan);
							tt = 0;
							zanPo = 0;
						} else {
							ivZhan.setVisibility(View.VISIBLE);
							tvZhan.setVisibility(View.GONE);
							tt = 1;
							zanPo = 1;
							ivZhan.setImageResource(R.drawable.dianzan_s);
							CommunityContent.dianZanPosition = getIntent().getIntExtra("position", -1);
						}
					} else {
						String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			return;
		} finally {
			dismissDialog();
		}
	}

	public void quxiaodainzan() {
		try {
			initDailog("取消中");
			String url = Constant.URL_MAIN + "/hug/delHug.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							quxiaodianzan(response);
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
					params.put("newsid", newsid);
					params.put("type", "5");
					params.put("userid", Constant.getUserBean().getId());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	protected void quxiaodianzan(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			// This endpoint returns plain JSON with a top-level "state", where "0" means success,
			// so no URL decoding or ResMsgNew wrapper is used.
			if (firstEvent.getString("state").equals("0")) {
				showToast("取消成功");
				ivZhan.setImageResource(R.drawable.diacover_icon_praise_nor);
				tt = 2;
			} else {
				String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
				showToast(str);
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			return;
		} finally {
			dismissDialog();
		}
	}

	protected void quxiaoshoucainfo(String response) {
		try {
			String s = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// A null parse result shows nothing, but the finally block still closes the dialog.
			if (rm == null) {
			} else if (rm.getHead().getState().equals("0000")) {
				showToast("取消成功");
				ff = 0;
				zanPo = 0;
				ivZhan.setVisibility(View.GONE);
				tvZhan.setVisibility(View.VISIBLE);
				QuxiaoCollectionPosition = getIntent().getIntExtra("position", -1);
			} else {
				showToast("取消失败");
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			return;
		} finally {
			dismissDialog();
		}
	}

	protected void shoucainfo(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			System.out.println("收藏返回结果-->" + s);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Success shows the filled icon, sets ff and zanPo to 1, and records the caller's list
			// position in CollectPosition for other screens to read.
			if (rm.getHead().getState().equals("0000")) {
				showToast("收藏成功");
				ivZhan.setVisibility(View.VISIBLE);
				tvZhan.setVisibility(View.GONE);
				ivZhan.setImageResource(R.drawable.ic_faved);
				CollectPosition = getIntent().getIntExtra("position", -1);
				ff = 1;
				zanPo = 1;
			} else {
				String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
				showToast(str);
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			return;
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Converts the screen width to dp with Util.px2dip and returns 85 percent of it as a string.
	 * For example 360 dp gives 306.0, returned as "306.0".
	 */
	public String getWidth() {
		int px = Util.px2dip(this, Util.getScreenWidth(this));
		double screenwidth = px * 0.85;
		return screenwidth + "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen and reapplies the favourite icon and ff from
		// topicInfoBean, which is set only by dealwithOp.
		if (Util.checkEmpty(topicInfoBean)) {
			if (topicInfoBean.getData().isCollection()) {
				ff = 1;
				zanPo = 1;
				tvZhan.setVisibility(View.GONE);
				ivZhan.setVisibility(View.VISIBLE);
				ivZhan.setImageResource(R.drawable.ic_faved);
			} else {
				ff = 0;
				zanPo = 0;
				ivZhan.setVisibility(View.GONE);
				tvZhan.setVisibility(View.VISIBLE);
			}
		}
		try {
			// If a video was ever requested, only a visible player resumes from its saved
			// position; otherwise the page's music is resumed through its script function.
			if (isVideo) {
				if (floatVideo.getVisibility() == View.VISIBLE) {
					floatVideo.startPlaySeek();
				}
			} else {
				mWebView.loadUrl("javascript:onPlayMusic()");
			}
		} catch (Exception e) {}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Also pauses page music on stop, even for video pages, while onPause pauses either the
		// page music or a playing video.
		mWebView.loadUrl("javascript:onParuseMusic()");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!isVideo) {
			mWebView.loadUrl("javascript:onParuseMusic()");
		} else {
			try {
				if (floatVideo != null && floatVideo.isPlaying()) {
					floatVideo.pausePlay();
				}
			} catch (Exception e) {}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is always consumed, and handled in this order: a full-screen video is switched with
		// changeVideo, a small video is stopped and hidden, then web history is used, and only
		// then does the screen close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (floatVideo.getVisibility() == View.VISIBLE) {
				if (floatVideo.isFullShow()) {
					floatVideo.changeVideo();
				} else {
					floatVideo.stopPlay();
					floatVideo.setVisibility(View.GONE);
				}
			} else {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
					onFinishAnim(this);
				}
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code used when message 10085 opens the contact picker.
		if (100 == requestCode) {
			if (data != null) {
				try {
					String name = data.getStringExtra("name");
					String phone = data.getStringExtra("phone");
					// 转义后再拼进 JavaScript 字符串
					String all = "'" + escapeJs(name) + "','" + escapeJs(phone) + "'";
					mWebView.loadUrl("javascript:uploadContact(" + all + ")");
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Escapes backslashes before quotes so that the backslash added in front of a quote is not
	 * doubled again. For example it's becomes it\'s. A null value becomes the text "null" through
	 * String.valueOf.
	 */
	private static String escapeJs(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void onDestroy() {
		try {
			// Each step has its own try so that a player failure does not stop the WebView
			// cleanup. The WebView is blanked, paused and removed from its parent before destroy
			// is called.
			floatVideo.stopPlay();
		} catch (Exception e) {}
		try {
			unRegWx();
			mWebView.clearCache(true);
			mWebView.loadUrl("file:///android_asset/blank.html");
			mWebView.onPause();
			parentView.removeAllViews();
			mWebView.destroy();
		} catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
		// Sends 112 when the keyboard is hidden and 111 in every other state; softHeight is not
		// used.
		if (softState == SoftListenerReleaiveView.SoftState.HIDE) {
			mHandler.sendEmptyMessage(112);
		} else {
			mHandler.sendEmptyMessage(111);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			try {
				// Matches with contains on the same action string that registerWx filters on. It
				// triggers the page reload through message 10099 and then unregisters itself, so
				// each registration handles one payment result.
				if (intent.getAction().contains("com.brinoto.member.wxapi.WXPayEntryActivity")) {
					mHandler.sendEmptyMessage(10099);
					unRegWx();
				}
			} catch (Exception e) { }
		}
	}

}
