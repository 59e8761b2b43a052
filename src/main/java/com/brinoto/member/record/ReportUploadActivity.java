/*
 * Implements a screen for entering a lab report: the user chooses a family member in a pager, sets
 * the report time in a bottom picker, adds photos from the gallery or camera, writes a description
 * and uploads everything as one multipart post. onCreate runs initData (picker values, file-name
 * pool, intent extras), initThread (a background handler), loadData (family list and, when
 * editing, existing images) and then initView. Photos go from onActivityResult to the background
 * handler, which decodes each one, saves it under a pooled temp name and adds a bean to imageList.
 * The main-thread handler then refreshes the grid. imageList, the two file-name sets and curIndex
 * are shared by the UI thread, the background thread and the grid adapter.
 */
package com.brinoto.member.record;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MyViewPagerAdapter;
import com.brinoto.member.adapter.ReportImageAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.ReportImageBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.FormFile;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.SocketHttpRequester;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 化验单录入
 */
public class ReportUploadActivity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Latest result Intent stored by onActivityResult; the background gallery case reads its Uri
	 * and then clears it.
	 */
	private Intent data;

	private RequestQueue queue;

	private LinearLayout left, right;

	private ViewPager paper;

	/**
	 * Index of the selected family page. It is changed by the arrow buttons, by swipes and, when
	 * editing, by loadPageItem. The save path reads it to pick the member.
	 */
	private int curIndex = 0;

	private EditText bakView;

	private RecordTextView timeView;

	private RelativeLayout layout1;
	private GridView reportView;

	/**
	 * Filled by FamilyListener. It may end with a placeholder entry that has a non-zero imageRes
	 * and an empty id.
	 */
	private List<FamilyEntity> familyList = new ArrayList<>();

	/**
	 * Position 0 always holds the add tile from initView, so a size of 1 means no photo has been
	 * added.
	 */
	private List<ReportImageBean> imageList = new ArrayList<>();

	private ReportImageAdapter adapter = null;

	private StringZipRequest familyRequest = null, modifyRequest = null,
			deleteImageRequest = null;

	/**
	 * sdf1 splits a time into numeric fields for the picker and parses the picker's result. sdf2
	 * is the displayed form, e.g. "2015-03-05 14:07" becomes "2015_03_05_14_07".
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Background thread that decodes, saves and uploads images so the UI thread is not blocked.
	 */
	private HandlerThread handlerThread2 = new HandlerThread("threadone2");

	/**
	 * A pool of free temp file names. Each new photo takes fileNameSet.first() and moves it to
	 * useFileNameSet. The upload sends one file per name in useFileNameSet, in sorted order. Both
	 * sets are also handed to the grid adapter.
	 */
	private TreeSet<String> fileNameSet = new TreeSet<>();
	private TreeSet<String> useFileNameSet = new TreeSet<>();

	private String[] items = new String[] {
			"\u4ece\u76f8\u518c\u4e2d\u9009\u62e9", "\u62cd\u7167" };

	/**
	 * Picker column values built by initData.
	 */
	private String[] years;
	private String[] months;
	private String[] hours;
	private String[] minutes;

	/**
	 * Report time: taken from the "time" extra or set to now, changed by the picker, and sent as
	 * epoch milliseconds.
	 */
	private Date defaultDate;

	private boolean isModify = false;

	private String reportId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_upload);
		queue = Volley.newRequestQueue(this);
		initTitleBar("化验单录入", "54");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);

		// initData must run before initView because initView formats defaultDate. initThread must
		// run before any message is sent to mHandler2.
		isModify = getIntent().getBooleanExtra("isModify", false);
		initData();
		initThread();
		loadData();
		initView();

	}

	public void initView() {
		left = (LinearLayout) findViewById(R.id.left);
		right = (LinearLayout) findViewById(R.id.right);
		paper = (ViewPager) findViewById(R.id.vPager);
		bakView = (EditText) findViewById(R.id.bak_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		reportView = (GridView) findViewById(R.id.report_view);
		timeView.setText(sdf2.format(defaultDate));
		layout1 = (RelativeLayout) findViewById(R.id.time_layout);
		paper.setOnPageChangeListener(new MyOnPageChangeListener());
		// The first pager adapter is built from the still-empty familyList; FamilyListener
		// replaces it once members arrive.
		MyViewPagerAdapter headAdapter = new MyViewPagerAdapter(loadPageItem());
		paper.setAdapter(headAdapter);

		// The add tile that must stay at grid position 0; onItemClick only reacts to that
		// position.
		InputStream is = getResources().openRawResource(R.drawable.add_report);
		ReportImageBean bean = new ReportImageBean();
		bean.setReportImage(BitmapFactory.decodeStream(is));
		imageList.add(bean);

		adapter = new ReportImageAdapter(this, imageList, fileNameSet,
				useFileNameSet);
		reportView.setAdapter(adapter);

		// In edit mode the description comes from the "desc" extra; the images arrive later
		// through ModifyListener.
		if (isModify) {
			bakView.setText(getIntent().getStringExtra("desc"));
		}

		left.setOnClickListener(this);
		right.setOnClickListener(this);
		layout1.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		reportView.setOnItemClickListener(this);

	}

	/**
	 * Requests the family list for the logged-in user, and in edit mode also the existing report
	 * images. Both responses are handled by the listeners below.
	 */
	public void loadData() {
		familyRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/family/list.xhtml", new FamilyListener(),
				new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userId", Constant.getUserBean().getId());
				return param;
			}
		};
		queue.add(familyRequest);
		if (isModify) {
			loadMoidfyData();
		}
	}

	/**
	 * Posts the image id as "ids"; DeleteListener parses the reply.
	 */
	public void deleteReportImage(final String id) {
		deleteImageRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/report/removeReporetDetailByid.xhtml",
				new DeleteListener(), new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("ids", id);
				return param;
			}
		};
		queue.add(deleteImageRequest);
	}

	/**
	 * Fetches the stored images for reportId, using the userType that initData copied into
	 * DataUtil.
	 */
	public void loadMoidfyData() {
		modifyRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/report/getReportDetail.xhtml",
				new ModifyListener(), new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("reportId", reportId);
				param.put("userType", DataUtil.userType);
				return param;
			}
		};
		queue.add(modifyRequest);
	}

	/**
	 * Builds one page per family entry. The placeholder entry (non-zero imageRes) shows the add
	 * image and opens FamilyModify. Other entries show their photo URL or a default head. In edit
	 * mode the entry whose id equals DataUtil.userId becomes curIndex.
	 */
	public List<View> loadPageItem() {
		List<View> familyViewList = new ArrayList<View>();
		for (int i = 0; i < familyList.size(); i++) {
			final FamilyEntity bean = familyList.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.family_member_item, null);

			TextView nameView = (TextView) view.findViewById(R.id.family_name);
			nameView.setText(bean.getNickName());
			HealthSmartCircleImageView photoView = (HealthSmartCircleImageView) view
					.findViewById(R.id.family_photo);

			if (bean.getImageRes() != 0) {
				nameView.setVisibility(View.GONE);
				photoView.setImageResource(R.drawable.add_report);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ReportUploadActivity.this,
								FamilyModify.class);
						startActivity(intent);
					}
				});
			} else {
				if (Util.checkEmpty(bean.getFilePath())) {
					photoView.setImageUrl(bean.getFilePath());
				} else {
					photoView.setImageResource(R.drawable.head_default_big);
				}
			}

			if (isModify) {
				if (bean.getId().equals(DataUtil.userId)) {
					curIndex = i;
				}
			}

			familyViewList.add(view);
		}
		return familyViewList;
	}

	/**
	 * Years run from 2012 to the larger of 2020 and the current year; with a last year of 2020
	 * that gives 2020 - 2012 + 1 = 9 entries, index 0 being "2012". Months run 1..12, hours 0..23
	 * and minutes 0..59.
	 */
	public void initData() {
		int lastYear = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		years = new String[lastYear - 2012 + 1];
		months = new String[12];
		hours = new String[24];
		minutes = new String[60];

		for (int i = 2012; i <= lastYear; i++) {
			years[i - 2012] = i + "";
		}
		for (int i = 1; i <= 12; i++) {
			months[i - 1] = i + "";
		}
		for (int i = 0; i < 24; i++) {
			hours[i] = i + "";
		}
		for (int i = 0; i < 60; i++) {
			minutes[i] = i + "";
		}

		initFileName();

		// These intent extras go into static DataUtil fields shared with other code; loadPageItem
		// and loadMoidfyData read them.
		DataUtil.userId = getIntent().getStringExtra("userid");
		reportId = getIntent().getStringExtra("monitorId");
		DataUtil.userType = getIntent().getStringExtra("usertype");

		String time = getIntent().getStringExtra("time");

		// A missing or malformed "time" extra makes parse throw, so the report time falls back to
		// now.
		try {
			defaultDate = sdf2.parse(time);
		} catch (Exception e) {
			defaultDate = new Date();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Preselects the picker from the shown time. A year of 2015 gives index 3, month 03 gives
		// 2, day 05 gives 4, and the hour and minute are used as they are.
		case R.id.time_layout:
			boolean isSuccess = true;
			try {
				Date temp = sdf2.parse(timeView.getText().toString());
				String[] date = sdf1.format(temp).split("_");
				showSelectDialog5(years, months, hours, minutes,
						Integer.parseInt(date[0]) - 2012,
						Integer.parseInt(date[1]) - 1,
						Integer.parseInt(date[2]) - 1,
						Integer.parseInt(date[3]),
						Integer.parseInt(date[4]));
			} catch (ParseException e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				// When the shown text cannot be parsed, the picker opens at year index 1 with
				// every other column at 0.
				if (!isSuccess) {
					showSelectDialog5(years, months, hours, minutes, 1, 0, 0,
							0, 0);
				}
			}
			break;
		case R.id.left:
			// The arrows keep curIndex inside 0..size-1 and move the pager to match.
			if (curIndex > 0) {
				paper.setCurrentItem(--curIndex);
			}
			break;
		case R.id.right:
			if (curIndex < familyList.size() - 1) {
				paper.setCurrentItem(++curIndex);
			}
			break;
		// Save checks, in order: the description is at most 100 characters, at least one photo
		// besides the add tile, and a selected member with a non-empty id (which rules out the
		// placeholder). Only then is the upload posted to the background thread, with a progress
		// dialog shown.
		case R.id.btn_right:
			String comment = bakView.getText().toString();
			if (Util.checkEmpty(comment) && comment.length() >= 101) {
				showToast("化验项目不能超过100个字！");
				return;
			}

			if (imageList.size() == 1) {
				showToast("上传的图片不能为空！");
				return;
			}

			if (familyList == null || familyList.size() < 1) {
				initConfirmDailog(getMyResStr(R.string.family_empty));
				return;
			} else {
				if (!Util.checkEmpty(familyList.get(curIndex).getId())) {
					initConfirmDailog(getMyResStr(R.string.family_empty));
					return;
				}
			}

			mHandler2.sendEmptyMessage(0x12c);
			initDailog("上传中");

			break;

		}
	}

	/**
	 * Shows the time picker anchored to the bottom of the screen. OK parses dialog.getData() with
	 * sdf1, so the picker must return the underscore form. A date rejected by CommonUtil.checkDate
	 * leaves the time unchanged and shows a toast. A parse failure clears the time text.
	 */
	public void showSelectDialog5(String[] years, String[] months,
			String[] hours, String[] minutes, int currentData1,
			int currentData2, int currentData3, int currentData4,
			int currentData5) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, years,
				months, hours, minutes, currentData1, currentData2,
				currentData3, currentData4, currentData5);

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData();
				try {
					Date date = sdf1.parse(strAll);
					if (CommonUtil.checkDate(date)) {
						defaultDate = date;
						timeView.setText(sdf2.format(defaultDate));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Main-thread handler. One code refreshes the grid, one dismisses the progress dialog and
	 * re-enables the grid disabled in onItemClick, and one finishes the screen after a successful
	 * upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0xc8:
				adapter.notifyDataSetChanged();
				break;
			case 0x12c:
				dismissDialog();
				reportView.setEnabled(true);
				break;
			case 0x64:
				dismissDialog();
				finish();
				showToast(isModify ? "修改成功" : "上传成功");
				break;
			}
		}
	};

	/**
	 * mHandler2 runs on handlerThread2. Its cases handle the camera result, the gallery result and
	 * the upload. The outer finally sends the re-enable message after every message it handles.
	 */
	private void initThread() {
		handlerThread2.start();
		mHandler2 = new Handler(handlerThread2.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 0xc8:
						// photo taken with the camera
						try {
							Bitmap photo2 = null;
							// The camera result is read back from tempFile. A null bitmap, for
							// example after a cancelled capture, leaves the switch without adding
							// anything.
							if(tempFile!=null){
								photo2 = FileUtil.getPathBitmap(ReportUploadActivity.this,tempFile.getAbsolutePath());
							}
							if (photo2 == null) {
								break;
							}
							// With the pool empty, first() throws NoSuchElementException and the
							// inner catch drops the photo silently.
							String fileName2 = fileNameSet.first();
							fileNameSet.remove(fileName2);
							useFileNameSet.add(fileName2);
							ReportImageBean bean2 = new ReportImageBean();
							// The bean keeps only a small copy. The full bitmap is written to the
							// pooled JPEG before it is recycled, so the save must come first.
							bean2.setReportImage(ReportImageBean.toSmall(photo2));
							bean2.setFileName(fileName2);
							bean2.setModify(false);
							imageList.add(bean2);
							FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName2));
							if (!photo2.isRecycled()) {
								photo2.recycle();
							}
							handler.sendEmptyMessage(0xc8);
						} catch (Exception e2) {
						}
						
						break;
					case 0x64:
						// picture picked from the gallery
						try {
							// The picked image is decoded at full size. On OutOfMemoryError it is
							// decoded again with inSampleSize 2, which halves each dimension:
							// 4000x3000 becomes 2000x1500.
							Uri uri = data.getData();
							ContentResolver cr = ReportUploadActivity.this.getContentResolver();
							Options options1 = new Options();
							options1.inSampleSize = 1;
							Bitmap photo1 = null;
							try {
								photo1 = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options1);
							} catch (OutOfMemoryError e) {
								options1.inSampleSize = 2;
								photo1 = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options1);
							} 
							String fileName1 = fileNameSet.first();
							fileNameSet.remove(fileName1);
							useFileNameSet.add(fileName1);
							ReportImageBean bean1 = new ReportImageBean();
							bean1.setReportImage(ReportImageBean.toSmall(photo1));
							bean1.setFileName(fileName1);
							bean1.setModify(false);
							imageList.add(bean1);
							FileUtil.saveBitmapToJpegFile(photo1, FileUtil.getPathAndClear(fileName1));
							if (!photo1.isRecycled()) {
								photo1.recycle();
							}
							if(data!=null){
								data = null;
							}
							handler.sendEmptyMessage(0xc8);
						} catch (Exception e) {
						}
						break;
					case 0x12c:
						// Type "0" means the selected member is the logged-in user. Otherwise type
						// is "1" and familyid is set. The DataUtil user fields are updated to the
						// member being uploaded for.
						Map<String, String> param = new HashMap<String, String>();
						if (Constant.getUserBean().getId()
								.equals(familyList.get(curIndex).getId())) {
							param.put("type", "0");
							DataUtil.userType = "0";
						} else {
							param.put("type", "1");
							param.put("familyid", familyList.get(curIndex)
									.getId());
							DataUtil.userId = familyList.get(curIndex).getId();
							DataUtil.userType = "1";
						}
						if (isModify) {
							param.put("reportid", reportId);
						}
						if (!Constant.getUserBean().getId()
								.equals(familyList.get(curIndex).getId())) {
							param.put("familyid",
									familyList.get(curIndex).getId());
							DataUtil.userId = familyList.get(curIndex).getId();
							DataUtil.userType = "1";
						} else {
							DataUtil.userId = Constant.getUserBean().getId();
							DataUtil.userType = "0";
						}
						param.put("userid", Constant.getUserBean().getId());
						param.put("desc", ""
								+ bakView.getText().toString().replace("\n", " "));
						// Edit mode also sends reportid and uses the update action; otherwise add.
						param.put("action", isModify ? "update" : "add");
						try {
							param.put("reporttime", ""
									+ defaultDate.getTime());
						} catch (Exception e) {
							param.put("reporttime", "" + new Date().getTime());
						}
						// Builds one FormFile per used pool name, taken from FileUtil.getFile with
						// mode 0.
						List<String> fileNameList = new ArrayList<>();
						fileNameList.addAll(useFileNameSet);
						FormFile[] form = new FormFile[fileNameList.size()];
						for (int i = 0; i < fileNameList.size(); i++) {
							File file = FileUtil.getFile(fileNameList.get(i),0);
							form[i] = new FormFile(file.getName(), file, null,
									null);
						}
						// A true result posts updateThread to the main handler, which finishes the
						// screen. Exceptions are only logged, and the finally dismisses the
						// progress dialog either way.
						try {
							boolean flag = SocketHttpRequester.post(
									Constant.URL_MAIN + "/user/report/uploadReportImg.xhtml",
									param, form);
							if (flag) {
								handler.post(updateThread);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							handler.sendEmptyMessage(0x12c);
						}

						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendEmptyMessage(0x12c);
				}
			}
		};
	}

	/**
	 * Camera output file, set in showDialog before the capture starts and read by the background
	 * camera case.
	 */
	private File tempFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Intent is kept in a field because the background gallery case reads its Uri later.
		this.data = data;
		// Request code 2 is the gallery pick from showDialog. Every other request code takes the
		// camera path.
		if (2 == requestCode) {
			if (resultCode == RESULT_OK) {
				try {
					// mRunnable2 runs on the background looper and sends the gallery message to
					// that same handler.
					mHandler2.post(mRunnable2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A cancelled gallery pick re-enables the grid.
				handler.sendEmptyMessage(0x12c);
				Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
			}
		}else{
			mHandler2.sendEmptyMessage(0xc8);
		}
	}

	/**
	 * Posted to the UI handler after a successful upload; it sends the finish message.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(0x64);
		}
	};

	/**
	 * Keeps curIndex in step with swipes, so the arrows and save act on the visible member.
	 */
	class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			curIndex = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Shows a toast when the parsed state is 0; any parse error is swallowed.
	 */
	class MyListener implements Listener<String> {
		@Override
		public void onResponse(String response) {
			ResMsg2<String> rm = null;
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					Toast.makeText(ReportUploadActivity.this, "保存成功！",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
			}
		}
	}

	/**
	 * Parses the delete reply; parse errors are logged and nothing changes on screen.
	 */
	class DeleteListener implements Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				ResMsg2<String> rm = null;
				try {
					TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
					};
					rm = ResultParser.parseJSON(response, typeToken);
					rm.getState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
			}
		}
	}

	/**
	 * On state 0, the server images are appended after the add tile and the grid is refreshed.
	 */
	class ModifyListener implements Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				ResMsg2<List<ReportImageBean>> rm = null;
				try {
					TypeToken<ResMsg2<List<ReportImageBean>>> typeToken = new TypeToken<ResMsg2<List<ReportImageBean>>>() {
					};
					rm = ResultParser.parseJSON(response, typeToken);
					if (rm.getState() == 0) {
						imageList.addAll(rm.getRs());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {

			}
		}
	}

	/**
	 * On state 0 the members are appended. When there are 6 or fewer, a placeholder with the add
	 * image and an empty id is added: 3 members give 4 pages, the last one opening FamilyModify,
	 * while 7 members give no add page. The pager is then rebuilt, and in edit mode it moves to
	 * the curIndex set by loadPageItem.
	 */
	class FamilyListener implements Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				ResMsg2<List<FamilyEntity>> rm = null;
				try {
					TypeToken<ResMsg2<List<FamilyEntity>>> typeToken = new TypeToken<ResMsg2<List<FamilyEntity>>>() {
					};
					rm = ResultParser.parseJSON(response, typeToken);
					if (rm.getState() == 0) {
						familyList.addAll(rm.getRs());
						if (familyList != null && familyList.size() <= 6) {
							FamilyEntity add = new FamilyEntity();
							add.setImageRes(R.drawable.add_report);
							add.setId("");
							familyList.add(add);
						}
						MyViewPagerAdapter adapter = new MyViewPagerAdapter(
								loadPageItem());
						paper.setAdapter(adapter);
						if (isModify) {
							paper.setCurrentItem(curIndex);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
			}
		}
	}

	/**
	 * Offers two sources. The gallery starts with request code 2. The camera uses code 1 and
	 * writes to tempFile through EXTRA_OUTPUT, but only when external storage is mounted.
	 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);

		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent selectIntent = new Intent();
				selectIntent.setType("image/*");
				selectIntent.setAction(Intent.ACTION_GET_CONTENT);
				ReportUploadActivity.this.startActivityForResult(selectIntent, 2);
			}
		});

		takePicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				new Intent();
				tempFile = FileUtil.getFile("tempcap.jpg",1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					ReportUploadActivity.this.startActivityForResult(intent, 1);
				} else {
					showToast("请检测SD卡是否存在");
					handler.sendEmptyMessage(0x12c);
				}
			}
		});

		dialog.show();
		// Cancelling or dismissing the dialog, which also happens when either choice is taken,
		// sends the grid re-enable message.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				handler.sendEmptyMessage(0x12c);
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				handler.sendEmptyMessage(0x12c);
			}
		});

	}

	/**
	 * Created in initThread; it is null until onCreate has run that method.
	 */
	private Handler mHandler2;

	private Runnable mRunnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				mHandler2.sendEmptyMessage(0x64);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only the add tile at position 0 reacts. The grid stays disabled until the UI handler
	 * re-enables it, and more than 10 entries in imageList (the tile counts as one) are rejected.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		if (postion == 0) {
			reportView.setEnabled(false);
			if (imageList.size() > 10) {
				Toast.makeText(this, "最多上传10张图片", Toast.LENGTH_LONG).show();
				reportView.setEnabled(true);
			} else {
				showDialog();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quits the background looper; messages still queued on it are not handled.
		handlerThread2.quit();
	}

	/**
	 * Ten pooled names, so at most ten new photos can be saved before first() runs out.
	 */
	private void initFileName() {
		fileNameSet.add("temp0.jpg");
		fileNameSet.add("temp1.jpg");
		fileNameSet.add("temp2.jpg");
		fileNameSet.add("temp3.jpg");
		fileNameSet.add("temp4.jpg");
		fileNameSet.add("temp5.jpg");
		fileNameSet.add("temp6.jpg");
		fileNameSet.add("temp7.jpg");
		fileNameSet.add("temp8.jpg");
		fileNameSet.add("temp9.jpg");
	}

}
