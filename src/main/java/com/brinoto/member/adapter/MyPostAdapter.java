/*
 * Backs a list of posts: getView inflates or recycles a row, keeps its child views in a
 * ViewHolder, and binds one MyPostBean through setData. The title gets inline icons in front of
 * it, chosen from the bean's comma-separated label, and the row also shows the poster name, a sex
 * icon, the formatted create time, comment and praise counts, and an is-read marker. The map given
 * to the three-argument constructor holds post ids; a matching bean has its isRead set to 0 before
 * the marker is shown or hidden. The create*Image helpers build single-icon spannables from the
 * same drawables.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MyPostBean;
import com.brinoto.member.bean.PostBean;
import com.brinoto.member.util.StickerSpan;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyPostAdapter extends BaseAdapter {
	/**
	 * Public, so callers may swap the list directly; getCount treats null as zero rows, but
	 * setData indexes it without a null check.
	 */
	public List<MyPostBean> data;
	private Context context;
	private LayoutInflater layoutInflater;
	private int state = 0;

	public MyPostAdapter(Context context, List<MyPostBean> data) {
		this.data = data;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keyed by post id. It stays null when the two-argument constructor is used, and setData then
	 * skips the read-map step.
	 */
	private Map<String, MyPostBean> mMapIsRead = null;

	public MyPostAdapter(Context context, List<MyPostBean> data, Map<String, MyPostBean> mapIsRead) {
		this.data = data;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		mMapIsRead = mapIsRead;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	/**
	 * Installs a new empty list rather than clearing the current one. The caller's list is left
	 * untouched, and the view shows no rows until data is set again.
	 */
	public void refleshItem() {
		data = new ArrayList<MyPostBean>();
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_tie, null);
			holder = new ViewHolder();

			holder.hot = (ImageView) convertView.findViewById(R.id.hot);
			holder.ding = (ImageView) convertView.findViewById(R.id.ding);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.tie_time = (TextView) convertView
					.findViewById(R.id.tie_time);
			holder.tie_title = (TextView) convertView
					.findViewById(R.id.tie_title);

			holder.loveNumber = (TextView) convertView
					.findViewById(R.id.loveNumber);
			holder.tie_comment_number = (TextView) convertView
					.findViewById(R.id.tie_comment_number);

			holder.tvIsRead = (TextView) convertView
					.findViewById(R.id.tv_is_read);

			// The holder rides on the row's tag, so a recycled convertView reuses these lookups
			// instead of searching the layout again.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Always binds through the three-argument setData; with a null map this gives the same
		// result as the two-argument version.
		setData(holder, position, mMapIsRead);
		return convertView;
	}

	/**
	 * Same binding as the three-argument overload below, without the read-map step, so isRead is
	 * shown exactly as the bean holds it.
	 */
	public void setData(ViewHolder holder, int position) {
		MyPostBean postBean = data.get(position);
		String label = postBean.getLabel();
		System.out.println("label-->" + label);
		Drawable ding = context.getResources().getDrawable(
				R.drawable.community_ding);
		ding.setBounds(0, 0,
				ding.getIntrinsicWidth(),
				ding.getIntrinsicHeight());

		Drawable hot = context.getResources().getDrawable(
				R.drawable.community_hot);
		hot.setBounds(0, 0, hot.getIntrinsicWidth(), hot.getIntrinsicHeight());

		Drawable tu = context.getResources().getDrawable(
				R.drawable.community_img);
		tu.setBounds(0, 0, tu.getIntrinsicWidth(), tu.getIntrinsicHeight());

		Drawable jing = context.getResources().getDrawable(
				R.drawable.community_jing);
		jing.setBounds(0, 0, jing.getIntrinsicWidth(), jing.getIntrinsicHeight());
		
		StickerSpan span = new StickerSpan(ding, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanHot = new StickerSpan(hot, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanImg = new StickerSpan(tu, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanJing = new StickerSpan(jing, DynamicDrawableSpan.ALIGN_BASELINE);
		if(Util.checkEmpty(label)) {
			String[] flags = label.split(",");
			StringBuilder strbl = new StringBuilder();
			for (int j = 0; j < flags.length; j++) {
				strbl.append("d");
			}
			SpannableString spanString = new SpannableString(strbl.toString()+postBean.getPostName());
			for (int i = 0; i < flags.length; i++) {
				String flag = flags[i];
				if(flag.equals("1")) {
					spanString.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("2")) {
					spanString.setSpan(spanHot, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("3")) {
					spanString.setSpan(spanImg, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("4")) {
					spanString.setSpan(spanJing, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			holder.tie_title.setText(spanString);
		} else {
			holder.tie_title.setText(postBean.getPostName());
		}
		holder.username.setText(postBean.getPosterName());
		if(postBean.getSex().equals("1")) {
			holder.sex.setImageResource(R.drawable.community_male);
		} else {
			holder.sex.setImageResource(R.drawable.community_female);
		}
		String date = Util.dateToString(new Date(data.get(position).getCreateTime()), "MM-dd HH:mm");
		holder.tie_time.setText(date);
		holder.tie_comment_number.setText(postBean.getCommentsCount()+"");
		if(Util.checkEmpty(data.get(position).getNewPraiseCount())) {
			holder.loveNumber.setText(data.get(position).getNewPraiseCount().replace(".0", "")+"");
		} 
		else {
			holder.loveNumber.setText("0");
		}
		if(data.get(position).getIsRead() == 0) {
			holder.tvIsRead.setVisibility(View.GONE);
		} else {
			holder.tvIsRead.setVisibility(View.VISIBLE);
		}
	}
	public void setData(ViewHolder holder, int position,Map<String, MyPostBean> mapIsRead) {
		MyPostBean postBean = data.get(position);
		String label = postBean.getLabel();
		System.out.println("label-->" + label);
		Drawable ding = context.getResources().getDrawable(
				R.drawable.community_ding);
		ding.setBounds(0, 0,
				ding.getIntrinsicWidth(),
				ding.getIntrinsicHeight());

		Drawable hot = context.getResources().getDrawable(
				R.drawable.community_hot);
		hot.setBounds(0, 0, hot.getIntrinsicWidth(), hot.getIntrinsicHeight());

		Drawable tu = context.getResources().getDrawable(
				R.drawable.community_img);
		tu.setBounds(0, 0, tu.getIntrinsicWidth(), tu.getIntrinsicHeight());

		Drawable jing = context.getResources().getDrawable(
				R.drawable.community_jing);
		jing.setBounds(0, 0, jing.getIntrinsicWidth(), jing.getIntrinsicHeight());
		
		// A fresh drawable and span are built for each of the four icons on every bind. Bounds are
		// set to the intrinsic size first because an image span takes its size from the drawable's
		// bounds.
		StickerSpan span = new StickerSpan(ding, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanHot = new StickerSpan(hot, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanImg = new StickerSpan(tu, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan spanJing = new StickerSpan(jing, DynamicDrawableSpan.ALIGN_BASELINE);
		if(Util.checkEmpty(label)) {
			// Each label entry reserves one placeholder character at the front of the title. For
			// example, label "2,4" with title "Foo" builds "ddFoo", with the hot icon over index 0
			// and the jing icon over index 1.
			String[] flags = label.split(",");
			StringBuilder strbl = new StringBuilder();
			for (int j = 0; j < flags.length; j++) {
				strbl.append("d");
			}
			SpannableString spanString = new SpannableString(strbl.toString()+postBean.getPostName());
			// Entry i maps to character i, so icons keep the label's order. An entry other than
			// "1" to "4" gets no span, and its placeholder stays as a plain letter.
			for (int i = 0; i < flags.length; i++) {
				String flag = flags[i];
				if(flag.equals("1")) {
					spanString.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("2")) {
					spanString.setSpan(spanHot, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("3")) {
					spanString.setSpan(spanImg, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(flag.equals("4")) {
					spanString.setSpan(spanJing, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			holder.tie_title.setText(spanString);
		} else {
			holder.tie_title.setText(postBean.getPostName());
		}
		holder.username.setText(postBean.getPosterName());
		// Only the exact string "1" picks the male icon; any other value shows the female icon.
		if(postBean.getSex().equals("1")) {
			holder.sex.setImageResource(R.drawable.community_male);
		} else {
			holder.sex.setImageResource(R.drawable.community_female);
		}
		// createTime is taken as epoch milliseconds and shown without the year, for example "03-07
		// 14:05".
		String date = Util.dateToString(new Date(data.get(position).getCreateTime()), "MM-dd HH:mm");
		holder.tie_time.setText(date);
		holder.tie_comment_number.setText(postBean.getCommentsCount()+"");
		if(Util.checkEmpty(data.get(position).getNewPraiseCount())) {
			// Strips a ".0" suffix from a count stored as a decimal string, so "12.0" is shown as
			// "12"; an empty count, as judged by Util.checkEmpty, shows "0".
			holder.loveNumber.setText(data.get(position).getNewPraiseCount().replace(".0", "")+"");
		} 
		else {
			holder.loveNumber.setText("0");
		}
		// posts already opened locally are shown as read
		if(mapIsRead!=null&&mapIsRead.containsKey(postBean.getPostId())){
			// This changes the bean itself rather than only the view, so the row stays marked read
			// on later binds even if the map no longer holds the id.
			postBean.setIsRead(0);
		}
		// isRead 0 hides the marker; any other value shows it.
		if(data.get(position).getIsRead() == 0) {
			holder.tvIsRead.setVisibility(View.GONE);
		} else {
			holder.tvIsRead.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds a row's child views, filled once when the row is inflated.
	 */
	class ViewHolder {
		TextView username, tie_time, tie_title, loveNumber, tie_comment_number,
				tvIsRead;
		ImageView hot,ding,img;
		ImageView sex;
	}

	/**
	 * 前缀图片
	 */
	public SpannableString createHotImage() {
		// The single letter is a placeholder; the span covering index 0 to 1 draws the hot icon in
		// its place, ready to be prepended to a title.
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(R.drawable.community_hot);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	/**
	 * 前缀图片
	 */
	public SpannableString createTuImage() {
		// Same placeholder technique as createHotImage, with the image icon.
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(R.drawable.community_img);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * 前缀图片
	 */
	public SpannableString createDingImage(PostBean postBean) {
		// Same placeholder technique as createHotImage, with the ding icon.
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(R.drawable.community_ding);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}



	/**
	 * 前缀图片
	 */
	public SpannableString createJingImage() {
		// Same placeholder technique as createHotImage, with the jing icon.
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(R.drawable.community_jing);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
}
