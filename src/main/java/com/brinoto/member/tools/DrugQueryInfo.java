/*
 * Shows one drug's details as a list of labelled sections, looked up by the "name" extra passed in
 * the Intent. init reads the record from HealthOperateDao and adds a section for each field that
 * passes Util.checkEmpty, removing "<br>" and "</br>" tags from the text. DrupQueryAdapter reads
 * the mList field directly and draws each section. When no record is found, the list is hidden and
 * the empty view is shown.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DrupLibBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class DrugQueryInfo extends BaseActivity{

	private ListView listView;
	/**
	 * Stays null until a record is found; getCount returns 0 while it is null.
	 */
	private List<DrupLibBean> mList=null;
	private RelativeLayout emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		init();
	}

	private void init() {
		listView=(ListView)findViewById(R.id.msgList);
		// Set while mList is still null, so the list starts empty until the rows are built below.
		listView.setAdapter(new DrupQueryAdapter(this));
		emptyView=(RelativeLayout)findViewById(R.id.list_empty);
		String name=getIntent().getStringExtra("name");
		initTitleBar(name, "32");
		dao=new HealthOperateDao(this);
		DrupLibBean bean=dao.getDrupQueryLibInfo(name);
		if(bean!=null){
			mList=new ArrayList<DrupLibBean>();
			if(Util.checkEmpty(bean.getGeneralName()))
			mList.add(new DrupLibBean("药品名称", "药品名称："+bean.getName()+"\n通用名称："+bean.getGeneralName(), R.drawable.drup_name_img));
			if(Util.checkEmpty(bean.getYaofangleixing()))
			mList.add(new DrupLibBean("药品类型", bean.getYaofangleixing().replace("<br>", "").replace("</br>",""), R.drawable.drup_leixing_img));
			if(Util.checkEmpty(bean.getShiyingsheng()))
			mList.add(new DrupLibBean("适应症", bean.getShiyingsheng().replace("<br>", "").replace("</br>",""), R.drawable.drup_jinji_img));
			if(Util.checkEmpty(bean.getBuliang()))
			mList.add(new DrupLibBean("不良反应", bean.getBuliang().replace("<br>", "").replace("</br>",""), R.drawable.drup_buliang_img));
			if(Util.checkEmpty(bean.getJinji()))
			mList.add(new DrupLibBean("禁忌", bean.getJinji().replace("<br>", "").replace("</br>",""), R.drawable.drup_jinji_img));
			if(Util.checkEmpty(bean.getZhuyi()))
			mList.add(new DrupLibBean("注意事项", bean.getZhuyi().replace("<br>", "").replace("</br>",""), R.drawable.drup_zhuyi_img));
			if(Util.checkEmpty(bean.getYaowuxianghuzuoyong()))
			mList.add(new DrupLibBean("药物相互作用", bean.getYaowuxianghuzuoyong().replace("<br>", "").replace("</br>",""), R.drawable.drup_yaowuxianghu_img));
			if(Util.checkEmpty(bean.getYongfa()))
			mList.add(new DrupLibBean("用法用量", bean.getYongfa().replace("<br>", "").replace("</br>",""), R.drawable.drup_yongfayongliang_img));
			if(Util.checkEmpty(bean.getGuige()))
			mList.add(new DrupLibBean("规格", bean.getGuige().replace("<br>", "").replace("</br>",""), R.drawable.drup_guige_img));
		
			// A new adapter is set after mList is filled, so the list shows the newly built
			// sections.
			listView.setAdapter(new DrupQueryAdapter(this));
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Uses each DrupLibBean as one row: getId gives the row's heading, getName its body text and
	  * getImg its icon resource.
	  */
	 class DrupQueryAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;

		public DrupQueryAdapter(Context context){
			layoutInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; a recycled view reuses
			// the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.tool_sport_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getName());
			holder.imageView.setImageResource(mList.get(position).getImg());
			return convertView;
		} 
	}
	
	/**
	 * Keeps the three views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView content;
		ImageView imageView;
	}
}
