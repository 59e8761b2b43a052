/*
 * Lists the drug names in one category passed as "cat_name", read once from DrugDao.getDrugNames
 * while the screen is built. Tapping a name opens StandardSortActivity with the category and that
 * name; the search box opens MedicineSortSearchActivity limited to the same category. Both are
 * started for a result, and a result with code 90 is passed unchanged to this screen's caller
 * before it finishes, relaying a picked drug back toward MedicineSortActivity.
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.util.db.DrugDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 内服药 , 药品标准分类列表
 */
public class MedicineSortSubActivity extends BaseRecordActivity {

    private ListView mLvMedicine = null;

    private MyAdapter myAdapter = null;

    /**
     * Handed to MyAdapter by reference and filled in place, so the adapter sees exactly these
     * names.
     */
    private List<String> mListDrugNameCn = new ArrayList<String>();

    private View mLayoutSearch = null;

    private DrugDao mDrugDao = null;

    private String cat_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_sort_sub);
        initTitle();
        // cat_name must be read and the DAO created before initComponent, which queries names for
        // that category; a missing extra leaves cat_name null.
        getIntentValue();
        initDatabase();

        initComponent();
        initListener();
    }

    @Override
    public void loadCalendar() {

    }

    public void initComponent() {
        // Cleared before adding so the list holds only the names returned for cat_name.
        mListDrugNameCn.clear();
        mListDrugNameCn.addAll(mDrugDao.getDrugNames(cat_name));
        mLvMedicine = (ListView) findViewById(R.id.lv_medicine_sort_sub);
        myAdapter = new MyAdapter(getApplicationContext(), mListDrugNameCn);
        mLvMedicine.setAdapter(myAdapter);

        mLayoutSearch = findViewById(R.id.layout_search);
    }

    public void initListener() {
        mLvMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MyAdapter.getItem returns null, so the name is read straight from the backing
                // list.
                String drugNameCn = mListDrugNameCn.get(position);
                Intent intent = new Intent(getApplicationContext(), StandardSortActivity.class);
                intent.putExtra("cat_name", cat_name);
                intent.putExtra("drug_name_cn", drugNameCn);
                startActivityForResult(intent, 0);
                BaseHomeActivity.onStartAnim(MedicineSortSubActivity.this);
            }
        });

        mLayoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MedicineSortSearchActivity.class);
                // Passing cat_name on keeps the search inside this category.
                intent.putExtra("cat_name", cat_name);
                startActivityForResult(intent, 0);
                BaseHomeActivity.onStartAnim(MedicineSortSubActivity.this);
            }
        });

    }

    private void getIntentValue() {
        cat_name = getIntent().getStringExtra("cat_name");
    }

    private void initDatabase() {
        mDrugDao = new DrugDao(this);
    }

    private void initMedicationSortData() {

    }

    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_medicine_sort), "");
    }

    private class MyAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<String> list = null;
        public MyAdapter(Context context, List<String> list) {
            mContext = context;
            this.list = list;
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
            String drugName = list.get(position);
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_medicine_sort_sub, null);
            }
            TextView tvMedicineName = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_medicine_name);
            tvMedicineName.setText(drugName);

            View hDivier1 = convertView.findViewById(R.id.h_divier1);
            View hDivier2 = convertView.findViewById(R.id.h_divier2);
            // Recycled rows may have been last before, so both divider states are set every time;
            // only the final position shows h_divier2.
            if(position == list.size() - 1) {
                hDivier1.setVisibility(View.GONE);
                hDivier2.setVisibility(View.VISIBLE);
            } else {
                hDivier1.setVisibility(View.VISIBLE);
                hDivier2.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, such as a back press in a child screen, keeps this screen open.
        if(resultCode == 90) {
            setResult(90, data);
            finish();
        }


    }
}
