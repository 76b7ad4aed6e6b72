/*
 * Composite view inflated from the triangle layout in its constructor: two background images, a
 * TaperView, three value labels and three name labels. setProgress rescales the images and
 * forwards progress to the taper; setData and setAllData fill the labels.
 */
package com.garvefen.mobiyy.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.util.Utils;

public class TriangleView extends RelativeLayout {
	private ImageView img1,img2;
	private TaperView taperView;
	private TextView endurance,energy,skill,name1,name2,name3;

	public TriangleView(Context context) {
		this(context, null);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		@SuppressWarnings("static-access")
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mView = mInflater.inflate(R.layout.triangle, this,true);
		
		img1=(ImageView)mView.findViewById(R.id.img1);
		img2=(ImageView)mView.findViewById(R.id.img2);
		taperView=(TaperView)mView.findViewById(R.id.taper);
		endurance=(TextView)mView.findViewById(R.id.endurance);
		name1=(TextView)mView.findViewById(R.id.name1);
		name2=(TextView)mView.findViewById(R.id.name2);
		name3=(TextView)mView.findViewById(R.id.name3);
		energy=(TextView)mView.findViewById(R.id.energy);
		skill=(TextView)mView.findViewById(R.id.skill);

		endurance.setTypeface(Constants.fontType);
		energy.setTypeface(Constants.fontType);
		skill.setTypeface(Constants.fontType);
	}

	/**
	 * defStyle is not passed on; this delegates to the two-argument constructor.
	 */
	public TriangleView(Context context, AttributeSet attrs,
                        int defStyle) {
		this(context, attrs);
	}
	
	/**
	 * Only the taper is rescaled; call this before setProgress, because the taper scales its new
	 * bitmap by the scale stored here.
	 */
	public void setScale(float scale){


		taperView.setScale(scale);
	}
	
	/**
	 * The images are scaled by the argument and the taper's bitmap by the scale given to setScale,
	 * so the two differ unless both receive the same value.
	 */
	public void setProgress(float progress1, float progress2, float progress3,float scale, int type) {

		img1.setImageBitmap(Utils.scaleBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.bg_triangle),scale));
		img2.setImageBitmap(Utils.scaleBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.triangle_line), scale));
		taperView.setProgress(progress1, progress2, progress3, type);

	}
	
	public void setData(String data1,String data2,String data3){
		endurance.setText(data1);
		energy.setText(data2);
		skill.setText(data3);
	}
	
	/**
	 * Unlike setProgress, it leaves the two background images unchanged.
	 */
	public void setAllData(float progress1, float progress2, float progress3,float scale,int type,String data1,String data2,String data3){
		taperView.setProgress(progress1, progress2, progress3, type);
		endurance.setText(data1);
		energy.setText(data2);
		skill.setText(data3);
	}
	
	/**
	 * Values get 20 more than names: size 14 gives 34 for values and 14 for names.
	 */
	public void setTextSize(float size){
		endurance.setTextSize(size+20);
		energy.setTextSize(size+20);
		skill.setTextSize(size+20);
		name1.setTextSize(size);
		name2.setTextSize(size);
		name3.setTextSize(size);
	}
}
