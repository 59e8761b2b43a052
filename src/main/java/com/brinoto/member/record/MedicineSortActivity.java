/*
 * Shows the internal-medicine category screen: top-level drug categories read from DrugDao, plus a
 * "common medication" section kept in SharedPreferences under SharedPreferences_Common_Medication.
 * Tapping a category opens MedicineSortSubActivity with its name as "cat_name", and the search box
 * opens MedicineSortSearchActivity; both are started for a result. A common item tapped here, or a
 * child result whose code is PharmacyActivity40.RESULT_CODE_DRUG_BEAN, is handed to this screen's
 * caller, and then the screen finishes, so a chosen drug climbs back up the chain. The common
 * section is rebuilt in onResume, so entries saved while a child screen was open appear on return.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.bean.MedicineSortBean;
import com.brinoto.member.util.LocalStorageUtil;
import com.brinoto.member.util.db.DrugDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 内服药 ,一级分类列表
 */
public class MedicineSortActivity extends BaseRecordActivity {

    /**
     * Preferences name shared with MedicineSortSearchActivity, which saves each picked DrugPojo
     * under it keyed by the drug id as text; the delete handler here removes entries by that same
     * key.
     */
    public static final String SharedPreferences_Common_Medication = "SharedPreferences_Common_Medication";

    private ViewGroup mLayoutMedicationSort = null;     // 药品分类

    private ViewGroup mLayoutCommonMedicationItems = null;   // 常用药品项

    private List<MedicineSortBean> mListMedicineSortBean = new ArrayList<MedicineSortBean>();

    private View mLayoutSearch = null;      // 搜索框

    private DrugDao mDrugDao = null;        // 药品数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_sort);
        initTitle();

        // initDatabase must run before initMedicationSortData, which reads categories through
        // mDrugDao, null until then; initComponent must precede initListener, which attaches to
        // the search view looked up there.
        initDatabase();
        initComponent();
        initListener();

