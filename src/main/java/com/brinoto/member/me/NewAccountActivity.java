/*
 * Shows and edits the signed-in user's health profile: a header with the avatar and phone number,
 * above a sectioned list of personal, body, medical-history and lifestyle fields. onCreate fills
 * the fixed row labels in title, then loadData fetches the profile and initTest builds the value
 * list test, whose 22 entries must stay aligned index-for-index with title. Tapping a row opens a
 * picker or another screen. Picker choices write into test directly, and modifyData then posts the
 * one changed field, with the key chosen by comeTag. Values edited on other screens come back
 * through the static corrent, strData and strFamily fields, which onResume applies. The avatar
 * flow runs pick or capture, then crop, save as PNG, upload, and finally posts the returned path.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AccountBean;
import com.brinoto.member.bean.AccountValueBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyHeadBean;
import com.brinoto.member.bean.NewAccountBean;
import com.brinoto.member.bean.NewAccountValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.QiniuUploadUitls.QiniuUploadUitlsListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 我的账户
 */
public class NewAccountActivity extends BaseActivity {
	// flag:当前跳转调用标记[1:个人信息->备注，2:个人信息->昵称，3:个人信息->服务号码，4:修改姓名,8:编辑[既往病史],9:编辑[家族病史],10:编辑[并发症]]
	public static int corrent=0;
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;

