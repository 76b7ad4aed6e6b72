/*
 * Builds the crop request as an Intent: the constructor sets the source uri as its data, output
 * and asSquare add extras, and start sends it to CropImageActivity for a result. Typical use is
 * new Crop(uri).output(out).asSquare().start(activity) after REQUEST_PICK returns.
 */
package com.garvefen.mobiyy.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an image and crops it square on CropImageActivity: pickImage answers REQUEST_PICK with the
 * picked uri, start answers REQUEST_CROP once the crop is written to the output uri.
 */
public class Crop {

	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";

	private final Intent cropIntent = new Intent();

	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	/**
	 * Without an output uri the crop screen has nowhere to write and reports a save failure.
	 */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_X, 1);
		cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * Reads the uri that CropImageActivity put into its result.
	 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}
}