        initMedicationSortData(mDrugDao.getDrugSort());
    }

    private void initDatabase() {
        mDrugDao = new DrugDao(this);
    }

    @Override
    public void loadCalendar() {

    }

    public void initComponent() {
        mLayoutSearch = findViewById(R.id.layout_search);

        mLayoutMedicationSort = (ViewGroup) findViewById(R.id.layout_medication_sort);
        mLayoutCommonMedicationItems = (ViewGroup) findViewById(R.id.layout_common_medication_items);

    }

    public void initListener() {
        mLayoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "cat_name" extra is put here, so the search screen runs its queries with a
                // null category.
                Intent intent = new Intent(getApplicationContext(), MedicineSortSearchActivity.class);
                startActivityForResult(intent, 0);
                BaseHomeActivity.onStartAnim(MedicineSortActivity.this);
            }
        });
    }


    /**
     * 初始化“药品分类”列表项
     * @param list 分类数据来源
     */
    private void initMedicationSortData(List<String> list) {
        // Clearing first keeps a second call from duplicating rows; rows are inflated and added to
        // the layout directly rather than through an adapter, so each row holds its own click
        // listener.
        mLayoutMedicationSort.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            View item = getMedicationSortItem();
            mLayoutMedicationSort.addView(item);

            // Final local so the click listener captures this row's category name rather than
            // reading the list later.
            final String medicineSort = list.get(i);

            TextView tvMedicineSort = (TextView) item.findViewById(R.id.tv_medicine_name);
            tvMedicineSort.setText(medicineSort);
            View itemClick = item.findViewById(R.id.item_click);
            itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MedicineSortSubActivity.class);
                    intent.putExtra("cat_name", medicineSort);
                    // Started for a result so a drug chosen deeper in the chain comes back through
                    // onActivityResult here.
                    startActivityForResult(intent, 0);
                    BaseHomeActivity.onStartAnim(MedicineSortActivity.this);
                }
            });

            // Only the last row swaps dividers, hiding h_divier1 and showing h_divier2; earlier
            // rows keep the layout defaults. With three categories only index 2 is changed.
            if(i == list.size() - 1) {
                View hDivier1 = item.findViewById(R.id.h_divier1);
                View hDivier2 = item.findViewById(R.id.h_divier2);
                hDivier1.setVisibility(View.GONE);
                hDivier2.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 初始化“常用药品”列表项
     */
    private void initCommonMedicationData() {
        // Read fresh on every call, so each onResume reflects items saved or deleted since the
        // last visit.
        final List<DrugPojo> list = LocalStorageUtil.getPreferencesObjectListValue(getApplicationContext(),
                SharedPreferences_Common_Medication, DrugPojo.class);
        // A null or empty list hides the whole section and returns before removeAllViews, so any
        // old rows stay inside the hidden layout until a non-empty load clears them.
        if(list == null || list.isEmpty()) {
            mLayoutCommonMedicationItems.setVisibility(View.GONE);
            return;
        } else mLayoutCommonMedicationItems.setVisibility(View.VISIBLE);

        mLayoutCommonMedicationItems.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            final DrugPojo pojo = list.get(i);
            final View item = getCommonMedicationItem();
            mLayoutCommonMedicationItems.addView(item);

            final TextView tvMedicationName = (TextView) item.findViewById(R.id.tv_medicine_name);
            // The label is the spec string stored with the bean; MedicineSortSearchActivity fills
            // it while drawing the row, before the bean is saved.
            tvMedicationName.setText(pojo.getSpecStr());

            View itemClick = item.findViewById(R.id.item_click);

            itemClick.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // initConfirmDailogEvent shows a confirm dialog with the given message and
                    // returns its confirm button, which receives the delete action below.
                    Button btnDel = initConfirmDailogEvent(getString(R.string.del_common_medication_history), Gravity.CENTER);
                    btnDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismisPDialog();

                            // 删除数据
                            List<String> keyList = new ArrayList<String>();
                            // The id as text is the same key used when the drug was saved, so only
                            // that one entry is dropped from preferences.
                            keyList.add(pojo.getId() + "");
                            LocalStorageUtil.removePreferences(getApplicationContext(), SharedPreferences_Common_Medication, keyList);
                            // The in-memory list and the row view are removed as well, so the
                            // screen updates without reloading preferences.
                            list.remove(pojo);
                            mLayoutCommonMedicationItems.removeView(item);
                        }
                    });

                    // Returning true consumes the long press, so the plain click handler below
                    // does not also fire and pick the drug.
                    return true;
                }
            });

            itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("com.brinoto.member.bean.DrugPojo", pojo);
                    // A tap picks the drug: it goes back to the caller under the DrugPojo extra
                    // key with RESULT_CODE_DRUG_BEAN, and this screen closes.
                    setResult(PharmacyActivity40.RESULT_CODE_DRUG_BEAN, data);
                    finish();
                }
            });

            if(i == list.size() - 1) {
                View hDivier1 = item.findViewById(R.id.h_divier1);
                View hDivier2 = item.findViewById(R.id.h_divier2);
                hDivier1.setVisibility(View.GONE);
                hDivier2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取"药品分类"列表项
     * @return
     */
    private View getMedicationSortItem() {
        return View.inflate(getApplicationContext(), R.layout.item_medicine_sort, null);
    }

    /**
     * 获取"常用药品"列表项
     * @return
     */
    private View getCommonMedicationItem() {
        return View.inflate(getApplicationContext(), R.layout.item_common_medication, null);
    }

    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_medicine_sort), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this result code is forwarded, with the child's intent unchanged so its DrugPojo
        // extra reaches the caller; any other result, such as a back press in a child, keeps this
        // screen open.
        if(resultCode == PharmacyActivity40.RESULT_CODE_DRUG_BEAN) {
            setResult(PharmacyActivity40.RESULT_CODE_DRUG_BEAN, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display and on each return from a child screen, so the section is rebuilt
        // after another screen adds an entry.
        initCommonMedicationData();     // 更新常用药品数据
    }
}
