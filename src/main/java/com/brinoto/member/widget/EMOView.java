/*
 * Shows emoticons in a two-page ViewPager with a dot indicator, with tabs for small emoticons from
 * FaceTextUtils.faceTexts and for twelve large mood images. Taps go to an OnEMOListener as
 * emo(key, type): small ones pass their text with type 0 and large ones their image name with type
 * 1. The delete cell instead sends a backspace to the EditText given by setNowEditText. The pager
 * stays empty until defaultView or a tab tap builds pages, and each rebuild resets the emos list
 * the grids read from.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import com.brinoto.member.R;
import com.brinoto.member.adapter.EmoViewPagerAdapter;
import com.brinoto.member.adapter.EmoteAdapter;
import com.brinoto.member.adapter.EmoteBigAdapter;
import com.brinoto.member.bean.FaceText;
import com.brinoto.member.util.FaceTextUtils;

import java.util.ArrayList;
import java.util.List;

public class EMOView extends FrameLayout {
    private Context mContext;
    private ViewPager emoPager;
    private ImageButton btnCommon, btnImg;
    private View div1;
    private Button btnClear;
    private CirclePageIndicator mIndicator;// viewpagerindictor

    /**
     * Shared source for grid pages: initEmoView points it at faceTexts and each getGridBig call
     * replaces it with the large entries, so getGridView only works right after initEmoView has
     * reset it.
     */
    private List<FaceText> emos;

    private EmoticonsEditText mEditText;

    /**
     * Parallel to bigImage: index k pairs a label with its drawable name, so both arrays must keep
     * the same length and order.
     */
    private String[] bigText = {"抓狂", "调皮", "放松", "愤怒", "欢快", "紧张",
            "沮丧", "迷茫", "平静", "委屈", "兴奋", "无聊" };
    private String[] bigImage = {"kx_zhuakuang", "kx_tiaopi", "kx_fangsong",
            "kx_fennu", "kx_huankuai", "kx_jinzhang", "kx_jusang", "kx_mimang",
            "kx_pingjing", "kx_weiqu", "kx_xingfen", "kx_wuliao"};

    private OnEMOListener listener;

    public EMOView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        View view = View.inflate(mContext, R.layout.widget_emo_main, null);
        emoPager = (ViewPager) view.findViewById(R.id.pager_emo);
        btnCommon = (ImageButton) view.findViewById(R.id.bar_emo_common);
        btnImg = (ImageButton) view.findViewById(R.id.bar_emo_image);
        btnClear = (Button) view.findViewById(R.id.bar_emo_clear);
        div1 = view.findViewById(R.id.div_1);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setPageColor(getResources().getColor(R.color.text_minor_hint));
        mIndicator.setPageColor(getResources().getColor(R.color.text_minor_hint));

        btnCommon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initEmoView();
                btnCommon.setBackgroundResource(R.drawable.listview_color_tran_selector);
                btnImg.setBackgroundResource(0);
            }
        });
        btnImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initEmoBig();
                btnImg.setBackgroundResource(R.drawable.listview_color_tran_selector);
                btnCommon.setBackgroundResource(0);
            }
        });
        btnClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发送动作
                if (listener != null) {
                    listener.send();
                }
            }
        });

        addView(view);
    }

    /**
     * 1 opens the large tab and any other value the small one; one of these must run before the
     * pager shows anything.
     */
    public void defaultView(int default_emo) {
        if (default_emo == 1) {
            initEmoBig();
        } else {
            initEmoView();
        }
    }

    public void setNowEditText(EmoticonsEditText mEditText) {
        this.mEditText = mEditText;
    }

    /**
     * Leaves only the small-emoticon tab and the send button visible.
     */
    public void hideBar() {
        btnImg.setVisibility(View.GONE);
        div1.setVisibility(View.GONE);
    }

    private void initEmoView() {
        emos = FaceTextUtils.faceTexts;
        List<View> views = new ArrayList<View>();
        // Two pages: the first holds 32 faces in four rows of eight and the second the rest, so
        // faceTexts must hold at least 32 entries or subList throws.
        for (int i = 0; i < 2; ++i) {
            views.add(getGridView(i));
        }

        emoPager.setAdapter(new EmoViewPagerAdapter(views));
        mIndicator.setViewPager(emoPager);
    }

    private void initEmoBig() {

        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 2; ++i) {
            // Eight per page at four columns: the first page shows entries 0 to 7 and the second
            // the remaining four.
            views.add(getGridBig(i, 8));
        }
        emoPager.setAdapter(new EmoViewPagerAdapter(views));
        mIndicator.setViewPager(emoPager);
    }

    /**
     * 大表情
     */
    private View getGridBig(int i, int NUM) {

        // Rebuilt from the two arrays on each call, so each page works from a fresh list.
        emos = new ArrayList<FaceText>();

        for (int k = 0; k < bigText.length; k++) {
            emos.add(new FaceText(bigText[k], bigImage[k]));
        }

        View view = View.inflate(mContext, R.layout.include_emo_gridview, null);
        final GridView gridview = (GridView) view.findViewById(R.id.gridview);

        List<FaceText> list = new ArrayList<FaceText>();
        if (i == 0) {
            list.addAll(emos.subList(0, 8));
        } else if (i == 1) {
            list.addAll(emos.subList(8, emos.size()));
        }

        final EmoteBigAdapter gridAdapter = new EmoteBigAdapter(mContext, list);
        gridview.setNumColumns(4);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                FaceText name = (FaceText) gridAdapter.getItem(position);
                // Large emoticons are identified by image name, not label.
                String key = name.imgName.toString();
                if (listener != null) {
                    listener.emo(key, 1);
                }
            }
        });
        return view;
    }

    /**
     * 正常表情
     */
    private View getGridView(int i) {

        View view = View.inflate(mContext, R.layout.include_emo_gridview, null);

        final GridView gridview = (GridView) view.findViewById(R.id.gridview);

        List<FaceText> list = new ArrayList<FaceText>();
        if (i == 0) {
            list.addAll(emos.subList(0, 32));
        } else if (i == 1) {
            list.addAll(emos.subList(32, emos.size()));
        }
        final EmoteAdapter gridAdapter = new EmoteAdapter(mContext, list);
        gridview.setNumColumns(8);
        gridview.setAdapter(gridAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                FaceText name = (FaceText) gridAdapter.getItem(position);
                String key = name.text.toString();
                // 删除按钮：向输入框模拟一次退格键
                if (name.imgName.equals("emo_del")) {
                    if (mEditText != null) {
                        int action = KeyEvent.ACTION_DOWN;
                        int code = KeyEvent.KEYCODE_DEL;
                        KeyEvent event = new KeyEvent(action, code);
                        // Passing the event to onKeyDown makes the EditText delete one character
                        // as the hardware key would.
                        mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    }
                } else {
                    if (listener != null) {
                        // Small emoticons report their text with type 0.
                        listener.emo(key, 0);
                    }

                }
            }
        });
        return view;
    }

    public interface OnEMOListener {
        /**
         * 点击表情的回调 type 0：小表情 1：大表情
         */
        public void emo(String key, int type);

        public void send();
    }

    public void setOnEMOListener(OnEMOListener listener) {
        this.listener = listener;
    }
}
