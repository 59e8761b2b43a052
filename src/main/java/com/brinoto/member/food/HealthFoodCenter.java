/*
 * Shows a swipeable pager of recommended foods for the signed-in user, with voice or text search
 * and links to photo capture and profile editing. On start it checks a per-user preference flag:
 * if the flag is set it loads the food list, otherwise it first asks the server whether the user's
 * basic information is complete. The food list response becomes one FoodFragment per item, and
 * dataInfo keeps the same order as the pager pages, so the page index also picks the item shown in
 * the header and footer text. Voice search sends recognized text to HealthFoodSearch. Until data
 * arrives, and after any failure, a full-screen empty view is shown, and tapping it retries the
 * same check.
 */
package com.brinoto.member.food;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.RecommendFood;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.fragment.FoodFragment;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.JsonParser;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.CircleViewPager;
import com.brinoto.member.widget.PopVoiceSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Several callbacks index dataInfo with mViewPager.getCurrentItem(), so dataInfo must always be
 * the list the current adapter was built from.
 */
public class HealthFoodCenter extends BaseActivity {
  public ImageButton backbtn;
  public ImageButton btnLeft;
  public ImageButton btnRight;
  public TextView tv_title;
  public Context mContext;
  public TextView rightbtn;
  private RequestQueue mQueue = null;
  private List<RecommendFood> dataInfo = new ArrayList<>();
  public CircleViewPager mViewPager;
  private TextView pageCount,pageTitle,pageRole,pageHug,pageDay1,pageDay,pageSubTile,pageSubCont;
  private RelativeLayout searchLayout,bottomBar,topbar;
  private ImageButton btnAdd;
  private RelativeLayout viewContainer;
  public ImageButton emptyView;
  /**
   * initTopBar runs before initView, and both run before any request is sent, because the response
   * handlers change the visibility of the views they look up. The empty view stays up until a
   * non-empty list arrives.
   */
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_foodhome);
    initTopBar();
    mQueue = Volley.newRequestQueue(this);
    // The speech utility is set up here, before the recognizer below is created.
    SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
    initView();
    emptyView.setVisibility(View.VISIBLE);
    topbar.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
    viewContainer.setVisibility(View.GONE);
    mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
    // The flag is stored under the user id plus "_infos". The default "oo" makes a missing flag
    // fail the check, so a first visit always goes through getUserInfo.
    if(PrefTool.getStringData(Constant.getUserBean().getId()+"_infos","oo").equals("ok")){
      LoadingNewsLists();
    }else{
      getUserInfo();
    }
  }

  /**
   * Besides the top bar, this looks up the pager's header and footer views and sets up every
   * navigation listener. The arrow listeners read mViewPager and its adapter only when clicked, so
   * they depend on initView and on an adapter having been set.
   */
  public void initTopBar() {
    emptyView = (ImageButton) findViewById(R.id.pager_empty);
    btnLeft = (ImageButton) findViewById(R.id.pager_left);
    btnRight = (ImageButton) findViewById(R.id.pager_right);
    tv_title = (TextView) findViewById(R.id.title);
    backbtn = (ImageButton) findViewById(R.id.btn_left_view);
    rightbtn = (TextView) findViewById(R.id.btn_right);
    searchLayout= (RelativeLayout) findViewById(R.id.layout_search);
    rightbtn.setBackgroundResource(R.drawable.top_bar_edit);
    rightbtn.setVisibility(View.VISIBLE);
    tv_title.setText(R.string.food_home);
    pageTitle= (TextView) findViewById(R.id.item_text_title);
    pageHug= (TextView) findViewById(R.id.item_text_hug);
    pageDay1= (TextView) findViewById(R.id.item_text_day2);
    pageDay= (TextView) findViewById(R.id.item_text_day);
    pageCount= (TextView) findViewById(R.id.item_text_count);
    pageRole= (TextView) findViewById(R.id.item_text_title_sub);
    btnAdd= (ImageButton) findViewById(R.id.item_text_add);
    imgHug= (ImageView) findViewById(R.id.item_text_love);
    pageSubTile= (TextView) findViewById(R.id.item_text_sub_title);
    pageSubCont= (TextView) findViewById(R.id.item_text_sub_content);
    viewContainer= (RelativeLayout) findViewById(R.id.viewpager_height);
    // The empty view is stretched to the screen height, so it fills the screen while no data is
    // shown.
    emptyView.setMinimumHeight(Util.getScreenHeight(this));
    topbar= (RelativeLayout) findViewById(R.id.top_bars);
    bottomBar= (RelativeLayout) findViewById(R.id.bottom_bars);
    imgHug.setImageResource(R.drawable.heart);
    viewContainer.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(HealthFoodCenter.this, TakePicActivity.class));
        onStartAnim(HealthFoodCenter.this);
      }
    });
    backbtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        Util.showOrHideSoftInput(HealthFoodCenter.this, false);
        finish();
        BaseHomeActivity.onFinishAnim(HealthFoodCenter.this);
      }
    });
    rightbtn.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
          startActivity(new Intent(HealthFoodCenter.this, PersonalInfoActivity.class));
          onStartAnim(HealthFoodCenter.this);
      }
    });
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(HealthFoodCenter.this, HealthFoodSearch.class));
      }
    });
    // The retry repeats the flag check from onCreate. LoadingNewsLists returns early once pages
    // exist, so repeated taps do not reload a list that is already shown.
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(PrefTool.getStringData(Constant.getUserBean().getId()+"_infos","oo").equals("ok")){
          LoadingNewsLists();
        }else{
          getUserInfo();
        }
      }
    });
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On the first page this wraps to the last page, taken from the adapter's count.
        if(mViewPager.getCurrentItem()>=1){
          mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
        }else{
          mViewPager.setCurrentItem(mViewPager.getAdapter().getCount()-1);
        }
      }
    });
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On the last page this wraps back to page 0.
        if(mViewPager.getCurrentItem()<mViewPager.getAdapter().getCount()-1){
          mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
        }else{
          mViewPager.setCurrentItem(0);
        }
      }
    });
    imgHug.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }
  /**
   * Fills the shared header and footer with the item at position. It runs on every page change and
   * once after the adapter is set. The date is split on "-", and the second and third parts become
   * year and month. Any part starting with "0" has every zero removed: "03" becomes "3", while
   * "10" does not start with zero and stays "10".
   */
  public void changeData(int position){
    String[] dd = dataInfo.get(position).getScheduling_date().split("\\-");
    String year ,month;
    if(dd[1].startsWith("0")){
      year = dd[1].replace("0", "");
    }else{
      year =dd[1];
    }
    if(dd[2].startsWith("0")){
      month = dd[2].replace("0", "");
    }else{
      month =dd[2];
    }
    pageTitle.setText(dataInfo.get(position).getName());
    pageHug.setText(dataInfo.get(position).getHug_count());
    pageDay1.setText(year+"月 ");
    pageDay.setText("" + month);
    pageRole.setText(dataInfo.get(position).getDoc_role());
    // For this one role text, the label is shown wrapped in parentheses instead of as returned.
    if(dataInfo.get(position).getDoc_role().equals("专属营养师推荐")){
      pageRole.setText("(专属营养师推荐)");
    }
    pageCount.setText("建议食用:" + dataInfo.get(position).getRecommend_use() + dataInfo.get(position).getUnit());
    // The efficacy section appears only when the item's column list contains "f07", and is hidden
    // otherwise. Without the else branch, a section shown for one page would stay visible on the
    // next.
    if (dataInfo.get(position).getColums_show().contains("f07")) {
      pageSubTile.setVisibility(View.VISIBLE);pageSubCont.setVisibility(View.VISIBLE);
      pageSubTile.setText("对糖尿病的益处");pageSubCont.setText(dataInfo.get(position).getFood_efficacy());
    } else {
      pageSubTile.setVisibility(View.GONE);pageSubCont.setVisibility(View.GONE);
    }
  }

  /**
   * Wires the voice search button and the page-change callback, which keeps the header text in
   * step with swiping.
   */
  public void initView() {
    imageser = (ImageView) findViewById(R.id.ivClear);
    mViewPager = (CircleViewPager) findViewById(R.id.pager);
    // With an offscreen limit of 3, up to three pages on each side of the current one stay
    // created.
    mViewPager.setOffscreenPageLimit(3);
    ViewGroup.LayoutParams param = mViewPager.getLayoutParams();
    param.width = Util.getScreenWidth(HealthFoodCenter.this);
    // Height is set from the screen width, not the height, so the pager is a square as wide as the
    // screen.
    param.height = Util.getScreenWidth(HealthFoodCenter.this);
    mViewPager.setLayoutParams(param);
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageSelected(int position) {
        changeData(position);
      }
      @Override
      public void onPageScrollStateChanged(int arg0) {}
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}
    });
    imageser.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          popWindow = new PopVoiceSearch(HealthFoodCenter.this);
          popWindow.setCanceledOnTouchOutside(true);
          popWindow.setOnPoPVoiceSearch(new PopVoiceSearch.OnPoPVoiceSearch() {
            @Override
            public void changeState(int displayflag) {
              // Flag 0 ends a recording. It shows a loading dialog that mHandler closes after 1200
              // ms, then stops listening so the recognizer delivers its final result to
              // recognizerListener. Flag 2 clears any partial text and starts a new session. Any
              // other value cancels the session.
              if (displayflag == 0) {
                initDailog();
                mHandler.sendEmptyMessageDelayed(1, 1200);
                mIat.stopListening();
              } else if(displayflag == 2){
                voiceText.setLength(0);
                mIat.startListening(recognizerListener);
              } else {
                mIat.cancel();
              }
            }
          });
          // Closing the popup by any route cancels recognition, so no session keeps running after
          // the popup is gone.
          popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
              mIat.cancel();
            }
          });
          popWindow.setCanceledOnTouchOutside(true);
          WindowManager manager = getWindowManager();
          Display display = manager.getDefaultDisplay();
          WindowManager.LayoutParams lp = popWindow.getWindow().getAttributes();
          lp.width = display.getWidth(); // 设置宽度
          popWindow.getWindow().setAttributes(lp);
          popWindow.show();
        } catch (Exception e) {}
      }
    });
  }
  /**
   * Posts the user id to the food home endpoint and passes a successful response to dealwithOp.
   */
  public void LoadingNewsLists() {
    try {
      // Returns early when the pager already has at least one page, so a list that is shown is
      // never fetched again.
      if(mViewPager.getAdapter()!=null&&mViewPager.getAdapter().getCount()>=1){
        return;
      }
      StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,Constant.URL_MAIN+"/food/getFoodHome.xhtml",
          new Response.Listener<String>() {
            public void onResponse(String response) {
              dismissDialog();
              dealwithOp(response);
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              showToast("获取数据失败,请重试!");
            }
          }) {
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> params = StringZipRequest.getParamMap();
          params.put("userId", Constant.getUserBean().getId());
          return params;
        }
      };
      mQueue.add(postRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the pager only when the state is 0 and the list is non-empty. A non-zero state, an
   * empty or null list, or any exception during parsing or setup all end in showEmpty.
   */
  protected void dealwithOp(String response) {
    try {
        List<RecommendFood> tempInfo = new ArrayList<>();
        TypeToken<ResMsg1<RecommendFood>> typeToken = new TypeToken<ResMsg1<RecommendFood>>() {};
        ResMsg1<RecommendFood> rm = ResultParser.parseJSON(response, typeToken);
        if (rm.getState() == 0) {
          tempInfo = rm.getRs();
          if(tempInfo==null||tempInfo.size() < 1) {
            showEmpty();
            return;
          }
          // dataInfo is replaced only after the list is known to be non-empty, so a failed reload
          // keeps the previous items.
          dataInfo=tempInfo;
          ArrayList<Fragment> fragmentsList = new ArrayList<>(3);
          for(int i=0;i<dataInfo.size();i++){
            fragmentsList.add(FoodFragment.newInstance(dataInfo.get(i)));
          }
          topbar.setVisibility(View.VISIBLE);
          bottomBar.setVisibility(View.VISIBLE);
          viewContainer.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
          // The first page shown and the arrows depend on the item count. With 3 or more items it
          // opens on page 1. With 2 it opens on page 0 with the left arrow hidden, but the check
          // below makes both arrows visible again. With 1 item it opens on page 0 with both arrows
          // hidden.
          if(fragmentsList.size()>=3){
            mViewPager.setCurrentItem(1);
            changeData(1);
          }else {
            mViewPager.setCurrentItem(0);
            changeData(0);
            btnLeft.setVisibility(View.GONE);
            if(fragmentsList.size()>=2) btnRight.setVisibility(View.VISIBLE);else btnRight.setVisibility(View.GONE);
          }
          if(fragmentsList.size()!=1){
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
          }
      }else{
        showEmpty();
      }
    } catch (Exception e) {
      e.printStackTrace();
     showEmpty();
    }
  }

  /**
   * Hides every data view and both arrows, leaving only the tappable empty view.
   */
  public void showEmpty(){
    emptyView.setVisibility(View.VISIBLE);
    viewContainer.setVisibility(View.GONE);
    btnLeft.setVisibility(View.GONE);
    btnRight.setVisibility(View.GONE);
    topbar.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
  }

  /**
   * Asks the server whether the user's basic information is complete, and hands the reply to
   * doWithGet while a loading dialog is shown.
   */
  private void getUserInfo(){
    initDailog("加载中...");
    String mUrl = Constant.URL_MAIN+ "/food/getCheckUserBasicInfo.xhtml";
    StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,mUrl,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            dismissDialog();
            doWithGet(response);
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        dismissDialog();
        showToast("获取数据,请检查网络连接!");
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = StringZipRequest.getParamMap();
        params.put("userId",Constant.getUserBean().getId());
        return params;
      }
    };
    mQueue.add(postRequest);
  }
  /**
   * Acts only when the state is 0; any other state, or a parse exception, leaves the screen as it
   * is. If Util.checkEmpty accepts the "rs" string and it contains "0", the flag is saved so later
   * visits skip this request, and the list is loaded. If the string has no "0", the profile screen
   * opens and this activity finishes. If checkEmpty rejects it, the list is loaded without saving
   * the flag.
   */
  public void doWithGet(String response) {
    try {
      JSONObject firstEvent = new JSONObject(response);
      int state = firstEvent.getInt("state");
      if(state==0){
        String array = firstEvent.getString("rs");
        if(Util.checkEmpty(array)){
          if(array.contains("0")) {
            PrefTool.putStringData(Constant.getUserBean().getId()+"_infos","ok");
            LoadingNewsLists();
          }else{
            startActivity(new Intent(this,PersonalInfoActivity.class));
            onStartAnim(this);
            finish();
          }
        }else{
          LoadingNewsLists();
        }
      }
    } catch (Exception e) {}
  }
  /**
   * Uploads the file at path while a dialog is shown, and closes the dialog on success or error.
   * Progress updates are ignored.
   */
  public void uploadRecord(String path, final String time) {
    initDailog();
    QiniuUploadUitls.getInstance().uploadImage(path, new QiniuUploadUitls.QiniuUploadUitlsListener() {
      @Override
      public void onSucess(String fileUrl) {
        dismissDialog();
      }
      @Override
      public void onProgress(int percent) {
      }
      @Override
      public void onError(int errorCode, String msg) {
        dismissDialog();
      }
    });
  }
  /**
   * Sends a like for the item on the current page as a GET request, with the user id and the
   * item's food model id in the query string.
   */
  public void sendHugData(){
    try {
      initDailog();
      String urls = Constant.URL_MAIN +"/food/addFoodHug.xhtml?userId="+
          Constant.getUserBean().getId()+"&foodModelId="+dataInfo.get(mViewPager.getCurrentItem()).getFood_model_id();
      StringZipRequest postRequest = new StringZipRequest(Request.Method.GET,urls,
          new Response.Listener<String>() {
            public void onResponse(String response) {
              dismissDialog();
              try {
                imgHug.setImageResource(R.drawable.conversation_icon_praise_pressed);
                showToast("点赞成功");
                // The shown count is the stored count plus one; the stored item itself is not
                // changed. If the count is not a number, parseInt throws, the exception is caught,
                // and the icon and toast have already been set.
                pageHug.setText("" + (Integer.parseInt(dataInfo.get(mViewPager.getCurrentItem()).getHug_count()) + 1));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          dismissDialog();
          showToast("点赞失败了,请重试吧!");
        }
      });
      mQueue.add(postRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      mIat.cancel();
      mIat.destroy();
    } catch (Exception e) {
    }
  }
  /**
   * Message 1 is the delayed close of the dialog shown when recording stops, sent from the popup
   * callback.
   */
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          dismissDialog();
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    };
  };
  // Text of the current recognition session, collected until its last chunk arrives.
  private StringBuilder voiceText = new StringBuilder();
  /**
   * Receives results for sessions started from the voice popup. A dialog left open by the stop
   * action is closed at end of speech, on an error, or after the final result.
   */
  private RecognizerListener recognizerListener = new RecognizerListener() {
    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }
    @Override
    public void onBeginOfSpeech() {
    }
    @Override
    public void onEndOfSpeech() {
      dismissDialog();
    }
    @Override
    public void onResult(RecognizerResult results, boolean islast) {
      // Partial results are added to voiceText, and nothing else happens until islast is true.
      // voiceText is then cleared, so the next session starts empty.
      voiceText.append(JsonParser.parseIatResult(results.getResultString()));
      if (!islast) return;
      String text = voiceText.toString();
      voiceText.setLength(0);
      // A final result that is only one punctuation mark means nothing was said, so no search
      // starts.
      if (text.equals("。") || text.equals(".")|| text.equals("！") || text.equals("？")
          || text.equals("!") || text.equals("?")|| text.equals(",") || text.equals("，"))
      {
        dismissDialog();
        return;
      }
      if(popWindow!=null) {
        popWindow.cancel();
      }
      // Full-width and ASCII periods are removed before the text is passed as the search term. "。"
      // becomes an empty string, so recognized text that ends with it is searched without it.
      startActivity(new Intent(HealthFoodCenter.this,HealthFoodSearch.class).putExtra("name",text.replace("。","").replace(".","")));
      dismissDialog();
    }
    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
    @Override
    public void onError(SpeechError speechError) {
      dismissDialog();
    }
  };
  /**
   * Each result is trimmed and ignored if it is just a period; any other text opens the search
   * screen with that text.
   */
  private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
    public void onResult(RecognizerResult results, boolean isLast) {
      String text = JsonParser.parseIatResult(results.getResultString()).trim();
      if (text.equals("。") || text.equals(".")) return;
      startActivity(new Intent(HealthFoodCenter.this,HealthFoodSearch.class).putExtra("name",text));
    }
    public void onError(SpeechError error) {
    }
  };

  private InitListener mInitListener = new InitListener() {
    @Override
    public void onInit(int code) {
    }
  };

  private ImageView imgHug;          //爱不爱
  private SpeechRecognizer mIat;     //语音识别
  private ImageView imageser;
  private PopVoiceSearch popWindow;

  /**
   * Serves the fragments prepared in dealwithOp. getCount and getItem read the list given to the
   * two-argument constructor, and position N maps to dataInfo index N.
   */
  class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentsList;
    public MyFragmentPagerAdapter(FragmentManager fm) {super(fm);}
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fags) {
      super(fm);
      this.fragmentsList=fags;
    }
    @Override
    public int getCount() { return fragmentsList.size();}
    @Override
    public Fragment getItem(int arg0) {
      return fragmentsList.get(arg0);
    }
    @Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }
  }
}
