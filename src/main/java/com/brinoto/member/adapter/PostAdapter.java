/*
 * Shows a group's post list in a ListView with two row layouts: pinned rows with a badge-decorated
 * title, and normal rows with author, time, counters, up to three thumbnails and action buttons.
 * getView binds each row, and click handlers either open other screens or send Volley POST
 * requests for praise, collect, uncollect and report. Each reply is URL-decoded, parsed with Gson
 * and checked for state "0000"; on success the matching item in data is changed and the list is
 * redrawn. The field postBean is shared state: getView and the report button set it, and the title
 * helpers and the report request read it.
 */
package com.brinoto.member.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.FriendBasicInfo;
import com.brinoto.member.advser.HealthAdviserDoctor;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.bean.GroupPostListNewResDto;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StickerSpan;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.PoliceDialog;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartGifImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 社团页面帖子列表adapter
 */

public class PostAdapter extends BaseAdapter {

	/**
	 * Row type for posts whose isTop() is false; it selects the item_post_list layout and the
	 * ViewHolder.
	 */
	public final int ITEM_TYPE_NORMAL = 0;

	/**
	 * Row type for posts whose isTop() is true; it selects the header_view_community layout and
	 * ViewHolder1.
	 */
	public final int ITEM_TYPE_DING = 1;

	private LayoutInflater layoutInflater;

	/**
	 * Host screen, used to start activities, load resources and show or dismiss the loading dialog
	 * and toasts around each request.
	 */
	BaseActivity activity;

	/**
	 * Called with the row's post when its play_video label is tapped; getView sets that click
	 * handler only when the label is shown.
	 */
	public OnVideoPlayListener mOnVideoPlayListener;

	public interface OnVideoPlayListener {
		public void play(GroupPostListNewResDto post);
	}

	/**
	 * Group details; only getGroupName() is read here, for intent titles and the share title.
	 */
	CommunityListValueBean bean;

	/**
	 * Rows shown by the adapter, replaced as a whole by refleshItem and
	 * notifyDataSetChanged(List). The request callbacks change entries in place by position.
	 */
	public List<GroupPostListNewResDto> data;

	/**
	 * Queue that receives every collect, uncollect, praise and report request this adapter builds.
	 */
	RequestQueue mQueue;

	/**
	 * Post most recently bound by getView or chosen through the report button. setTitle,
	 * setNormalTitle and policeIt read this field rather than taking the post as an argument.
	 */
	private GroupPostListNewResDto postBean;

	private int state = 0;

	ImageLoader imageLoader = null;

	/**
	 * Keeps the given list itself, not a copy, so later changes made through data are seen by
	 * whoever passed it in.
	 */
	public PostAdapter(BaseActivity activity, List<GroupPostListNewResDto> data,
			CommunityListValueBean bean, RequestQueue mQueue,
			OnVideoPlayListener onVideoPlayListener) {
		imageLoader = ImageLoader.getInstance();
		this.data = data;
		this.activity = activity;
		this.bean = bean;
		this.mQueue = mQueue;
		layoutInflater = LayoutInflater.from(activity);
		this.mOnVideoPlayListener = onVideoPlayListener;
	}

