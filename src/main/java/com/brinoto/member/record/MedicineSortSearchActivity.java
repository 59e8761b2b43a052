/*
 * Searches drugs by keyword within an optional category given by the "cat_name" extra and lets the
 * user pick one. CommonSearch hands the typed text to search, which queries
 * DrugDao.getLikeSpecList and refills mListMedicineSortBean, the same list instance MyAdapter
 * draws from. A tapped row is saved to MedicineSortActivity's common-medication preferences and
 * returned to the caller with result code 90, then this screen finishes.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.util.LocalStorageUtil;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.util.db.DrugDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 内服药：药品搜索列表
 */
public class MedicineSortSearchActivity extends BaseRecordActivity {

    private ListView mLvMedicine = null;

    private MyAdapter myAdapter = null;

    /**
     * Shared with MyAdapter by reference; it must be cleared and refilled in place, not
     * reassigned, or the adapter keeps showing the old list.
     */
    private List<DrugPojo> mListMedicineSortBean = new ArrayList<DrugPojo>();

    private DrugDao mDrugDao = null;

    private String cat_name;

    private CommonSearch mCommonSearch = null;       // 搜索框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_sort_search);
        initTitle();
        // cat_name is read before any search can run; initComponent must precede initListener,
        // which attaches to the list and search views found there.
        getIntentValue();
        initDatabase();
        initData();

        initComponent();
        initListener();
    }

    private void getIntentValue() {
        cat_name = getIntent().getStringExtra("cat_name");
    }

    private void initData() {

    }

    @Override
    public void loadCalendar() {

    }

    public void initComponent() {
        mLvMedicine = (ListView) findViewById(R.id.lv_medicine_sort_sub);
        mListMedicineSortBean.clear();
        myAdapter = new MyAdapter(getApplicationContext(), mListMedicineSortBean);
        mLvMedicine.setAdapter(myAdapter);
        mCommonSearch = (CommonSearch) findViewById(R.id.top_search);
    }

    public void initListener() {
        mLvMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MyAdapter.getItem returns null, so the row's bean is read from the backing list
                // by position.
                DrugPojo bean = mListMedicineSortBean.get(position);
                // Stored under the drug id as text; the bean already carries the spec string set
                // while its row was drawn, which MedicineSortActivity shows as the label.
                LocalStorageUtil.savePreferencesObject(getApplicationContext(),
                        MedicineSortActivity.SharedPreferences_Common_Medication, bean.getId() + "", bean);     // 添加常用药品缓存

                Intent intent = new Intent();
                intent.putExtra("com.brinoto.member.bean.DrugPojo", bean);
                // Code 90 is the value MedicineSortSubActivity checks before passing the result on
                // to its own caller.
                setResult(90, intent);
                finish();
            }
        });

        mCommonSearch.setAutoSearch(true);
        mCommonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
            @Override
            public void searchSuccess(String str) {
                search(str);
            }

            @Override
            public void searchEmpty() {
                // Empty input clears the results; the null check covers a callback arriving before
                // initComponent has built the adapter.
                mListMedicineSortBean.clear();
                if(myAdapter != null)
                    myAdapter.notifyDataSetChanged();
            }

            @Override
            public void searchClear() {

            }

            @Override
            public void searchVoice() {

            }
        });
    }

    private void initDatabase() {
        mDrugDao = new DrugDao(this);
    }

    private void search(String keywords) {
        // When opened from MedicineSortActivity no category extra is set, so cat_name is null
        // here.
        List<DrugPojo> list = mDrugDao.getLikeSpecList(keywords, cat_name);
        // A null result leaves the previous rows on screen; a non-null one, even empty, replaces
        // them.
        if(list != null) {
            mListMedicineSortBean.clear();
            mListMedicineSortBean.addAll(list);
            if(myAdapter != null)
                myAdapter.notifyDataSetChanged();

        }
    }

    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_medicine_sort), "");
    }

    private class MyAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<DrugPojo> listBean = null;
        public MyAdapter(Context context, List<DrugPojo> list) {
            mContext = context;
            listBean = list;
        }
        @Override
        public int getCount() {
            return listBean == null ? 0 : listBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrugPojo bean = listBean.get(position);
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_medicine_standard_sort, null);
            }
            TextView tvDrugInfo = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_medicine_info);

            // formatDrugSpec produces the display text, which is also written back with setSpecStr
            // so the bean carries it when picked and saved.
            String drugInfo = formatDrugSpec(bean);
            tvDrugInfo.setText(drugInfo);
            bean.setSpecStr(drugInfo);

            View hDivier1 = convertView.findViewById(R.id.h_divier1);
            View hDivier2 = convertView.findViewById(R.id.h_divier2);
            // Both branches set visibility because a recycled convertView may have been the last
            // row before; with five results only position 4 shows h_divier2.
            if(position == listBean.size() - 1) {
                hDivier1.setVisibility(View.GONE);
                hDivier2.setVisibility(View.VISIBLE);
            } else {
                hDivier1.setVisibility(View.VISIBLE);
                hDivier2.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
