/*
 * Lets a class receive each MotionEvent through one call.
 */
package com.lanvilia.alone.touch;

import android.view.MotionEvent;

public interface TouchHandler {
    void handleTouch(MotionEvent motionEvent);
}
