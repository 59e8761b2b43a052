/*
 * Shows a titled, horizontally scrolling row of DocSpecialDto cards, each with a name, an info
 * line and a rounded image. The caller fills it through refleshAdapter, which sets the two header
 * texts and swaps in the list that the inner adapter reads on every call. getHomeBean reads one
 * entry back from that same list.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.DocSpecialDto;
import com.brinoto.member.widget.image.HealthSmartRoundImageView;

import java.util.List;

public class HomeGridView extends FrameLayout{

	private TextView tvTitle,tvLogo;
	private Context mContext;
	private HorizontalListView mGridView;
	private List<DocSpecialDto> mList;
	private HistoryAdapter adapter;
	
	private int nowPosition;
	
	/**
	 * Returns false both before an adapter exists and while the list is null or empty, because
	 * getCount then reports 0.
	 */
	public boolean hasData(){
		if(adapter==null || adapter.getCount()<1)
			return false;
		return true;
	}
	
	/**
	 * The first argument goes to tvLogo and the second to tvTitle. A null or empty list is
	 * ignored, so the previous items stay on screen. Otherwise the field is replaced and the
	 * existing adapter, which reads mList directly, is told to redraw.
	 */
	public void refleshAdapter(String title,String info,List<DocSpecialDto> mList){
		tvTitle.setText(info);
		tvLogo.setText(title);
		if(mList!=null && mList.size()>=1){
		this.mList = mList;
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				adapter = new HistoryAdapter();
				mGridView.setAdapter(adapter);
			}
		}
		
	}
	
	/**
	 * Unlike the two-argument constructor this one skips initView, so initView must run before
	 * refleshAdapter touches the header views.
	 */
	public HomeGridView(Context context){
		super(context);
		mContext = context;
	}
	
	public HomeGridView(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		initView();
	}
	
	public void initView(){
		// The layout is inflated without a parent and attached afterwards with addView.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_grid,null);
		mGridView = (HorizontalListView) view.findViewById(R.id.hor_listview);
		tvTitle = (TextView) view.findViewById(R.id.item_text_title);
		tvLogo = (TextView) view.findViewById(R.id.item_text_logo);
		
			adapter = new HistoryAdapter();
			mGridView.setAdapter(adapter);
			addView(view);
	}
	
	/**
	 * Reads the entry at nowPosition. If that lookup throws, for a null list or an out-of-range
	 * index, it falls back to the first entry, or to null when the list is null or empty.
	 */
	public DocSpecialDto getHomeBean(){
		DocSpecialDto mDoc = null;
		try {
			mDoc = mList.get(nowPosition);
		} catch (Exception e) {
			if(mList!=null && mList.size()>=1){
				mDoc = mList.get(0);
			}
		}
		return mDoc;
	}
	
	public int getMyColor(int type){
		return this.getContext().getResources().getColor(type);
	}
	
	class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList==null?0:mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the DTO, so callers that need the item must
			// index mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled through a holder stored as the tag, so the findViewById lookups
			// run only when a new row is inflated.
			ViewHolder1 holder = null;
			if (convertView == null){
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.layout_home_item19, null);
				holder = new ViewHolder1();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.apply_nickname);
				holder.tvWork = (TextView) convertView.findViewById(R.id.apply_work);
				holder.micon = (HealthSmartRoundImageView) convertView.findViewById(R.id.friends_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder1)convertView.getTag();
			}
			holder.tvTitle.setText(mList.get(position).getName());
			holder.tvWork.setText(mList.get(position).getInfo());
			holder.micon.setImageUrl(mList.get(position).getImg_url());
			// The 5 corner radius is set again on every bind because recycled rows reach this
			// point too.
			holder.micon.setCornerRadius(5);
			return convertView;
		}
		
		public class ViewHolder1{
			private TextView tvTitle,tvWork;
			private HealthSmartRoundImageView micon;
		}
	}
}
