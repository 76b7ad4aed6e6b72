/*
 * Lets the user set a portrait image from the camera, the gallery or a bundled drawable, and saves
 * it as a JPEG named after the device id under MobiYY/portrait on external storage. Button clicks
 * start the camera or the Crop picker. onActivityResult routes each returned request code either
 * to a further crop step (startZoom or a Crop builder) or to a save method. pickPhoto, takePhoto
 * and dealDefaultPhoto each write mCropBitmap to mFile, and the first two then finish the
 * activity. The file name comes only from the device id, so every save overwrites the same file.
 */
package com.garvefen.mobiyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.crop.Crop;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoSelectActivity extends Activity {

	/**
	 * Handled as a request code in onActivityResult, where the result code (CODE_PICK_PHOTO,
	 * CODE_TAKE_PHOTO or CODE_DEFAULT_PHOTO) chooses what happens next.
	 */
	public static final int PHOTO_SELECT = 1001;
	public static final int CODE_DEFAULT_PHOTO = 1000;

	public static final int SUCCESS = 11;
	public static final int FAILED = 22;
	public static final int ERROR = 33;
	public static final int MISSING_TOKEN = 44;
	public static final int MISSING_FILE = 55;
	public static final int INVALID_FILETYPE = 66;

	/**
	 * The pick and take codes lead to a square 200x200 crop through startZoom, and the two resize
	 * codes carry that crop back to pickPhoto or takePhoto.
	 */
	public static final int CODE_PICK_PHOTO = 996;
	public static final int CODE_TAKE_PHOTO = 997;
	public static final int CODE_RESIZE_PICK_PHOTO = 998;
	public static final int CODE_RESIZE_TAKE_PHOTO = 999;
	private Activity mActivity;
	private ImageView camera, album;
	/**
	 * takePhoto writes to this field without setting it, so it relies on the value assigned when
	 * the CODE_TAKE_PHOTO or PHOTO_SELECT result arrived.
	 */
	private File mFile;
	private Bitmap mCropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_select);
		mActivity = this;
		album = (ImageView) findViewById(R.id.album);
		camera = (ImageView) findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// EXTRA_OUTPUT makes the camera write straight to this device-id file, and
					// onActivityResult rebuilds the same path to find it, so the two paths must
					// stay identical.
					String path = Environment.getExternalStorageDirectory() + "/MobiYY/portrait/";
					File photoPath = new File(path);
					if (!photoPath.exists()) {
						photoPath.mkdirs();
					}
					File file = new File(photoPath, Utils.getDeviceId(mActivity) + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CODE_TAKE_PHOTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Crop.pickImage(PhotoSelectActivity.this);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any step stops the chain here and leaves any earlier saved file untouched.
		if (resultCode != RESULT_CANCELED) {
			MyLog.e("code", "" + requestCode);
			switch (requestCode) {
			case CODE_PICK_PHOTO: {
				// The gallery may return no intent or no URI, and either case skips the crop.
				Uri uri = data != null ? data.getData() : null;
				if (data != null && uri != null) {
					startZoom(uri, CODE_RESIZE_PICK_PHOTO);
				}
				break;
			}
			case CODE_TAKE_PHOTO:
				mFile = new File(Environment.getExternalStorageDirectory() + "/MobiYY/portrait/" + Utils.getDeviceId(mActivity)
						+ ".jpg");
				startZoom(Uri.fromFile(mFile), CODE_RESIZE_TAKE_PHOTO);
				break;
			case CODE_RESIZE_PICK_PHOTO:
				pickPhoto(data);
				break;
			case CODE_RESIZE_TAKE_PHOTO:
				takePhoto(data);
				break;
			case PHOTO_SELECT:
				// Here the result code, not the request code, names the choice made on the
				// launched screen.
				switch (resultCode) {
				case CODE_PICK_PHOTO:
					// The crop output always goes to the same cache file, named cropped, which is
					// replaced on each crop.
					Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
					new Crop(data.getData()).output(outputUri).asSquare().start(this);
					break;
				case CODE_TAKE_PHOTO:
					mFile = new File(Environment.getExternalStorageDirectory() + "/MobiYY/portrait/" + Utils.getDeviceId(mActivity)
							+ ".jpg");
					startZoom(Uri.fromFile(mFile), CODE_RESIZE_TAKE_PHOTO);
					break;
				case CODE_DEFAULT_PHOTO:
					dealDefaultPhoto(data);
					break;
				default:
					break;

				}

				break;
			// pickPhoto reads the finished square crop back through Crop.getOutput and saves it.
			case Crop.REQUEST_CROP:
				pickPhoto(data);
				break;
			case Crop.REQUEST_PICK:
				Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
				new Crop(data.getData()).output(outputUri).asSquare().start(this);
				break;
			default:
				break;
			}
		}

	}

	private void dealDefaultPhoto(Intent data) {
		try {
			if (data != null) {
				int resourceId = data.getIntExtra("resourceId", 0);
				mCropBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
				// Dereferencing the bitmap makes a null decode throw here, so the catch skips
				// writing the file.
				mCropBitmap.getWidth();
				String fileName = Utils.getDeviceId(mActivity) + ".jpg";
				String path = Environment.getExternalStorageDirectory() + "/MobiYY/portrait/";
				File photoPath = new File(path);
				if (!photoPath.exists()) {
					photoPath.mkdirs();
				}
				mFile = new File(photoPath, fileName);
				// try-with-resources closes the stream even if compress throws, and quality 100
				// asks for the least JPEG loss.
				try (FileOutputStream fos = new FileOutputStream(mFile)) {
					mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an implicit crop intent for a 1:1, 200x200 result returned inline as data. Any code
	 * other than the two resize codes starts nothing.
	 */
	public void startZoom(Uri uri, int code) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		switch (code) {
		case CODE_RESIZE_PICK_PHOTO:
			startActivityForResult(intent, CODE_RESIZE_PICK_PHOTO);
			break;
		case CODE_RESIZE_TAKE_PHOTO:
			startActivityForResult(intent, CODE_RESIZE_TAKE_PHOTO);
			break;
		default:
			break;
		}

	}

	public void pickPhoto(Intent data) {
		if (data != null) {
			try {
				Uri uri = Crop.getOutput(data);
				mCropBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				// A null bitmap from the resolver throws here, so nothing is written and the
				// activity still finishes below.
				mCropBitmap.getWidth();
				String fileName = Utils.getDeviceId(mActivity) + ".jpg";
				String path = Environment.getExternalStorageDirectory() + "/MobiYY/portrait/";
				File photoPath = new File(path);
				if (!photoPath.exists()) {
					photoPath.mkdirs();
				}
				mFile = new File(photoPath, fileName);
				try (FileOutputStream fos = new FileOutputStream(mFile)) {
					mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the save worked, so a failure is only logged.
		finish();
	}

	public void takePhoto(Intent data) {
		if (data != null && data.getExtras() != null) {
			// The crop result arrives as the inline data bitmap that startZoom requested through
			// return-data.
			mCropBitmap = (Bitmap) data.getExtras().getParcelable("data");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// The larger of the width and height ratios against 200 becomes inSampleSize, and any
			// scale of 1 or less stays at 1.
			int rw = opt.outWidth;
			int rh = opt.outHeight;

			int w = 200;
			int h = 200;
			int scale;
			if (rw / w > rh / h) {
				scale = rw / w;
			} else {
				scale = rh / h;
			}

			if (scale > 1) {
				opt.inSampleSize = scale;
			} else {
				opt.inSampleSize = 1;
			}
			opt.inJustDecodeBounds = false;
			try (FileOutputStream fos = new FileOutputStream(mFile)) {
				mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// Once the JPEG is written, the file is decoded again with opt, and the sampled
				// copy replaces mCropBitmap.
				mCropBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opt);
				mCropBitmap.getWidth();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

}
