/*
 * A full-screen popup listing family members with photo and nickname, plus a trailing "add member"
 * row while there are fewer than seven members. Taps report the row index through
 * onPoPFamilyListener, and tapping the empty_click view dismisses it. The adapter gives the row
 * whose user number matches nowUser a positional background and switches the shared arrow's
 * background.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表弹出框
 */
public class PopFamilyChoice extends PopupWindow {
	private List<MyFamilyValueBean> familyList = new ArrayList<MyFamilyValueBean>();
	private onPoPFamilyListener listener;
	private ListView mListView;
	private ImageView arrow;
	private MyAdapter adapter;
	private Context mContext;
	/**
	 * Member count at which the add row stops appearing.
	 */
	private int numToAdd = 7;
	private String nowUser;

	public PopFamilyChoice(Context mContext, List<MyFamilyValueBean> familyList, String nowUser) {
		
		// Replaces the empty default list; getView reads its size and entries, and nowUser is
		// compared with equals, so it must not be null.
		this.familyList = familyList;
		this.mContext = mContext;
		this.nowUser = nowUser;
		View conentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_user_listview, null);
		arrow = (ImageView) conentView.findViewById(R.id.arrow);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mListView = (ListView) conentView.findViewById(R.id.user_listview);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (listener != null) {
					// Positions below the member count name a member; the position equal to the
					// member count is the add row, so the listener must tell them apart.
					listener.changePerson(position);
				}
			}
		});
		
		// Tapping the empty_click view closes the popup, since outside touches are turned off.
		conentView.findViewById(R.id.empty_click).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void changBg(int position, View convertView) {
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.bg_popu_up);
		} else if (position == familyList.size() - 1) {
			convertView.setBackgroundResource(R.drawable.bg_popu_down);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_middle);
		}
	}

	public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
		this.listener = listener;
	}

	public interface onPoPFamilyListener {
		public void changePerson(int position);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() { 
			// E.g. 3 members give 4 rows, the fourth being the add row; 7 or more give exactly
			// their count and no add row; a null list gives 1.
			return familyList != null ? (familyList.size() >= numToAdd ? familyList.size() : familyList.size() + 1) : 1;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_user_item, null);
				holder = new ViewHolder();
				holder.icon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.item_picture);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reached only when getCount added the extra row, that is, with fewer than numToAdd
			// members.
			if (position == familyList.size()) {
				holder.icon.setImageResource(R.drawable.family_add_nor);
				holder.tvName.setText("添加成员");
			}else {
				holder.icon.setImageUrl(familyList.get(position).getFilePath(), R.drawable.center_my_family_head_icon);
				holder.tvName.setText(familyList.get(position).getNickName());
				
				// The current user's row gets changBg's top, middle or bottom piece only when
				// there is more than one member; each bind also sets the shared arrow, so its
				// background ends as the last bound row left it.
				if (nowUser.equals(familyList.get(position).getUser_no()) && familyList.size() > 1) {
					arrow.setBackgroundResource(R.drawable.bg_white_head);
					changBg(position, convertView);
				} else {
					arrow.setBackgroundResource(R.drawable.bg_white_arrow);
					convertView.setBackgroundResource(R.drawable.bg_popu_family);
				}
			}

			return convertView;
		}

		/**
		 * 头像和nickname
		 */
		public class ViewHolder {
			private HealthSmartCircleImageView icon;
			private TextView tvName;
		}
	}
}
