/*
 * Builds share content for a health app and hands it to the ShareSDK one-key share panel or a
 * single platform, and captures and saves screenshots for sharing. showShare and showShareNative
 * both build a URL that ends with the stored login token, set default panel fields, then override
 * them per platform in a ShareContentCustomizeCallback. Their result callbacks report through
 * showToast, which posts to shHandler, and on success they call dailySign and signal the caller's
 * Handler. Sport sharing can run as a chain: shoot captures the map area to a file, uploadImage
 * sends it with QiniuUploadUitls, and on success calls showShareNative with the returned URL.
 */
package com.brinoto.member.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.community.PublishTopicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareUtil {

    /**
     * Shared with the customize callback in showShare, which reads this field when a platform is
     * picked, not when the callback is built, so it holds the URL from the most recent showShare
     * call.
     */
    private String url = "";
    /**
     * Image URL used only by the WechatMoments branch of showShare; set on every path through
     * showShare's image logic before the panel opens.
     */
    private String weChatUrl = "";

    /**
     * Opens the share panel for a ShareBean. The link depends on bean.getType(), the image falls
     * back to a fixed default, and a non-null mHandler gets message 10083 after a share completes.
     */
    public void showShare(Activity mContext, final ShareBean bean, final Handler mHandler) {
        // Initializes ShareSDK before any OnekeyShare or Platform use; each entry method here
        // repeats this call.
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);

        // Reset first, because the field keeps the last call's URL. Each type branch then picks a
        // base URL, and the token is appended afterwards. For example, type "community" with news
        // id 42 gives "...article.html?postId=42&token=<token>".
        url = "";
        if ("announce".equals(bean.getType())) {
            url = bean.getWebUrl();
        } else if ("community".equals(bean.getType())) {
            //从社区过来的是帖子的分享
            url = "http://wx.share-host.example/static/share_app/article.html?postId=" + bean.getNewsId();
        } else if (Util.checkEmpty(bean.getWebUrl()) && "biaozhun".equals(bean.getType())) {
            // The "biaozhun" branch is taken only when Util.checkEmpty accepts the web URL;
            // otherwise that type falls through to chartView or the final else.
            url = bean.getWebUrl();
        } else if ("chartView".equals(bean.getType())) {
            // The chart record page receives the bean's image URL as its pname parameter, not a
            // web URL.
            url = "http://wx.share-host.example/static/share_app/shre_record.html?pname=" + bean.getImageUrl();
        } else {
            url = bean.getWebUrl();
        }
        //做token校验
        if (url.contains("?")) {
            //前面已经拼接了?
            url += "&token=" + PrefTool.getStringData("token", "");
        } else {
            // This branch runs when the chosen URL has no query yet. Otherwise the token is joined
            // with "&", so it never creates a second "?".
            url += "?token=" + PrefTool.getStringData("token", "");
        }

        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(url);
        oks.setText(bean.getContent());
        oks.setUrl(url);
        oks.setComment(getResString(mContext, R.string.share));
        oks.setSite(getResString(mContext, R.string.app_name));
        oks.setSiteUrl(url);
        oks.setSilent(bean.isSlient());
        // The image is kept only when it starts with "http:". Any other value, including one
        // starting with "https:", is replaced in the bean by the default image. weChatUrl is set
        // to match on every branch.
        if (Util.checkEmpty(bean.getImageUrl())) {
            if (!bean.getImageUrl().startsWith("http:")) {
                bean.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");
                weChatUrl = "http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg";
                oks.setImageUrl(bean.getImageUrl());
            } else {
                weChatUrl = bean.getImageUrl();
                oks.setImageUrl(bean.getImageUrl());
            }
        } else {
            weChatUrl = "http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg";
            oks.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");
        }

        // address是接收短信的手机号码

        oks.setAddress("12345678901");

        // Overrides the panel's defaults per platform when the user picks a target. The QQ, QZone
        // and Wechat friend branches send a webpage card built from the bean and url. The QQ and
        // QZone branches also attach the bundled share_dong drawable as image data.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (QZone.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(bean.getContent());
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle(bean.getTitle());
                    paramsToShare.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong));
                } else if (QQ.NAME.equals(platform.getName())) {
                    //QQ好友分享
                    // QZone.NAME 对应的是qq空间分享
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(bean.getContent());
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle(bean.getTitle());
                    paramsToShare.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong));
                } else if (Wechat.NAME.equals(platform.getName())) {
                    //微信分享朋友
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(bean.getContent());
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle(bean.getTitle());
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    // Weibo is sent as plain text, so the link is written into the text after the
                    // title.
                    paramsToShare.setShareType(Platform.SHARE_TEXT);
                    paramsToShare.setText(bean.getTitle() + "[详情]:" + url);
                    paramsToShare.setUrl(url);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    // Content is capped at 100 characters for the title and 50 for the text. For
                    // example, a 130-character content gives a 100-character title and a
                    // 50-character text. Content shorter than 50 characters is used unchanged for
                    // both.
                    String strAll = bean.getContent();
                    if (strAll.length() >= 100) {
                        strAll = strAll.substring(0, 100);
                    }
                    String strTitle = bean.getContent();
                    if (strTitle.length() >= 50) {
                        strTitle = strAll.substring(0, 50);
                    }
                    //微信分享朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(strTitle);
                    paramsToShare.setTitle(strAll);
                    paramsToShare.setUrl(url);
                    // loadImageSync blocks the thread that runs onShare until the image at
                    // weChatUrl loads or fails.
                    paramsToShare.setImageData(ImageLoader.getInstance().loadImageSync(weChatUrl, ImageLoadOptions.getOptions()));
                }

            }
        });
        // Every outcome is reported through showToast, because these callbacks may not run on the
        // main thread.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                try {
                    // An error whose message contains "ClientNotExist" means the target app is
                    // missing. Any exception while reading the message, for example a null
                    // message, is swallowed, and then no toast appears.
                    if (throwable.getMessage().contains("ClientNotExist")) {
                        showToast("请先安装客户端");
                    } else {
                        showToast("分享失败");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // Only a completed share triggers dailySign and the caller's message; an error or
                // a cancel does neither.
                dailySign(mContext);
                showToast("分享成功");
                if (mHandler != null){
                    mHandler.sendEmptyMessage(10083);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("取消分享");
            }
        });

        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // Must come after all setters and callbacks, since show opens the panel with the
        // configuration as it stands at that point.
        oks.show(mContext);
    }

    /**
     * Posts the text as a what=0 Message to shHandler, so a toast can be requested from any
     * thread. Failures are ignored.
     */
    public void showToast(String content) {
        try {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = content;
            shHandler.sendMessage(msg);
        } catch (Exception e) {

        }

    }

    /**
     * Created with the no-argument Handler constructor when a ShareUtil is built, so it uses that
     * thread's Looper. The instance therefore has to be constructed on a thread that has one, such
     * as the main thread.
     */
    Handler shHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Uses the application instance as context, so the toast does not depend on
                    // the Activity that started the share still being alive.
                    Toast.makeText(HealthApplication.getInstance(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens the share panel for a sport result. The link is the sport page, carrying filePath as
     * trailimg when it is present. The panel also gets an extra entry that opens
     * PublishTopicActivity with the bean's track. It declares UnsupportedEncodingException because
     * of the URL encoding of the nickname.
     */
    public void showShareNative(final Activity mContext, String imagePath, final String textContent, String target,
                                String step, String date, final SportLocalBean bean, String filePath,final Handler mHandler) throws UnsupportedEncodingException {

        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);
        DecimalFormat df1 = new DecimalFormat("0.00");
        String tempDistance = bean.getTempDistance() + "";
        // Formats to two decimals; for example, 3.456 becomes "3.46".
        String speed = df1.format(bean.getTempAvgSpeed());
        String kal = (int) bean.getKal() + "";
        String totalTime = (int) bean.getTotalTime() + "";

        // Goes through a string so any numeric type of getStep parses. For example, 1234.0 becomes
        // "1234.0", then 1234.0, and is truncated to 1234.
        int stepCount = (int) Double.parseDouble(bean.getStep() + "");


        String nickName = URLEncoder.encode(Constant.getUserBean().getNick_name(), "utf-8");


        // The base already ends with "?", so the check below always takes the "&" branch. With
        // filePath "a.png" the result is "...sport.html?trailimg=a.png&token=T"; without a
        // filePath it is "...sport.html?&token=T".
        String shareUrlTem = "http://wx.share-host.example/static/share_app/sport.html?";
        if (Util.checkEmpty(filePath)) {
            shareUrlTem += "trailimg=" + filePath;
        }

        if (shareUrlTem.contains("?")) {
            //前面已经拼接了?
            shareUrlTem += "&token=" + PrefTool.getStringData("token", "");
        } else {
            shareUrlTem += "?token=" + PrefTool.getStringData("token", "");
        }
        // Copied into a final local so the anonymous callbacks below can capture it.
        final String shareUrl = shareUrlTem;

        OnekeyShare oks = new OnekeyShare();

        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quanzi);
        String label = mContext.getResources().getString(R.string.community_name);
        // Click handler for the custom panel logo. It starts PublishTopicActivity with comeTag "1"
        // and the bean's track file, then runs BaseActivity's start animation.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //进入社区
                mContext.startActivity(new Intent(mContext, PublishTopicActivity.class).putExtra("comeTag", "1").putExtra("file", bean.getTrack()));
                BaseActivity.onStartAnim(mContext);
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);

        oks.setTitle("【健康助手】- 动起来");

        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setSiteUrl(shareUrl);
        oks.setComment(this.getResString(mContext, R.string.share));
        oks.setSite(this.getResString(mContext, R.string.app_name));
        oks.setText(textContent);
        // Silent mode is always on here, unlike showShare, which takes the mode from the bean.
        oks.setSilent(true);

        oks.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");

        // address是接收短信的手机号码

        oks.setAddress("12345678901");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Platforms are matched by literal names here. The Wechat and WechatFavorite names
                // share one webpage branch with a fixed title and the bundled share_dong image.
                boolean isWechat = "Wechat".equals(platform.getName()) || "WechatFavorite".equals(platform.getName());
                if (isWechat) {
                    //微信分享朋友
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(textContent);
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setTitle("【健康助手】- 动起来");
                    paramsToShare.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong));
                } else if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // The Weibo text carries the link after textContent, with a fixed image URL.
                    paramsToShare.setText(textContent + "[详情]:" + shareUrl);
                    paramsToShare.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");
                    paramsToShare.setUrl(shareUrl);
                } else if ("WechatMoments".equals(platform.getName())) {

                    String strAll = "【健康助手】- 动起来";
                    if (strAll.length() >= 100) {
                        strAll.substring(0, 100);
                    }
                    //微信分享朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(textContent);
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");

                    // Moments gets textContent as both title and text; the fixed title string is
                    // not applied in this branch.
                    paramsToShare.setTitle(textContent);
                    paramsToShare.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong));
                } else if (QQ.NAME.equals(platform.getName())) {
                    String strAll = "【健康助手】- 动起来";

                    // The QQ branch sets a title URL plus a fixed title and image URL, and does
                    // not change the share type.
                    paramsToShare.setTitleUrl(shareUrl);
                    paramsToShare.setText(textContent);
                    paramsToShare.setImageUrl("http://images.cdn-host.example/%E5%9B%BE%E6%A0%87.jpg");
                    paramsToShare.setTitle(strAll);
                }
            }
        });
        // Same result handling as showShare: toast on every outcome, and dailySign plus message
        // 10083 only on completion.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                try {
                    if (throwable.getMessage().contains("ClientNotExist")) {
                        showToast("请先安装客户端");
                    } else {
                        showToast("分享失败");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                dailySign(mContext);
                showToast("分享成功");
                if (mHandler != null){
                    mHandler.sendEmptyMessage(10083);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("取消分享");
            }
        });

        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        oks.show(mContext);

    }

    /**
     * 分享微信朋友
     *
     * @param mContext
     * @param bean
     */
    public void showShareWXFriend(final Activity mContext, ShareBean bean,final Handler mHandler) {
        // Shares directly to the Wechat platform without the panel. It sends the bean's raw web
        // URL, with no token added, and on completion signals 10099 instead of 10083. It does not
        // call dailySign.
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // A fixed query suffix is always appended to the image URL, so a URL that already has a
        // query ends up with two "?".
        sp.setImageUrl(bean.getImageUrl() + "?imageView/1/w/100/h/100");
        sp.setUrl(bean.getWebUrl());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        sp.setTitle(bean.getTitle());
        sp.setText(bean.getContent());

        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                try {
                    if (throwable.getMessage().contains("ClientNotExist")) {
                        showToast("请先安装客户端");
                    } else {
                        showToast("分享失败");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                showToast("分享成功");
                if (mHandler != null){
                    mHandler.sendEmptyMessage(10099);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToast("取消分享");
            }
        });
        // share runs asynchronously, and the listener registered above receives the outcome.
        wechat.share(sp);
    }


    /**
     * Resolves a string resource through the given context's Resources.
     */
    public String getResString(Context mContext, int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * 截取指定位置,并且建议在主线程中调用,like Activity.onCreate()
     *
     * @param activity$ 当前的activity
     * @return 返回截取的Bitmap
     */
    @SuppressWarnings("deprecation")
    public static Bitmap takeScreenShot(Activity activity, int mapHeight, int titleHeight) {
        // Captures the decor view through its drawing cache and crops a band of mapHeight rows.
        // The band starts below the status bar and the title. Any failure, including a crop
        // outside the cached bitmap, returns the launcher icon instead.
        Bitmap bitmap;
        try {

            View view = activity.getWindow().getDecorView();
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // current contents.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();

            // 获取状态栏高度
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame gives the status bar height.
            int statusBarHeight = frame.top;

            // Example: a status bar of 60, a titleHeight of 120 and a mapHeight of 900 crop rows
            // 180 to 1079 across the full display width. createBitmap throws if that band runs
            // past the cached bitmap, which sends control to the catch.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            //去掉状态栏的高度  以及标题的高度
            bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight + titleHeight, width, mapHeight);
            //自己已经得到了整个地图的高度，上面两个高度真真减去就可以了
            //默认返回的是高度不包括虚拟键盘的，如果需要包括要求得手机高度不包括虚拟键盘的高度

            view.destroyDrawingCache();
        } catch (Exception e) {
            //如果报异常，使用launch 的图标
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        }

        return bitmap;
    }

    /**
     * 截取当前屏幕
     *
     * @param activity$ 需要截屏的Activity
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Bitmap takeScreenShot(Activity activity) {
        // Full-screen version of the capture: everything below the status bar, with the same
        // launcher-icon fallback on failure.
        Bitmap bitmap;
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();

            // 获取状态栏高度
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            // Example: a display height of 1920 and a status bar of 60 crop 1860 rows starting at
            // y=60.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            // 去掉标题栏
            bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
            //默认返回的是高度不包括虚拟键盘的，如果需要包括要求得手机高度不包括虚拟键盘的高度
            view.destroyDrawingCache();
        } catch (Exception e) {
            // The fallback means callers always receive a bitmap from this method, never an
            // exception.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        }

        return bitmap;
    }

    /**
     * 保存图片到指定SDCARD路径
     *
     * @param bitmap   要保存的图片
     * @param filePath 文件要保存的文件
     * @return true成功，false失败
     */
    private static boolean savePic(Bitmap bitmap, File filePath) {
        // Writes the bitmap as PNG to the given file. It returns false on FileNotFoundException or
        // IOException and true once the stream is flushed and closed.
        boolean isOk;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (null != fos) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                isOk = true;
            } else {
                isOk = false;
            }
        } catch (FileNotFoundException e) {
            isOk = false;
        } catch (IOException e) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 截图
     *
     * @param activity 需要截屏的Activity
     * @return 保存成功的话，返回文件路径,失败的话返回空字符串
     */
    public static String shoot(Activity activity) {
        // Saves a full-screen capture under external storage in healthapp/sharepic. The name uses
        // the current time in milliseconds, so each call makes a new file. It returns the path on
        // success and "" on any failure.
        String path;
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/sharepic/" + System.currentTimeMillis() + ".jpg";
            File file = new File(path);
            // Creates the parent folders only when the file does not exist yet; mkdirs does
            // nothing when they are already there.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            boolean ok = savePic(takeScreenShot(activity), file);
            if (!ok) {
                path = "";
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * Captures the map band and writes it to one fixed file, track.jpg, so each call overwrites
     * the previous capture. A failed save shows a toast, but the File is still returned.
     */
    public File shoot(Activity activity, int mapHeight, int titleHeight, SportLocalBean sportBean) {
        File file = new File("");
        try {


            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/healthapp/sharepic/" + "track" + ".jpg";
            file = new File(filePath);


            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            // The cropped capture comes from takeScreenShot with the caller's map and title
            // heights.
            boolean ok = savePic(takeScreenShot(activity, mapHeight, titleHeight), file);
            if (!ok) {
                showToast("分享出现问题，请稍后重试!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public void uploadImage(File file, final BaseActivity activity, final SportLocalBean sportBean, final String textContent) {
        // Shows the activity's progress dialog. It is dismissed in both upload callbacks.
        activity.initDailog();
        String filePath = file.getAbsolutePath();
        if (Util.checkEmpty(filePath)) {
            if (filePath.contains("http")) {
                // For a path containing "http", only the part from the last "/1" onward is kept
                // before the upload.
                filePath = filePath.substring(filePath.lastIndexOf("/1"));
            }
            // The upload runs through the QiniuUploadUitls singleton, and the listener reports its
            // result.
            QiniuUploadUitls.getInstance().uploadImage(filePath, new QiniuUploadUitls.QiniuUploadUitlsListener() {
                @Override
                public void onSucess(String fileUrl) {
                    activity.dismissDialog();
                    try {
                        // The uploaded file's URL becomes filePath, so the sport link carries it
                        // as trailimg. No Handler is passed, so completion sends no message.
                        showShareNative(activity, "", textContent, "", sportBean.getTempStep() + "", "", sportBean, fileUrl,null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errorCode, String msg) {
                    System.out.println("msg::" + msg);
                    // An error message mentioning "token" is shown as a phone-time problem; any
                    // other error is shown as a network failure.
                    if (Util.checkEmpty(msg) && msg.contains("token")) {
                        activity.showToast("手机时间有问题，请校正后重试!");
                    } else {
                        activity.showToast("上传失败，请检查网络连接!");
                    }
                    activity.dismissDialog();
                }
            });
        }

    }

    /**
     * Downloads an image with a fixed query suffix appended, with a 5 s connect timeout and a 1 s
     * read timeout. It returns null on any failure.
     */
    private Bitmap getBitmapFromUrl(String url) {


        Bitmap bitmap = null;
        try {
            URL urls = new URL(url + "?imageMogr2/thumbnail/!75p");
            URLConnection conn = urls.openConnection();
            //设置超时时间
            conn.setConnectTimeout(5000);
            //设置读取数据超时
            conn.setReadTimeout(1000);
            //连接地址
            conn.connect();
            //读取文件流
            InputStream input = conn.getInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory compared with
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            // inSampleSize 1 decodes at full resolution, with no downsampling.
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
        } catch (Exception e) {
        }


        return bitmap;
    }

    /**
     * 分享成功执行签到函数
     */
    private void dailySign(Context context) {
        // Sends a POST to the forward-post points endpoint after a completed share. The parameters
        // are empty, and both the response and the errors are ignored. Any exception while
        // building the request is swallowed.
        try {
            String mUrl = Constant.URL_MAIN + "/api/group/pointForForwardPost";

            // A new Volley queue is created on every call rather than reused.
            RequestQueue mQueue = Volley.newRequestQueue(context);
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    // The parameter map is always empty, so the body is whatever
                    // StringZipRequest.createParam makes from no entries.
                    Map<String, String> map = new LinkedHashMap<String, String>();

                    return StringZipRequest.createParam(map);
                }
            };

            // Adding the request to the queue starts it; Volley delivers the ignored callbacks
            // later.
            mQueue.add(postRequest);
        } catch (Exception e) {
        }
    }
}
