/*
 * Shows a grid of sixteen food categories where the user picks foods and types an amount for each,
 * then saves, updates or deletes one eating record through Volley POST requests. onCreate builds
 * the views, fills listBean with the category names and reads the intent. When Util.checkEmpty
 * accepts the record id, the record's details are fetched and parsed into items before the grid
 * adapter is attached; otherwise the adapter is attached at once. The items list of FoodData is
 * the shared state: tile listeners add and remove entries, text watchers write amounts into them,
 * and the save handler validates and serializes them. Server replies are URL-decoded, parsed with
 * Gson as ResMsgNew, and count as success when the head state is "0000".
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.EatingFoodBean;
import com.brinoto.member.bean.EatingFoodValueBean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.RecordFoodBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:用餐
 */
public class RecordEatingActivity extends BaseRecordActivity implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate before getIntentValue runs, because loadDetail may enqueue a request
     * during that call.
     */
    private RequestQueue queue;
    private GridView eating_view;
    private ScrollView scroll;
    private View line;
    /**
     * Category labels by grid position. getCount, getName and both drawable arrays are indexed in
     * parallel with this array, so index i in each must describe the same tile.
     */
    private String[] listNames = {"粥","面包","米饭","面食","乳制品","豆类","肉类","鱼","海鲜","蛋","蔬菜","水果","甜点","果汁","酒类","饮料",};
    /**
     * Images for unselected tiles. getView reads drawables_nor[position] for every position below
     * listNames.length, so this array must be at least that long.
     */
    private int[] drawables_nor = {R.drawable.food_nor_0,
            R.drawable.food_nor_1,
            R.drawable.food_nor_2,
            R.drawable.food_nor_3,
            R.drawable.food_nor_4,
            R.drawable.food_nor_5,
            R.drawable.food_nor_6,
            R.drawable.food_nor_7,
            R.drawable.food_nor_8,
            R.drawable.food_nor_9,
            R.drawable.food_nor_10,
            R.drawable.food_nor_11,
            R.drawable.food_nor_12,
            R.drawable.food_nor_13,
            R.drawable.food_nor_14,
            R.drawable.food_nor_15,
            };
    /**
     * Images for selected tiles, used when a tile is tapped on or when a loaded record contains
     * that category.
     */
    private int[] drawables_pre = {R.drawable.food_pre_0,
            R.drawable.food_pre_1,
            R.drawable.food_pre_2,
            R.drawable.food_pre_3,
            R.drawable.food_pre_4,
            R.drawable.food_pre_5,
            R.drawable.food_pre_6,
            R.drawable.food_pre_7,
            R.drawable.food_pre_8,
            R.drawable.food_pre_9,
            R.drawable.food_pre_10,
            R.drawable.food_pre_11,
            R.drawable.food_pre_12,
            R.drawable.food_pre_13,
            R.drawable.food_pre_14,
            R.drawable.food_pre_15,
            };
    private Button btn_delete;
    private Button btn_save;
    /**
     * One RecordFoodBean per tile, named by initData; getView reads the name for the tile label.
     */
    private List<RecordFoodBean> listBean = new ArrayList<>();
    private FoodGridAdapter adapter;
    /**
     * Set by getIntentValue. getView uses it to decide whether to highlight loaded items, and
     * dealWithOp uses it to pick the success message.
     */
    private boolean isModify = false;
    private MainRecordBean intentBean;
    private String data;
    private EatingFoodBean valueBean;
    /**
     * Selected foods, shared by the tile listeners, the amount watchers, the checks in onClick and
     * the save request. Each entry pairs a food name with its amount text as typed.
     */
    private List<FoodData> items = new ArrayList<FoodData>();
    private String nowUserId = "";//当前用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_eat);
        initTitleBar("用餐", "");
        queue = Volley.newRequestQueue(this);
        // initView must run before getIntentValue, which uses btn_delete and eating_view. initData
        // must run before any adapter is attached, because getView reads the names it puts into
        // listBean.
        initView();
        initData();
        pageInfo("412");
        getIntentValue();
    }

    /**
     * Reads userId and the MainRecordBean from the intent and chooses edit or new mode. In edit
     * mode the adapter is attached later by dealWith, after the detail arrives, so the grid stays
     * empty until then.
     */
    public void getIntentValue() {
        super.getIntentValueSuper();
        Intent intent = getIntent();
        nowUserId = intent.getStringExtra("userId");
        intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
        if (Util.checkEmpty(intentBean.getId())) {//修改
            isModify = true;
            data = intentBean.getRecord();
            System.out.println("data:::" + data);
            loadDetail();
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            // New record: the grid is attached now with no preselected items, and the delete
            // button is hidden and made unclickable.
            isModify = false;
            adapter = new FoodGridAdapter();
            eating_view.setAdapter(adapter);
            btn_delete.setVisibility(View.GONE);
            btn_delete.setClickable(false);
        }
    }

    /**
     * Posts accountId, recordType, timeBucket and recordDate to the detail endpoint. A successful
     * reply goes to dealWith; a network error only shows a toast.
     */
    public void loadDetail() {
        try {
            initDailog();
            String url = "/api/record/detail";
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        dealWith(s);
                    } catch (Exception e) {
                        dismissDialog();
                        showToast("发送失败，请检查网络后重试!");
                    }finally {
                        dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    showToast("请求失败,请检查您的网络设置");
                }
            }) {
                @Override
                protected String getParamsNew() {

                    // LinkedHashMap keeps insertion order, so createParam receives the parameters
                    // in the order they are put.
                    Map<String, String> params = new LinkedHashMap<String, String>(4);
                    params.put("accountId", nowUserId);
                    params.put("recordType", "5");
                    params.put("timeBucket", intentBean.getTimeBucket());
                    params.put("recordDate", intentBean.getRecordDate());
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
        }finally {
            dismissDialog();
        }
    }


    /**
     * Turns the detail reply into items. The body is re-serialized with Gson and parsed again so
     * it can be read as EatingFoodBean. Each of its entries becomes a FoodData appended to items,
     * and only then is the adapter built, so getView can highlight them. A state other than "0000"
     * shows the head message instead.
     */
    public void dealWith(String msg) {
        try {
            // The reply arrives as URL-encoded UTF-8 text and must be decoded before JSON parsing.
            String decode = URLDecoder.decode(msg, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(decode, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
                if (rm.getHead().getState().equals("0000")) {
                    valueBean = gson.fromJson(gson.toJson(rm.getBody()), EatingFoodBean.class);
                    List<EatingFoodValueBean> listFood = valueBean.getItems();
                    // Items are appended without clearing the list first, so each successful reply
                    // adds its entries to whatever items already holds.
                    for (int i = 0; i < listFood.size(); i++) {
                        EatingFoodValueBean eatingFoodValueBean = listFood.get(i);
                        FoodData bean = new FoodData(eatingFoodValueBean.getFoodName(), eatingFoodValueBean.getAmount());
                        items.add(bean);
                    }
                    adapter = new FoodGridAdapter();
                    eating_view.setAdapter(adapter);
                } else {
                    showToast(rm.getHead().getMsg());
                }

            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by getView in edit mode for one tile. It walks every item, and when an item's name
     * contains this position's category label, it highlights the tile and fills the amount field.
     * For example, at position 7 any item whose name contains listNames[7] matches; if two items
     * match, the later one's amount ends up in the field.
     */
    public void showData(ImageView food_item,EditText food_amount,int position){
        for (int i=0;i<items.size();i++){
            if (items.get(i).getFoodName().contains("粥")&&position==0){
                food_item.setImageResource(drawables_pre[0]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("面包")&&position==1){
                food_item.setImageResource(drawables_pre[1]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("米饭")&&position==2){
                food_item.setImageResource(drawables_pre[2]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("面食")&&position==3){
                food_item.setImageResource(drawables_pre[3]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("乳制品")&&position==4){
                food_item.setImageResource(drawables_pre[4]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("豆类")&&position==5){
                food_item.setImageResource(drawables_pre[5]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("肉类")&&position==6){
                food_item.setImageResource(drawables_pre[6]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("鱼")&&position==7){
                food_item.setImageResource(drawables_pre[7]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("海鲜")&&position==8){
                food_item.setImageResource(drawables_pre[8]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("蛋")&&position==9){
                food_item.setImageResource(drawables_pre[9]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("蔬菜")&&position==10){
                food_item.setImageResource(drawables_pre[10]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("水果")&&position==11){
                food_item.setImageResource(drawables_pre[11]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("甜点")&&position==12){
                food_item.setImageResource(drawables_pre[12]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("果汁")&&position==13){
                food_item.setImageResource(drawables_pre[13]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("酒类")&&position==14){
                food_item.setImageResource(drawables_pre[14]);
                initAmount(food_amount,i);
            }else  if (items.get(i).getFoodName().contains("饮料")&&position==15){
                food_item.setImageResource(drawables_pre[15]);
                initAmount(food_amount,i);
            }
        }
    }

    /**
     * Makes the amount field visible. It shows the stored amount of items[i] when Util.checkEmpty
     * accepts it, and a placeholder text otherwise.
     */
    public void initAmount(EditText food_amount,int i){
        food_amount.setVisibility(View.VISIBLE);
        if(Util.checkEmpty(items.get(i).getAmount())){
            System.out.println("进来了");
            food_amount.setText(items.get(i).getAmount());
        }else {
            food_amount.setText("暂无");
        }
    }

    /**
     * Finds the views and wires the listeners. Delete and save go to this activity's onClick, and
     * grid item clicks go to the empty onItemClick, because tile taps are handled by
     * MyOnclickListener.
     */
    private void initView() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("历史");
        eating_view = (GridView) findViewById(R.id.eating_view);
        scroll = (ScrollView) findViewById(R.id.scroll);
        line = findViewById(R.id.line);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_save = (Button) findViewById(R.id.btn_save);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mFromHistory) {//从历史到记录
                    // When this screen was opened from the history list, finishing returns to the
                    // screen below instead of opening another history screen.
                    finish();
                } else {
                    startActivity(new Intent(RecordEatingActivity.this, RecordHistoryTable.class).putExtra("type", RecordHistoryTable.RECORDTYPE.EAT));
                    BaseHomeActivity.onStartAnim((RecordEatingActivity.this));
                }
            }
        });
        eating_view.setOnItemClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * Handles delete and save; other view ids go to super.onClick first. Save checks every item
     * before anything is sent. Each amount must pass Util.checkEmpty, contain digits only, have no
     * leading zero and lie between 1 and 4999. The first item that fails stops the save with a
     * toast.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_delete://删除
                deleteFoodRecord();
                break;
            case R.id.btn_save:
                if (items.size() == 0) {
                    showToast("请选择食物!");
                } else {
                    // Examples: "120" passes; "012" and "0" fail the leading-zero check; "12.5"
                    // fails the pattern; "5000" fails the upper bound.
                    Pattern p = Pattern.compile("[0-9]*");
                    for (int i=0;i<items.size();i++){
                        String amount= items.get(i).getAmount();
                        if ((Util.checkEmpty(amount))){
                            Matcher m = p.matcher(amount.trim());
                            if (m.matches()) {
                                try {
                                    if (amount.trim().startsWith("0")){
                                        showToast("输入的食物用量不合法哦~");
                                        return;
                                    }
                                    int value = Integer.parseInt(amount.trim());
                                    if (value<=0){
                                        showToast("食物用量不能是零哦~");
                                        return;
                                    }else if (value>=5000){
                                        showToast("您已经超过正常人的饮食用量啦~");
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }else{
                                showToast("食物用量必须是整数哦~");
                                return;
                            }
                        }else {
                            showToast("食物用量不能为空!");
                            return;
                        }
                    }
                    // Reached only after every item has passed, so saveFood sends the whole list.
                    saveFood();
                }
                break;
        }
    }


    /**
     * Creates sixteen empty RecordFoodBeans and names them from listNames in order. The count is
     * fixed at 16, so listNames must not be longer than that, or the second loop would index past
     * the end of listBean.
     */
    public void initData() {
        for (int i = 0; i < 16; i++) {
            RecordFoodBean bean = new RecordFoodBean();
            listBean.add(bean);
        }
        for (int i=0;i<listNames.length;i++){
            listBean.get(i).setName(listNames[i]);
        }
    }

    /**
     * Toggle test for a tile. It removes the first item whose name contains foodName and returns
     * true, or returns false when no item matches. Returning right after the remove means the loop
     * never continues over the changed list.
     */
    public boolean isChoose(String foodName) {
        boolean flag = false;
        for (FoodData item : items) {
            if (item.getFoodName().contains(foodName)) {
                items.remove(item);
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * Writes the field text to the last entry in items matching the tile at position, the one
     * showData displays.
     */
    public void setAmount(EditText food_amount, int position) {
        // If no entry matches, the typed text is not stored anywhere.
        for (int i=items.size()-1;i>=0;i--){
            if (items.get(i).getFoodName().contains(getName(position))){
                items.get(i).setAmount(food_amount.getText().toString().trim());
                break;
            }
        }
    }

    /**
     * Returns listNames[position] for any position inside the array; any other position falls back
     * to the first label.
     */
    public String getName(int position) {
        for (int i=0;i<listNames.length;i++){
            if (position==i){
                return listNames[i];
            }
        }
        return listNames[0];
    }

    public void changBg(ImageView view, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void loadCalendar() {

    }

    /**
     * 保存用餐记录
     */
    public void saveFood() {
        // The same call serves both new and edited records; they differ only in the recordId read
        // from intentBean.
        try {
            initDailog();
            String url = "/api/record/addRecord";
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        dealWithOp(s);
                    } catch (Exception e) {
                        dismissDialog();
                        showToast("发送失败，请检查网络后重试!");
                    }finally {
                        dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    showToast("请求失败,请检查您的网络设置");
                }
            }) {
                @Override
                protected String getParamsNew() {

                    Map<String, String> params = new LinkedHashMap<String, String>(6);
                    params.put("accountId", nowUserId);
                    // For example, an id of "123.0" is sent as "123".
                    params.put("recordId", intentBean.getId().replace(".0", ""));
                    params.put("recordType", "5");

                    // content is JSON of the form {"items":[{"foodName":...,"amount":...}]}, built
                    // from the FoodData fields and then encoded with the project's Base64 helper
                    // using flag 0.
                    Map<String, List<FoodData>> map = new HashMap<>();
                    map.put("items", items);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    String newJson = Base64.encodeToString(json.getBytes(),
                            0);
                    params.put("content", newJson);

                    params.put("timeBucket", intentBean.getTimeBucket());
                    params.put("recordDate", intentBean.getRecordDate());
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
            dismissDialog();
        }
    }

    /**
     * On state "0000" it shows an edit or save message, depending on isModify, and closes the
     * screen. Any other state shows the server message. A parsing failure shows a server error
     * toast and leaves the screen open.
     */
    public void dealWithOp(String s) {
        try {
            String decode = URLDecoder.decode(s, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(decode, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    dismissDialog();
                    showToast(isModify == true ? "修改成功!" : "保存成功");
                    finish();
                } else {
                    dismissDialog();
                    showToast(rm.getHead().getMsg());
                }

            } else {
                dismissDialog();
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            dismissDialog();
            showToast("服务器异常，请稍后重试!");
        }
    }

    /**
     * 删除子餐记录
     */
    public void deleteFoodRecord() {
        // Posts recordId and accountId to deleteRecord. recordId is left out when Util.checkEmpty
        // rejects the id, which is also the case in which the delete button was hidden and made
        // unclickable.
        try {
            initDailog();
            String url = "/api/record/deleteRecord";
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        dealWithDelResult(s);
                    } catch (Exception e) {
                        dismissDialog();
                        showToast("发送失败，请检查网络后重试!");
                    }finally {
                        dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    showToast("请求失败,请检查您的网络设置");
                }
            }) {
                @Override
                protected String getParamsNew() {

                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    if (Util.checkEmpty(intentBean.getId())) {
                        params.put("recordId", intentBean.getId().replace(".0", ""));
                    }
                    params.put("accountId", nowUserId);

                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
        }finally {
            dismissDialog();
        }
    }

    /**
     * Closes the screen after a "0000" state. Other states show the server message, and parsing
     * errors are swallowed without a toast.
     */
    public void dealWithDelResult(String s) {
        try {
            String decode = URLDecoder.decode(s, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(decode, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("删除成功!");
                    finish();
                } else {
                    showToast(rm.getHead().getMsg());
                }
            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
        }
    }

    /**
     * One tile per category. Tiles are addressed by position through listNames, listBean and the
     * drawable arrays, so getItem and getItemId carry no data.
     */
    class FoodGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call rather than reusing convertView, so each call
            // also attaches a fresh listener and TextWatcher to a new field.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_food_view, null);
            TextView food_name = (TextView) view.findViewById(R.id.item_food_name);
            EditText food_amount = (EditText) view.findViewById(R.id.et_food_amount);
            FrameLayout ll_food_layout = (FrameLayout) view.findViewById(R.id.ll_food_layout);
            ImageView food_item = (ImageView) view.findViewById(R.id.food_item);
            if (Util.checkEmpty(listBean.get(position).getName())) {
                food_name.setText(listBean.get(position).getName() + "");
            }
            food_item.setImageResource(drawables_nor[position]);
            // In edit mode the loaded items replace the normal image and fill the amount field.
            if (isModify){
                showData(food_item,food_amount,position);
            }
            food_item.setId(position);
            ll_food_layout.setOnClickListener(new MyOnclickListener(position,food_item,food_amount,view,food_name));
            return view;
        }
    }

    /**
     * Per-tile handler bound to one position and its views. A tap toggles the category in items,
     * and the field's watcher copies typed text into the matching item. Losing focus while the
     * amount fails Util.checkEmpty drops the category again.
     */
    class MyOnclickListener implements View.OnClickListener {
        private int position;
        private ImageView item;
        private EditText food_amount;
        private TextView food_name;
        /**
         * The entry this listener added on its last selecting tap. It is null for tiles whose
         * items came from the server; the watcher reaches those items through setAmount instead.
         */
        private FoodData foodData;

        public MyOnclickListener(final int position, final ImageView item,final  EditText food_amount, View view,TextView food_name) {
            this.position = position;
            this.item = item;
            this.food_amount=food_amount;
            this.food_name=food_name;
            this.food_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable et_value) {
                    String str=et_value.toString();
                    if (!TextUtils.isEmpty(str)){
                      float value=0;
                        try {
                            value=Float.parseFloat(str);
                        }catch (Exception e){

                        }
                        if (value>5000){
                            showToast("输入的食物用量不合法哦~");
                        }else {
                            if(Util.checkEmpty(foodData)) {
                                foodData.setAmount(food_amount.getText().toString().trim());
                            }else {
                                setAmount(food_amount, position);
                            }
                        }
                    }
                }
            });
            // When focus leaves and Util.checkEmpty rejects the trimmed text, the tile goes back
            // to its normal image and items whose name equals this category label are removed.
            this.food_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        if (!Util.checkEmpty(food_amount.getText().toString().trim())){
                            food_amount.setVisibility(View.INVISIBLE);
                            item.setImageResource(drawables_nor[position]);
                            for (int i=0;i<items.size();i++){
                                if (items.get(i).getFoodName().equals(getName(position))){
                                    items.remove(i);
                                }
                            }
                        }
                    }
                }
            });
            this.food_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler mHandler = new Handler();
                    // The scroll to the bottom is posted to run 100 ms after the tap instead of
                    // running inside the click handler.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);        }
            });
        }

        @Override
        public void onClick(View view) {
            // When items is empty, the toggle check is skipped and the tap always selects the
            // tile.
            if (items.size()>0){
                // isChoose matches on the label text, which comes from listBean and therefore
                // equals getName(position).
                if (isChoose(food_name.getText().toString().trim())){
                    food_amount.setVisibility(View.INVISIBLE);
                    item.setImageResource(drawables_nor[position]);
                }else {
                    food_amount.setVisibility(View.VISIBLE);
                    food_amount.setFocusable(true);
                    food_amount.setFocusableInTouchMode(true);
                    food_amount.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) food_amount.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(food_amount, 0);
                    item.setImageResource(drawables_pre[position]);
                    // Stores the field's current text. Later edits reach this same object through
                    // foodData.
                    foodData=new FoodData(getName(position),food_amount.getText().toString().trim());
                    items.add(foodData);
                }
            }else {
                food_amount.setVisibility(View.VISIBLE);
                food_amount.setFocusable(true);
                food_amount.setFocusableInTouchMode(true);
                food_amount.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) food_amount.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(food_amount, 0);
                item.setImageResource(drawables_pre[position]);
                foodData=new FoodData(getName(position),food_amount.getText().toString().trim());
                items.add(foodData);
            }
        }


    }

    /**
     * Name and amount pair kept in items. Gson serializes its two fields as foodName and amount in
     * the save content.
     */
    class FoodData{
        private String foodName;
        private String amount;

        public FoodData(String foodName, String amount) {
            this.foodName = foodName;
            this.amount = amount;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
