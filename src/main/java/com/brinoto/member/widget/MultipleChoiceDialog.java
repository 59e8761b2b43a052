/*
 * Presents a bottom-anchored list of options in which several can be ticked, and reports the
 * ticked ones when the finish button is pressed. The constructor sets the layout, sizes the
 * window, builds one MultipleChoiceBean per entry of value (state "1" when the entry is in select)
 * and binds them to a MultipleChoiceAdapter. The same data list is given to the adapter and read
 * again in onClick, so states changed through it are what gets reported. On finish, the ticked
 * names and their 1-based positions are joined into comma strings and passed with the name array
 * and the caller's id to the listener.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.MultipleChoiceAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.MultipleChoiceBean;
import com.brinoto.member.listener.MultipleChoiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多选对话框
 */
public class MultipleChoiceDialog extends Dialog implements View.OnClickListener {
    /** activity上下文环境 */
    private BaseActivity context;
    /** 可选择的值 */
    private String[] value;
    /** 已选择的值 */
    private String[] select;

    /** 完成 */
    private TextView finish;
    /** 选择列表 */
    private ListView choiceList;
    /** 数据集合 */
    private List<MultipleChoiceBean> data = new ArrayList<MultipleChoiceBean>();
    /** 适配器 */
    private MultipleChoiceAdapter adapter;
    /** 已选 */
    private Set<String> selectSet = null;
    /** 多选选定监听 */
    private MultipleChoiceListener listener;
    /** 对话框标识 */
    private int id;

    /**
     * 构造函数
     * @param context 上下文环境
     * @param listener 监听
     * @param value 值
     * @param select 已选值
     * @param id 标识
     */
    public MultipleChoiceDialog(BaseActivity context, MultipleChoiceListener listener,String[] value,String[] select,int id) {
        // setContentView must come before initView, which looks up the finish button and list
        // inside this layout.
        super(context, R.style.loadingDialogStyle);
        this.setContentView(R.layout.common_multiple_choice);
        this.context = context;
        this.value = value;
        this.select = select;
        this.listener = listener;
        this.id = id;
        // Order matters: initView finds choiceList, initData builds the adapter, and setData
        // attaches the adapter to the list.
        initView();
        initData();
        setData();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        finish = (TextView) findViewById(R.id.finish);
        choiceList = (ListView) findViewById(R.id.choice_list);
        choiceList.setDivider(null);

        Window w = getWindow();
        // params is the window's own attribute object, so the edits below change it in place.
        WindowManager.LayoutParams params = w.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.x = 0;
        int screenHeight = dm.heightPixels;
        // Integer division happens before doubling, e.g. a 1920 px screen gives 1920 / 5 * 2 = 768
        // px.
        params.height = screenHeight / 5 * 2;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        finish.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        selectSet = new HashSet<String>();
        // A select holding exactly one "无" entry means nothing is preselected. Null and empty
        // entries are skipped, and duplicates collapse in the set.
        if (select != null && !(select.length == 1 && "无".equals(select[0]))) {
            for(String selectValue : select){
                if (selectValue != null && !"".equals(selectValue)) {
                    selectSet.add(selectValue);
                }
            }
        }

        // value must be non-null. Options keep their array order, which later gives the 1-based
        // indexes, and duplicate names each get their own bean.
        for(String choiceValue : value){
            MultipleChoiceBean bean = new MultipleChoiceBean();
            bean.setName(choiceValue);
            // The state is kept as a string, "1" for ticked and "0" for not, the same encoding
            // onClick checks.
            bean.setState(selectSet.contains(bean.getName())?"1":"0");
            data.add(bean);
        }

        adapter = new MultipleChoiceAdapter(context, data);
    }

    /**
     * 设置数据
     */
    public void setData() {
        choiceList.setAdapter(adapter);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish: {
                List<String> select = new ArrayList<String>();
                Map<String, String> result = new HashMap<String, String>();
                String choiceString = "";
                String indexString = "";
                // Example: with options A, B, C and A and C ticked, this yields choiceString "A,C"
                // and indexString "1,3".
                for (int i = 0; i < data.size(); i++) {
                    MultipleChoiceBean bean = data.get(i);
                    if ("1".equals(bean.getState())) {
                        select.add(bean.getName());
                        choiceString += bean.getName()+",";
                        indexString += (i+1)+",";
                    }
                }
                // Drops the comma added after the last item. When nothing is ticked, both strings
                // stay empty.
                if (choiceString.endsWith(",")) {
                    choiceString = choiceString.substring(0,choiceString.length()-1);
                }
                if (indexString.endsWith(",")) {
                    indexString = indexString.substring(0,indexString.length()-1);
                }
                result.put("choiceString", choiceString);
                result.put("indexString", indexString);
                select.toArray();
                // With nothing ticked the listener is not called, yet the dialog still dismisses,
                // so the caller sees no new choice.
                if (select.size() > 0) {
                    listener.choice(select.toArray(new String[select.size()]),result,id);
                }
                dismiss();
                break;
            }
            default:
                break;
        }
	}
}
