/*
 * Shows one disease or symptom record in four text tabs, chosen by how the activity was launched.
 * A serializable "bean" extra supplies the id for getSymptomDiseaseByid, giving disease-style
 * tabs. Otherwise the "id" extra is used with getSymptomsinfoById, giving symptom-style tabs with
 * an examination page. Both loaders fill infoBean, call showViews, and close the DAO. Any
 * exception is swallowed, leaving the tab host empty.
 */
package com.brinoto.member.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DiseaseInfoBean;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.tabview.HealthDiseaseView;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.RadioButtonHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 自查疾病详情
 */
@SuppressLint("HandlerLeak")
public class HealthSelfKnowDisease extends BaseActivity {

	private RadioButtonHost tabHost;

	private RelatedBean bean = null;
	/**
	 * 数据库操作对象
	 */
	private HealthOperateDao dao = null;
	private String id;
	/**
	 * 数据传值
	 */
	private DiseaseInfoBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_radio);
		initTitleBar("疾病详情","返回");
		tabHost = (RadioButtonHost) findViewById(R.id.tab_host);
		bean = (RelatedBean) getIntent().getSerializableExtra("bean");
		dao = new HealthOperateDao(this);
		// The presence of the bean extra decides which query runs and which tab layout showViews
		// builds.
		if (bean != null) {
			id = bean.getId();
			loadLeaveMsgInfo();
		} else {
			id = getIntent().getStringExtra("id");
			 getSymptomsinfoById();
		}
		
	}
	
	/**
	 * Builds the four tab pages from fields of infoBean; type 0 uses disease fields, type 1 uses
	 * symptom fields, and any other type gives an empty tab list. infoBean must already be set,
	 * because getTabViews reads it.
	 */
	public void showViews(final int type){
			tabHost.setDeleget(new RadioButtonHost.TabButtonHostDeleget() {
				@Override
				public List<RadioButtonHost.TabObjRadio> getTabViews() {
					List<RadioButtonHost.TabObjRadio> tabs = new ArrayList<RadioButtonHost.TabObjRadio>();
					if(type==0){
						RadioButtonHost.TabObjRadio obj = new RadioButtonHost.TabObjRadio();
						obj.setTabTitle(HealthSelfKnowDisease.this, "简介",
								R.drawable.tab_left_nor, R.drawable.tab_left_pre);
						obj.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getDiseaseInfo()));
						tabs.add(obj);
						RadioButtonHost.TabObjRadio obj1 = new RadioButtonHost.TabObjRadio();
						obj1.setTabTitle(HealthSelfKnowDisease.this, "病因",
								R.drawable.tab_mid_nor1, R.drawable.tab_mid_pre);
						obj1.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getDiseaseCause()));
						tabs.add(obj1);
						RadioButtonHost.TabObjRadio obj2 = new RadioButtonHost.TabObjRadio();
						obj2.setTabTitle(HealthSelfKnowDisease.this, "症状",
								R.drawable.tab_mid_nor2, R.drawable.tab_mid_pre);
						obj2.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getSymptom()));
						tabs.add(obj2);
						RadioButtonHost.TabObjRadio obj3 = new RadioButtonHost.TabObjRadio();
						obj3.setTabTitle(HealthSelfKnowDisease.this, "诊断",
								R.drawable.tab_right_nor, R.drawable.tab_right_pre);
						obj3.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getDiagnose()));
						tabs.add(obj3);
					}else if(type==1){
						RadioButtonHost.TabObjRadio obj = new RadioButtonHost.TabObjRadio();
						obj.setTabTitle(HealthSelfKnowDisease.this, "简介",
								R.drawable.tab_left_nor, R.drawable.tab_left_pre);
						obj.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getSymptomInfo()));
						tabs.add(obj);
						RadioButtonHost.TabObjRadio obj1 = new RadioButtonHost.TabObjRadio();
						obj1.setTabTitle(HealthSelfKnowDisease.this, "病因",
								R.drawable.tab_mid_nor1, R.drawable.tab_mid_pre);
						obj1.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getSymptomCause()));
						tabs.add(obj1);
						RadioButtonHost.TabObjRadio obj2 = new RadioButtonHost.TabObjRadio();
						obj2.setTabTitle(HealthSelfKnowDisease.this, "检查",
								R.drawable.tab_mid_nor2, R.drawable.tab_mid_pre);
						obj2.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getExaminationInfo()));
						tabs.add(obj2);
						RadioButtonHost.TabObjRadio obj3 = new RadioButtonHost.TabObjRadio();
						obj3.setTabTitle(HealthSelfKnowDisease.this, "诊断",
								R.drawable.tab_right_nor, R.drawable.tab_right_pre);
						obj3.setPageView(new HealthDiseaseView(HealthSelfKnowDisease.this, infoBean
								.getDiagnose()));
						tabs.add(obj3);
					}
					
					return tabs;
				}
			});
		
		
	}

	/**
	 * 加载症状内容
	 */
	private void loadLeaveMsgInfo() {
		try {
			// closeAll runs only when the query does not throw; on an exception nothing is shown
			// and no toast appears.
			infoBean = dao.getSymptomDiseaseByid(id);
			if (infoBean != null) {
				showViews(0);
			} else {
				showToast("没有任何数据");
			}
			if (dao != null)
				dao.closeAll();
		} catch (Exception e) {
		}

	}

	/**
	 * 加载症状内容
	 */
	private void getSymptomsinfoById() {
		try {
			// Same pattern as loadLeaveMsgInfo, but it queries by the plain "id" extra and shows
			// the type 1 tabs.
			infoBean = dao.getSymptomsinfoById(id);
			if (infoBean != null) {
				showViews(1);
				 
			} else {
				showToast("没有任何数据");
			}
			if (dao != null)
				dao.closeAll();
		} catch (Exception e) {
		}

	}


}
