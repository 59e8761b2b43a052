/*
 * Collects a feedback text, a feedback type and optional images, then posts them to the feedback
 * endpoint. Images arrive by two paths. A picker screen broadcasts its selected paths under the
 * action that initImage registers for. The camera path writes to tempFile and returns through
 * onActivityResult. Both append to the shared filePathList, rewrite the count label and refresh
 * the grid through setAdapter. On submit the text is validated; with no images addLFeedBack posts
 * at once, otherwise uploadImage uploads the files first and hands the returned URLs to
 * addLFeedBack, whose reply dealwithOp decodes and acts on.
 */
package com.brinoto.member.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapter;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnSubmit;
	private EditText mEditText;
	private RequestQueue mQueue = null;
	private TextView tvLimit;
	private RadioGroup rb;
	private RadioButton rb_one, rb_two, rb_three;
	/**
	 * Feedback type sent as the "type" field; it starts at 1 to match the radio button checked in
	 * onCreate.
	 */
	private int type = 1;

	private GridView reportView;
	private MediaGridViewAdapter adapter1;
	private LinearLayout touchPannel;
	private TextView choose_count;

	private boolean isModify;
	private File tempFile;
	/**
	 * Local paths of the chosen images; the receiver, the camera result, the adapter and the
	 * upload all work on this one list instance.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();
	/**
	 * Appends the paths carried in the "list" extra to filePathList and ignores a broadcast
	 * without that extra. A list longer than 10 adds only its first 10 entries, so 12 paths add
	 * indexes 0 to 9.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			List<String> temp = intent.getStringArrayListExtra("list");
			if (temp == null) {
				return;
			}
			if (temp.size() > 10) {
				// 最多取前 10 张
				for (int i = 0; i < temp.size() && i != 10; i++) {
					filePathList.add(temp.get(i));
				}
			} else {
				filePathList.addAll(temp);
			}
			// Label shows the current total against 4 in bold green through Html.fromHtml, so 3
			// paths render as "3 / 4 张".
			String strSize = "<font color='#2FCD58' ><strong>"
					+ filePathList.size() + "</strong></font>" + " / " + 4
					+ " 张";
			choose_count.setText(Html.fromHtml(strSize));
			setAdapter();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		initTitleBar(R.string.setting_feedback, "104");
		mQueue = Volley.newRequestQueue(this);
		touchPannel = (LinearLayout) findViewById(R.id.touch_pannel);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		mEditText = (EditText) findViewById(R.id.edit_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		rb_one = (RadioButton) findViewById(R.id.rb_one);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_three = (RadioButton) findViewById(R.id.rb_three);
		rb = (RadioGroup) findViewById(R.id.rb);
		choose_count = (TextView) findViewById(R.id.choose_count);
		reportView = (GridView) findViewById(R.id.report_view);
		// isModify is never assigned in this class, so it is false here and onItemClick takes its
		// add-image branch.
		adapter1 = new MediaGridViewAdapter(this, 4, 0, filePathList, false,isModify);
		reportView.setAdapter(adapter1);
		rb.check(R.id.rb_one);
		rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to type 1 to 4; any other id leaves type unchanged.
				switch (checkedId) {
				case R.id.rb_one:
					type = 1;
					break;

				case R.id.rb_two:
					type = 2;
					break;

				case R.id.rb_three:
					type = 3;
					break;

				case R.id.rb_four:
					type = 4;
					break;

				default:
					break;
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Submission needs text that passes Util.checkEmpty and is 1 to 100 characters
				// long after trimming and removing spaces, so "  a b " counts as "ab", length 2,
				// and passes.
				String str = mEditText.getText().toString();
				if (Util.checkEmpty(str)) {
					if (str.trim().replace(" ", "").length() < 1) {
						if (type == 0) {
							showToast("反馈类型不能为空");
						} else {
							showToast("反馈意见为空");
						}
						return;
					}
					if (str.trim().replace(" ", "").length() > 100) {
						initConfirmDailog("反馈意见不能超过100个字");
						return;
					}
					// With no images the request goes out immediately with an empty picList;
					// otherwise addLFeedBack runs later from the upload success callback with the
					// uploaded URLs.
					if (filePathList.size() == 0) {
						addLFeedBack(filePathList);
					} else {
						uploadImage();
					}
				} else {
					if (type == 0) {
						showToast("反馈类型不能为空");
					} else {
						showToast("反馈意见为空");
					}
				}

			}
		});

		touchPannel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard on any touch of the panel; returning false lets the
				// touch reach other handlers.
				Util.showOrHideSoftInput(FeedBackActivity.this, false);
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counter shows the trimmed length, so "  hi " reads "2/100 字"; the trimmed text
				// is also copied into DrugRemindAdd.alarmContent.
				String str = mEditText.getText().toString().trim();
				if (Util.checkEmpty(str)) {
					tvLimit.setText(str.length() + "/100 字");
					DrugRemindAdd.alarmContent = str;
				} else {
					tvLimit.setText("0/100 字");
				}
			}
		});
		// The receiver is registered before showImage so that the broadcast showImage sends
		// reaches it.
		initImage();
		showImage();
		reportView.setOnItemClickListener(this);
		// The adapter reports its own count changes, and the label is rewritten with that size
		// against 4.
		adapter1.setOnImageCountChangeListener(new MediaGridViewAdapter.OnImageCountChangeListener() {
			@Override
			public void getImageCount(int size) {
				String strSize = "<font color='#2FCD58' ><strong>" + size
						+ "</strong></font>" + " / " + "4 张";
				choose_count.setText(Html.fromHtml(strSize));
			}
		});
	}
	/**
	 * Sends the current path list under the same action the receiver listens for, so it arrives
	 * through onReceive.
	 */
	public void showImage() {
		if (filePathList != null) {
			Intent imageIntent = new Intent();
			imageIntent.setAction("lNc_imageSelectedAction");
			imageIntent.putStringArrayListExtra("list", filePathList);
			sendBroadcast(imageIntent);

		}

	}

	public void initImage() {
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter);
		}

	}

	/**
	 * adapter1 is already built in onCreate, so normally the else branch runs: the whole
	 * filePathList goes to addAll and the grid redraws.
	 */
	private void setAdapter() {
		if (adapter1 == null) {
			adapter1 = new MediaGridViewAdapter(this, 4, 0, filePathList, false,isModify);
			reportView.setAdapter(adapter1);
		} else {
			adapter1.addAll(filePathList);
			adapter1.notifyDataSetChanged();
		}

	}

	// 添加意见反馈
	private void addLFeedBack(final List<String> fileUrl) {
		// Shows the progress dialog; dealwithOp and the error listener each dismiss it.
		initDailog();
		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST,
				Constant.URL_MAIN + "/api/feedback/add",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("添加反馈失败,请检查网络连接!");
					}
				}) {

			@Override
			protected String getParamsNew() {
				// Insertion order is kept: trimmed contents, type as a string, then picList, the
				// uploaded URL list or an empty list; createParam2 serializes them.
				Map<String, Object> params = new LinkedHashMap<String, Object>(3);
				params.put("contents", mEditText.getText().toString().trim());
				params.put("type", "" + type);
				params.put("picList", fileUrl);
				return StringZipRequest.createParam2(params);

			}
		};
		mQueue.add(postRequest);
	}

	public void dealwithOp(String response) {
		try {
			dismissDialog();
			// The reply is URL-decoded as UTF-8 before Gson parsing. State "0000" means success,
			// which clears the text and closes the screen; any other state shows the server
			// message. Any exception, including a missing head, shows the network toast instead.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				mEditText.setText("");
				showToast("您已经成功提交了反馈!");
				finish();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("反馈失败,请检查网络连接!");
		}
	}

	public void uploadImage() {
		initDailog();
		// Uploads every path through the QiniuUploadUitls singleton. On success the local list is
		// cleared and the returned URLs are posted. On error the dialog closes and filePathList is
		// left intact, so a second submit retries the same files.
		QiniuUploadUitls.getInstance().uploadImages(filePathList,
				new QiniuUploadUitls.QiniuUploadListListener() {

					@Override
					public void onSucess(List<String> fileUrl) {
						filePathList.clear();
						addLFeedBack(fileUrl);
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(List<String> errorInfo, int errorCode,
							String msg) {
						dismissDialog();
						showToast("上传失败，请检查网络连接!");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the camera request is handled. The photo in tempFile is decoded,
		// rotated when its recorded degree is positive, saved as JPEG under a name of the current
		// milliseconds plus ".jpg", and the bitmap is then recycled.
		if (resultCode == RESULT_OK) {

			String fileName = null;
			Bitmap photo2 = null;
			try {
				if (tempFile != null) {
					photo2 = FileUtil.getPathBitmap(this,
							tempFile.getAbsolutePath());
				}
				fileName = new Date().getTime() + ".jpg";
				int degree = FileUtil.readPictureDegree(tempFile
						.getAbsolutePath());
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				FileUtil.saveBitmapToJpegFile(photo2,
						FileUtil.getPathAndClear(fileName));

				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
			} catch (Exception e) {
			}
			// The list entry is the KX_PIC_DIR prefix plus that generated file name.
			filePathList.add(Constant.KX_PIC_DIR + fileName);
			if (choose_count != null) {
				String strSize = "<font color='#2FCD58' ><strong>"
						+ filePathList.size() + "</strong></font>" + " / " + 4
						+ " 张";
				choose_count.setText(Html.fromHtml(strSize));
			}

			setAdapter();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With isModify set, a click on an existing image opens ImageBrowserActivity at that
		// index. Otherwise only the cell just past the last image, where id equals the list size,
		// opens the source dialog.
		if (isModify) {
			if (id > (filePathList.size() - 1)) {
			} else {
				Intent intent = new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("photos", filePathList);
				intent.putExtra("position", id);
				startActivity(intent);
			}

		} else {
			if (id == filePathList.size()) {
				showDialog();
				adapter1.setLoaddingNet(false);
			}
			return;
		}

	}

	/**
	 * Offers two image sources. The gallery picker is told the limit of 4 and the current count,
	 * and its picks come back through the broadcast. The camera writes to tempFile with request
	 * code 1, which onActivityResult handles.
	 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog
				.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(FeedBackActivity.this,HomeFragmentActivity.class).putExtra("total", 4).putExtra("filePathList", filePathList.size());
				startActivity(intent);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent intent2 = new Intent();
				/* 获取摄像头拍摄的图片 */
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				// The camera is started only when external storage is mounted; otherwise a toast
				// asks the user to check the SD card.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}

}
