/*
 * The empty-cart screen: a single button asks the hosting MainActivity to switch to shopping
 * through goshopLook.
 */
package com.lannevel.houai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannevel.houai.MainActivity;
import com.lannevel.houai.R;

//购物车为空时的Fragment
public class ShoppingFragment extends BaseFragment {
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_car_fragment, null);
		// 去逛逛按钮
		Button button = (Button) view.findViewById(R.id.fragment_shopcar_goshop);
		// The cast assumes the fragment is attached to MainActivity; under any other host it
		// throws ClassCastException.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).goshopLook();
			}
		});
		return view;
	}
}
