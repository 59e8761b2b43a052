/*
 * Estimates each family member's daily base calorie budget and stores it once per day in a
 * SharedPreferences file named by that member's id. initData creates the Volley queue and posts
 * the user id to the family list endpoint. FamilyListener derives each member's age and weight and
 * passes them to getInitData. The stored values are written only when today's entry is missing.
 */
package com.brinoto.member.record;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 热量记录页 基类
 * 
 */
public class BaseHotRecordActivity extends BaseHomeActivity {
	protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();
	private RequestQueue queue;
	private StringZipRequest familyRequest = null;

	public void initData() {
		queue = Volley.newRequestQueue(BaseHotRecordActivity.this);

		familyRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/family/list.xhtml",
				new FamilyListener(), new NetErrorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userId", Constant.getUserBean().getId());
				return param;
			}
		};
		queue.add(familyRequest);
	}

	/**
	 * 按性别、年龄和体重估算每日基础热量
	 * 
	 * @param weight 体重
	 * @param age 年龄
	 * @return total、sport、inHot 三项初始值
	 */
	public static Map<String, Integer> getInitData(float weight, int age) {
		// The formula is picked by the logged-in user's sex, not the member's, and by age band (30
		// or under, 31 to 60, over 60), and is truncated to int: sex "1", age 25, weight 60 gives
		// 680 + 15.2 * 60 = 1592, and another sex, age 40, weight 50 gives 830 + 8.6 * 50 = 1260.
		Map<String, Integer> data = new HashMap<String, Integer>();
		try {
			int total = 0;
			if ("1".equals(Constant.getUserBean().getSex())) {
				if (age <= 30) {
					total = (int) (680 + 15.2F * weight);
				} else if (age <= 60) {
					total = (int) (830 + 11.5F * weight);
				} else {
					total = (int) (600 + 13.4F * weight);
				}
			} else {
				if (age <= 30) {
					total = (int) (450 + 14.6F * weight);
				} else if (age <= 60) {
					total = (int) (830 + 8.6F * weight);
				} else {
					total = (int) (600 + 10.4F * weight);
				}
			}
			data.put("total", total);
			data.put("sport", 0);
			data.put("inHot", total);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * Network errors are ignored, so a failed fetch leaves every member's stored values as they
	 * were.
	 */
	public class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	class FamilyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<FamilyEntity>>> typeToken = new TypeToken<ResMsg2<List<FamilyEntity>>>() {
				};
				ResMsg2<List<FamilyEntity>> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					for (int i = 0; i < rm.getRs().size(); i++) {
						// A weight of 40 is used when the member's weight field fails
						// Util.checkEmpty.
						float weight = 40;
						FamilyEntity family = rm.getRs().get(i);
						String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
						// Age is the current year minus the first four characters of the birthday,
						// so birth month and day do not affect it; a null or shorter birthday
						// throws, and the catch below then skips the remaining members.
						int age = Integer.parseInt(year) - Integer.parseInt(family.getBirthday().substring(0, 4));
						if (Util.checkEmpty(family.getWeight())) {
							weight = Float.parseFloat(family.getWeight().trim());
						}
						Map<String, Integer> data = getInitData(weight, age);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						// The key is the member id plus today's yyyyMMdd; the suffixes "1", "2"
						// and "3" hold total, sport and inHot.
						String key = family.getId() + sdf.format(new Date());
						SharedPreferences sharedPreferences = getSharedPreferences(family.getId(), MODE_PRIVATE);
						// Only the first successful fetch of a day writes; clear() first removes
						// earlier days' keys from that member's file, and later fetches on the
						// same day leave the values alone.
						if (!sharedPreferences.contains(key + "1")) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.clear();
							editor.putInt(key + "1", data.get("total"));
							editor.putInt(key + "2", data.get("sport"));
							editor.putInt(key + "3", data.get("inHot"));
							editor.commit();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pageInfo(String info) {
		sendLogInfo(info);
	}
}