	private ListView listView;
	/**
	 * Row definitions, one per list row. Entries with a section label have type "info"; the others
	 * carry a label and a type key that MyOnclickListener dispatches on.
	 */
	private List<AccountBean>title=new ArrayList<>();
	private List<AccountValueBean>data=new ArrayList<>();
	private HealthSmartCircleImageView itemIcon;
	private TextView tvPhone;
	private RelativeLayout userHeader;
	private RelativeLayout dimension_code;
	/**
	 * External-storage file name the camera writes to. showDialog passes it as EXTRA_OUTPUT and
	 * onActivityResult reads it back, so both places must use the same name.
	 */
	private String IMAGE_FILE_NAME = "9hao_mypicture.jpg";
	private String[] items=new String[]{"从相册中选择","拍照"};
	/**
	 * Parsed profile from the last successful load. initTest and refresh dereference it, so it
	 * must be set before either one runs.
	 */
	private NewAccountBean accountBean;
	private RequestQueue mQueue;
	/**
	 * Displayed values, parallel to title: index i is the value shown for title row i. Pickers and
	 * refreshData overwrite it by hard-coded index, so inserting a row in initList means shifting
	 * every one of those indices.
	 */
	private List<String> test =new ArrayList<>();
	/**
	 * Public static, so any class can set it. refreshData reads it for codes 8, 9 and 10 and
	 * clears it once it has been applied.
	 */
	public static String strFamily =null;
	/**
	 * Same hand-off as strFamily, but for codes 1 to 4. Code 3 puts it in the phone field and code
	 * 4 puts it at index 1.
	 */
	public static String strData =null;
	/**
	 * Set by MyOnclickListener before a picker opens. The picker's OK handler and modifyData both
	 * branch on it to choose the test index and the request key.
	 */
	private String comeTag="";
	/**
	 * Stays null until the first profile load finishes, so getView never reads from an empty test.
	 */
	private MyAdapter adapter;
	/**
	 * initList must fill title before any adapter exists. initView must find listView before
	 * loadData's response reaches initTest, because initTest attaches the adapter to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_me);
		initTitleBar(R.string.account_title, "79");
		mQueue = Volley.newRequestQueue(this);
		initList();
		initView();
		loadData();
	}

	//加载数据
	public void loadData(){
		try{
			// Paired with dismissDialog in both callbacks below, and again in dealWithResult's
			// finally block.
			initDailog();
			String mainUrl = Constant.URL_MAIN + "/api/user/info/personal";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST, mainUrl, new Response.Listener<String>() {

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
					// The request body is built from an empty map, so no fields are sent.
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//处理返回结果
	public void dealWithResult(String response){
		try {
			// The response body arrives URL-encoded, so it is decoded to JSON text before Gson
			// parses it.
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Needs both body and head to pass checkEmpty. Otherwise the fail_load toast is shown
			// and test stays as it was.
			if (rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())) {
				// The body is first parsed as a generic object; serialising it back to JSON and
				// parsing again turns it into a typed NewAccountBean.
				accountBean = gson.fromJson(gson.toJson(rm.getBody()), NewAccountBean.class);
				initTest();
			} else {
				showToast(R.string.fail_load);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dismissDialog();
		}
	}

	/**
	 * Rebuilds test in the exact row order of initList: the section marker "info", then the field
	 * values, then the next marker. Missing optional fields show the placeholder 请记录. On the first
	 * call it creates and attaches the adapter; later calls only notify it.
	 */
	private void initTest(){
		test.clear();
		NewAccountValueBean userInfo=accountBean.getUserInfo();
		test.add("info");

		test.add(userInfo.getNick_name().trim());
		// Any sex value containing "1" shows 男; every other value, including "2" and "0", shows 女.
		String sex=userInfo.getSex().contains("1") ? "男" : "女";
		test.add(sex);
		test.add(userInfo.getBirthday());

		//start 个人信息
		if (Util.checkEmpty(userInfo.getEducation())) {
			test.add(userInfo.getEducation());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getMarital())) {
			test.add(userInfo.getMarital());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getLabour())) {
			test.add(userInfo.getLabour());
		} else {
			test.add("请记录");
		}
		//end 个人信息
		//start 体型体态
		test.add("info");
		// Height and weight always get their unit suffix and never the placeholder. An empty
		// height becomes " cm".
		test.add(userInfo.getHeight()+" cm");
		test.add(userInfo.getWeight()+" kg");
		if (Util.checkEmpty(userInfo.getBust())) {
			test.add(userInfo.getBust()+" cm");
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getHipline())) {
			test.add(userInfo.getHipline()+" cm");
		} else {
			test.add("请记录");
		}
		//end 体型体态
		//start 病史信息
		test.add("info");
		if (Util.checkEmpty(userInfo.getFamilyHistory())) {
			test.add(userInfo.getFamilyHistory());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getHistory())) {
			test.add(userInfo.getHistory());
		} else {
			test.add("请记录");
		}
		test.add(choiceDeseaseType(userInfo.getDiabetesType()));
		test.add(userInfo.getTimeConfirmed());
		//是否并发症
		if (Util.checkEmpty(userInfo.getComplication())) {
			// A complication value containing "1" or "0" is shown as the placeholder rather than
			// as text; any other non-empty value is shown as is.
			if (userInfo.getComplication().contains("1") || userInfo.getComplication().contains("0")) {
				test.add("请记录");
			}else{
				test.add(userInfo.getComplication());
			}

		} else {
			test.add("请记录");
		}

		if (Util.checkEmpty(userInfo.getPlan())) {
			test.add(userInfo.getPlan());
		} else {
			test.add("请记录");
		}
		//end 病史信息
		//start 生活习惯
		test.add("info");
		if (Util.checkEmpty(userInfo.getSmoke())) {
			test.add(userInfo.getSmoke());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getDrink())) {
			test.add(userInfo.getDrink());
		} else {
			test.add("请记录");
		}
		//end 生活习惯
		if (adapter==null) {
			// Created only here, after test holds all 22 entries, so the list's first layout has a
			// value for every title row.
			adapter=new MyAdapter();
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same row build as initTest, with these differences: bust and hipline get no " cm" suffix,
	 * complication text is used as is, and the adapter is only notified, never created.
	 */
	public void refresh(){
		test.clear();
		NewAccountValueBean userInfo=accountBean.getUserInfo();
		test.add("info");
		test.add(userInfo.getNick_name().trim());
		String sex=userInfo.getSex().contains("1") ? "男" : "女";
		test.add(sex);
		test.add(userInfo.getBirthday());

		//start 个人信息
		if (Util.checkEmpty(userInfo.getEducation())) {
			test.add(userInfo.getEducation());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getMarital())) {
			test.add(userInfo.getMarital());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getLabour())) {
			test.add(userInfo.getLabour());
		} else {
			test.add("请记录");
		}
		//end 个人信息
		//start 体型体态
		test.add("info");
		test.add(userInfo.getHeight()+" cm");
		test.add(userInfo.getWeight()+" kg");
		if (Util.checkEmpty(userInfo.getBust())) {
			// Stored without a unit here. The waist picker strips " cm" before parsing, so either
			// form parses.
			test.add(userInfo.getBust());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getHipline())) {
			test.add(userInfo.getHipline());
		} else {
			test.add("请记录");
		}
		//end 体型体态
		//start 病史信息
		test.add("info");
		if (Util.checkEmpty(userInfo.getFamilyHistory())) {
			test.add(userInfo.getFamilyHistory());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getHistory())) {
			test.add(userInfo.getHistory());
		} else {
			test.add("请记录");
		}

		test.add(choiceDeseaseType(userInfo.getDiabetesType()));
		test.add(userInfo.getTimeConfirmed());
		//是否并发症
		if (Util.checkEmpty(userInfo.getComplication())) {
			test.add(userInfo.getComplication());
		} else {
			test.add("请记录");
		}

		if (Util.checkEmpty(userInfo.getPlan())) {
			test.add(userInfo.getPlan());
		} else {
			test.add("请记录");
		}
		//end 病史信息
		//start 生活习惯
		test.add("info");
		if (Util.checkEmpty(userInfo.getSmoke())) {
			test.add(userInfo.getSmoke());
		} else {
			test.add("请记录");
		}
		if (Util.checkEmpty(userInfo.getDrink())) {
			test.add(userInfo.getDrink());
		} else {
			test.add("请记录");
		}
		//end 生活习惯

		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Positions: 0 section, 1 to 6 personal, 7 section, 8 to 11 body, 12 section, 13 to 18
	 * history, 19 section, 20 and 21 habits. These positions are the indices the pickers and
	 * refreshData write to in test.
	 */
	private void initList(){
		title.add(new AccountBean("基本信息", "", "info"));
		title.add(new AccountBean("", "姓名", "name"));
		title.add(new AccountBean("", "性别", "sex"));
		title.add(new AccountBean("", "生日","birthday"));
		title.add(new AccountBean("", "文化程度", "education"));
		title.add(new AccountBean("", "婚姻状况","marry"));
		title.add(new AccountBean("", "劳动强度","sport"));

		title.add(new AccountBean("体型体态", "", "info"));
		title.add(new AccountBean("", "身高","height"));
		title.add(new AccountBean("", "体重","weight"));
		title.add(new AccountBean("", "腰围","waist"));
		title.add(new AccountBean("", "臀围","binwei"));

		title.add(new AccountBean("病史信息", "", "info"));
		title.add(new AccountBean("", "家族病史","history_disease"));
		title.add(new AccountBean("", "既往病史","past_disease"));
		title.add(new AccountBean("", "糖尿病类型","tang_type"));
		title.add(new AccountBean("", "确诊时间","confirm_date"));
		title.add(new AccountBean("", "并发症","bind"));
		title.add(new AccountBean("", "治疗方案","scheme"));

		title.add(new AccountBean("生活习惯", "", "info"));
		title.add(new AccountBean("", "吸烟","smoke"));
		title.add(new AccountBean("", "喝酒","drink"));
	}

	private void initView(){
		listView = (ListView) findViewById(R.id.listview);
		addHeaderView();
	}

	/**
	 * Runs before any adapter is set, which older Android releases require for ListView headers.
	 * Since the adapter is wrapped around the header, position 0 in getView is still title's first
	 * entry.
	 */
	private void addHeaderView(){
		View headerView=View.inflate(this, R.layout.item_list_header, null);
		userHeader=(RelativeLayout)headerView.findViewById(R.id.user_header);
		itemIcon=(HealthSmartCircleImageView) headerView.findViewById(R.id.main_photo_img);
		tvPhone = (TextView) headerView.findViewById(R.id.ac_phone);
		dimension_code =(RelativeLayout) headerView.findViewById(R.id.dimension_code);

		// Tapping the avatar area opens the gallery-or-camera chooser.
		userHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		//点击查看二维码
		dimension_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), CustomerDimensionCode.class));
			}
		});
		listView.addHeaderView(headerView);
		initHeaderData();
	}

	/**
	 * Reads the cached user bean rather than the loaded profile. Without a head image URL it shows
	 * the default icon, and without a phone number it shows an empty string.
	 */
	private void initHeaderData(){
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			itemIcon.setImageUrl(Constant.getUserBean().getHead_img(), R.drawable.center_my_family_head_icon);
		}else{
			itemIcon.setImageResource(R.drawable.center_my_family_head_icon);
		}
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			tvPhone.setText(Constant.getUserBean().getMobile_phone());
		}else{
			tvPhone.setText("");
		}
	}

	/**
	 * Three-step avatar chain. A gallery pick or camera shot each goes to startPhotoZoom, and the
	 * crop result then goes to getImageToView and uploadImage. A cancelled step ends the chain.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery pick returns the chosen image's URI in the result Intent.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera wrote to the IMAGE_FILE_NAME path given in showDialog, so the crop
				// opens that file rather than anything in the result Intent.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}

				break;
			case RESULT_REQUEST_CODE:
				// 图片解析成Bitmap对象
				if (data!=null||"".equals(data)) {
					// Must come before uploadImage, which uploads the PNG file this call writes.
					getImageToView(data);
					uploadImage();
				}
				break;
			}
		}

		// Called for every request code, including cancelled results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the PNG that getImageToView wrote, found by the same fixed external-storage path.
	 */
	public void uploadImage(){
		File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png");
		String filePath = file.getAbsolutePath();
		if (Util.checkEmpty(filePath)) {
			if (filePath.contains("http")) {
				filePath=filePath.substring(filePath.lastIndexOf("/1"));
			}
			// The upload is asynchronous. On success, the path returned by the upload is sent to
			// the profile endpoint through doMidifyInfo.
			QiniuUploadUitls.getInstance().uploadImage(filePath, new QiniuUploadUitlsListener() {

				@Override
				public void onSucess(String filePath) {
					doMidifyInfo(filePath);
				}

				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onError(int status, String msg) {
					System.out.println("msg::"+msg);
					// An error message mentioning "token" is reported as a phone clock problem;
					// any other error is reported as a network problem.
					if (Util.checkEmpty(msg)&&msg.contains("token")) {
						showToast("手机时间有问题，请校正后重试!");
					} else {
						showToast("上传失败，请检查网络连接!");
					}
					dismissDialog();
				}
			});
		}
	}

	/**
	 * Posts the uploaded path under the key filePath to the same field-update endpoint that
	 * modifyData uses.
	 */
	private void doMidifyInfo(final String strP){
		try{
			initDailog();
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					doWithSuc(response,strP);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("信息修改失败,请检查网络连接!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("filePath", strP);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		}catch (Exception e1) {
			dismissDialog();
		}
	}

	/**
	 * On head state "0000", the URL returned in the body's data replaces the avatar in three
	 * places: the header image, the cached user bean, and the user_head preference.
	 */
	public void doWithSuc(String response,String strP){
		try {
			dismissDialog();
			String s = URLDecoder.decode(response,"UTF-8");
			System.out.println("上传头像返回值-->"+s);
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm!=null&&Util.checkEmpty(rm.getHead())) {
				MyHeadBean myHeadBean = gson.fromJson(gson.toJson(rm.getBody()), MyHeadBean.class);
				// "0000" is the success state; doWithModify checks for it in the same way.
				if(rm.getHead().getState().equals("0000")){
					itemIcon.setImageUrl(myHeadBean.getData(), R.drawable.center_my_family_head_icon);
					Constant.getUserBean().setHead_img(myHeadBean.getData());
					// 修改头像时同时保存头像到本地
					PrefTool.putStringData("user_head", myHeadBean.getData());
					showToast("恭喜,信息修改成功!");
				}else{
					// A failure message is translated through ErrorMessage. A translation
					// containing 异常 is replaced with a generic server-busy toast.
					String str=ErrorMessage.getMsgMean(rm.getHead().getMsg());
					if (str!=null&&str.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("头像修改失败!");
			e.printStackTrace();
		}finally{
			dismissDialog();
		}
	}

	// 调用系统裁剪
	private void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a 1:1, 320 by 320 crop. Because return-data is true, the bitmap
		// comes back in the result extras under "data", which getImageToView reads, and the result
		// arrives with RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Replaces 9HealthHeadIcon.png on external storage with the cropped bitmap. The old file is
	 * deleted first and the stream is closed in finally. PNG is lossless, so the quality value 100
	 * has no effect.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			// 磁盘上的路径
			File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fo = null;
			try {
				file.createNewFile();
				fo = new FileOutputStream(file);

				photo.compress(Bitmap.CompressFormat.PNG, 100, fo);
				fo.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fo != null) {
					try {
						fo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	protected void showDialog() {
		// -1 matches no branch in refreshData, so returning from the gallery, camera or crop
		// leaves test unchanged.
		corrent=-1;
		new AlertDialog.Builder(NewAccountActivity.this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
							break;
						case 1:
							// When CaptureActivity.isCameraCanUse reports no camera access, a
							// permission toast is shown instead of opening the camera.
							if (CaptureActivity.isCameraCanUse()) {
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 判断存储卡是否可以用，可用进行存储
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME)));
								}

								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
							} else {
								showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
							}
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Three-column date picker shown at the bottom of the screen. The three ints are the starting
	 * indices into the year, month and day arrays.
	 */
	public void showSelectDialog3(String[]str1,String[]str2,String[]str3,int currentData1, int currentData2, int currentData3){
		final ChoiceDialogBottom dialog=new ChoiceDialogBottom(NewAccountActivity.this, str1,str2,str3,currentData1, currentData2,currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity=Gravity.BOTTOM;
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
				String strAll=dialog.getData();
				Date dd=null;
				try {
					// getData is parsed as underscore-separated year, month and day. If parsing
					// fails, the current time is used, so CommonUtil.checkDate still decides
					// whether the choice is accepted.
					dd = new SimpleDateFormat("yyyy_MM_dd",Locale.getDefault()).parse(strAll);
				} catch (ParseException e) {
					e.printStackTrace();
					dd=new Date();
				}
				if (CommonUtil.checkDate(dd)) {
					// For example, a result in the form yyyy_MM_dd becomes yyyy/MM/dd. comeTag
					// then picks index 3 for the birthday or 16 for the confirmation date.
					strAll=strAll.replace("_", "/");
					accountBean.getUserInfo();
					if (comeTag.equals("birthday")) {
						if (test!=null&&test.size()!=0) {
							test.set(3, strAll);
						}
					} else if (comeTag.equals("confirm_date")) {
						if (test!=null&&test.size()!=0) {
							test.set(16, strAll);
						}
					}
					adapter.notifyDataSetChanged();
					// test is updated and redrawn before the request is sent, so the screen shows
					// the new value even if the request fails.
					modifyData(strAll);
					dialog.dismiss();
				}else{
					showToast("请您选择有效时间!");
				}
			}
		});
	}

	/**
	 * Single-column picker. On OK, comeTag chooses the test index to overwrite and any unit
	 * suffix. For example, height "170" shows as "170 cm" at index 8, while modifyData sends the
	 * bare "170".
	 */
	public void showSelectDialog1(String[]str,int currentData){
		final ChoiceDialogBottom dialog=new ChoiceDialogBottom(NewAccountActivity.this, str,currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity=Gravity.BOTTOM;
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
				String strAll=dialog.getData().trim();
				accountBean.getUserInfo();

				if (comeTag.equals("height")) {
					// Indices used below: 2 sex, 4 education, 5 marriage, 6 labour, 8 height, 9
					// weight, 10 waist, 11 hip, 15 diabetes type, 18 plan, 20 smoke, 21 drink.
					test.set(8, strAll+" cm");

				} else if (comeTag.equals("weight")) {
					test.set(9, strAll+" kg");
				} else if (comeTag.equals("sex")) {
					test.set(2, strAll);
				}else if (comeTag.equals("diseaseType")) {
					test.set(15, strAll);
				} else if (comeTag.equals("waist")) {
					test.set(10, strAll+" cm");
				}else if (comeTag.equals("binwei")) {
					test.set(11, strAll+" cm");
				} else if (comeTag.equals("smoke")) {
					test.set(20, strAll);
				} else if (comeTag.equals("drink")) {
					test.set(21, strAll);
				}
				else if (comeTag.equals("marry")) {
					test.set(5, strAll);
				}
				else if (comeTag.equals("education")) {
					test.set(4, strAll);
				}
				else if (comeTag.equals("sport")) {
					test.set(6, strAll);
				}
				else if (comeTag.equals("scheme")) {
					test.set(18, strAll);
				}
				adapter.notifyDataSetChanged();
				modifyData(strAll);
				dialog.dismiss();
			}
		});
	}

	/**
	 * The first match wins: text containing 男 gives "1", 女 gives "2", 未知 gives "0", and anything
	 * else also gives "1".
	 */
	public String getSex(String str){
		if(str.contains("男")){
			return "1";
		}else if(str.contains("女")){
			return "2";
		}else if(str.contains("未知")){
			return "0";
		}

		return "1";
	}

	//修改信息
	public void modifyData(final String strP){
		initDailog();
		String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				mUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				doWithModify(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("信息修改失败,请检查网络连接!");
			}
		}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				if (comeTag.equals("height")) {
					params.put("height", strP.replace("cm", ""));
				} else if (comeTag.equals("weight")) {
					params.put("weight", strP.replace("kg", ""));
				} else if (comeTag.equals("sex")) {
					// This builds its own sex code: text that matches neither 男 nor 女 sends "0",
					// whereas getSex would return "1".
					if (strP.contains("男")) {
						params.put("sex", "1");
					} else if (strP.contains("女")) {
						params.put("sex", "2");
					} else {
						params.put("sex", "0");
					}
				} else if (comeTag.equals("birthday")) {
					params.put("birthday", strP);
				} else if (comeTag.equals("diseaseType")) {
					String tnb = choiceDeseaseId(strP);
					params.put("diabetic_type", tnb);
				} else if (comeTag.equals("complication")) {
					params.put("is_complication", strP);
				} else if (comeTag.equals("education")) {
					params.put("education", strP);
				} else if (comeTag.equals("marry")) {
					params.put("marital", strP);
				} else if (comeTag.equals("sport")) {
					params.put("labour", strP);
				} else if (comeTag.equals("smoke")) {
					params.put("smoke", strP);
				} else if (comeTag.equals("drink")) {
					params.put("drink", strP);
				} else if (comeTag.equals("scheme")) {
					params.put("plan", strP);
				} else if (comeTag.equals("waist")) {
					params.put("bust", strP);
				} else if (comeTag.equals("binwei")) {
					params.put("hipline", strP);
				} else if (comeTag.equals("confirm_date")) {
					params.put("timeConfirmed", strP);
				}

				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Shows a toast only; test has already been updated by the picker, so nothing is redrawn here.
	 */
	public void doWithModify(String response){
		dismissDialog();
		try {
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if(rm!=null&&Util.checkEmpty(rm.getHead())){
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast("修改成功!");
				} else {
					showToast(rm.getHead().getMsg());
				}
			}else{
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also runs on first start, before the profile has loaded. test is still empty then, and the
	 * size checks in refreshData skip every write.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Applies a value handed back by another screen, chosen by corrent. Code 3 sets the phone
	 * text, 4 writes strData to index 1, 8 writes strFamily to index 14, 9 to index 13 and 10 to
	 * index 17. corrent resets to 0 only in branches 4, 8, 9 and 10, and only when a value was
	 * present.
	 */
	private void refreshData(){
		if (corrent==1) {
			//1:个人信息->备注
			if (Util.checkEmpty(strData)) {
				strData=null;
			}
		} else if (corrent==2) {
			//2:个人信息->昵称
			if (Util.checkEmpty(strData)) {
				strData=null;
			}
		} else if (corrent==3) {
			// 3:个人信息->服务号码
			if (Util.checkEmpty(strData)) {
				tvPhone.setText(strData);
				strData=null;
			}
		} else if (corrent == 4) {
			// 4:姓名
			if (Util.checkEmpty(strData)) {
				if (test!=null&&test.size()!=0) {
					test.set(1, strData);
				}
				strData = null;
				corrent=0;
			}
		} else if (corrent == 8) {
			//8:编辑[既往病史]
			if (Util.checkEmpty(strFamily)) {
				System.out.println("既往病史:::" + strFamily);
				if (test!=null&&test.size()!=0) {
					// strFamily was preloaded with the displayed value when the edit screen
					// opened, so returning with it unchanged writes the same text back.
					test.set(14, strFamily);
				}
				strFamily = null;
				corrent=0;
			}
		} else if (corrent == 9) {
			//9:编辑[家族病史]
			if (Util.checkEmpty(strFamily)) {
				System.out.println("家族病史:::" + strFamily);
				if (test!=null&&test.size()!=0) {
					test.set(13, strFamily);
				}
				strFamily = null;
				corrent=0;
			}
		}else if (corrent==10) {
			// 10:并发症
			if (Util.checkEmpty(strFamily)) {
				System.out.println("并发症:::" + strFamily);
				if (test!=null&&test.size()!=0) {
					test.set(17, strFamily);
				}
				strFamily = null;
				corrent=0;
			}

		}

		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row count comes from title, while values come from test by the same position, so the two
	 * lists must always have equal length.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return title.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=View.inflate(NewAccountActivity.this, R.layout.item_account_me, null);
			}
			TextView tv_item=ViewHolderQGZ.getItem(convertView, R.id.tv_info);
			TextView tv_title=ViewHolderQGZ.getItem(convertView, R.id.tv_title);
			TextView tv_value=ViewHolderQGZ.getItem(convertView, R.id.tv_value);
			RelativeLayout bottom=ViewHolderQGZ.getItem(convertView, R.id.rl_bottom);
			// Section rows show only their label and hide the clickable lower part; field rows do
			// the opposite.
			if (Util.checkEmpty(title.get(position).getTitle())) {
				tv_item.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
				tv_item.setText(title.get(position).getTitle());
			} else {
				tv_item.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
			}
			tv_title.setText(title.get(position).getItem_title());
			tv_value.setText(test.get(position));

			// A fresh listener is made on every bind, holding the value currently shown, so a tap
			// always starts from what is on screen.
			bottom.setOnClickListener(new MyOnclickListener(title.get(position).getType(),test.get(position)));
			return convertView;
		}

	}

	/**
	 * Opens the editor for one row. Choice arrays are compared and sent verbatim, so a stored
	 * value must match an entry exactly for getInt to preselect it.
	 */
	class MyOnclickListener implements OnClickListener{
		String type;
		String value;
		String[] strsAll;
		private String [] yearStr = null;
		private String [] monthStr = null;
		private String [] dayStr =null;
		private String[] deseaseType={"糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病","妊娠糖尿病","无糖尿病 "};
		private String[] deseaStr={"高血压","心脏病","高血糖","低血糖","高血脂","冠心病","糖尿病","无"};
		private String[] educationStr={"初中及以下","高中","大专","本科","硕士及以上"};
		private String[] marryStr={"已婚","未婚","其它"};
		private String[] sportStr={"极轻(卧床病人)","轻体力(学生、办公室、退休等)","中等(粉刷工、电焊工)","重体力(搬运工、割草工、挖掘工)"};
		private String[] schemeStr={"饮食运动","口服药","胰岛素","胰岛素+口服药"};
		private String[] habitStr={"经常","偶尔","从不"};

		public MyOnclickListener(String type,String value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			// The name row opens AccountModify with comtag "nick" and the current text; this
			// branch sets no corrent code.
			if (type.equals("name")) {
				startActivity(new Intent(NewAccountActivity.this, AccountModify.class).putExtra("comtag", "nick").putExtra("name", value));
				onStartAnim(NewAccountActivity.this);
			} else if (type.equals("sex")) {
				// Index 0 is 女 and index 1 is 男, so the picker opens on 男 only when the current
				// value is exactly 男.
				strsAll=new String[2];
				strsAll[0]="女";
				strsAll[1]="男";
				comeTag="sex";
				try {
					if (Util.checkEmpty(value)&&value.equals("男")) {
						showSelectDialog1(strsAll,1);
					} else {
						showSelectDialog1(strsAll,0);
					}
				} catch (Exception e) {
					showSelectDialog1(strsAll,0);
				}
			} else if (type.equals("birthday")) {
				comeTag="birthday";
				// Slashes become dashes, so the split yields year, month and day. Their indices
				// are year minus 1900, month minus 1 and day minus 1; for example, month "05"
				// opens at index 4. Any value that doesn't give three numeric parts lands in the
				// catch and opens at index 0 in each column.
				value=value.replace("/", "-");
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				// One entry per year from 1900 through ten years past the current year. For a
				// current year Y, that is Y minus 1889 entries.
				yearStr = new String[year + 10 - 1900 + 1];
				for (int i = 1900; i <= year + 10; i++) {
					yearStr[i - 1900] = String.valueOf(i);
				}

				monthStr = new String[12];
				for (int i = 0; i < 12; i++) {
					if (i + 1 < 10) {
						monthStr[i] = String.valueOf("0" + (i + 1));
					} else {
						monthStr[i] = String.valueOf((i + 1));
					}
				}

				// Always 31 days, whatever the month. An impossible date is caught by
				// CommonUtil.checkDate in the OK handler.
				dayStr = new String[31];
				for (int i = 0; i < 31; i++) {
					if (i + 1 < 10) {
						dayStr[i] = String.valueOf("0" + (i + 1));
					} else {
						dayStr[i] = String.valueOf((i + 1));
					}
				}
				if (!Util.checkEmpty(value)) {
					value="1989/01/22";
				}

				if(value.contains("未记录")){
					value="1989/01/22";
				}
				String[]ss1=value.split("\\-");
				try {
					showSelectDialog3(yearStr,monthStr,dayStr, (Integer.parseInt(ss1[0].trim())-1900),(Integer.parseInt(ss1[1].trim())-1),(Integer.parseInt(ss1[2].trim())-1));
				} catch (Exception e) {
					showSelectDialog3(yearStr,monthStr,dayStr, 0,0,0);
				}
			} else if (type.equals("education")) {
				comeTag="education";
				try {
					showSelectDialog1(educationStr,getInt(educationStr,value));
				} catch (Exception e) {
					showSelectDialog1(educationStr,0);
				}
			} else if (type.equals("marry")) {
				comeTag="marry";
				try {
					showSelectDialog1(marryStr,getInt(marryStr,value));
				} catch (Exception e) {
					showSelectDialog1(marryStr,0);
				}
			} else if (type.equals("sport")) {
				comeTag="sport";
				try {
					showSelectDialog1(sportStr,getInt(sportStr,value));
				} catch (Exception e) {
					showSelectDialog1(sportStr,0);
				}
			} else if (type.equals("height")) {
				comeTag="height";
				value=value.replace(" cm", "").trim();

				// 201 entries, from 50 to 250. "170 cm" strips to 170, giving index 120. An empty
				// value also opens at 120, which is 170, and so does an unparsable one through the
				// catch.
				strsAll=new String[251-50];
				for(int i=50;i<=250;i++){
					strsAll[i-50]=String.valueOf(i);
				}
				try {
					if (Util.checkEmpty(value)) {
						showSelectDialog1(strsAll,(Integer.parseInt(value.trim())-50));
					} else {
						showSelectDialog1(strsAll,120);
					}
				} catch (Exception e) {
					showSelectDialog1(strsAll,120);
				}
			} else if (type.equals("weight")) {
				comeTag="weight";
				value=value.replace(" kg", "").trim();

				// 980 entries, from 20 to 999. The fallback index 40 is 60 kg.
				strsAll=new String[1000-20];
				for(int i=20;i<=999;i++){
					strsAll[i-20]=String.valueOf(i);
				}
				try {
					if (Util.checkEmpty(value)) {
						showSelectDialog1(strsAll,(Integer.parseInt(value.trim())-20));
					} else {
						showSelectDialog1(strsAll,40);
					}
				} catch (Exception e) {
					showSelectDialog1(strsAll,40);
				}
			} else if (type.equals("waist")) {
				comeTag="waist";
				value=value.replace(" cm", "").trim();

				strsAll=new String[251-50];
				for(int i=50;i<=250;i++){
					strsAll[i-50]=String.valueOf(i);
				}
				try {
					if (Util.checkEmpty(value)) {
						showSelectDialog1(strsAll,(Integer.parseInt(value.trim())-50));
					} else {
						// Fallback index 60 is 110 cm. The hip picker below uses 65, which is 115
						// cm.
						showSelectDialog1(strsAll,60);
					}
				} catch (Exception e) {
					showSelectDialog1(strsAll,60);
				}
			} else if (type.equals("binwei")) {
				comeTag="binwei";
				value=value.replace(" cm", "").trim();

				strsAll=new String[251-50];
				for(int i=50;i<=250;i++){
					strsAll[i-50]=String.valueOf(i);
				}
				try {
					if (Util.checkEmpty(value)) {
						showSelectDialog1(strsAll,(Integer.parseInt(value.trim())-50));
					} else {
						showSelectDialog1(strsAll,65);
					}
				} catch (Exception e) {
					showSelectDialog1(strsAll,65);
				}
			} else if (type.equals("history_disease")) {
				// Opens the shared history editor for family history, then sets code 9 and
				// preloads strFamily. refreshData later writes the result to index 13.
				startActivity(new Intent(NewAccountActivity.this, FamilyhistoryActivity.class).putExtra("name", value)
						.putExtra("comId","0").putExtra("is_current_user", 1).putExtra("title", "家族病史").putExtra("comeType", "history_disease"));
				corrent=9;
				strFamily=value;
				onStartAnim(NewAccountActivity.this);
			} else if (type.equals("past_disease")) {
				startActivity(new Intent(NewAccountActivity.this, FamilyhistoryActivity.class).putExtra("name", value)
						.putExtra("comId","0").putExtra("is_current_user", 1).putExtra("title", "既往病史").putExtra("comeType", "past_disease"));
				corrent=8;
				strFamily=value;
				onStartAnim(NewAccountActivity.this);
			} else if (type.equals("tang_type")) {
				// The tag is "diseaseType", not the row type "tang_type". showSelectDialog1 and
				// modifyData both key on this tag string.
				comeTag="diseaseType";
				if (Util.checkEmpty(value)) {
					showSelectDialog1(deseaseType,getZhIdInt(value));
				} else {
					showSelectDialog1(deseaseType,0);
				}
			} else if (type.equals("confirm_date")) {
				// Same three-column build as the birthday branch. Only comeTag and the fallback
				// value differ, and the OK handler writes to index 16.
				comeTag="confirm_date";
				value=value.replace("/", "-");
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				yearStr = new String[year + 10 - 1900 + 1];
				for (int i = 1900; i <= year + 10; i++) {
					yearStr[i - 1900] = String.valueOf(i);
				}

				monthStr = new String[12];
				for (int i = 0; i < 12; i++) {
					if (i + 1 < 10) {
						monthStr[i] = String.valueOf("0" + (i + 1));
					} else {
						monthStr[i] = String.valueOf((i + 1));
					}
				}

				dayStr = new String[31];
				for (int i = 0; i < 31; i++) {
					if (i + 1 < 10) {
						dayStr[i] = String.valueOf("0" + (i + 1));
					} else {
						dayStr[i] = String.valueOf((i + 1));
					}
				}
				if (!Util.checkEmpty(value)) {
					value="2016-03-22";
				}

				if(value.contains("未记录")){
					value="2016-03-22";
				}
				String[]ss1=value.split("\\-");
				try {
					showSelectDialog3(yearStr,monthStr,dayStr, (Integer.parseInt(ss1[0].trim())-1900),(Integer.parseInt(ss1[1].trim())-1),(Integer.parseInt(ss1[2].trim())-1));
				} catch (Exception e) {
					showSelectDialog3(yearStr,monthStr,dayStr, 0,0,0);
				}
			} else if (type.equals("bind")) {
				// Complication editing goes through the history editor too, under code 10, and the
				// result lands at index 17.
				startActivity(new Intent(NewAccountActivity.this, FamilyhistoryActivity.class).putExtra("name", value)
						.putExtra("comId","0").putExtra("is_current_user", 1).putExtra("title", "并发症").putExtra("comeType", "bind"));
				corrent=10;
				strFamily=value;
				onStartAnim(NewAccountActivity.this);
			} else if (type.equals("scheme")) {
				comeTag="scheme";
				try {
					showSelectDialog1(schemeStr,getInt(schemeStr,value));
				} catch (Exception e) {
					showSelectDialog1(schemeStr,0);
				}
			} else if (type.equals("smoke")) {
				comeTag="smoke";
				try {
					showSelectDialog1(habitStr,getInt(habitStr,value));
				} catch (Exception e) {
					showSelectDialog1(habitStr,0);
				}
			} else if (type.equals("drink")) {
				comeTag="drink";
				try {
					showSelectDialog1(habitStr,getInt(habitStr,value));
				} catch (Exception e) {
					showSelectDialog1(habitStr,0);
				}
			}
		}
	}

	/**
	 * Returns the last index whose entry equals str, or 0 when none match. For example, "本科" in
	 * the education list gives 3 and the placeholder 请记录 gives 0. A null str throws, and every
	 * caller catches that and opens at index 0.
	 */
	public int getInt(String[] array,String str){
		int index=0;
		for (int i = 0; i < array.length; i++) {
			if (str.equals(array[i])) {
				index=i;
			}
		}
		return index;
	}
}
