/*
 * Shows a grid of the user's groups, passed in as a serializable "groupList" extra, and sends the
 * chosen group to PublishTopicActivity. The grid slides in when the activity is created. Tapping
 * an item starts publishing with that group's id and closes this screen. The close button, a tap
 * on the background and the back key each run exitAnima, which finishes the activity only after
 * the slide-out ends. Each of the three guard flags is set only by its own trigger.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.List;

/**
 * 
 * Description:选择我的小组，发布帖子或提问
 */
public class ChooseGroup extends BaseActivity {

	private GridView group_grid;
	/**
	 * May be null when the extra is missing; the adapter then reports zero items.
	 */
	private List<CommunityListValueBean> groupList;
	private LinearLayout close_group;
	private LinearLayout ll_bg;
	/** 返回键是否已触发退出动画 */
	private boolean isAnimEnd = false;
	private LinearLayout ll_grid_id;
	/** 点击背景是否已触发退出动画 */
	private boolean isEnd = false;
	/** 关闭按钮是否已触发退出动画 */
	private boolean animEnd = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group);

		groupList = (List<CommunityListValueBean>) getIntent()
				.getSerializableExtra("groupList");
		assignView();
	}

	/**
	 * Description: 初始化view
	 */
	private void assignView() {
		group_grid = (GridView) findViewById(R.id.group_grid);
		close_group = (LinearLayout) findViewById(R.id.close_group);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		ll_grid_id = (LinearLayout) findViewById(R.id.ll_grid_id);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_transation_top);
		ll_grid_id.startAnimation(anim);
		GridAdapter adapter = new GridAdapter();
		group_grid.setAdapter(adapter);
		// Sets the flag after starting the animation, so repeated taps on the close button don't
		// restart the slide-out.
		close_group.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!animEnd) {
					exitAnima();
					animEnd = true;
				}
			}
		});
		ll_bg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!isEnd) {
					exitAnima();
					isEnd = true;
				}
			}
		});

		group_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads groupList directly by position, because the adapter's getItem returns
				// null.
				CommunityListValueBean bean = groupList.get(position);
				Intent intent = new Intent(getApplicationContext(),
						PublishTopicActivity.class);
				intent.putExtra("groupId", bean.getGroupId());
				// Passes comeTag "0" together with the group id to PublishTopicActivity.
				intent.putExtra("comeTag", "0");
				startActivity(intent);
				finish();
				// Plays the enter animation for the new screen and no exit animation for this one.
				overridePendingTransition(R.anim.group_anim_enter, 0);
			}
		});
	}

	public void exitAnima() {
		Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_transation_bottom);
		outAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing waits for onAnimationEnd so the grid slides out fully before the
				// activity closes.
				finish();
				overridePendingTransition(0, R.anim.group_anim_out);
			}
		});
		ll_grid_id.startAnimation(outAnim);
	}

	class GridAdapter extends BaseAdapter {

		public int getCount() {
			return groupList == null ? 0 : groupList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when there is one, and inflates main_wallet_item otherwise;
			// children are looked up through ViewHolderQGZ.getItem.
			if (null == convertView) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.main_wallet_item, null);
			}
			// 头像
			HealthSmartCircleImageView groupIcon = (HealthSmartCircleImageView) ViewHolderQGZ
					.getItem(convertView, R.id.friends_icon);
			// 小组名
			TextView groupName = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.apply_nickname);
			final LinearLayout ll_item = (LinearLayout) ViewHolderQGZ.getItem(
					convertView, R.id.ll_item);

			CommunityListValueBean bean = groupList.get(position);
			groupIcon.setImageUrl(bean.getGroupLogo(), 60, 60, 1);
			groupName.setText(bean.getGroupName());
			// A new listener is set on each bind and replaces the one on a recycled row.
			ll_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// 按下时播放放大动画
					case MotionEvent.ACTION_DOWN:
						Animation animation = AnimationUtils.loadAnimation(
								getApplicationContext(),
								R.anim.group_item_anim_big);
						ll_item.startAnimation(animation);
						break;
					default:
						break;
					}

					// Returns false so this listener doesn't consume the touch and normal touch
					// handling continues.
					return false;
				}
			});
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed by returning true: the first press starts the exit animation,
		// and later presses do nothing. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isAnimEnd) {
				exitAnima();
				isAnimEnd = true;
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
