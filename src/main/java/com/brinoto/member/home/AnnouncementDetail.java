/*
 * Hosts a web page in a WebView and bridges its JavaScript to native features: nested pages,
 * payment, sharing, contact picking, image upload, audio and an inline video player. The
 * JavaScript interface methods only pack their arguments into Messages for mHandler, which does
 * every UI action on the main thread. Image decoding and saving run on a separate HandlerThread
 * through mHandler2, which onActivityResult feeds after the gallery or camera returns. The video
 * views are looked up only when the first play request arrives. Payment results come back through
 * the handler or through a broadcast receiver that is registered only while a payment is pending.
 */
package com.brinoto.member.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverDoctor;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.toptic.ContactListActivity;
import com.brinoto.member.util.ChargeUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.MyVideoView;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * Also acts as the video player's error and completion listener, so playback state is kept in
 * fields of this activity rather than in a separate controller.
 */
public class AnnouncementDetail extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	/** 视频控件*/
	private MyVideoView mVideoView;
	/** 视频显示控件和底部进度条*/
	private RelativeLayout videoContent, videoBi;
	/** 视频进度条*/
	private SeekBar pb;
	/** 视频播放时间信息,顶部标题条,视频控制条*/
	private TextView currentText;
	private RelativeLayout topBarBiew;
	/** 视频播放控制按钮和全屏切换按钮*/
	public ImageButton mPauseButton,videoLand;
	private LinearLayout bottomControl;
	
	private RelativeLayout parentView;
	
	private WebView wb;

	/**
	 * Filled from Intent extras in onCreate; url drives the first page load and, together with
	 * title, content and shareUrl, decides what the share button sends.
	 */
	private String url, title, subTitle, subDate, shareUrl,content,imageUrl,descUrl,descName;

	/** 判断是否包含视频播放事件,判断是否正在播放视频*/
	private boolean isVideo=false,isPlayVideo=false;
	/**
	 * Last URI handed to the video view; replaced on every play request.
	 */
	private Uri mUri;
	/**
	 * Path of the most recent play request, used to drop a repeated request for the same video
	 * while the player is still shown.
	 */
	private String mediaPath=null;
	/** 播放视频时的状态,播放进度*/
	private int place=1,mPositionWhenPaused = -1;
	
	
	/**
	 * Main-thread dispatcher for every message code declared further down; the JavaScript bridge,
	 * the payment and share helpers and the broadcast receiver all reach the UI only through this
	 * handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The video views are looked up on first use, and any running clip is stopped before
			// the new URI is set. Two delayed messages start the one-second progress ticks and
			// hide the control bar after three seconds.
			case MEDIA_PLAY_VIDEO:
				if(mVideoView==null){
					initVideoPlay();
				}
				if(mVideoView.isPlaying()){
					mVideoView.stopPlayback();
				}
				videoContent.setVisibility(View.VISIBLE);
				mUri = Uri.parse((String)msg.obj);
				mVideoView.setVideoURI(mUri);
				mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
				currentText.setText("00:00/00:00");
				isPlayVideo=true;
				mHandler.sendEmptyMessageDelayed(TIME_CHANGE,1000);
				mHandler.sendEmptyMessageDelayed(CONTENT_GONE, 3000);
				mVideoView.start();
				break;
			// TIME_CHANGE and TIME_CHANGE1 schedule each other while isPlayVideo is true, giving
			// one tick per second; the chain stops by itself once isPlayVideo turns false.
			case TIME_CHANGE:
				if(isPlayVideo){
					mHandler.sendEmptyMessageDelayed(TIME_CHANGE1,1000);
				}
				// Player queries can throw before the video is prepared, so a failed tick skips
				// the display update but keeps the chain going.
				try{
				currentText.setText(toTime(mVideoView.getCurrentPosition())+"/"+toTime(mVideoView.getDuration()));
				pb.setMax(mVideoView.getDuration());
				pb.setProgress(mVideoView.getCurrentPosition());
				}catch(Exception e){}
				break;
			case TIME_CHANGE1:
				if(isPlayVideo){
					mHandler.sendEmptyMessageDelayed(TIME_CHANGE,1000);
				}
				try{
				currentText.setText(toTime(mVideoView.getCurrentPosition())+"/"+toTime(mVideoView.getDuration()));
				pb.setMax(mVideoView.getDuration());
				pb.setProgress(mVideoView.getCurrentPosition());
				}catch(Exception e){}
				break;
			// Sent three seconds after the controls are shown; the bar comes back on the next
			// touch or click on the video.
			case CONTENT_GONE:
				bottomControl.setVisibility(View.GONE);
				break;
			// Any type string containing "1" selects hardware rendering; null or any other string
			// falls back to software rendering.
			case CHANGE_LAYER:
				try {
					String layerType = (String) msg.obj;
					if ( layerType != null && layerType.contains("1")) {
						wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					} else {
						wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}

				} catch (Exception e) {
				}
				break;
			// Calls the page's own shareCallBack function; the share helper receives mHandler so
			// it can report back this way.
			case SHARE_CALLBACK:
				try {
					wb.loadUrl("javascript:shareCallBack()");
				} catch (Exception e) {
				}
				break;

			case SHOW_ANNOUNCEMENT_DAILOG:
				showDialog();
				break;
			// payway picks the route: 1 calls startPay with 0, 2 calls startPay with 1, 3 shares
			// to a chat friend, and anything else shows a chooser. For example,
			// {"payway":2,"url":"u"} sets reloadUrl to "u" and goes to startPay(payInfo,1).
			case PAY_CHOICE:
				final String payInfo=(String)msg.obj;
				System.out.println(payInfo);
				final ShareBean shareBean=new ShareBean();
				int payType=4;
				try {
					JSONObject obj = new JSONObject(payInfo);
					payType=obj.isNull("payway")?4:obj.getInt("payway");
					reloadUrl=obj.isNull("url")?"":obj.getString("url");
					if(payType==3){
						shareBean.setImageUrl(obj.getString("share_img"));
						shareBean.setTitle(obj.getString("share_title"));
						shareBean.setWebUrl(obj.getString("share_url"));
						shareBean.setContent(obj.getString("share_content"));
					}
				} catch (Exception e2) {
					payType=4;
				}
				if(payType==1){
					startPay(payInfo,0);
				}else if(payType==2){
					startPay(payInfo,1);
				}else if(payType==3){
					new ShareUtil().showShareWXFriend(AnnouncementDetail.this, shareBean, mHandler);
				}else{
					// Chooser dialog: the row looked up as play_alipay calls startPay with 0 and
					// the row looked up as play_wechat calls startPay with 1. Each row dismisses
					// the dialog first.
					final Dialog payDialog = new Dialog(AnnouncementDetail.this,
							R.style.loadingDialogStyle);
					View payView = LayoutInflater.from(AnnouncementDetail.this).inflate(
							R.layout.dialog_pay_choice, null);
					payDialog.setContentView(payView);
					payDialog.setCanceledOnTouchOutside(true);
					payWechat = (LinearLayout) payView.findViewById(R.id.play_wechat);
					payAlipay = (LinearLayout) payView.findViewById(R.id.play_alipay);
					payAlipay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payDialog.dismiss();
							startPay(payInfo,0);
						}
					});
					payWechat.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payDialog.dismiss();
							startPay(payInfo,1);
						}
					});
					payDialog.show();
				}
				break;
				
			// Request code 100 is matched in onActivityResult, which passes the chosen name and
			// phone back to the page.
			case SHOW_CONTACT:
				startActivityForResult(new Intent(AnnouncementDetail.this, ContactListActivity.class), 100);
				break;
			case PLAY_AUDIO:
				Util.playSoundUrl(AnnouncementDetail.this, (String) msg.obj);
				break;
			case SHOW_LOAD_DIALOG:
				initDailog();
				break;
			case DISSMISS_LOAD_DIALOG:
				dismissDialog();
				break;

			// The page sends the adviser as JSON; Gson maps it to AdverDoctor and toFriend
			// converts it for the detail screen. Bad JSON is logged and nothing opens.
			case CHAT_CLINIC:
				try {
					String obj = (String) msg.obj;
					Gson gson = new Gson();
					AdverDoctor bean = gson.fromJson(obj, AdverDoctor.class);
					startActivity(new Intent(AnnouncementDetail.this,
							HealthAdviserDetail.class).putExtra("bean", bean.toFriend()));
					BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Lets the page close this screen with the same exit animation as the close button.
			case WX_FINISH:
				finish();
				BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
				break;
			// Opens a new instance of this activity for the given title and url, so each nested
			// page has its own WebView and back stack.
			case PUSH_WEBVIEW:
				try {
					Bundle bundle = msg.getData();
					String title = bundle.getString("title");
					String url = bundle.getString("url");
					startActivity(new Intent(AnnouncementDetail.this,
							AnnouncementDetail.class).putExtra("title", title)
							.putExtra("url", url));
					BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Runs after a payment result: reloadUrl, taken from the payment JSON, is loaded when
			// it passes Util.checkEmpty; otherwise the current page is reloaded.
			case WX_FINSHI_RELOAD:
				if(Util.checkEmpty(reloadUrl)){
					wb.loadUrl(reloadUrl);
				}else{
					wb.reload();
				}
				break;
			// Every one of the four keys is required; a missing key throws JSONException, which is
			// logged, and no share sheet appears.
			case SHARE_INFO:
				String strInfo=(String)msg.obj;
				try {
					ShareUtil share=new ShareUtil();
					ShareBean bean=new ShareBean();
					JSONObject obj = new JSONObject(strInfo);
					bean.setImageUrl(obj.getString("shareImage"));
					bean.setTitle(obj.getString("shareTitle"));
					bean.setWebUrl(obj.getString("shareURL"));
					bean.setContent(obj.getString("shareContentString"));
					bean.setSlient(true);
					share.showShare(AnnouncementDetail.this, bean, mHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		// Every value below is optional in the Intent; a missing string extra arrives as null and
		// a missing from extra as 0.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		boolean showShare=intent.getBooleanExtra("showShare", false);
		subTitle = intent.getStringExtra("sub_title");
		shareUrl = intent.getStringExtra("share_url");
		subDate=intent.getStringExtra("sub_date");
		content = intent.getStringExtra("content");
		imageUrl = intent.getStringExtra("imageUrl");
		descUrl = intent.getStringExtra("descUrl");
		descName = intent.getStringExtra("descName");
		int from=intent.getIntExtra("from", 0);
		String tran=intent.getStringExtra("trans");
		// from equal to 1 replaces the caller's title with a fixed heading; tran selects the
		// transparent or standard title bar.
		if(from==1){
			initTitleBars("详情", tran, "0");
		}else{
			initTitleBars(title, tran, "0");
		}
		
		parentView = (RelativeLayout) findViewById(R.id.parent_view);
		
		// Must come after initTitleBars, which hides btnRight and clears its text; the button is
		// shown again here when sharing is requested or a description link exists.
		if(showShare || Util.checkEmpty(descUrl)){
			btnRight.setVisibility(View.VISIBLE);
		}else {
			btnRight.setVisibility(View.GONE);
		}
		// Starts the background image thread here so mHandler2 exists before any activity result
		// can arrive.
		initThread();
		// With a description link the right button becomes a plain text link labelled descName.
		if(Util.checkEmpty(descUrl)){
			btnRight.setText(descName);
			btnRight.setBackgroundResource(0);
		}
		// Replaces the listener set in initTitleBars. The button opens the description page when
		// descUrl is set, otherwise it builds a silent share.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.checkEmpty(descUrl)){
					startActivity(new Intent(AnnouncementDetail.this, AnnouncementDetail.class)
							.putExtra("title", descName)
							.putExtra("url", descUrl));
					BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				}else{
					ShareUtil share=new ShareUtil();
					ShareBean bean=new ShareBean();
					if(Util.checkEmpty(content)){
						bean.setContent(content);
					}else{
						bean.setContent(title);
					}
					// Recipe pages share a title made of the user's nickname and subDate with
					// dashes turned into dots, and no web URL is set.
					if(url.contains("caipu")){
						bean.setType("caipu");
						bean.setTitle(Constant.getUserBean().getNick_name()+"的每日膳食精品推荐 "+subDate.replace("-", "."));
						bean.setNewsId("");
					}else{
						bean.setTitle(title);
						// The type depends on whether the title contains the marker text. The web
						// URL chosen here is overwritten just below: shareUrl wins when present,
						// otherwise the page url is used.
						if(title.contains("判断")){
							bean.setType("biaozhun");
							bean.setWebUrl(url);
						}else{
							bean.setType("announce");
						}
						if(Util.checkEmpty(shareUrl)){
							bean.setWebUrl(shareUrl);
						}else{
							bean.setWebUrl(url);
						}
					}
					bean.setSlient(true);
					bean.setImageUrl(imageUrl);
					share.showShare(AnnouncementDetail.this, bean, null);
				}
			}
		});
		// Caching is off, so every load fetches fresh content; JavaScript and DOM storage are
		// required by the bridge pages.
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setAppCacheEnabled(false);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wb.getSettings().setUseWideViewPort(true);
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setSaveFormData(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		wb.setDownloadListener(new MyWebViewDownLoadListener());
		// Each page start opens the loading dialog and each page finish closes it, so redirects
		// show and hide it repeatedly.
		wb.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				dismissDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				initDailog();
				super.onPageStarted(view, url, favicon);
			}

			// Always returns true, so the WebView never follows a link on its own. tel: links open
			// the dialer, links with the two excluded schemes are dropped, and the rest are sorted
			// by host.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else if(!url.startsWith("taobao:") && !url.startsWith("tmast:")){
					// taobao and tmast links are not opened
					String host = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
					// A link whose host matches the current page's host (ignoring case) loads in
					// place; any other host, or an unknown current URL, goes to an external app
					// via ACTION_VIEW.
					if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {}
					}
				}
				return true;
			}

		});

		// Exposed to page scripts as "common". These methods are not called on the main thread, so
		// each one only posts a Message to mHandler.
		wb.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void pushWebView(String title, String url) {
				Message msg = mHandler.obtainMessage();
				msg.what = PUSH_WEBVIEW;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void closeWeb() {
				Message msg = mHandler.obtainMessage();
				msg.what = WX_FINISH;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void changeLayer(String type){
				Message msg = mHandler.obtainMessage();
				msg.what =CHANGE_LAYER;
				msg.obj=type;
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void chatInfo(String param){
				Message msg = mHandler.obtainMessage();
				msg.what = CHAT_CLINIC;
				msg.obj=param;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void showContact(){
				Message msg = mHandler.obtainMessage();
				msg.what = SHOW_CONTACT;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void uploadNCE(){
				Message msg = mHandler.obtainMessage();
				msg.what =SHOW_ANNOUNCEMENT_DAILOG;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void orderNCE(String param){
				Message msg = mHandler.obtainMessage();
				msg.what =PAY_CHOICE;
				msg.obj=param;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void shareInfo(String param){
				Message msg = mHandler.obtainMessage();
				msg.what =SHARE_INFO;
				msg.obj=param;
				mHandler.sendMessage(msg);
			}
			// isVideo is set even when the path is empty, so back-key handling treats this page as
			// a video page from the first request onward.
			@JavascriptInterface
			public void playVideo(String path){
				isVideo=true;
				if(!Util.checkEmpty(path)){
					return;
				}
				// A repeat of the path already on screen is ignored, so a page that calls again
				// does not restart the clip.
				if(Util.checkEmpty(mediaPath)&&mediaPath.equals(path)&&videoContent.getVisibility()==View.VISIBLE){
					return;
				}
				mediaPath=path;
				Message msg = mHandler.obtainMessage();
				msg.what = MEDIA_PLAY_VIDEO;
				msg.obj=path;
				mHandler.sendMessage(msg);
			}
			// Empty paths are ignored; Util.playSoundUrl does the actual playback on the main
			// thread.
			@JavascriptInterface
			public void playAudio(String path){
				if(Util.checkEmpty(path)){
					Message msg = mHandler.obtainMessage();
					msg.what = PLAY_AUDIO;
					msg.obj = path;
					mHandler.sendMessage(msg);
				}
			}
		}, "common");

		// Web URLs get the stored token appended: a url without '?' gets "?token=" plus the token,
		// and one that already has a query gets "&token=". URLs containing the two marketplace
		// markers load unchanged.
		if(Util.checkEmpty(url)&&(url.startsWith("http:") || url.startsWith("https:"))){
			if(url.contains(".taobao.") || url.contains(".tmall.")){
				wb.loadUrl(url);
			}else{
				if(url.contains("?")){
					wb.loadUrl(url+"&token="+PrefTool.getStringData("token", ""));
				}else{
					wb.loadUrl(url+"?token="+PrefTool.getStringData("token", ""));
				}
			}
		}else if(Util.checkEmpty(url)&&url.equals("score_help")){
			wb.loadUrl("https://wx.health-app.example/static/intro/pointDes.html?token="+PrefTool.getStringData("token", ""));
		}else if(Util.checkEmpty(url)&&url.equals("app")){
			wb.loadUrl("https://www.health-app.example?token="+PrefTool.getStringData("token", ""));
		}else{
			wb.loadUrl(url);
		}
	}

	/**
	 * tran equal to "Y", in any letter case, swaps in the overlay views whose ids end in 1 and
	 * hides the standard bar. In both layouts btnRight ends up hidden with empty text, and the
	 * caller decides its final state afterwards.
	 */
	public void initTitleBars(String textId, String tran, String pagId) { 
		
		TextView titleSub=(TextView)findViewById(R.id.title_sub); 
		TextView title = (TextView) findViewById(R.id.title);
		RelativeLayout topBarBiew=(RelativeLayout)findViewById(R.id.pgtp);
		
		title.setText(textId);
		if(Util.checkEmpty(tran)&&tran.equalsIgnoreCase("Y")){
			backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view1);
			ImageButton btnLeft=(ImageButton) findViewById(R.id.btn_left_view1);
			btnRight = (TextView) findViewById(R.id.btn_right1);
			titleSub = (TextView)findViewById(R.id.title_sub1); 
			topBarBiew.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			
			btnLeft.setImageResource(R.drawable.top_bar_tran_back);
			btnRight.setBackgroundResource(R.drawable.top_bar_tran_share);
			titleSub.setBackgroundResource(R.drawable.top_bar_tran_close);
		}else{
			topBarBiew.setVisibility(View.VISIBLE);
			backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
			btnRight = (TextView) findViewById(R.id.btn_right);
			btnRight.setBackgroundResource(R.drawable.tran_top_share);
			// The standard layout clears the close button's left margin.
			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams) titleSub.getLayoutParams();
			param.leftMargin=0;
			titleSub.setLayoutParams(param);
			titleSub.setBackgroundResource(R.drawable.top_bar_close);
		}
		
		btnRight.setText("");
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		titleSub.setVisibility(View.VISIBLE);
		
		titleSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
			}
		});
		
		// Back on the title bar: pages whose URL contains "index.html" close the screen instead of
		// going back in history. Returning false leaves the touch event to the view's other
		// handlers.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (wb != null && wb.canGoBack()) {
						if(wb.getUrl().contains("index.html")){
							finish();
							BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
						}else{
							wb.goBack();
						}
					} else {
						finish();
						BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		
		// pageInfo is supplied by BaseActivity and is passed the page id string.
		pageInfo(pagId);
	}

	/**
	 * Called lazily from the MEDIA_PLAY_VIDEO case. Besides looking up the views, it sizes the
	 * player to the full screen width with a height from getHeight(1).
	 */
	public void initVideoPlay() {
		/**
		 * 初始化播放组件
		 */
		mPauseButton = (ImageButton) findViewById(R.id.med_play);
		videoLand=(ImageButton) findViewById(R.id.med_size);
		pb = (SeekBar) findViewById(R.id.med_progress);
		currentText = (TextView)findViewById(R.id.med_time);
		videoBi=(RelativeLayout)findViewById(R.id.video_di);
		bottomControl=(LinearLayout)findViewById(R.id.bottom_control);
		videoContent=(RelativeLayout) findViewById(R.id.video_parent);
		mVideoView = (MyVideoView) findViewById(R.id.videoview);
		topBarBiew=(RelativeLayout) findViewById(R.id.pgtp);
		/**
		 * 初始化播放组件(over)
		 */
		
		wb.setBackgroundColor(getResources().getColor(R.color.home_color));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setAllowFileAccess(true);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		// The container is sized here because its layout size is not used for the embedded player;
		// changeVideo resizes it again on each orientation switch.
		android.widget.RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) videoContent.getLayoutParams();
		param.width=Util.getScreenWidth(this);
		param.height=getHeight(1);
		videoContent.setLayoutParams(param);
		
		// Touching or clicking the video reveals the hidden control bar and schedules it to hide
		// again after three seconds; the touch listener returns false so the click still fires.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bottomControl.getVisibility()==View.GONE){
					bottomControl.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(CONTENT_GONE, 3000);
				}
				return false;
			}
		});
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bottomControl.getVisibility()==View.GONE){
					bottomControl.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(CONTENT_GONE, 3000);
				}
			}
		});
		
		// A second bridge object named "topic" exposes only ordering and video playback. Per
		// WebView behaviour, an object added after a page has loaded becomes visible to scripts
		// only from the next page load.
		wb.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void orderNCE(String param){
				Message msg = mHandler.obtainMessage();
				msg.what =PAY_CHOICE;
				msg.obj=param;
				mHandler.sendMessage(msg);
			}
			@JavascriptInterface
			public void playVideo(String path){
				isVideo=true;
				if(!Util.checkEmpty(path)){
					return;
				}
				if(Util.checkEmpty(mediaPath)&&mediaPath.equals(path)&&videoContent.getVisibility()==View.VISIBLE){
					return;
				}
				mediaPath=path;
				Message msg = mHandler.obtainMessage();
				msg.what = MEDIA_PLAY_VIDEO;
				msg.obj=path;
				mHandler.sendMessage(msg);
			}
		}, "topic");
		
		// Only drags by the user seek. Both pending tick codes are cleared before a single
		// TIME_CHANGE is posted, so exactly one tick chain runs after seeking.
		pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				try {
					if (fromUser&& mVideoView != null) {
						isPlayVideo=true;
						mHandler.removeMessages(TIME_CHANGE);
						mHandler.removeMessages(TIME_CHANGE1);
						mHandler.sendEmptyMessageDelayed(TIME_CHANGE,1000);
						mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
						mVideoView.seekTo(progress);
						mVideoView.start();
					}
				} catch (Exception e) {
				}
			}
		});
		// Pausing sets isPlayVideo to false, which ends the tick chain; resuming restarts it with
		// a fresh TIME_CHANGE.
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					if (mVideoView.isPlaying()) {
						isPlayVideo=false;
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.vedio_play_icon);
					} else {
						mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
						currentText.setText("00:00/00:00");
						mVideoView.start();
						isPlayVideo=true;
						mHandler.sendEmptyMessageDelayed(TIME_CHANGE, 1000);
					}
				} else {
					showToast("无法播放此视频!");
				}
			}
		});
		
		// Toggles between the embedded portrait player and the landscape full-screen player.
		videoLand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeVideo();
			}
		});
	}

	//wx回调
	public void registerWx() {
		// Unregisters any earlier receiver first so a second payment attempt does not leave two
		// receivers listening.
		try {
			unRegWx();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction("com.brinoto.member.wxapi.WXPayEntryActivity");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}
	//wx回调
	public void unRegWx() {
		// The receiver field is never cleared, so unregistering twice throws
		// IllegalArgumentException, which is swallowed here.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}
	
	//全屏视频播放改变事件
	public void changeVideo(){
		// place is 1 for the embedded portrait player and 0 for full screen. Entering full screen
		// uses landscape, width times 0.8 for the height and a full-height control area, and hides
		// the title bar; leaving restores the height from getHeight(1) and the title bar.
		if(place==1){
			place=0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			android.widget.RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) videoContent.getLayoutParams();
			param.width=Util.getScreenWidth(this);
			param.height=getHeight(2);
			videoContent.setLayoutParams(param);
			android.widget.RelativeLayout.LayoutParams paramBi=(RelativeLayout.LayoutParams) videoBi.getLayoutParams();
			paramBi.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			videoBi.setLayoutParams(paramBi);
			topBarBiew.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			place=1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			android.widget.RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) videoContent.getLayoutParams();
			param.width=Util.getScreenWidth(this);
			param.height=getHeight(1);
			videoContent.setLayoutParams(param);
			topBarBiew.setVisibility(View.VISIBLE);
			android.widget.RelativeLayout.LayoutParams paramBi=(RelativeLayout.LayoutParams) videoBi.getLayoutParams();
			paramBi.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
			videoBi.setLayoutParams(paramBi);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	//开始支付
	public void startPay(String json,int which){
		// which 0 calls startAlipy and which 1 calls startWeixin, in each case with goodName,
		// goodDesc, goodPrice and goodId from the JSON. Only which 1 registers the broadcast
		// receiver for the result.
		ChargeUtil charge=new ChargeUtil();
		try {
			// The "url" key is required in both branches; without it the JSON lookup throws, the
			// error is logged and no payment starts.
			JSONObject obj = new JSONObject(json);
			switch (which) {
			case 0:
				reloadUrl=obj.getString("url");
				charge.startAlipy(this, obj.getString("goodName"),obj.getString("goodDesc"), obj.getString("goodPrice"), obj.getString("goodId"), mHandler);
				break;
			case 1:
				registerWx();
				reloadUrl=obj.getString("url");
				charge.startWeixin(this, obj.getString("goodName"),obj.getString("goodDesc"), obj.getString("goodPrice"), obj.getString("goodId"), mHandler);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//格式化时间
	public String toTime(int time) {

		// Milliseconds become zero-padded minutes and seconds: 125000 gives minute 2 and second 5,
		// so "02:05". There is no hours field, so a two-hour clip shows "120:00".
		int minute = time / 1000 / 60;
		int second = time / 1000 % 60;
		String minuteString;
		String secondString;
		if (minute < 10) {
			minuteString = "0" + minute;
		} else {
			minuteString = "" + minute;
		}
		if (second < 10) {
			secondString = "0" + second;
		} else {
			secondString = "" + second;
		}
		return minuteString + ":" + secondString;
	}

	//设置视频播放控件的尺寸
	public int getHeight(int type){
		// type 1 keeps a 670:410 aspect, so a 1080-pixel-wide screen gives (int)(1080/670*410) =
		// 660. Any other type uses 0.8 of the width, which is 864 for the same screen.
		int get=0;
		if(type==1){
			get=(int)(Util.getScreenWidth(this)/670f*410f);
		}else{
			Util.getScreenHeight(this);
			get=(int)(Util.getScreenWidth(this)*0.8f);
		}
		return get;
	}
	
	/**
	 * Returning false means this listener does not claim the error, so the default error handling
	 * of the player runs.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting isPlayVideo to false ends the tick chain. A full-screen player first returns to
		// portrait so the title bar and window flags are restored before it is hidden.
		isPlayVideo=false;
		if(place==0){
			changeVideo();
			videoContent.setVisibility(View.GONE);
		}else{
			videoContent.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resumes only when onPause recorded a position. The position is reset to -1
			// afterwards, so a second resume does not seek again.
			if(isVideo&&mPositionWhenPaused>=0&&mVideoView!=null&&mVideoView.getVisibility()==View.VISIBLE){
				mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
				mVideoView.seekTo(mPositionWhenPaused);
				mVideoView.start();
				isPlayVideo=true;
				mHandler.sendEmptyMessageDelayed(TIME_CHANGE1,1000);
				mPositionWhenPaused = -1;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// -1 means there is nothing to resume; a real position is stored only when the video
			// was playing at pause time.
			mPositionWhenPaused = -1;
			if (mVideoView != null&& mVideoView.isPlaying()) {
				mPauseButton.setImageResource(R.drawable.vedio_play_icon);
				mPositionWhenPaused = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
			isPlayVideo=false;
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: leave full-screen video first, then go back in web history unless the
		// page is an index.html page, and otherwise close. Returning true consumes the key; if
		// something throws, the base class handles it instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
    			if (place==0&&isVideo) {
    				changeVideo();
				} else if (wb != null && wb.canGoBack()) {
					if(wb.getUrl().contains("index.html")){
						finish();
						onFinishAnim(AnnouncementDetail.this);
					}else{
						wb.goBack();
					}
				} else {
					finish();
					onFinishAnim(AnnouncementDetail.this);
				}
    			return true;
            } catch (Exception e) {
			}
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Video and WebView cleanup are wrapped separately so a failure in one still lets the
		// other run. The WebView is blanked and paused, detached from its parent and only then
		// destroyed.
		try {
			if(mVideoView!=null){
				mVideoView.stopPlayback();
			}
		} catch (Exception e) {
		}
		try {
			unRegWx();
			wb.clearCache(true);
			wb.loadUrl("file:///android_asset/blank.html");
			wb.onPause();
			parentView.removeAllViews();
			wb.destroy();
		} catch (Exception e) {
		}
		// Ends the image thread's looper; any GET_PHOTO or GET_CAP message still queued is
		// dropped.
		handlerThread.quit();
		super.onDestroy();
	}

	/**
	 * Downloads are not handled in the app: the URL is passed to whatever app handles ACTION_VIEW
	 * for it.
	 */
	public class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Message codes for mHandler. GET_PHOTO and GET_CAP below go to mHandler2, a different
	 * handler, so their values are only checked in that switch.
	 */
	private static final int MEDIA_PLAY_VIDEO=1,
			TIME_CHANGE=880,TIME_CHANGE1=881,CONTENT_GONE=990,
			CHANGE_LAYER=10082,SHARE_CALLBACK=10083,SHOW_CONTACT=10085,PLAY_AUDIO=10086,
			SHOW_ANNOUNCEMENT_DAILOG=10087,PAY_CHOICE=10088,SHOW_LOAD_DIALOG=10089,
			DISSMISS_LOAD_DIALOG=10090,CHAT_CLINIC=10095,WX_FINISH=10096,PUSH_WEBVIEW=10097,
			WX_FINSHI_RELOAD=10099,SHARE_INFO=10100;
	private LinearLayout payWechat, payAlipay;
	private MyReceiver receiver;
	
	/**
	 * Started in initThread and quit in onDestroy; its looper runs the image decoding, saving and
	 * upload start.
	 */
	private HandlerThread handlerThread = new HandlerThread("threadone");
	private Handler mHandler2;
	private static final int 
	GET_PHOTO = 100, GET_CAP = 200;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored before dispatch because the background handler reads the picked image URI from
		// this field, not from a message.
		photoData = data;
		// Request 2 is the gallery pick and request 100 the contact list; any other code,
		// including the camera's 1, goes to GET_CAP, which reads the photo from tempFile whatever
		// the result code was.
		if (2 == requestCode) {
			if (resultCode == RESULT_OK) {
				try {
					mHandler2.sendEmptyMessage(GET_PHOTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("请重新选择图片");
			}
		}else if(100==requestCode){
			// 联系人选择结果；返回时没有选中（data 为空）就什么也不做，不落到下面的图片截取
			if(data==null) return;
			try{
				String name=data.getStringExtra("name");
				String phone=data.getStringExtra("phone");
				// Both values are escaped and wrapped in single quotes, so a name like a'b reaches
				// the page as 'a\'b' and cannot end the string literal early.
				String all="'"+escapeJs(name)+"','"+escapeJs(phone)+"'";
				wb.loadUrl("javascript:uploadContact("+all+")");
			}catch (Exception e) {
			}
		}else {
			// 图片截取
			mHandler2.sendEmptyMessage(GET_CAP);
		}
	}

	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped; the reverse order would double the
		// backslash just added to each quote. A null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	private File tempFile;
	private Intent photoData;
	
	private void initThread() {
		// The thread has to be started before getLooper is called.
		handlerThread.start();
		mHandler2 = new Handler(handlerThread.getLooper()) {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Camera path: the photo written to tempFile is decoded, rotated when its stored
				// orientation is positive, and saved as a JPEG named by the current time in
				// milliseconds. The bitmap is recycled and the saved file uploaded.
				case GET_CAP:
					try {
						Bitmap photo = null;
						if (tempFile != null) {
							photo = FileUtil.getPathBitmap(
									AnnouncementDetail.this, tempFile.getAbsolutePath());
						}
						if (photo != null) {
							int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
							if (degree > 0) {
								photo = FileUtil.rotaingImageView(degree,
										photo);
							}
							fileName = new Date().getTime() + ".jpg";
							FileUtil.saveBitmapToJpegFile(photo, FileUtil.getPathAndClear(fileName));
							if (!photo.isRecycled()) {
								photo.recycle();
							}
							File file = FileUtil.getFile(fileName, 0);
							// upload
							uploadBitmap(file.getAbsolutePath());
						}
					} catch (Exception e) {
					}
					break;
				// Gallery path: decodes at full size and, on OutOfMemoryError, retries once with
				// inSampleSize 2, which halves width and height and so keeps a quarter of the
				// pixels.
				case GET_PHOTO:
					try {
						Uri uri = photoData.getData();
						ContentResolver cr = AnnouncementDetail.this.getContentResolver();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap photo = null;
						try {
							photo = BitmapFactory.decodeStream(cr
									.openInputStream(uri), null, options);
						} catch (OutOfMemoryError e1) {
							options.inSampleSize = 2;
							photo = BitmapFactory.decodeStream(cr
									.openInputStream(uri), null, options);
						}
						if (photo != null) {
							fileName = new Date().getTime() + ".jpg";
							FileUtil.saveBitmapToJpegFile(photo, FileUtil.getPathAndClear(fileName));
							if (!photo.isRecycled()) {
								photo.recycle();
							}
							File file = FileUtil.getFile(fileName, 0);
							// upload
							uploadBitmap(file.getAbsolutePath());
						}
						// Cleared only after a successful pass; if decoding throws, the old Intent
						// stays until the next result overwrites it.
						photoData = null;
					} catch (Exception e) {
					}
					break;
				}
			}
		};
	}
	
	/**
	 * fileName is the last saved upload name. reloadUrl, set by the payment paths, is the page to
	 * load once a payment finishes.
	 */
	private String fileName=null,reloadUrl="";
	
	/**
	 * Matches the payment result action, asks mHandler to reload, and unregisters itself so each
	 * payment triggers one reload at most.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().contains("com.brinoto.member.wxapi.WXPayEntryActivity")) {
					mHandler.sendEmptyMessage(WX_FINSHI_RELOAD);
					unRegWx();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Gallery uses request code 2 and the camera uses request code 1, with its output written to
	 * tempFile. Cancel and dismiss both close the loading dialog, so picking or backing out leaves
	 * none on screen.
	 */
	protected void showDialog() {
		final Dialog dialog = new ImageUploadDialog(AnnouncementDetail.this);
		TextView select = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent intent = new Intent();
				// tempFile is assigned before the storage check so GET_CAP finds the same file the
				// camera wrote to.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					showToast("请检测SD卡是否存在");
					dismissDialog();
				}
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismissDialog();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dismissDialog();
			}
		});
	}

	/**
	 * A loading dialog stays up until the upload reports success or error. On success the page's
	 * showNCE receives the uploaded name inside single quotes, and progress callbacks are ignored.
	 */
	private void uploadBitmap(final String filePath){
		initDailog();
		QiniuUploadUitls.getInstance().uploadImage(filePath, new QiniuUploadUitls.QiniuUploadUitlsListener() {
			@Override
			public void onSucess(String fileName) {
				dismissDialog();
				wb.loadUrl("javascript:showNCE('"+fileName+"')");
				showToast("上传成功!");
			}
			@Override
			public void onProgress(int progress) {}
			@Override
			public void onError(int errorCode, String msg) {
				dismissDialog();
				showToast("上传失败,请检查网络连接!");
			}
		});
	}

}
