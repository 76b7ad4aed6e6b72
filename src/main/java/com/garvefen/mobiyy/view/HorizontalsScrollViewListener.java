/*
 * Callback for an ObservableHorizontalScrollView to report scroll changes with new and old
 * offsets.
 */
package com.garvefen.mobiyy.view;

public interface HorizontalsScrollViewListener {

	void onScrollChanged(ObservableHorizontalScrollView scrollView,
						 int x, int y, int oldx, int oldy);
}
