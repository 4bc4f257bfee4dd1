/*
 * Shows a shopping guide's profile page and picture pages in a swipeable pager, then lets the user
 * pick attribute values for the featured goods item and add it to a local cart database. onCreate
 * reads the guide id and an optional background bitmap from the intent, blurs that bitmap behind
 * the layout, and builds the first page. A POST for the guide data fills that page, appends one
 * page per picture, installs the adapter and only then requests the goods detail, whose attribute
 * groups drive the selection buttons built in the popup. Each attribute click rebuilds the
 * selected ids, price and label and asks the server for that combination's stock. Confirm checks
 * these shared fields, then saves a new cart row or adds to the saved row with the same attribute
 * ids.
 */
package com.lannevel.houai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lannevel.houai.entity.GirlInfo;
import com.lannevel.houai.entity.GirlPics;
import com.lannevel.houai.entity.GoodsAttr;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.GoodsInfo;
import com.lannevel.houai.entity.GoodsStock;
import com.lannevel.houai.entity.GuideDetail;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.DensityUtil;
import com.lannevel.houai.utils.FastBlur;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuideDetailActivity extends Activity implements OnClickListener {
	private ViewPager pager;
	private List<View> viewList;
	private List<String> titles;
	private RelativeLayout baseRl;
	private ImageView bgImage;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private TextView pageText;
	private GuidePagerAdapter adapter;
	private String mb_id;
	private String girl_id;
	private String goods_id;
	private View shopping_popup;
	private View goods_detail;
	private ImageView iconTitle;
	private DbUtils db;
	private String goods_shop_price;
	private String goodsNums;
	/**
	 * Base unit price parsed from the goods detail response; it is never overwritten by confirm,
	 * so repeated confirms add surcharges to the same base.
	 */
	private float selectGoods_shop_price;
	private float selectAttr_price;
	/**
	 * Every attribute button built by addSpView, across all groups; clearButtonBg scans it by tag.
	 */
	private ArrayList<Button> attrButtons;
	/**
	 * Buttons clicked so far, with duplicates removed; a button stays here after being deselected,
	 * and only its text color tells whether it is still chosen.
	 */
	private ArrayList<Button> selectedButton;
	protected GoodsDetail goodsDetail;
	private List<List<GoodsAttr>> goods_buy_attrs;
	private TextView goods_numsText;
	private Animation outAnimation;
	private Animation inAnimation;
	/**
	 * goods_attr_id values of the chosen buttons joined by "-", for example "12-37"; it is written
	 * to the cart row and sent for the stock lookup.
	 */
	public String btnIds;
	public StringBuilder sb;
	/**
	 * Null until the first attribute click, which confirm treats as nothing picked.
	 */
	public ArrayList<String> selectedbtnIdList;
	public ArrayList<String> selectedbtnTextList;
	public StringBuilder sbText;
	private TextView selectedTextView;
	private String GETSTORENUMURL = "http://api.store.example/index.php?r=goods/getStoreNum";
	/**
	 * Stock count from the latest stock reply that matched a complete, still-current selection;
	 * confirm counts null as zero.
	 */
	private String stockNumStr;
	private TextView stockText;
	private TextView shopping_popup_price;
	private TextView augmentTextView;
	private TextView lessenTextView;
	private TextView numTextView;
	/**
	 * Quantity shown in the popup, read from the layout's text in showPop; the minus button keeps
	 * it at 1 or more.
	 */
	private int num;
	private String goods_sm_img;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);
		pager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
		baseRl = (RelativeLayout) findViewById(R.id.activity_guide_base_rl);
		bgImage = (ImageView) findViewById(R.id.activity_guide_bg_image);
		//购物车页面
		shopping_popup = findViewById(R.id.shopping_popup);
		//加入购物车
		ImageView addToCarImage=(ImageView) findViewById(R.id.activity_guide_add_shopcar);
		addToCarImage.setOnClickListener(this);
		//返回图标
		ImageView backImage=(ImageView) findViewById(R.id.activity_guide_backimage);
		backImage.setOnClickListener(this);
		viewList = new ArrayList<View>();
		titles = new ArrayList<String>();
		Intent intent = getIntent();
		mb_id = intent.getStringExtra("mb_id");
		// When a bitmap is passed it becomes the background, and initBaseRl blurs it once the view
		// has been laid out.
		Bitmap bitmap = intent.getParcelableExtra("bgImage");
		if (bitmap != null) {
			Drawable bgDrawable = new BitmapDrawable(bitmap);
			bgImage.setBackground(bgDrawable);
			initBaseRl();
		}
		httpUtils = new HttpUtils();
		// Cached responses expire after 10 seconds; the cookie store from Constants is attached to
		// every request from this HttpUtils.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.configCookieStore(Constants.cookieStore);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		db = DbUtils.create(this);
		//进场动画
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.goodsdetail_scale_out);
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.goodsdetail_scale_in);
		// Fill-after keeps baseRl in the animation's end state, so it stays scaled while the popup
		// is open and until the opposite animation runs.
		outAnimation.setFillAfter(true);
		inAnimation.setFillAfter(true);
		initView();
	}
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	private void initView() {
		for (int i = 0; i < 5; i++) {
			titles.add("title" + i);
		}
		View viewFirst = View.inflate(getApplicationContext(),
				R.layout.fragment_guide_first, null);
		final ImageView headFirstImage = (ImageView) viewFirst
				.findViewById(R.id.guide_first_headimage);
		final TextView nameFirstText = (TextView)viewFirst.findViewById(R.id.guide_first_name);
		final TextView titleFirstText = (TextView) viewFirst
				.findViewById(R.id.guide_first_title);
		final TextView contentFirstText = (TextView) viewFirst
				.findViewById(R.id.guide_first_content);
		final ImageView headGoodsIcon = (ImageView) viewFirst.findViewById(R.id.guide_first_goods_icon);
		final TextView goodsFirstName = (TextView) viewFirst.findViewById(R.id.activity_guide_goods_name);
		final TextView goodsFirstPrice = (TextView) viewFirst.findViewById(R.id.activity_guide_goods_price);
		// The first page is added before the request so it stays page 0; picture pages are
		// appended after it in response order.
		viewList.add(viewFirst);
		//显示导购信息
		if (NetUtil.checkNet(getApplicationContext())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("mb_id", mb_id);
			httpUtils.send(HttpMethod.POST, "http://api.store.example/index.php?r=girls/mainV1",
					params, new RequestCallBack<String>() {
						private GoodsDetail goods_detail;
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (!TextUtils.isEmpty(result)) {
								Gson gson = new Gson();
								GuideDetail guideDetail = gson.fromJson(result,
										GuideDetail.class);
								// Only the "s201" flag fills the views; any other flag leaves the
								// page blank, sets no adapter and never requests the goods detail.
								if ("s201".equals(guideDetail.flag)) {
									GirlInfo members = guideDetail.datas.members;
									goods_detail = guideDetail.datas.good;
									// 基本信息
									nameFirstText.setText(members.mb_info_nickname);
									bitmapUtils.display(headFirstImage,
											"http://api.store.example" + members.mb_info_logo);
									titleFirstText
											.setText(members.girl_sign_title);
									contentFirstText
											.setText(members.girl_sign_content);
									bitmapUtils.display(headGoodsIcon, "http://api.store.example" + goods_detail.goods_sm_img);
									// goods_id stays null until this point; sendHttpReq, the first
									// page's click, stock lookups and confirm's database query all
									// read it.
									goods_id = goods_detail.goods_id;
									goodsFirstName.setText(goods_detail.goods_name);
									goodsFirstPrice.setText("¥ "+goods_detail.goods_shop_price);
									// 导购相关图片
									List<GirlPics> pics = guideDetail.datas.pics;
									if (null != pics && pics.size() > 0) {
										for (int i = 0; i < pics.size(); i++) {
											View viewOther = View
													.inflate(
															getApplicationContext(),
															R.layout.fragment_guide_other,
															null);
											TextView titleText = (TextView) viewOther
													.findViewById(R.id.guide_other_title);
											titleText.setText(pics.get(i).gp_content);
											ImageView iconOtherImage = (ImageView) viewOther
													.findViewById(R.id.guide_other_image);
											bitmapUtils.display(iconOtherImage, pics
													.get(i).gp_pic_mid);
											pageText = (TextView) viewOther
													.findViewById(R.id.guide_other_pageText);
											// Page label such as "2/3" for the second of three
											// pictures; the pageText field ends up holding the
											// last page's view.
											pageText.setText((i + 1) + "/"
													+ pics.size());
											viewList.add(viewOther);
										}
									}
									// The adapter is created after all pages are appended, so
									// getCount sees the final list; sendHttpReq runs here because
									// it needs goods_id.
									adapter = new GuidePagerAdapter();
									pager.setAdapter(adapter);
									sendHttpReq();
								}
							} else {
								Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG)
										.show();
							}
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
		}
		// Tapping the first page opens the goods detail screen; before the guide reply arrives the
		// goods_id extra is null.
		View detailView = viewFirst.findViewById(R.id.guide_first_viewrl);
		detailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
				intent.putExtra("goods_id",goods_id);
				startActivity(intent);
			}
		});
	}

	private void initBaseRl() {
		bgImage.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself, so the blur runs once, at the first draw,
						// when bgImage has a measured size and its drawing cache holds the
						// background.
						bgImage.getViewTreeObserver().removeOnPreDrawListener(
								this);
						bgImage.buildDrawingCache();
						Bitmap bmp = bgImage.getDrawingCache();
						blur(bmp, bgImage);
						return true;
					}
				});
	}

	// 请求商品详情
	private void sendHttpReq() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_id", goods_id);
		httpUtils.send(HttpMethod.POST, "http://api.store.example/index.php?r=goods/showgoodsdetail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							GoodsInfo goodsInfo = gson.fromJson(result, GoodsInfo.class);
							// goods_buy_attrs must be set before showPop, because addSpView
							// iterates it to build the buttons.
							goods_buy_attrs = goodsInfo.goods_buy_attrs;	
							goodsDetail = goodsInfo.goods_detail;
							if(goodsDetail!=null) {
								// showPop assigns iconTitle and shopping_popup_price, so the two
								// lines after it depend on it running first.
								showPop();
								bitmapUtils.display(iconTitle, "http://api.store.example"+goodsDetail.goods_sm_img);
								// For example "99.00" becomes 99.0, which later has attribute
								// surcharges added to it.
								selectGoods_shop_price = Float.parseFloat(goodsDetail.goods_shop_price);
								shopping_popup_price.setText("¥ "+goodsDetail.goods_shop_price);
							}							
						}
					}
				});
	}

	// 模糊图片
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		float radius = 5;
		// The drawing is shrunk by 8 before blurring, e.g. a 1080x1920 view gives a 135x240
		// bitmap; blurring the small bitmap with radius 5 is cheaper, and stretching it back as a
		// background widens the blur.
		float scaleFactor = 8;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translate offsets by the view's position and the scale shrinks the full-size cache
		// into the small bitmap; the bitmap filter flag smooths the downscale.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	@SuppressLint("NewApi")
	private void showPop() {
		selectedTextView = (TextView) findViewById(R.id.shopping_popup_selectedText);
		addSpView(shopping_popup);	
		goods_detail = findViewById(R.id.goods_detail_layout);	
		stockText = (TextView) findViewById(R.id.shopping_popup_stock);
		augmentTextView = (TextView) findViewById(R.id.shopping_popup_augment);
		lessenTextView = (TextView) findViewById(R.id.shopping_popup_lessen);
		numTextView = (TextView) findViewById(R.id.shopping_popup_num);
		String numStr=numTextView.getText().toString();
		shopping_popup_price = (TextView) findViewById(R.id.shopping_popup_price);
		// The starting quantity comes from the layout's text; goods_numsText below uses the same
		// view id, so confirm reads the value the plus and minus buttons changed.
		num = Integer.parseInt(numStr);
		augmentTextView.setOnClickListener(this);
		lessenTextView.setOnClickListener(this);
	    Button confirmButton = (Button)findViewById(R.id.shopping_popup_confirm);
		confirmButton.setOnClickListener(this);
		iconTitle = (ImageView) findViewById(R.id.shopping_popup_iconTitle);
		goods_numsText = (TextView) findViewById(R.id.shopping_popup_num);
		ImageView backImage=(ImageView)findViewById(R.id.shopping_popup_back);
		// Back hides the popup and plays the out animation, undoing the in animation started by
		// the add-to-cart icon.
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopping_popup.setVisibility(View.GONE);
				baseRl.startAnimation(outAnimation);
			}
		});
	}

	//添加动态规格
	@SuppressLint("NewApi")
	private void addSpView(View view) {
		attrButtons = new ArrayList<Button>();
		selectedButton = new ArrayList<Button>();
		
		LinearLayout addSpll = (LinearLayout) view.findViewById(R.id.shopping_popup_addll);
		// Each attribute group gets one gray label and one vertical column of buttons, one button
		// per entry.
		int goods_buy_attrsSize = goods_buy_attrs.size();
		for (int i = 0; i < goods_buy_attrsSize; i++) {
			// 添加描述
			TextView desText = new TextView(getApplicationContext());
			desText.setTextColor(getResources().getColor(R.color.gray));
			LinearLayout.LayoutParams desTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			desTextParams.setMargins(10, 10, 0, 0);
			desText.setTextSize(14);
			desText.setLayoutParams(desTextParams);
			addSpll.addView(desText);
			
			// 设置button
			LinearLayout verll = new LinearLayout(getApplicationContext());
			verll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams verllParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			verll.setLayoutParams(verllParams);
			for (int j = 0; j < goods_buy_attrs.get(i).size(); j++) {
				Button button1 = new Button(getApplicationContext());
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getApplicationContext(), 35));
				buttonParams.setMargins(20,5,20,5);
				// The label is set on each pass, so it ends with the group's last entry's
				// attr_name.
				desText.setText(goods_buy_attrs.get(i).get(j).attr_name);
				button1.setText(goods_buy_attrs.get(i).get(j).attr_value);			
				button1.setTextColor(getResources().getColor(R.color.gray));
				button1.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_nocheckbg));
				button1.setTextSize(14);
				button1.setLayoutParams(buttonParams);
				// The id is goods_attr_id parsed as an int, and is later read back as the
				// selection id; Integer.parseInt throws on a non-numeric value. The tag is
				// attr_id, the key clearButtonBg uses to reset a group.
				button1.setId(Integer.parseInt(goods_buy_attrs.get(i).get(j).goods_attr_id));
				button1.setTag(goods_buy_attrs.get(i).get(j).attr_id);
				button1.setOnClickListener(new ButtonClickListener(button1));
				verll.addView(button1);
				attrButtons.add(button1);
				GoodsAttr attr = goods_buy_attrs.get(i).get(j);
			}
			addSpll.addView(verll);
		}
	}
	
	@SuppressLint("NewApi")
	private void clearButtonBg(String tag) {
		if(attrButtons!=null) {
			for (Button button : attrButtons) {
				// Every button with the same attr_id tag goes back to gray on the unchecked
				// background; because selection is read from text color, this deselects them.
				if(button.getTag().equals(tag)) {
					button.setTextColor(getResources().getColor(R.color.gray));
					button.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_nocheckbg));
				}
			}
		}
	}
	
	// 去除ArrayList中重复的数据
	private void removeDuplicate(List list) {
		// Walks j backward from the end and removes later equals of element i, keeping the first
		// occurrence and the order; going backward keeps the unvisited indexes valid after a
		// removal. Example: [a,b,a,c,b] becomes [a,b,c].
		for(int i = 0; i < list.size() - 1 ; i ++) {
			for(int j = list.size() - 1 ; j > i; j --) {
				if(list.get(j).equals(list.get(i))) {
					list.remove(j);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.activity_guide_backimage:
			finish();
			break;
		//进入购物车弹框
		case R.id.activity_guide_add_shopcar:
			shopping_popup.setVisibility(View.VISIBLE);
			baseRl.startAnimation(inAnimation);
			break;
		//减按钮
		case R.id.shopping_popup_lessen:
			// Minus stops at 1; plus has no upper limit here, and confirm checks the stock
			// instead.
			if (num != 1) {
				num--;
				numTextView.setText(num + "");
			}
			break;
		//增按钮
		case R.id.shopping_popup_augment:
			num++;
			numTextView.setText(num + "");
			break;
		//确定按钮
		case R.id.shopping_popup_confirm:
			//没选规格
			if(selectedbtnIdList==null) {
				Toast.makeText(getApplicationContext(), "请选择规格", Toast.LENGTH_LONG).show();
				break;
			}
			//规格未选全
			if(goods_buy_attrs.size() != selectedbtnIdList.size()) {
				Toast.makeText(getApplicationContext(), "规格未选全", Toast.LENGTH_LONG).show();
				break;
			}
			String checkNumStr = goods_numsText.getText().toString();
			int checkNum = Integer.parseInt(checkNumStr);
			// With no matching stock reply yet the stock counts as 0, so any quantity is refused;
			// quantity 3 against stock "2" also shows the shortage message.
			int stockNum = stockNumStr == null ? 0 : Integer.parseInt(stockNumStr);
			//选择数量大于库存
			if(checkNum > stockNum) {
				Toast.makeText(getApplicationContext(), "当前型号商品库存不足", Toast.LENGTH_LONG).show();
				break;				
			}
			//规格为空
			if(sbText==null||TextUtils.isEmpty(sbText.toString())) {
				Toast.makeText(getApplicationContext(), "请选择规格", Toast.LENGTH_SHORT).show();
				break;
			}
			//正常情况
			goodsNums = goods_numsText.getText().toString();
			try {
				goodsDetail.goods_nums = goodsNums;
				goodsDetail.goods_type = sbText.toString();
				goodsDetail.isChecked = true;
				goodsDetail.goods_attr_id = btnIds;
				// Unit price is base plus surcharges, e.g. 99.0 + 10.0 gives "109.0"; the total is
				// quantity times that, e.g. 2 × 109.0 = 218.0.
				String tempPrice = selectGoods_shop_price+selectAttr_price+"";
				goodsDetail.goods_shop_price = tempPrice;
				float numsF = Float.parseFloat(goodsDetail.goods_nums);
				float priceF = Float.parseFloat(tempPrice);
				float totalPrice = numsF*priceF;
				goodsDetail.goods_shop_price_total = totalPrice+"";
				GoodsDetail findGoodsDetail = null;
				// Saved rows for this goods are matched by attribute id set, ignoring order,
				// through compare; when several match, the last one wins.
				List<GoodsDetail> savedGoodsList = db.findAll(Selector.from(GoodsDetail.class).where("goods_id", "=", goods_id));
				for (int i = 0; savedGoodsList != null && i < savedGoodsList.size(); i++) {
					if (compare(Arrays.asList(savedGoodsList.get(i).goods_attr_id.split("-")), Arrays.asList(btnIds.split("-")))) {
						findGoodsDetail = savedGoodsList.get(i);
					}
				}
				//数据库中数据不为空
				if(findGoodsDetail != null) {
					String goodsAttrId = findGoodsDetail.goods_attr_id;
					String[] split = goodsAttrId.split("-");
					List<String> oneList = Arrays.asList(split);
					String goods_attr_id = goodsDetail.goods_attr_id;
					String[] twoSpli = goods_attr_id.split("-");
					List<String> twoList = Arrays.asList(twoSpli);
					String goods_numsStr = goodsDetail.goods_nums;
					int goods_nums = Integer.parseInt(goods_numsStr);
					//如果两集合一样
					if(compare(oneList, twoList)) {
						String findGoods_numsStr = findGoodsDetail.goods_nums;
						int findGoods_nums = Integer.parseInt(findGoods_numsStr);
						goods_nums += findGoods_nums;
						findGoodsDetail.goods_nums = goods_nums + "";
						float goods_shop_priceF = Float.parseFloat(findGoodsDetail.goods_shop_price);
						findGoodsDetail.goods_shop_price_total = (goods_nums*goods_shop_priceF) + "";
						db.update(findGoodsDetail);
						Toast.makeText(getApplicationContext(), "你已添加过该商品,将修改商品数量", Toast.LENGTH_SHORT).show();					
					} else {
						db.save(goodsDetail);
						Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					db.save(goodsDetail);
					Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_SHORT).show();
				}
				// The popup closes only after a save or update succeeds; a DbException is printed
				// and leaves the popup open.
				shopping_popup.setVisibility(View.GONE);
				baseRl.startAnimation(outAnimation);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// GuidePager适配器
	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Pages are held in viewList for the activity's lifetime; instantiateItem re-adds the
			// same view object, which is why isViewFromObject compares identity.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

	}
	
	/**
	 * True when both lists have the same size and the same elements after sorting, i.e. the same
	 * values with the same counts; both arguments are sorted in place. Example: ["37","12"] and
	 * ["12","37"] gives true.
	 */
	public <T extends Comparable<T>> boolean compare(List<T> a, List<T> b) {
		if (a.size() == b.size()) {
			Collections.sort(a);
			Collections.sort(b);
			for (int i = 0; i < a.size(); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	private class ButtonClickListener implements OnClickListener {
		private Button btn;
		public ButtonClickListener(Button btn) {
			this.btn = btn;
		}

		@Override
		public void onClick(View v) {
			// The id list, text list and both builders are rebuilt on every click from the
			// buttons' current colors, so no earlier selection state carries over.
			selectedbtnIdList = new ArrayList<String>();
			selectedbtnTextList = new ArrayList<String>();
			sb = new StringBuilder();
			sbText = new StringBuilder();
			RequestParams params = new RequestParams();
			// The clicked button's group is reset first, then the button is marked with white
			// text, so at most that one button of its tag stays chosen.
			clearButtonBg((String) btn.getTag());
			btn.setBackground(getResources().getDrawable(R.drawable.goodsdetail_shopping_checkedbg));
			btn.setTextColor(getResources().getColor(R.color.white));
			selectedButton.add(btn);
			removeDuplicate(selectedButton);
			for (Button button : selectedButton) {
				// White text marks a chosen button; buttons reset by clearButtonBg stay in
				// selectedButton but are skipped here.
				if(Color.WHITE==button.getCurrentTextColor()) {
					selectedbtnIdList.add(button.getId()+"");
					selectedbtnTextList.add(button.getText().toString());
				}
			}
			removeDuplicate(selectedbtnIdList);
			ArrayList<Float> attrTotals = new ArrayList<Float>();
			// For each chosen id, the attr_price of every attribute with that goods_attr_id is
			// added, e.g. ids 12 at 5 and 37 at 0 give 5.0.
			for (String selectedbtn : selectedbtnIdList) {
				sb.append(selectedbtn+"-");
				for (List<GoodsAttr> goodsAttrList : goods_buy_attrs) {
					for (GoodsAttr goodsAttr : goodsAttrList) {
						if(selectedbtn.equals(goodsAttr.goods_attr_id)) {
							String attr_priceStr = goodsAttr.attr_price;
							float attr_price = Float.parseFloat(attr_priceStr);
							attrTotals.add(attr_price);
						}
					}
				}
			}
			float tempAttrPrice=0;
			for (Float attrPrice : attrTotals) {
				
				tempAttrPrice+=attrPrice;
			}
			selectAttr_price = tempAttrPrice;
			shopping_popup_price.setText("¥ "+(selectGoods_shop_price+tempAttrPrice));
			// Drops the trailing "-", e.g. "12-37-" becomes "12-37"; sb is never empty here,
			// because the clicked button was just marked white.
			btnIds = sb.substring(0, sb.length()-1);
			for (String btnText : selectedbtnTextList) {
				sbText.append(btnText);
			}
			// Chosen values are joined with no separator; confirm stores this text as the goods
			// type.
			selectedTextView.setText("已选择: " + sbText.toString());
			params.addBodyParameter("goods_attr_id", btnIds);
			params.addBodyParameter("goods_id", goods_id);
			// The ids are captured at send time; a reply is applied only if the selection is
			// complete and still the same, so a reply from an earlier click cannot overwrite the
			// stock.
			final String sentIds = btnIds;
			httpUtils.send(HttpMethod.POST, GETSTORENUMURL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if(result!=null) {
						Gson gson = new Gson();
						GoodsStock goodsStock = gson.fromJson(result, GoodsStock.class);
						if(goods_buy_attrs.size() == selectedbtnIdList.size() && sentIds.equals(btnIds)) {
							stockNumStr = goodsStock.num;
							stockText.setText("库存: " + stockNumStr + " 件");
						}
					}
				}
			});
		}
	}


}
