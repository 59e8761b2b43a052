/*
 * Shows one record category's history as a scrolling table: one row per date, each with eight
 * cells tied to fixed time-bucket codes. Rows come page by page from the getUserHistoryRecord
 * endpoint through a Volley queue that lives from onActivityCreated to onDestroy. LoadingNewsLists
 * builds each request from shared flags (muiltyOne, forceUpdate, hasEnter, enterMonth), and
 * dealwithOp merges the reply into recordList by replacing, appending or swapping same-date rows
 * before the adapter redraws. Opening a cell's record or starting its add flow sets hasEnter, so
 * the next refresh from onResume, onHiddenChanged or a successful addRecord post reloads only that
 * date. Only one list request runs at a time, guarded by isRunning.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.BloodPressureRecord40Bean;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.MainRecordBasicBean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MainRecordHistoryBean;
import com.brinoto.member.bean.MainRecordHistoryValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.BloodPressureActivityV5;
import com.brinoto.member.record.BloodSugarActivityV5;
import com.brinoto.member.record.MyAlertDialogAddBloodPressure;
import com.brinoto.member.record.MyAlertDialogAddBloodSugar;
import com.brinoto.member.record.MyAlertDialogAddWeight;
import com.brinoto.member.record.PharmacyActivity40;
import com.brinoto.member.record.RecordEatingActivity;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.record.WeightRecordActivity40;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PopDataDetail;
import com.brinoto.member.widget.RecordHistoryItem;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment built through newInstance. The account comes from RecordHistoryTable.familyId and the
 * base date from RecordHistoryTable.choiceDate; both are static fields, read again each time a
 * request builds its parameters.
 */
public class RecordTableFm extends BaseFragment {
    /**
     * Button whose click saves a JPEG snapshot of the list's visible area.
     */
    private TextView savePic;

    //表格列表
    private HealthXListView xListView;
    /**
     * Volley queue used by every request here. It is created in onActivityCreated and stopped and
     * nulled in onDestroy, so requests can only be queued between those two callbacks.
     */
    private RequestQueue mQueue;
    /**
     * Inner ListView of xListView; it carries the adapter and is the view drawn for the snapshot.
     */
    private ListView listView;
    /**
     * Rows shown by the adapter, in server order. A forced load clears it, paging appends to it,
     * and prepareReflesh patches it in place; every change is followed by notifyDataSetChanged in
     * dealwithOp.
     */
    private List<MainRecordHistoryValueBean> recordList = new ArrayList<MainRecordHistoryValueBean>();
    private MainFragmentNewSchemeAdapter adapter;
    /**
     * Record category code from the arguments. It is sent as the recordType request parameter and
     * parsed as an int in go and showDetail to choose the screen, so it must hold digits.
     */
    private String recordId = "1";
    /**
     * Passed through to RecordHistoryItem and PopDataDetail together with each cell's data.
     */
    private int recordType = 0;
    private int type = 0;
    /**
     * Page offset passed to Util.stringToDate10 together with choiceDate. It is raised before
     * loading the next page, lowered again when a paging load fails, and clamped back to 0 in
     * getParamsNew if it has gone negative.
     */
    private int muiltyOne = 0;
    /**
     * True while a list request is queued or in flight. It is set in LoadingNewsLists and cleared
     * on response, on error or on a thrown exception, so overlapping triggers are dropped.
     */
    private boolean isRunning = false;
    /**
     * Set when a cell is opened from the table. The next list load then fetches only enterMonth's
     * date and merges it by date instead of paging, and a failed load leaves muiltyOne alone.
     */
    private boolean hasEnter = false;
    /**
     * When true, the next load restarts from choiceDate at offset 0 and replaces the whole list.
     * It starts true so the first load is a full one, is overwritten by refresh(force), and is
     * cleared after a successful merge.
     */
    private boolean forceUpdate = true;
    /**
     * Makes the loading dialog appear on the very first load even if forceUpdate is already false.
     */
    private boolean firstLoad = true;
    /**
     * Raw recordDate of the row last opened; it is only read while hasEnter is true.
     */
    private String enterMonth = "";
    /**
     * Placeholder shown instead of xListView whenever a load fails or returns no usable data.
     */
    private RelativeLayout listEmpty;

    /**
     * Popup listing the several values of one cell; kept in a field so its item click can dismiss
     * it.
     */
    private PopDataDetail popDetail;
    /**
     * Last value received by onHiddenChanged; onResume skips refreshing while it is true.
     */
    private boolean hidden;

