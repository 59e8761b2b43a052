/*
 * Shows the content of one scheme item. onCreate takes the SchemeBean from the intent, fetches the
 * stored text for the bean's idd from HealthOperateDao, decrypts it with AesUtil and renders the
 * result as HTML in a WebView with JavaScript enabled. A progress dialog is shown when each page
 * starts loading and dismissed when it finishes, and followed links load inside the same WebView.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.util.AesUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.Date;

public class ImproveInformationDetail extends BaseActivity {

    private HealthOperateDao dao;

    private SchemeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        dao = new HealthOperateDao(this);
        Intent intent = getIntent();
        // Without the "bean" extra, bean is null and bean.getIdd() below throws.
        bean = (SchemeBean) intent.getSerializableExtra("bean");
        int position = intent.getIntExtra("position", 0);
        long start_time = System.currentTimeMillis();
        long lon = start_time - 24 * 60 * 60 * 1000 * position;
        Util.dateToString(new Date(lon), "MM-dd ");
        String strNow = dao.getSchemeinfo(bean.getIdd());
        initTitleBar("详情", "109");
        WebView wb = (WebView) findViewById(R.id.msgList);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissDialog();
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                initDailog();
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        // The decrypted text is rendered directly as UTF-8 HTML with no base URL.
        wb.loadDataWithBaseURL(null, AesUtil.decrypt(strNow), "text/html", "UTF-8", null);


    }
}
