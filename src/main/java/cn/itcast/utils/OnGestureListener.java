/*
 * Callbacks set through GestureDetector.setOnGestureListener for drag deltas, fling start and
 * velocity, and scaling with two coordinates.
 */
package cn.itcast.utils;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float viewZoomOut_X,
                        float viewZoomOut_Y);

}
