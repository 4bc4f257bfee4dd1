/*
 * Builds the community tab as a fixed two-row list from four parallel arrays. Titles, details,
 * icons and target activities share the same index. The adapter receives the titles as its list,
 * so the row count comes from titles, and a tap at position i starts screens[i].
 */
package com.lannevel.houai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevel.houai.BuyingActivity;
import com.lannevel.houai.DoubtActivity;
import com.lannevel.houai.R;
import com.lannevel.houai.adapter.MyBaseAdapter;

import java.util.Arrays;
import java.util.List;

//社区Fragment：疑点难点、抢购
public class CommunityFragment extends BaseFragment {
	/**
	 * All four arrays must stay the same length and order; adding a row means adding an entry to
	 * each one.
	 */
	private String[] titles = { "疑点难点", "抢购" };
	private String[] details = { "大家的疑问和精华解答都在这里", "限时抢购,先到先得" };
	private int[] icons = { R.drawable.community_icon, R.drawable.community_icon1 };
	private Class<?>[] screens = { DoubtActivity.class, BuyingActivity.class };

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's own layout params are not applied.
		View view = inflater.inflate(R.layout.community_fragment, null);
		ListView listView = (ListView) view.findViewById(R.id.community_listview);
		listView.setAdapter(new CommunityAdapter(getActivity(), Arrays.asList(titles)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tap position indexes screens directly, e.g. position 1 opens BuyingActivity.
				startActivity(new Intent(getActivity(), screens[position]));
			}
		});
		return view;
	}

	private class CommunityAdapter extends MyBaseAdapter<String, View> {
		public CommunityAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its view but still has all three children rebound, because
				// rows differ only in content.
				convertView = View.inflate(context, R.layout.community_listview_item, null);
			}
			((ImageView) convertView.findViewById(R.id.community_fragment_list_item_image))
					.setImageResource(icons[position]);
			((TextView) convertView.findViewById(R.id.community_fragment_list_item_title))
					.setText(titles[position]);
			((TextView) convertView.findViewById(R.id.community_fragment_list_item_detail))
					.setText(details[position]);
			return convertView;
		}
	}
}
