/*
 * Callback receiving a WheelView's old and new values when they change.
 */
package com.garvefen.mobiyy.view;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
