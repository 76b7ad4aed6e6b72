/*
 * Lists all hits from DbUtils.getActionList in a new HitAdapter on each onResume, so data stored
 * while the screen was away shows on return. HitAdapter is shared with ActionFragment: it takes a
 * list and a row layout and writes the time, speed, power and angle into each row. It also writes
 * the stroke type when the layout has a view for it.
 */
package com.garvefen.mobiyy.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.bean.BadmintonPacket;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.util.Utils;

import java.util.List;

/**
 * 时间: the newest session's hits in time order, with their speed, power and angle.
 */
public class TimeFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_time, container, false);
		listView = (ListView) rootView.findViewById(R.id.listdata);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		listView.setAdapter(new HitAdapter(getActivity(), DbUtils.getActionList(), R.layout.item_time));
	}

	/** Rows of hits; item_action rows also name the stroke type. */
	static class HitAdapter extends BaseAdapter {
		private final Context context;
		private final List<BadmintonPacket> hits;
		private final int layout;

		HitAdapter(Context context, List<BadmintonPacket> hits, int layout) {
			this.context = context;
			this.hits = hits;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return hits.size();
		}

		@Override
		public Object getItem(int position) {
			return hits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled through convertView, so every field is rewritten on each call.
				convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			}
			BadmintonPacket hit = hits.get(position);
			((TextView) convertView.findViewById(R.id.time)).setText(Utils.getDateByMillisecond(hit.getTime(), "HH:mm:ss"));
			((TextView) convertView.findViewById(R.id.speed)).setText(hit.getSpeed() + "km/h");
			((TextView) convertView.findViewById(R.id.power)).setText(Utils.formatFloat(hit.getPower() * 0.8 / 100, "##0.00") + "N");
			((TextView) convertView.findViewById(R.id.angle)).setText(hit.getAngle() + "°");
			TextView type = (TextView) convertView.findViewById(R.id.action_type);
			// A layout without an action_type view returns null here and skips the stroke type.
			if (type != null) {
				type.setText(hit.getType());
			}
			return convertView;
		}
	}
}