	/**
	 * Empties the list by swapping in a new ArrayList, so the caller's original list is left
	 * unchanged; then redraws, which shows zero rows.
	 */
	public void refleshItem() {
		data = new ArrayList<GroupPostListNewResDto>();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list with the given one and redraws. A null list is allowed and makes
	 * getCount return 0.
	 */
	public void notifyDataSetChanged(List<GroupPostListNewResDto> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItemViewType and getView still call data.get, so they
		// expect a non-null list whenever the count is above zero.
		return data != null ? data.size() : 0;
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
	public int getViewTypeCount() {
		// Two layouts, matching ITEM_TYPE_NORMAL and ITEM_TYPE_DING, so ListView recycles a row
		// only into a row of the same type and the holder cast in getView works.
		return 2;
	}

	/**
	 * Pinned posts (isTop() true) map to ITEM_TYPE_DING and all others to ITEM_TYPE_NORMAL; the
	 * values 0 and 1 must stay below getViewTypeCount().
	 */
	public int getItemViewType(int position) {
		return data.get(position).isTop() ? ITEM_TYPE_DING : ITEM_TYPE_NORMAL;
	}

	/**
	 * Common base so setTitle can fill the title TextView of either holder type.
	 */
	class ViewHolderParent {
		TextView titleView;
	}

	/**
	 * One click handler for a normal row's buttons and thumbnails. The holder and position are
	 * fixed when getView or addImageViewLayout creates it, so it always acts on the post that was
	 * bound at that moment.
	 */
	public class MyOnclickListener implements View.OnClickListener {

		ViewHolder holder;
		int position;
		/**
		 * Thumbnail index within the post's pictures; only the post_image1 case uses it, and only
		 * addImageViewLayout sets it (0 to 2).
		 */
		int index;

		public MyOnclickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			// Branches on the clicked view's id, so a single class can serve the report, share,
			// comment, love, thumbnail and header views.
			switch (v.getId()) {
			case R.id.ll_feedback:
				// 举报
				postBean = data.get(position);
				showPoliceDialog();
				break;
			// The share button also goes to detailComments, the same detail screen as the comment
			// button.
			case R.id.btn_share:
				detailComments(position);
				break;
			case R.id.btn_comment:
				try {
					detailComments(position);
				} catch (Exception e) {

				}
				break;
			case R.id.btn_love:
				// 喜欢
				if (postBean != null) {
					Animation animation = AnimationUtils.loadAnimation(
							activity, R.anim.composer_scale);
					holder.btn_love_icon.startAnimation(animation);
					// Posts with isSystem "1" are praised, and only if hugFlag is 0; all other
					// posts toggle collect based on colletFlag (0 collects, 1 uncollects, other
					// values do nothing).
					if (data.get(position).getIsSystem().equals("1")) {
						if (data.get(position).getHugFlag() == 0) {
							dianZhan(position, data.get(position).getPostId()
									+ "", "0", "1");
						} else {
							Toast.makeText(activity, "已经赞过", Toast.LENGTH_SHORT)
									.show();
						}

					} else {

						if (data.get(position).getColletFlag() == 0) {
							// 收藏

							storeInfo(data.get(position), position);
						} else if (data.get(position).getColletFlag() == 1) {
							// 取消收藏
							quxiaoshoucang(data.get(position), position);
						}
					}

				}
				break;
			// Thumbnail tap: if isSystem contains "1", the full image browser opens at the tapped
			// index; otherwise the topic detail screen opens.
			case R.id.post_image1:
				if (data.get(position).getIsSystem().contains("1")) {
					bigImage(index, position);
				} else {
					Intent in = new Intent(activity, TopicInfoActivity.class);
					in.putExtra("postId", data.get(position).getPostId() + ""
							.replace(".0", ""));
					in.putExtra("title", bean.getGroupName());
					in.putExtra("content", data.get(position).getShareTitle());
					in.putExtra("position", position);
					// The first picture is optional here; a missing list or an empty list throws
					// inside the try, and the intent is simply sent without imageUrl.
					try {
						in.putExtra("imageUrl",
								data.get(position).getPictures().get(0));
					} catch (Exception e) {
					}
					in.putExtra("trans", 0);
					activity.startActivity(in);
					BaseActivity.onStartAnim(activity);
				}
				break;
			// When isDel is "0", tapping the header opens FamilyModify with onlyMy true.
			// Otherwise, with a non-empty userType, "0" does nothing, "1" opens FriendBasicInfo
			// and any other value opens HealthAdviserDoctor, each given the poster's id as a
			// string.
			case R.id.rl_header:
				if (data.get(position).getIsDel().equals("0")) {
					activity.startActivity(new Intent(activity,
							FamilyModify.class).putExtra("onlyMy", true));
				} else if (Util.checkEmpty(data.get(position).getUserType())) {
					if (data.get(position).getUserType().equals("0")) {
						// This break leaves the switch, so the transition animation below is
						// skipped when userType is "0".
						break;
					} else if (data.get(position).getUserType().equals("1")) {
						activity.startActivity(new Intent(activity,
								FriendBasicInfo.class).putExtra("userId", data
								.get(position).getPostUserId()
								+ ""));
					} else {
						activity.startActivity(new Intent(activity,
								HealthAdviserDoctor.class).putExtra("userId",
								data.get(position).getPostUserId() + ""));
					}

				}
				// Runs after both the isDel branch and the userType branches, including when the
				// userType check fails and no activity was started.
				BaseActivity.onStartAnim(activity);
				break;
			}

		}

	}

	/**
	 * Views of a normal post row, looked up once per inflated view and kept in its tag so recycled
	 * rows skip findViewById.
	 */
	class ViewHolder extends ViewHolderParent {
		HealthSmartCircleImageView poster_icon;// 头像
		HelveticaTextView poster_name;// 昵称
		RelativeLayout rl_header;
		HelveticaTextView post_time;
		HelveticaTextView item_feedback;// 举报
		TextView title;// 标题
		LinearLayout layout_images, btn_share, btn_comment, btn_love,
				ll_feedback;
		ImageView btn_love_icon;
		TextView btn_comments_text, btn_love_text;
		TextView readNum; // 阅读
		TextView play_video;// 是否有视频
	}

	/**
	 * Views of a pinned row: the title (in titleView, inherited), the container whose margin is
	 * changed for the first row, and a divider.
	 */
	class ViewHolder1 extends ViewHolderParent {
		RelativeLayout rl_ding;
		View vDivier = null;
	}

	/**
	 * Standard view-holder pattern. The row's post is placed in postBean first, a view is inflated
	 * or reused according to the row type, and then the type-specific fields are filled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		int type = getItemViewType(position);
		// This must run before setTitle and setNormalTitle are called below, since both read
		// postBean instead of taking the post as a parameter.
		postBean = data.get(position);
		// A null convertView means nothing can be reused, so the layout for this row type is
		// inflated and its holder is stored in the tag.
		if (convertView == null) {
			switch (type) {
			case ITEM_TYPE_NORMAL:
				convertView = layoutInflater.inflate(R.layout.item_post_list,
						null);
				holder = new ViewHolder();
				holder.poster_icon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.poster_icon);// 发帖人头像
				holder.poster_name = (HelveticaTextView) convertView
						.findViewById(R.id.name);// 发帖人名字
				holder.post_time = (HelveticaTextView) convertView
						.findViewById(R.id.post_time);// 发帖时间
				holder.item_feedback = (HelveticaTextView) convertView
						.findViewById(R.id.item_feedback);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.readNum = (TextView) convertView
						.findViewById(R.id.btn_read_text);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.content);
				holder.btn_love_icon = (ImageView) convertView
						.findViewById(R.id.btn_love_icon);
				holder.layout_images = (LinearLayout) convertView
						.findViewById(R.id.layout_images);
				holder.ll_feedback = (LinearLayout) convertView
						.findViewById(R.id.ll_feedback);
				holder.btn_share = (LinearLayout) convertView
						.findViewById(R.id.btn_share);
				holder.btn_comment = (LinearLayout) convertView
						.findViewById(R.id.btn_comment);
				holder.btn_love = (LinearLayout) convertView
						.findViewById(R.id.btn_love);
				holder.btn_love_text = (TextView) convertView
						.findViewById(R.id.btn_love_text);
				holder.btn_comments_text = (TextView) convertView
						.findViewById(R.id.btn_share_text);
				holder.rl_header = (RelativeLayout) convertView
						.findViewById(R.id.rl_header);
				holder.play_video = (TextView) convertView
						.findViewById(R.id.play_video);
				// Hidden when the row is created; the binding step below shows it again only for
				// posts that have a video.
				holder.play_video.setVisibility(View.GONE);// 先隐藏
				convertView.setTag(holder);
				break;
			case ITEM_TYPE_DING:
				holder1 = new ViewHolder1();
				convertView = layoutInflater.inflate(
						R.layout.header_view_community, null);
				holder1.titleView = (TextView) convertView
						.findViewById(R.id.ding_title);
				holder1.vDivier = convertView.findViewById(R.id.v_divier);
				holder1.rl_ding = (RelativeLayout) convertView
						.findViewById(R.id.rl_ding);
				convertView.setTag(holder1);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case ITEM_TYPE_NORMAL:
				holder = (ViewHolder) convertView.getTag();
				break;
			case ITEM_TYPE_DING:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (type) {
		case ITEM_TYPE_NORMAL:
			// A non-empty avatar URL is loaded at 30 by 30; an empty one falls back to the bundled
			// default avatar, which also clears any image left from a recycled row.
			if (Util.checkEmpty(postBean.getPosterPicture()))
				holder.poster_icon.setImageUrl(postBean.getPosterPicture(), 30,
						30, 0);
			else
				holder.poster_icon.setImageResource(R.drawable.head_default_big);
			holder.poster_name.setText(postBean.getPosterName());
			// createTime is treated as epoch milliseconds and shown as month-day and hour:minute,
			// for example "03-15  14:05".
			String date = Util.dateToString(
					new Date(data.get(position).getCreateTime()),
					"MM-dd  HH:mm");
			holder.post_time.setText(date);
			// The title line is filled only when shareTitle is non-empty; otherwise it is set to
			// "" so a recycled row does not keep the previous post's text.
			if (Util.checkEmpty(data.get(position).getShareTitle())) {
				setNormalTitle(holder);
			} else {
				holder.titleView.setText("");
			}

			// A read count of zero or less shows the "阅读" label instead of a number.
			if (data.get(position).getRedNumber() <= 0) {
				holder.readNum.setText("阅读");
			} else {
				holder.readNum.setText(data.get(position).getRedNumber() + "");
			}
			// With no praises the label names the action: "点赞" for isSystem "1" and "收藏"
			// otherwise; a positive count is shown as a number instead.
			if (data.get(position).getNewPraiseCount() <= 0) {
				holder.btn_love_text
						.setText(data.get(position).getIsSystem().equals("1") ? "点赞"
								: "收藏");
			} else {
				holder.btn_love_text
						.setText(data.get(position).getNewPraiseCount() + "");
			}

			// A comment count of exactly 0 shows the "评论" label; any other value, including a
			// negative one, is shown as a number.
			if (data.get(position).getCommentsCount() == 0)
				holder.btn_comments_text.setText("评论");
			else
				holder.btn_comments_text.setText(postBean.getCommentsCount()
						+ "");
			// The report button is hidden when isDel is "0", the same condition that sends a
			// header tap to FamilyModify.
			if (data.get(position).getIsDel().equals("0")) {
				holder.ll_feedback.setVisibility(View.GONE);
			} else {
				holder.ll_feedback.setVisibility(View.VISIBLE);

			}
			// When the post has pictures the thumbnail strip is rebuilt; otherwise it is hidden,
			// because it may still hold another post's images.
			if (Util.checkEmpty(data.get(position).getPictures())) {
				holder.layout_images.setVisibility(View.VISIBLE);
				addImageViewLayout(holder, position);
			} else {
				holder.layout_images.setVisibility(View.GONE);
			}

			// The love icon shows collect state when isSystem contains "2" or "3" and praise state
			// otherwise. Note that the click handler branches on isSystem equals "1", which is a
			// different test.
			if (data.get(position).getIsSystem().contains("2")
					|| data.get(position).getIsSystem().contains("3")) {

				if (data.get(position).getColletFlag() == 0) {
					holder.btn_love_icon
							.setBackgroundResource(R.drawable.top_btn_store);
				} else {
					holder.btn_love_icon
							.setBackgroundResource(R.drawable.ic_faved);
				}
			} else {
				if (data.get(position).getHugFlag() == 0) {
					holder.btn_love_icon
							.setBackgroundResource(R.drawable.dianzan);
				} else {
					holder.btn_love_icon
							.setBackgroundResource(R.drawable.dianzan_s);
				}
			}

			// Both states set the click handler, so a recycled row never keeps a handler that
			// plays the previous post's video.
			if (!data.get(position).getIsSystem().equals("1")
					&& Util.checkEmpty(data.get(position).getVideoUrl())) {
				holder.play_video.setVisibility(View.VISIBLE);
				holder.play_video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnVideoPlayListener.play(data.get(position));
					}
				});
			} else {
				holder.play_video.setVisibility(View.GONE);
				holder.play_video.setOnClickListener(null);
			}

			// New listeners are made on each bind so that each one captures the position being
			// bound now, not the one the recycled view held before.
			holder.btn_share.setOnClickListener(new MyOnclickListener(holder,
					position));
			holder.btn_comment.setOnClickListener(new MyOnclickListener(holder,
					position));
			holder.btn_love.setOnClickListener(new MyOnclickListener(holder,
					position));
			holder.ll_feedback.setOnClickListener(new MyOnclickListener(holder,
					position));
			holder.rl_header.setOnClickListener(new MyOnclickListener(holder,
					position));
			break;
		case ITEM_TYPE_DING:

			// Builds the pinned title from postBean, which was set to this row's post at the start
			// of getView.
			setTitle(holder1);
			// The first row gets a 7dp top margin. The params object is changed in place, and this
			// branch never resets the margin.
			if (position == 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.rl_ding
						.getLayoutParams();
				layoutParams.setMargins(0, Util.dip2px(activity, 7), 0, 0);
			}
			// The divider is hidden only for the row at position 2 and shown for every other
			// pinned row.
			if (position == 2) {
				holder1.vDivier.setVisibility(View.GONE);
			} else {
				holder1.vDivier.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fills the thumbnail strip with at most three item_image views, each with its own click
	 * handler that knows its picture index.
	 */
	private void addImageViewLayout(final ViewHolder holder, final int position) {
		// Clears the thumbnails of a recycled row before adding new ones; without this, images
		// would pile up on each bind.
		holder.layout_images.removeAllViews();
		final List<String> imageUrls = data.get(position).getPictures();
		int length = imageUrls.size();
		// Caps the count at three: a post with 5 pictures shows indexes 0 to 2, and a post with 2
		// pictures shows both.
		if (imageUrls.size() >= 3)
			length = 3;
		for (int i = 0; i < length; i++) {

			View childImageView = layoutInflater.inflate(R.layout.item_image,
					null);
			HealthSmartGifImageView imageView = (HealthSmartGifImageView) childImageView
					.findViewById(R.id.post_image1);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			// Posts whose isSystem contains "2" or "3" get full-screen-width images 180dp tall;
			// all others get square tiles sized to fit three across.
			if (data.get(position).getIsSystem().contains("2")
					|| data.get(position).getIsSystem().contains("3")) {

				params.width = Util.getScreenWidth(activity);
				params.height = Util.dip2px(activity, 180);
			} else {
				// Tile side is (screen width − text_h30 − text_h8) / 3, cast to int. For example,
				// with a 1080 px screen and dimensions of 60 and 16 px, each tile is 334 px
				// square.
				params.height = (int) ((Util.getScreenWidth(activity)
						- (activity.getResources().getDimension(R.dimen.text_h30)) - activity
						.getResources().getDimension(R.dimen.text_h8)) / 3.0);
				params.width = params.height;
			}

			imageView.setImageUrl(imageUrls.get(i), params.width,
					params.height, 0);
			imageView.setLayoutParams(params);
			// Each thumbnail gets its own listener whose index is the loop counter, so bigImage
			// opens the browser at the tapped picture.
			MyOnclickListener cListener = new MyOnclickListener(holder,
					position);
			cListener.setIndex(i);
			imageView.setOnClickListener(cListener);
			holder.layout_images.addView(childImageView);
		}

	}

	/**
	 * 查看详情
	 * 
	 * @param position
	 */

	public void detailComments(final int position) {
		// Picks the detail screen from isSystem. An empty value or "1" (after removing ".0") opens
		// CommunityContent with newsid and fromplace 1; any other value opens TopicInfoActivity
		// with postId, isSystem, content, trans 0 and, when there is one, the first picture.
		Intent in = new Intent(activity, CommunityContent.class);
		// Checking for empty first ensures the replace and equals calls below run only on a
		// non-empty isSystem.
		if (!Util.checkEmpty(data.get(position).getIsSystem())) {

			in = new Intent(activity, CommunityContent.class);
			in.putExtra("newsid", data.get(position).getPostId() + "".replace(".0", ""));
			in.putExtra("fromplace", 1);
			in.putExtra("title", bean.getGroupName());
			in.putExtra("position", position);

		} else {
			if (data.get(position).getIsSystem().replace(".0", "").equals("1")) {
				in = new Intent(activity, CommunityContent.class);
				in.putExtra("newsid", data.get(position).getPostId() + "");
				in.putExtra("fromplace", 1);
				in.putExtra("title", bean.getGroupName());
				in.putExtra("position", position);

			} else {
				in = new Intent(activity, TopicInfoActivity.class);
				in.putExtra("postId", data.get(position).getPostId() + ""
						.replace(".0", ""));
				in.putExtra("isSystem", data.get(position).getIsSystem());
				in.putExtra("title", bean.getGroupName());
				in.putExtra("content", data.get(position).getPostName());
				in.putExtra("position", position);
				in.putExtra("trans", 0);
				// imageUrl is added only when the list is non-null and has at least one entry, so
				// a post with no pictures opens without it.
				if (data.get(position).getPictures() != null
						&& data.get(position).getPictures().size() >= 1) {
					in.putExtra("imageUrl", data.get(position).getPictures().get(0));
				}
			}
		}

		activity.startActivity(in);
		BaseActivity.onStartAnim(activity);
	}

	/**
	 * 收藏
	 * 
	 * @param position
	 */
	private void storeInfo(final GroupPostListNewResDto bean,
			final int position) {
		// Shows the loading dialog; both the success and the failure callbacks dismiss it.
		activity.initDailog();
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/user/collect/add",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							activity.dismissDialog();
							// The reply body is URL-decoded as UTF-8 before Gson parses it; a
							// decode or parse failure, or a missing head, falls into the catch and
							// shows the network-failure toast.
							String s = URLDecoder.decode(response, "UTF-8");
							System.out.println("收藏返回结果-->" + s);
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
							// Only state "0000" counts as success; any other state shows the
							// server's msg and leaves the item unchanged.
							if (rm.getHead().getState().equals("0000")) {
								activity.showToast("收藏成功!");
								// On success the item is marked collected and its count goes up by
								// one, then the list is redrawn so the icon and number update.
								data.get(position).setColletFlag(1);
								data.get(position).setNewPraiseCount(
										data.get(position)
												.getNewPraiseCount() + 1);
								notifyDataSetChanged();
							} else {
								activity.showToast(rm.getHead().getMsg());
							}
						} catch (Exception e) {
							activity.showToast("收藏失败,请检查网络连接!");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						activity.dismissDialog();
						activity.showToast("收藏失败,请检查网络连接!");
					}
				}) {

			// Body fields in insertion order: key is the post id, type is the fixed value "1000".
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(
						2);

				// 跟据ｉｄ来
				params.put("key", "" + bean.getPostId());
				// 帖子传1000
				params.put("type", "1000");
				return StringZipRequest.createParam(params);
			}
		};
		// The request runs asynchronously; the item is changed only later, in the response
		// callback.
		mQueue.add(postRequest);

	}

	/**
	 * 取消收藏
	 * 
	 * @param bean
	 * @param position
	 */
	private void quxiaoshoucang(final GroupPostListNewResDto bean,
			final int position) {
		// Mirrors storeInfo against the delete endpoint; on state "0000" it sets colletFlag to 0
		// and lowers the count by one, with no check against going below zero.
		activity.initDailog();
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/user/collect/del",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							activity.dismissDialog();
							String s = URLDecoder.decode(response, "UTF-8");
							System.out.println("取消收藏返回结果-->" + s);
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
							if (rm.getHead().getState().equals("0000")) {
								activity.showToast("取消收藏!");
								data.get(position).setColletFlag(0);
								data.get(position).setNewPraiseCount(
										data.get(position)
												.getNewPraiseCount() - 1);
								notifyDataSetChanged();
							} else {
								activity.showToast(rm.getHead().getMsg());
							}
						} catch (Exception e) {
							activity.showToast("取消收藏失败,请检查网络连接!");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						activity.dismissDialog();
						activity.showToast("取消收藏失败,请检查网络连接!");
					}
				}) {

			@Override
			protected String getParamsNew() {
				// Only the post id is sent, under the field name id.
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);

				// 跟据ｉｄ来
				params.put("id", "" + bean.getPostId());
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);

	}

	/**
	 * 大图显示
	 */
	public void bigImage(int index, int position) {
		// Copies all of the post's pictures, not just the three shown, so the browser can page
		// through every image starting at index.
		ArrayList<String> photos = new ArrayList<String>();
		for (String s : data.get(position).getPictures()) {
			photos.add(s);
		}
		Intent intent = new Intent();
		intent.setClass(activity, ImageBrowserActivity.class);
		intent.putStringArrayListExtra("photos", photos);
		intent.putExtra("position", index);
		activity.startActivity(intent);
		BaseActivity.onStartAnim(activity);
	}

	/**
	 * 分享
	 * 
	 * @param postBean
	 */
	public void share(GroupPostListNewResDto postBean) {

		// Builds a ShareBean from the post and group and passes it to ShareUtil.showShare. Empty
		// text and an empty group name fall back to fixed strings.
		ShareUtil share = new ShareUtil();
		ShareBean shareBean = new ShareBean();
		String content = postBean.getShareTitle();
		if (Util.checkEmpty(content))
			shareBean.setContent(content);
		else
			shareBean.setContent("嫌弃主食,您晓得后果吗?");

		if (Util.checkEmpty(bean.getGroupName()))
			shareBean.setTitle("【健友课堂】" + bean.getGroupName());
		else
			shareBean.setTitle("【健友课堂】" + "帖子分享");

		// isSystem 不为 1 时才设置分享图片
		if (!postBean.getIsSystem().equals("1")) {
			// Sets the first picture as the share image when isSystem is not "1"; this line throws
			// if getPictures() is null.
			if (postBean.getPictures().size() >= 1) {
				shareBean.setImageUrl(postBean.getPictures().get(0));
			}
		}

		shareBean.setNewsId(postBean.getPostId() + "");
		shareBean.setType("community");

		// The same first-picture assignment again, this time guarded by a non-empty check on the
		// list.
		if (!postBean.getIsSystem().equals("1") && Util.checkEmpty(postBean.getPictures())) {
			if (postBean.getPictures().size() >= 1) {
				String imageUrl = postBean.getPictures().get(0);
				shareBean.setImageUrl(imageUrl);

			}
		}

		// The share link is a fixed page address with the post id appended as the postId query
		// value.
		shareBean
				.setWebUrl("http://share.example/static/share_page/article.html?postId="
						+ postBean.getPostId());
		shareBean.setSlient(true);
		share.showShare(activity, shareBean, null);
	}

	/**
	 * 点赞
	 * 
	 * @param position
	 */
	public void dianZhan(final int position, final String belongId,
			final String praiseType, final String belongType) {
		// Sends a praise request. The three strings go into the body as given; the click handler
		// passes the post id, praiseType "0" and belongType "1".
		try {
			activity.initDailog();
			String url = Constant.URL_MAIN + "/api/group/addPostPraise";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							activity.dismissDialog();
							// The dialog is dismissed before parsing, so it also closes when
							// dianzanOp fails to parse the reply.
							dianzanOp(response, position, praiseType);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							activity.dismissDialog();
							activity.showToast("加载失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					params.put("belongId", belongId);
					params.put("praiseType", praiseType + "");
					params.put("belongType", belongType + "");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			// Catches failures while building or queueing the request, which the Volley callbacks
			// would not see, and shows a retry toast.
			activity.dismissDialog();
			e.printStackTrace();
			activity.showToast("加载失败，请检查网络后重试!");
		}

	}

	/**
	 * Handles a praise reply. On state "0000" it sets TopicInfoActivity.zanPo to 1 if praiseType
	 * contains "0" and to 0 otherwise, then updates and redraws the row.
	 */
	protected void dianzanOp(String response, final int position,
			String praiseType) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				if (praiseType.contains("0")) {
					activity.showToast("点赞成功");
					TopicInfoActivity.zanPo = 1;
				} else {
					activity.showToast("取消点赞成功");
					TopicInfoActivity.zanPo = 0;
				}
				// Both branches above add one to the count and set hugFlag to 1. The item also
				// records its own position through setPosition.
				data.get(position)
						.setNewPraiseCount(
								data.get(position).getNewPraiseCount() + 1);// 这个指代点赞数量
				data.get(position).setHugFlag(1);// 这个帖子赞了的标志
				data.get(position).setPosition(position);// 记录位置
				notifyDataSetChanged();
			} else {
				// A failed state shows the server's message unless it contains "错误"; such messages
				// are dropped with no toast.
				String str = rm.getHead().getMsg();
				if (!str.contains("错误"))
					activity.showToast(str);
			}

		} catch (Exception e) {
			activity.showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * 举报
	 */

	protected void showPoliceDialog() {
		// Each option closes the dialog and calls policeIt with a fixed type string from "1" to
		// "5"; cancel only closes it.
		final PoliceDialog dialog = new PoliceDialog(activity);
		TextView poliAd = (TextView) dialog.findViewById(R.id.police_ad);
		TextView poliSex = (TextView) dialog.findViewById(R.id.police_sex);
		TextView poliBody = (TextView) dialog.findViewById(R.id.police_body);
		TextView poliUse = (TextView) dialog.findViewById(R.id.police_use);
		TextView poliCountry = (TextView) dialog
				.findViewById(R.id.police_country);
		TextView poliCancel = (TextView) dialog.findViewById(R.id.police_cancel);
		poliCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		poliAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				policeIt("1");
			}
		});
		poliSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				policeIt("2");
			}
		});
		poliBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				policeIt("3");
			}
		});
		poliUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				policeIt("4");
			}
		});
		poliCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				policeIt("5");
			}
		});
		dialog.show();
	}

	/**
	 * Reports the post held in postBean with the given type; the body is built when Volley sends
	 * the request, so it uses whatever postBean holds at that time.
	 */
	public void policeIt(final String type) {
		try {
			activity.initDailog();
			String url = Constant.URL_MAIN + "/api/group/reportPost";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.dismissDialog();
					policeItOp(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					activity.dismissDialog();
					activity.showToast("举报失败，请检查网络后重试!+"+error.getMessage());
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					// Read from the shared field, not passed in, so the report goes to whichever
					// post postBean references when the request body is built.
					params.put("postId", postBean.getPostId() + "");
					params.put("type", type);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			activity.dismissDialog();
			e.printStackTrace();
			activity.showToast("加载失败，请检查网络后重试!");
		}

	}

	/**
	 * Any state other than "0000", and any decode or parse error, shows the same failure toast.
	 */
	protected void policeItOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				activity.showToast("举报成功");
			} else {
				activity.showToast("举报失败,请检查网络连接!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("举报失败,请检查网络连接!");
		}
	}

	/**
	 * Puts one space per comma-separated label in front of the title, then replaces each space
	 * with a badge image. Label "1,2" gives "  title", with the ding badge at index 0 and the hot
	 * badge at index 1.
	 */
	public void setTitle(ViewHolderParent holder) {
		String label = postBean.getLabel();
		if (Util.checkEmpty(label)) {
			// An entry other than "1" to "4" keeps its space with no badge, so unknown labels show
			// as a blank gap.
			String[] flags = label.split(",");
			StringBuilder strbl = new StringBuilder();
			for (int j = 0; j < flags.length; j++) {
				strbl.append(" ");
			}
			// The empty string adds nothing; the leading spaces are what the badge spans cover, so
			// their number must equal flags.length.
			SpannableString spanString = new SpannableString(strbl.toString()
					+ "" + postBean.getShareTitle());
			// Each span covers [i, i+1), which is space i in front of the title, so labels keep
			// their order as badges.
			for (int i = 0; i < flags.length; i++) {
				String flag = flags[i];
				if (flag.equals("1")) {
					spanString.setSpan(getStickerSpan(R.drawable.community_ding)
							, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("2")) {
					spanString.setSpan(getStickerSpan(R.drawable.community_hot)
							, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("3")) {
					spanString.setSpan(getStickerSpan(R.drawable.community_img)
							, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("4")) {
					spanString.setSpan(getStickerSpan(R.drawable.community_jing)
							, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// An empty label skips the badges and shows the bare title.
			holder.titleView.setText(spanString);
		} else {
			holder.titleView.setText(postBean.getShareTitle());
		}
	}

	/**
	 * When canDonate is "1", a single leading space is replaced by the bonor badge in front of the
	 * title; otherwise the plain title is shown.
	 */
	public void setNormalTitle(ViewHolder holder) {
		if (Util.checkEmpty(postBean.getCanDonate())
				&& postBean.getCanDonate().equals("1")) {

			SpannableString spanString = new SpannableString(" " + ""
					+ postBean.getShareTitle());
			spanString.setSpan(
					getStickerSpan(R.drawable.community_bonor),
					0,
					1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.titleView.setText(spanString);

		} else {
			holder.titleView.setText(postBean.getShareTitle());
		}

	}

	/**
	 * Loads a drawable and gives it bounds at its intrinsic size, because a drawable span with
	 * zero bounds would draw nothing; it is aligned to the text baseline.
	 */
	public StickerSpan getStickerSpan(int drawableId) {
		Drawable drawable = activity.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
	}

}
