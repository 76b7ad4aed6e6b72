/*
 * Draws a progress ring from attributes read once in the constructor: a full background circle, an
 * arc in the progress colour and, in the stroke style, a percentage label. setProgress only stores
 * the value and asks for a redraw, so all drawing happens in onDraw from the current fields.
 */
package com.garvefen.mobiyy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvefen.mobiyy.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage in
 * its middle.
 */
public class RoundProgressBar extends View {

	/**
	 * STROKE and FILL are the values the style attribute can take.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One paint and one rect are reused on every draw, and onDraw resets each paint setting it
	 * depends on.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each attribute falls back to the default given here when the layout leaves it out.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// recycle hands the TypedArray back, so it must not be read after this point.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both axes use half the width, which centres the ring only when the view is square.
		float centre = getWidth() / 2f;
		// Moving the radius in by half the stroke width keeps the whole stroke inside the view.
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		// The arc starts at −90°, the top, and sweeps clockwise, so progress 25 of max 100 gives
		// 90°. In FILL style the centre is included, which draws a pie slice.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);

		if (textIsDisplayable && style == STROKE) {
			// Integer truncation means 2 of 3 shows as 66%.
			String percent = (int) (100f * progress / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The text is centred horizontally by its measured width. Adding half the text size
			// moves the baseline down so the text sits near the vertical centre.
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Clamped to 0..max. */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate schedules the redraw on the UI thread, so callers on other threads can
		// use it.
		postInvalidate();
	}
}
