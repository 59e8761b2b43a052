/*
 * Shows the self-assessment list, which holds one hard-coded entry built in onCreate from a
 * drawable, a title and an introduction. onCreate hands the entry list to the inner listAdapter,
 * which inflates each row, caches the row's child views in a ViewHolder and binds the text and
 * image. Tapping a row's button opens TestActivity, passing the entry's title as the "title"
 * extra, and then calls BaseActivity's onStartAnim.
 */
package com.brinoto.member.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ExaminationBean;

import java.util.ArrayList;
import java.util.List;

public class ExaminationActivity extends BaseActivity {
    private List<ExaminationBean> mdata;
    private ListView listview;
    private ExaminationBean exam;

    /**
     * Activity context kept for the adapter's click listener, which builds its Intent from this
     * field rather than from the adapter's own mContext.
     */
    private Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);
        initTitleBar("自我评测", "55");
        mcontext = this;

        //插入自查的数据
        mdata = new ArrayList<ExaminationBean>();
        listview = (ListView) findViewById(R.id.msgList);
        exam = new ExaminationBean();
        exam.setImageview(R.drawable.ceiyicei);
        exam.setTitle("糖尿病离我们还有多远？");
        exam.setIntroduction("简易评估工具:中国人2型糖尿病风险评分.\n特点:不用采血,只填问卷,初级筛查,防止漏诊！");
        mdata.add(exam);

        // The adapter holds the same list instance, so entries added to mdata later would only
        // appear after notifyDataSetChanged is called.
        listAdapter adpter = new listAdapter(this, mdata);
        listview.setAdapter(adpter);

    }

    /**
     * Adapter over ExaminationBean rows. The row count follows the list size, so with the single
     * entry built above the ListView shows one row.
     */
    class listAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ExaminationBean> mdata;
        private Context mContext;

        public listAdapter(Context context, List<ExaminationBean> data) {
            mContext = context;
            mdata = data;
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            return mdata.size();
        }


        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean, so code that needs the bean must index
            // mdata directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            ViewHolder mHolder;
            // A null view means no recycled row is available. A new row is inflated and its child
            // views are looked up once and stored in the tag, and recycled rows reuse those
            // references.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_examination_list, null);
                mHolder = new ViewHolder();
                mHolder.tvtitle = (TextView) view.findViewById(R.id.tv1);
                mHolder.tvIntroduction = (TextView) view.findViewById(R.id.tvtext);
                mHolder.imclean = (ImageView) view.findViewById(R.id.tvtext2);
                mHolder.imag1 = (Button) view.findViewById(R.id.imagine);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            mHolder.tvtitle.setText(mdata.get(pos).getTitle());
            mHolder.tvIntroduction.setText(mdata.get(pos).getIntroduction());
            mHolder.imclean.setImageResource(mdata.get(pos).getImageview());
            // The listener is replaced on every bind, so a recycled button always carries the pos
            // of the row it now shows rather than the row it was first built for.
            mHolder.imag1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    in.setClass(mcontext, TestActivity.class);
                    in.putExtra("title", mdata.get(pos).getTitle());
                    startActivity(in);
                    onStartAnim(ExaminationActivity.this);
                }
            })
            ;

            return view;
        }

        private class ViewHolder {

            public TextView tvtitle;
            public TextView tvIntroduction;
            public ImageView imclean;
            private Button imag1;

        }
    }
}
