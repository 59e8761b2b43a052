/*
 * Static helpers shared by the QQ health code for per-user storage and upload. Every QQ login key
 * and blood sugar key ends in the current user's user_no from Constant.getUserBean, so each member
 * has separate entries, and the preference helpers do nothing when no user is signed in. The login
 * bean is kept under the same preferences name and key that the activity uses, and
 * updateBloodSugar2QQ reads it back to send a record through HttpAsyncHealthData. When QQ rejects
 * the token, the saved login is removed and the record is kept on HealthApplication.
 */
package gz.dw.qq.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.LocalStorageUtil;
import com.brinoto.member.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQHealthUtils {
	
	public static String getQQHealthLocalKey(){
		UserEntity userEntity = Constant.getUserBean();
		if (userEntity == null) return null;
		// For example, user_no 1001 gives the key SharePreferences_QQ_Login_Info_Key1001; the null
		// return lets callers skip storage when nobody is signed in.
		return "SharePreferences_QQ_Login_Info_Key" + Constant.getUserBean().getUser_no();
	}
	
	public static void clearApplicationQQInfo(){
		// Clears only the copy held by HealthApplication; the saved preferences entry is left in
		// place.
		HealthApplication.getInstance().setQQInfoBean(null);
	}
	
	public static void startQQHealthService(Context contex){
		// A null context is ignored, so no service is started.
		if (contex != null){
			Intent intent = new Intent();
			intent.setClass(contex, QQHealthService.class);
			contex.startService(intent);
		}
	}
	
	public static void stopQQHealthService(Context contex){
		if (contex != null){
			Intent intent = new Intent();
			intent.setClass(contex, QQHealthService.class);
			contex.stopService(intent);
		}
	}
	
	public static void removeLocalQQInfo(Context contex){
		if (contex != null){
			String qqKey = getQQHealthLocalKey();
			// An empty or null key means no user is signed in, so nothing is removed.
			if (!TextUtils.isEmpty(qqKey)){
				LocalStorageUtil.removePreferences(contex, "SharePreferences_QQ_Login_Info", qqKey);
			}
		}
	}
	
	public static void saveLocalQQInfo(Context contex, QQInfoBean qqInfoBean){
		if (contex != null && qqInfoBean != null){
			String qqKey = getQQHealthLocalKey();
			if ( !TextUtils.isEmpty(qqKey)){
				LocalStorageUtil.savePreferencesObject(contex,
						"SharePreferences_QQ_Login_Info", qqKey, qqInfoBean);
			}
		}
	}
	
	public static QQInfoBean getLocalQQInfo(Context contex){
		QQInfoBean qqInfoBean = null;
		if (contex != null){
			String qqKey = getQQHealthLocalKey();
			if (!TextUtils.isEmpty(qqKey)){
				qqInfoBean = LocalStorageUtil.getPreferencesObjectValue(contex, "SharePreferences_QQ_Login_Info", 
						qqKey, QQInfoBean.class);
			}
		}
		return qqInfoBean;
	}
	
	public static void saveBloodSugar2Local(Context contex, BloodSugarRecord40Bean bloodSugar){
		if (contex != null && bloodSugar != null){
			UserEntity userEntity = Constant.getUserBean();
			if (userEntity != null){
				// The whole stored list is loaded, the record is appended and the full list is
				// saved back as JSON, so a stored list of 2 becomes 3 entries after one call;
				// duplicates are not checked.
				List<BloodSugarRecord40Bean> bloodList = getBloodSugarList2Local(contex);
				if (bloodList == null){
					bloodList = new ArrayList<BloodSugarRecord40Bean>();
				}
				bloodList.add(bloodSugar);
				Gson gson = new Gson();
				String result = gson.toJson(bloodList);
				String SharePreferences_KeyName = "SharePreferences_BloodSugar_Key" + userEntity.getUser_no();
				Map<String, String> map = new HashMap<String, String>();
				map.put(SharePreferences_KeyName, result);
				// Written as a one-entry map under SharePreferences_BloodSugar_Name, keyed per
				// user so that members never share a list.
				LocalStorageUtil.savePreferences(contex, "SharePreferences_BloodSugar_Name", map);
				GZUtil.mySystemOut("saveBloodSugar2Local-->"+result);
			}
		}
	}
	
	public static List<BloodSugarRecord40Bean> getBloodSugarList2Local(Context contex){
		// Stays null when there is no context, no signed-in user or no stored value, which
		// saveBloodSugar2Local turns into a new list.
		List<BloodSugarRecord40Bean> bloodList = null;
		if (contex != null){
			UserEntity userEntity = Constant.getUserBean();
			if (userEntity != null){
				String SharePreferences_KeyName = "SharePreferences_BloodSugar_Key" + userEntity.getUser_no();
				String result = LocalStorageUtil.getPreferencesValue(contex, 
						"SharePreferences_BloodSugar_Name", SharePreferences_KeyName);
				GZUtil.mySystemOut("getBloodSugarList2Local-->"+result);
				if (!TextUtils.isEmpty(result)){
					Gson gson = new Gson();
					// A TypeToken carries the element type; a plain List class would lose it to
					// erasure, and Gson would not build BloodSugarRecord40Bean objects.
					java.lang.reflect.Type listType = new TypeToken<List<BloodSugarRecord40Bean>>(){}.getType();
					bloodList = gson.fromJson(result, listType);
				}
			}
		}
		return bloodList;
	}
	
	public static void updateBloodSugar2QQ(final Context contex, final BloodSugarRecord40Bean bloodSugar){
		if (bloodSugar != null && contex != null){
			// The upload is attempted only when a network is connected and a QQ login is saved;
			// otherwise the call does nothing.
			if (NetworkUtil.isConnectionNetwork(contex)){
				QQInfoBean qqInfoBean = getLocalQQInfo(contex);
				if (qqInfoBean != null){
					HttpAsyncHealthData mHttpAsyncHealthData = new HttpAsyncHealthData(contex);
					mHttpAsyncHealthData.asyncData(qqInfoBean, bloodSugar);
					mHttpAsyncHealthData.setOnHttpRequestListener(new HttpAsyncHealthData.HttpRequestListener() {
						@Override
						public void onTokenInvalid() {
							// A rejected token removes the saved login, so later calls find no
							// QQInfoBean and skip the upload, and this record is kept in
							// HealthApplication.
							removeLocalQQInfo(contex);
							HealthApplication.getInstance().setBloodSugarRecord40Bean(bloodSugar);
							Toast.makeText(contex, R.string.async_token_invalid, Toast.LENGTH_LONG).show();
						}
						@Override
						public void onSuccess(HttpAsyncHealthData.AsyncResultBean infoBen) {
							
						}
						@Override
						public void onStart() {
							
						}
						@Override
						public void onFinish() {
							
						}
						@Override
						public void onFailure(HttpAsyncHealthData.AsyncResultBean infoBen) {
							
						}
					});
				}
			}
		}
	}
	
	/**
	 * Same as the two-argument form, except that on success it shows successMsg when it is not
	 * empty and clears the record held in HealthApplication.
	 */
	public static void updateBloodSugar2QQ(final Context contex, final BloodSugarRecord40Bean bloodSugar, final String successMsg){
		if (bloodSugar != null && contex != null){
			if (NetworkUtil.isConnectionNetwork(contex)){
				QQInfoBean qqInfoBean = getLocalQQInfo(contex);
				if (qqInfoBean != null){
					HttpAsyncHealthData mHttpAsyncHealthData = new HttpAsyncHealthData(contex);
					mHttpAsyncHealthData.asyncData(qqInfoBean, bloodSugar);
					mHttpAsyncHealthData.setOnHttpRequestListener(new HttpAsyncHealthData.HttpRequestListener() {
						@Override
						public void onTokenInvalid() {
							removeLocalQQInfo(contex);
							HealthApplication.getInstance().setBloodSugarRecord40Bean(bloodSugar);
							Toast.makeText(contex, R.string.async_token_invalid, Toast.LENGTH_LONG).show();
						}
						@Override
						public void onSuccess(HttpAsyncHealthData.AsyncResultBean infoBen) {
							if (!TextUtils.isEmpty(successMsg)){
								Toast.makeText(contex, successMsg, Toast.LENGTH_LONG).show();
							}
							// Clears whatever record HealthApplication holds, not only this one,
							// after any successful upload.
							HealthApplication.getInstance().setBloodSugarRecord40Bean(null);
						}
						@Override
						public void onStart() {
							
						}
						@Override
						public void onFinish() {
							
						}
						@Override
						public void onFailure(HttpAsyncHealthData.AsyncResultBean infoBen) {
							
						}
					});
				}
			}
		}
	}

}
