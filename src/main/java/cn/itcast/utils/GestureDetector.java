/*
 * Contract for a touch handler that reports gestures to an OnGestureListener.
 */
package cn.itcast.utils;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
