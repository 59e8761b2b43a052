/*
 * Shows one family member's health profile and lets the user edit it, or builds a new member when
 * no bean arrives in the intent. onCreate either takes the serialized bean from the intent or,
 * with "onlyMy" set, fetches the family list and uses its first entry; addData then fills every
 * row, or switches to add mode. In edit mode each picker choice updates its row at once and
 * doModInfo posts that single field, chosen by comeTag. In add mode the pickers only fill the
 * rows, and the save button uploads the avatar (if one was cropped) before addNewFamily posts all
 * fields together. Child screens hand results back through the static strData/strFamily fields and
 * the corrent code, which onResume reads.
 */
package com.brinoto.member.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.brinoto.member.bean.MyHeadBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.record.BaseHotRecordActivity;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The static fields below are shared with other screens, which write results into them; this
 * activity resets them on create and destroy so one visit's values never leak into the next.
 */
public class FamilyModify extends BaseActivity {

	private Button btn_save;
	private RelativeLayout user_header;
	private RelativeLayout Nickname;
	private RelativeLayout Gender;
	private RelativeLayout birth;
	private RelativeLayout Height;
	private RelativeLayout Weight;
	private RelativeLayout Occupation;
	private RelativeLayout MyHistory;
	private RelativeLayout FamilyHistory;
	private RelativeLayout myBindDevice;
	private HealthSmartCircleImageView itemIcon;
	private TextView ac_nick;
	private TextView ac_gender;
	private TextView ac_birth;
	private TextView ac_height;
	private TextView ac_Weight;
	private TextView ac_Occupation;
	private TextView familyDesease;
	private TextView historyDesease;
	private TextView ac_device;
	/**
	 * Tells onResume which child screen just returned: 1 applies strData to the nickname row, 7
	 * applies strFamily to the complication row, 8 applies strFamily to the family-history row;
	 * any other value leaves the rows unchanged.
	 */
	public static int corrent=0;
	public static boolean isAdd=false;//false表示修改,true表示添加信息
	/**
	 * Result slots filled by child screens and read in onResume; they are static so another
	 * activity can write them without holding a reference to this one.
	 */
	public static String strData = null;
	public static String strHistory = null;
	public static String strFamily = null;
	private RequestQueue mQueue;
	/**
	 * The member being displayed; add mode replaces null with an empty bean so the null guard in
	 * onClick lets clicks through.
	 */
	private MyFamilyValueBean bean;
	private View device_line;
	/**
	 * Item order matters: showDialog treats index 0 as the gallery and index 1 as the camera.
	 */
	private String[] items = new String[] { "从相册中选择", "拍照" };
	/**
	 * These codes let onActivityResult tell gallery, camera and crop results apart; both gallery
	 * and camera results are forwarded to the crop step, which returns with code 2.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes its photo to this file on external storage, and onActivityResult reads the
	 * same path back before cropping, so both places must use this field.
	 */
	private String IMAGE_FILE_NAME = "9hao_mypicture.jpg";
	private boolean isPictureOk=false;
	/**
	 * Labels for the diabetes-type picker; the chosen label is turned back into a server id by
	 * choiceDeseaseId, whose contains() check still matches the last entry despite its trailing
	 * space.
	 */
	private String[] deseaseType = { "糖尿病前期", "Ⅱ型糖尿病","Ⅰ型糖尿病",  "妊娠糖尿病", "无糖尿病 "};
	private String[] bindStr = { "有","无"};
	/**
	 * Indexed by getPositionH, so the order must stay aligned with its return values 0 to 4.
	 */
	private String[] deseaHistoryStr = { "心脑血管病", "糖尿病", "肝炎","肺炎", "呼吸道感染"};
	/**
	 * Indexed by getPosition, so the order must stay aligned with its return values 0 to 6.
	 */
	private String[] deseaStr = { "高血压",  "心脏病","高血糖", "低血糖","高血脂","冠心病","糖尿病"};
	/**
	 * Names the field currently being edited; the picker OK handlers, doModInfo and the second
	 * doWithSuc all branch on it to pick the target row and the request parameter.
	 */
	private String comeTag="";
	/**
	 * Picker item arrays, rebuilt on every click, so their contents always match the row that was
	 * tapped.
	 */
	private String[] strsAll=null;
	private String[] yearStr=null;
	private String[] monthStr=null;
	private String[] dayStr=null;
	/**
	 * Set once a cropped avatar is shown; it makes save go through uploadImage, and it is cleared
	 * when the upload succeeds.
	 */
	private boolean isChoose=false;
	private boolean isMySelf=false;
	private MyFamilyBean myFamilyBean;
	
