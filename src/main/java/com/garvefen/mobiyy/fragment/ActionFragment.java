/*
 * Filters the newest session's hits by the checked stroke button and shows them with
 * TimeFragment.HitAdapter on the item_action layout. The list is rebuilt on every check change and
 * on each onResume, so newly stored hits appear when the screen returns.
 */
package com.garvefen.mobiyy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.bean.BadmintonPacket;
import com.garvefen.mobiyy.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作: the newest session's hits of the stroke type chosen among the six buttons.
 */
public class ActionFragment extends Fragment {

	/**
	 * BUTTONS and TYPES are parallel: the button at index i shows and selects the stroke name at
	 * index i.
	 */
	private static final int[] BUTTONS = { R.id.radio_gaoyuan, R.id.radio_shaqiu, R.id.radio_tiaogao,
			R.id.radio_pingchou, R.id.radio_diaoqiu, R.id.radio_chuoqiu };
	private static final String[] TYPES = { "高远球", "扣杀球", "挑高球", "平抽球", "轻吊球", "搓球" };

	private ListView listView;
	private RadioGroup group;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_action, container, false);
		listView = (ListView) rootView.findViewById(R.id.listdata);
		group = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		for (int i = 0; i < BUTTONS.length; i++) {
			((RadioButton) rootView.findViewById(BUTTONS[i])).setText(TYPES[i]);
		}
		// Checked before the listener is set, so this first check does not run show; onResume
		// fills the list.
		group.check(BUTTONS[0]);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				show();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		show();
	}

	private void show() {
		// Falls back to the first stroke when no button's id matches.
		String type = TYPES[0];
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == group.getCheckedRadioButtonId()) {
				type = TYPES[i];
			}
		}
		List<BadmintonPacket> hits = new ArrayList<BadmintonPacket>();
		for (BadmintonPacket hit : DbUtils.getActionList()) {
			// Calling equals on type, which is never null, lets hits with a null type drop out
			// without throwing.
			if (type.equals(hit.getType())) {
				hits.add(hit);
			}
		}
		listView.setAdapter(new TimeFragment.HitAdapter(getActivity(), hits, R.layout.item_action));
	}
}
