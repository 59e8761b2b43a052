/*
 * Shows an expert's profile and their posts, both taken from a single POST keyed by the doctorId
 * extra. dealWithOp parses the response: the "list" array fills dataList, which the adapter reads
 * live, and "expertEntity" fills the profile views. Tapping a post opens TopicTheme for it. A
 * registered broadcast receiver lets other screens close this one, and onDestroy unregisters the
 * receiver if it is still registered.
 */
package com.brinoto.member.toptic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ExpertIntroduceBean;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroduceActivity extends BaseActivity {

	private EXListView listView;
	private StringZipRequest postRequest;
	private RequestQueue mQueue;
	/**
	 * Read from the "doctorId" extra and sent as the "doctorid" parameter.
	 */
	private String doctorId;
	private HealthSmartCircleImageView picPath;
	private TextView name, add, level, experience, zc, adept;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_introduce);
		initTitleBar("话题介绍", "64");
		doctorId = getIntent().getStringExtra("doctorId");
		mQueue = Volley.newRequestQueue(this);
		IntentFilter filter = new IntentFilter();
		// On the "com.brinoto.member.exp.kill" broadcast this screen unregisters itself and
		// finishes.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.brinoto.member.exp.kill");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
		initView();
		LoadingData();
	}

	/**
	 * Unregisters before finishing; exceptions are swallowed, so a repeated unregister in
	 * onDestroy cannot crash.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.brinoto.member.exp.kill")) {
					try {
						unregisterReceiver(receiver);
						finish();
					} catch (Exception e) {
					}
				}
			}
		}
	};

	private void initView() {
		listView = (EXListView) findViewById(R.id.exoert_special_list);
		listView.setOrientation(LinearLayout.VERTICAL);

		picPath = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		name = (TextView) findViewById(R.id.exoert_name);
		add = (TextView) findViewById(R.id.exoert_add);
		level = (TextView) findViewById(R.id.exoert_level);
		experience = (TextView) findViewById(R.id.exoert_experience_content);
		zc = (TextView) findViewById(R.id.exoert_zc);
		// Starts as an empty list, so the adapter counts 0 until the response replaces it.
		dataList = new ArrayList<ExpertIntroduceBean>(5);
		adept = (TextView) findViewById(R.id.exoert_adept_content);
	}

	private void LoadingData() {
		// The dialog opens before the request, and both the success and error listeners dismiss
		// it.
		initDailog("加载中");
		postRequest = new StringZipRequest(
				Request.Method.POST,
				Constant.URL_MAIN + "/post/getPostListByDoctorid.xhtml",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("doctorid", doctorId);
				// Only the first page, of at most 100 posts, is ever requested.
				params.put("pageNo", "1");
				params.put("pageSize", "100");
				return params;
			}

		};
		mQueue.add(postRequest);

	}

	private List<ExpertIntroduceBean> dataList;

	/**
	 * State 0 means success. The rs payload is turned back into JSON with Gson so that org.json
	 * can read "list" and "expertEntity". Any other state shows the mapped server message.
	 */
	public void dealWithOp(String response) {
		try {
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			if (rm.getState() == 0) {
				// A null payload returns silently and leaves the current views as they are.
				if (rm.getRs() == null) {
					return;
				} else {
					String jsonString = gson.toJson(rm.getRs());

					JSONObject jsonObj = new JSONObject(jsonString);
					JSONArray array = jsonObj.getJSONArray("list");
					dataList = new ArrayList<ExpertIntroduceBean>();
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject obj = array.getJSONObject(i);
							ExpertIntroduceBean bean = new ExpertIntroduceBean();
							// A missing or mistyped field throws before add, so that post is
							// skipped whole; for example, a post without readCount never appears.
							try {
								bean.setId(obj.getString("id"));
								bean.setTitle(obj.getString("title"));
								bean.setReadCount(obj.getInt("readCount"));
								bean.setCreateTime(obj.getLong("createTime"));
								dataList.add(bean);
							} catch (Exception e) {

							}
						} catch (Exception e) {

						}
					}
					// Existing child views are removed before the fresh adapter is attached.
					if (listView.getChildCount() >= 1) {
						listView.removeAllViewsInLayout();
					}
					listView.setAdapter(new ExpertIntroduceActivityAdapter(
							ExpertIntroduceActivity.this));

					// Profile fields have their own try: if "begood" is missing, experience is
					// already set but adept, photo, name, unit, post and title keep their old
					// text.
					try {
						JSONObject jsonObj1 = jsonObj
								.getJSONObject("expertEntity");
						String briefIntroduction = jsonObj1
								.getString("briefIntroduction");
						experience.setText(briefIntroduction);

						String begood = jsonObj1.getString("begood");
						adept.setText(begood);

						String picturePath = jsonObj1
								.getString("picturePath");
						picPath.setImageUrl(picturePath);

						String fullName = jsonObj1.getString("fullName");
						name.setText(fullName);

						String workUnit = jsonObj1.getString("workUnit");
						add.setText(workUnit);

						String post = jsonObj1.getString("post");
						level.setText(post);

						String title = jsonObj1.getString("title");
						zc.setText(title);
					} catch (Exception e) {

					}
				}

			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {

			// This also catches a missing "list" array or a null response object, so a parse
			// problem shows the network message too.
			showToast("获取数据失败,请检查网络连接!");
		}

	}

	class ExpertIntroduceActivityAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public ExpertIntroduceActivityAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.expert_introduce_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.expert_item_title);
				holder.time = (TextView) convertView.findViewById(R.id.expert_item_time);
				holder.num = (TextView) convertView.findViewById(R.id.expert_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// createTime is epoch milliseconds, formatted as "yyyy-MM-dd HH:mm".
			holder.time.setText(Util.dateToString(new Date(dataList.get(position)
					.getCreateTime()), "yyyy-MM-dd HH:mm"));
			holder.title.setText(dataList.get(position).getTitle());
			// Concatenating with "" makes a String, which avoids setText(int), which would treat
			// the count as a resource id.
			holder.num.setText(dataList.get(position).getReadCount()+"");
			// The listener is reset on every bind, so a recycled row opens the post at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(ExpertIntroduceActivity.this,
							TopicTheme.class).putExtra("comeId", 1).putExtra("postId", dataList.get(position).getId()));
					onStartAnim(ExpertIntroduceActivity.this);

				}
			});
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	class ViewHolder {
		TextView title, time, num;
	}

}
