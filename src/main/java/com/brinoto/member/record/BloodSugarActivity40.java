/*
 * Shows one day's blood sugar readings for a time bucket, lets the user add a reading from a
 * header form, and lets them edit or delete readings in expandable list rows. onCreate builds the
 * header around a draft record and an adapter over mListBloodSugarRecord. When the screen was
 * opened for an existing record (mainRecordBean), it loads that record's readings from
 * /api/record/detail. Saving posts to /api/record/addRecord: a new reading is inserted at the top
 * of the list and may schedule a reminder alarm, while an edited row is collapsed in place.
 * Deleting posts to /api/record/deleteRecord and removes the row. The header, the rows and the
 * family listener share mListBloodSugarRecord, mFamilyList and mUserId.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.TimeFrameAdapter;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ParseBloodSugarRecord40Bean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TimesBean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.MathUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.record.MyAlertDialogAddBloodSugar.TempTimeBean;
import com.brinoto.member.util.ViewHolderQGZ;

import gz.dw.qq.health.QQHealthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarActivity40 extends BaseRecordActivity {
    private ListView mLv = null;
    /**
     * Backing list for MyRecordAdapter. parseRecordList replaces its contents, addRecord inserts
     * at index 0 so the newest reading is shown first, and a successful delete removes the row.
     * Every change is followed by notifyDataSetChanged.
     */
    private List<BloodSugarRecord40Bean> mListBloodSugarRecord = new ArrayList<>();
    private RequestQueue mQueue;
    private MyRecordAdapter myRecordAdapter = null;
    private View mHeader = null;
    /**
     * The header's draft record. The family listener reads its tempAccountId to decide which
     * member name the header shows.
     */
    private BloodSugarRecord40Bean mHeaderBean = null;
    /**
     * Time buckets built in onCreate from the start and end times configured in SportUtil.
     */
    private List<TimesBean> mListTimeBucketBean = null;
    public final static String SharedPreferences_Remind_Time = "SharedPreferences_Remind_Time";
    /**
     * Minute offsets offered by the header's "remind me after" dialog. int2strAarray turns them
     * into strings, for example {0, 30, 60, 90, 180} becomes {"0", "30", "60", "90", "180"}.
     */
    private Integer[] miRemindTime = new Integer[]{0, 30, 60, 90, 180};
    /**
     * Cached family members. The select dialogs use the chosen index directly on this list, so the
     * names array built from it must keep the same order.
     */
    private List<MyFamilyValueBean> mFamilyList = new ArrayList<>();

    /**
     * Order matters here: the request queue and the time buckets are created before initComponent
     * builds the header, and the record list is fetched only when an existing record was passed
     * in. Without one, the screen starts empty for a fresh entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar40);
        mQueue = Volley.newRequestQueue(this);
        mListTimeBucketBean = Util.getDisposedTimesBean(SportUtil.getTimeStrStartEnd(this));
        initComponent();
        pageInfo("406");
        initTitle();
        initListener();
        if (mainRecordBean != null) {
            requestLoadRecordList();
        }
    }

    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_blood_sugar), "433");
        // The right title button opens the sugar history table.
        btnRight.setText("历史");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddeWindowInputMethod();
                // When this screen was itself reached from the history table, finishing returns
                // there instead of stacking another history screen on top.
                if (mFromHistory) {
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), RecordHistoryTable.class).putExtra("type", RecordHistoryTable.RECORDTYPE.SUGAR));
                    BaseHomeActivity.onStartAnim(BloodSugarActivity40.this);
                }
            }
        });
    }

    public void initComponent() {
        // getIntentValue must run first, because it fills mUserId and the record fields that the
        // header and the defaulting below depend on.
        getIntentValue();
        // Falls back to the signed-in user's number when no user id came with the intent.
        mUserId = mUserId == null ? Constant.getUserBean().getUser_no() : mUserId;
        mHeader = View.inflate(getApplicationContext(), R.layout.header_blood_sugar, null);
        initHeader(mHeader);
        initRecordData();
        myRecordAdapter = new MyRecordAdapter();
        mLv = (ListView) findViewById(R.id.lv_blood_sugar);
        // The header is added before setAdapter and is passed false for isSelectable, so clicking
        // it does not trigger list item selection.
        mLv.addHeaderView(mHeader, null, false);
        mLv.setAdapter(myRecordAdapter);
        // mFamilyList is filled from the application cache only after initHeader has run, so the
        // header's member lookup in initHeader sees the list as it was before this fill. The
        // family listener refreshes the label later.
        mFamilyList.clear();
        mFamilyList.addAll(Util.getMyApplication(BloodSugarActivity40.this).getFamilyList());
    }

    public void initListener() {
        // Runs when family data has been loaded, for example through loadFamilyData in onResume.
        // It replaces the cached list, works out which member name the header should show, and
        // stores the list back on the application so the next screen starts from it.
        setOnFamilyMemberListener(new OnFamilyMemberListener() {
            @Override
            public void onSuccess(List<MyFamilyValueBean> listFamily) {
                if (listFamily != null) {
                    mFamilyList.clear();
                    mFamilyList.addAll(listFamily);
                    // The default is the member matching mUserId. The loop then overrides it with
                    // the member whose id equals the draft's tempAccountId; if several match, the
                    // last one wins.
                    String curFamilyMember = getCurrentFamilyMember(listFamily, mUserId);
                    for (MyFamilyValueBean familyBean : listFamily) {
                        if (familyBean.getId() != null && familyBean.getId().equals(mHeaderBean.getTempAccountId())) {
                            curFamilyMember = familyBean.getNickName();
                        }
                    }
                    TextView tvFamilyMember = (TextView) mHeader.findViewById(R.id.tv_family_member_value);
                    tvFamilyMember.setText(curFamilyMember);
                    Util.getMyApplication(BloodSugarActivity40.this).setFamilyList(mFamilyList);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void getIntentValue() {
        super.getIntentValueSuper();
    }

    private void initHeader(View header) {
        if (header != null) {
            // Repeats the defaulting from initComponent, so the draft always starts with an
            // account id even if initHeader is called on its own.
            mUserId = mUserId == null ? Constant.getUserBean().getUser_no() : mUserId;
            final BloodSugarRecord40Bean bean = new BloodSugarRecord40Bean();
            bean.setTempAccountId(mUserId);
            mHeaderBean = bean;
            View addRecord = header.findViewById(R.id.layout_add_record);
            final View imgAddRecord = header.findViewById(R.id.record_add_img);
            final View layoutAdd = header.findViewById(R.id.layout_add);
            // The bucket comes from the opened record if there is one; otherwise it is derived
            // from the current time. For example, a stored " 3" trims and parses to 3. A value
            // that fails to parse leaves the draft's default bucket unchanged.
            String timeBucket = mainRecordBean == null ? null : mainRecordBean.getTimeBucket().trim();
            if (timeBucket == null) {
                bean.setTimeBucket(SportUtil.getTimeBucket(System.currentTimeMillis(), getApplicationContext()));
            } else {
                try {
                    bean.setTimeBucket(Integer.parseInt(timeBucket));
                } catch (NumberFormatException numExp) {
                    System.out.println("血糖页，时间段数字格式化异常！！！");
                    numExp.printStackTrace();
                }
            }
            CheckBox cboxRandomHeader = (CheckBox) header.findViewById(R.id.cbox_random_header);
            final EditText etBloodSugarValue = (EditText) header.findViewById(R.id.et_blood_sugar_vale_change);
            List<String> listTimeFrameData = getTimeFrameData();
            TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);

            final GridView grvTimeFrame = (GridView) header.findViewById(R.id.grv_time_frame);
            grvTimeFrame.setAdapter(timeFrameAdapter);
            // Trims invalid input as it is typed. Each setText below fires this watcher again, so
            // trimming repeats until the text passes every rule.
            etBloodSugarValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        // A lone "00" becomes "0".
                        if (str.equals("00")) {
                            String smin;
                            try {
                                smin = str.substring(0, str.length() - 1);
                                etBloodSugarValue.setText(smin);
                                etBloodSugarValue.setSelection(smin.length());
                            } catch (IndexOutOfBoundsException indexOutExp) {
                                indexOutExp.printStackTrace();
                            }
                        } else {
                            // Text that does not parse as a number, such as ".", is treated as 0.
                            float sugerValue = 0;
                            try {
                                sugerValue = Float.parseFloat(str);
                            } catch (NumberFormatException numExp) {
                                numExp.printStackTrace();
                            }
                            // Text longer than two characters that is still zero or less loses its
                            // last character: "0.00" becomes "0.0" and then "0.", which is allowed
                            // because it is only two characters. A value above 35 also loses its
                            // last character, so "36" becomes "3".
                            if (str.length() > 2 && sugerValue <= 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.value_validate_blood_sugar_min), Toast.LENGTH_SHORT).show();
                                String smin;
                                try {
                                    smin = str.substring(0, str.length() - 1);
                                    etBloodSugarValue.setText(smin);
                                    etBloodSugarValue.setSelection(smin.length());
                                } catch (IndexOutOfBoundsException indexOutExp) {
                                    indexOutExp.printStackTrace();
                                }
                            } else if (sugerValue > 35) {
                                Toast.makeText(getApplicationContext(), getString(R.string.value_validate_blood_sugar_max), Toast.LENGTH_SHORT).show();
                                String smax;
                                try {
                                    smax = str.substring(0, str.length() - 1);
                                    etBloodSugarValue.setText(smax);
                                    etBloodSugarValue.setSelection(smax.length());
                                } catch (IndexOutOfBoundsException indexOutExp) {
                                    indexOutExp.printStackTrace();
                                }
                            }
                            // Keeps at most one decimal digit: "5.67" becomes "5.6". split drops
                            // trailing empty parts, so "5." yields one part and is left alone.
                            String[] strArray = str.split("\\.");
                            if (strArray.length > 1) {
                                int fLength = strArray[1].length();
                                if (fLength > 1) {
                                    String newStr = strArray[0] + "." + strArray[1].substring(0, 1);
                                    etBloodSugarValue.setText(newStr);
                                    etBloodSugarValue.setSelection(newStr.length());
                                }
                            }
                        }
                    }
                }
            });
            final TempTimeBean tempTimeBean = new TempTimeBean();//补充选中时间段和提醒时间段
            // Saving converts the text through numberFormatFloat and stores the float as a string,
            // so "5.60" is stored as "5.6". The fields are then copied into a fresh bean, so the
            // row inserted into the list is separate from the draft, and later edits to the header
            // do not change rows already added.
            Button btnSaveheader = (Button) header.findViewById(R.id.btn_save_header);
            btnSaveheader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String blValue = etBloodSugarValue.getText().toString();
                    float fBlvalue = numberFormatFloat(blValue);
                    bean.setRecord("" + fBlvalue);
                    BloodSugarRecord40Bean cyBean = new BloodSugarRecord40Bean();

                    cyBean.setDevice(bean.getDevice());
                    cyBean.setExecutionTime(bean.getExecutionTime());
                    cyBean.setIsRandom(bean.getIsRandom());
                    cyBean.setRecord(bean.getRecord());
                    cyBean.setRecordDate(bean.getRecordDate());
                    cyBean.setRecordId(bean.getRecordId());
                    cyBean.setTimeBucket(bean.getTimeBucket());
                    cyBean.setWarning(bean.getWarning());
                    cyBean.setTempAccountId(bean.getTempAccountId());

                    requestAddRecord(cyBean, layoutAdd, imgAddRecord, true, tempTimeBean);
                }
            });
            // In this code isRandom 0 marks a random reading and 1 marks a normal one. Checking
            // the box turns a zero bucket into 1 before asking Util for the random bucket, and
            // records the choice for the reminder. Unchecking clears the bucket, so saving is
            // refused until a time frame is picked.
            cboxRandomHeader.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        try {
                            if (bean.getTimeBucket() == 0) {
                                bean.setTimeBucket(1);
                            }
                            int randomTimeBucket = Util.MyTimeBucketUtil.getRandomTimeBucket(bean.getTimeBucket());
                            bean.setTimeBucket(randomTimeBucket);
                            bean.setIsRandom(0);
                            tempTimeBean.setTimeBucket("" + randomTimeBucket);
                        } catch (NumberFormatException numExp) {
                            numExp.printStackTrace();
                        }
                        controlChecked(grvTimeFrame, buttonView);
                    } else {
                        bean.setTimeBucket(0);
                        bean.setIsRandom(1);
                    }
                }
            });
            // Selecting a time frame first unchecks the random box, whose handler resets the
            // bucket to 0 and isRandom to 1. The chosen bucket is stored afterwards, so it is not
            // wiped by that reset. Unchecking a frame clears the bucket only for normal readings.
            timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String text) {
                    if (isChecked) {
                        cboxRandomHeader.setChecked(false);
                        controlChecked(grvTimeFrame, buttonView);
                        int timeBucket = getTimeFrameMap().get(text);
                        bean.setTimeBucket(timeBucket);
                        tempTimeBean.setTimeBucket("" + timeBucket);
                    } else {
                        if (bean.getIsRandom() == 1) {
                            bean.setTimeBucket(0);
                        }
                    }
                }
            });

            // The visibility is read before controlAddRecord toggles the panel, so GONE here means
            // the panel is being opened.
            addRecord.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int visibility = layoutAdd.getVisibility();
                    controlAddRecord(layoutAdd, v);
                    rotateAnimator(imgAddRecord);
                    // Opening the form clears the input and collapses every expanded row. If a
                    // bucket is already known, 100 ms after this click returns it preselects that
                    // time frame, focuses the value field and shows the keyboard.
                    if (visibility == View.GONE) {
                        etBloodSugarValue.setText("");
                        hiddeOtherItem(null, mListBloodSugarRecord, false);
                        if (myRecordAdapter != null) {
                            myRecordAdapter.notifyDataSetChanged();
                        }
                        if (bean.getTimeBucket() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectTimeFrameChecked(grvTimeFrame, bean.getTimeBucket());
                                    getFocus(etBloodSugarValue);
                                    showInputMethod(etBloodSugarValue);
                                }
                            }, 100L);
                        }
                    } else {
                        hiddeInputMethod(etBloodSugarValue);
                    }
                }
            });
            // When the screen is opened in add mode, the form starts expanded, and the arrow
            // rotation, preselection and keyboard are applied 100 ms later.
            if (isAddRecord) {
                layoutAdd.setVisibility(View.VISIBLE);
                try {
                    if (bean.getTimeBucket() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rotateAnimator(imgAddRecord);
                                selectTimeFrameChecked(grvTimeFrame, bean.getTimeBucket());
                                getFocus(etBloodSugarValue);
                                showInputMethod(etBloodSugarValue);
                            }
                        }, 100L);
                    }

                } catch (NumberFormatException numExp) {
                    numExp.printStackTrace();
                }
            } else {
                layoutAdd.setVisibility(View.GONE);
            }

            View familyMemberView = header.findViewById(R.id.layout_family_member);
            TextView tvFamilyMember = (TextView) header.findViewById(R.id.tv_family_member_value);
            UserEntity userEntity = Constant.getUserBean();
            // Switches the draft's account from a user number to the matching family member's id
            // and shows that member's nickname. If no member matches, the draft keeps the user
            // number set above.
            if (mUserId == null) {
                tvFamilyMember.setText(userEntity.getNick_name());
                bean.setTempAccountId(userEntity.getId());
            } else {
                MyFamilyValueBean fyVbean = getFamilyValueBean2User_no(mFamilyList, mUserId);
                if (fyVbean != null) {
                    tvFamilyMember.setText(fyVbean.getNickName());
                    bean.setTempAccountId(fyVbean.getId());
                }
            }
            final MySelectDialog mySelectDialog = new MySelectDialog(BloodSugarActivity40.this);
            View MeasureRemindView = header.findViewById(R.id.layout_measure_remind);
            final TextView tvMeasureRemindValue = (TextView) header.findViewById(R.id.tv_measure_remind_value);
            // The reminder label starts at 0 minutes, and tempTimeBean's minute stays unset until
            // the user picks a value.
            tvMeasureRemindValue.setText(String.format(getString(R.string.format_minute_after), 0));
            final String[] reminds = int2strAarray(miRemindTime);
            MeasureRemindView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddeWindowInputMethod();
                    // Reminders can only be picked for today's record: if the opened record's date
                    // differs from today, the dialog is not shown.
                    if (mainRecordBean != null) {
                        String recordDate = mainRecordBean.getRecordDate();
                        String passDate = getDateFrom10Time(recordDate);
                        if (!TimeUtil.getCurrentDate().equals(passDate)) {
                            return;
                        }
                    }
                    // The number is pulled out of the current label so the dialog opens with that
                    // option already selected.
                    String realStr = "" + MathUtil.extractNumberInStr(tvMeasureRemindValue.getText().toString());
                    mySelectDialog.showSelectDialog(R.id.tv_measure_remind_value, reminds, getArrayIndex(reminds, realStr), getString(R.string.please_select_next_time_minute));
                }
            });

            final BloodSugarRecord40Bean finalBrBean = bean;
            mySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
                @Override
                public void onSelected(int viewId, String selectedStr, int index) {
                    switch (viewId) {
                        case R.id.tv_measure_remind_value:
                            String result = String.format(getString(R.string.format_minute_after), selectedStr);
                            tvMeasureRemindValue.setText(result);
                            int iResult = (int) MathUtil.extractNumberInStr(result);
                            tempTimeBean.setMinute(iResult);
                            tempTimeBean.setTimeBucket("" + finalBrBean.getTimeBucket());
                            break;

                        default:
                            break;
                    }
                }
            });
            final MySelectDialog famliySelectDialog = new MySelectDialog(BloodSugarActivity40.this);
            familyMemberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddeWindowInputMethod();
                    // If no family data has arrived yet, a load is started instead of opening an
                    // empty dialog.
                    if (mFamilyList.isEmpty()) {
                        showToast(R.string.loading_family_member);
                        loadFamilyData();
                    } else {
                        String[] familyArray = getFamilyMembers(mFamilyList);
                        famliySelectDialog.showSelectDialog(R.id.tv_family_member_value, familyArray, getArrayIndex(familyArray, tvFamilyMember.getText().toString().trim()), getString(R.string.select_family_member));
                    }
                }
            });
            famliySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
                @Override
                public void onSelected(int viewId, String selectedStr, int index) {
                    // The "add family member" entry opens FamilyModify. Any other entry is looked
                    // up in mFamilyList by its position, and that member's id becomes the record's
                    // account.
                    if (selectedStr.equals(getString(R.string.text_add_family_member))) {
                        startActivity(new Intent(getApplicationContext(), FamilyModify.class));
                    } else {
                        MyFamilyValueBean familyBean = mFamilyList.get(index);
                        String tempAccountId = familyBean.getId();
                        bean.setTempAccountId(tempAccountId);
                        tvFamilyMember.setText(selectedStr);
                    }

                }
            });
        }
    }

    /**
     * Returns the offsets whose reminder time still falls at or before the end of the next bucket,
     * stopping at the first one past it, which assumes the offsets are in ascending order. For
     * example, at minute 600 with an end of 660, the offsets 0, 30 and 60 are kept (660 is not
     * greater than 660) and the scan stops at 90.
     */
    private Integer[] getRealRemindTime(Integer[] remindTime, TimesBean nextTimeBean) {
        int currentMinute = TimeUtil.getCurrentHmToMinute();
        List<Integer> list = new ArrayList<>();
        Integer[] rTimes;
        for (int rtime : remindTime) {
            int tempTime = currentMinute + rtime;
            if (tempTime > nextTimeBean.getEndTime()) {
                rTimes = list.toArray(new Integer[list.size()]);
                return rTimes;
            }
            list.add(rtime);
        }
        rTimes = list.toArray(new Integer[list.size()]);
        return rTimes;
    }

    /**
     * Finds the bucket whose half-open range [start, end) contains the given minute of the day. A
     * range whose start is not below its end wraps past midnight: for start 1320 and end 360,
     * minute 30 matches because 30 < 360. A negative minute, or no match, gives null.
     */
    private TimesBean getBelongTimeBean(List<TimesBean> list, int minute) {
        if (minute >= 0) {
            for (TimesBean bean : list) {
                int startTime = bean.getStartTime();
                int endTime = bean.getEndTime();
                if (startTime < endTime) {
                    if (minute >= startTime && minute < endTime) {
                        return bean;
                    }
                } else {
                    if (minute >= startTime || minute < endTime) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The next bucket is the first one whose start equals this bucket's end. It returns null for a
     * null or empty list, a null bucket, or no match.
     */
    private TimesBean getNextTimeBean(List<TimesBean> list, TimesBean bean) {
        if (list != null && !list.isEmpty() && bean != null) {
            for (TimesBean bean1 : list) {
                if (bean1.getStartTime() == bean.getEndTime()) {
                    return bean1;
                }
            }
        }
        return null;
    }

    /**
     * A null array gives null rather than an empty array.
     */
    public String[] int2strAarray(Integer[] iArray) {
        String[] strs = null;
        if (iArray != null) {
            strs = new String[iArray.length];
            for (int i = 0; i < iArray.length; i++) {
                int temp = iArray[i];
                strs[i] = temp + "";
            }
        }
        return strs;
    }

    /**
     * Collapses every row except selectBean, comparing by reference, so passing null collapses
     * them all. It only changes the beans' flags, so the caller must call notifyDataSetChanged for
     * the rows to redraw. With hiddeHeader set, it also closes the add form, stops the add icon's
     * animation and hides the keyboard.
     */
    private void hiddeOtherItem(BloodSugarRecord40Bean selectBean, List<BloodSugarRecord40Bean> listBean, boolean hiddeHeader) {
        if (listBean != null) {
            for (BloodSugarRecord40Bean bean : listBean) {
                if (bean != selectBean) {
                    bean.setShowChangeView(false);
                    bean.setUseAnimation(false);
                    bean.setRightArrowRoate(false);
                }
            }
            if (hiddeHeader) {
                View layoutAdd = mHeader.findViewById(R.id.layout_add);
                View imgAddRecord = mHeader.findViewById(R.id.record_add_img);
                imgAddRecord.clearAnimation();
                layoutAdd.setVisibility(View.GONE);
                hiddeWindowInputMethod();
            }
        }
    }


    private void initRecordData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }

    /**
     * Inserting at index 0 keeps the newest reading at the top, right under the header.
     */
    private void addRecord(List<BloodSugarRecord40Bean> list, BloodSugarRecord40Bean bean) {
        if (bean != null && list != null) {
            list.add(0, bean);
            if (myRecordAdapter != null) {
                myRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collapses the row that was just saved and sets its animation flag before redrawing.
     */
    private void changeRecord(BloodSugarRecord40Bean bean) {
        if (bean != null) {
            bean.setRightArrowRoate(false);
            bean.setShowChangeView(false);
            bean.setUseAnimation(true);
            if (myRecordAdapter != null) {
                myRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提交血糖记录
     */
    private void requestAddRecord(final BloodSugarRecord40Bean bean, final View layoutAdd, final View imgAddRecord, final boolean isAdd, final TempTimeBean ttBean) {
        // Checks run in this order: empty value, missing time frame, unparsable number, then the
        // range above 0 and up to 35. Each failure shows a message and sends nothing. Parsing also
        // normalises the text, so " 5.60" is sent as "5.6".
        if (bean != null) {
            if (TextUtils.isEmpty(bean.getRecord())) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();
            } else if (bean.getTimeBucket() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_empty_time_frame), Toast.LENGTH_LONG).show();
            } else {
                String s1 = bean.getRecord().trim();
                float value;
                try {
                    value = Float.parseFloat(s1);
                    bean.setRecord("" + value);
                } catch (NumberFormatException numExp) {
                    showToast("请输入正常的血糖值!");
                    numExp.printStackTrace();
                    return;
                }
                if (value <= 0) {
                    showToast("请输入大于0的血糖值!");
                    return;
                } else if (value > 35) {
                    showToast("血糖值不能大于35哦~");
                    return;
                }
                try {
                    // Any exception thrown while building or queueing the request is caught below
                    // and reported with the exp_add message.
                    initDailog(getString(R.string.adding_record));
                    StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/addRecord", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog is dismissed before parsing. After every
                            // response, the record is synced to QQ Health whether or not the
                            // server accepted it; on a failed parse the bean still holds the
                            // locally entered values.
                            dismissDialog();
                            BloodSugarRecord40Bean parseBean = parseAddRecordBean(response);
                            if (parseBean != null) {//成功
                                String id = parseBean.getId();
                                String recordId = parseBean.getRecordId();
                                // The new id is taken from the id field and falls back to
                                // recordId, so later edits and deletes can refer to this record.
                                if (!TextUtils.isEmpty(id)) {
                                    bean.setRecordId(id);
                                } else if (!TextUtils.isEmpty(recordId)) {
                                    bean.setRecordId(recordId);
                                }
                                bean.setUser_no(parseBean.getUser_no());
                                bean.setRecordDate(parseBean.getExecutionTime());
                                bean.setRecord(parseBean.getRecord());
                                bean.setWarning(parseBean.getWarning());

                                // For a new reading the form closes, its icon rotates back and the
                                // reading goes to the top of the list. For an edit, changeRecord
                                // collapses the existing row.
                                if (isAdd) {
                                    controlAddRecord(layoutAdd, null);
                                    rotateAnimator(imgAddRecord);
                                    addRecord(mListBloodSugarRecord, bean);
                                    // An alarm is scheduled only when a bucket was recorded in
                                    // tempTimeBean, either from the random box, a time frame
                                    // choice or a reminder pick. It uses the opened record's date,
                                    // or today when there is none.
                                    if (ttBean != null) {
                                        int sgMinute = ttBean.getMinute();
                                        String sgTimeBucket = ttBean.getTimeBucket();
                                        if (!TextUtils.isEmpty(sgTimeBucket)) {
                                            String date = TimeUtil.getCurrentDate();
                                            if (mainRecordBean != null) {
                                                String recordDate = mainRecordBean.getRecordDate();
                                                date = getDateFrom10Time(recordDate);
                                            }
                                            DataUtil.addSugarAlarm(getApplicationContext(), sgMinute, sgTimeBucket, mUserId, date);
                                        }
                                    }
                                    showToast(getString(R.string.add_record_success));
                                } else {
                                    changeRecord(bean);
                                    showToast(getString(R.string.change_record_success));
                                }
                            }
                            //同步QQ
                            QQHealthUtils.updateBloodSugar2QQ(BloodSugarActivity40.this, bean);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast(R.string.fail_add);
                        }
                    }) {
                        @Override
                        protected String getParamsNew() throws AuthFailureError {

                            // Runs when the request collects its body, so it reads the bean's
                            // values at that moment. recordId is empty for a new reading and
                            // carries the existing id for an edit.
                            Map<String, String> params = new LinkedHashMap<>(6);
                            params.put("accountId", bean.getTempAccountId());
                            if (isAdd) {
                                params.put("recordId", "");
                                mySystemOut("recordId-->");
                            } else {
                                params.put("recordId", bean.getRecordId() + "");
                                mySystemOut("recordId-->" + bean.getRecordId());
                            }
                            String s;
                            // A new entry is dated now; an entry made for an existing record uses
                            // that record's date.
                            if (mainRecordBean == null) {
                                s = getNowDate() + "";
                            } else {
                                s = mainRecordBean.getRecordDate();
                            }
                            params.put("recordDate", s);
                            params.put("isRandom", bean.getIsRandom() + "");
                            params.put("recordType", "1");
                            params.put("timeBucket", bean.getTimeBucket() + "");
                            // The value is sent Base64-encoded, using the String's bytes in the
                            // platform's default charset.
                            String base64Str = Base64.encodeToString(bean.getRecord().getBytes(), 0);
                            params.put("content", base64Str);
                            mySystemOut("accountId-->" + bean.getTempAccountId());
                            mySystemOut("recordDate-->" + s);
                            mySystemOut("isRandom-->" + bean.getIsRandom());
                            mySystemOut("recordType-->" + 1);
                            mySystemOut("timeBucket-->" + bean.getTimeBucket());
                            mySystemOut("content-->" + bean.getRecord());
                            return StringZipRequest.createParam(params);
                        }
                    };
                    mQueue.add(request);
                } catch (Exception e) {
                    showToast(R.string.exp_add);
                    System.out.println("添加血糖记录出现异常！！！");
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Returns true only when the decoded JSON head has state "0000". Any other state shows the
     * server's message, or a generic failure text when that message is empty. An undecodable
     * response is passed on raw, and a parse error counts as failure.
     */
    private boolean parseAddRecord(String response) {
        boolean added = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if (rm != null) {
                    if (rm.getHead() != null) {
                        if (rm.getHead().getState().equals("0000")) {
                            showToast(getString(R.string.add_record_success));
                            added = true;
                        } else {//失败
                            String msg = rm.getHead().getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            } else {
                                showToast(getString(R.string.fail_add_record));
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                showToast(getString(R.string.fail_add_record));
                exp.printStackTrace();
            }
        }
        return added;
    }

    /**
     * Follows the same decoding and state rules as parseAddRecord, but on success it converts the
     * body to a record bean by writing it back to JSON and parsing that. It returns null for an
     * empty response, a failure state, a missing body or a parse error.
     */
    private BloodSugarRecord40Bean parseAddRecordBean(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mySystemOut("添加血糖记录返回结果-->" + response);
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if (rm != null) {
                    if (rm.getHead() != null) {
                        if (rm.getHead().getState().equals("0000")) {
                            if (rm.getBody() != null) {
                                return gson.fromJson(gson.toJson(rm.getBody()), BloodSugarRecord40Bean.class);
                            }
                        } else {//失败
                            String msg = rm.getHead().getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            } else {
                                showToast(getString(R.string.fail_add_record));
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                showToast(getString(R.string.fail_add_record));
                exp.printStackTrace();
            }
        }
        return null;
    }

    /**
     * On state "0000" the bean is removed from the list by object identity or equality and the
     * list redraws. Any other state only shows the delete-failed message, and a parse exception
     * shows nothing.
     */
    private void requestDeleteRecord(final BloodSugarRecord40Bean bean) {
        if (bean != null) {
            try {
                initDailog(getString(R.string.deleteing));
                StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/deleteRecord", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String s = URLDecoder.decode(response, "utf-8");
                            Gson gson = new Gson();
                            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
                            if (rm != null) {
                                if (rm.getHead() != null) {
                                    if (rm.getHead().getState().equals("0000")) {
                                        mListBloodSugarRecord.remove(bean);
                                        if (myRecordAdapter != null) {
                                            myRecordAdapter.notifyDataSetChanged();
                                        }
                                        showToast(R.string.success_delete);
                                    } else {//失败
                                        showToast(R.string.fail_delete);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        showToast(R.string.fail_delete);
                    }
                }) {
                    @Override
                    protected String getParamsNew() throws AuthFailureError {

                        dismissDialog();
                        Map<String, String> params = new LinkedHashMap<>(2);
                        params.put("accountId", mUserId);
                        params.put("recordId", bean.getRecordId());
                        System.out.println("删除血糖bean.getRecordId()-->" + bean.getRecordId());
                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(request);
            } catch (Exception e) {
                dismissDialog();
                showToast(R.string.exp_delete);
                System.out.println("删除血糖记录出现异常！！！");
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the readings of the opened record's account, type 1, bucket and date. On a network
     * error the list stays as it was.
     */
    private void requestLoadRecordList() {
        if (mainRecordBean != null) {
            try {
                initDailog("加载中");
                StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/detail", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        parseRecordList(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                    }
                }) {
                    @Override
                    protected String getParamsNew() throws AuthFailureError {
                        String recordDate = mainRecordBean.getRecordDate();
                        Map<String, String> params = new LinkedHashMap<>(4);
                        params.put("accountId", mUserId);
                        params.put("recordType", "1");
                        params.put("timeBucket", mainRecordBean.getTimeBucket());
                        params.put("recordDate", recordDate);
                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(request);
            } catch (Exception e) {
                System.out.println("添加血糖记录出现异常！！！");
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is replaced only when both head and body are present, the state is "0000" and items
     * is non-null. A success with null items keeps the old rows.
     */
    private void parseRecordList(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mySystemOut("获取血糖记录列表-->" + response);
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if (rm != null) {
                    if (rm.getHead() != null && rm.getBody() != null) {
                        if (rm.getHead().getState().equals("0000")) {
                            ParseBloodSugarRecord40Bean parseBean = gson.fromJson(gson.toJson(rm.getBody()), ParseBloodSugarRecord40Bean.class);
                            if (parseBean != null) {
                                List<BloodSugarRecord40Bean> tempList = parseBean.getItems();
                                if (tempList != null) {
                                    mListBloodSugarRecord.clear();
                                    mListBloodSugarRecord.addAll(tempList);
                                    if (myRecordAdapter != null) {
                                        myRecordAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            showToast(R.string.fail_load);
                        }
                    }
                }
            } catch (Exception exp) {
                showToast(R.string.exp_load);
                System.out.println("解析血糖列表数据异常！！！");
                exp.printStackTrace();
            }
        }
    }

    private class MyRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListBloodSugarRecord.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through convertView, so every view state is set again from the bean on
         * each call, including the expanded panel, the arrow angle and the dividers.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BloodSugarRecord40Bean bean = mListBloodSugarRecord.get(position);
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_blood_sugar_record, null);
            }
            TextView tvAddTime = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_add_time);
            TextView tvBloodSugarVale = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_blood_sugar_vale);
            ImageView imgGlucometer = (ImageView) ViewHolderQGZ.getItem(convertView, R.id.img_glucometer);
            final ImageView imgArrowRight = (ImageView) ViewHolderQGZ.getItem(convertView, R.id.img_arrow_right);
            final CheckBox cboxRandom = (CheckBox) ViewHolderQGZ.getItem(convertView, R.id.cbox_random);
            final EditText etBloodSugarValue = (EditText) ViewHolderQGZ.getItem(convertView, R.id.et_blood_sugar_vale_change);
            View divier = ViewHolderQGZ.getItem(convertView, R.id.v_divier);
            View divier2 = ViewHolderQGZ.getItem(convertView, R.id.v_divier2);

            // A record date longer than 10 characters is cut to its first 10 digits before
            // formatting, for example a 13-digit value. The cut value is written back to the bean,
            // so later calls see 10 digits.
            String recordDateStr = bean.getRecordDate() + "";
            try {
                if (recordDateStr.length() > 10) {
                    long recordDateL = Long.parseLong(recordDateStr.substring(0, 10));
                    bean.setRecordDate(recordDateL);
                }
            } catch (Exception exp) {
                System.out.println("截取recordDate长度下标越界，或者格式化类型异常！！！");
                exp.printStackTrace();
            }
            String time = date10ToString(bean.getRecordDate(), "HH:mm");

            int waringColor = getWarningTextColor(bean.getWarning());
            tvBloodSugarVale.setTextColor(waringColor);

            tvAddTime.setText(time);
            tvBloodSugarVale.setText(bean.getRecord());
            // A device value of "1" or "1.0" (after removing ".0") shows the meter icon and makes
            // the value read-only; any other value can be edited by hand.
            if (bean.getDevice().trim().replace(".0", "").equals("1")) {
                imgGlucometer.setVisibility(View.VISIBLE);
                setEditTextsEnable(false, etBloodSugarValue);
            } else {
                imgGlucometer.setVisibility(View.INVISIBLE);
                setEditTextsEnable(true, etBloodSugarValue);
            }
            // Each row gets its own time frame adapter, and its listener applies the same rules as
            // the header's grid to this row's bean.
            List<String> listTimeFrameData = getTimeFrameData();
            TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);
            final GridView grvTimeFrame = (GridView) ViewHolderQGZ.getItem(convertView, R.id.grv_time_frame);
            grvTimeFrame.setAdapter(timeFrameAdapter);
            timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String text) {
                    if (isChecked) {
                        cboxRandom.setChecked(false);
                        controlChecked(grvTimeFrame, buttonView);
                        int timeBucket = getTimeFrameMap().get(text);
                        bean.setTimeBucket(timeBucket);
                    } else {
                        if (bean.getIsRandom() == 1) {
                            bean.setTimeBucket(0);
                        }
                    }
                }
            });
            // Restores the row's time selection 100 ms later. By then the random-box listener
            // below has been attached, so checking the box for a random reading runs that listener
            // and picks the random bucket again. A normal reading with no bucket falls back to the
            // opened record's bucket, for example "3.0" becomes 3.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bean.getIsRandom() == 1) {
                        int tempTimeBucket = bean.getTimeBucket();
                        if (tempTimeBucket == 0 && mainRecordBean != null) {
                            try {
                                tempTimeBucket = Integer.parseInt(mainRecordBean.getTimeBucket().trim().replace(".0", ""));
                            } catch (NumberFormatException numExp) {
                                numExp.printStackTrace();
                            }
                        }
                        selectTimeFrameChecked(grvTimeFrame, tempTimeBucket);
                    } else if (bean.getIsRandom() == 0) {
                        cboxRandom.setChecked(true);
                    }
                }
            }, 100L);
            cboxRandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Mirrors the header's random box: checking it marks the reading random and
                    // derives a random bucket from the current one, where 0 is treated as 1.
                    // Unchecking it clears both fields.
                    if (isChecked) {
                        try {
                            bean.setIsRandom(0);
                            if (bean.getTimeBucket() == 0) {
                                bean.setTimeBucket(1);
                            }
                            int randomTimeBucket = Util.MyTimeBucketUtil.getRandomTimeBucket(bean.getTimeBucket());
                            bean.setTimeBucket(randomTimeBucket);
                        } catch (NumberFormatException numExp) {
                            numExp.printStackTrace();
                        }
                        controlChecked(grvTimeFrame, buttonView);
                    } else {
                        bean.setIsRandom(1);
                        bean.setTimeBucket(0);
                    }
                }
            });
            View familyMemberView = ViewHolderQGZ.getItem(convertView, R.id.layout_family_member);
            TextView tvFamilyMember = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_family_member_value);
            UserEntity userEntity = Constant.getUserBean();
            // The row's member label prefers the member matching the record's own user_no and
            // falls back to the one matching mUserId. The matched member's id becomes the account
            // sent on save.
            if (mUserId == null) {
                tvFamilyMember.setText(userEntity.getNick_name());
                bean.setTempAccountId(userEntity.getUser_no());
            } else {
                MyFamilyValueBean fyVbean = getFamilyValueBean2User_no(mFamilyList, mUserId);
                String userNo = bean.getUser_no();
                if(!TextUtils.isEmpty(userNo)){
                    fyVbean = getFamilyValueBean2User_no(mFamilyList, userNo);
                }
                if (fyVbean != null) {
                    tvFamilyMember.setText(fyVbean.getNickName());
                    bean.setTempAccountId(fyVbean.getId());
                }
            }

            final MySelectDialog famliySelectDialog = new MySelectDialog(BloodSugarActivity40.this);
            familyMemberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddeWindowInputMethod();
                    if (mFamilyList.isEmpty()) {
                        showToast(R.string.loading_family_member);
                        loadFamilyData();
                    } else {
                        String[] familyArray = getFamilyMembers(mFamilyList);
                        famliySelectDialog.showSelectDialog(R.id.tv_family_member_value, familyArray, getArrayIndex(familyArray, tvFamilyMember.getText().toString().trim()), getString(R.string.select_family_member));
                    }
                }
            });
            famliySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
                @Override
                public void onSelected(int viewId, String selectedStr, int index) {
                    if (selectedStr.equals(getString(R.string.text_add_family_member))) {
                        startActivity(new Intent(getApplicationContext(), FamilyModify.class));
                    } else {
                        MyFamilyValueBean familyBean = mFamilyList.get(index);
                        String tempAccountId = familyBean.getId();
                        bean.setTempAccountId(tempAccountId);
                        tvFamilyMember.setText(selectedStr);
                    }

                }
            });

            // Row reminders offer fixed options of 120, 300 or 500 minutes, and picking one only
            // updates the label; no alarm is stored for it.
            final MySelectDialog mySelectDialog = new MySelectDialog(BloodSugarActivity40.this);
            View MeasureRemindView = ViewHolderQGZ.getItem(convertView, R.id.layout_measure_remind);
            final TextView tvMeasureRemindValue = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_measure_remind_value);
            tvMeasureRemindValue.setText(String.format(getString(R.string.format_minute), 120));
            final String[] reminds = new String[]{"120", "300", "500"};
            MeasureRemindView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String realStr = "" + MathUtil.extractNumberInStr(tvMeasureRemindValue.getText().toString());
                    mySelectDialog.showSelectDialog(R.id.tv_measure_remind_value, reminds, getArrayIndex(reminds, realStr), getString(R.string.please_select_time_minute));
                }
            });

            mySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
                @Override
                public void onSelected(int viewId, String selectedStr, int index) {
                    switch (viewId) {
                        case R.id.tv_measure_remind_value:
                            String result = String.format(getString(R.string.format_minute), selectedStr);
                            tvMeasureRemindValue.setText(result);
                            break;

                        default:
                            break;
                    }
                }
            });
            // The stored value is shown in its warning colour before this watcher is attached, so
            // loading it does not go through the trimming rules.
            etBloodSugarValue.setText(bean.getRecord());
            etBloodSugarValue.setTextColor(waringColor);
            // Applies the same trimming rules as the header input: "00" becomes "0", values that
            // are zero or less or above 35 lose their last character, and only one decimal digit
            // is kept.
            etBloodSugarValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        if (str.equals("00")) {
                            String smin;
                            try {
                                smin = str.substring(0, str.length() - 1);
                                etBloodSugarValue.setText(smin);
                                etBloodSugarValue.setSelection(smin.length());
                            } catch (IndexOutOfBoundsException indexOutExp) {
                                indexOutExp.printStackTrace();
                            }
                        } else {
                            float sugerValue = 0;
                            try {
                                sugerValue = Float.parseFloat(str);
                            } catch (NumberFormatException numExp) {
                                numExp.printStackTrace();
                            }
                            if (str.length() > 2 && sugerValue <= 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.value_validate_blood_sugar_min), Toast.LENGTH_SHORT).show();
                                String smin;
                                try {
                                    smin = str.substring(0, str.length() - 1);
                                    etBloodSugarValue.setText(smin);
                                    etBloodSugarValue.setSelection(smin.length());
                                } catch (IndexOutOfBoundsException indexOutExp) {
                                    indexOutExp.printStackTrace();
                                }
                            } else if (sugerValue > 35) {
                                Toast.makeText(getApplicationContext(), getString(R.string.value_validate_blood_sugar_max), Toast.LENGTH_SHORT).show();
                                String smax;
                                try {
                                    smax = str.substring(0, str.length() - 1);
                                    etBloodSugarValue.setText(smax);
                                    etBloodSugarValue.setSelection(smax.length());
                                } catch (IndexOutOfBoundsException indexOutExp) {
                                    indexOutExp.printStackTrace();
                                }
                            }
                            String[] strArray = str.split("\\.");
                            if (strArray.length > 1) {
                                int fLength = strArray[1].length();
                                if (fLength > 1) {
                                    String newStr = strArray[0] + "." + strArray[1].substring(0, 1);
                                    etBloodSugarValue.setText(newStr);
                                    etBloodSugarValue.setSelection(newStr.length());
                                }
                            }
                        }
                    }
                }
            });

            final ViewGroup layoutChange = (ViewGroup) ViewHolderQGZ.getItem(convertView, R.id.layout_change);
            final Button btnDelete = (Button) ViewHolderQGZ.getItem(convertView, R.id.btn_delete);
            final Button btnSave = (Button) ViewHolderQGZ.getItem(convertView, R.id.btn_save);
            btnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDeleteRecord(bean);
                }
            });
            btnSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw text is saved unvalidated here; requestAddRecord checks it and
                    // normalises it, and isAdd false makes it send the existing recordId.
                    bean.setRecord(etBloodSugarValue.getText().toString());
                    requestAddRecord(bean, null, null, false, null);
                }

            });
            // Every row except the last uses the first divider; the last row uses the second one
            // instead.
            if (position < mListBloodSugarRecord.size() - 1) {
                divier.setVisibility(View.VISIBLE);
                divier2.setVisibility(View.GONE);
            } else {
                divier.setVisibility(View.GONE);
                divier2.setVisibility(View.VISIBLE);
            }
            final int finalPosition = position;
            // A row already marked as expanded shows its arrow at 90 degrees; other rows reset to
            // 0 degrees with no animation.
            if (bean.isRightArrowRoate()) {
                rotateAnimator(imgArrowRight, 0, 90, 300);
            } else {
                rotateAnimator(imgArrowRight, 0, 0, 0);
            }
            final View itemClick = ViewHolderQGZ.getItem(convertView, R.id.item_click);
            itemClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing animates the arrow back and hides the panel. Expanding shows the
                    // panel, collapses every other row and the add form, then redraws the list. A
                    // row that is INVISIBLE matches neither branch.
                    int visibility = layoutChange.getVisibility();
                    if (visibility == View.VISIBLE) {
                        rotateAnimator(imgArrowRight, 90, 0, 300);
                        bean.setRightArrowRoate(false);
                        hiddeAnimation(layoutChange, null);
                        bean.setShowChangeView(false);
                    } else if (visibility == View.GONE) {
                        rotateAnimator(imgArrowRight, 0, 90, 300);
                        bean.setRightArrowRoate(true);
                        layoutChange.setVisibility(View.VISIBLE);
                        showAnimation(layoutChange, null);
                        bean.setShowChangeView(true);
                        hiddeOtherItem(bean, mListBloodSugarRecord, true);
                        MyRecordAdapter.this.notifyDataSetChanged();
                        // Scrolls the expanded row into view 300 ms later, which matches the 300
                        // ms arrow animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLv.setSelection(finalPosition);
                            }
                        }, 300L);
                        // The time frame state is restored 100 ms after expanding, following the
                        // same rules as the initial restore above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bean.getIsRandom() == 1) {
                                    int tempTimeBucket = bean.getTimeBucket();
                                    if (tempTimeBucket == 0 && mainRecordBean != null) {
                                        try {
                                            tempTimeBucket = Integer.parseInt(mainRecordBean.getTimeBucket().trim().replace(".0", ""));
                                        } catch (NumberFormatException numExp) {
                                            numExp.printStackTrace();
                                        }
                                    }
                                    selectTimeFrameChecked(grvTimeFrame, tempTimeBucket);
                                } else if (bean.getIsRandom() == 0) {
                                    cboxRandom.setChecked(true);
                                }
                            }
                        }, 100L);
                    }
                }
            });

            // The panel's visibility is taken from the bean, so a recycled view shows the expanded
            // state of the row it now displays.
            if (bean.isShowChangeView()) {
                layoutChange.setVisibility(View.VISIBLE);
            } else {
                layoutChange.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Returns the bucket this screen is working in: the opened record's bucket if present,
     * otherwise the bucket for the current time. A value such as "4.0" fails Integer.parseInt, so
     * the default of 11 is returned.
     */
    @Override
    protected int getPassTimeBucket() {
        int timeBuckInt = 11;
        String timeBucket = mainRecordBean == null ? null : mainRecordBean.getTimeBucket().trim();
        if (timeBucket == null) {
            timeBuckInt = SportUtil.getTimeBucket(System.currentTimeMillis(), getApplicationContext());
        } else {
            try {
                timeBuckInt = Integer.parseInt(timeBucket);
            } catch (NumberFormatException numExp) {
                System.out.println("血糖页，时间段数字格式化异常！！！");
                numExp.printStackTrace();
            }
        }
        return timeBuckInt;
    }

    @Override
    public void loadCalendar() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads family data each time the screen comes back to the foreground, for example after
        // FamilyModify closes, so new members show up in the select dialogs.
        loadFamilyData();
    }
}
