/*
 * Lists every membership level with its privileges. onCreate posts a request with no parameters,
 * and dealWithResult URL-decodes and parses the reply into allGradeDto. allGradeDto is the shared
 * state that initContainer, the grid adapters and the click listeners all read. initContainer
 * inflates one row per level, marks the user's level and the next one up, and gives each row a
 * grid of that level's privileges. Tapping a privilege opens RightDetailActivity with its id;
 * tapping the upgrade area opens a web page that carries the user's level.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AllGradeDto;
import com.brinoto.member.bean.LevelMembershipGradeDto;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.aloneMembershipGradeDto;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.MyGridView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/***
 * 康迅学糖-会员中心-个人中心-我的会员-全部特权
 */
public class AllRightActivity extends BaseActivity {
	private LinearLayout ll_container;
	/**
	 * Index of the user's level in the level list; initContainer replaces it from allGradeDto on
	 * each rebuild.
	 */
	private int level = 1;// 当前的会员等级
	private RequestQueue mQueue;
	private AllGradeDto allGradeDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all_right);
		initTitleBar("全部特权", "");
		mQueue = Volley.newRequestQueue(this);
		initView();
		loadData();
	}

	private void initView() {
		ll_container = (LinearLayout) findViewById(R.id.ll_vip_container);

	}



	// 联网获取全部会员等级信息
	public void loadData() {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN
					+ "/api/user/membership/getAllMembershipGradeMsg";// 请求地址
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mainUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					// No parameters are sent, but the empty map still goes through createParam
					// like the other requests.
					Map<String, String> params = new LinkedHashMap<String, String>(
							0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dealWithResult(String response) {
		try {
			// 解码
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// 判断返回数据是否有效
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				allGradeDto = gson.fromJson(gson.toJson(rm.getBody()),
						AllGradeDto.class);
				initContainer();
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}

	}

	private void initContainer() {
		// Clears the old rows so a repeated load does not add them twice.
		ll_container.removeAllViews();
		level = allGradeDto.getMyLevel();
		// 获取数据,创建多个view
		for (int i = 0; i < allGradeDto.getAllList().size(); i++) {
			View child = View.inflate(getApplicationContext(),
					R.layout.item_all_right, null);
			TextView tv_level = (TextView) child.findViewById(R.id.tv_level);
			TextView tv_up = (TextView) child.findViewById(R.id.tv_up);
			ImageView arrow = (ImageView) child.findViewById(R.id.version_tag1);
			RelativeLayout mLevelUpLayout = (RelativeLayout) child.findViewById(R.id.rl_up);
			String myLevel = allGradeDto.getAllList().get(i).getLevelName();
			// getMyLevel is compared with the list index, so level 0 marks the first row; with
			// myLevel 1, row 1 turns red and gets the my-level label, and row 2 shows the upgrade
			// hint.
			if (level==i) {
				tv_level.setTextColor(getResources().getColor(R.color.red));
				myLevel = myLevel + "（我的等级）";
			} else {
				tv_level.setTextColor(getResources().getColor(
						R.color.text_minor_black));
			}
			tv_level.setText(myLevel);
			// Only the row directly above the user's level shows the upgrade text and arrow; when
			// the user is on the last level, no row shows them.
			if (level + 1 == i) {
				tv_up.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
			} else {
				tv_up.setVisibility(View.INVISIBLE);
				arrow.setVisibility(View.INVISIBLE);
			}

			mLevelUpLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the upgrade page only when a URL came back, appending the level as a
					// query, for example url?myLevel=1.
					if(allGradeDto != null
							&& Util.checkEmpty(allGradeDto.getUrl())){
						String url = allGradeDto.getUrl() + "?myLevel=" +allGradeDto.getMyLevel();
						startActivity(new Intent(AllRightActivity.this,
								AnnouncementDetail.class).putExtra("title", "如何升级")
								.putExtra("url", url));
						BaseActivity.onStartAnim(AllRightActivity.this);
								
					}
				}
			});
			MyGridView grdiview = (MyGridView) child
					.findViewById(R.id.item_grid);
			View line = child.findViewById(R.id.line);
			// 最后一个不显示线
			if (i == allGradeDto.getAllList().size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			// The row's level index i is passed to both the adapter and the click listener, which
			// use it to find that level's privileges in allGradeDto.
			grdiview.setOnItemClickListener(new MyItemClickListener(i));
			grdiview.setAdapter(new MyAdapter(i));
			ll_container.addView(child);
		}

	}

	/**
	 * Grid adapter for one level; count is the level index, not an item count, and each call reads
	 * allGradeDto at that moment.
	 */
	class MyAdapter extends BaseAdapter {
		int count;
		public MyAdapter(int count) {
			this.count = count;
		}
		@Override
		public int getCount() {
			return allGradeDto.getAllList().get(count).getAloneList().size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing looks items up through getItem; getView reads the bean straight from
			// allGradeDto.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when there is one; ViewHolderQGZ.getItem looks up its child
			// views by id.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.all_right, null);
			}
			HealthSmartImageView icon = ViewHolderQGZ.getItem(convertView,
					R.id.img_action);

			TextView ad_text = ViewHolderQGZ.getItem(convertView,
					R.id.ad_text);
			TextView ad_desc = ViewHolderQGZ.getItem(convertView,
					R.id.ad_desc);
			final aloneMembershipGradeDto bean = allGradeDto.getAllList()
					.get(count).getAloneList().get(position);
			// Requests the icon at 40dp converted to pixels for both width and height.
			icon.setImageUrl(bean.getGradeIocn(), Util.dip2px(AllRightActivity.this, 40),
					Util.dip2px(AllRightActivity.this, 40), 1);

			ad_text.setText(bean.getGradeName());
			ad_desc.setText(bean.getGradeTitle());
			return convertView;
		}

	}

	/**
	 * Opens the privilege detail screen for the tapped cell of level count.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		int count;

		public MyItemClickListener(int count) {
			this.count = count;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Intent intent = new Intent(AllRightActivity.this,
					RightDetailActivity.class);
			// The id becomes a string through +"", and the extra is added only when
			// Util.checkEmpty accepts that string; the detail screen starts either way.
			if (allGradeDto != null
					&& Util.checkEmpty(allGradeDto.getAllList()
							.get(count).getAloneList().get(position).getId()+"")) {

				intent.putExtra("id",allGradeDto.getAllList()
						.get(count).getAloneList().get(position).getId()+"");
			}
			startActivity(intent);
			BaseHomeActivity.onStartAnim(AllRightActivity.this);
		}

	}
}
