/*
 * Draws a triangle whose three vertices move with three progress values, filling it dark grey and
 * then drawing a bitmap clipped to it. A type code picks bg_grey (1), bg_yellow (2) or
 * triangle_color (otherwise), and the view's size is the bitmap size times scale, whatever the
 * parent allows.
 */
package com.garvefen.mobiyy.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.util.Utils;

public class TaperView extends View {

	
	private int width = 0;
	private int height = 0;
	
	private float scale;
	
	private float progress1 = 0f;
	private float progress2 = 0f;
	private float progress3 = 0f;

	private Bitmap bitmap;
	private Path mPath = new Path();
	private Paint paint;

	private Resources res = this.getResources();

	public TaperView(Context context) {
		super(context);
	}

	public TaperView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.TaperViewStyle);
	}

	public TaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);


		// The defaults of the three progress values, scale and type are 0, 0, 0, 1 and 0.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TaperView, defStyle, 0);
		
		progress1 = attributes.getFloat(R.styleable.TaperView_progress1, 0);
		progress2 = attributes.getFloat(R.styleable.TaperView_progress2, 0);
		progress3 = attributes.getFloat(R.styleable.TaperView_progress3, 0);
		scale = attributes.getFloat(R.styleable.TaperView_scale, 1);

		int type = attributes.getInteger(R.styleable.TaperView_type, 0);
		attributes.recycle();
		
		switch (type) {
		case 1:
			bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_grey);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_yellow);
			break;
		default:
			bitmap = BitmapFactory.decodeResource(res,
					R.drawable.triangle_color);
			break;
		}
		
		// The size is fixed here from the decoded bitmap, and width drives every vertex position
		// in onDraw.
		height = (int) (bitmap.getHeight() * scale);
		width = (int) (bitmap.getWidth() * scale);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(50, 50, 50));


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs and reports the stored size.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();


		canvas.restore();

		mPath.reset();
		// For width 300 and all progress values 1, the vertices are (150, 173.2), (0, 259.8) and
		// (300, 259.8); at 0 the first moves to (150, 0) and the other two meet at (150, 173.2).
		mPath.moveTo(width / 2, (float) (progress1 * width * Math.sqrt(3) / 3));
		mPath.lineTo((1 - progress2) * width / 2,
				(float) ((progress2 + 2) * width * Math.sqrt(3) / 6));
		mPath.lineTo((1 + progress3) * width / 2,
				(float) ((progress3 + 2) * width * Math.sqrt(3) / 6));
		
		mPath.close();

		canvas.drawPath(mPath, paint);


		canvas.save();
		// Clipping to the same path confines the bitmap, drawn from the top-left corner, to the
		// triangle over the grey fill.
		canvas.clipPath(mPath, Region.Op.REPLACE);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Multiplies the current size, truncated to int, so two calls with 2 make it four times as
	 * large; the stored scale is what setProgress uses for new bitmaps.
	 */
	public void setScale(float scale) {

		this.scale = scale;

		this.width *= scale;

		this.height *= scale;

	}

	/**
	 * Type codes outside 0 to 2 keep the current bitmap; a new bitmap is scaled by the stored
	 * scale.
	 */
	public void setProgress(float progress1, float progress2, float progress3, int type  ){
		
		this.progress1 = progress1;
		this.progress2 = progress2;
		this.progress3 = progress3;
		
		switch (type) {
		case 0:
			bitmap = Utils.scaleBitmap(BitmapFactory.decodeResource(res,
					R.drawable.triangle_color), this.scale);
			break;
		case 1:
			bitmap = Utils.scaleBitmap(BitmapFactory.decodeResource(res,
					R.drawable.bg_grey), this.scale);
			break;
		case 2:
			bitmap = Utils.scaleBitmap(BitmapFactory.decodeResource(res,
					R.drawable.bg_yellow), this.scale);
			break;
		}
		invalidate();
	}
	
}
