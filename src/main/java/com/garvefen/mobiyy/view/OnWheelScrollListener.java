/*
 * Callbacks marking when a WheelView's scrolling starts and finishes.
 */
package com.garvefen.mobiyy.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
