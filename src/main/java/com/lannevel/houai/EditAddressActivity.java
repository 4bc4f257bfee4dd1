/*
 * Reads area.json once in initWheels into a province, then city, then district-list map. The
 * province wheel lists the map's keys, and a change on the province or city wheel rebuilds the
 * wheels below it from the map entries of the current selections. A scrolling flag shared by the
 * scroll and change listeners holds that rebuild back until a drag settles. onClick checks the
 * three text fields, then persists the address and returns it, using the wheel texts as the area
 * part.
 */
package com.lannevel.houai;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lannevel.houai.entity.UserInfo;
import com.lannevel.houai.wheel.widget.OnWheelChangedListener;
import com.lannevel.houai.wheel.widget.OnWheelClickedListener;
import com.lannevel.houai.wheel.widget.OnWheelScrollListener;
import com.lannevel.houai.wheel.widget.WheelView;
import com.lannevel.houai.wheel.widget.adapters.WheelViewAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑收货地址：姓名、手机、省市区(三个滚轮，数据在assets/area.json)和详细地址。
 * 保存时存一条UserInfo(areaAddress为"省-市-区")，并以结果码2把name、phone、detail、address返回给ConfirmOrderActivity
 */
public class EditAddressActivity extends SwipeBackActivity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText detailEdit;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	/**
	 * Maps province name to city name to district list. The key order of this map becomes the
	 * order of the wheel items.
	 */
	private Map<String, Map<String, List<String>>> areas;
	// 省、市滚轮滚动时先不刷新下一级，停下后再刷新
	private boolean scrolling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		nameEdit = (EditText) findViewById(R.id.activity_address_username_edit);
		phoneEdit = (EditText) findViewById(R.id.activity_address_userphone_edit);
		detailEdit = (EditText) findViewById(R.id.activity_address_detailadd_edit);
		findViewById(R.id.activity_user_address_edit).setOnClickListener(this);
		provinceWheel = (WheelView) findViewById(R.id.country);
		cityWheel = (WheelView) findViewById(R.id.city);
		districtWheel = (WheelView) findViewById(R.id.ccity);
		initWheels();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initWheels() {
		try {
			// The asset is decoded as UTF-8 and parsed in one pass. The TypeToken passes the full
			// nested generic type to Gson.
			Reader reader = new InputStreamReader(getAssets().open("area.json"), "UTF-8");
			areas = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, List<String>>>>() {
			}.getType());
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An empty map replaces a failed read, so areas is never null afterwards.
			areas = new LinkedHashMap<String, Map<String, List<String>>>();
		}
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Item changes during a drag are ignored; onScrollingFinished does a single
				// refresh instead. A fling across many provinces therefore rebuilds the lower
				// wheels once.
				if (!scrolling) {
					updateNext(wheel);
				}
			}
		};
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateNext(wheel);
			}
		};
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		};
		// All three wheels show five rows and select a tapped item. Only province and city get
		// change and scroll listeners, because the district wheel has nothing below it.
		for (WheelView wheel : new WheelView[] { provinceWheel, cityWheel, districtWheel }) {
			wheel.setVisibleItems(5);
			wheel.addClickingListener(clickedListener);
		}
		provinceWheel.addChangingListener(changedListener);
		cityWheel.addChangingListener(changedListener);
		provinceWheel.addScrollingListener(scrollListener);
		cityWheel.addScrollingListener(scrollListener);
		provinceWheel.setViewAdapter(new AreaAdapter(areas.keySet()));
		// Fills the city and district wheels for the province wheel's current item, so all three
		// show data at start.
		updateCities();
	}

	/**
	 * Any wheel other than the province wheel is treated as the city wheel. This holds because the
	 * district wheel is given no change or scroll listeners.
	 */
	private void updateNext(WheelView wheel) {
		if (wheel == provinceWheel) {
			updateCities();
		} else {
			updateDistricts();
		}
	}

	/**
	 * Rebuilds the city list for the chosen province and resets to its first city. It then chains
	 * into updateDistricts so the district wheel never shows districts of a stale city.
	 */
	private void updateCities() {
		cityWheel.setViewAdapter(new AreaAdapter(areas.get(getText(provinceWheel)).keySet()));
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		// Uses both current selections. For example, province P with city C selected gives the
		// district list areas.get(P).get(C).
		districtWheel.setViewAdapter(new AreaAdapter(areas.get(getText(provinceWheel)).get(getText(cityWheel))));
		districtWheel.setCurrentItem(0);
	}

	/**
	 * Returns the label at the wheel's current index by casting its adapter; every wheel here
	 * holds an AreaAdapter.
	 */
	private String getText(WheelView wheel) {
		return ((AreaAdapter) wheel.getViewAdapter()).getText(wheel.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String detail = detailEdit.getText().toString().trim();
		// Checks name, phone, then detail, and stops at the first empty one with its own toast.
		// Nothing is saved until all three pass, and the phone is checked only for being
		// non-empty.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), "请填写收货人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(detail)) {
			Toast.makeText(getApplicationContext(), "请填写详细地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// Joins the current wheel labels with hyphens, e.g. "A-B-C" for province A, city B and
		// district C.
		String areaAddress = getText(provinceWheel) + "-" + getText(cityWheel) + "-" + getText(districtWheel);
		UserInfo userInfo = new UserInfo();
		userInfo.name = name;
		userInfo.phone = phone;
		userInfo.areaAddress = areaAddress;
		userInfo.address = detail;
		try {
			// A failed database save is only logged; the result below is still returned to the
			// caller.
			DbUtils.create(this).save(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("phone", phone);
		intent.putExtra("detail", detail);
		intent.putExtra("address", areaAddress);
		// The caller reads back result code 2 with four extras: address carries the joined area
		// string and detail carries the typed street line.
		setResult(2, intent);
		finish();
	}

	/**
	 * 滚轮的一列文字，每项是country_layout
	 */
	private class AreaAdapter implements WheelViewAdapter {
		private final List<String> items;

		public AreaAdapter(Collection<String> items) {
			// Copies the collection into a list so items can be read by index; the key sets passed
			// in keep the map's iteration order.
			this.items = new ArrayList<String>(items);
		}

		public String getText(int index) {
			return items.get(index);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Gets a reused or newly inflated row from getEmptyItem, then sets its label.
			TextView textView = (TextView) getEmptyItem(cachedView, parent);
			textView.setText(items.get(index));
			return textView;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			if (cachedView == null) {
				// Inflated with the activity as context. The root view is cast to TextView here
				// and in getItem.
				cachedView = LayoutInflater.from(EditAddressActivity.this).inflate(R.layout.country_layout, parent, false);
			}
			((TextView) cachedView).setText("");
			return cachedView;
		}

		/**
		 * Observers are not kept because an adapter's items never change; the wheels receive a new
		 * adapter instead.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
