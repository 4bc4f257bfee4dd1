/*
 * Shows three pages in a ViewPager under three title tabs. The first page is inflated from a
 * layout and the other two are plain TextViews. Tapping a tab selects its page, and selecting a
 * page slides an underline image to that tab and turns its title red. init fills pagers before the
 * adapter is set, initPager registers the listeners, and initTabStrip then assigns underLine and
 * metrics, which onPageSelected reads on every later page change. Swiping the SildingFinishLayout
 * finishes the activity.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.houai.view.SildingFinishLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情，类似ViewPage，分为商品详情，评论列表，更多推荐
 *
 */
public class DetailActivity extends Activity {
    // 天窗
    private TextView detailTitle;
    private TextView commentTitle;
    private TextView moreTitle;

    // 滑块
    private ImageView underLine;
    /**
     * Index of the tab the underline currently sits under. onPageSelected uses it as the
     * animation's start point and then overwrites it.
     */
    private int lastPosition = 0;
    /**
     * Filled in initTabStrip. Its widthPixels divided by 3 gives one tab's width, both for the
     * first offset and for every slide.
     */
    private DisplayMetrics metrics;

    // 所有Pagers
    private  List<View> pagers;
    private PagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Hands out the prebuilt views from pagers. instantiateItem adds the view and returns the view
     * itself as the page key, which is why isViewFromObject can compare by identity.
     */
    private  class  MyPagerAdapter extends  PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagers.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = pagers.get(position);
            container.removeView(v);
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail_fragment);

        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.goodsdetail_layout);
        mSildingFinishLayout
                .setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

                    @Override
                    public void onSildingFinish() {
                        DetailActivity.this.finish();
                    }
                });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, no enter animation is used and the closing screen slides
        // out to the right.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void init() {
        detailTitle = (TextView) findViewById(R.id.detail_title);
        commentTitle = (TextView) findViewById(R.id.comment_title);
        moreTitle = (TextView) findViewById(R.id.more_title);

        pager = (ViewPager) findViewById(R.id.goods_detail_viewpager);
        pagers = new ArrayList<>();
        TextView tv1=new TextView(this);
        tv1.setText("详情");
        // The order of the adds fixes the page indexes 0, 1 and 2 that the tab click listeners and
        // the switch in onPageSelected rely on.
        pagers.add(View.inflate(DetailActivity.this, R.layout.goods_detailtitle, null));
        TextView tv2=new TextView(this);
        tv2.setText("评价");
        pagers.add(tv2);

        TextView tv3=new TextView(this);
        tv3.setText("更多推荐");
        pagers.add(tv3);

        // The adapter is attached only after pagers holds all three views, so getCount reports 3
        // from the start.
        pagerAdapter = new MyPagerAdapter();
        pager.setAdapter(pagerAdapter);

        initPager();
        initTabStrip();
    }

    /**
     * 将游标移动到初始位置，让第一个tab显示红色
     */
    private void initTabStrip() {
        underLine = (ImageView) findViewById(R.id.goodsviewpage_pilot);
        detailTitle.setTextColor(Color.RED);

		/*
		 * 一、从资源中把图片加载成bitmap 二、从DisplayMetrics获得屏幕的宽度 三、bitmap宽度就可以计算
		 */
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.id_category_selector);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Centers the underline bitmap inside the first third of the screen. For example, with a
        // 1080 px screen and a 120 px bitmap the result is (360 - 120) / 2 = 120 px.
        int width = (metrics.widthPixels / 3 - bitmap.getWidth()) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(width, 0);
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
            public void onPageSelected(int position) {
                TranslateAnimation anim = null;
                // Slides from the old tab's left edge to the new one's, in thirds of the screen.
                // For example, on 1080 px going from tab 0 to tab 2 it moves from 0 to 720 px.
                // This movement adds on top of the centering offset from the image matrix, and
                // setFillAfter keeps the image at the end position.
                anim = new TranslateAnimation(lastPosition
                        * metrics.widthPixels / 3, (metrics.widthPixels * position)
                        / 3, 0, 0);
                anim.setDuration(300);
                anim.setFillAfter(true);
                underLine.startAnimation(anim);
                // 记录当前天窗的位置
                lastPosition = position;
                // All titles are reset to black first, so only the selected one ends up red. A
                // position outside 0 to 2 would leave all three black.
                detailTitle.setTextColor(Color.BLACK);
                commentTitle.setTextColor(Color.BLACK);
                moreTitle.setTextColor(Color.BLACK);
                switch (position) {
                    case 0:
                        detailTitle.setTextColor(Color.RED);
                        break;
                    case 1:
                        commentTitle.setTextColor(Color.RED);
                        break;
                    case 2:
                        moreTitle.setTextColor(Color.RED);
                        break;

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
