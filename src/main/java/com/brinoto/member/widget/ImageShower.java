/*
 * Full-screen activity that shows one image, given as the "imageUrl" extra, in a zoomable
 * PhotoView and closes on any tap. Web URLs are loaded while a loading dialog is shown, and the
 * image loader callbacks dismiss it; other values are treated as local file paths.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixtenia.framework.photoview.PhotoView;
import com.ixtenia.framework.photoview.PhotoViewAttacher;

public class ImageShower extends Activity {

    private PhotoView show_img;
    private String imageUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Without a usable URL the activity closes at once, before any view is looked up.
        if (!Util.checkEmpty(imageUrl)) {
            finish();
            return;
        }
        show_img = (PhotoView) findViewById(R.id.show_img);
        final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
        // Lets the user dismiss the loading dialog by touching outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Taps on the image and taps on the area around it both close the viewer.
        show_img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            public void onPhotoTap(View paramView, float paramFloat1, float paramFloat2) {
                finish();
            }
        });
        show_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            public void onViewTap(View paramView, float paramFloat1, float paramFloat2) {
                finish();
            }
        });
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            // Every callback, including onLoadingStarted, dismisses the dialog, so it closes as
            // soon as loading begins or ends in any way.
            ImageLoader.getInstance().displayImage(imageUrl, show_img, ImageLoadOptions.getOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dialog.dismiss();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    dialog.dismiss();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    dialog.dismiss();
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + imageUrl, show_img, ImageLoadOptions.getOptions());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
