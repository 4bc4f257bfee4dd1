package com.lannevel.houai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannevel.houai.R;
import com.lannevel.houai.SearchActivity;
import com.umeng.analytics.MobclickAgent;

//商品分类
public class CategoryFragment extends BaseFragment {
	/**
	 * This field hides BaseFragment.view; the base class keeps its own field set to the same view,
	 * so createView runs once per fragment.
	 */
	private View view;
	private LinearLayout ll;
	private View loadLayout;
	
	/**
	 * Each flag is set when that side broadcasts that it has loaded. Neither flag is ever reset.
	 */
	private boolean ISRIGHTSEND = false;
	private boolean ISLEFTSEND = false;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CategoryRightFragment.RIGHTLOADACTION.equals(action)) {
				ISRIGHTSEND = true;
			} else if (CategoryLeftFragment.LEFTLOADACTION.equals(action)) {
				ISLEFTSEND = true;
			}
			// Every broadcast re-checks both flags, so the overlay stays up until the second side
			// reports.
			handler.sendEmptyMessage(1);
			// The flags never change again after both sides have reported, so the receiver is let go.
			if (ISRIGHTSEND && ISLEFTSEND) {
				context.unregisterReceiver(this);
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hide the loading overlay only after both the left and the right side have loaded.
			if (ISRIGHTSEND && ISLEFTSEND) {
				loadLayout.setVisibility(View.GONE);
			}
		};
	};
   
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_category, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction(CategoryRightFragment.RIGHTLOADACTION);
		filter.addAction(CategoryLeftFragment.LEFTLOADACTION);
		// The receiver listens for both sides' load actions. It is registered each time createView
		// runs and unregisters itself once both sides have reported.
		getActivity().registerReceiver(receiver, filter);
		initView();
		initListen();
		return view;
	}
	
	private void initListen() {
		LinearLayout search_ll = (LinearLayout) view.findViewById(R.id.category_fragment_search_ll);
		search_ll.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
	}
	private void initView() {
		loadLayout = (RelativeLayout) view.findViewById(R.id.id_loading_pro);
		ll = (LinearLayout) view.findViewById(R.id.fragment_category_ll);
		// Positions 5 and 6 of the activity's fragment list fill the left and right panes.
		// CategoryLeftFragment also casts position 6 to CategoryRightFragment, so the list must
		// keep that order.
		getFragmentManager().beginTransaction()
				.replace(R.id.category_left_fragment, getFragmentList().get(5))
				.replace(R.id.category_right_fragment, getFragmentList().get(6))
				.commit();
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("CategoryFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("CategoryFragment");
	}

}
