package com.garvefen.mobiyy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {

	private static final String PREFS = "mobiyy";

	/** kcal a minute of badminton burns (MET 5.5 for a 70 kg player) */
	private static final float KCAL_PER_MINUTE = 6.4f;

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** The saved value, or null when none is saved. */
	public static String getCookie(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	/** Saves the value; null forgets it. */
	public static void setCookie(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String formatFloat(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/** kcal burnt in the given minutes of play */
	public static float getCalories(float minutes) {
		return minutes * KCAL_PER_MINUTE;
	}

	/** An id made once per install and kept in the cookies; the server knows the player by it. */
	public static synchronized String getDeviceId(Context context) {
		String id = getCookie(context, "device_id");
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			setCookie(context, "device_id", id);
		}
		return id;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean checkMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static String getDateByMillisecond(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** Month and day, as the rank bars show them. */
	public static String getSimpDateByMillisecond(long millis) {
		return getDateByMillisecond(millis, "MM/dd");
	}

	/** The hour of day, 0..23. */
	public static int formatHourPointData(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** The unsigned big-endian number in length bytes from offset. */
	public static int getIntFromBytes(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Decoding options that shrink the image by inSampleSize. */
	public static BitmapFactory.Options getBitmapOption(int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/** Analyses the synced groups in Constants.dataList into one session in the database. */
	public static void handlerData() {
		throw new UnsupportedOperationException("session analysis is not written yet");
	}
}
