/*
 * Compound view showing a value, a date and a unit over a rank background whose visibility comes
 * from the isBg attribute; the children are inflated into it in onFinishInflate.
 */
package com.garvefen.mobiyy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;

public class RankView extends LinearLayout {
	private TextView speedTxt,dateTxt,unitTxt;
	private ImageView rankBg;
	private Context mContext;
	private boolean isShow;

	public RankView(Context context) {
		this(context, null);
	}


	/**
	 * mContext is set here and through the one-argument constructor, but not by the three-argument
	 * one, while onFinishInflate inflates with it.
	 */
	public RankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// isBg decides whether the rank background is shown. It defaults to false.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RankView);
		isShow = mTypedArray.getBoolean(R.styleable.RankView_isBg, false);
		mTypedArray.recycle();
	}

	public RankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RankView);
		isShow = mTypedArray.getBoolean(R.styleable.RankView_isBg, false);
		mTypedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mView = mInflater.inflate(R.layout.rankview, this,true);
		speedTxt=(TextView) mView.findViewById(R.id.data);
		dateTxt=(TextView) mView.findViewById(R.id.date);
		unitTxt=(TextView) mView.findViewById(R.id.unit);
		rankBg=(ImageView) mView.findViewById(R.id.rankBg);
		// INVISIBLE rather than GONE keeps the background's space in the layout whether or not it
		// is shown.
		if(isShow){
			rankBg.setVisibility(View.VISIBLE);
		}else{
			rankBg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Needs onFinishInflate to have run, since the three text views are assigned there.
	 */
	public void setData(String speed,String date,String unit){
		speedTxt.setText(speed);
		dateTxt.setText(date);
		unitTxt.setText(unit);
	}
}
