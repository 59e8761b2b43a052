/*
 * Shows the user's family members as swipeable ViewPager pages, with up to seven dot indicators
 * under them. Each time the activity resumes it posts a list request. dealwithOp parses the reply
 * into mList, drops the entry flagged as the current user, appends a blank bean as an add page
 * while five or fewer remain, and calls circleShow to reset the dots, the view cache and the
 * adapter. The adapter inflates each page from mList on demand and caches it in mViews by
 * position; its buttons open editing or the history chart, or delete through deleteFamily. The
 * file also turns disease codes into Chinese names and animates a bottom points banner through a
 * Handler.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.record.RecordHistoryChartNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.UserCodeDialog;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FramilyMember extends BaseActivity {

	/**
	 * Created in onCreate; the list request and the delete request both go through this queue.
	 */
	private RequestQueue mQueue;
	private ViewPager tabPager;
	/**
	 * mList backs the pager: dealwithOp replaces it outright, while deleteFamily changes it in
	 * place.
	 */
	private List<MyFamilyValueBean> mOrignList = new ArrayList<MyFamilyValueBean>(3),mList = new ArrayList<MyFamilyValueBean>(3);
	private int itemWidth, itemHeight;
	private MyFamilyBean myFamilyBean;
	/**
	 * Indexed by getPosition, which returns 0 to 6 or -1, so the last entry is never chosen there.
	 */
	private String[] deseaStr = new String[] { "高血压", "心脏病", "高血糖", "低血糖",
			"高血脂", "冠心病", "糖尿病", "无" };
	/**
	 * Indexed by getPositionH, which returns 0 to 4.
	 */
	private String[] deseaHistoryStr = new String[] { "心脑血管病", "糖尿病", "肝炎", "肺炎", "呼吸道感染" };

	/**
	 * Dot i stands for page i; pages past the seventh get no dot.
	 */
	private ImageView img1,img2,img3,img4,img5,img6,img7;
	public RelativeLayout realBottom;
	private TextView pointNum,pointText;
	
	/**
	 * Page views cached by position; instantiateItem reuses an entry instead of rebinding, so
	 * circleShow replaces the map to force fresh pages.
	 */
	private HashMap<Integer, View> mViews = new HashMap<Integer, View>(7);
	/**
	 * Builds one page per mList entry, reading each bean only when the page is first inflated.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
	    public boolean isViewFromObject(View container, Object object) {
	        // instantiateItem returns the page view itself as the key object.
	        return (container == object);
	    }
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
	    public int getItemPosition(Object object) {
	       // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
	       // so a changed mList is picked up.
	       return POSITION_NONE;
	    }  
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view is detached but stays in mViews, so showing this position again reattaches
			// it without rebinding.
			final View view = mViews.get(Integer.valueOf(position));
			((ViewPager) container).removeView(view);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view ;
			// Cached path: the view shows the data it was bound with when first inflated.
			if (mViews.containsKey(position)&&mViews.get(position)!=null) {
				((ViewPager) container).addView(mViews.get(Integer.valueOf(position)));
				view = mViews.get(position);
			} else {
				final MyFamilyValueBean bean = mList.get(position);
				view = LayoutInflater.from(FramilyMember.this).inflate(
						R.layout.activity_framilymemberinfo, null);
				ImageView imag1 = (ImageView) view.findViewById(R.id.imag1),imag2 = (ImageView) view
						.findViewById(R.id.imag2),imag3 = (ImageView) view
						.findViewById(R.id.imag3),btnAdd = (ImageView) view.findViewById(R.id.family_addit);
				TextView sex = (TextView) view.findViewById(R.id.item_sex),device = (TextView) view
						.findViewById(R.id.item_device1),birthday = (TextView) view
						.findViewById(R.id.item_birthday),height = (TextView) view
						.findViewById(R.id.item_height),weight = (TextView) view
						.findViewById(R.id.item_weight),desease = (TextView) view
						.findViewById(R.id.item_desease),famde = (TextView) view
						.findViewById(R.id.item_fam),type = (TextView) view
						.findViewById(R.id.item_type),UserCodeInfo = (TextView) view
						.findViewById(R.id.user_code_info);
				HealthSmartCircleImageView icon = (HealthSmartCircleImageView) view
						.findViewById(R.id.item_fam_icon);
				TextView name = (TextView) view.findViewById(R.id.item_name),nick = (TextView) view
						.findViewById(R.id.item_device);
				RelativeLayout haveRela = (RelativeLayout) view.findViewById(R.id.family_have),
				emptyRela = (RelativeLayout) view.findViewById(R.id.family_empty);
				
				UserCodeInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserCodeDialog codeDialog = new UserCodeDialog(FramilyMember.this);
						codeDialog.show();
					}
				});

				// Entries whose id passes Util.checkEmpty get the member panel; any other entry
				// gets the empty panel.
				if (bean != null&&Util.checkEmpty(bean.getId())) {
					haveRela.setVisibility(View.VISIBLE);
					emptyRela.setVisibility(View.GONE);
				}else{
					haveRela.setVisibility(View.GONE);
					emptyRela.setVisibility(View.VISIBLE);
				}
				
				// The view named sex shows the user number, or 无 when it is absent.
				if (Util.checkEmpty(bean.getUser_no())) {
					sex.setText(bean.getUser_no());
				} else {
					sex.setText("无");
				}
				if (Util.checkEmpty(bean.getNickName())) {
					nick.setText(""+bean.getNickName());
				} else {
					nick.setText("");
				}
				if (Util.checkEmpty(bean.getIs_bind_device())) {
					// Strips ".0" and writes the result back into the bean, so "1.0" becomes "1"
					// and shows 已绑定设备.
					bean.setIs_bind_device(bean.getIs_bind_device().replace(".0", ""));
					if (bean.getIs_bind_device().equals("1")) {
						device.setTextColor(getMyColor(R.color.topbar));
						device.setText("已绑定设备");
					} else {
						device.setTextColor(getMyColor(R.color.text_c));
						device.setText("未绑定设备");
					}
				} else {
					device.setTextColor(getMyColor(R.color.text_c));
					device.setText("未绑定设备");
				}
				if (Util.checkEmpty(bean.getWeight())) {
					// Any "kg" already in the value is removed first, so "60kg" and "60" both show
					// "60 kg"; with no value only the unit shows.
					weight.setText(bean.getWeight().replace("kg", "") + " kg");
				} else {
					weight.setText("kg");
				}
				if (Util.checkEmpty(bean.getHight())) {
					// Same unit handling as weight: "170cm" and "170" both show "170 cm".
					height.setText(bean.getHight().replace("cm", "") + " cm");
				} else {
					height.setText("cm");
				}

				if (Util.checkEmpty(bean.getComplication())) {
					// "0", "否" or any value containing the character 1 shows 未记录; other text is
					// shown as is.
					if (bean.getComplication().equals("0")
							|| bean.getComplication().equals("否")|| bean.getComplication().contains("1")) {
						desease.setText("未记录");
					} else {										
						desease.setText(bean.getComplication());
					}
				} else {
					desease.setText("未记录");
				}

				if (Util.checkEmpty(bean.getBirthday())) {
					birthday.setText("" + bean.getBirthday());
				} else {
					birthday.setText("");
				}
				if (Util.checkEmpty(bean.getDiseaseType())) {
					try {
						// If DataUtil cannot convert the type and throws, the raw value is shown.
						type.setText(DataUtil.choiceDeseaseType(""+bean.getDiseaseType()));
					} catch (Exception e) {
						type.setText("" + bean.getDiseaseType());
					}
				} else {
					type.setText("未记录");
				}

				if (Util.checkEmpty(bean.getFilePath())) {
					icon.setImageUrl(bean.getFilePath(),
							R.drawable.center_my_family_head_icon);
				} else {
					icon.setImageResource(R.drawable.center_my_family_head_icon);
				}
				if (Util.checkEmpty(bean.getHistory())) {
					System.out.println("bean.getHistory()-->"+bean.getHistory());
					// "0" means nothing recorded; otherwise the comma list is translated by
					// getFamilyZh, e.g. "FH00001,FH00006" becomes "高血压,冠心病".
					if (bean.getHistory().equals("0")) {
						famde.setText("未记录");
					} else {
						famde.setText(getFamilyZh(bean.getHistory()));
					}
				} else {
					famde.setText("未记录");
				}

				imag1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bean is read from mList when clicked, not when the page was built,
						// and passed as a Serializable extra with is_self false.
						startActivity(new Intent(FramilyMember.this,
								FamilyModify.class)
								.putExtra("bean", (Serializable)mList.get(position))
								.putExtra("is_self", false));
						onStartAnim(FramilyMember.this);
					}
				});
				
				imag2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the chart for this member's user number, also passing the photo
						// path and height.
						startActivity(new Intent(FramilyMember.this,
								RecordHistoryChartNew.class)
								.putExtra("familyId", mList.get(position).getUser_no())
								.putExtra("iconPath", mList.get(position).getFilePath())
								.putExtra("height", mList.get(position).getHight())
								);
						onStartAnim(FramilyMember.this);
					}
				});
				
				imag3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry flagged as current user cannot be deleted; its delete button
						// is also hidden below.
						if (mList.get(position).getIs_current_user() == 1) {
							showToast("不能删除自己哦!");
							return;
						}
						initConfirmDailogEvent2("您确定要删除该家人吗?")
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Closes the confirmation dialog held in pDialog before
										// the delete request starts.
										if (pDialog!=null) {
											if (pDialog.isShowing()) {
												pDialog.dismiss();
											}
											pDialog = null;}
										// Passes the page position so the success handler can
										// remove the same index from mList.
										deleteFamily(mList.get(position)
												.getId(), position);
									}
								});
					}
				});
				
				btnAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens FamilyModify without a bean extra.
						startActivity(new Intent(FramilyMember.this,
								FamilyModify.class));
						onStartAnim(FramilyMember.this);
					}
				});

				if (mList.get(position).getIs_current_user() == 1) {
					imag3.setVisibility(View.GONE);
				} else {
					imag3.setVisibility(View.VISIBLE);
				}

				
				// Cached before being added, so later calls for this position take the reuse path.
				mViews.put(position, view);
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initTitleBar(R.string.me_family, "86");
		mQueue = Volley.newRequestQueue(this);
		  
		// Screen size minus a 20 dp margin.
		itemWidth = Util.getScreenWidth(this) -  Util.dip2px(this, 20);
		itemHeight = Util.getScreenHeight(this) -  Util.dip2px(this, 20);

		tabPager = (ViewPager) findViewById(R.id.tab_pager);
		// mList starts empty, so the pager shows no pages until the list response arrives.
		tabPager.setAdapter(mPagerAdapter);
		img1 = (ImageView)findViewById(R.id.img_1);
		img2 = (ImageView)findViewById(R.id.img_2);
		img3 = (ImageView)findViewById(R.id.img_3);
		img4 = (ImageView)findViewById(R.id.img_4);
		img5 = (ImageView)findViewById(R.id.img_5);
		img6 = (ImageView)findViewById(R.id.img_6);
		img7 = (ImageView)findViewById(R.id.img_7);
		// Resets every dot and then highlights the selected page's dot; positions above 6 leave
		// all dots plain.
		tabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeCol();
				switch (arg0) {
				case 0:
					img1.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 1:
					img2.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 2:
					img3.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 3:
					img4.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 4:
					img5.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 5:
					img6.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				case 6:
					img7.setImageResource(R.drawable.center_my_family_point_pre);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Before data arrives only the first dot is visible.
		changeUnSee();
		img1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Changes images only; visibility is left as it is.
	 */
	public void changeCol(){
		img1.setImageResource(R.drawable.center_my_family_point_nor);
		img2.setImageResource(R.drawable.center_my_family_point_nor);
		img3.setImageResource(R.drawable.center_my_family_point_nor);
		img4.setImageResource(R.drawable.center_my_family_point_nor);
		img5.setImageResource(R.drawable.center_my_family_point_nor);
		img6.setImageResource(R.drawable.center_my_family_point_nor);
		img7.setImageResource(R.drawable.center_my_family_point_nor);
	}
	
	/**
	 * Hides all seven dots and resets their images, leaving callers to show the ones they need.
	 */
	public void changeUnSee(){
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
		img6.setVisibility(View.GONE);
		img7.setVisibility(View.GONE);
		changeCol();
	}

	/**
	 * 获取疾病历史数据
	 */
	public String getHistoryData(String oldData) {
		// Each comma-separated entry is "name|rest"; entries containing 未记录 or with fewer than two
		// parts are skipped, and an exception from one entry skips only that entry. A "definde"
		// prefix marks free text kept as is; other names go through getPositionH. Example:
		// "IH00003|x,definde哮喘|y" builds "肝炎,哮喘," and the trailing comma is then cut off.
		String[] ss = oldData.split("\\,");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < ss.length; i++) {
			try {
				if (Util.checkEmpty(ss[i])) {
					if (ss[i].contains("未记录")) {
						continue;
					}
					String[] ssi = ss[i].split("\\|");
					if (ssi != null && ssi.length >= 2) {
						if (ssi[0].contains("definde")) {
							buf.append(ssi[0].replace("definde", "") + ",");
						} else {
							buf.append(deseaHistoryStr[getPositionH(ssi[0])]
									+ ",");
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// Spaces are removed, one pass collapses doubled commas, and a single trailing comma is
		// removed.
		String strp = buf.toString().replace(" ", "").replace(",,", ",");
		if (Util.checkEmpty(strp) && strp.trim().endsWith(",")) {
			strp = strp.trim().substring(0, strp.length() - 1);
		}
		return strp;
	}

	/**
	 * 将家族病史编码转换为中文名称
	 * 
	 * @return
	 */
	@Override
	public String getFamilyZh(String str) {
		// Codes getPosition cannot match keep their text with "definde" removed, e.g.
		// "FH00002,definde痛风" becomes "心脏病,痛风".
		StringBuffer buf = new StringBuffer();
		String[] ss = str.split("\\,");
		for (int i = 0; i < ss.length; i++) {
			if (Util.checkEmpty(ss[i])) {
				if (getPosition(ss[i]) == -1) {
					buf.append(ss[i].replace("definde", ""));
				} else {
					buf.append(deseaStr[getPosition(ss[i])]);
				}
				buf.append(",");
			}
		}
		String strp = buf.toString().replace(" ", "").replace(",,", ",");
		if (Util.checkEmpty(strp) && strp.trim().endsWith(",")) {
			strp = strp.trim().substring(0, strp.length() - 1);
		}
		return strp;
	}

	/**
	 * 查找数组下标
	 */
	@Override
	public int getPosition(String str) {
		// Matches by substring on the name or its code, first match in this order; a string
		// containing both 高血压 and 糖尿病 gives 0. Returns -1 when nothing matches.
		String s = str.trim().replace(" ", "");
		int i = -1;
		if (s.contains("高血压") || s.contains("FH00001")) {
			i = 0;
		} else if (s.contains("心脏病") || s.contains("FH00002")) {
			i = 1;
		} else if (s.contains("高血糖") || s.contains("FH00003")) {
			i = 2;
		} else if (s.contains("低血糖") || s.contains("FH00004")) {
			i = 3;
		} else if (s.contains("高血脂") || s.contains("FH00005")) {
			i = 4;
		} else if (s.contains("冠心病") || s.contains("FH00006")) {
			i = 5;
		} else if (s.contains("糖尿病") || s.contains("FH00007")) {
			i = 6;
		}

		return i;
	}

	/**
	 * 查找数组下标
	 */
	public int getPositionH(String str) {
		String s = str.trim().replace(" ", "");
		// Starts at 0, so an unmatched string also yields index 0, which getHistoryData shows as
		// 心脑血管病.
		int i = 0;
		if (s.contains("心脑血管病") || s.contains("IH00001")) {
			i = 0;
		} else if (s.contains("糖尿病") || s.contains("IH00002")) {
			i = 1;
		} else if (s.contains("肝炎") || s.contains("IH00003")) {
			i = 2;
		} else if (s.contains("肺炎") || s.contains("IH00004")) {
			i = 3;
		} else if (s.contains("呼吸道感染") || s.contains("IH00005")) {
			i = 4;
		}
		return i;
	}

	/**
	 * 获取家庭成员列表
	 */
	public void loadHealthReport() {
		try {
			// Shows the loading dialog; both callbacks and the catch below dismiss it.
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/info/family/list";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// No fields are put in the map; createParam builds the request body from it.
					Map<String, String> map = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(map);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	public void dealwithOp(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before parsing; the body is then turned back into
			// JSON and parsed again as MyFamilyBean.
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				myFamilyBean = gson.fromJson(gson.toJson(rm.getBody()),
						MyFamilyBean.class);

				// With no members the pager gets a single blank page; only notifyDataSetChanged
				// runs here, not circleShow.
				if (myFamilyBean.getResult_set() == null||myFamilyBean.getResult_set().size()<1) {
					mList = new ArrayList<MyFamilyValueBean>();
					mList.add(0, new MyFamilyValueBean());
					if (mList!=null&&mList.size() >=1) {
						mPagerAdapter.notifyDataSetChanged();		
					}
				} else {
					mList = myFamilyBean.getResult_set();
					// removeIndex gives the last flagged index, so at most one entry is removed.
					int index = removeIndex(mList);
					if(index!=-1){
					 mList.remove(index);//删除本人
					}
					// The add page is appended only while five or fewer members remain, so the
					// pager holds at most six pages from this path, e.g. four members give five
					// pages.
					if (mList.size() <=5) {
						mList.add(mList.size(), new MyFamilyValueBean());
					}
					circleShow();
					myFamilyBean = null;
				}
			}else{
				// If rm is null this call throws, and the catch below shows the generic failure
				// toast.
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Scans the whole list; the last entry flagged as current user wins, and -1 means none.
	 */
	public int removeIndex(List<MyFamilyValueBean> mList){
		int index = -1;
		for (int i = 0; i < mList.size(); i++) { 
			if (mList.get(i).getIs_current_user()==1) { 
				index = i;
			}
		}
		return index;
	}
	
	public void circleShow(){
		// Shows one dot per page up to seven and highlights the first; clearing mViews and
		// attaching the adapter again makes every page re-inflate from the current mList.
		changeUnSee();
		for (int i = 0; i < mList.size(); i++) {
			switch (i) {
			case 0:
				img1.setVisibility(View.VISIBLE);
				break;
			case 1:
				img2.setVisibility(View.VISIBLE);
				break;
			case 2:
				img3.setVisibility(View.VISIBLE);
				break;
			case 3:
				img4.setVisibility(View.VISIBLE);
				break;
			case 4:
				img5.setVisibility(View.VISIBLE);
				break;
			case 5:
				img6.setVisibility(View.VISIBLE);
				break;
			case 6:
				img7.setVisibility(View.VISIBLE);
				break;
			}
		}
		img1.setImageResource(R.drawable.center_my_family_point_pre);

		if (mViews!=null) {
			mViews.clear();
		}
		mViews = new HashMap<Integer, View>(7);
		tabPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so changes made in FamilyModify show up when the user returns.
		loadHealthReport();
	}

	/**
	 * 删除家人
	 */
	public void deleteFamily(final String familyId, final int position) {
		try {
			String url = Constant.URL_MAIN + "/api/user/info/family/del";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								dismissDialog();
								String s = URLDecoder.decode(response,"UTF-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
								if (rm != null && Util.checkEmpty(rm.getHead())) {
									// State "0000" means success; any other state shows the
									// generic server error.
									if (rm.getHead().getState().equals("0000")) {
										boolean isOk = false;
										// Counts entries before the removal; the add page is
										// appended only if the list had six or more entries, the
										// last one a member, and has at most five afterwards.
										// Example: six members with no add page become five
										// members plus the add page.
										if (mList.size() >= 6 && Util.checkEmpty(mList.get(mList.size() - 1).getId())) {
											isOk = true;
										}
										// Sets the shared static refresh flag in Constant.
										Constant.home_refleshs = true;
										showToast("恭喜,删除成功!");
										// Removes by the position recorded when the page was
										// built.
										mList.remove(position);
										
										// isOk was computed before the removal, so the add page is
										// appended only when the list was full of members.
										if (mList.size()<=5&&isOk) {
											mList.add(mList.size(), new MyFamilyValueBean());
										}
										circleShow();
									} else {
										showToast("服务器出现异常,请稍后重试!");
									}
								} else {
									// If rm is null this throws, and the catch below only prints
									// the stack trace.
									showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> map = new LinkedHashMap<String, String>(1);
					// The member's id from the page's bean is the only request field.
					map.put("id", familyId);
					return StringZipRequest.createParam(map);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}
	
	/**
	 * Must run before showBottomPoint, which uses the three views assigned here.
	 */
	public void initBottomPoint(){
		realBottom = (RelativeLayout) findViewById(R.id.notice_point);
		pointNum = (TextView) findViewById(R.id.show_coin);
		pointText = (TextView) findViewById(R.id.show_text);
		
		TextView tvUse = (TextView) findViewById(R.id.show_use);
		tvUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		realBottom.setVisibility(View.VISIBLE);
		tvUse.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FramilyMember.this, AnnouncementDetail.class);
				// Passes the key "score_help" as the url extra for AnnouncementDetail.
				intent.putExtra("url", "score_help");
				intent.putExtra("title","积分说明");
				startActivity(intent);
				onStartAnim(FramilyMember.this);
			}
		});
	}
	
	/**
	 * Slides the banner in, then after 2500 ms message 2 slides it out, and 180 ms later message 1
	 * hides it, about 2.7 s in all.
	 */
	public void showBottomPoint(int num,String payStr){
		realBottom.setVisibility(View.VISIBLE);
		realBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));  
		mHandler.sendEmptyMessageDelayed(2, 2500);
		pointNum.setText("+"+num);
		pointText.setText(payStr);
	}
	
	/**
	 * Runs on the thread that creates the activity; message 2 starts the exit animation and queues
	 * message 1, which hides the banner.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				realBottom.setVisibility(View.GONE);
				break;
				
			case 2:
				realBottom.startAnimation(AnimationUtils.loadAnimation(FramilyMember.this, R.anim.push_bottom_out));  	
				mHandler.sendEmptyMessageDelayed(1, 180);
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
