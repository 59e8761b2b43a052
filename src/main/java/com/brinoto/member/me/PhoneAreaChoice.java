/*
 * Lets the user pick a phone area code from a fixed list of four regions and hands the choice back
 * through the static areaData field rather than setResult. onCreate clears areaData, so a caller
 * reading it after this screen closes sees no value left over from an earlier visit unless a row
 * was tapped.
 */
package com.brinoto.member.me;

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

public class PhoneAreaChoice extends BaseActivity  {

	public static String areaData = "";
	
	private MyAdapter adapter;
	private ListView mListView;
	/**
	 * Parallel to strName by index; getCount uses strName.length, so both arrays must keep the
	 * same length.
	 */
	private String[] strCode = new String[]{"86","00852","00853","00886",};
	private String[] strName = new String[]{"中国大陆","香港地区","澳门地区","台湾地区"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_time);
		initTitleBar("区域选择", "0");
		areaData = "";

		mListView = (ListView) findViewById(R.id.pull_listview);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

	}

	class MyAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				contentView = LayoutInflater.from(PhoneAreaChoice.this).inflate(R.layout.phone_area_item, null);
				holder = new ViewHolder();

				holder.tvCode = (TextView) contentView.findViewById(R.id.item_code);
				holder.tvName = (TextView) contentView.findViewById(R.id.item_area);
				holder.icTag = (ImageView) contentView.findViewById(R.id.push_on_off);

				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			holder.tvCode.setText(strCode[position]);
			holder.tvName.setText(strName[position]);
			
			// Rows are recycled, so the listener is set again on every call to bind the current
			// position. A tap stores the code and name joined by a dash (position 1 gives
			// 00852-香港地区) and then closes the screen.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areaData = strCode[position]+"-"+strName[position];
					PhoneAreaChoice.this.finish();
				}
			});
			return contentView;
		}

		public class ViewHolder {
			private TextView tvCode;
			private TextView tvName;
			private ImageView icTag;
		}
	}
	 
}
