/*
 * Search bar that inflates the common_search layout and turns its events into onSearchListener
 * calls. Typing toggles the clear icon and can search on each change; the keyboard search action
 * and the search icon submit the query; the clear and voice icons report their own events. Every
 * callback is null-checked, so the listener is optional. The voice icon starts hidden, and the
 * other setters restyle the inner EditText or the inflated layout.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

public class CommonSearch extends RelativeLayout {
	private EditText editText;
	private ImageView imgSearch, imgClear, imgVoice;
	private onSearchListener searchListener;
	private boolean autoSearch = false;
	private Context mContext;
	private View mView = null;

	public CommonSearch(Context context) {
		super(context);
		initView(context);
	}

	public CommonSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		mContext = context;
		// Inflated with no parent, so the layout's root params are not applied; addView at the end
		// gives it default ones.
		mView = LayoutInflater.from(context).inflate(R.layout.common_search, null);
		editText = (EditText) mView.findViewById(R.id.etGroupSearch);
		imgSearch = (ImageView) mView.findViewById(R.id.ivSearch);
		imgClear = (ImageView) mView.findViewById(R.id.ivClear);
		imgVoice = (ImageView) mView.findViewById(R.id.iv_voice);
		imgVoice.setVisibility(View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any character, even a space, shows the clear icon.
				if (s.length() >= 1) {
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgClear.setVisibility(View.GONE);
				}
				// With autoSearch on, every edit reports the untrimmed text, including an empty
				// string after deletion.
				if (autoSearch) {
					String str = editText.getText().toString();
					if (searchListener != null) {
						searchListener.searchSuccess(str);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after onTextChanged, so blanking the field with autoSearch on gives
				// searchSuccess with an empty string, then searchEmpty. Whitespace-only text also
				// counts as empty here.
				String str = editable.toString().trim();
				if (TextUtils.isEmpty(str)) {
					if (searchListener != null) {
						searchListener.searchEmpty();
					}
				}
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is consumed; returning false for other actions
				// keeps their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = editText.getText().toString();
					if (Util.checkEmpty(str)) {
						Util.showOrHideSoftInput(mContext, false);
						if (searchListener != null) {
							// Unlike the search icon path, the text is passed with its spaces.
							searchListener.searchSuccess(str);
						}
					} else {
						// 空
						if (searchListener != null) {
							searchListener.searchEmpty();
						}
					}
					return true;
				}
				return false;
			}
		});
		imgSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = editText.getText().toString();
				if (Util.checkEmpty(str)) {
					Util.showOrHideSoftInput(mContext, false);
					if (searchListener != null) {
						// Removes every space, so a query of a b with a trailing space is reported
						// as ab.
						str = str.replace(" ", "");
						searchListener.searchSuccess(str);
					}
				} else {
					// 空
					if (searchListener != null) {
						searchListener.searchEmpty();
					}
				}
			}
		});
		imgClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// setText triggers the watcher first: the clear icon hides and searchEmpty fires,
				// plus searchSuccess with empty text under autoSearch, all before searchClear.
				editText.setText("");
				if (searchListener != null) {
					searchListener.searchClear();
				}
			}
		});
		imgVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.searchVoice();
				}
			}
		});
		this.addView(mView);
	}

	/** 显示语音搜索按钮 */
	public void setVoiceSearch() {
		imgVoice.setVisibility(View.VISIBLE);
	}

	/** 设置是否自动搜索 */
	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public void setText(String str) {
		editText.setText(str);
	}

	public void setTextHint(int id) {
		editText.setHint(id);
	}

	public void setTextHint(String str) {
		editText.setHint(str);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	public void setTextSize(int unit, int size) {
		editText.setTextSize(unit, size);
	}

	public void setSelfBackgroundColor(int color) {
		// Colours the inflated layout, not this container.
		mView.setBackgroundColor(color);
	}

	public void setOnSearchListener(onSearchListener listener) {
		this.searchListener = listener;
	}

	public interface onSearchListener {
		public void searchSuccess(String key);

		public void searchEmpty();

		public void searchVoice();

		public void searchClear();
	}
}
