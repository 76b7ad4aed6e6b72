/*
 * Feeds a ListView with one row per BaseRank: getView inflates item_city_rank once per row, caches
 * its four TextViews in a ViewHolder stored as the view's tag, then fills city, user count, rank
 * and top velocity from the list, which is held by reference.
 */
package com.garvefen.mobiyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.resp.BaseRank;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	
	protected Context mcontext;
	protected List<BaseRank> list;
	
	public CityAdapter(Context context,List<BaseRank> alist){
		mcontext = context;
		list = alist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows rather than failing.
		return  (list != null) ? list.size() : 0;
	}

	@Override
	public BaseRank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position){
		// Each position is its own view type, so a recycled view is only handed back for the
		// position it last showed.
		return position;
	}
	
	@Override
	public int getViewTypeCount(){
		// Kept at least 1 because a ListView rejects a view type count of zero when the list is
		// empty.
		return Math.max(1, getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = View.inflate(mcontext,R.layout.item_city_rank, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BaseRank bean = list.get(position);
		
		holder.userRank.setText("#"+bean.getRank());
		holder.userCount.setText("共"+ bean.getNumber_of_users() +"名选手");
		holder.userCity.setText(bean.getCity());
		holder.userSpeed.setText(""+bean.getMax_velocity());
	
       return convertView;
	}
	
	
	class ViewHolder{
		
		public TextView userCity;
		
		public TextView userCount;
		
		public TextView userRank;
		
		public TextView userSpeed;
		
		private ViewHolder(View convertView){
			
			userCity = (TextView) convertView.findViewById(R.id.userCity);
			
			userCount = (TextView) convertView.findViewById(R.id.userCount);
			
			userRank = (TextView) convertView.findViewById(R.id.rankNum);
			
			userSpeed = (TextView) convertView.findViewById(R.id.userSpeed);
		}
		
	}
	
	
}
