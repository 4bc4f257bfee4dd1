/*
 * Builds each fragment's view once and keeps it across view destruction: onCreateView calls the
 * subclass's createView only while the cached view is null, and onDestroyView detaches that view
 * from its parent so it can be attached again later. getFragmentList reads the shared fragment
 * list from the hosting MainActivity.
 */
package com.lannevel.houai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.houai.MainActivity;

import java.util.List;

public abstract class BaseFragment extends Fragment {
	public List<Fragment> FragmentList;
	
	public View view = null;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			ViewGroup l = (ViewGroup) view.getParent();
			l.removeView(view);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = createView(inflater, container, savedInstanceState);
		}
		return view;
	}
	
	abstract public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
	
	public List<Fragment> getFragmentList() {
		if (getActivity() instanceof MainActivity) {
			FragmentList = ((MainActivity)getActivity()).getFragmentList();
			return FragmentList;
		}
		// Null when the host is not a MainActivity, so callers that index the list need that host.
		return null;
	}
	
	
}
