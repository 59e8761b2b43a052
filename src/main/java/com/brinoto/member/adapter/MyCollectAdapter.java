/*
 * Shows the user's collected posts. Each row has the poster name, a gender icon, a formatted time,
 * the comment and praise counts, and a title that may begin with small icons. setData does all the
 * binding: each comma-separated label code on the post becomes a placeholder character at the
 * front of the title, covered by the matching icon span. refleshItem swaps in an empty list to
 * clear the view. The four create methods at the end each build a one-character string carrying a
 * single icon span, the same kind of span setData builds inline.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MyCollectBeanNew;
import com.brinoto.member.bean.MyCollectBeanNewFinal;
import com.brinoto.member.util.StickerSpan;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
* 我的收藏Adapter
*/
public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Public and replaced whole by refleshItem. getCount treats null as empty, but setData reads
	 * it without a null check.
	 */
	public List<MyCollectBeanNewFinal> data;
	private Context context;

	private LayoutInflater layoutInflater;
	private int state = 0;

	public MyCollectAdapter(Context context, List<MyCollectBeanNewFinal> data) {
		this.data = data;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public void refleshItem() {
		// A new empty list is assigned rather than the old one being cleared, so the caller's list
		// keeps its contents.
		data = new ArrayList<MyCollectBeanNewFinal>();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below for every position, so the row data lives only in the
		// data list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_all_tie, null);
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All binding happens in setData, which runs for both new and reused rows, so no view
		// keeps a previous post's values.
		setData(holder, position);
		return convertView;
	}

	class ViewHolder {
		ImageView ding, hot, img, sex;
		TextView username, tie_time, tie_title, loveNumber, tie_comment_number;
	}

	public void setData(ViewHolder holder, int position) {
		MyCollectBeanNewFinal finalBean = data.get(position);
		MyCollectBeanNew bean = finalBean.getViewInfo();
		String label = bean.getLabel();
		// All four icons and their spans are built on every bind, whether or not the label uses
		// them.
		Drawable d = context.getResources()
				.getDrawable(R.drawable.community_ding);
		// Bounds at the intrinsic size give the drawable a size to be drawn at inside the span; a
		// drawable without bounds has zero size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Drawable d2 = context.getResources().getDrawable(
				R.drawable.community_hot);
		d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
		Drawable d3 = context.getResources()
				.getDrawable(R.drawable.community_img);
		d3.setBounds(0, 0, d3.getIntrinsicWidth(), d3.getIntrinsicHeight());
		Drawable d4 = context.getResources().getDrawable(
				R.drawable.community_jing);
		d4.setBounds(0, 0, d4.getIntrinsicWidth(), d4.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan span2 = new StickerSpan(d2,
				DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan span3 = new StickerSpan(d3,
				DynamicDrawableSpan.ALIGN_BASELINE);
		StickerSpan span4 = new StickerSpan(d4,
				DynamicDrawableSpan.ALIGN_BASELINE);
		if (Util.checkEmpty(label)) {
			// Example: label "2,3" with post name "Title" builds "ddTitle"; index 0 gets the
			// community_hot span and index 1 the community_img span.
			String[] flags = label.split(",");
			StringBuilder strbl = new StringBuilder();
			// one placeholder character per label, replaced by its icon span
			for (int j = 0; j < flags.length; j++) {
				strbl.append("d");
			}
			SpannableString spanString = new SpannableString(strbl.toString()
					+ bean.getPostName());
			// Index i of the label matches character i of the string, because exactly one
			// placeholder was appended per label entry.
			for (int i = 0; i < flags.length; i++) {
				String flag = flags[i];
				if (flag.equals("1")) {
					// SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge of the placeholder
					// does not take on the icon.
					spanString.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("2")) {
					spanString.setSpan(span2, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("3")) {
					spanString.setSpan(span3, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (flag.equals("4")) {
					spanString.setSpan(span4, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tie_title.setText(spanString);
		} else {
			holder.tie_title.setText(bean.getPostName());
		}

		holder.username.setText(bean.getPosterName());
		// getSex must not be null here; any value other than "1" shows the female icon.
		if (bean.getSex().equals("1")) {
			holder.sex.setImageResource(R.drawable.community_male);
		} else {
			holder.sex.setImageResource(R.drawable.community_female);
		}
		// getCreateTime is passed to java.util.Date, which reads it as epoch milliseconds; the
		// format leaves out the year.
		String date = Util.dateToString(new Date(bean.getCreateTime()),
				"MM-dd HH:mm");
		holder.tie_time.setText(date);

		holder.tie_comment_number.setText("" + bean.getCommentsCount());
		// The praise count arrives as text, and removing ".0" turns a value such as "12.0" into
		// "12".
		if (Util.checkEmpty(bean.getNewPraiseCount())) {
			holder.loveNumber.setText(""
					+ bean.getNewPraiseCount().replace(".0", ""));
		} else {
			holder.loveNumber.setText("0");
		}
	}

	/**
	 * setData does not call this or the other create methods; it builds the same kind of span
	 * inline.
	 */
	public SpannableString createHotImage() {
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources()
				.getDrawable(R.drawable.community_hot);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Same one-character construction, using the community_img drawable.
	 */
	public SpannableString createTuImage() {
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(
				R.drawable.community_img);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Same construction with the community_ding drawable; the bean argument plays no part in the
	 * result.
	 */
	public SpannableString createDingImage(MyCollectBeanNew bean) {
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(
				R.drawable.community_ding);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Same construction with the community_jing drawable, matching label code 4 in setData.
	 */
	public SpannableString createJingImage() {
		SpannableString spanString = new SpannableString("q");
		Drawable d = context.getResources().getDrawable(
				R.drawable.community_jing);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		StickerSpan span = new StickerSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

}
