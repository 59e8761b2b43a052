/*
 * Dialog that uses the loading dialog style and the upload item layout, widened to 89% of the
 * hosting activity's display width. The constructor sets the content view, then runs initView,
 * initData and setData in that order.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

public class ImageUploadDialog extends Dialog {
    /**
     * Held to reach the activity's window manager, so it must be assigned before initView runs.
     */
    private BaseActivity context;

    public ImageUploadDialog(BaseActivity context) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.activity_upload_item);
        this.context = context;
        initView();
        initData();
        setData();
    }

    public void initView() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1080-pixel display gives 1080 × 0.89 = 961.2, which truncates to 961.
        lp.width = (int) (dm.widthPixels * 0.89); // 宽度
        onWindowAttributesChanged(lp);
    }

    /**
     * Empty hook, called once from the constructor after initView.
     */
    public void initData() {

    }

    public void setData() {

    }
}
