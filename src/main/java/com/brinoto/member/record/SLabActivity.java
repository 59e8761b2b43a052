/*
 * Shows one account's lab-check image records as a grid and lets the user open, add or delete
 * them. onResume posts a list request, and the decoded JSON replaces recordList, with a blank
 * trailing entry drawn as the add tile; MyAdapter renders that list. Tapping the add tile offers
 * the gallery or the camera: gallery picks arrive through imageBroadcastReceiver and camera shots
 * through onActivityResult, and both append to filePathList before enterTo opens
 * SLabImageActivity. enterTo unregisters the receiver and clears receiveEnter so a pick is handled
 * once, and onResume sets receiveEnter back. Deletes post the record id and drop the grid entry
 * when the reply state is "0000".
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MainRecordHistorySlabValue3;
import com.brinoto.member.bean.MainRecordHistorySlabValue4;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.uploadimage.HomeFragmentActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the grid's item click listener itself, so taps on any tile arrive in onItemClick
 * below.
 */
public class SLabActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private MyAdapter adapter;
	public GridView mGridView;
	/**
	 * Image paths collected for an add; cleared when the add tile is tapped, appended by the
	 * receiver and the camera result, and passed whole to enterTo.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();
	/**
	 * Grid source: server records plus, when there is room, a blank entry that renders as the add
	 * tile.
	 */
	private List<MainRecordHistorySlabValue3> recordList = null;
	private String userId;
	/**
	 * timeBulk and recordDate are sent with the list request only when groupData is false.
	 */
	private String timeBulk;
	private String dataId;
	private String recordDate;
	private RequestQueue mQueue;
	/**
	 * Gate for imageBroadcastReceiver: false from enterTo until the next onResume, so a broadcast
	 * arriving in between does not open the image screen a second time.
	 */
	private boolean receiveEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_slab);
		initTitleBar("检查","404");
		// Any exception while reading extras is swallowed, leaving these fields null or false.
		try {
			Intent intent=getIntent();
			userId=intent.getStringExtra("userId");
			groupData=intent.getBooleanExtra("groupData", false);
			mFromHistory=intent.getBooleanExtra("fromHistory", false);
			MainRecordBean bean=(MainRecordBean) intent.getSerializableExtra("bean");
			// A passed MainRecordBean takes priority; otherwise the same three values are read
			// from separate string extras.
			if (bean!=null) {
				timeBulk=bean.getTimeBucket();
				dataId=bean.getId();
				recordDate=bean.getRecordDate();
			}else {
				timeBulk=intent.getStringExtra("timeBulk");
				dataId=intent.getStringExtra("dataId");
				recordDate=intent.getStringExtra("recordDate");
			}
		} catch (Exception e) {
		}
		mQueue=Volley.newRequestQueue(this);
		btnRight.setVisibility(View.VISIBLE);
		// In group mode the history button is hidden, so its click handler only matters outside
		// group mode.
		if (groupData) {
			btnRight.setVisibility(View.INVISIBLE);
		}else {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText("历史");
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When opened from the history table, the button returns to it instead of opening
				// a new one.
				if (mFromHistory) {
					finish();
				} else {
					startActivity(new Intent(SLabActivity.this,RecordHistoryTable.class).putExtra("type", RecordHistoryTable.RECORDTYPE.SLAB));
					BaseHomeActivity.onStartAnim(SLabActivity.this);
				}
			}
		});
		initImage();
		initView();
	}

	private void initView() {
		mGridView=(GridView) findViewById(R.id.report_view);
		// A fully transparent selector, so tapped tiles show no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Only tiles that have a group name offer delete; the add tile is ignored, and
					// returning true consumes the press so onItemClick does not also fire.
					if (Util.checkEmpty(recordList.get(position).getGroupName())) {
						showDeleteOK(position);
					}
				} catch (Exception e) {
				}
				return true;
			}
		});
		// Until the first load completes, the grid shows only the add tile.
		recordList=new ArrayList<MainRecordHistorySlabValue3>();
		recordList.add(new MainRecordHistorySlabValue3());
		adapter=new MyAdapter();
		mGridView.setAdapter(adapter);
	}
	public void showDeleteOK(final int position){
		new AlertDialog.Builder(this)  
		.setTitle("温馨提示")  
		.setItems(new String[] { "删除该记录" }, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				// Uses the position captured when the dialog opened.
				loadDelete(recordList.get(position).getRecordId(), position);
			}  
		}).create().show();
	}
	/**
	 * 添加图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tiles without a group name are the add tile and start a fresh pick; other tiles open
		// their existing images.
		if (!Util.checkEmpty(recordList.get(position).getGroupName())) {
			filePathList.clear();
			showDialog();
		}else {
			// filePathList now refers to the record's own list; each stored file name becomes a
			// URL, e.g. "a.jpg" becomes Constant.URL_MAIN + "/files/a.jpg".
			filePathList=recordList.get(position).getDatas();
			List<String> mm=recordList.get(position).getDatas();
			ArrayList<String> mm1=new ArrayList<String>();
			for (String string : mm) {
				mm1.add(Constant.URL_MAIN + "/files/"+string);
			}
			// Opens the image screen in view mode, with the record id as dataId and the group name
			// as title.
			enterTo(false, mm1,recordList.get(position).getRecordId(),recordList.get(position).getGroupName());
		}
	}
	public void enterTo(boolean isAdd,ArrayList<String> filelist,String dataid,String title){
		// The receiver is unregistered before leaving; showDialog registers it again on the next
		// add.
		unregister();
		receiveEnter=false;
		Intent intent = new Intent();
		intent.setClass(this, SLabImageActivity.class);
		intent.putExtra("isAdd", isAdd);
		intent.putExtra("title", title);
		intent.putExtra("list",filelist);//传图片的集合
		intent.putExtra("userId", userId);
		intent.putExtra("timeBulk", timeBulk);
		intent.putExtra("dataId",dataid);
		intent.putExtra("recordDate",recordDate);
		startActivity(intent);//进入图片活动
		onStartAnim(SLabActivity.this);
	}
	public void LoadingNewsLists() {
		try {
			initDailog();
			String mainUrl=null;
			// Group mode uses a separate endpoint and omits the time bucket and date parameters.
			if (groupData) {
				mainUrl="/api/record/getLaboratoryTestDetail";
			}else {
				mainUrl="/api/record/detail";
			}
			final String posttypeUrl = Constant.URL_MAIN + mainUrl;
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					posttypeUrl, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载记录失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// recordType "6" is sent on every list request from this screen.
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("accountId", userId);
					params.put("recordType", "6");
					if (!groupData) {
						params.put("timeBucket", timeBulk);
						params.put("recordDate", recordDate);
					}
					return StringZipRequest.createParam(params);
				}

			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void dealwithOp(String response) {
		try {
			// The reply is URL-decoded before Gson parses it.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Shows the server message unless both body and head pass Util.checkEmpty.
			if (rm == null || !Util.checkEmpty(rm.getBody()) || !Util.checkEmpty(rm.getHead())) {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			} else {
				MainRecordHistorySlabValue4 bean = gson.fromJson(gson.toJson(rm.getBody()), MainRecordHistorySlabValue4.class);
				if (bean != null && bean.getItems() != null ) {
					// Replaces the whole list, so the earlier add tile is dropped and re-added
					// below.
					recordList=bean.getItems();
					// The add tile is appended only while there are at most nine records: with 9
					// records the grid shows 10 tiles; with 10 records no add tile appears.
					if (recordList.size()<=9) {
						recordList.add(new MainRecordHistorySlabValue3());
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
	private void loadDelete(final String ids,final int position) {
		// No loading dialog is shown here, yet dismissDialog is still called on success.
		final String url = Constant.URL_MAIN + "/api/record/deleteRecord";
		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithDel(response,position);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				params.put("accountId", userId);
				// Strips ".0" from the id, e.g. "12.0" is sent as "12".
				params.put("recordId",ids.replace(".0", ""));
				return StringZipRequest.createParam(params);
			}

		};
		mQueue.add(postRequest);

	}
	public void dealwithDel(String response,int position) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// State "0000" means success; the entry at the captured position is removed locally,
			// with no reload.
			if (rm.getHead().getState().equals("0000")) {
				recordList.remove(position);
				adapter.notifyDataSetChanged();
				showToast("删除记录成功");
			} else {
				showToast("删除记录失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("删除记录失败,请重试!");
		}
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts every entry, including the add tile when present.
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(SLabActivity.this).inflate(R.layout.item_record_slab_main,
						null);
				holder=new ViewHolder();
				holder.tvTitle=(TextView) view.findViewById(R.id.apply_nickname);
				holder.micon=(HealthSmartImageView) view.findViewById(R.id.friends_icon);
				holder.defaultAdd=(ImageView) view.findViewById(R.id.friends_default);
				holder.delete=(ImageView) view.findViewById(R.id.friends_delete);
				view.setTag(holder);
			}else {
				holder=(ViewHolder) view.getTag();
			}
			// Record tiles show the group name with its count, e.g. "Blood (3)", and the first
			// image as a 160x160 thumbnail; the add tile shows only the default add icon.
			if (Util.checkEmpty(recordList.get(position).getGroupName())) {
				holder.tvTitle.setText(recordList.get(position).getGroupName()+" ("+recordList.get(position).getCount()+")");
				holder.micon.setImageUrl(Constant.URL_MAIN + "/files/"+recordList.get(position).getDatas().get(0), 160, 160, 1);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.defaultAdd.setVisibility(View.GONE);
				holder.micon.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
			}else {
				holder.delete.setVisibility(View.GONE);
				holder.tvTitle.setVisibility(View.GONE);
				holder.defaultAdd.setVisibility(View.VISIBLE);
				holder.micon.setVisibility(View.GONE);
			}
			// The listener is set on every getView because recycled views move between positions.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initConfirmDailogEvent2("确定删除该记录吗?").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDelete(recordList.get(position).getRecordId(), position);
						}
					});
				}
			});
			return view;
		}
		/**
		 * Holds the four child views looked up once per inflated tile, so recycled tiles skip
		 * findViewById.
		 */
		public class ViewHolder {
			private ImageView defaultAdd;
			private HealthSmartImageView micon;
			private TextView tvTitle;
			private ImageView delete;
		}
	}
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (receiveEnter) {
				List<String> temp = intent.getStringArrayListExtra("list");
				// At most 30 received paths are appended; of 35, the first 30 are kept and the
				// last 5 are ignored.
				if (temp.size() > 30) {
					for (int i = 0; i < temp.size(); i++) {
						if (i == 30) {
							break;
						}
						filePathList.add(temp.get(i));
					}
				} else {
					filePathList.addAll(temp);
				}
				// An empty id and title put the image screen in add mode with all collected paths.
				enterTo(true, filePathList,"","");
			}
		}
	};

	public void initImage() {
		try {
			// The action string must match the one the image picker broadcasts.
			IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
			// From API 33 the receiver is registered as not exported, so it accepts only
			// broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(imageBroadcastReceiver, imageIntentFilter);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Exceptions are swallowed, so a second call, e.g. enterTo followed by onDestroy, does not
	 * crash on the already unregistered receiver.
	 */
	public void unregister() {
		try {
			if (imageBroadcastReceiver != null) {
				unregisterReceiver(imageBroadcastReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made on the image screen appear when the user
		// returns.
		LoadingNewsLists();
		receiveEnter=true;
		super.onResume();
	}

	private File tempFile;
	protected boolean mFromHistory=false;
	protected boolean groupData=false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any successful result is read as the camera shot
		// written to tempFile.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap photo2 = null;
			String fileName = null;
			try {
				if (tempFile != null)
					photo2 = FileUtil.getPathBitmap(this, tempFile.getAbsolutePath());
				// Rotates the bitmap by the photo's recorded orientation before saving.
				int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
				if (degree > 0)
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				// The timestamp in milliseconds makes the name, e.g. 1700000000000.jpg.
				fileName = new Date().getTime() + ".jpg";
				FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
			} catch (Exception e) {
				// If loading or saving fails, nothing is added and the image screen is not opened.
				return;
			}
			// Must match where saveBitmapToJpegFile wrote the file under external storage.
			filePathList.add(Environment.getExternalStorageDirectory() + "/brinoto/images/" + fileName);
			enterTo(true, filePathList,"","");
		}
	}
	protected void showDialog() {
		// Registers the receiver again, since enterTo unregistered it.
		initImage();
		final ImageUploadDialog dialog = new ImageUploadDialog(SLabActivity.this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择图片
				dialog.dismiss();
				// Passes the limit of 10 and the count already chosen to the picker, whose
				// selection returns through imageBroadcastReceiver.
				Intent intent = new Intent(SLabActivity.this,HomeFragmentActivity.class).putExtra("total", 10).putExtra("filePathList",filePathList.size());
				startActivity(intent);
				BaseHomeActivity.onStartAnim(SLabActivity.this);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				dialog.dismiss();
				if (!CaptureActivity.isCameraCanUse()) {
					showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
				} else {
					String state = Environment.getExternalStorageState();
					Intent intent = new Intent();
					// tempFile is set before launching the camera so that onActivityResult can
					// read the shot from it.
					tempFile = FileUtil.getFile("tempcap.kxg", 1);
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						// The camera writes its full-size image to tempFile and not into the
						// returned intent.
						startActivityForResult(intent, 1);
					} else {
						showToast("请检测SD卡是否存在");
					}
				}
			}
		});
		dialog.show();
	}

}
