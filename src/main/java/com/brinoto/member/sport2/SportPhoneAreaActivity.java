/*
 * Lists four phone-number regions, each with its dialing code, and returns the tapped one to the
 * calling screen. The adapter builds the rows from two parallel arrays. A row click puts that
 * row's code and name into an intent as "code" and "name", sets the result with code 100, and
 * finishes. The caller must therefore check for result code 100 rather than the standard OK code.
 */
package com.brinoto.member.sport2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

/**
 * 手机号区域选择
 */
public class SportPhoneAreaActivity extends BaseActivity{

	private ListView mListView;
	private MyAdapter adapter;
	
	/**
	 * strCode and strName are parallel arrays: the code at each index belongs to the name at the
	 * same index. getCount uses the length of strName, so both arrays must keep the same length.
	 */
	private String [] strCode = {"0086","00852","00853","00886"};
	private String [] strName = {"中国大陆","香港地区","澳门地区","台湾地区"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_time);
		initTitleBar("区域选择", "0");
		
		mListView = (ListView) findViewById(R.id.pull_listview);
		
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return strName.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The click listener is set again on every call, so a recycled row always returns the
		 * region for its current position.
		 */
		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			if (contentView == null) {
				contentView = LayoutInflater.from(SportPhoneAreaActivity.this).inflate(R.layout.phone_area_item, null);
                holder = new ViewHolder();
                holder.tvCode = (TextView) contentView.findViewById(R.id.item_code);
                holder.tvName = (TextView) contentView.findViewById(R.id.item_area);
                holder.icTag = (ImageView) contentView.findViewById(R.id.push_on_off);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
			
			holder.tvCode.setText(strCode[position]);
			holder.tvName.setText(strName[position]);
			
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("code", strCode[position]);
					intent.putExtra("name", strName[position]);
					// Returns the fixed result code 100, so callers match on 100 when handling the
					// result.
					SportPhoneAreaActivity.this.setResult(100, intent);
					SportPhoneAreaActivity.this.finish();
				}
			});
			
			return contentView;
		}
		
		public class ViewHolder{
			private TextView tvCode;
			private TextView tvName;
			private ImageView icTag;
		}
	}
}
