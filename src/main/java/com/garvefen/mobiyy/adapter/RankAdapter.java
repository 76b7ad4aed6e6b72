/*
 * Feeds a ranking ListView with one row per BaseRank, inflating item_rank and filling name, city,
 * a face image and a rank, value and unit trio. The type given to the constructor picks which
 * BaseRank rank and value getters and which unit every row uses, while the face image depends only
 * on the row position. Views are recycled through a ViewHolder kept in each row's tag, with one
 * view type per position.
 */
package com.garvefen.mobiyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.resp.BaseRank;

import java.util.List;

public class RankAdapter extends BaseAdapter
{

	protected Context mcontext;
	protected List<BaseRank> list;
	/**
	 * Face drawables for the top rows; positions 3 and 4 both use the last one.
	 */
	private int[] imgs=new int[]{R.drawable.img_face1,R.drawable.img_face2,
			R.drawable.img_face3,R.drawable.img_face4};
	// 1 最大挥拍力量，2 最大速度，3 挥拍次数，4 跳跃次数，5 距离，6 卡路里
	private int type;
	public RankAdapter(Context context, List<BaseRank> alist,int type)
	{
		mcontext = context;
		list = alist;
		this.type=type;
	}

	@Override
	public int getCount()
	{
		return (list != null) ? list.size() : 0;
	}

	@Override
	public BaseRank getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// At least 1, as a ListView refuses a view type count of zero for an empty list.
		return Math.max(1, getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{

			convertView = View.inflate(mcontext, R.layout.item_rank, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		BaseRank bean = list.get(position);
			
		holder.userName.setText(bean.getUsername());
		holder.userLocation.setText(bean.getCity());
		// Positions 0 to 3 take imgs[0] to imgs[3], position 4 reuses imgs[3], and rows from
		// position 5 on get no setImageResource call and show whatever the layout's ImageView
		// holds.
		switch (position)
		{
		case 0:
			holder.userImg.setImageResource(imgs[0]);
			break;
		case 1:
			holder.userImg.setImageResource(imgs[1]);
			break;
		case 2:
			holder.userImg.setImageResource(imgs[2]);
			break;
		case 3:
			holder.userImg.setImageResource(imgs[3]);
			break;
		case 4:
			holder.userImg.setImageResource(imgs[3]);
			break;
		}
		// Any type outside 1 to 6 leaves rank, value and unit as inflated. For type 2 with a
		// rank_max_velocity of 3 and a max_velocity of 120, the row reads "#3", "120" and "km/h".
		switch (type)
		{
		case 1:
			holder.userRank.setText("#"+bean.getRank_max_power());
			holder.userData.setText(""+bean.getMax_power());
			holder.unit.setText("N");
			break;
		case 2:
			holder.userRank.setText("#"+bean.getRank_max_velocity());
			holder.userData.setText(""+bean.getMax_velocity());
			holder.unit.setText("km/h");
			break;
		case 3:
			holder.userRank.setText("#"+bean.getRank_strokes_all());
			holder.userData.setText(""+bean.getStrokes_all());
			holder.unit.setText("次");
			break;
		case 4:
			holder.userRank.setText("#"+bean.getRank_jumps());
			holder.userData.setText(""+bean.getJumps());
			holder.unit.setText("次");
			break;
		case 5:
			holder.userRank.setText("#"+bean.getRank_distance());
			holder.userData.setText(""+bean.getDistance());
			holder.unit.setText("m");
			break;
		case 6:
			holder.userRank.setText("#"+bean.getRank_calories());
			holder.userData.setText(""+bean.getCalories());
			holder.unit.setText("cal");
			break;
		}

		return convertView;
	}

	class ViewHolder
	{

		public TextView userName;

		public TextView userLocation;

		public TextView userRank;
		
		public ImageView userImg;
		
		public TextView userData;
		
		public TextView unit;

		private ViewHolder(View convertView)
		{

			userName = (TextView) convertView.findViewById(R.id.userName);

			userLocation = (TextView) convertView.findViewById(R.id.userLocation);

			userRank = (TextView) convertView.findViewById(R.id.rankNum);
			
			userData = (TextView) convertView.findViewById(R.id.userData);
			
			userImg=(ImageView) convertView.findViewById(R.id.userImg);
			unit = (TextView) convertView.findViewById(R.id.unit);

		}

	}

}
