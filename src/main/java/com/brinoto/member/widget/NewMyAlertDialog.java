/*
 * Wraps an AlertDialog that shows a pager of three guide images for the user code page. The
 * constructor inflates the content, makes the dialog cancellable by back press or an outside
 * touch, and gives the pager its image list. show must run before the content is placed, because
 * the window's content view and width are applied only after AlertDialog.show, with the width set
 * to the screen width minus 32 dp on each side.
 */
package com.brinoto.member.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brinoto.member.R;
import com.brinoto.member.bean.ResourseBean;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户码页弹框样式（用户码引导图）
 */
public class NewMyAlertDialog {
    private View mContentView = null;
    private AlertDialog mAlertDialog = null;
    private Context mContext = null;
    private HomeViewPager3 viewPager;

    public NewMyAlertDialog(Context context) {
        mContext = context;
        mContentView = View.inflate(context, R.layout.activity_login_user_code, null);
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        this.mAlertDialog.setCancelable(true);
        this.mAlertDialog.setCanceledOnTouchOutside(true);
        initComponent();
        initListener();
    }

    private void initComponent() {
        viewPager = (HomeViewPager3) mContentView.findViewById(R.id.pager);
        List<ResourseBean> mList=new ArrayList<ResourseBean>();
        mList.add(new ResourseBean(R.drawable.user_code_guide1));
        mList.add(new ResourseBean(R.drawable.user_code_guide2));
        mList.add(new ResourseBean(R.drawable.user_code_guide3));
        viewPager.setShowList(mList);
    }

    /**
     * 重置顶部背景的大小
     */
    private void resetTopBgSize() {
        int padding = Util.dip2px(mContext, 40f);
        int width = getWindowWidth() - padding*2;
        // Pager height is 1.71 times the width left after 40 dp more each side, rounded; e.g. 1000
        // px with 40 dp at 120 px gives 760 * 1.71 = about 1300 px.
        int newHeight = (int)(width*1.71f + 0.5);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = newHeight;
    }

    private void initListener() {
    }

    public void show() {
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // Setting the window content after show replaces the AlertDialog's own layout with the
        // guide view.
        window.setContentView(mContentView);
        int finalWidth = getWindowWidth();
        window.setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getWindowWidth() {
        // For example, a 1080 px screen where 32 dp converts to 96 px leaves 1080 - 192 = 888 px.
        int margin = Util.dip2px(mContext, 32.0f);
        int width = Util.getScreenWidth(mContext);
        return width - margin * 2;
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
