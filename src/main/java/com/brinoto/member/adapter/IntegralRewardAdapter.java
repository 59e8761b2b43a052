/*
 * Binds reward tasks to rows showing a checkbox image, the task name and the score, and hides the
 * divider under the last row. The checkbox shows the checked drawable when a task's completion and
 * unfinished counts are equal, and both counts are logged on each bind. Rows are reused through a
 * ViewHolder, and a null list yields no rows.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.IntegralRewardInfoBean;

import java.util.List;

/**
 * 积分奖励adapter
 */
public class IntegralRewardAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Held by reference; getItem and getView read it directly and rely on it being non-null
	 * whenever the count is positive.
	 */
	private List<IntegralRewardInfoBean> beanList;
	 
	public IntegralRewardAdapter(Context cx,List<IntegralRewardInfoBean> beanList) {
		mInflater=LayoutInflater.from(cx);
		this.beanList=beanList;
	}

	@Override
	public int getCount() {
		return beanList!=null?beanList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.activity_integral_reward_item2, null);
			holder=new ViewHolder();
			holder.checkImage=(ImageView) convertView.findViewById(R.id.icon_activity_state);
			holder.taskText2=(TextView) convertView.findViewById(R.id.task_text2);
			holder.div=convertView.findViewById(R.id.bottom_index);
			holder.rewardText1=(TextView) convertView.findViewById(R.id.reward_num_text);
			holder.rewardText2=(TextView) convertView.findViewById(R.id.reward_text2);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		IntegralRewardInfoBean bean=beanList.get(position);
		Log.i("getTag", "getCompletion======"+bean.getCompletion());
		Log.i("getTag", "getUnfinished======"+bean.getUnfinished());
		// Equal counts, for example 3 and 3, show the checked box; 2 and 3 show the unchecked one.
		holder.checkImage.setImageResource(bean.getCompletion()==bean.getUnfinished()?R.drawable.checkboxy:R.drawable.checkboxn);
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		holder.taskText2.setText(""+bean.getTaskName());
		holder.rewardText1.setText(""+bean.getScores());
		// Both branches set the visibility, because a recycled row that was last in the list would
		// otherwise keep its divider hidden.
		if (position == (beanList.size() - 1)) {
			holder.div.setVisibility(View.GONE);
		} else {
			holder.div.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView checkImage;
		TextView taskText2,finishtext1,finishtext3,rewardText1,rewardText2;
		View div;
	}

	
}