	/**
	 * Text of the row being edited; it is used to preselect the matching item in the picker.
	 */
	String oldData = null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familymembersmodify);  
		bean=(MyFamilyValueBean) getIntent().getSerializableExtra("bean");
		mQueue = Volley.newRequestQueue(this);
		// Resetting the statics matters because they outlive the previous instance; a stale
		// corrent or strFamily would otherwise be applied to this member in the first onResume.
		corrent=0;
		strData = null;
		strHistory = null;
		strFamily = null;
		// initView must run before the lock-down below, because setOnClickListener makes a view
		// clickable again and would undo setClickable(false).
		initView();
		// When the member is someone else whose app account is active (is_app_active == 1), every
		// editable row and the save button stop responding, which makes the screen read-only.
		if(!getIntent().getBooleanExtra("is_self", false))
		{
			if(bean!=null){
				if(bean.getIs_app_active()==1){
					user_header.setClickable(false);
					Nickname.setClickable(false);
					Gender.setClickable(false);
					birth.setClickable(false);
					Height.setClickable(false);
					Weight.setClickable(false);
					Occupation.setClickable(false);
					MyHistory.setClickable(false);
					FamilyHistory.setClickable(false);
					btn_save.setClickable(false);
				}
			}
		}
		// "onlyMy" fetches the list asynchronously, and dealwithOp calls addData once the data
		// arrives; otherwise addData runs now with the intent's bean, or with null for add mode.
		if(getIntent().getBooleanExtra("onlyMy", false))
		{
			loadHealthReport();
		}else{
			addData();
		}
	}
	/**
	 * The device row gets no listener, so it only displays the binding state.
	 */
	public void initView() {
		user_header=(RelativeLayout) findViewById(R.id.user_header);
		Nickname=(RelativeLayout) findViewById(R.id.nickname);
		Gender=(RelativeLayout) findViewById(R.id.gender);
		birth=(RelativeLayout) findViewById(R.id.birth);
		Height=(RelativeLayout) findViewById(R.id.Height);
		Weight=(RelativeLayout) findViewById(R.id.Weight);
		Occupation=(RelativeLayout) findViewById(R.id.desease_type);
		MyHistory=(RelativeLayout) findViewById(R.id.my_history);
		myBindDevice=(RelativeLayout) findViewById(R.id.my_device);
		FamilyHistory=(RelativeLayout) findViewById(R.id.family);
		itemIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);
		ac_nick= (TextView) findViewById(R.id.ac_nick);
		ac_gender= (TextView) findViewById(R.id.ac_gender);
		ac_birth= (TextView) findViewById(R.id.ac_birth);
		ac_height= (TextView) findViewById(R.id.ac_height);
		ac_Weight= (TextView) findViewById(R.id.ac_Weight);
		ac_Occupation= (TextView) findViewById(R.id.ac_Occupation);
		historyDesease= (TextView) findViewById(R.id.ac_uname3);
		familyDesease= (TextView) findViewById(R.id.ac_uname4);
		ac_device= (TextView) findViewById(R.id.ac_device);
		btn_save=(Button) findViewById(R.id.btn_save);
		device_line=findViewById(R.id.device_line);
		user_header.setOnClickListener(this);
		Nickname.setOnClickListener(this);
		Gender.setOnClickListener(this);
		birth.setOnClickListener(this);
		Height.setOnClickListener(this);
		Weight.setOnClickListener(this);
		Occupation.setOnClickListener(this);
		FamilyHistory.setOnClickListener(this);
		MyHistory.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	/**
	 * Edit mode shows each stored value or the "not recorded" placeholder, hides save because each
	 * change is posted immediately, and shows the device row; add mode hides the device row and
	 * starts from an empty bean.
	 */
	public void addData(){
		if(bean!=null){
			isAdd=false;
			isPictureOk=false;
			if(Util.checkEmpty(bean.getFilePath())){
				itemIcon.setImageUrl(bean.getFilePath());
			}else{
				itemIcon.setImageResource(R.drawable.head_default_big);
			}
			if(Util.checkEmpty(bean.getNickName())){
				ac_nick.setText(bean.getNickName());
			}else{
				ac_nick.setText("未记录");
			}
			if(Util.checkEmpty(bean.getSex())){
				if(bean.getSex().equals("1")){
					ac_gender.setText("男");
				}else{
					ac_gender.setText("女");
				}
			}else{
				ac_gender.setText("未记录");
			}
			if(Util.checkEmpty(bean.getBirthday())){
				ac_birth.setText(bean.getBirthday());
			}else{
				ac_birth.setText("未记录");
			}
			if(Util.checkEmpty(bean.getHight())){
				// Stripping the unit before appending it avoids doubling it: "170cm" and "170"
				// both display as "170 cm", and addNewFamily and doWithSuc later strip " cm"
				// again.
				ac_height.setText(bean.getHight().replace("cm", "")+" cm");
			}else{
				ac_height.setText("未记录");
			}
			if(Util.checkEmpty(bean.getWeight())){
				ac_Weight.setText(bean.getWeight().replace("kg", "")+" kg");
			}else{
				ac_Weight.setText("未记录");
			}
			if(Util.checkEmpty(bean.getDiseaseType())){
				try{
					// The value is concatenated with "" so that a non-string type still reaches
					// choiceDeseaseType; if anything throws, the row falls back to the
					// placeholder.
					ac_Occupation.setText(choiceDeseaseType(""+bean.getDiseaseType()));
				}catch(Exception e){
					ac_Occupation.setText("未记录");
				}
			}else{
				ac_Occupation.setText("未记录");
			}
			if(Util.checkEmpty(bean.getComplication())){
				// A complication of "0", or any value containing "1", is shown as the placeholder;
				// any other text is displayed as it stands.
				if(bean.getComplication().equals("0")||bean.getComplication().contains("1")){
					historyDesease.setText("未记录");
				}else{
					historyDesease.setText(bean.getComplication());
				}
			}else{
				historyDesease.setText("未记录");
			}
			if(Util.checkEmpty(bean.getHistory())){
				if(bean.getHistory().equals("0")){
					familyDesease.setText("未记录");
				}else{
					familyDesease.setText(getFamilyZh(bean.getHistory()));
				}
			}else{
				familyDesease.setText("未记录");
			}
			if(Util.checkEmpty(bean.getIs_bind_device())){
				// The flag can arrive as "1.0" when it went through a numeric type; removing ".0"
				// turns it into "1", so both forms count as bound.
				if(bean.getIs_bind_device().replace(".0", "").equals("1")){
					ac_device.setText("绑定设备");
				}else{
					ac_device.setText("未绑定");
				}
			}else{
				ac_device.setText("未绑定");
			}
			initTitleBar(R.string.family_Modify, "87");
			myBindDevice.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.INVISIBLE);
			device_line.setVisibility(View.VISIBLE);
		}else{
			myBindDevice.setVisibility(View.GONE);
			device_line.setVisibility(View.GONE);
			isAdd=true;
			isPictureOk=false;
			initTitleBar("添加家庭成员", "88");
			bean=new MyFamilyValueBean();
		}
	}
	
	@Override
	public String choiceDeseaseType(String str){
		if(str.contains("3")){
			return "糖尿病前期";
		}else if(str.contains("2")){
			return "Ⅱ型糖尿病";
		}else if(str.contains("5")){
			return "无糖尿病";
		}else if(str.contains("1")){
			return "Ⅰ型糖尿病";
		}else if(str.contains("4")){
			return "妊娠糖尿病";
		}else if(str.contains("6")){
			return "特殊类型糖尿病";
		}else if(str.contains("0")){
			return "未记录";
		}
		return str;
	}
	
	// 0 为有 1为无
	public int getBind(String strP){
		// Only the exact text "是" maps to 0; every other string maps to 1.
		return strP.equals("是")?0:1;
	}
	@Override
	public String choiceDeseaseId(String strP){
		String tnb="5";
		if(strP.contains("前期")){
			tnb="3";
		}else if(strP.contains("Ⅱ型".trim())){
			tnb="2"; 
		}else if(strP.contains("妊娠".trim())){ 
			tnb="4"; 
		}else if(strP.contains("无糖尿病".trim())){ 
			tnb="5";
		}else if(strP.contains("Ⅰ型".trim())){ 
			tnb="1";
		}else if(strP.contains("特殊".trim())){
			tnb="6";//特殊类型糖尿病
		}
		return tnb;
	}
	
	/**
	 * Expects comma-separated items of the form "code|value" and keeps only items with at least
	 * two parts. An item with a "definde" prefix is custom text kept without that prefix; any
	 * other item is mapped through getPositionH. For example, "IH00002|1,defindeAsthma|1" gives
	 * "糖尿病,Asthma". An unknown code yields index -1, which throws inside the try, so that item is
	 * silently skipped.
	 */
	public String getHistoryData(String oldData){
		String[] ss=oldData.split("\\,");
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<ss.length;i++){
			try{
				if(Util.checkEmpty(ss[i])&&!ss[i].contains("未记录")){
					String[] ssi=ss[i].split("\\|");
					if(ssi!=null&&ssi.length>=2){
						if(ssi[0].contains("definde")){
							buf.append(ssi[0].replace("definde", "")).append(",");
						}else{
							buf.append(deseaHistoryStr[getPositionH(ssi[0])]).append(",");
						}
					}
				}
			}catch(Exception e){}
		}
		// Spaces are removed and doubled commas collapsed, and a trailing comma is then cut off,
		// so "a,,b," ends up as "a,b".
		String strp= buf.toString().replace(" ", "").replace(",,", ",");
		if(Util.checkEmpty(strp))
		{
			if(strp.trim().endsWith(",")){
				strp=strp.trim().substring(0,strp.length()-1);
			}
		}
		return strp;
	}
	/**
	 * 家族病史转化为中文
	 */
	@Override
	public String getFamilyZh(String str){
		StringBuffer buf=new StringBuffer();
		String[] ss=str.split("\\,");
		for(int i=0;i<ss.length;i++){
			if(Util.checkEmpty(ss[i])){
				if(getPosition(ss[i])==-1){
					buf.append(ss[i].replace("definde", ""));
				}else{
					buf.append(deseaStr[getPosition(ss[i])]);
				}
				
				if(i<ss.length-1){
					buf.append(",");
				}
			}
		}
		String strp= buf.toString().replace(" ", "").replace(",,", ",");
		if(Util.checkEmpty(strp))
		{
			if(strp.trim().endsWith(",")){
				strp=strp.trim().substring(0,strp.length()-1);
			}
		}
		return strp;
	}
	
	@Override
	public int getPosition(String str){
		if(str.contains("高血压")||str.contains("FH00001")){
			return 0;
		}else if(str.contains("心脏病")||str.contains("FH00002")){
			return 1;
		}else if(str.contains("高血糖")||str.contains("FH00003")){
			return 2;
		}else if(str.contains("低血糖")||str.contains("FH00004")){
			return 3;
		}else if(str.contains("高血脂")||str.contains("FH00005")){
			return 4;
		}else if(str.contains("冠心病")||str.contains("FH00006")){
			return 5;
		}else if(str.contains("糖尿病")||str.contains("FH00007")){
			return 6;
		}
		return -1;
	}
	
	/**
	 * Same scheme for the complication list with IH codes; callers index deseaHistoryStr with the
	 * result, so -1 makes that lookup throw.
	 */
	public int getPositionH(String str){
		if(str.contains("心脑血管病")||str.contains("IH00001")){
			return 0;
		}else if(str.contains("糖尿病")||str.contains("IH00002")){
			return 1;
		}else if(str.contains("肝炎")||str.contains("IH00003")){
			return 2;
		}else if(str.contains("肺炎")||str.contains("IH00004")){
			return 3;
		}else if(str.contains("呼吸道感染")||str.contains("IH00005")){
			return 4;
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; after that, nothing happens without a bean, which
		// add mode guarantees by creating an empty one.
		super.onClick(v);
		if(bean==null){
			return;
		}
		
		switch(v.getId()){
		// When an avatar was cropped, or when editing, save goes through uploadImage; only add
		// mode without a new picture posts directly, with an empty filePath.
		case R.id.btn_save:
			if(isChoose)
			{
				uploadImage();
			}else {
				if(!isAdd)//如果不是添加就直接把值修改
				{
					uploadImage();
				}else{
					addNewFamily("");
				}
			} 
			break;
		case R.id.family:
			// Without a pending result from the child screen, the member's stored history is
			// passed instead; corrent 8 makes onResume refresh the family-history row on return.
			if(!Util.checkEmpty(strFamily))
			{
				strFamily=bean.getHistory();
			}
			startActivity(new Intent(FamilyModify.this, FamilyhistoryActivity.class)
			.putExtra("name", strFamily).putExtra("comId", bean.getId()).putExtra("is_current_user", bean.getIs_current_user()).putExtra("comeType", "past_disease").putExtra("title", "既往病史"));
			corrent=8;
			NewAccountActivity.corrent=8;
			BaseActivity.onStartAnim(FamilyModify.this);
			break;
		case R.id.user_header:
			// comeTag "filePath" makes the later doModInfo send the uploaded URL and makes the
			// second doWithSuc read the new avatar path from the response.
			comeTag="filePath";
			showDialog();
			break;
		case R.id.nickname:
			startActivity(new Intent(FamilyModify.this, FamilyCommonModify.class)
			.putExtra("name", ac_nick.getText().toString().trim()).putExtra("comtag", "nick").putExtra("comId", bean.getId()).putExtra("is_current_user", bean.getIs_current_user()));
			BaseActivity.onStartAnim(FamilyModify.this);
			break;
		case R.id.gender:
			strsAll=new String[]{"女","男"};
			comeTag="sex";
			oldData=ac_gender.getText().toString();
			// The options are ordered female, male, so index 1 preselects male and every other
			// current value, including the placeholder, preselects female.
			if(Util.checkEmpty(oldData)&&oldData.equals("男")){
				showSelectDialog1(strsAll, 1);
			}else{
				showSelectDialog1(strsAll, 0);
			}
			break;
		case R.id.birth:
			comeTag="birthday";
			oldData=ac_birth.getText().toString();
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// With current year Y the list holds Y+11-1900 entries, from 1900 to Y+10, so index =
			// year - 1900 and the array is exactly long enough for the loop.
			yearStr=new String[(year+11)-1900];
			for(int i=1900;i<=year+10;i++){
				yearStr[i-1900]=String.valueOf(i);
			}
			monthStr=new String[12];
			for(int i=0;i<12;i++){
				if(i+1<10){
					monthStr[i]=String.valueOf("0"+(i+1));
				}else{
					monthStr[i]=String.valueOf(i+1);
				}
			}
			dayStr=new String[31];
			for(int i=0;i<31;i++){
				if(i+1<10){
					dayStr[i]=String.valueOf("0"+(i+1));
				}else{
					dayStr[i]=String.valueOf(i+1);
				}
			}
			// An empty or "not recorded" birthday falls back to a fixed default so the picker has
			// something to preselect.
			if(!Util.checkEmpty(oldData)){
				oldData="1975-06-15";
			}
			if(oldData.contains("未记录")){
				oldData="1975-06-15";
			}
			String[] ss1=oldData.split("\\-");
			try{
				// Preselected indices are year-1900, month-1 and day-1; a value that does not
				// split into three numbers throws and falls back to the first item of each column.
				showSelectDialog3(yearStr, monthStr, dayStr,Integer.parseInt(ss1[0].trim())-1900,
						Integer.parseInt(ss1[1].trim())-1, Integer.parseInt(ss1[2].trim())-1);
			}catch(Exception e){
				showSelectDialog3(yearStr, monthStr, dayStr,0,0,0);
			}
			
			break;
		case R.id.Height:
			comeTag="height";
			oldData=ac_height.getText().toString().replace("cm", "").trim();
			// Heights 50 to 250 fill 201 slots at index value-50, so "170" preselects index 120,
			// and the fallback of 120 is also 170 cm.
			strsAll=new String[201];
			for(int i=50;i<=250;i++){
				strsAll[i-50]=String.valueOf(i);
			}
			try{
				if(Util.checkEmpty(oldData)){
					showSelectDialog1(strsAll,Integer.parseInt(oldData.trim())-50);
				}else{
					showSelectDialog1(strsAll, 120);
				}
			}catch(Exception e){
				showSelectDialog1(strsAll, 120);
			}
			break;
		case R.id.Weight:
			comeTag="weight";
			oldData=ac_Weight.getText().toString().replace("kg", "").trim();
			// Weights 20 to 999 fill 980 slots at index value-20, so "65" preselects 45, and the
			// fallback of 40 stands for 60 kg.
			strsAll=new String[980];
			for(int i=20;i<=999;i++){
				strsAll[i-20]=String.valueOf(i);
			}
			try{
				if(Util.checkEmpty(oldData)){
					showSelectDialog1(strsAll,Integer.parseInt(oldData.trim())-20);
				}else{
					showSelectDialog1(strsAll, 40);
				}
			}catch(Exception e){
				showSelectDialog1(strsAll, 40);
			}
			break;
		case R.id.desease_type:
			comeTag="diseaseType";
			oldData=ac_Occupation.getText().toString();
			if(Util.checkEmpty(oldData)){
				showSelectDialog1(deseaseType, getZhIdInt(oldData));
			}else{
				showSelectDialog1(deseaseType, 0);
			}
			break;
		case R.id.my_history:
			// strHistory is checked first; in its absence strFamily is filled from the stored
			// complication, with "0" or "1" treated as not recorded.
			if(!Util.checkEmpty(strHistory)){
				if(Util.checkEmpty(bean.getComplication())){
					if(bean.getComplication().equals("0")||bean.getComplication().equals("1")){
						strFamily="未记录";
					}else{
						strFamily=bean.getComplication();
					}
				}else{
					strFamily="未记录";
				}
			}
			comeTag="complication";
			oldData=historyDesease.getText().toString().trim();
			startActivity(new Intent(FamilyModify.this, FamilyhistoryActivity.class)
			.putExtra("name", oldData).putExtra("comId", bean.getId()).putExtra("is_current_user", bean.getIs_current_user()).putExtra("title", "并发症").putExtra("comeType", "bind"));
			// corrent 7 makes onResume write the returned strFamily into the complication row and
			// then clear both statics.
			corrent=7;
			NewAccountActivity.corrent=10;
			BaseActivity.onStartAnim(FamilyModify.this);
			break;
		}
	}
	
	protected void showDialog() {
		// Resetting corrent keeps onResume from reapplying an earlier child-screen result when the
		// image picker returns.
		corrent=0;
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
							break;
						case 1:
							// The output file is attached only when storage is mounted;
							// onActivityResult checks the same condition before reading the file
							// back.
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intent1,
									CAMERA_REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Gallery and camera images both go to the crop step, and
		// the crop result is shown on the avatar and, in edit mode, uploaded right away.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data == null && !"".equals(data)) {

				} else {
					getImageToView(data);
					if(!isAdd)
					{
						uploadImage();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 320x320 crop with the bitmap returned in the result extras under
		// "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		// The cropped bitmap is shown on the avatar and written as PNG to a fixed file on external
		// storage; uploadImage reads that same file name, so the two must stay in sync.
		try {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				Drawable drawable = new BitmapDrawable(photo);
				isChoose=true;
				itemIcon.setImageDrawable(drawable);
				File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon" + ".png");
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fo = null;
				try {
					file.createNewFile();
					fo = new FileOutputStream(file);
				} catch (Exception e) {
					e.printStackTrace();
				}

				photo.compress(Bitmap.CompressFormat.PNG, 100, fo);
				try {
					fo.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(!isAdd){//如果是修改就直接把值修改
					isPictureOk=false;
				}else{
					isPictureOk=true;
				}
			}
		} catch (Exception e) {
			dismissDialog();
		}
	}
	/**
	 * Posts the member id to the view endpoint and passes the reply to dealwithSuc, which only
	 * prints it.
	 */
	private void loadDetailInfo(final String famId) {
		initDailog("加载中...");
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/family/view.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithSuc(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("密码修改失败,请检查网络连接!");
					}
				})  {
					@Override
					protected String getParamsNew() {
						Map<String,String> params=new LinkedHashMap<String,String>();
						params.put("familyId", famId);
						return createParam(params);
					}
		};
		mQueue.add(postRequest);
	}
	public void dealwithSuc(String response){
		try {
			System.out.println(response);
		} catch (Exception e) {
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// For the nickname result the row is updated, and if this member is the logged-in user the
		// cached global user entity gets the new nick too; strData is then cleared so it is
		// applied once.
		if (corrent==1) {
			if (!Util.checkEmpty(strData)) {
			} else {
				ac_nick.setText(strData);
				try{
					if(bean!=null){
						if(bean.getId()!=null&&bean.getIs_current_user()==1){
							 UserEntity bb=Constant.getUserBean();
							 bb.setNick_name(strData);
							 Constant.setUserBean(bb);
						}
					}
				}catch(Exception e){}
				strData = null;
			}
		}else if(corrent==7){
			// Both history results go through getFamilyZh, which turns codes into labels and
			// leaves plain text as it is.
			if(Util.checkEmpty(strFamily))
			{
				historyDesease.setText(getFamilyZh(strFamily));
			}else{
				historyDesease.setText("未记录");
			}
			NewAccountActivity.corrent=0;
			strFamily = null;
			corrent=0;
		}else if(corrent==8){
			if(Util.checkEmpty(strFamily))
			{
				familyDesease.setText(getFamilyZh(strFamily));
			}else{
				familyDesease.setText("未记录");
			}
			NewAccountActivity.corrent=0;
		}
	}
	
	
	/**
	 * 添加新家庭成员
	 */
	private void addNewFamily(final String filePath){
		// Required rows are checked in a fixed order, and the first empty one shows a toast and
		// stops; the diabetes type must also differ from the placeholder.
		final String tangNiao = ac_Occupation.getText().toString();
		if (!Util.checkEmpty(ac_nick.getText().toString())) {
			showToast("请输入姓名");
		} else if (!Util.checkEmpty(ac_gender.getText().toString())) {
			showToast("请输入性别");
		} else if (!Util.checkEmpty(ac_birth.getText().toString())) {
			showToast("请输入出生日期");
		} else if (!Util.checkEmpty(ac_height.getText().toString())) {
			showToast("请输入身高");
		} else if (!Util.checkEmpty(ac_Weight.getText().toString())) {
			showToast("请输入体重");
		} else {
			if (!Util.checkEmpty(tangNiao) || "未记录".equals(tangNiao)) {
				showToast("请输入糖尿病类型");
			} else {
					initDailog();
					StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/user/info/family/add",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									doWithSuc(response);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dismissDialog();
									showToast("用户添加失败,请检查网络连接!");
								}
							}) {
								@Override
								protected String getParamsNew() {
									// Height and weight lose the unit suffix added for display,
									// sex maps 男 to 1, 女 to 2 and anything else to 0, and the
									// diabetes label becomes its id; filePath is either the
									// uploaded URL or "".
									Map<String, String> params = new LinkedHashMap<String, String>(9);
									params.put("nickName", ac_nick.getText().toString());
									params.put("birthday", ac_birth.getText().toString());
									params.put("hight", ac_height.getText().toString().replace(" cm", ""));
									params.put("weight", ac_Weight.getText().toString().replace(" kg", ""));
									params.put("history", familyDesease.getText().toString());
									String binF = historyDesease.getText().toString();
									params.put("complication", binF);
									String tnb = choiceDeseaseId(ac_Occupation.getText().toString());
									if(ac_gender.getText().toString().contains("男")){
										params.put("sex", "1");
									}else if(ac_gender.getText().toString().contains("女")){
										params.put("sex", "2");
									}else{
										params.put("sex", "0");
									}
									params.put("diseaseType", tnb);
									params.put("filePath", filePath);
									return createParam(params);
								}
							};
					mQueue.add(postRequest);

			}
		}
	}
	
	/**
	 * Always uploads the fixed avatar file that getImageToView writes. On success, edit mode sends
	 * the URL as a field change, while add mode closes this dialog first because addNewFamily
	 * opens its own.
	 */
	public void uploadImage(){
		initDailog();
		File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png");
		String filePath = file.getAbsolutePath();
		System.out.println("默认路径："+isChoose);
		if(Util.checkEmpty(filePath))
		{
			if(filePath.contains("http")){
				filePath=filePath.substring(filePath.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath ,new QiniuUploadUitls.QiniuUploadUitlsListener() {
				
				@Override
				public void onSucess(String fileUrl) {
					isChoose=false;
					if(!isAdd)
					{
						doModInfo(fileUrl);
					}else{
						dismissDialog();
						addNewFamily(fileUrl);
					}
				}
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					System.out.println("msg::"+msg);
					// An error message mentioning "token" is reported as a clock problem on the
					// phone, and anything else as a network failure.
					if(Util.checkEmpty(msg)&&msg.contains("token")){
						showToast("手机时间有问题，请校正后重试!");
					}else{
						showToast("上传失败，请检查网络连接!");
					}
					
					dismissDialog();
				}
			});
		}
	}
	/**
	 * The reply is URL-decoded before Gson parses it. State "0000" means the member was added and
	 * the screen closes; otherwise the server message is translated, and replies meaning an
	 * exception or a parameter error get fixed wording.
	 */
	public void doWithSuc(String response) {
		try {
			dismissDialog();
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				showToast("恭喜,用户添加成功!");
				finish();// 返回列表
			} else {
				String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
				if(str!=null&&str.contains("异常")){
					showToast("服务器繁忙，稍后再试吧!");
				}else if(str!=null&&str.contains("参数")){
					showToast("请保证必填项目都填写完毕!");
				}else{
					showToast(str);
				}
			}
		} catch (Exception e) {
			dismissDialog();
			showToast("信息修改失败!");
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	private void doModInfo(final String strP) {
		// Nothing is sent in add mode, so there the pickers only update the rows and the save
		// button submits everything.
		if(!isAdd){
			initDailog("修改中...");
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl,
					new Response.Listener<String>() {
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
							Map<String,String> params;
							// The id is sent only for members other than the logged-in user; for
							// the logged-in user the request carries just the changed field.
							if(bean.getIs_current_user()!=1){
								params=new LinkedHashMap<String, String>(2);
								params.put("id", bean.getId());
							}else{
								params=new LinkedHashMap<String, String>(1);
							}
							
							// Exactly one field is added, chosen by comeTag. The diabetes type is
							// taken from the row label rather than strP, because showSelectDialog1
							// passes the picker position; complications send the row text.
							if(comeTag.equals("sex")){
								if(strP.contains("男")){
									params.put("sex", "1");
								}else if(strP.contains("女")){
									params.put("sex", "2");
								}else{
									params.put("sex", "0");
								}
							}else if(comeTag.equals("birthday")){
								params.put("birthday", strP);
							}else if(comeTag.equals("height")){
								params.put("height", strP.replace("cm", ""));
							}else if(comeTag.equals("weight")){
								params.put("weight", strP.replace("kg", ""));
							}else if(comeTag.equals("diseaseType")){
								String strP1=ac_Occupation.getText().toString().trim();
								String tnb = choiceDeseaseId(strP1);
								params.put("diabetic_type", tnb);
								System.out.println("diabetic_type::"+strP1);
							}else if(comeTag.equals("complication")){
								params.put("is_complication",historyDesease.getText().toString().trim());
							}else if(comeTag.equals("filePath")){
								params.put("filePath",strP);
							}
							return createParam(params);
						}
					};
			mQueue.add(postRequest);
		}
	}
	
	/**
	 * Once the response has a head, the height, weight, birthday and sex are cached in
	 * preferences, whether or not the state is "0000". They are cached only for the current user.
	 */
	public void doWithSuc(String response,String strP) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null) {
				if(Util.checkEmpty(rm.getHead())){
					if(comeTag.equals("filePath")){
						MyHeadBean myHeadBean=gson.fromJson(gson.toJson(rm.getBody()), MyHeadBean.class);
						bean.setFilePath(myHeadBean.getData());
					}
					if(bean.getIs_current_user()==1){
						PrefTool.putStringData("user_weight", ac_Weight.getText().toString().replace(" kg", ""));
						PrefTool.putStringData("user_height", ac_height.getText().toString().replace(" cm", ""));
						PrefTool.putStringData("user_birth",ac_birth.getText().toString().trim());
						if(ac_gender.getText().toString().trim().equals("女")){
							PrefTool.putStringData("user_sex","2");
						}else{
							PrefTool.putStringData("user_sex","1");
						}
					}
					if(rm.getHead().getState().equals("0000")){
							if(!isAdd){
								showToast("恭喜,信息修改成功!");
							}
					}else{
						String str= ErrorMessage.getMsgMean(rm.getHead().getMsg());
						if(str!=null&&str.contains("异常")){
							showToast("服务器繁忙，稍后再试吧!");
						}else{
							showToast(str);
						}
					}
				}
			}
		} catch (Exception e) {
			showToast("信息修改失败!");
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}
	
	public void showSelectDialog1(String[] str, int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				str,currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// The window is pinned to the bottom through gravity, and the large negative y works
		// together with that gravity.
		lp.x = 0;
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen text is written to the row named by comeTag (with " cm" or " kg"
				// added, to match addData's format) and sent at once; any other comeTag just
				// closes the dialog.
				String strAll = dialog.getData().trim();
				
				if(comeTag.equals("height")){
					ac_height.setText(strAll+" cm");
					doModInfo(strAll);
				}else if(comeTag.equals("sex")){
					ac_gender.setText(strAll);
					doModInfo(strAll);
				}else if(comeTag.equals("diseaseType")){
					ac_Occupation.setText(strAll);
					doModInfo(dialog.getCurrentPo()+"");
				}else if(comeTag.equals("weight")){
					ac_Weight.setText(strAll+" kg");
					doModInfo(strAll);
				}else if(comeTag.equals("complication")){
					historyDesease.setText(strAll);
					doModInfo(strAll);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * A two-column variant: the picked value has its underscores turned into dots before being
	 * sent, and only a weight pick updates a row.
	 */
	public void showSelectDialog2(String[] str1, String[] str2,int currentData1, int currentData2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				str1, str2,currentData1,currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String strAll = dialog.getData();
				if(comeTag.equals("weight")){
					ac_Weight.setText(strAll+" kg");
				}
				doModInfo(strAll.replace("_", "."));
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * A three-column date picker; its OK handler parses the result as yyyy_MM_dd, falling back to
	 * the current time if parsing fails.
	 */
	public void showSelectDialog3(String[] str1, String[] str2,String[] str3, int currentData1,
			int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				str1, str2,str3,currentData1,currentData2,currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String strAll = dialog.getData();
				Date dd;
				try {
					dd = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).parse(strAll);
				} catch (ParseException e) {
					e.printStackTrace();
					dd = new Date();
				}
				// The dialog stays open when CommonUtil.checkDate rejects the date; a valid date
				// is shown with dashes (yyyy-MM-dd) and sent in that form.
				boolean isTrue = CommonUtil.checkDate(dd);
				if (!isTrue) {
					showToast("请您选择有效时间!");
				} else {
					ac_birth.setText(strAll.replace("_", "-"));
					doModInfo(ac_birth.getText().toString());
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 加载家庭成员列表
	 */
	public void loadHealthReport(){
		// Posts an empty parameter map to the family-list endpoint; dealwithOp picks the member to
		// show from the reply.
		try{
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
							Map<String, String> params = new LinkedHashMap<String, String>(0);
							return createParam(params);
						}
			};
			mQueue.add(postRequest);
		}catch(Exception e){
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	/**
	 * The first entry of result_set becomes the bean and addData redraws the screen; an empty list
	 * leaves the screen as it is, while a reply missing its head or body shows a toast.
	 */
	public void dealwithOp(String response){
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())) {
				myFamilyBean = gson.fromJson(gson.toJson(rm.getBody()), MyFamilyBean.class);
				if (myFamilyBean.getResult_set() != null&& myFamilyBean.getResult_set().size() >= 1) {
					bean=myFamilyBean.getResult_set().get(0);
					addData();
					isMySelf=true;
					myFamilyBean=null;
				}
			} else {
				showToast("获取数据失败!");
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	/**
	 * 将记录存放进Shared中
	 * @param id
	 * @param birth
	 * @param weight
	 */
	public void insertHot(String id,String birth,String weight) {
		// Age is the current year minus the first four characters of birth, so birth must start
		// with a four-digit year and weight must parse as a float.
		int ages = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()))
				- Integer.parseInt(birth.substring(0, 4));
		float weights = Float.parseFloat(weight);
		Map<String, Integer> data = BaseHotRecordActivity.getInitData(weights, ages);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Keys are the member id plus today's yyyyMMdd plus a suffix 1, 2 or 3, stored in a
		// preferences file named after the id.
		String key = id + sdf.format(new Date());
		SharedPreferences sharedPreferences = getSharedPreferences(id, MODE_PRIVATE); // 存入数据
		// Writing happens once per day: the first call of a day clears the whole file, so only the
		// current day's three values remain.
		if (!sharedPreferences.contains(key+"1")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.putInt(key+"1", data.get("total"));
			editor.putInt(key+"2", data.get("sport"));
			editor.putInt(key+"3", data.get("inHot"));
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared results here keeps the next instance, or another screen reading
		// them, from picking up this member's values.
		strData=null;
		strHistory=null;
		strFamily=null;
		super.onDestroy();
	}
	
	
}
