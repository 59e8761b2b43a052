/*
 * Interface for a touch gesture detector that takes MotionEvents, reports to an OnGestureListener
 * and exposes whether it is scaling or dragging.
 */
package com.ixtenia.framework.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    
    public boolean onTouchEvent(MotionEvent ev); 
    
    public void setOnGestureListener(OnGestureListener listener);
    
    public boolean isScaling();
    
    public boolean isDragging();
}
