/*
 * Shows one news item in a WebView and lets the user like, favourite, share and comment on it.
 * onCreate reads the item's id, title, image and text from the launching Intent, builds the title
 * bar and views, then creates the Volley queue and posts a detail request. That reply loads the
 * share page, sets the like and favourite state and writes the comment count into btnRight.
 * praiseState and favState start at 0 and only become 1 or 2 from server replies, so the two
 * toggle icons do nothing until that first reply arrives. A soft-keyboard listener swaps the share
 * icons for the send button through mHandler, and back steps through WebView history before
 * closing the screen.
 */
package com.brinoto.member.toptic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.SoftListenerReleaiveView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SoftListener so keyboard show and hide events from the layout's
 * SoftListenerReleaiveView reach onSoftChange.
 */
public class NewsInfoActivity  extends BaseActivity implements SoftListenerReleaiveView.SoftListener {
	
	 private WebView mWebView;
	 private EditText filter_edit;
	 String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	
	private Button btnSend;
	/**
	 * Both come from the launching Intent; newsid is sent with every request, and title is used
	 * only for the share sheet.
	 */
	private String newsid;
	private String title;
	private LinearLayout viewShare;
	private ImageView ivColl,ivShare,ivZhan;
	private LinearLayout bottomControl;

	private RequestQueue mQueue;
	private String content="";
	/**
	 * The empty defaults are overwritten in onCreate by getStringExtra, which yields null when the
	 * extra is absent; imageUrl is only passed on to the share bean.
	 */
	private String  imageUrl="";
	private  LinearLayout  parentView;
	
	private int praiseState=0;//用户点赞状态，0为默认状态，1为已点赞，2为未点赞
	
	private int favState=0;//用户收藏状态，0为默认状态，1为已收藏，2为未收藏
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		Intent in= getIntent();
		newsid=in.getStringExtra("id");
		title=in.getStringExtra("title");
		imageUrl=in.getStringExtra("imageUrl");
		content=in.getStringExtra("content");
		// Must run before initView, because it assigns btnRight and initView calls
		// btnRight.setOnClickListener.
		initTitleBar("详情","61");
		initView();
		
