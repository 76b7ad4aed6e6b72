/*
 * Decodes the source uri once in onCreate, cuts out the centred region and keeps it in cropped for
 * the done button; any failure while reading closes the screen with a toast and no result. Done
 * writes cropped as JPEG to the output uri, and sets RESULT_OK with that uri only when the write
 * succeeds.
 */
package com.garvefen.mobiyy.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen Crop starts: shows the centred crop of the source (square when asked), done
 * writes it as JPEG to the output uri, cancel leaves without a result.
 */
public class CropImageActivity extends Activity {

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_layout);
		final Intent intent = getIntent();
		try {
			InputStream in = getContentResolver().openInputStream(intent.getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			// Zero or missing ratios skip the trim and keep the whole image.
			int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
			int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
			// decodeStream returns null for data it cannot decode, so getWidth throws here and the
			// catch closes the screen.
			int width = source.getWidth();
			int height = source.getHeight();
			if (aspectX > 0 && aspectY > 0) {
				// Example: 800×600 at 1:1 gives width min(800, 600) = 600 and height 600, cut from
				// x 100, y 0; integer division rounds down.
				width = Math.min(width, height * aspectX / aspectY);
				height = width * aspectY / aspectX;
			}
			cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
			((ImageView) findViewById(R.id.crop_iv)).setImageBitmap(cropped);
		} catch (Exception e) {
			MyLog.e("CropImageActivity", e.toString());
			Utils.showToast(this, "图片读取失败");
			finish();
			return;
		}
		findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri output = Crop.getOutput(intent);
				try {
					OutputStream out = getContentResolver().openOutputStream(output);
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					// When the write fails no result is set, so the caller sees RESULT_CANCELED.
					setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
				} catch (Exception e) {
					MyLog.e("CropImageActivity", e.toString());
					Utils.showToast(CropImageActivity.this, "图片保存失败");
				}
				finish();
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
