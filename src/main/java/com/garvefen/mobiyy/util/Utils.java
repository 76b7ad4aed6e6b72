/*
 * Shared helpers plus the session analysis. handlerData decodes Constants.dataList through
 * SensorStream, finds hits in the racket stream, and finds jumps, steps and active seconds in the
 * waist stream. It then writes one summary row and its detail rows per stream in a single database
 * transaction, and each detail row points at its summary through pid. Each analysis call creates
 * its own detector and classifier objects and keeps no state between calls. The remaining members
 * handle preference storage in the "mobiyy" file, formatting, a per-install id and bitmap scaling.
 */
package com.garvefen.mobiyy.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.blueyu.HitDetector;
import com.garvefen.mobiyy.blueyu.JumpDetector;
import com.garvefen.mobiyy.blueyu.MultiSvmStruct;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.db.MobiDbHelper;
import com.garvefen.mobiyy.struct.Euler;
import com.garvefen.mobiyy.struct.FeatureExtract;
import com.garvefen.mobiyy.struct.ImuSample;
import com.garvefen.mobiyy.struct.ImuStream;
import com.garvefen.mobiyy.struct.StrokeAnlyes;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * The SharedPreferences file used by getCookie, setCookie and getDeviceId.
	 */
	private static final String PREFS = "mobiyy";

	/** kcal a minute of badminton burns (MET 5.5 for a 70 kg player) */
	private static final float KCAL_PER_MINUTE = 6.4f;

	/**
	 * A 1, then one digit from 3 to 9, then nine more digits: 11 digits in all.
	 */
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
		// commit writes synchronously, so a getCookie that follows sees the new value.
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
		// The result is linear in time: 30 minutes give 30 × 6.4 = 192 kcal.
		return minutes * KCAL_PER_MINUTE;
	}

	/** An id made once per install and kept in the cookies; the server knows the player by it. */
	public static synchronized String getDeviceId(Context context) {
		// Synchronized so that two first calls cannot each create and store a different id.
		String id = getCookie(context, "device_id");
		if (id == null) {
			// A random UUID is 32 hex characters once the dashes are removed.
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
		// Creates a new formatter on every call, using the default locale and time zone.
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
		// The hour is read in the device's default time zone.
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** The unsigned big-endian number in length bytes from offset. */
	public static int getIntFromBytes(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			// Each byte is masked to 0..255 before it is shifted in, so {0x01, 0x02} gives 258.
			// With length 4 and a first byte of 0x80 or more, the result is negative. Longer
			// lengths drop the leading bytes.
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The filter flag smooths the scaled pixels. A scale of 0.5 halves each side.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Decoding options that shrink the image by inSampleSize. */
	public static BitmapFactory.Options getBitmapOption(int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// An inSampleSize of 2 keeps every second pixel in each direction, so a quarter of the
		// pixels are decoded.
		options.inSampleSize = inSampleSize;
		return options;
	}

	/** The stroke names the screens count, by StrokeType ordinal (serves as clear and drop). */
	static final String[] STROKE_NAMES = { null, "高远球", "高远球", "扣杀球", "扣杀球", "平抽球", "平抽球", "轻吊球",
			"轻吊球", "挑高球", "挑高球", "搓球", "搓球", "高远球", "轻吊球" };
	/** samples a hit needs after the one before */
	static final int HIT_GAP = SensorStream.RATE / 2;
	/** feature points before and after the impact, in samples */
	static final int POINT = 20;
	/** the angle is measured against the sample this many before the impact */
	static final int ANGLE_BACK = 50;
	/** a waist step: acceleration above this, in m/s² */
	static final float STEP_ACC = 14f;
	/**
	 * Metres covered per step. The stored distance is steps × STRIDE, rounded.
	 */
	static final float STRIDE = 0.8f;
	/**
	 * Gravity in m/s². It is used to remove gravity from readings and to compute jump height.
	 */
	static final float G = 9.81f;

	/**
	 * Analyses the synced groups in Constants.dataList into one session: hitinfo rows and a
	 * hitsummary row from the racket stream, jumpinfo rows and a jumpsummary row from the waist
	 * stream.
	 */
	public static void handlerData() {
		List<List<float[]>> streams = SensorStream.decode(Constants.dataList);
		List<float[]> racket = streams.get(0);
		List<float[]> waist = streams.get(1);
		int samples = Math.max(racket.size(), waist.size());
		// Back-dates the session start by the duration of the longer stream. For example, 12000
		// samples at 400 per second put the start 30 s before now.
		long start = System.currentTimeMillis() - samples * 1000L / SensorStream.RATE;
		List<ContentValues> hits = hits(racket, start);
		List<ContentValues> jumps = jumps(waist, start);
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getWritableDatabase();
		// Everything runs in one transaction. If setTransactionSuccessful is never reached,
		// endTransaction rolls back, so a failure leaves no half-written session.
		db.beginTransaction();
		try {
			ContentValues summary = new ContentValues();
			summary.put("destime", start);
			summary.put("hits", hits.size());
			// Whole seconds only: 1999 racket samples count as 4 seconds.
			summary.put("sporttime", racket.size() / SensorStream.RATE);
			summary.put("realtime", activeSeconds(racket));
			// db.insert returns the new summary row's id, and insertDetails stores that id in each
			// detail row as pid.
			insertDetails(db, "hitinfo", db.insert("hitsummary", null, summary), hits);

			ContentValues jumpSummary = new ContentValues();
			jumpSummary.put("date", start);
			jumpSummary.put("destime", start);
			jumpSummary.put("realtime", activeSeconds(waist));
			jumpSummary.put("jump", jumps.size());
			// The distance is rounded to whole metres: 250 steps × 0.8 = 200.
			jumpSummary.put("distance", Math.round(steps(waist) * STRIDE));
			insertDetails(db, "jumpinfo", db.insert("jumpsummary", null, jumpSummary), jumps);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	private static void insertDetails(SQLiteDatabase db, String table, long pid, List<ContentValues> rows) {
		for (ContentValues row : rows) {
			// The pid is written into the caller's own ContentValues before each insert.
			row.put("pid", pid);
			db.insert(table, null, row);
		}
	}

	/** The racket's hits: HitDetector finds them, the impact is the strongest y sample before. */
	static List<ContentValues> hits(List<float[]> racket, long start) {
		List<ContentValues> hits = new ArrayList<ContentValues>();
		HitDetector detector = new HitDetector();
		FeatureExtract extract = new FeatureExtract();
		MultiSvmStruct svm = MultiSvmStruct.newInstance();
		StrokeAnlyes anlyes = new StrokeAnlyes();
		ImuStream history = new ImuStream(4 * HitDetector.COEF_LOWPASS_FILTER_FS400_FC40.length);
		// Velocity is kept for every sample because the values at the impact and POINT samples
		// before it are read once the impact is handled.
		float[] velocity = new float[racket.size()];
		// Starting a full HIT_GAP back lets a hit be accepted from the second sample onward: 1 −
		// (−200) > 200.
		int lastImpact = -HIT_GAP;
		// −1 means no impact is waiting for its after-impact samples.
		int pending = -1;
		for (int i = 0; i < racket.size(); i++) {
			float[] s = racket.get(i);
			history.put(sample(s));
			// vel_cal is given the gravity-free y acceleration of every sample, and its result is
			// stored per sample.
			velocity[i] = detector.vel_cal(linear(s)[1]);
			// A trigger counts only when no impact is pending and more than HIT_GAP samples have
			// passed since the last impact.
			if (detector.detect(s[0], s[1], s[2]) && pending < 0 && i - lastImpact > HIT_GAP) {
				int impact = i;
				// Searches one filter length back for the largest |y| acceleration. Because the
				// comparison is strict, ties keep the trigger sample i, and among earlier samples
				// the earliest one.
				for (int j = Math.max(0, i - HitDetector.COEF_LOWPASS_FILTER_FS400_FC40.length); j < i; j++) {
					impact = Math.abs(racket.get(j)[1]) > Math.abs(racket.get(impact)[1]) ? j : impact;
				}
				// The gap is checked again against the earlier index, so a peak within HIT_GAP of
				// the last impact is dropped.
				if (impact - lastImpact > HIT_GAP) {
					pending = impact;
				}
			}
			// Waits until 2 × POINT samples exist after the impact, so an impact at sample 1000 is
			// handled at sample 1040.
			if (pending >= 0 && i >= pending + 2 * POINT) {
				// At i = 1040 with pending = 1000, back is 40, so popTail receives offsets 40, 60,
				// 80, 20 and 0. Because i ≥ pending + 2 × POINT, no offset goes below 0.
				int back = i - pending;
				extract.fillInData(values(history.popTail(back)), values(history.popTail(back + POINT)),
						values(history.popTail(back + 2 * POINT)), values(history.popTail(back - POINT)),
						values(history.popTail(back - 2 * POINT)), meanAcc(racket, pending - 2 * POINT, pending),
						meanAcc(racket, pending + 1, pending + 2 * POINT + 1), velocity[Math.max(0, pending - POINT)], velocity[pending]);
				int type = svm.predict(extract.extractFeatures());
				float power = 0;
				// Takes the peak |y| linear acceleration within POINT / 2 = 10 samples on each
				// side. pending + 10 never passes i, so every index read exists.
				for (int j = Math.max(0, pending - POINT / 2); j <= pending + POINT / 2; j++) {
					power = Math.max(power, Math.abs(linear(racket.get(j))[1]));
				}
				ContentValues hit = new ContentValues();
				hit.put("type", STROKE_NAMES[type]);
				// Converts the sample index to milliseconds: an impact at sample 1000 lands 2500
				// ms after start.
				hit.put("time", start + pending * 1000L / SensorStream.RATE);
				hit.put("speed", Math.round(anlyes.updateVelocity(type, Math.abs(velocity[pending]))));
				hit.put("power", Math.round(anlyes.updatePower(power)));
				// The angle compares the impact sample with the sample ANGLE_BACK = 50 earlier.
				hit.put("angle", Math.round(anlyes.updateAngle(values(history.popTail(back)), values(history.popTail(back + ANGLE_BACK)))));
				hits.add(hit);
				// Clearing pending turns detection back on. The next hit must come more than
				// HIT_GAP samples after this impact.
				lastImpact = pending;
				pending = -1;
			}
		}
		return hits;
	}

	/** The waist's jumps: runs of JumpDetector's free-fall reports, air time to height in cm. */
	static List<ContentValues> jumps(List<float[]> waist, long start) {
		List<ContentValues> jumps = new ArrayList<ContentValues>();
		// The detector is built with a tenth of a second, 40 samples. The code reads dura back
		// from the detector rather than assuming that number.
		JumpDetector detector = new JumpDetector(SensorStream.RATE / 10);
		int first = -1, last = -1;
		for (int i = 0; i < waist.size(); i++) {
			if (!detector.detect(waist.get(i)[0], waist.get(i)[1], waist.get(i)[2])) {
				continue;
			}
			// A gap of more than 2 × dura samples without a report closes the current run as one
			// jump, and the report that follows starts a new run.
			if (first >= 0 && i - last > 2 * detector.dura) {
				jumps.add(jump(first, last, detector.dura, start));
				first = -1;
			}
			first = first < 0 ? i : first;
			last = i;
		}
		// A run still open when the stream ends is kept as a jump.
		if (first >= 0) {
			jumps.add(jump(first, last, detector.dura, start));
		}
		return jumps;
	}

	private static ContentValues jump(int first, int last, int dura, long start) {
		// Air time is the run's span plus dura. For example, last − first + dura = 200 samples
		// gives 0.5 s of air.
		float air = (last - first + dura) / (float) SensorStream.RATE;
		ContentValues jump = new ContentValues();
		// The jump's time is placed dura samples before its first report.
		jump.put("time", start + (first - dura) * 1000L / SensorStream.RATE);
		// Height is g t² / 8, because the rise takes half the air time, converted to cm. For 0.5 s
		// of air, 100 × 9.81 × 0.25 / 8 ≈ 30.7, stored as 31.
		jump.put("distance", Math.round(100 * G * air * air / 8));
		return jump;
	}

	/** Steps: the acceleration rising over STEP_ACC, at most one a quarter second. */
	static int steps(List<float[]> waist) {
		int steps = 0;
		// Starting one second back lets the very first sample count as a step.
		int last = -SensorStream.RATE;
		for (int i = 0; i < waist.size(); i++) {
			// A step needs more than RATE / 4 = 100 samples since the last step, so a long burst
			// above STEP_ACC adds one step for every span of more than 100 samples.
			if (magnitude(waist.get(i)) > STEP_ACC && i - last > SensorStream.RATE / 4) {
				steps++;
				last = i;
			}
		}
		return steps;
	}

	/** Seconds in which the sensor moved, its acceleration more than 3 m/s² off gravity. */
	static int activeSeconds(List<float[]> samples) {
		int seconds = 0;
		// Splits the samples into one-second blocks of 400. A partial block at the end is checked
		// too.
		for (int from = 0; from < samples.size(); from += SensorStream.RATE) {
			for (int i = from; i < Math.min(samples.size(), from + SensorStream.RATE); i++) {
				// A single sample more than 3 m/s² off gravity marks the whole second active, and
				// break skips the rest of the block.
				if (Math.abs(magnitude(samples.get(i)) - G) > 3) {
					seconds++;
					break;
				}
			}
		}
		return seconds;
	}

	/** The acceleration without gravity, in the sensor's axes. */
	static float[] linear(float[] s) {
		float[] q = { s[3], s[4], s[5], s[6] };
		float[] up = new float[3];
		// Euler.getEarthToObjectZ fills up from the quaternion. That vector, scaled by G, is
		// subtracted from the measured acceleration.
		Euler.getEarthToObjectZ(q, up);
		return new float[] { s[0] - G * up[0], s[1] - G * up[1], s[2] - G * up[2] };
	}

	static float magnitude(float[] s) {
		return (float) Math.sqrt(s[0] * s[0] + s[1] * s[1] + s[2] * s[2]);
	}

	private static float meanAcc(List<float[]> samples, int from, int to) {
		float sum = 0;
		int n = 0;
		// The range is clipped to the list, so ranges near either end shrink. An empty range
		// returns 0 instead of dividing by zero.
		for (int i = Math.max(0, from); i < Math.min(to, samples.size()); i++, n++) {
			sum += magnitude(samples.get(i));
		}
		return n == 0 ? 0 : sum / n;
	}

	private static ImuSample sample(float[] s) {
		ImuSample sample = new ImuSample();
		// Splits the seven values into ImuSample's a and quat arrays. values rebuilds the
		// seven-value layout that SensorStream uses.
		System.arraycopy(s, 0, sample.a, 0, 3);
		System.arraycopy(s, 3, sample.quat, 0, 4);
		return sample;
	}

	private static float[] values(ImuSample sample) {
		return new float[] { sample.a[0], sample.a[1], sample.a[2], sample.quat[0], sample.quat[1], sample.quat[2], sample.quat[3] };
	}
}
