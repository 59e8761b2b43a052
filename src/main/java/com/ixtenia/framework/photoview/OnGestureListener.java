package com.ixtenia.framework.photoview;

/**
 * 手势识别 监听器接口
 */
public interface OnGestureListener {

    // 拖动
    public void onDrag(float dx, float dy);

    // 快速滑动
    public void onFling(float startX, float startY, float velocityX, float velocityY);

    // 缩放
    public void onScale(float scaleFactor, float focusX, float focusY);

}
