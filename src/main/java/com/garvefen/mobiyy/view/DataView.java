/*
 * Row view that inflates a title, a value, a unit, an optional icon and an optional arrow into
 * itself once its XML inflation finishes; setData then fills them.
 */
package com.garvefen.mobiyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.constants.Constants;

public class DataView extends LinearLayout {
	private TextView title,data,unit;
	private ImageView icon;
	private Context mContext;
	private ImageView right;

	public DataView(Context context) {
		this(context, null);
	}


	/**
	 * This constructor, and the one-argument one through it, set mContext, which onFinishInflate
	 * inflates with; the three-argument constructor leaves it unset.
	 */
	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public DataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mView = mInflater.inflate(R.layout.dataview, this,true);
		title = (TextView) mView.findViewById(R.id.content);
		data=(TextView) mView.findViewById(R.id.data);
		unit = (TextView) mView.findViewById(R.id.unit);
		icon = (ImageView) mView.findViewById(R.id.icon);
		right = (ImageView) mView.findViewById(R.id.right);
	}
	
	/**
	 * Call after inflation, since the child views are looked up in onFinishInflate; titleRes and
	 * unitRes are string resource ids, iconRes 0 hides the icon, and isMore shows or removes the
	 * arrow.
	 */
	public void setData(int titleRes, int unitRes,int iconRes,String dataRes,boolean isMore){
		title.setText(titleRes);
		data.setText(dataRes);
		data.setTypeface(Constants.fontType);
		
		title.setTextColor(getResources().getColor(R.color.black));
		
		unit.setText(unitRes);
		unit.setTextColor(getResources().getColor(R.color.black));
		right.setVisibility(isMore?View.VISIBLE:View.GONE);
		
		if(iconRes!=0){
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
		}else{
			icon.setVisibility(View.GONE);
		}
	}
}
