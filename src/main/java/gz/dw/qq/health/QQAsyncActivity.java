/*
 * Screen that links the signed-in member's QQ account and sends health data to QQ. On creation it
 * builds the Tencent SDK instance and a BaseUiListener, loads any saved QQInfoBean, and then wires
 * three buttons: login, open the QQ health page, and sync. Login results come back through
 * onActivityResult into the SDK, which calls the listener. Its onComplete keeps the bean in the
 * field and in preferences, and uploads at once when the sync button started the login. Progress
 * and outcome from HttpAsyncHealthData drive the dialog, the toasts and the result text.
 */
package gz.dw.qq.health;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.LocalStorageUtil;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQAsyncActivity extends BaseActivity {

	/**
	 * The signed-in user's QQ login, read from storage under that user's key by setQQLoginInfo.
	 */
	private QQInfoBean mQQInfoBean = null;
	private Tencent mTencent = null;
	private final String APP_ID = "YOUR_QQ_APP_ID";
	private Button mBtnLogin = null;
	private Button mBtnSync = null;
	private Button mBtnSee = null;
	private TextView mTvResult = null;
	private BaseUiListener mBaseUiListener = null;
	private HttpAsyncHealthData mHttpAsyncHealthData = null;
	/**
	 * True only while a login started by the sync button is pending, so onComplete knows to upload
	 * afterwards; the login button resets it to false.
	 */
	private boolean isAsyncLogin = false;
	private final String SharePreferences_QQ_Login_Info_Name = "SharePreferences_QQ_Login_Info";
	/**
	 * Computed once when the activity object is built, from the user signed in at that moment; it
	 * is null when no user is signed in.
	 */
	private final String SharePreferences_QQ_Login_Info_Key = QQHealthUtils.getQQHealthLocalKey();
	private String mUrlSeeHealth = "http://jiankang.qq.com/?_wv=2163715&_bid=233";
	/**
	 * Prefix of a mobile QQ link; seeQQHealth appends the Base64 form of the page URL to it.
	 */
	private String mQQPackgePrefix = "mqqapi://forward/url?src_type=web&version=1&url_prefix=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_async);

		mBaseUiListener = new BaseUiListener(this);
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

		initComponent();
		initListener();
	}

	private void initComponent() {
		mHttpAsyncHealthData = new HttpAsyncHealthData(this);
		mBtnLogin = (Button) findViewById(R.id.btn_qq_login);
		mBtnSee = (Button) findViewById(R.id.btn_qq_see);
		mBtnSync = (Button) findViewById(R.id.btn_qq_sync);
		mTvResult = (TextView) findViewById(R.id.tv_result);
		setQQLoginInfo();
	}

	private void initListener() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAsyncLogin = false;
				loginQQ();
			}
		});
		mBtnSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seeQQHealth(mUrlSeeHealth);
			}
		});
		mBtnSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a saved login the upload runs directly; otherwise a login is started and
				// onComplete uploads once it returns.
				if (mQQInfoBean != null){
					mHttpAsyncHealthData.asyncData(mQQInfoBean, null);
				}else{
					isAsyncLogin = true;
					loginQQ();
				}
			}
		});
		mBaseUiListener.setQQUiListener(new BaseUiListener.QQUiListener() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(QQInfoBean infoBen) {
				mQQInfoBean = infoBen;
				if (isAsyncLogin){
					mHttpAsyncHealthData.asyncData(mQQInfoBean, null);
				}
				// Saved under this user's key, where QQHealthUtils reads it for uploads and the next launch.
				LocalStorageUtil.savePreferencesObject(getApplicationContext(),
						SharePreferences_QQ_Login_Info_Name, SharePreferences_QQ_Login_Info_Key, mQQInfoBean);
				GZUtil.mySystemOut("openId-->"+mQQInfoBean.getOpenid());
			}

			@Override
			public void onCancel() {
			}
		});

		mHttpAsyncHealthData.setOnHttpRequestListener(new HttpAsyncHealthData.HttpRequestListener() {
			@Override
			public void onSuccess(HttpAsyncHealthData.AsyncResultBean infoBen) {
				showToast(R.string.async_data_success);
				// Shows the server's return code and message from the result bean.
				String resultData = "ret:"+infoBen.getRet()+"  msg:"+infoBen.getMsg();
				mTvResult.setText(resultData);
			}

			@Override
			public void onStart() {
				// The dialog opened here is closed again by onFinish.
				initDailog();
			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public void onFailure(HttpAsyncHealthData.AsyncResultBean infoBen) {
				GZUtil.mySystemOut("前台onFailure-->" + infoBen);
				showToast(R.string.async_data_fail);
				String resultData = "ret:"+infoBen.getRet()+"  msg:"+infoBen.getMsg();
				mTvResult.setText(resultData);
			}

			@Override
			public void onTokenInvalid() {

			}
		});
	}
	
	private void setQQLoginInfo() {
		// Storage is read only while the field is still empty, so a bean already set by a login is
		// not overwritten.
		if (mQQInfoBean == null) {
			mQQInfoBean = LocalStorageUtil.getPreferencesObjectValue(getApplicationContext(),
					SharePreferences_QQ_Login_Info_Name, SharePreferences_QQ_Login_Info_Key, QQInfoBean.class);
		}
	}

	private void loginQQ() {
		// The saved token and openid are loaded into the SDK first, so isSessionValid can accept a
		// stored session without showing the QQ login page again.
		if (mQQInfoBean != null) {
			mTencent.setAccessToken(mQQInfoBean.getAccess_token(), mQQInfoBean.getExpires_in() + "");
			mTencent.setOpenId(mQQInfoBean.getOpenid());
		}

		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", mBaseUiListener);
		} else {
			if (mQQInfoBean != null) {
				mHttpAsyncHealthData.asyncData(mQQInfoBean, null);
			} else {
				mTencent.logout(this);
				mTencent.login(this, "all", mBaseUiListener);
			}
		}
	}

	private void logoutQQ() {
		mTencent.logout(this);
	}
	
	private void getUserInfo(Tencent tecent) {
	}

	private void seeQQHealth(String url) {
		Uri uri;
		// When mobile QQ is installed the page opens inside QQ through its mqqapi link; otherwise
		// it opens in whatever app handles the plain URL.
		if (SystemUtils.checkMobileQQ(getApplicationContext())){
			String val_base64 = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
			uri = Uri.parse(mQQPackgePrefix + val_base64);
		}else{
			uri = Uri.parse(url);
		}
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the SDK session ends here; the saved bean stays.
		logoutQQ();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login result back to the SDK, which turns it into a call on mBaseUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
	}
}
