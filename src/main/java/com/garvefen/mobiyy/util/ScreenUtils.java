/*
 * Two layout helpers. One reads the status bar's height in pixels from the system's own dimension
 * resource. The other sets a ListView's height to the measured height of all its rows added up, so
 * the list does not have to scroll itself.
 */
package com.garvefen.mobiyy.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ScreenUtils {

	/** Height of the status bar in pixels, 0 when the system names none. */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		// getIdentifier returns 0 when the resource is absent, which makes the method return 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Makes a ListView inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with UNSPECIFIED lets each row take its natural height instead of a height
			// limited by a parent.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows. For example, three rows of 50 px with a 2 px divider
		// give 150 + 2 × 2 = 154 px.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
