/*
 * Base for a dialog-style record screen: onCreate inflates a layout with a title, a cancel icon
 * and a grid, and subclasses reach them through getRootView, getGrideView and initTitle. Cancel
 * closes through close, which finishes with the dialog_bottom transition, while the back key
 * finishes without one. The grid's adapter supplies a single cell.
 */
package com.brinoto.member.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;

public class BaseDiaryRecordActivity extends BaseActivity {


    private ImageView cancel;
   private GridView report_view;
    public TextView title;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this,R.layout.activity_base_diary_record,null);
        setContentView(view);

        title=(TextView)findViewById(R.id.title);
        cancel = (ImageView)findViewById(R.id.cancel);
        report_view = (GridView)findViewById(R.id.report_view);
        report_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initGridView();
        cancel.setOnClickListener(this);
        // Touches outside a dialog-themed window do not finish the activity.
        setFinishOnTouchOutside(false);
    }
    public View getRootView(){
        return view;
    }
    private void initGridView(){
        report_view.setAdapter(new BaseGrideAdapter() );
    }
    public GridView getGrideView(){
        return report_view;
    }
    public void initTitle(String title){
        this.title.setText(title);
    }
    @Override
    public void onClick(View v) {
        // Replaces BaseActivity.onClick, so btn_leftview is not handled here; only the cancel icon
        // reacts.
        switch (v.getId()){
            case R.id.cancel:
                close();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Overrides the parent's back handling: no keyboard hiding and no exit animation.
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            BaseDiaryRecordActivity.this.finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    public void close(){
        finish();
        // dialog_bottom plays as the enter animation of the screen returned to, with no exit
        // animation.
        overridePendingTransition(R.anim.dialog_bottom,0);
    }

    class BaseGrideAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; the holder with its image view is tagged
            // onto it only when no recycled view was passed.
            View v = View.inflate(BaseDiaryRecordActivity.this,R.layout.view_grid_item,null);
            if(convertView == null){
                ViewHolder vh = new ViewHolder();
                vh.imageView = (ImageView)v.findViewById(R.id.imageViewFromGridItemRowView);
                v.setTag(vh);
            } else {
                Object o = v.getTag();
            }

            return v;
        }
    }
    public class ViewHolder {
        public ImageView imageView;
    }


}
