/*
 * Captures a rectangle of the screen. It draws the activity's whole decor view into a bitmap the
 * size of the window, crops the requested rectangle out of it, and writes the crop as a JPEG at
 * quality 90. Every call overwrites the same shoot.jpg.
 */
package com.garvefen.mobiyy.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShootUtils {

	/**
	 * Saves the given part of the activity's window as dir/shoot.jpg; the part is clipped to the
	 * window. Returns the file, or null when nothing could be drawn or written.
	 */
	public static File shoot(Activity activity, String dir, int x, int y, int width, int height) {
		View root = activity.getWindow().getDecorView();
		// Before layout the decor view has no size, and createBitmap rejects a zero dimension.
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return null;
		}
		Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(window));
		// Clamping keeps the crop inside the bitmap and at least 1 × 1. For example, on a 1080 px
		// wide window, x = 1000 with width = 200 becomes width 80.
		x = Math.max(0, Math.min(x, window.getWidth() - 1));
		y = Math.max(0, Math.min(y, window.getHeight() - 1));
		width = Math.max(1, Math.min(width, window.getWidth() - x));
		height = Math.max(1, Math.min(height, window.getHeight() - y));
		Bitmap part = Bitmap.createBitmap(window, x, y, width, height);
		File folder = new File(dir);
		// mkdirs creates any missing parent folders, so dir need not exist yet.
		folder.mkdirs();
		File file = new File(folder, "shoot.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			part.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			MyLog.e("ShootUtils", e.toString());
			return null;
		}
	}
}
