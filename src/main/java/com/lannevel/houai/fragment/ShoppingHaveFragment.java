/*
 * Shows the shopping cart: on each resume it reads every GoodsDetail row from the local xUtils
 * database and rebuilds lists kept in row order, such as quantities, goods ids and selected ids.
 * It also recomputes the checked total and the bottom button's label. Row checkboxes, the
 * select-all box and the quantity buttons each write their change and refresh the total and label.
 * ISNORMALCAR switches between checkout mode and edit mode. In edit mode the bottom button deletes
 * checked rows, and leaving edit mode saves the edited quantities. The adapter reads the
 * goodsDetailList field directly, so each method that reassigns it and calls notifyDataSetChanged
 * refreshes the list.
 */
package com.lannevel.houai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lannevel.houai.ConfirmOrderActivity;
import com.lannevel.houai.GoodsDetailActivity;
import com.lannevel.houai.MainActivity;
import com.lannevel.houai.R;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * the Shopping Car
 */

public class ShoppingHaveFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * Shared by the adapter; holds the views of whichever row was bound last.
	 */
	private ViewHolder holder;
	private ListView listView;
	private TextView totalPriceText;// 合计价格
	private CheckBox allButton;// 全选按钮
	private Button balanceButton;// 结算按钮
	private BitmapUtils bitmapUtils;
	private TextView rightTextView;// 右上角编辑
	private BalanceAdapter adapter;
	private List<String> goodsTypes;// 商品规格
	private DecimalFormat decimalFormat;

	private float totalPrice = 0;// 选中的价格
	/**
	 * Goods ids in list order, read by the item click handler to open the tapped row's detail
	 * screen.
	 */
	private List<String> goods_ids;
	/**
	 * Prices of checked rows; only its size is read, as the checked count.
	 */
	private List<String> checkGoodsPrice;
	/**
	 * Quantities as strings in list order. This is the working copy changed by the minus and plus
	 * buttons, written back to the database only when edit mode is left.
	 */
	private List<String> numbers;
	/**
	 * Rebuilt from scratch on each change, so it never holds duplicates from earlier passes.
	 */
	private List<String> selectedIds;// 已经选中的Id
	private TitleBar titleBar;
	private float clickPrice;
	private DbUtils db;
	private List<GoodsDetail> goodsDetailList;
	float allTotalPrice;
	/**
	 * True in checkout mode, false in edit mode; the adapter reads it to choose which row layout
	 * is visible.
	 */
	private boolean ISNORMALCAR = true;
	/**
	 * Scratch quantity of the row being changed; the button listener overwrites it from numbers
	 * before using it.
	 */
	private int GOODSNUMS = 1;
	/**
	 * Sum of quantity × price over checked rows, recomputed by the checkbox and quantity-button
	 * listeners.
	 */
	private float total_shop_price;// 选中商品的总价
	private View shopCarNoneLayout;
	private View rollView;// 滚动的View

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopping_car_have_fragment, null);
		init();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShoppingHaveFragment");
	}

	/**
	 * Finds views and sets listeners that do not depend on cart contents.
	 */
	private void init() {

		shopCarNoneLayout = view.findViewById(R.id.fragment_shopcar_none_layout);
		rollView = view.findViewById(R.id.shopping_car_have_roll_ll);
		ImageView cancelImage = (ImageView) view.findViewById(R.id.shopping_car_have_cancel);
		cancelImage.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.shopping_car_listview);
		totalPriceText = (TextView) view.findViewById(R.id.shopping_car_have_fragment_total_price);

		balanceButton = (Button) view.findViewById(R.id.shopping_car_have_fragment_balance);

		db = DbUtils.create(getActivity());

		bitmapUtils = new BitmapUtils(getActivity());

		titleBar = (TitleBar) view.findViewById(R.id.shopping_car_have_titlebar);
		rightTextView = titleBar.getRightTextView();
		decimalFormat = new DecimalFormat("0.00");
		rightTextView.setTextColor(getResources().getColor(R.color.title_theme));
		rightTextView.setOnClickListener(this);

		allButton = (CheckBox) view.findViewById(R.id.shopping_car_fragment_all_check);

		// The list passed here is null; the adapter reads the field instead, so later
		// reassignments still reach it.
		adapter = new BalanceAdapter(getActivity(), goodsDetailList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
				// Position matches goods_ids only because both come from the same findAll order
				// built in initmethod.
				intent.putExtra("goods_id", goods_ids.get(position));
				startActivity(intent);
			}

		});

		// 去逛逛按钮
		Button button = (Button) view.findViewById(R.id.fragment_shopcar_goshop);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the host activity to be a MainActivity.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.goshopLook();
			}
		});
	}

	// 每次进入fragment时调用此方法
	@Override
	public void onResume() {
		super.onResume();
		initmethod();
		MobclickAgent.onPageStart("ShoppingHaveFragment");
	}

	/**
	 * Rebuilds all derived state from the database. It runs on every resume and after a deletion,
	 * so each list is replaced rather than appended to.
	 */
	private void initmethod() {

		totalPrice = 0f;// 选中的价格
		allTotalPrice = 0f;

		numbers = new ArrayList<String>();
		goods_ids = new ArrayList<String>();
		checkGoodsPrice = new ArrayList<String>();
		goodsTypes = new ArrayList<String>();
		selectedIds = new ArrayList<String>();

		try {
			// If findAll throws, goodsDetailList keeps its previous value; a null result is
			// handled by the emptiness check below.
			goodsDetailList = db.findAll(GoodsDetail.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (goodsDetailList != null && goodsDetailList.size() > 0) {// 如果购物车中的商品不为空 显示右上角的编辑按钮
			shopCarNoneLayout.setVisibility(View.GONE);
			rightTextView.setVisibility(View.VISIBLE);
			for (GoodsDetail goodsDetail : goodsDetailList) {
				numbers.add(goodsDetail.goods_nums);
				goodsTypes.add(goodsDetail.goods_type);
				// Quantities and prices are stored as strings; a non-numeric value throws
				// NumberFormatException here. Example: goods_nums "2" and price "9.90" add 19.8.
				float allnumsF = Float.parseFloat(goodsDetail.goods_nums);
				float allpriceF = Float.parseFloat(goodsDetail.goods_shop_price);
				// allTotalPrice sums every row, checked or not. Ticking select-all takes it again
				// and shows it.
				float alltotalPriceF = allnumsF * allpriceF;
				allTotalPrice += alltotalPriceF;
				goods_ids.add(goodsDetail.goods_id);
				if (goodsDetail.isChecked) {// 将选中的商品添加到list集合当中

					float numsF = Float.parseFloat(goodsDetail.goods_nums);
					float priceF = Float.parseFloat(goodsDetail.goods_shop_price);
					float totalPriceF = numsF * priceF;
					totalPrice += totalPriceF;
					selectedIds.add(goodsDetail.goods_id);
				}
			}
			GOODSNUMS = numbers.size();
			// Example: three rows with all three checked sets the select-all box; two of three
			// clears it.
			if (selectedIds.size() == goodsDetailList.size()) {// 如果全都选中就将全选按钮设置为选中状态
				allButton.setChecked(true);
			} else {
				allButton.setChecked(false);
			}
			if (selectedIds.size() > 0) {// 如果有选中的商品则将结算按钮设置为可点击状态
				balanceButton.setEnabled(true);
				balanceButton.setBackgroundResource(R.color.red);
				totalPriceText.setText("合计 : ¥" + decimalFormat.format(totalPrice));
				// The label follows the current mode because a deletion calls this method too.
				balanceButton.setText((ISNORMALCAR ? "结 算 (" : "删 除 (") + selectedIds.size() + ")");
			} else {// 如果没有选中的商品则将结算按钮设置为不可点击状态
				totalPriceText.setText("合计 : ¥ 0.00");
				balanceButton.setText((ISNORMALCAR ? "结 算 (" : "删 除 (") + selectedIds.size() + ")");
				balanceButton.setEnabled(false);
				balanceButton.setBackgroundResource(R.color.enabled_bg);
			}
		} else {// 购物车中的商品为空将右上角的编辑按钮隐藏，且将全选框取消选中，结算按钮不可选
			rightTextView.setVisibility(View.GONE);
			shopCarNoneLayout.setVisibility(View.VISIBLE);
			allButton.setChecked(false);
			balanceButton.setEnabled(false);
			balanceButton.setBackgroundResource(R.color.enabled_bg);
			totalPriceText.setText("合计 : ¥0.0");
			balanceButton.setText("结 算 (0)");
		}
		adapter.notifyDataSetChanged();

		// Re-set on every resume; setOnClickListener replaces the earlier listener rather than
		// adding one.
		balanceButton.setOnClickListener(this);
		// A click listener rather than a check-change listener. Only user taps run it, not the
		// setChecked calls elsewhere in this class. By the time onClick runs, isChecked already
		// holds the new state.
		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					goodsDetailList = db.findAll(GoodsDetail.class);
					// The total of every row is taken now, at the quantities shown, as rows may have
					// been deleted or quantities edited since the last resume.
					allTotalPrice = 0f;
					for (int i = 0; i < goodsDetailList.size(); i++) {
						allTotalPrice += Float.parseFloat(goodsDetailList.get(i).goods_shop_price) * Integer.parseInt(numbers.get(i));
					}
					selectedIds.clear();
					for (GoodsDetail goodsDetail : goodsDetailList) {
						// Example: rows priced 5.00 × 2 and 3.00 × 1 show "¥13.00" and a count of
						// 2 when checked. The labels are rewritten on every pass, but each pass
						// writes the same text.
						if (allButton.isChecked()) {//当全选框由未选中变为选中状态的时候
							goodsDetail.isChecked = true;
							selectedIds.add(goodsDetail.goods_id);
							balanceButton.setEnabled(true);
							balanceButton.setBackgroundResource(R.color.red);
							totalPriceText.setText("合计 : ¥" + decimalFormat.format(allTotalPrice));
							balanceButton.setText((ISNORMALCAR ? "结 算 (" : "删 除 (") + goodsDetailList.size() + ")");
						} else {
							goodsDetail.isChecked = false;
							if (ISNORMALCAR) {
								totalPriceText.setText("合计 : ¥0.0");
								balanceButton.setText("结 算 (0)");
							} else {
								totalPriceText.setText("合计 : ¥0.0");
								balanceButton.setText("删 除 (0)");
							}
							balanceButton.setEnabled(false);
							balanceButton.setBackgroundResource(R.color.enabled_bg);
						}
						// Each row's flag is persisted, because the delete and checkbox paths read
						// isChecked back from the database.
						db.update(goodsDetail);
					}
					adapter.notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_car_have_fragment_balance:
			// Checkout only opens the confirm screen, with no extras on the intent.
			if (ISNORMALCAR) {
				Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
				startActivity(intent);
			} else {// 点击删除按钮
				try {
					// Re-read so that deletion acts on the persisted isChecked flags, not on
					// in-memory rows.
					goodsDetailList = db.findAll(GoodsDetail.class);
					for (GoodsDetail Detail : goodsDetailList) {
						if (Detail.isChecked) {
							db.delete(Detail);
						}
					}
					rightTextView.setText("编辑");
					// A deletion always returns the screen to checkout mode.
					ISNORMALCAR = true;
					goodsDetailList = db.findAll(GoodsDetail.class);
					if (goodsDetailList == null || goodsDetailList.size() == 0) {
						rightTextView.setVisibility(View.GONE);
						shopCarNoneLayout.setVisibility(View.VISIBLE);
					}else{
						rightTextView.setVisibility(View.VISIBLE);
						shopCarNoneLayout.setVisibility(View.GONE);	
					}
					adapter.notifyDataSetChanged();
					totalPriceText.setText("合 计 : ¥0.0");
					balanceButton.setText("结  算 (0)");
					balanceButton.setBackgroundResource(R.color.enabled_bg);
					balanceButton.setEnabled(false);
					allButton.setChecked(false);
					// Rebuilds the lists and labels from the remaining rows. Every checked row was
					// just deleted, so the rest are unchecked and the rebuilt total is zero.
					initmethod();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.right_bar:// 编辑按钮
			// Each tap on the title bar's right text flips the mode.
			ISNORMALCAR = !ISNORMALCAR;
			try {
				goodsDetailList = db.findAll(GoodsDetail.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			if (ISNORMALCAR) {// 正常情况
				balanceButton.setText("结 算 (" + selectedIds.size() + ")");
				rightTextView.setText("编辑");
				try {
					// Writes the edited quantities back by index. This relies on findAll returning
					// rows in the same order used when numbers was built.
					for (int i = 0; i < numbers.size(); i++) {
						goodsDetailList.get(i).goods_nums = numbers.get(i);
						db.update(goodsDetailList.get(i));
					}
					goodsDetailList = db.findAll(GoodsDetail.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {// 编辑状态下的逻辑
				balanceButton.setText("删 除 (" + selectedIds.size() + ")");
				rightTextView.setText("保存");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.shopping_car_have_cancel:
			// Hides the scrolling banner until the view is inflated again.
			rollView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds cart rows. The constructor's list is not used for counting or binding; goodsDetailList
	 * is read instead.
	 */
	private class BalanceAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public BalanceAdapter(Context context, List<GoodsDetail> list) {
			super(context, list);

		}

		@Override
		public int getCount() {
			return goodsDetailList != null ? goodsDetailList.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			GoodsDetail goodsDetail = goodsDetailList.get(position);// 设置订单显示的商品详细

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.shopping_car_list_item, null);
				holder.shopping_car_item_title = (TextView) convertView.findViewById(R.id.shopping_car_list_item_title);
				holder.shopping_car_list_item_size = (TextView) convertView.findViewById(R.id.shopping_car_list_item_size);
				holder.shopping_car_list_item_nums = (TextView) convertView.findViewById(R.id.shopping_car_list_item_nums);
				holder.shopping_car_item_check = (CheckBox) convertView.findViewById(R.id.shopping_car_item_check);
				holder.item_image = (ImageView) convertView.findViewById(R.id.shopping_car_item_image);
				holder.car_item_pirce = (TextView) convertView.findViewById(R.id.shopping_car_list_item_pirce);

				holder.goods_numsText = (TextView) convertView.findViewById(R.id.shopping_car_list_item_num);
				holder.goods_edit_lessen = (Button) convertView.findViewById(R.id.shopping_car_list_item_lessen);
				holder.goods_edit_augment = (Button) convertView.findViewById(R.id.shopping_car_list_item_augment);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// New listeners are set on each bind because a recycled row may now stand for another
			// position.
			holder.goods_edit_lessen.setOnClickListener(new ListViewButtonOnClickListener(position));
			holder.goods_edit_augment.setOnClickListener(new ListViewButtonOnClickListener(position));

			bitmapUtils.display(holder.item_image, "http://api.shop.example" + goodsDetail.goods_sm_img);
			// These two layouts are looked up on every bind instead of being kept from the first
			// inflate.
			holder.shopping_car_list_item_ll = (LinearLayout) convertView.findViewById(R.id.shopping_car_list_item_ll);
			holder.shopping_car_list_item_edit_ll = (LinearLayout) convertView.findViewById(R.id.shopping_car_list_item_edit_ll);
			if (ISNORMALCAR) {
				holder.shopping_car_list_item_ll.setVisibility(View.VISIBLE);
				holder.shopping_car_list_item_edit_ll.setVisibility(View.GONE);
			} else {
				holder.shopping_car_list_item_ll.setVisibility(View.GONE);
				holder.shopping_car_list_item_edit_ll.setVisibility(View.VISIBLE);
			}

			// The subtotal uses the edited quantity in numbers, while the "数量" line below shows
			// the stored goods_nums. During editing the two can differ. Example: price 9.90 with
			// numbers "2" shows "19.80".
			float goodsPrice = Float.parseFloat(goodsDetail.goods_shop_price)
					* Integer.parseInt(numbers.get(position));

			holder.car_item_pirce.setText("小计: ¥" + decimalFormat.format(goodsPrice));
			holder.shopping_car_list_item_nums.setText("数量: " + goodsDetail.goods_nums);
			holder.shopping_car_list_item_size.setText("规格: " + goodsDetail.goods_type);

			holder.goods_numsText.setText(numbers.get(position));

			holder.shopping_car_item_title.setText(goodsDetail.goods_name);
			// The listener is set before the stored state is applied below. If a recycled box held
			// a different state, setChecked runs this listener, which writes the row back and
			// recomputes the totals.
			holder.shopping_car_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						goodsDetailList = db.findAll(GoodsDetail.class);
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					// Changes a freshly read copy of the row at this position and persists it, so
					// the database stays the source of each flag.
					GoodsDetail goodsDetail = goodsDetailList.get(position);
					if (isChecked) {
						goodsDetail.isChecked = true;
						goodsDetail.isChecked = true;
					} else {
						goodsDetail.isChecked = false;
						// Programmatic setChecked does not run the select-all click listener, so
						// the other rows keep their flags.
						allButton.setChecked(false);
					}
					try {
						db.update(goodsDetail);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The selection and total are rebuilt over all rows after each change.
					checkGoodsPrice.clear();
					selectedIds.clear();
					total_shop_price = 0f;
					for (int i = 0; i < goodsDetailList.size(); i++) {
						GoodsDetail gd = goodsDetailList.get(i);
						if (gd.isChecked) {
							String goods_shop_priceStr = gd.goods_shop_price;
							checkGoodsPrice.add(gd.goods_shop_price);
							selectedIds.add(gd.goods_id);
							String goods_numsStr = gd.goods_nums;
							float goods_shop_price = Float.parseFloat(goods_shop_priceStr);
							int goods_nums = Integer.parseInt(goods_numsStr);
							// This total uses the stored goods_nums and is shown in checkout mode;
							// edit mode below sums with the edited quantities instead.
							total_shop_price += goods_nums * goods_shop_price;
						}
					}
					// Only sets select-all; clearing it is handled in the unchecked branch above.
					if (checkGoodsPrice.size() == goodsDetailList.size()) {
						allButton.setChecked(true);
					}
					if (checkGoodsPrice.size() > 0) {
						balanceButton.setEnabled(true);
						balanceButton.setBackgroundResource(R.color.red);
					} else {
						balanceButton.setEnabled(false);
						balanceButton.setBackgroundResource(R.color.enabled_bg);
					}
					float tempTotal = 0f;
					if (!ISNORMALCAR) {
						for (int i = 0; i < goodsDetailList.size(); i++) {
							GoodsDetail gd = goodsDetailList.get(i);
							if (gd.isChecked) {
								String goods_shop_priceStr = gd.goods_shop_price;
								String numberStr = numbers.get(i);
								float goods_shop_price = Float.parseFloat(goods_shop_priceStr);
								int number = Integer.parseInt(numberStr);
								tempTotal += number * goods_shop_price;
							}
						}
						totalPriceText.setText("合计 : ¥" + decimalFormat.format(tempTotal));
						balanceButton.setText("删 除 (" + checkGoodsPrice.size() + ")");
					} else {
						totalPriceText.setText("合计 : ¥" + decimalFormat.format(total_shop_price));
						balanceButton.setText("结 算 (" + checkGoodsPrice.size() + ")");
					}
				}
			});
			if (goodsDetail.isChecked) {
				holder.shopping_car_item_check.setChecked(true);
			} else {
				holder.shopping_car_item_check.setChecked(false);
			}

			return convertView;

		}
	}

	static class ViewHolder {
		public TextView shopping_car_item_title;
		public TextView shopping_car_list_item_size;
		public TextView shopping_car_list_item_nums;
		public LinearLayout shopping_car_list_item_ll;
		public CheckBox shopping_car_item_check;
		public ImageView item_image;
		public TextView car_item_pirce;

		public TextView goods_numsText;
		public Button goods_edit_lessen;
		public Button goods_edit_augment;
		public LinearLayout shopping_car_list_item_edit_ll;
	}

	/**
	 * Minus and plus handler for one row. It changes only the in-memory quantity in numbers, never
	 * below 1, and recomputes the checked total from the edited quantities. Example: "3" becomes
	 * "2" on minus, and minus at "1" returns with nothing changed.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener {

		private int position;

		public ListViewButtonOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			String numStr = numbers.get(position);

			GOODSNUMS = Integer.parseInt(numStr);

			switch (v.getId()) {

			case R.id.shopping_car_list_item_lessen:

				if (GOODSNUMS != 1) {
					GOODSNUMS--;
				} else {
					return;
				}
				break;
			case R.id.shopping_car_list_item_augment:
				GOODSNUMS++;
				break;
			default:
				break;
			}
			numStr = GOODSNUMS + "";

			numbers.set(position, numStr);
			// Redraws the rows so the new quantity and subtotal appear at once; the database is
			// written only when edit mode is left.
			adapter.notifyDataSetChanged();
			total_shop_price = 0f;
			try {
				goodsDetailList = db.findAll(GoodsDetail.class);
				for (int i = 0; i < goodsDetailList.size(); i++) {
					GoodsDetail gd = goodsDetailList.get(i);
					if (gd.isChecked) {
						String goods_shop_priceStr = gd.goods_shop_price;
						String numberStr = numbers.get(i);
						float goods_shop_price = Float.parseFloat(goods_shop_priceStr);
						int number = Integer.parseInt(numberStr);
						total_shop_price += number * goods_shop_price;
					}
				}
				totalPriceText.setText("合计 : ¥" + decimalFormat.format(total_shop_price));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void setBackBtnVisi() {
	}

}
