/*
 * Lists the user's mood records one day per row, loading them page by page from the record history
 * endpoint with Volley and merging each reply into recordList. LoadingNewsLists builds its date
 * parameters from shared state: muiltyOne as the offset passed with RecordHistoryTable.choiceDate,
 * forceUpdate to restart at offset zero, and hasEnter with enterMonth to refetch only the date of
 * an opened record. dealwithOp parses the reply and appends, replaces or patches rows through
 * prepareReflesh. refresh decides when to reload, scrolling to the last row requests the next
 * offset, and isRunning keeps one request in flight.
 */
package com.brinoto.member.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MainRecordHistoryMood;
import com.brinoto.member.bean.MainRecordHistoryMoodValue;
import com.brinoto.member.bean.MainRecordHistoryMoodValue2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.MoodNoteActivity;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordMoodFm extends BaseFragment {

    /**
     * Rows backing the outer adapter, one per record date.
     */
    private List<MainRecordHistoryMoodValue> recordList = new ArrayList<MainRecordHistoryMoodValue>();
    private MainFragmentNewSchemeAdapter adapter;
    private HealthXListView xListView;
    private ListView listView;

    private RequestQueue mQueue;
    /**
     * Offset passed with choiceDate to Util.stringToDate10; raised before each next-page load and
     * lowered again when that load fails, so the same offset is retried.
     */
    private int muiltyOne = 0;
    private boolean isRunning = false;// 记录是否正在获取数据
    private RelativeLayout listEmpty;// 空数据显示

    /**
     * Set when a mood item is opened; the next load then refetches only enterMonth's date and
     * updates matching rows in place instead of appending.
     */
    private boolean hasEnter = false;
    /**
     * When true the next reply replaces recordList and getParamsNew resets the offset to 0;
     * refresh overwrites it on each visible call and dealwithOp clears it after a successful
     * parse.
     */
    private boolean forceUpdate = true;

    /**
     * Makes the first load show the progress dialog even when it is not forced.
     */
    private boolean firstLoad = true;

    private String enterMonth = "";

    public static RecordMoodFm newInstance() {
        return new RecordMoodFm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dairy_page_mood, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The queue must exist before LoadingNewsLists runs; onActivityCreated comes before
        // onResume, whose refresh makes the first request.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    private void initView(View view) {
        xListView = (HealthXListView) view.findViewById(R.id.list_home);
        listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);

        listView = xListView.getRefreshableView();
        // Pulling works only from the list end; page loads are driven by the last-item-visible
        // listener below.
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    if (!isRunning) {
                        // Clears any pending reopen state so this load is treated as a new page
                        // appended to the list, then advances the offset by one.
                        hasEnter = false;
                        enterMonth = "";

                        muiltyOne = muiltyOne + 1;
                        LoadingNewsLists();
                    }
                } catch (Exception ec) {

                }
            }
        });

        adapter = new MainFragmentNewSchemeAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    public void LoadingNewsLists() {
        try {
            // Drops overlapping calls; the finally block still runs on this early return, so
            // setRefreshing(false) happens on every call.
            if (isRunning) {
                return;
            }
            isRunning = true;
            String mainUrl = "/api/record/getUserHistoryRecord";
            if (forceUpdate || firstLoad) {
                initDailog();
                firstLoad = false;
            }

            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + mainUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isRunning = false;
                            xListView.onRefreshComplete();
                            dismissDialog();
                            dealwithOp(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only page loads moved the offset, so only they roll it back; a
                            // failed load at offset 3 returns it to 2 and the next scroll tries 3
                            // again.
                            if (!hasEnter) {
                                muiltyOne = muiltyOne - 1;
                            }
                            isRunning = false;
                            xListView.onRefreshComplete();
                            dismissDialog();
                            // The empty view replaces the list only when nothing was loaded
                            // before; rows already shown stay visible after a failure.
                            if (recordList.size() < 1) {
                                listEmpty.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                            }
                            showToast("加载记录失败,请检查网络连接!");
                        }
                    }) {

                @Override
                protected String getParamsNew() {
                    // LinkedHashMap keeps the parameters in insertion order when they are handed
                    // to createParam.
                    Map<String, String>params=new LinkedHashMap<>(3);
                    // Clamps an offset pushed below zero by earlier rollbacks.
                    if (muiltyOne <= 0) {
                        muiltyOne = 0;
                    }
                    params.put("accountId", RecordHistoryTable.familyId);

                    // A reopened record is refetched by its own date with 0 as the second
                    // argument, leaving muiltyOne untouched.
                    if (hasEnter && Util.checkEmpty(enterMonth)) {
                        params.put("recordDate", Util.stringToDate10(enterMonth, 0));
                    } else {
                        // A forced load asks for choiceDate with offset 0 and restarts the counter
                        // there, so later scroll loads continue from 1.
                        if (forceUpdate) {
                            params.put("recordDate", Util.stringToDate10(RecordHistoryTable.choiceDate, 0));
                            muiltyOne = 0;
                        } else {
                            params.put("recordDate", Util.stringToDate10(RecordHistoryTable.choiceDate, muiltyOne));
                        }
                    }
                    params.put("recordType", "7");
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            // Setup failures roll back the offset like a network error but leave the list and
            // empty view unchanged.
            if (!hasEnter) {
                muiltyOne = muiltyOne - 1;
            }
            isRunning = false;
            dismissDialog();
            e.printStackTrace();
        } finally {
            xListView.setRefreshing(false);
        }
    }

    // 处理纪录
    protected void dealwithOp(String response) {
        try {
            String s = response;
            // The reply is URL-decoded before parsing, and the body is converted into
            // MainRecordHistoryMood through a JSON round trip.
            s = URLDecoder.decode(s, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                MainRecordHistoryMood bean = gson.fromJson(
                        gson.toJson(rm.getBody()), MainRecordHistoryMood.class);
                if (bean != null) {
                    List<MainRecordHistoryMoodValue> tempList = bean.getRecordList();
                    // After opening a record only matching dates are patched; otherwise a forced
                    // load clears the list first and new rows are appended.
                    if (hasEnter) {
                        prepareReflesh(tempList);
                    } else {
                        if (forceUpdate) {
                            recordList.clear();
                        }
                        recordList.addAll(tempList);
                    }
                    adapter.notifyDataSetChanged();
                    listEmpty.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    xListView.onRefreshComplete();
                    // Resetting these flags makes the next load a plain page load.
                    forceUpdate = false;
                    hasEnter = false;
                    enterMonth = "";
                    // Keeps loading the next offset until at least 20 rows are held. For example,
                    // with 8 rows after offset 0, offset 1 is requested, and so on. Any failure
                    // stops the chain, and so does an empty page.
                    if (recordList != null && recordList.size() < 20 && tempList.size() > 0) {
                        if (!hasEnter) {
                            muiltyOne = muiltyOne + 1;
                            LoadingNewsLists();
                        }
                    }
                } else {
                    // A missing body rolls back the offset and shows the empty view, even if rows
                    // were loaded before.
                    muiltyOne = muiltyOne - 1;
                    listEmpty.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                }
            } else {
                muiltyOne = muiltyOne - 1;
                listEmpty.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
                // Shows the server's head message mapped through ErrorMessage.getMsgMean.
                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }
        } catch (Exception e) {
            // Any decode or parse error rolls back the offset and shows the empty view with the
            // network toast.
            muiltyOne = muiltyOne - 1;
            e.printStackTrace();
            listEmpty.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            showToast("加载记录失败,请检查网络连接!");
        }
    }

    class MainFragmentNewSchemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordList != null ? recordList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers read recordList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_record_history_mood_item, null);
                holder = new ViewHolder();
                holder.date1 = (TextView) convertView.findViewById(R.id.item_lay_text1);
                holder.date2 = (TextView) convertView.findViewById(R.id.item_lay_text2);
                holder.xCon = (EXListView) convertView.findViewById(R.id.item_lay_con);
                holder.divNor = convertView.findViewById(R.id.div_normal);
                holder.divMonth = convertView.findViewById(R.id.div_month);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MainRecordHistoryMoodValue bb = recordList.get(position);
            // recordDate must split on '-' into at least three parts; the first two joined form
            // the month key compared with the next row.
            String[] ymd = bb.getRecordDate().split("\\-");
            String month = ymd[0] + ymd[1];
            // The month divider appears under a row when the next row falls in a different month;
            // the last row always gets the normal divider.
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
            // date1 shows the third part and date2 the second part followed by the month
            // character.
            holder.date1.setText(ymd[2] + "");
            holder.date2.setText(ymd[1] + "月");
            // A recycled row may still hold the previous day's child views, so they are removed;
            // no new inner adapter is set when the day has no items.
            if (holder.xCon.getChildCount() >= 1) {
                holder.xCon.removeAllViews();
            }
            if (bb.getMoodDto() != null && bb.getMoodDto().getItems().size() >= 1) {
                holder.xCon.setAdapter(new MainFragmentPAdapter(bb.getRecordDate(), bb.getMoodDto().getItems()));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView date1;
            private TextView date2;
            private View divMonth;
            private View divNor;
            private EXListView xCon;
        }
    }

    class MainFragmentPAdapter extends BaseAdapter {
        private List<MainRecordHistoryMoodValue2> moodDto;
        private String recordDate;

        /**
         * recordDate is the parent row's date, carried so a click can build the opened record and
         * remember which day to refetch.
         */
        public MainFragmentPAdapter(String recordDate, List<MainRecordHistoryMoodValue2> moodDto) {
            this.moodDto = moodDto;
            this.recordDate = recordDate;
        }

        @Override
        public int getCount() {
            return moodDto != null ? moodDto.size() : 0;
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_record_history_mood_item1, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.item_text);
                holder.img = (ImageView) convertView.findViewById(R.id.item_check_delete);
                holder.div = convertView.findViewById(R.id.bottom_div);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The bottom divider is hidden on the last item so the group ends without a line.
            if (position == moodDto.size() - 1) {
                holder.div.setVisibility(View.GONE);
            } else {
                holder.div.setVisibility(View.VISIBLE);
            }
            holder.content.setText(moodDto.get(position).getNote());
            Drawable moodImage = DataUtil.getMoodImage(moodDto.get(position).getMood(), getActivity());
            holder.img.setBackgroundDrawable(moodImage);
            // The listener is set on every bind so a recycled view opens the item at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转
                    MainRecordHistoryMoodValue2 bean = moodDto.get(position);
                    MainRecordBean bb = new MainRecordBean();
                    bb.setId(bean.getRecordId());
                    bb.setRecord(bean.getMood());
                    bb.setRecordDate(Util.stringToDate10(recordDate, 0));
                    bb.setTimeBucket(bean.getTimeBucket());

                    // On return, onResume's refresh sees hasEnter and reloads just recordDate, and
                    // prepareReflesh swaps in the updated row.
                    hasEnter = true;
                    enterMonth = recordDate;

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MoodNoteActivity.class);
                    intent.putExtra("fromHistory", true);
                    intent.putExtra("userId", RecordHistoryTable.familyId);
                    intent.putExtra("bean", bb);
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView content;
            private ImageView img;
            private View div;

        }
    }

    /**
     * Tracks onHiddenChanged; false until the fragment is first hidden, so onResume refreshes by
     * default.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible refreshes without forcing, which reloads only when the list is empty or
        // a record was opened.
        if (!hidden) {
            refresh(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh(false);
        }
    }

    /**
     * 刷新showlist
     */
    public void refresh(boolean force) {
        try {
            // Only while user-visible is forceUpdate set from force, so a non-forced visible call
            // also cancels a pending forced reload.
            if (getUserVisibleHint()) {

                forceUpdate = force;
                if (force || hasEnter || recordList == null || recordList.size() < 1) {
                    // The load is posted to the UI thread, since LoadingNewsLists touches views
                    // and the dialog.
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

    public void prepareReflesh(List<MainRecordHistoryMoodValue> tempList) {
        // Replaces the first row with the same recordDate; fresh rows whose date is not already in
        // recordList are dropped, so the list never grows here.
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
}
