/*
 * Shows one product and lets the user buy it now or add a chosen spec combination to a cart kept
 * as GoodsDetail rows in a local xUtils database. onCreate runs initView, initData and initListen
 * in that order. initData requests the product by goods_id, and its success callback fills the
 * carousel (initViewPager), the recommendation strip, the comment preview and the HTML
 * description, then builds the spec popup (showPop and addSpView). Spec buttons share their
 * selection through selectedButton, selectedbtnIdList, btnIds, sbText and selectAttr_price, which
 * the popup's confirm branch in onClick reads. The title bar badge is recomputed from the database
 * row count on create, on resume and after each cart save.
 */
package com.lannevel.houai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lannevel.houai.entity.Collect;
import com.lannevel.houai.entity.CommentResult;
import com.lannevel.houai.entity.GoodsAttr;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.GoodsInfo;
import com.lannevel.houai.entity.GoodsStock;
import com.lannevel.houai.entity.UserComment;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.lannevel.houai.utils.DensityUtil;
import com.lannevel.houai.view.ShoppingPopupWindow;
import com.lannevel.houai.view.SmartImageView;
import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 商品详细界面
 */
public class GoodsDetailActivity extends Activity implements OnPageChangeListener ,OnClickListener {
	
	private HttpUtils httpUtils;
	private ViewPager viewPager;
	private ViewGroup group; // 获取布局文件中的LinearLayout
	/**
	 * One dot per entry of goods_pics; a dot index is matched against position %
	 * mImageViews.length.
	 */
	private ImageView[] tips; // 保存圆点的数组
	/**
	 * Carousel pages reused cyclically by the adapter; this holds two copies of the same picture
	 * when goods_pics has one entry.
	 */
	private ImageView[] mImageViews;
	private TitleBar titleBar;
	private DbUtils db;
	private Animation outAnimation;
	private Animation inAnimation;
	private RelativeLayout carRl;
	private LinearLayout horLl;// 横向滚动的线性布局
	private TextView goodsNameText;
	private TextView goodsShopPriceText;
	private TextView goods_sale_nameText;
	private View commentView; // 用户评论布局
	private WebView detailHtml; // 商品详细介绍文本
	private TextView countCommentText;
	private TextView contentText1;
	private TextView desText1;
	private TextView contentText2;
	private TextView oldPriceText;
	private TextView shopping_popup_price;
	private TextView desText2;
	private RatingBar syRatingBar;
	private RatingBar smRatingBar1;
	private RatingBar smRatingBar2;
	private TextView horscrollTitle;
	private ImageView horscrollPic;
	private TextView horscrollPrice;
	private TextView moreCommentText;
	private View shopping_popup;
	private View secondCommentLayout;
	private TextView sizesyText;
	private TextView selectedTextView;
	private TextView numTextView;
	private TextView stockText;
	private View nodataRl;
	private View loadingView;
	private View goodsDetailBasell;
	private View goodsDetailLayout;
	private GoodsDetail goodsDetail;
	private TextView lessenTextView;
	private TextView augmentTextView;
	private BitmapLoadUtils bitmapUtils;
	private List<String> goods_pics;
	private BitmapLoadUtils loadUtils;
	private ImageView iconTitle;
	private View goods_detail;
	private String goods_id;
	private String goods_name;
	/**
	 * Purchase quantity, seeded from the popup's number text in showPop; the minus button never
	 * takes it below 1.
	 */
	private int num;// 购买数量
	private String goodsNums;
	private ShoppingPopupWindow popupWindow;//弹射菜单
	private TextView goods_numsText;
	private String goods_sm_img;
	/**
	 * Every spec button of every group, used by clearButtonBg to reset the buttons of one group.
	 */
	private List<Button> attrButtons; // 存放当前商品所有的Button
	/**
	 * Buttons clicked so far, deduplicated; a button counts as selected only while its text colour
	 * is white.
	 */
	private List<Button> selectedButton; // 已经点击过的Buttons
	/**
	 * Rebuilt on each spec click and null until the first one, which the confirm branch uses to
	 * detect that no spec was chosen.
	 */
	private List<String> selectedbtnIdList; // 选中的button goods_attr_id集合
	private List<String> selectedbtnTextList; // 被选中的Button的Text集合
	private StringBuilder sb;	
	/**
	 * One inner list per spec group; each entry's goods_attr_id becomes a button id, and its
	 * attr_id becomes the tag that groups the buttons.
	 */
	private List<List<GoodsAttr>> goods_buy_attrs;
	/**
	 * Base unit price parsed from goods_shop_price; a displayed or saved price is this plus
	 * selectAttr_price.
	 */
	private float selectGoods_shop_price; // 选中之前商品原价
	private StringBuilder sbText;
	/**
	 * Selected goods_attr_id values joined by "-", for example "12-40".
	 */
	private String btnIds;
	private String GETSTORENUMURL = "http://api.shop.example/index.php?r=goods/getStoreNum";
	/**
	 * Written only by a stock reply for a complete, unchanged selection; confirm treats null as
	 * zero stock.
	 */
	private String stockNumStr; // 库存数量
	/**
	 * "BTNBUY" routes confirm to the order screen, "" routes it to the cart; set each time the
	 * popup is opened.
	 */
	private String btn_buy = ""; // 判断是否是立即购买按钮事件
	private float attrTotalPrice = 0; // 规格总价格
	/**
	 * Sum of attr_price over the currently selected spec buttons.
	 */
	private float selectAttr_price; // 当前选中规格的价格
	private ImageView collectIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		// initView must run first because initData's callbacks write into the views it finds;
		// initData also creates db and titleBar, which notifyNums needs.
		initView();
		initData();
		initListen();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session covers only the
		// visible time.
		MobclickAgent.onPause(this);
	}
	private void initView() {
		oldPriceText = (TextView) findViewById(R.id.goods_detail_old_price);//原价格
		goodsNameText = (TextView) findViewById(R.id.goods_detail_title); // 标题
		loadingView = findViewById(R.id.id_loading_pro);
		goodsShopPriceText = (TextView) findViewById(R.id.goods_detail_shop_price); // 本店价格
		goods_sale_nameText = (TextView) findViewById(R.id.goods_detail_shopping_num); // 购买数量
		detailHtml = (WebView) findViewById(R.id.activity_goodsdetail_webView);
		shopping_popup = findViewById(R.id.shopping_popup);
		Button buyButton=(Button) findViewById(R.id.goodsdetail_btn_buy);//立即购买
		buyButton.setOnClickListener(this);
		goodsDetailBasell = findViewById(R.id.goods_detail_basell);
		nodataRl = findViewById(R.id.activity_goodsdetail_nodatas_rl);
		commentView = findViewById(R.id.activity_goodsdetail_usercomment_layout);
		goodsDetailLayout = findViewById(R.id.goods_detail_layout);
		horLl = (LinearLayout) findViewById(R.id.activity_goodsdetail_horll);
		moreCommentText = (TextView) findViewById(R.id.activity_goodsdetail_more_comment);
		moreCommentText.setOnClickListener(this);
		countCommentText = (TextView) findViewById(R.id.activity_goodsdetail_comment_count);
		sizesyText = (TextView) findViewById(R.id.activity_goodsdetail_sizesytext);
		contentText1 = (TextView) findViewById(R.id.activity_goodsdetail_comment_content1);
		desText1 = (TextView) findViewById(R.id.activity_goodsdetail_des1);
		desText2 = (TextView) findViewById(R.id.activity_goodsdetail_des2);
		contentText2 = (TextView) findViewById(R.id.activity_goodsdetail_comment_content2);
		syRatingBar = (RatingBar) findViewById(R.id.activity_goodsdetail_syBar);
		smRatingBar1= (RatingBar) findViewById(R.id.activity_goodsdetail_smbar1);
		smRatingBar2= (RatingBar) findViewById(R.id.activity_goodsdetail_smbar2);
		secondCommentLayout = findViewById(R.id.activity_goodsdetail_secondComment);
		//收藏布局
		LinearLayout collectLl=(LinearLayout) findViewById(R.id.activity_detail_collect_ll);
		collectLl.setOnClickListener(this);
		collectIcon=(ImageView) findViewById(R.id.goodsdetail_collect_icon);
		RelativeLayout pagerHeight=(RelativeLayout) findViewById(R.id.activity_goodsdetail_pagerrl);
		// Height equals Constants.SCREEN_WIDTH while the width matches the parent, so the carousel
		// area is square.
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, Constants.SCREEN_WIDTH);
		pagerHeight.setLayoutParams(params);
		ImageView backImage=(ImageView) findViewById(R.id.shopping_popup_back);
		bitmapUtils=new BitmapLoadUtils(this);
		// The back arrow hides the popup and plays the scale-out animation, undoing what the cart
		// and buy buttons start.
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopping_popup.setVisibility(View.GONE);
				goodsDetailBasell.startAnimation(outAnimation);
			}
		});
	}
	
	
	private void initData() {
		loadUtils=new BitmapLoadUtils(getApplicationContext());
		// Used by every request on this screen; recommendation cards start a new instance of this
		// activity with their own id.
		goods_id=getIntent().getStringExtra("goods_id");
		titleBar=(TitleBar) findViewById(R.id.goods_detail_titlebar);
		db=DbUtils.create(this);
		outAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.goodsdetail_scale_out);
		inAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.goodsdetail_scale_in);
		// Fill-after keeps the final scale once each animation ends, so the base layout stays
		// scaled while the popup is open.
		outAnimation.setFillAfter(true);
		inAnimation.setFillAfter(true);
		// Must follow DbUtils.create and the titleBar lookup, since notifyNums reads both.
		notifyNums();//小红点
		carRl =titleBar.getCarRl();
		carRl.setOnClickListener(this);
		httpUtils=new HttpUtils();
		// Without a network only a toast is shown, and nothing below runs, so the popup is never
		// built.
		if (NetUtil.checkNet(getApplicationContext())) {
			RequestParams params=new RequestParams();
			params.addBodyParameter("goods_id", goods_id);
			httpUtils.send(HttpMethod.POST, "http://api.shop.example/index.php?r=goods/showgoodsdetail", params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only a toast is shown; the loading view stays visible.
					Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					loadingView.setVisibility(View.GONE);
					// An empty body leaves the screen unfilled apart from hiding the loading view.
					if (!TextUtils.isEmpty(result)) {
						Gson gson=new Gson();
						GoodsInfo goodsInfo=gson.fromJson(result, GoodsInfo.class);
						if (goodsInfo!=null) {
							goods_buy_attrs = goodsInfo.goods_buy_attrs;
							goodsDetail = goodsInfo.goods_detail;//商品详细对象
							if (goodsDetail!=null) {
								String goods_desc = goodsDetail.goods_desc; // 商品详细介绍
								goods_name = goodsDetail.goods_name;//商品名称
								goodsNameText.setText(goods_name);
								String goods_shop_price = goodsDetail.goods_shop_price;//本店价格
								// Non-numeric text throws NumberFormatException here; for example
								// "99.00" gives a base of 99.0.
								selectGoods_shop_price = Float.parseFloat(goods_shop_price);
								goodsShopPriceText.setText("¥ " + goods_shop_price);
								String goods_market_price = "¥ "+goodsDetail.goods_market_price;//市场原价
								SpannableString sp = new SpannableString(goods_market_price);
								// The strikethrough spans the whole string, currency sign
								// included.
								sp.setSpan(new StrikethroughSpan(), 0, goods_market_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								oldPriceText.setText(sp);
								goods_sale_nameText.setText("已有" + goodsDetail.goods_sale_name+"购买");
								goods_pics = goodsInfo.goods_pics;//商品图片集合
								if (goods_pics!=null) {
									initViewPager();//设置轮播图
								}
								
								List<GoodsDetail> rec_goods = goodsInfo.rec_goods;
								
								// rec_goods is read without a null check, so the response must
								// include it; each entry becomes a 90dp-wide card with a 10dp
								// right margin appended to the horizontal strip.
								for (int i=0;i<rec_goods.size();i++) {
									
									View recommendView=View.inflate(getApplicationContext(), R.layout.activity_goods_detail_horiscroll, null);
									LayoutParams params = new LayoutParams(DensityUtil.dip2px(getApplicationContext(), 90), LayoutParams.WRAP_CONTENT);
									params.rightMargin=DensityUtil.dip2px(getApplicationContext(), 10);
									horscrollPic = (ImageView) recommendView.findViewById(R.id.activity_detail_horscroll_pic);//商品图片
									horscrollTitle = (TextView) recommendView.findViewById(R.id.activity_detail_horscroll_title);//商品名称
									horscrollPrice = (TextView) recommendView.findViewById(R.id.activity_detail_horscroll_price);//商品价格
									loadUtils.display(horscrollPic, "http://api.shop.example"+rec_goods.get(i).goods_sm_img);//获取网络图片
									
									horscrollTitle.setText(rec_goods.get(i).goods_name);
									horscrollPrice.setText("¥ "+rec_goods.get(i).goods_shop_price);
									// Copied to a final local so each card's listener opens its
									// own product rather than the last one in the loop.
									final String id=rec_goods.get(i).goods_id;

									recommendView.setLayoutParams(params);
									recommendView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent=new Intent(GoodsDetailActivity.this,GoodsDetailActivity.class);
											intent.putExtra("goods_id", id);
											startActivity(intent);
										}
									});
									horLl.addView(recommendView);
								}
									
								/**
								 * 处理用户评论
								 */
								String has_pinglun = goodsInfo.has_pinglun;//是否有评论
								// ping_lun_datas is dereferenced directly, so the response must
								// carry it; its flag decides whether the comment block is filled
								// or hidden.
								boolean flag = goodsInfo.ping_lun_datas.flag;
								CommentResult ping_lun_datas = goodsInfo.ping_lun_datas;
								if (flag) { // 有评论内容的时候
								SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");	
								countCommentText.setText("("+ping_lun_datas.items_count+"人)");
								String staravgStr = ping_lun_datas.staravg;
								// Parsed as an int, so the average must be a whole number; a value
								// such as "4.5" would throw.
								int staravg =Integer.parseInt(staravgStr);
								syRatingBar.setRating(staravg);
								sizesyText.setText("综合评分: "+staravgStr);
								//用户评论集合
								List<UserComment> pinglunlist = ping_lun_datas.pinglunlist;
									if (pinglunlist!=null&&pinglunlist.size()>0) {
										UserComment userComment = pinglunlist.get(0);
										// pl_create_time holds seconds; it is multiplied by 1000
										// to get the milliseconds that SimpleDateFormat expects,
										// for example 1500000000 becomes 1500000000000L.
										long create_timeLong = Long.parseLong(userComment.pl_create_time);
										Long time=new Long(1000L*create_timeLong);
										String createTime = format.format(time);
										String pl_starStr = userComment.pl_star;
										float pl_star =Float.parseFloat(pl_starStr);
										smRatingBar1.setRating(pl_star);
										contentText1.setText(userComment.mb_info_nickname+"   "+createTime);
										desText1.setText(userComment.pl_content);
									} 
									// The second row needs at least two comments; with one
									// comment, or a null list, the second row and the
									// more-comments link are hidden.
									if (pinglunlist!=null&&pinglunlist.size()>1) {
										UserComment userComment = pinglunlist.get(1);
										long create_timeLong = Long.parseLong(userComment.pl_create_time);
										Long time=new Long(1000L*create_timeLong);
										String createTime = format.format(time);
										String pl_starStr = userComment.pl_star;
										float pl_star =Float.parseFloat(pl_starStr);
										smRatingBar2.setRating(pl_star);
										contentText2.setText(userComment.mb_info_nickname+"   "+createTime);
										desText2.setText(userComment.pl_content);
									} else { // 就一条评论的时候
										secondCommentLayout.setVisibility(View.GONE);
										moreCommentText.setVisibility(View.GONE);
									}
								} else { // 还没有评论
									commentView.setVisibility(View.GONE);
								}

								goods_sm_img = goodsDetail.goods_sm_img;
								// showPop must run before the next two lines, because it finds
								// iconTitle and shopping_popup_price.
								showPop();//显示弹射菜单
								bitmapUtils.display(iconTitle, "http://api.shop.example"+goods_sm_img);
								shopping_popup_price.setText("¥ " + goods_shop_price);
									if (!TextUtils.isEmpty(goods_desc)) {
										// goods_desc is HTML from the server, rendered in the
										// WebView only when it is non-empty.
										detailHtml.loadDataWithBaseURL(null, goods_desc, "text/html", "utf-8", null);
									}
							} else {
								// A response without goods_detail shows the no-data layout
								// instead.
								nodataRl.setVisibility(View.VISIBLE);
								Toast.makeText(getApplicationContext(), "服务器没找到该商品", Toast.LENGTH_LONG).show();
							}
						
						}
					}
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void initListen() {
		Button shopCar=(Button) findViewById(R.id.goodsdetail_shopcar);//加入购物车
		shopCar.setOnClickListener(this);
	}

	/**
	 * 设置ViewPager轮播图
	 */
	@SuppressLint("NewApi")
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.goods_detail_viewPager);
		group = (ViewGroup) findViewById(R.id.goods_detail_ll);
		// One 5dp dot with 2dp side margins per picture, the first one focused.
		tips = new ImageView[goods_pics.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(getApplicationContext(), 5), DensityUtil.dip2px(getApplicationContext(), 5));
			params.setMargins(DensityUtil.dip2px(getApplicationContext(), 2), 0, DensityUtil.dip2px(getApplicationContext(), 2), 0);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
			group.addView(imageView);
		}

		// With a single picture, two views show the same image so the adapter has two distinct
		// views to cycle; the dots are hidden and the touch listener returns true, consuming every
		// touch so the page cannot be swiped.
		if (goods_pics.size()==1) {
			// 只有一张图片时用两个相同的视图填充,并禁止滑动
			mImageViews = new ImageView[2];
			for (int i = 0; i < mImageViews.length; i++) {
				SmartImageView imageView = new SmartImageView(this);
				ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(imageParams);
				mImageViews[i] = imageView;
				bitmapUtils.display(imageView,goods_pics.get(0));
			}
			group.setVisibility(View.GONE);
			viewPager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			// 显示的图片
			mImageViews = new ImageView[goods_pics.size()];
			for (int i = 0; i < mImageViews.length; i++) {
				SmartImageView imageView = new SmartImageView(this);
				ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(imageParams);
				mImageViews[i] = imageView;
				bitmapUtils.display(imageView,goods_pics.get(i));
			}
		}
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new MyAdapter());
		// Starting at length*100 leaves room to swipe left from the first page; with 3 pictures
		// the start item is 300, and 300 % 3 = 0 shows the first image.
		viewPager.setCurrentItem((mImageViews.length) * 100);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual page to a dot; for example, page 301 with 3 pictures focuses dot 1.
		setImageBackground(position % mImageViews.length);
	}

	/**
	 * 实现轮播图切换时下边小圆点背景变化
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detail_collect_ll:
			// No session id sends the user to LoginActivity; otherwise sid and goods_id are posted
			// to the collect endpoint.
			if (TextUtils.isEmpty(Constants.SESSIONID)) {
				Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				RequestParams params=new RequestParams();
				params.addBodyParameter("sid", Constants.SESSIONID);
				params.addBodyParameter("goods_id", goods_id);
				httpUtils.send(HttpMethod.POST, "http://api.shop.example/index.php?r=goods/goodsCollect", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							Gson gson=new Gson();
							Collect collect=gson.fromJson(result, Collect.class);
							// Flag "s201" and flag "e103" both switch to the filled collect icon,
							// and "e103" also shows the server's msg; any other flag shows a busy
							// toast, and a failed request does nothing.
							if ("s201".equals(collect.flag)) {
								collectIcon.setImageResource(R.drawable.btn_collect_c);
							} else if("e103".equals(collect.flag)){
								collectIcon.setImageResource(R.drawable.btn_collect_c);
								Toast.makeText(getApplicationContext(), collect.msg, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
							}
						}
					}});
			}
			break;
		case R.id.goodsdetail_shopcar: // 加入购物车
			// Cleared so the confirm button saves to the cart; the buy button sets "BTNBUY"
			// instead.
			btn_buy="";
			shopping_popup.setVisibility(View.VISIBLE);
			goodsDetailBasell.startAnimation(inAnimation);
			break;
		case R.id.goodsdetail_btn_buy: // 立即购买
			btn_buy = "BTNBUY";
			shopping_popup.setVisibility(View.VISIBLE);
			goodsDetailBasell.startAnimation(inAnimation);
			break;
		case R.id.activity_goodsdetail_more_comment: // 更多评论
			Intent intent=new Intent(this, UserCommentActivity.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
			break;
		case R.id.shopping_popup_lessen: // 减号
			// The quantity never drops below 1; for example, at 1 a press on minus leaves it
			// unchanged.
			if (num!=1) {
			num--;
			numTextView.setText(num+"");
			}
			break;
		case R.id.shopping_popup_augment: // 加号
			// No upper bound here; stock is checked only when the user confirms.
			num++;
			numTextView.setText(num+"");
			break;
		case R.id.shopping_popup_confirm: // 确定按钮
			// selectedbtnIdList holds at most one id per group, because clearButtonBg unselects
			// the rest of a group; for example, 2 groups with only a colour picked gives 2 vs 1,
			// so the user is told the specs are incomplete.
			if (selectedbtnIdList==null) { // 没有选择规格的时候
				Toast.makeText(getApplicationContext(), "请选择规格", Toast.LENGTH_LONG).show();
			} else if (goods_buy_attrs.size()!=selectedbtnIdList.size()) { // 选择的规格和实际存在的规格个数不一样
				Toast.makeText(getApplicationContext(), "规格未选全", Toast.LENGTH_LONG).show();
			} else {
				// goods_numsText and numTextView are the same view, so this reads the quantity
				// from the plus and minus buttons; for example, 3 with stock "2" is rejected.
				int checkNum =Integer.parseInt(goods_numsText.getText().toString()); // 来自用户选择的商品数量
				// Until a stock reply for a complete selection arrives, the stock counts as 0, so
				// every quantity of 1 or more is rejected.
				int stockNum =stockNumStr == null ? 0 : Integer.parseInt(stockNumStr);// 来自服务器的库存量,未返回时为0
				if (checkNum>stockNum) {
					Toast.makeText(getApplicationContext(), "当前型号商品库存不足", Toast.LENGTH_LONG).show();
				} else {
					goodsNums = goods_numsText.getText().toString();
					if (sbText!=null&&!TextUtils.isEmpty(sbText.toString())) {
						if ("BTNBUY".equals(btn_buy)) {
							Intent confirmIntent = new Intent(getApplicationContext(),ConfirmOrderActivity.class);
							confirmIntent.putExtra("goodsId", goodsDetail.goods_id);
							confirmIntent.putExtra("goodsName", goodsDetail.goods_name);
							confirmIntent.putExtra("goodsImg", goodsDetail.goods_sm_img);
							confirmIntent.putExtra("goodsAttr", btnIds);
							confirmIntent.putExtra("goodsType", sbText.toString());
							// The unit price is the base plus the spec surcharge, for example 99.0
							// + 10.0 gives "109.0".
							confirmIntent.putExtra("goodsPrice", (selectGoods_shop_price + selectAttr_price) + "");
							confirmIntent.putExtra("goodsNum", goodsNums);
							shopping_popup.setVisibility(View.GONE);
							goodsDetailBasell.startAnimation(outAnimation);
							startActivity(confirmIntent);
						} else {
						try {
							//商品总价
							float selectAttr_prices=0;
							// The loaded goodsDetail object itself is filled in and saved as the
							// cart row.
							goodsDetail.goods_nums = goodsNums;//商品数量
							goodsDetail.goods_type = sbText.toString(); // 商品规格名称
							goodsDetail.isChecked = true;
							goodsDetail.goods_attr_id = btnIds; // 商品规格Id,以-分隔
							goodsDetail.goods_shop_price = (selectGoods_shop_price + selectAttr_price)+ "";
							// Line total = quantity × unit price, for example 3 × 109.0 = 327.0.
							selectAttr_prices = Float.parseFloat(goodsDetail.goods_nums) * Float.parseFloat(goodsDetail.goods_shop_price);
							goodsDetail.goods_shop_price_total=selectAttr_prices+"";
						
						GoodsDetail findGoodsDetail = null;//从数据库中查找已经添加的同规格商品
						// Among saved rows with the same goods_id, a row matches when its
						// "-"-separated ids equal btnIds as a set, ignoring order; if several
						// match, the last one wins.
						List<GoodsDetail> savedGoodsList = db.findAll(Selector.from(GoodsDetail.class).where("goods_id", "=",goods_id));
						for (int i = 0; savedGoodsList != null && i < savedGoodsList.size(); i++) {
							// Arrays.asList returns a fixed-size list that still supports sorting,
							// which compare needs.
							if (compare(Arrays.asList(savedGoodsList.get(i).goods_attr_id.split("-")), Arrays.asList(btnIds.split("-")))) {
								findGoodsDetail = savedGoodsList.get(i);
							}
						}
							if (findGoodsDetail!=null) { 
								String goodsAttrId = findGoodsDetail.goods_attr_id;//数据库中原来的商品规格
								List<String> oneList =Arrays.asList(goodsAttrId.split("-"));
							
								String goods_attr_id = goodsDetail.goods_attr_id;//后来的商品规格
								List<String> twoList =Arrays.asList(goods_attr_id.split("-"));
								int goods_nums = Integer.parseInt(goodsDetail.goods_nums);//后来的商品数量
								
								if (compare(oneList, twoList)) {
									int findGoods_nums=Integer.parseInt(findGoodsDetail.goods_nums);//数据库中已经添加的数量
									// Quantities are merged into the existing row, and the total
									// uses that row's stored unit price; for example, 2 saved plus
									// 3 new gives 5, and 5 × 109.0 = 545.0.
									goods_nums=goods_nums+findGoods_nums;
									findGoodsDetail.goods_nums=goods_nums+"";
									float goods_shop_priceF=Float.parseFloat(findGoodsDetail.goods_shop_price);//商品单价
									findGoodsDetail.goods_shop_price_total = (goods_nums*goods_shop_priceF)+""; //商品总价
									db.update(findGoodsDetail);//更新该条数据
									Toast.makeText(getApplicationContext(), "你已添加过该商品,将修改商品数量", Toast.LENGTH_SHORT).show();
								} else {
									db.save(goodsDetail); // 保存商品
									Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_SHORT).show();
								}
							} else {
								db.save(goodsDetail); // 保存商品
								Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_SHORT).show();
							}
							// These steps sit inside the try block, so a DbException leaves the
							// popup open and the badge unchanged.
							shopping_popup.setVisibility(View.GONE);//隐藏菜单
							goodsDetailBasell.startAnimation(outAnimation);
							// The badge shows the number of rows, so two spec combinations of one
							// product count as 2 whatever their quantities.
							notifyNums();//小红点	
						} catch (DbException e) {
							e.printStackTrace();
						}
						}
					} else {
						Toast.makeText(getApplicationContext(), "请选择规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		
			break;
		case R.id.title_bar_car_rl:
			Intent carIntent=new Intent(this, GoodsCarActivity.class);
			startActivity(carIntent);
			break;
		}
		
	}

	/**
	 * 对集合中元素进行比较 排序后元素全部相同返回true 否则返回false
	 */
	public <T extends Comparable<T>> boolean compare(List<T> a, List<T> b) {
		// Lists of different sizes are never equal; equal-size lists are sorted in place,
		// reordering the caller's lists, then compared element by element, so ["40","12"] and
		// ["12","40"] match, while ["1","1"] and ["1","2"] do not.
		if(a.size() == b.size()){
			Collections.sort(a);
			Collections.sort(b);
			for (int i = 0; i < a.size(); i++)
				if (!a.get(i).equals(b.get(i)))
					return false;
					return true;
				}else{
					return false;
				} 
			}
	
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() { // 设置轮播画布的个数
			// A practically endless page count gives endless scrolling; each page maps to
			// mImageViews by position modulo its length.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { // 固定写法
			return arg0 == arg1;
		}

		/**
		 * Nothing is removed when a page leaves, so each ImageView stays attached to the pager and
		 * is reused.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		// 重写此方法就能为ViewPager加载界面
		@Override
		public Object instantiateItem(View container, int position) {
			// A view reused for another position may already be attached, and addView then throws;
			// the catch ignores that and the attached view is returned as the page.
			try {
				((ViewPager) container).addView(mImageViews[position %mImageViews.length], 0);
			} catch (Exception e) {
			}

			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	protected void onResume() {
		// Refreshes the badge on return from screens that can change the cart rows.
		notifyNums();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	/**
	 * 刷新小红点数量
	 */
	private void notifyNums() {
		List<GoodsDetail> goodsDetailList;
		try {
			// For example, two saved rows show "2"; no rows hides the badge.
			goodsDetailList = db.findAll(GoodsDetail.class);
			if (goodsDetailList!=null&&goodsDetailList.size()>0) {
				titleBar.setNumsVisi(true);
				titleBar.setNumsText(goodsDetailList.size()+"");;
			} else {
				titleBar.setNumsVisi(false);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 初始化弹出界面
	 */
	@SuppressLint("NewApi") private void showPop() {
		selectedTextView = (TextView) findViewById(R.id.shopping_popup_selectedText);
		// addSpView reads goods_buy_attrs, so the detail response must include it before the popup
		// can be built.
		addSpView(shopping_popup);
		goods_detail = findViewById(R.id.goods_detail_layout);
		augmentTextView = (TextView) findViewById(R.id.shopping_popup_augment);
		lessenTextView = (TextView) findViewById(R.id.shopping_popup_lessen);
		numTextView = (TextView) findViewById(R.id.shopping_popup_num);
		stockText = (TextView) findViewById(R.id.shopping_popup_stock);
		String numStr = numTextView.getText().toString();
		shopping_popup_price = (TextView) findViewById(R.id.shopping_popup_price);
		// The quantity starts from the layout's initial text, which must parse as an integer.
		num =Integer.parseInt(numStr);
		augmentTextView.setOnClickListener(this);
		lessenTextView.setOnClickListener(this);
		Button confirmButton = (Button) findViewById(R.id.shopping_popup_confirm);
		confirmButton.setOnClickListener(this);
		iconTitle = (ImageView) findViewById(R.id.shopping_popup_iconTitle);
		goods_numsText = (TextView) findViewById(R.id.shopping_popup_num);
	}

	/**
	 * 添加子布局
	 */
	@SuppressLint("NewApi") private void addSpView(View view) {
		attrButtons = new ArrayList<Button>();
		selectedButton = new ArrayList<Button>();
		LinearLayout addSpll = (LinearLayout) view.findViewById(R.id.shopping_popup_addll);
		// Each group becomes a grey caption followed by a vertical column of full-width 35dp
		// buttons.
		int goods_buy_attrsSize = goods_buy_attrs.size();
		for (int i = 0; i < goods_buy_attrsSize; i++) {
			TextView desText = new TextView(getApplicationContext());
			desText.setTextColor(getResources().getColor(R.color.gray));
			LinearLayout.LayoutParams desTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			desTextParams.setMargins(10, 10, 0, 0);
			desText.setTextSize(14);
			desText.setLayoutParams(desTextParams);
			addSpll.addView(desText);
			LinearLayout verll = new LinearLayout(getApplicationContext());
			verll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams verllParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			verll.setLayoutParams(verllParams);
			for (int j = 0; j < goods_buy_attrs.get(i).size(); j++) {
				Button button1 = new Button(getApplicationContext());
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getApplicationContext(), 35));
				buttonParams.setMargins(20, 5, 20, 5);
				// The caption is overwritten for each entry, so it ends with the attr_name of the
				// group's last entry.
				desText.setText(goods_buy_attrs.get(i).get(j).attr_name);
				button1.setText(goods_buy_attrs.get(i).get(j).attr_value);
				button1.setTextColor(getResources().getColor(R.color.gray));
				button1.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_nocheckbg));
				button1.setTextSize(14);
				button1.setLayoutParams(buttonParams);
				// The id is goods_attr_id parsed as an int, so it must be numeric; the listener
				// later reads it back as the selected id string.
				button1.setId(Integer.parseInt(goods_buy_attrs.get(i).get(j).goods_attr_id));
				// Buttons of one group share the attr_id tag, which clearButtonBg matches to reset
				// that whole group.
				button1.setTag(goods_buy_attrs.get(i).get(j).attr_id);
				button1.setOnClickListener(new ButtonClickListener(button1));
				verll.addView(button1);
				attrButtons.add(button1);
				GoodsAttr attr = goods_buy_attrs.get(i).get(j);
			}
			addSpll.addView(verll);
		}
	}

	@SuppressLint("NewApi") private class ButtonClickListener implements OnClickListener {

		private Button btn;

		public ButtonClickListener(Button btn) {
			this.btn = btn;
		}

		@Override
		public void onClick(View v) {
			// Every click rebuilds the selection lists, id string and label from the current
			// button colours rather than updating them.
			selectedbtnIdList = new ArrayList<String>();// 选中的button goods_attr_id集合
			selectedbtnTextList = new ArrayList<String>();// 被选中的Button的Text集合
			sb = new StringBuilder();
			sbText = new StringBuilder();
			RequestParams params = new RequestParams();
			// The other buttons of the same group are reset first, then this one is marked with
			// white text, the colour that the loop below treats as selected.
			clearButtonBg((String) btn.getTag());
			btn.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_checkedbg));
			btn.setTextColor(getResources().getColor(R.color.white));
			// A button unselected later by clearButtonBg stays in this list, but it is skipped
			// because its text is grey again.
			selectedButton.add(btn);
			removeDuplicate(selectedButton);
			for (Button button : selectedButton) {
				// 白色文字表示该Button处于选中状态
				if (Color.WHITE == button.getCurrentTextColor()) {
					selectedbtnIdList.add(button.getId() + "");
					selectedbtnTextList.add(button.getText().toString());
				}
			}
			removeDuplicate(selectedbtnIdList);
			List<Float> attrTotals=new ArrayList<Float>();
			// For each selected id, "id-" is appended and every matching attr_price is collected;
			// for example, ids 12 (+0) and 40 (+10) give "12-40-" and a surcharge of 10.
			for (String selectedbtn : selectedbtnIdList) {
				sb.append(selectedbtn + "-");
				for (List<GoodsAttr> goodsAttrList : goods_buy_attrs) {
					for (GoodsAttr goodsAttr : goodsAttrList) {
						if (selectedbtn.equals(goodsAttr.goods_attr_id)) {
							String attr_priceStr = goodsAttr.attr_price;
							float attr_price=Float.parseFloat(attr_priceStr);
							attrTotals.add(attr_price);
						}
					}
				}
			}
			float  tempAttrPrice=0;
			for (float attrPrice : attrTotals) {
				tempAttrPrice+=attrPrice;
			}
			selectAttr_price = tempAttrPrice;
			shopping_popup_price.setText("¥ "+(selectGoods_shop_price+tempAttrPrice));
			// Drops the trailing dash, so "12-40-" becomes "12-40"; the id string is never empty
			// because the clicked button was just marked.
			btnIds = sb.substring(0, sb.length() - 1);
			for (String btnText : selectedbtnTextList) {
				// Texts are joined in first-click order with no separator, for example "Red" then
				// "XL" gives "RedXL".
				sbText.append(btnText);
			}
			selectedTextView.setText("已选择: " + sbText.toString());
			// A stock request goes out on every click, including partial selections.
			params.addBodyParameter("goods_attr_id", btnIds);
			params.addBodyParameter("goods_id", goods_id);
			// A snapshot of this click's ids, so a reply that arrives after the selection has
			// changed is ignored.
			final String sentIds = btnIds;
			httpUtils.send(HttpMethod.POST, GETSTORENUMURL, params,new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					if (result!=null) {
						Gson gson=new Gson();
						GoodsStock goodsStock=gson.fromJson(result, GoodsStock.class);
						// Stock is stored only when every group has a selection and btnIds still
						// equals the ids that were sent.
						if (goods_buy_attrs.size()==selectedbtnIdList.size() && sentIds.equals(btnIds)) {// 规格全部选中且仍是这次所选的规格时才更新库存
							stockNumStr=goodsStock.num;
							stockText.setText("库存: "+stockNumStr+" 件");
						}
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void clearButtonBg(String tag) {
		// attrButtons is null until addSpView has run; each button's tag must be non-null, since
		// equals is called on it.
		if (attrButtons != null) {
			for (Button button : attrButtons) {
				if (button.getTag().equals(tag)) {
					button.setTextColor(getResources().getColor(R.color.gray));
					button.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_nocheckbg));
				}
			}
		}
	}

	/**
	 * 去掉集合中重复的元素
	 */
	private void removeDuplicate(List list) {
		// Keeps the first occurrence of each element and removes later equal ones in place,
		// scanning from the end so removals do not shift indexes still to be visited; for example,
		// [a,b,a,c,b] becomes [a,b,c]. Buttons compare by identity.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).equals(list.get(i))) {
					list.remove(j);
				}
			}
		}
	}
	
}
