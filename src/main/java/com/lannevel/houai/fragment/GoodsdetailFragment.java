/*
 * Shows a three-page product detail pager with a tab strip: tapping a title switches the pager to
 * page 0, 1 or 2, and each page change slides an underline image by a third of the screen width
 * and colors the active title red. Page 0 is an inflated detail layout, and pages 1 and 2 are
 * plain text views. It extends Fragment directly rather than BaseFragment, so each onCreateView
 * inflates and wires a fresh view.
 */
package com.lannevel.houai.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.houai.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsdetailFragment extends Fragment {
	private TextView detailTitle, commentTitle, moreTitle;
	private View view;
	private ViewPager pager;
	private List<View> pagers;
	private PagerAdapter pagerAdapter;
	private ImageView underLine;
	private DisplayMetrics metrics;
	/**
	 * The page under the underline; it is the start of the next slide animation and is updated
	 * after every page change.
	 */
	private int lastPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.goodsdetail_fragment, null);
		init();
		return view;
	}

	private void init() {
		detailTitle = (TextView) view.findViewById(R.id.detail_title);
		commentTitle = (TextView) view.findViewById(R.id.comment_title);
		moreTitle = (TextView) view.findViewById(R.id.more_title);
		pager = (ViewPager) view.findViewById(R.id.goods_detail_viewpager);
		pagers = new ArrayList<View>();
		TextView detail_pager = new TextView(getActivity());
		detail_pager.setText("详情");
		// Page 0 is the inflated detail layout; the order of the pagers list matches the tab
		// indexes 0, 1 and 2.
		pagers.add(View.inflate(getActivity(), R.layout.goods_detailtitle, null));
		TextView comment_pager = new TextView(getActivity());
		comment_pager.setText("评价");
		pagers.add(comment_pager);
		TextView more_pager = new TextView(getActivity());
		more_pager.setText("更多推荐");
		pagers.add(more_pager);
		pagerAdapter = new MyPagerAdapter();
		pager.setAdapter(pagerAdapter);
		initPager();
		initTabStrip();
	}

	private void initTabStrip() {
		underLine = (ImageView) view.findViewById(R.id.goodsviewpage_pilot);
		// The detail tab starts red because the pager opens on page 0.
		detailTitle.setTextColor(Color.RED);
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.id_category_selector);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The offset centers the underline within the first third of the screen: with a width of
		// 1080 px and a bitmap 60 px wide, (360 - 60) / 2 = 150 px.
		int offset = (metrics.widthPixels / 3 - bitmap.getWidth()) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		underLine.setImageMatrix(matrix);


	}

	private void initPager() {
		detailTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);

			}
		});
		commentTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);

			}
		});
		moreTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);

			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int current) {
				// The x values are offsets from the underline's laid-out position. Moving from
				// page 0 to page 2 on a 1080 px screen animates from 0 to 720, and setFillAfter
				// keeps it at 720 because the layout position itself never moves.
				TranslateAnimation anim = new TranslateAnimation(
						lastPosition * metrics.widthPixels / 3, metrics.widthPixels * current / 3, 0, 0);
				anim.setDuration(300);
				anim.setFillAfter(true);
				underLine.startAnimation(anim);
				lastPosition = current;
				// All three titles are reset to black first, so only the current page's title ends
				// up red.
				detailTitle.setTextColor(Color.BLACK);
				commentTitle.setTextColor(Color.BLACK);
				moreTitle.setTextColor(Color.BLACK);
				switch (current) {
				case 0:
					detailTitle.setTextColor(Color.RED);
					break;

				case 1:
					commentTitle.setTextColor(Color.RED);
					break;
					
				case 2:
					moreTitle.setTextColor(Color.RED);

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * Serves a fixed list of three views: instantiateItem adds the view for a position and returns
	 * that view as the key, destroyItem removes it, and isViewFromObject compares by identity
	 * because the key is the view itself.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pager = pagers.get(position);
			container.addView(pager);
			return pager;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View pager = pagers.get(position);
			container.removeView(pager);
		}
		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