    /**
     * Stores the three values in the arguments Bundle so they survive recreation; onCreate reads
     * them back, and the keys must match on both sides.
     */
    public static RecordTableFm newInstance(String recordId, int recordType, int type) {
        RecordTableFm fm = new RecordTableFm();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("recordType", recordType);
        bundle.putString("recordId", recordId);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, which holds when the fragment is built through
        // newInstance.
        type = getArguments().getInt("type");
        recordType = getArguments().getInt("recordType");
        recordId = getArguments().getString("recordId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.layout_dairy_page_table_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps the existing queue if this callback runs again on the same
        // instance.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Stopping halts the queue's dispatchers, and nulling the field lets onActivityCreated
        // build a fresh queue if needed.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    private void initView(View view) {
        savePic = (TextView) view.findViewById(R.id.info_money_go);
        xListView = (HealthXListView) view.findViewById(R.id.list_home);
        listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
        // Only the bottom edge can be pulled; the next page itself is requested by the last-item
        // listener below.
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = xListView.getRefreshableView();
        xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                try {
                    // Reaching the last row asks for the next page. Enter mode is cleared so
                    // getParamsNew uses choiceDate plus muiltyOne, and the offset goes up by one,
                    // e.g. from 2 to 3. If the load then fails, the error path takes the offset
                    // back down.
                    if (!isRunning) {
                        hasEnter = false;
                        enterMonth = "";
                        muiltyOne++;
                        LoadingNewsLists();
                    }
                } catch (Exception e) {
                }
            }
        });
        adapter = new MainFragmentNewSchemeAdapter();
        // The adapter reads recordList directly, so it needs no data passed in.
        listView.setAdapter(adapter);

        savePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The bitmap has the list's current on-screen size, so only the rows now
                    // visible are captured. A width or height of zero makes createBitmap throw,
                    // which the catch below absorbs.
                    Bitmap b = Bitmap.createBitmap(listView.getWidth(), listView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    listView.draw(canvas);
                    // The current time in milliseconds names the file, so each save gets a new
                    // name unless two saves fall in the same millisecond.
                    String fileName = new Date().getTime() + ".jpg";
                    FileUtil.saveBitmapToJpegFile(b, FileUtil.getPathAndClear(fileName));
                    // The toast shows the directory constant plus the file name.
                    showToast("成功保存到:" + Constant.KX_PIC_DIR + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues one POST for a page of history rows. The body comes from getParamsNew, which reads
     * hasEnter, enterMonth, forceUpdate and muiltyOne, and the reply goes to dealwithOp through
     * Volley's main-thread delivery. A failure undoes the paging offset (outside enter mode) and
     * shows the empty view.
     */
    public void LoadingNewsLists() {
        try {
            if (isRunning)
                return;
            isRunning = true;
            // The loading dialog is shown for forced loads and for the first load; plain paging
            // and enter-mode reloads run without it.
            if (forceUpdate || firstLoad) {
                initDailog();
                firstLoad = false;
            }
            String mainUrl = "/api/record/getUserHistoryRecord";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + mainUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Flags and spinners are reset before dealwithOp, because dealwithOp may call
                    // LoadingNewsLists again and would be blocked while isRunning is still true.
                    isRunning = false;
                    xListView.onRefreshComplete();
                    dismissDialog();
                    dealwithOp(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // In enter mode the offset was never raised, so it is only restored for paging
                    // loads.
                    if (!hasEnter) {
                        muiltyOne--;
                    }
                    isRunning = false;
                    xListView.onRefreshComplete();
                    dismissDialog();
                    listEmpty.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    showToast("加载记录失败,请检查网络连接!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<>(3);
                    // A negative offset, left by a failed load at offset 0, is brought back to 0
                    // before use.
                    if (muiltyOne <= 0) {
                        muiltyOne = 0;
                    }
                    params.put("accountId", RecordHistoryTable.familyId);
                    // Branch order matters: enter mode wins over forceUpdate, and forceUpdate
                    // resets muiltyOne so later paging counts again from choiceDate. Example: with
                    // forceUpdate true and muiltyOne 3, the request sends
                    // stringToDate10(choiceDate, 0) and muiltyOne ends at 0. With forceUpdate
                    // false and muiltyOne 3, it sends stringToDate10(choiceDate, 3).
                    if (hasEnter && Util.checkEmpty(enterMonth)) {
                        params.put("recordDate", Util.stringToDate10(enterMonth, 0));
                    } else if (forceUpdate) {
                        params.put("recordDate", Util.stringToDate10(RecordHistoryTable.choiceDate, 0));
                        muiltyOne = 0;
                    } else
                        params.put("recordDate", Util.stringToDate10(RecordHistoryTable.choiceDate, muiltyOne));

                    // The server's recordType parameter receives the category code recordId, not
                    // the recordType field.
                    params.put("recordType", recordId);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            // Reached if building or queuing the request throws. It applies the same undo as the
            // error listener, so muiltyOne and isRunning stay consistent.
            if (!hasEnter) {
                muiltyOne--;
            }
            isRunning = false;
            dismissDialog();
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return when isRunning is already true.
            xListView.setRefreshing(false);
        }
    }

    /**
     * Decodes the URL-encoded reply, parses it with Gson and merges the rows into recordList
     * according to the mode that produced the request, then redraws. Any failure undoes the paging
     * offset (outside enter mode) and swaps in the empty view.
     */
    protected void dealwithOp(String response) {
        try {
            String s = java.net.URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && com.brinoto.member.util.Util.checkEmpty(rm.getBody()) && com.brinoto.member.util.Util.checkEmpty(rm.getHead())) {
                // The body arrives as a generic object, so it is turned back into JSON and parsed
                // again into the typed bean.
                MainRecordHistoryBean bean = gson.fromJson(gson.toJson(rm.getBody()), MainRecordHistoryBean.class);
                if (bean != null) {
                    List<MainRecordHistoryValueBean> tempList = bean.getRecordList();
                    // There are three merge modes. Enter mode patches only the rows whose dates
                    // match, a forced load replaces the list, and paging appends to its end.
                    if (hasEnter) {
                        prepareReflesh(tempList);
                    } else if (forceUpdate) {
                        recordList.clear();
                        recordList.addAll(tempList);
                    } else {
                        recordList.addAll(tempList);
                    }
                    adapter.notifyDataSetChanged();
                    listEmpty.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    xListView.onRefreshComplete();
                    // The mode flags are cleared after a successful merge, so the next trigger is
                    // plain paging.
                    forceUpdate = false;
                    hasEnter = false;
                    enterMonth = "";
                    // A short list is topped up automatically. Because hasEnter was just cleared,
                    // this fires whenever fewer than 20 rows are held. Example: a first page of 7
                    // rows raises muiltyOne to 1 and loads again, and this repeats after each
                    // successful reply until the list reaches 20 rows.
                    if (recordList != null && recordList.size() < 20 && !hasEnter) {
                        muiltyOne++;
                        LoadingNewsLists();
                    }
                } else {
                    if (!hasEnter) {
                        muiltyOne--;
                    }
                    listEmpty.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                }
            } else {
                // Without a usable body and head, the list is hidden and the head's message is
                // shown.
                if (!hasEnter) {
                    muiltyOne--;
                }
                listEmpty.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            if (!hasEnter) {
                muiltyOne--;
            }
            e.printStackTrace();
            listEmpty.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            showToast("加载记录失败,请检查网络连接!");
        }
    }

    /**
     * Replaces in place each held row whose recordDate string equals a fetched row's date. Fetched
     * dates not already in the list are ignored, so the list size never changes. Example: with
     * held dates A, B, C and fetched dates B, D, only B is replaced. Dates are compared as exact
     * strings, so both sides must use the same format.
     */
    public void prepareReflesh(List<MainRecordHistoryValueBean> tempList) {
        for (int i = 0; i < tempList.size(); i++) {
            String dat = tempList.get(i).getRecordDate();
            for (int k = 0; k < recordList.size(); k++) {
                if (dat.equals(recordList.get(k).getRecordDate())) {
                    recordList.set(k, tempList.get(i));
                    break;
                }
            }
        }
    }


    /**
     * Adapter over recordList. getItem returns the position rather than the row, so code that
     * needs a row reads recordList by index.
     */
    class MainFragmentNewSchemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordList != null ? recordList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled row and their children are cached in a
            // ViewHolder stored as the tag. Every holder field is set again below, so a reused row
            // shows nothing from its previous position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_record_history_item, null);
                holder = new ViewHolder();
                holder.item0 = (RecordHistoryItem) convertView.findViewById(R.id.record_0);
                holder.item1 = (RecordHistoryItem) convertView.findViewById(R.id.record_1);
                holder.item2 = (RecordHistoryItem) convertView.findViewById(R.id.record_2);
                holder.item3 = (RecordHistoryItem) convertView.findViewById(R.id.record_3);
                holder.item4 = (RecordHistoryItem) convertView.findViewById(R.id.record_4);
                holder.item5 = (RecordHistoryItem) convertView.findViewById(R.id.record_5);
                holder.item6 = (RecordHistoryItem) convertView.findViewById(R.id.record_6);
                holder.item7 = (RecordHistoryItem) convertView.findViewById(R.id.record_7);
                holder.date1 = (TextView) convertView.findViewById(R.id.item_lay_text1);
                holder.date2 = (TextView) convertView.findViewById(R.id.item_lay_text2);
                holder.divNor = convertView.findViewById(R.id.div_normal);
                holder.divMonth = convertView.findViewById(R.id.div_month);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MainRecordHistoryValueBean bb = recordList.get(position);
            // recordDate must split on dashes into year, month and day; fewer than three parts
            // makes the indexing below throw.
            String[] ymd = bb.getRecordDate().split("\\-");
            // Year and month joined form a key. A row shows the month divider when the next row
            // has a different key, and the last row always shows the normal divider.
            String month = ymd[0] + ymd[1];
            if (position != recordList.size() - 1) {
                String[] ymd1 = recordList.get(position + 1).getRecordDate().split("\\-");
                String month1 = ymd1[0] + ymd1[1];
                if (month.equals(month1)) {
                    holder.divNor.setVisibility(View.VISIBLE);
                    holder.divMonth.setVisibility(View.GONE);
                } else {
                    holder.divNor.setVisibility(View.GONE);
                    holder.divMonth.setVisibility(View.VISIBLE);
                }
            } else {
                holder.divNor.setVisibility(View.VISIBLE);
                holder.divMonth.setVisibility(View.GONE);
            }
            holder.date1.setText(ymd[2] + "");
            holder.date2.setText(ymd[1] + "月");
            // Each of the eight cells gets a fixed time-bucket code plus the row's whole value
            // array. showDataData pairs the same code with each cell, so the two lists must stay
            // in step.
            holder.item0.setDataType(recordType, position, recordId, "11", bb.getArray());
            holder.item1.setDataType(recordType, position, recordId, "1", bb.getArray());
            holder.item2.setDataType(recordType, position, recordId, "2", bb.getArray());
            holder.item3.setDataType(recordType, position, recordId, "4", bb.getArray());
            holder.item4.setDataType(recordType, position, recordId, "6", bb.getArray());
            holder.item5.setDataType(recordType, position, recordId, "7", bb.getArray());
            holder.item6.setDataType(recordType, position, recordId, "9", bb.getArray());
            holder.item7.setDataType(recordType, position, recordId, "10", bb.getArray());

            // Listeners are reattached on every bind, so a recycled cell reports the position it
            // now shows.
            showDataData(holder, position);
            return convertView;
        }

    }

    /**
     * Cached child views of one table row: two date labels, two dividers and eight cells.
     */
    class ViewHolder {
        private TextView date1;
        private TextView date2;
        private View divNor;
        private View divMonth;
        private RecordHistoryItem item0, item1, item2, item3, item4, item5, item6, item7;
    }

    /**
     * Wires each of the eight cells to its time-bucket code. A cell holding exactly one value
     * opens it directly through go. Any other count, including none, goes to showDetail, which
     * shows a popup for several values or starts the add flow for an empty cell. The row's date is
     * read from recordList at click time, not at bind time.
     */
    public void showDataData(ViewHolder holder, final int position) {
        holder.item0.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("11", holder.item0, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("11", holder.item0, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item1.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("1", holder.item1, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("1", holder.item1, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item2.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("2", holder.item2, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("2", holder.item2, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item3.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("4", holder.item3, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("4", holder.item3, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item4.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("6", holder.item4, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("6", holder.item4, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item5.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("7", holder.item5, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("7", holder.item5, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item6.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("9", holder.item6, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("9", holder.item6, mList, recordList.get(position).getRecordDate());
                }
            }
        });
        holder.item7.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View view, List<MainRecordBasicBean> mList) {
                if (mList.size() == 1) {
                    go("10", holder.item7, mList, recordList.get(position).getRecordDate());
                } else {
                    showDetail("10", holder.item7, mList, recordList.get(position).getRecordDate());
                }
            }
        });
    }

    /**
     * Opens the record screen for a cell with a single value. hasEnter and enterMonth are set
     * first so that, when this fragment resumes, refresh reloads only this date and prepareReflesh
     * patches the row.
     */
    public void go(String timeBucket, RecordHistoryItem selectUser, List<MainRecordBasicBean> dataList, final String recordDate) {
        hasEnter = true;
        enterMonth = recordDate;
        Intent intent = new Intent();
        // Only the first value is used; showDataData calls this only when the list holds exactly
        // one.
        MainRecordBasicBean bean = dataList.get(0);
        MainRecordBean bb = new MainRecordBean();
        bb.setRecord(bean.getValue());
        bb.setTimeBucket(timeBucket);
        // The stored date is normalized through stringToDate10 with offset 0, the same call the
        // requests use.
        bb.setRecordDate(com.brinoto.member.util.Util.stringToDate10(recordDate, 0));
        // The equipment flag becomes "1" or "0" in the bean's device field.
        bb.setDevice(bean.getIsEquiment() ? "1" : "0");
        bb.setId(bean.getId());
        bb.setWarning(bean.getWarning());

        intent.putExtra("bean", bb);
        intent.putExtra("fromHistory", true);
        intent.putExtra("userId", RecordHistoryTable.familyId);

        // The category code picks the target screen, so recordId must parse as an int.
        switch (Integer.parseInt(recordId)) {
            case 1:
                //血糖
                intent.setClass(getActivity(), BloodSugarActivityV5.class);
                break;
            case 2:
                //药物
                intent.setClass(getActivity(), PharmacyActivity40.class);
                break;
            case 3:
                //血压
                intent.setClass(getActivity(), BloodPressureActivityV5.class);
                break;
            case 4:
                //体重
                intent.setClass(getActivity(), WeightRecordActivity40.class);
                break;
            case 5:
                //饮食
                intent.setClass(getActivity(), RecordEatingActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        BaseActivity.onStartAnim(getActivity());
    }

    /**
     * Handles a cell with several values or with none. With values, a popup beside the cell lists
     * them, and choosing one opens it the same way go does. With no values, a bean carrying only
     * the time bucket and date starts the add flow: categories 1, 2 and 5 open a screen, while 3
     * and 4 open an in-page dialog.
     */
    public void showDetail(final String timeBucket, RecordHistoryItem selectUser, List<MainRecordBasicBean> dataList, final String recordDate) {
        if (dataList != null && dataList.size() >= 1) {
            popDetail = new PopDataDetail(getActivity(), dataList, recordType, recordId);
            // The offsets put the popup's left edge 10 pixels inside the cell's right side and
            // lift it by the cell's height, so the popup starts level with the cell's top.
            popDetail.showAsDropDown(selectUser, selectUser.getWidth() - 10, -selectUser.getHeight());
            popDetail.setOnDataClickListener(new PopDataDetail.OnDataClickListener() {
                @Override
                public void doItemOperate(MainRecordBasicBean bean) {
                    // Sets up enter mode just as go does, so the row is refreshed after returning.
                    hasEnter = true;
                    enterMonth = recordDate;
                    Intent intent = new Intent();
                    MainRecordBean bb = new MainRecordBean();
                    bb.setRecord(bean.getValue());
                    bb.setTimeBucket(timeBucket);
                    bb.setRecordDate(com.brinoto.member.util.Util.stringToDate10(recordDate, 0));
                    bb.setDevice(bean.getIsEquiment() ? "1" : "0");
                    bb.setId(bean.getId());
                    bb.setWarning(bean.getWarning());
                    intent.putExtra("bean", bb);
                    intent.putExtra("fromHistory", true);
                    intent.putExtra("userId", RecordHistoryTable.familyId);

                    switch (Integer.parseInt(recordId)) {
                        case 1:
                            //血糖
                            intent.setClass(getActivity(), BloodSugarActivityV5.class);
                            break;
                        case 2:
                            //药物
                            intent.setClass(getActivity(), PharmacyActivity40.class);
                            break;
                        case 3:
                            //血压
                            intent.setClass(getActivity(), BloodPressureActivityV5.class);
                            break;
                        case 4:
                            //体重
                            intent.setClass(getActivity(), WeightRecordActivity40.class);
                            break;
                        case 5:
                            //饮食
                            intent.setClass(getActivity(), RecordEatingActivity.class);
                            break;
                        default:
                            break;
                    }
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                    // The popup is closed after the screen is started, through the field that
                    // holds it.
                    popDetail.dismiss();
                }

            });


            popDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } else {
            // Enter mode is set here too. For the dialog cases, it makes the reload in
            // parseAddRecord patch just this date instead of paging.
            hasEnter = true;
            enterMonth = recordDate;
            Intent intent = new Intent();
            MainRecordBean bb = new MainRecordBean();
            bb.setTimeBucket(timeBucket);
            bb.setRecordDate(com.brinoto.member.util.Util.stringToDate10(recordDate, 0));
            intent.putExtra("bean", bb);
            intent.putExtra("fromHistory", true);
            intent.putExtra("userId", RecordHistoryTable.familyId);
            switch (Integer.parseInt(recordId)) {
                case 1:
                    //血糖
                    intent.putExtra("bean", bb);
                    intent.setClass(getActivity(), BloodSugarActivityV5.class);
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                    break;
                case 2:
                    //药物
                    intent.setClass(getActivity(), PharmacyActivity40.class);
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                    break;
                case 3:
                    //血压
                    bb.setRecordDate(recordDate);
                    initBloodPressureDialog(bb);
                    break;
                case 4:
                    //体重
                    bb.setRecordDate(recordDate);
                    initWeightDialog(bb);
                    break;
                case 5:
                    //饮食
                    intent.setClass(getActivity(), RecordEatingActivity.class);
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the blood-sugar entry dialog for mainBean and tracks the chosen reminder minute and
     * time bucket in the dialog's TempTimeBean. An accepted value is posted through
     * requestAddBloodSugarRecord.
     */
    private void initBloodSugaerDialog(final MainRecordBean mainBean) {
        final MyAlertDialogAddBloodSugar alertDialogBloodSugar = new MyAlertDialogAddBloodSugar(getActivity(), mainBean);
        alertDialogBloodSugar.hiddeMeasureRemind();
        alertDialogBloodSugar.show();
        alertDialogBloodSugar.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugar.OnMyShowSelectDialogListener() {

            @Override
            public void onMyShowClick(View view) {
                TimeUtil.getCurrentDate();
                alertDialogBloodSugar.setShowTimeDialog(false);
            }
        });
        // 参数是（time_bucket）默认的时间空间标识
        final MyAlertDialogAddBloodSugar.TempTimeBean tempTimeBean = alertDialogBloodSugar.getTempTimeBean();
        // Without a bean, the bucket defaults to "2"; otherwise the cell's bucket is used. A later
        // pick in the dialog overwrites either.
        if (mainBean == null) {
            tempTimeBean.setTimeBucket("2");
        } else {
            tempTimeBean.setTimeBucket(mainBean.getTimeBucket());
        }
        alertDialogBloodSugar.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugar.OnMyTimeSelectListener() {

            @Override
            public void onMyTimeSelect(int minute, String timeBucket) {
                tempTimeBean.setMinute(minute);
                tempTimeBean.setTimeBucket(timeBucket);
            }
        });
        alertDialogBloodSugar.setOnMyClickListener(new MyAlertDialogAddBloodSugar.OnMyClickListener() {

            @Override
            public void onMyClick(View view, BloodSugarRecord40Bean bean) {
                // Accepted values lie in (0, 33]. Blank input, text that Float.parseFloat rejects,
                // values at or below 0 and values over 33 each get their own toast, and the dialog
                // stays open. The value is stored back in float form, so "5" is sent as "5.0".
                if (TextUtils.isEmpty(bean.getRecord().trim())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();
                } else {
                    float sugerValue = 0;
                    try {
                        sugerValue = Float.parseFloat(bean.getRecord());
                        bean.setRecord(sugerValue + "");
                    } catch (Exception e) {
                        showToast("请输入正常的血糖值!");
                        return;
                    }
                    if (sugerValue <= 0) {
                        showToast("请输入大于0的血糖值!");
                    } else if (sugerValue <= 33.0f) {
                        requestAddBloodSugarRecord(bean, mainBean, tempTimeBean);
                        alertDialogBloodSugar.dismiss();
                    } else {
                        showToast("血糖值不能大于33!");
                    }
                }
            }
        });
    }

    /**
     * Shows the weight dialog and posts a value strictly between 0 and 300 for mainBean's date and
     * bucket.
     */
    private void initWeightDialog(MainRecordBean mainBean) {
        final MyAlertDialogAddWeight alertDialog = new MyAlertDialogAddWeight(getActivity());
        alertDialog.show();
        alertDialog.setOnMyClickListener(new MyAlertDialogAddWeight.OnMyClickListener() {

            @Override
            public void onMyClick(View view, String weightValue) {
                if (TextUtils.isEmpty(weightValue.trim())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_empty_weight_vaule), Toast.LENGTH_LONG).show();
                } else {
                    float value = 0;
                    try {
                        // A non-numeric entry leaves value at 0, so the range check below rejects
                        // it. A valid entry is stored back in float form, e.g. "65" becomes
                        // "65.0".
                        value = Float.parseFloat(weightValue.trim());
                        weightValue = value + "";
                    } catch (NumberFormatException numExp) {
                        numExp.printStackTrace();
                    }
                    if (value <= 0) {
                        showToast("体重不能小于零哦~");
                    } else if (value >= 300) {
                        showToast("请输入正常的体重哦~");
                    } else {
                        requestAddWeightRecord(weightValue, mainBean);
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the blood-pressure dialog and checks the three integers before posting them for
     * mainBean's date and bucket.
     */
    private void initBloodPressureDialog(MainRecordBean mainBean) {
        final MyAlertDialogAddBloodPressure alertDialog = new MyAlertDialogAddBloodPressure(getActivity());
        alertDialog.show();
        alertDialog.setOnMyClickListener(new MyAlertDialogAddBloodPressure.OnMyClickListener() {

            @Override
            public void onMyClick(View view, BloodPressureRecord40Bean bean) {
                // The rules are checked in order: all three fields present, no decimal point, dbp
                // not above sbp, and both dbp and sbp within 30 to 300. Example: sbp 120 with dbp
                // 80 passes, while sbp 80 with dbp 120 is rejected. hr is only checked for
                // presence and for a decimal point.
                if (bean.getDbp().equals("") || bean.getHr().equals("") || bean.getSbp().equals("")) {
                    showToast(R.string.empty_info_blood_pressure);
                } else if (bean.getDbp().contains(".") || bean.getSbp().contains(".") || bean.getHr().contains(".")) {
                    showToast("舒张压，收缩压或者心率必须是整数哦~");
                } else {
                    int dbpValue = 0;
                    int sbpValue = 0;
                    int hr = 0;
                    try {
                        // If dbp or sbp cannot be parsed as an int, the values left at 0 make one
                        // of the checks below reject the entry.
                        dbpValue = Integer.parseInt(bean.getDbp());
                        sbpValue = Integer.parseInt(bean.getSbp());
                        hr = Integer.parseInt(bean.getHr());
                    } catch (NumberFormatException numExp) {
                        numExp.printStackTrace();
                    }
                    if (dbpValue > sbpValue) {
                        showToast("舒张压不能大于收缩压");
                    } else if (dbpValue < 30 || sbpValue < 30) {
                        showToast("舒张压或者收缩压不能小于30哦~");
                    } else if (dbpValue > 300 || sbpValue > 300) {
                        showToast("舒张压或者收缩压不能大于300哦~");
                    } else {
                        // Values are written back in parsed form, so leading zeros such as "080"
                        // are sent as "80".
                        bean.setDbp(dbpValue + "");
                        bean.setSbp(sbpValue + "");
                        bean.setHr(hr + "");
                        // The dialog closes before the request is queued; a failed post is
                        // reported only by a toast.
                        alertDialog.dismiss();
                        requestAddBloodPressureRecord(bean, mainBean);
                    }
                }
            }
        });
    }

    /**
     * Posts one weight value to addRecord as category 4; nothing is sent unless both the value and
     * the bean are present. The reply goes to parseAddRecord, which shows the result and reloads
     * the list on success.
     */
    private void requestAddWeightRecord(String weightValue, final MainRecordBean mainBean) {
        if (weightValue == null || mainBean == null)
            return;
        try {
            myInitDailog(getString(R.string.adding_record));
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/addRecord",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            if (!parseAddRecord(response)) {
                                //失败
                            } else {
                                //成功
                            }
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
                    Map<String, String> params = new LinkedHashMap<>(4);
                    params.put("accountId", RecordHistoryTable.familyId);
                    params.put("recordDate", com.brinoto.member.util.Util.stringToDate10(mainBean.getRecordDate(), 0));
                    params.put("recordType", "4");
                    params.put("timeBucket", mainBean.getTimeBucket());
                    // The content field carries the value Base64-encoded from its bytes in the
                    // platform default charset.
                    String base64Str = com.brinoto.member.util.Base64.encodeToString(weightValue.getBytes(), 0);
                    params.put("content", base64Str);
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

    /**
     * Posts a blood-sugar value as category 1 with the bean's date and bucket. On success, a
     * reminder is set through DataUtil.addSugarAlarm from the dialog's minute and time bucket,
     * passing the family id and RecordHistoryTable.choiceDate rather than the record's own date.
     */
    private void requestAddBloodSugarRecord(final BloodSugarRecord40Bean bloodSugarBean, final MainRecordBean mainBean1, final MyAlertDialogAddBloodSugar.TempTimeBean ttBean) {
        if (bloodSugarBean == null || mainBean1 == null)
            return;
        try {
            myInitDailog(getString(R.string.adding_record));
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/addRecord",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            if (!parseAddRecord(response)) {
                                //失败
                            } else {
                                //成功
                                if (ttBean != null) {
                                    //获取定时提醒的时间后，开启定时提醒
                                    int sgMinute = ttBean.getMinute();
                                    String sgTimeBucket = ttBean.getTimeBucket();
                                    // No reminder is set when the dialog ended with an empty time
                                    // bucket.
                                    if (!TextUtils.isEmpty(sgTimeBucket)) {
                                        DataUtil.addSugarAlarm(getActivity(), sgMinute, sgTimeBucket, RecordHistoryTable.familyId, RecordHistoryTable.choiceDate);
                                    }
                                }
                            }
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
                    Map<String, String> params = new LinkedHashMap<>(4);
                    params.put("accountId", RecordHistoryTable.familyId);
                    params.put("recordDate", com.brinoto.member.util.Util.stringToDate10(mainBean1.getRecordDate(), 0));
                    params.put("recordType", "1");
                    params.put("timeBucket", mainBean1.getTimeBucket());
                    String base64Str = com.brinoto.member.util.Base64.encodeToString(bloodSugarBean.getRecord().getBytes(), 0);
                    params.put("content", base64Str);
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

    /**
     * Posts a blood-pressure reading as category 3. dbp, sbp and hr are packed into one JSON
     * object, and that JSON text is Base64-encoded into the content field.
     */
    private void requestAddBloodPressureRecord(final BloodPressureRecord40Bean bloodPressureBean, final MainRecordBean mainBean1) {
        if (bloodPressureBean == null || mainBean1 == null)
            return;
        try {
            myInitDailog(getString(R.string.adding_record));
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/record/addRecord",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            if (!parseAddRecord(response)) {
                                //失败
                            } else {
                                //成功
                            }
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
                    Map<String, String> params = new LinkedHashMap<>(4);
                    params.put("accountId", RecordHistoryTable.familyId);
                    params.put("recordDate", com.brinoto.member.util.Util.stringToDate10(mainBean1.getRecordDate(), 0));
                    params.put("recordType", "3");
                    params.put("timeBucket", mainBean1.getTimeBucket());
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("dbp", bloodPressureBean.getDbp());
                        jsonObj.put("sbp", bloodPressureBean.getSbp());
                        jsonObj.put("hr", bloodPressureBean.getHr());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String jsonValue = jsonObj.toString();
                    String base64Str = com.brinoto.member.util.Base64.encodeToString(jsonValue.getBytes(), 0);
                    params.put("content", base64Str);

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

    /**
     * Returns true only when the decoded reply's head state is "0000"; in that case it shows a
     * success toast and reloads the list with the current mode flags. An empty reply, or a reply
     * without a head, returns false with no toast. Any other state returns false and shows the
     * server's message, or a generic one if that message is empty.
     */
    private boolean parseAddRecord(String response) {
        boolean success = false;
        if (TextUtils.isEmpty(response)) {
            return false;
        } else {
            try {
                // If decoding fails, the raw text is parsed as it is.
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            System.out.println(response);
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if (rm != null && rm.getHead() != null) {
                    if (rm.getHead().getState().equals("0000")) {
                        showToast(getString(R.string.add_record_success));
                        // The reload uses the current flags. After an add started from showDetail,
                        // hasEnter is set, so only that date is fetched and patched.
                        LoadingNewsLists();
                        success = true;
                    } else {
                        String msg = rm.getHead().getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(getString(R.string.fail_add_record));
                        }
                    }
                }
            } catch (Exception exp) {
                showToast(getString(R.string.fail_add_record));
                exp.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Keeps hidden in step for onResume and refreshes when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh(false);
        }
    }

    @Override
    public void onResume() {
        // Returning from a record screen resumes the fragment, and that is when an entered row
        // gets reloaded.
        super.onResume();
        if (!hidden) {
            refresh(false);
        }
    }

    /**
     * Loads the list when the page is visible to the user and there is reason to: a forced reload,
     * a row opened earlier (hasEnter), or an empty list. forceUpdate is overwritten with force on
     * every visible call, even when no load follows.
     */
    public void refresh(final boolean force) {
        try {
            if (getUserVisibleHint()) {
                forceUpdate = force;
                if (force || hasEnter || recordList == null || recordList.size() < 1) {
                    // Posted to the UI thread because LoadingNewsLists updates views and callers
                    // may be on other threads.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingNewsLists();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
