/*
 * Slides the whole layout up by its own height with a 500 ms decelerating animation, and back, by
 * animating its Y translation. The second child must be a RelativeLayout; scrollDown and scrollUp
 * reset its margins before each run.
 */
package com.garvefen.mobiyy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvefen.mobiyy.R;

public class ScrollLayout extends LinearLayout{
	int mWidth;

	public static boolean mCancel=false;
	int mHeight;
	int mMiddleHeight;
	RelativeLayout layoutUp;
	RelativeLayout layoutLow;
	ValueAnimator anim;
	TranslateAnimation animY;
	public ScrollLayout(Context context) {
		super(context,null);
	}
	
	public ScrollLayout(Context context,
						AttributeSet attrs) {
		super(context, attrs, R.attr.ScrollLayoutStyle);
	}
	
	public ScrollLayout(Context context,
                        AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		 
		 // The animator, the slide height and the lower child are set only on a size change.
		 // scrollDown and scrollUp need at least one layout pass before they are called.
		 mHeight = h;
		 layoutLow = (RelativeLayout) getChildAt(1);
		 anim=new ValueAnimator();
		 anim.setDuration(500);
		 anim.setInterpolator(new DecelerateInterpolator());
		 anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The cast holds because both scroll methods give the animator int values.
				int value=(Integer) animation.getAnimatedValue();
				setTranslationY(value);
			}
		});
	}
	
	public void scrollDown(){
		// Starts only from rest at 0, so a call while moving or already up is ignored; a height of
		// 800 animates from 0 to -800.
		if(getTranslationY()==0){
			// The cast needs the lower child to sit directly in this LinearLayout.
			LayoutParams params= (LayoutParams) layoutLow.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			layoutLow.setLayoutParams(params);
			
			anim.setIntValues(0, -mHeight);
			anim.start();
			
		}
	}
	
	
	public void scrollUp(){
		// Runs from the current offset, so it can reverse a slide that has not finished.
		if(getTranslationY()!=0){
			LayoutParams params= (LayoutParams) layoutLow.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			layoutLow.setLayoutParams(params);
			
			anim.setIntValues((int) getTranslationY(), 0);
			anim.start();
		}
	}
	
}