		// The queue has to exist before loginReq, which adds its request to mQueue.
		mQueue =Volley.newRequestQueue(this);
		loginReq();
	
	}
	
	
	
	
	/**
	 * Wires the shared title bar for this screen; the second argument is passed on to pageInfo.
	 */
	@Override
	public void initTitleBar(String textId,String pagId)
	{
		TextView title=(TextView)findViewById(R.id.title);
		backBtn=(LinearLayout)findViewById(R.id.btn_left_back_view);
		btnRight=(TextView) findViewById(R.id.btn_right);
		title.setText(textId);
	
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		// Reacts to any touch on the back area and returns false, leaving the event unconsumed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Pages opened inside the WebView are walked back first; the screen closes,
					// hiding the keyboard and playing the finish animation, only when there is no
					// history left.
					if(mWebView!=null && mWebView.canGoBack()){ 
						mWebView.goBack(); // goBack()表示返回WebView的上一页面    
					}else{
						Util.showOrHideSoftInput(NewsInfoActivity.this,false);
						finish();
						BaseHomeActivity.onFinishAnim(NewsInfoActivity.this);
					}
				} catch (Exception e) {
				}

				return false;
			}
		});
		
		 pageInfo(pagId);
	}
	
	
	public  void initView()
	{
		
		filter_edit=(EditText) findViewById(R.id.filter_edit);
	
		btnRight.setOnClickListener(this);
		
		bottomControl= (LinearLayout) findViewById(R.id.bottom_control);
		// activity_news_info is shared with TopicInfoActivity: the news screen uses the input bar
		// (bottom_control) with its own icons, not the topic bar.
		bottomControl.setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		btnSend = (Button) findViewById(R.id.send_btn);
		viewShare = (LinearLayout) findViewById(R.id.news_share);
		ivColl = (ImageView) findViewById(R.id.news_coll);
		// Registers this activity so keyboard visibility changes drive the share/send swap in
		// mHandler.
		SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);
		parentView=(LinearLayout)this.findViewById(R.id.parent_view);
		 mWebView=(WebView)findViewById(R.id.show);
		 mWebView .setBackgroundColor(getResources().getColor(R.color.home_color));
		// JavaScript is enabled for the remote news page, while local file access stays switched
		// off.
		mWebView.getSettings().setJavaScriptEnabled(true);
		 mWebView.getSettings().setAllowFileAccess(false); 

			mWebView.setWebChromeClient(new WebChromeClient());
		ivZhan=(ImageView) findViewById(R.id.news_praise);
		
		ivShare=(ImageView) findViewById(R.id.news_share_icon);

		// Touching the page hides the keyboard; returning false lets the WebView still handle the
		// touch itself.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	Util.showOrHideSoftInput(NewsInfoActivity.this, false);
	            return false;
	        }
	    });
		
		
		// Acts only once dealwithOp has set favState: 2 sends an add request, 1 a cancel request,
		// and 0 ignores the click.
		ivColl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(favState==2)//user未收藏
				{
					shoucang();
				}else if(favState==1){//user已收藏
				
					quxiaoshoucang();
				}
			}
		});
		// Same pattern for likes: praiseState 2 sends a like, 1 cancels it, and 0 (no detail reply
		// yet) does nothing.
		ivZhan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(praiseState==2)//user未点赞
				{
					dainzan();
				}else if(praiseState==1){//user已点赞
					quxiaodainzan();
				}
			}
		});
		
		ivShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share bean uses the news title both as title and as content, together with
				// the Intent's image URL.
				ShareUtil  share=new ShareUtil();
				ShareBean bean=new ShareBean();
				bean.setContent(title);
				bean.setNewsId(newsid);
				bean.setType("news");
				bean.setImageUrl(imageUrl);
				bean.setSlient(true);
				bean.setTitle(title);
				share.showShare(NewsInfoActivity.this, bean, null);
			}
		});
			     
		mWebView.setWebViewClient(new  WebViewClient(){
			
		    // The loading dialog follows page loads, so after loginReq's own dialog closes a
		    // second one shows while the share page loads.
		    public void onPageFinished(WebView view, String url) {
		    	dismissDialog();
		        super.onPageFinished(view, url);
		    }
		   
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	initDailog();
		        super.onPageStarted(view, url, favicon);
		    }
		    // Every link is loaded inside this same WebView and true is returned, so no outside
		    // app opens; each link adds a history entry that back can return through.
		    @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{ 
					view.loadUrl(url);

				      return true;
				}
			
		});
		
	    // Posts the comment only when Util.checkEmpty accepts the editor text, hiding the keyboard
	    // first; otherwise a confirm dialog asks for content.
	    btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=filter_edit.getText().toString();
				if(Util.checkEmpty(str))
				{
					Util.showOrHideSoftInput(NewsInfoActivity.this, false);
					fabiao();
				}else
				{
					initConfirmDailog("评论内容不能为空");
				}
			}
		});
	}

	/**
	 * 跳转评论列表界面
	 */
	public  void jumpTo()
	{
		// TopicComment receives the item's id under the extra key "newsid".
		Intent in=new Intent();
		in.setClass(this, TopicComment.class);
		in.putExtra("newsid", newsid);
		startActivity(in);
		onStartAnim(this);
	}
	
	
	
	/**
	 * 获取新闻详情
	 */
	public void loginReq() 
	{
		try 
		{			  
			// The dialog stays up until either callback dismisses it, which happens on success and
			// on network failure.
			initDailog("加载中");   
			String url=Constant.URL_MAIN+"/news/getNewsByid.xhtml";
			StringZipRequest   postRequest = new StringZipRequest(  
					 Method.POST,  
					url,  
	                new Response.Listener<String>() {  
	                    @Override  
	                    public void onResponse(String response) {
	       
	                    	dismissDialog();	
	                    	dealwithOp(response);
	                    }  
	                },  
	                new Response.ErrorListener() {  
	                    @Override  
	                    public void onErrorResponse(VolleyError error) {  
	                    	dismissDialog(); 
	                    	showToast("加载失败，请检查网络后重试!");
	                    }  
	                }) {  
	            @Override  
	            protected Map<String, String> getParams() {  
	                // Volley calls getParams when it builds the request body, so newsid and the
	                // user id are read at send time.
	                Map<String, String> params = new HashMap<String, String>();  
	                params.put("pageNo", "1");  
	                params.put("pageSize", "0");  
	                params.put("newsid", newsid);  
	                params.put("userid",Constant.getUserBean().getId());  
	                params.put("clientType", "1");  
	                return params;  
	            }  
	        };   
	        mQueue.add(postRequest);  
		 
		} catch (Exception e) {
			dismissDialog();	
			e.printStackTrace(); 
			showToast("加载失败，请检查网络后重试!");
		}
	}
	
	
	/**
	 * Parses the detail reply, loads the share page for this item and user, then sets like state,
	 * favourite state and the comment count in that order.
	 */
	protected void dealwithOp(String response) {
		try {
			
			JSONObject jsonObj=new  JSONObject(response);
			
			String url;
			// Chooses between two share-page hosts depending on whether Constant.URL_MAIN contains
			// the given substring; the item id and user id go in the query string.
			if(Constant.URL_MAIN.contains("api.healthsite-prod"))
			{
				url="http://share.healthsite-prod.example/news/mobile/index.html?id="+newsid+"&uid="+Constant.getUserBean().getId();
			}
			else
			{
				url="http://share.healthsite.example/news/mobile/index.html?id="+newsid+"&uid="+Constant.getUserBean().getId();
			}
			// The page loads before any reply fields are read, so a later parse error still leaves
			// the page showing.
			mWebView.loadUrl(url);
			
			// Only an "isdz" value of exactly "1" counts as liked; a missing, null or other value
			// such as "0" sets praiseState 2 and the plain icon.
			if(jsonObj.isNull("isdz")||!jsonObj.getString("isdz").equals("1"))
			{//未点赞状态
				
				praiseState=2;
				ivZhan.setImageResource(R.drawable.diacover_icon_praise_nor);
			}
			else
			{
				praiseState=1;
				ivZhan.setImageResource(R.drawable.diacover_icon_praise_pre);
			
			}
			
			// The reverse rule holds for favourites: only "issz" equal to "0" means not
			// favourited, so a missing or null field sets favState 1.
			if(!jsonObj.isNull("issz")&&jsonObj.getString("issz").equals("0"))
			{//未收藏状态
				
				favState=2;
			}
			else
			{
				favState=1;
			}
			// A discussNum of 7 gives "7评论". If "news" is missing, getJSONObject throws and the
			// toast shows, but the page and both states are already set.
			if(!jsonObj.getJSONObject("news").isNull("discussNum")){
				btnRight.setText(jsonObj.getJSONObject("news").getString("discussNum")+"评论");
			}else{
				btnRight.setText("0评论");
			}
		       
		} catch (Exception e) {
			showToast("加载失败，请检查网络后重试!");
		}
		
	}
	
	
	

	/**
	 * Handles views registered with this activity: btn_right opens the comment list, and every
	 * click is also passed on to BaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.send_btn:
				String str=filter_edit.getText().toString();
				if(Util.checkEmpty(str))
				{
					fabiao();
				}else
				{
					initConfirmDailog("评论内容不能为空");
				}
			break;
		case R.id.btn_right://评论按钮
			jumpTo();
			 break;
		}
		super.onClick(v);
	}
	
	
	 /**
	  * 收藏
	  */
	 public void shoucang() 
		{
			try 
			{			  
				initDailog("收藏中");   
				String url=Constant.URL_MAIN+"/myfavorite/addFavorite.xhtml";
				StringZipRequest   postRequest = new StringZipRequest(  
						 Method.POST,  
						url,  
		                new Response.Listener<String>() {  
		                    @Override  
		                    public void onResponse(String response) {
		                    	dismissDialog();	
		                    	shoucainfo(response);
		                    }  
		                },  
		                new Response.ErrorListener() {  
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
		                params.put("userid",Constant.getUserBean().getId());  
		                params.put("type", "1");  
		                params.put("clientType", "1");
		                return params;  
		            }  
		        };   
		        mQueue.add(postRequest);  
			 
			} catch (Exception e) {
				dismissDialog();	
				e.printStackTrace(); 
				showToast("加载失败，请检查网络后重试!");
			}
		}
	
	
	/**
	 * 取消收藏
	 */
	public void quxiaoshoucang() 
	{
		try 
		{			  
			initDailog("取消中");   
			String url=Constant.URL_MAIN+"/myfavorite/cancleFavorite.xhtml";
			StringZipRequest   postRequest = new StringZipRequest(  
					 Method.POST,  
					url,  
	                new Response.Listener<String>() {  
	                    @Override  
	                    public void onResponse(String response) {
	                    	dismissDialog();	
	                    	quxiaoshoucainfo(response);
	                    
	                    }  
	                },  
	                new Response.ErrorListener() {  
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
	                params.put("userid",Constant.getUserBean().getId());  
	                params.put("type", "1");  
	                params.put("clientType", "1");
	                return params;  
	            }  
	        };   
	        mQueue.add(postRequest);  
		 
		} catch (Exception e) {
			dismissDialog();	
			e.printStackTrace(); 
			showToast("加载失败，请检查网络后重试!");
		}
	}
	
	/**
	 * 发表评论
	 */
	 public void fabiao() 
		{
			try 
			{			  
				initDailog("发表中");   
				String url=Constant.URL_MAIN+"/discuss/addDiscuss.xhtml";
				StringZipRequest   postRequest = new StringZipRequest(  
						 Method.POST,  
						url,  
		                new Response.Listener<String>() {  
		                    @Override  
		                    public void onResponse(String response) {
		                    	dismissDialog();	
		                    	dealwithinfo(response);
		                    }  
		                },  
		                new Response.ErrorListener() {  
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
		                params.put("content",filter_edit.getText().toString());  
		                params.put("commonUsertype", "1");
		                params.put("commonUser",Constant.getUserBean().getId());
		                params.put("clientType", "1");
		                return params;  
		            }  
		        };   
		        mQueue.add(postRequest);  
			 
			} catch (Exception e) {
				dismissDialog();	
				e.printStackTrace(); 
				showToast("加载失败，请检查网络后重试!");
			}
		}
	 
	
	
	
	
	/**
	 * On state "0" it clears the editor, raises the count in btnRight and reloads the page so the
	 * new comment appears; any other state shows a failure toast.
	 */
	protected void dealwithinfo(String response) { 
		 try
			{
			 
				JSONObject jsonObj=new  JSONObject(response);
				     
					if(jsonObj.getString("state").equals("0"))
					{
						  
						    filter_edit.setText("");
							showToast("发表成功");
							try {
								// Strips the suffix and adds one, so "12评论" becomes "13评论"; if the
								// text does not parse, the label stays as it was.
								int number=Integer.parseInt(btnRight.getText().toString().replace("评论", "").trim());
								btnRight.setText(number+1+"评论");
							} catch (Exception e) {
							}
							mWebView.reload();
					}
					else
					{
						showToast("发表失败");
					}
					
	
			} catch (Exception e) {
				showToast("获取数据失败,请检查网络连接!");
			}
	}
	
	
	
	/**
	 * 点赞
	 */
	 public void dainzan() 
		{
			try 
			{			  
				initDailog("发送中");   
				String url=Constant.URL_MAIN+"/hug/addHug.xhtml";
				StringZipRequest   postRequest = new StringZipRequest(  
						 Method.POST,  
						url,  
		                new Response.Listener<String>() {  
		                    @Override  
		                    public void onResponse(String response) {
		                    	dismissDialog();	
		                    	dianzan(response);
		                    }  
		                },  
		                new Response.ErrorListener() {  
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
		                params.put("type", "1");  
		                params.put("userid",Constant.getUserBean().getId());  
		                return params;  
		            }  
		        };   
		        mQueue.add(postRequest);  
			 
			} catch (Exception e) {
				dismissDialog();	
				e.printStackTrace(); 
				showToast("加载失败，请检查网络后重试!");
			}
		}
	 
	 
		/**
		 * State "0" marks the item liked and switches the icon; otherwise the "msg" code is mapped
		 * to text through ErrorMessage.getMsgMean.
		 */
		protected void dianzan(String response) {
			
			try {
				JSONObject jsonObj=new  JSONObject(response);
				if(jsonObj.getString("state").equals("0"))
				{
					showToast("点赞成功");
					ivZhan.setImageResource(R.drawable.diacover_icon_praise_pre);
					 praiseState=1;//已经点赞
				}
				else
				{
					
					String code=jsonObj.getString("msg");
					String str=ErrorMessage.getMsgMean(code);
					// A code containing "125" is shown as a successful like and switches the icon
					// instead of showing the mapped error text.
					if(code.contains("125"))
					{
						showToast("点赞成功");
						ivZhan.setImageResource(R.drawable.diacover_icon_praise_pre);
					}
					else
					{
						showToast(str);
					}
				}

			} catch (Exception e) {
				showToast("获取数据失败,请检查网络连接!");
			}
		}
		
		
		 /**
		  * 取消点赞
		  */
		public void quxiaodainzan() 
		{
			try 
			{			  
				initDailog("取消中");   
				String url=Constant.URL_MAIN+"/hug/delHug.xhtml";
				StringZipRequest   postRequest = new StringZipRequest(  
						 Method.POST,  
						url,  
		                new Response.Listener<String>() {  
		                    @Override  
		                    public void onResponse(String response) {
		                    	dismissDialog();	
		                    	quxiaodianzan(response);
		                    }  
		                },  
		                new Response.ErrorListener() {  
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
		                params.put("type", "1");  
		                params.put("userid",Constant.getUserBean().getId());  
		                return params;  
		            }  
		        };   
		        mQueue.add(postRequest);  
			 
			} catch (Exception e) {
				dismissDialog();	
				e.printStackTrace(); 
				showToast("加载失败，请检查网络后重试!");
			}
		}
		
		/**
		 * On state "0" the plain icon comes back and praiseState returns to 2, so the next tap
		 * likes again; any other state shows the mapped error text.
		 */
		protected void quxiaodianzan(String response) {
			
			try {
				JSONObject jsonObj=new  JSONObject(response);
				if(jsonObj.getString("state").equals("0"))
				{
					showToast("取消成功");
					ivZhan.setImageResource(R.drawable.diacover_icon_praise_nor);
					 praiseState=2;//点赞取消
				}
				else
				{
					String code=jsonObj.getString("msg");
					String str=ErrorMessage.getMsgMean(code);
					showToast(str);
				}

			} catch (Exception e) {
				showToast("获取数据失败,请检查网络连接!");
			}
		}
		
	/**
	 *取消收藏数据处理 
	 * @param response
	 */
	protected void quxiaoshoucainfo(String response)
	{
		try {
			
			JSONObject jsonObj=new  JSONObject(response);
			if(jsonObj.getString("state").equals("0"))
			{
				showToast("取消成功");
				 favState=2;//已取消收藏
			}
			else
			{
				showToast("取消失败");
			}

		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
		
	}
	
	protected void shoucainfo(String response)
	{
		try {
			JSONObject jsonObj=new  JSONObject(response);
			if(jsonObj.getString("state").equals("0"))
			{
				showToast("收藏成功");
				 favState=1;//已经收藏
			}
			else
			{
				
				String code=jsonObj.getString("msg");
				String str=ErrorMessage.getMsgMean(code);
				// A code containing "124" is handled like success and sets favState 1, so the next
				// tap cancels instead of adding again.
				if(code.contains("124"))
				{
					showToast("收藏成功");
					favState=1;//已经收藏
				}
				else
				{
					showToast(str);
				}
			}

		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
		
	}

	
	
	
	/**
	 * Returns 85 percent of the screen width in dp as text; a width of 400 dp gives "340.0".
	 */
	public  String getWidth()
	{  
		return  Util.px2dip(NewsInfoActivity.this, Util.getScreenWidth(NewsInfoActivity.this))*0.85+"";	
	}

	
		@Override
		protected void onResume() 
		{
				super.onResume();
				
				// Keeps the WebView's own pause and resume state in step with the activity.
				mWebView.onResume();
				
		}
		
		
		@Override
	    public void onPause() 
		{
	        super.onPause();
	        mWebView.onPause();
	    }


		/**
		 * The hardware back key follows the same order as the title-bar back area, going through
		 * WebView history first, and always consumes the event; all other keys go to the
		 * superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			boolean intercepted =false;
			if (keyCode == KeyEvent.KEYCODE_BACK){
				
				    if(mWebView!=null && mWebView.canGoBack()){ 
						mWebView.goBack(); // goBack()表示返回WebView的上一页面    
					}else{
						finish();
						onFinishAnim(NewsInfoActivity.this);
					}
					
					intercepted = true;
				}
			else{
				intercepted = super.onKeyDown(keyCode, event);
			}
		 return intercepted;
		}
	    
		
		
		
		@Override
		protected void onDestroy() 
		{
			try {
				 // The queue is stopped first so pending requests stop dispatching. The WebView
				 // then gets a local asset page, is paused and is removed from its parent before
				 // destroy. Any exception is swallowed so super.onDestroy always runs.
				 mQueue.stop();
				 mWebView.clearCache(true);
				 mWebView.loadUrl("file:///android_asset/userKnow.html");
				 mWebView.onPause();
			  	 parentView.removeAllViews(); 
				 mWebView.destroy();
			} catch (Exception e) {}
			super.onDestroy();
		}




		/**
		 * Only HIDE sends 112; any other state sends 111, so the view swap runs later through
		 * mHandler.
		 */
		@Override
		public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
			 if (softState == SoftListenerReleaiveView.SoftState.HIDE)
			 		{
				 		mHandler.sendEmptyMessage(112);
			
			  }
			 else 
			 {
				 	mHandler.sendEmptyMessage(111);
			 }

		}

		
		 /**
		  * Built during activity construction on the main thread, so handleMessage runs on the UI
		  * thread and may change views.
		  */
		 Handler mHandler=new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
					
					switch (msg.what)
					{
					// 111 (keyboard shown): the share icons end up GONE and the send button
					// visible.
					case 111:
						viewShare.setVisibility(View.INVISIBLE);
						btnSend.setVisibility(View.VISIBLE);
						viewShare.setVisibility(View.GONE);
						btnSend.setVisibility(View.VISIBLE);
						break;
						
					// 112 (keyboard hidden): the share icons come back and the send button is
					// removed from the layout.
					case 112:
						viewShare.setVisibility(View.VISIBLE);
						btnSend.setVisibility(View.GONE);
						break;
					}

					super.handleMessage(msg);
				}
			};

}
