/*
 * Callback for an ObservableScrollView to report scroll changes with new and old offsets.
 */
package com.garvefen.mobiyy.view;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
