/*
 * Builds and submits an order from either one item passed in the launching Intent or every checked
 * cart row stored in the local database. onCreate wires the views, then initData fills seven
 * parallel string lists and computes the goods total and the shipping fee. initListView sizes the
 * list and binds OrderAdapter to those lists, and initCheck makes the three payment boxes act as a
 * single choice. On commit, the click handler reloads the latest saved address and posts the order
 * form with xUtils; when an order id comes back, it opens the reminder screen. Address editing
 * returns through onActivityResult with request code 1 and result code 2.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.ResultConfirmOrder;
import com.lannevel.houai.entity.UserInfo;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends SwipeBackActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Local store holding both the cart GoodsDetail rows and the saved UserInfo addresses.
	 */
	private DbUtils db;
	private HttpUtils httpUtils;
	/**
	 * Every cart row, read only in cart mode; commit walks it again to build the goods list
	 * entries, and it stays null in single-item mode.
	 */
	private List<GoodsDetail> goodsDetails;
	private List<UserInfo> userInfos;
	/**
	 * The last UserInfo row in the table, which is used as the current delivery address.
	 */
	private UserInfo userInfo;

	private RelativeLayout editAddressRl;
	private RelativeLayout noAddressRl;
	private TextView usernameText;
	private TextView userphoneText;
	private TextView useraddressText;
	private TextView fareText;
	private CheckBox huodaoCheckBox;
	private CheckBox aliPayCheckBox;
	private CheckBox weixinCheckBox;
	private EditText contentsEdit;

	/**
	 * Goods total plus fare; after a successful order it is passed on, rounded to cents, as the
	 * price.
	 */
	private float finalPrice = 0;
	/**
	 * Shipping fee, either 0 or 8, sent as express_fee.
	 */
	private float farePay = 0;
	/**
	 * Row count the adapter reports, so the list starts collapsed. Single-item mode sets 1, cart
	 * mode takes min(2, item count), and show more sets it to every item. With 5 checked rows, 2
	 * are shown and the button offers the other 3.
	 */
	private int showLength = 2;
	private String goodsId;
	private String goodsName;
	private String goodsImg;
	private String goodsType;
	private String goodsPrice;
	private String goodsNum;
	private String goodsAttr;
	/**
	 * The same index across all seven lists describes one item, and both the adapter and the item
	 * click depend on that alignment.
	 */
	private List<String> goodsNames;
	private List<String> goodsTypes;
	private List<String> goodsPrices;
	private List<String> goodsNums;
	private List<String> goodsIds;
	private ArrayList<String> goodsImgs;
	private ArrayList<String> goodsAttrIds;
	private OrderAdapter adapter;
	private BitmapUtils bitmapUtils;
	private Button showMore;
	/**
	 * Sum of price times count over all items, before the fare.
	 */
	private float totalPrice;
	private ListView listView;
	
	/**
	 * Only onCheckedChanged changes it, and only when a box becomes checked, so unchecking a box
	 * keeps the last value and the default is sent if no box is touched.
	 */
	private String payType="1"; //0-货到付款  1-支付宝 2-微信

	/**
	 * Hyphen-joined region text; commit splits it into province, city and county.
	 */
	private String areaAddress;
	/**
	 * These four are set only by onActivityResult, for display; commit reads the address from the
	 * database instead.
	 */
	private String name;
	private String phone;
	private String detail;
	private String address;
	/**
	 * Always gives two decimals, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat decimalFormat;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		db = DbUtils.create(this);
		bitmapUtils = new BitmapUtils(this);
		httpUtils = new HttpUtils();
		// Timeout of 10 seconds, given in milliseconds.
		httpUtils.configTimeout(10 * 1000);
		decimalFormat=new DecimalFormat("0.00");
		// initView must run first, because initData writes into the fare and address views;
		// initListView needs the lists from initData, and initCheck needs the check boxes.
		initView();
		initData();
		initListView();
		initCheck();
	}

	/**
	 * Routes all three payment boxes to onCheckedChanged, which clears the other two whenever one
	 * is checked.
	 */
	private void initCheck() {
		huodaoCheckBox.setOnCheckedChangeListener(this);
		aliPayCheckBox.setOnCheckedChangeListener(this);
		weixinCheckBox.setOnCheckedChangeListener(this);
	}
	
	public void onResume() {
		super.onResume();
		// 使用MobclickAgent.onResume/onPause方法统计页面时长
		MobclickAgent.onResume(this); 
	}
	
	public void onPause() {
	    super.onPause();
	    // 使用MobclickAgent.onResume/onPause方法统计页面时长
	    MobclickAgent.onPause(this);
	}

	/**
	 * Looks up the views; the commit button and both address panels use this activity's onClick,
	 * and both panels open the address editor.
	 */
	private void initView() {
		
		Button commitBtn=(Button) findViewById(R.id.confirm_order_commit_btn);
		commitBtn.setOnClickListener(this);
		
		editAddressRl = (RelativeLayout) findViewById(R.id.confirm_order_editAddress_rl);
		noAddressRl = (RelativeLayout) findViewById(R.id.confirmorder_none_address_layout);

		editAddressRl.setOnClickListener(this);
		noAddressRl.setOnClickListener(this);
		
		usernameText = (TextView) findViewById(R.id.confirm_order_user_name);
		userphoneText = (TextView) findViewById(R.id.confirm_order_user_phone);
		useraddressText = (TextView) findViewById(R.id.confirm_order_user_address);
		huodaoCheckBox = (CheckBox) findViewById(R.id.confirm_order_huodao_check);
		aliPayCheckBox = (CheckBox) findViewById(R.id.confirm_order_alipay_check);
		weixinCheckBox = (CheckBox) findViewById(R.id.confirm_order_weixin_check);
		contentsEdit = (EditText) findViewById(R.id.confirm_order_contents_ed);
		
		fareText = (TextView) findViewById(R.id.activity_confirm_textfare);
	}

	/**
	 * Single-item mode applies when the Intent carries a non-empty goodsId; otherwise items come
	 * from the checked cart rows. Any exception from parsing or the database is printed and the
	 * remaining steps are skipped.
	 */
	private void initData() {
		try {
			TextView totalPriceView = (TextView) findViewById(R.id.confirm_order_totalPrice);
			TextView payablePriceView = (TextView) findViewById(R.id.confirm_order_payable);

			Intent intent=getIntent();
            goodsId=intent.getStringExtra("goodsId");
            goodsName = intent.getStringExtra("goodsName");
            goodsImg = intent.getStringExtra("goodsImg");
			goodsType = intent.getStringExtra("goodsType");
			goodsPrice = intent.getStringExtra("goodsPrice");
			goodsNum = intent.getStringExtra("goodsNum");
			goodsAttr= intent.getStringExtra("goodsAttr");
			goodsNames = new ArrayList<String>();
			goodsTypes = new ArrayList<String>();
			goodsPrices = new ArrayList<String>();
			goodsIds = new ArrayList<String>();
			goodsNums = new ArrayList<String>();
			goodsImgs = new ArrayList<String>();
			goodsAttrIds=new ArrayList<String>();
			
			// Example: goodsNum "3" and goodsPrice "19.9" give totalPrice 59.7.
			if (!TextUtils.isEmpty(goodsId)) {
				goodsNames.add(goodsName);
				goodsTypes.add(goodsType);
				goodsPrices.add(goodsPrice);
				goodsNums.add(goodsNum);
				goodsIds.add(goodsId);
				goodsImgs.add(goodsImg);
				goodsAttrIds.add(goodsAttr);
				
				showLength=1;
				
				int num=Integer.parseInt(goodsNum);
				float price=Float.parseFloat(goodsPrice);
				totalPrice=num*price;
				
			} else {
				// Only rows with isChecked count. For example, checked rows of 2 × 30 and 1 × 45
				// give a total of 105.
				goodsDetails = db.findAll(GoodsDetail.class);
				for (GoodsDetail goodsDetail : goodsDetails) {
					if (goodsDetail.isChecked) {
						goodsNames.add(goodsDetail.goods_name);
						goodsTypes.add(goodsDetail.goods_type);
						goodsPrices.add(goodsDetail.goods_shop_price);
						goodsNums.add(goodsDetail.goods_nums);
						goodsIds.add(goodsDetail.goods_id);
						goodsImgs.add(goodsDetail.goods_sm_img);
						
						int nums=Integer.parseInt(goodsDetail.goods_nums);
						float price=Float.parseFloat(goodsDetail.goods_shop_price);
						totalPrice+=nums*price;
						
						goodsAttrIds.add(goodsDetail.goods_attr_id);
					}
				}
				// Keeps at most two rows visible, or fewer when fewer are checked.
				showLength = Math.min(showLength, goodsNames.size());
			}
			

			totalPriceView.setText("¥ " + decimalFormat.format(totalPrice));

			// At 98 or more there is no fare; below that, 8 is added. So 59.7 shows payable 67.70,
			// and 105 shows 105.00.
			if(totalPrice>=98.00){
				farePay=0;
				fareText.setText("包邮");
				finalPrice = totalPrice;
				payablePriceView.setText("¥ " +decimalFormat.format(totalPrice));
			}else {
				farePay=8;
				fareText.setText("¥ 8.00");
				finalPrice =  totalPrice + 8;
				payablePriceView.setText("¥ " + decimalFormat.format(finalPrice));
			}

			// When findAll returns null, the filled address panel is hidden and the empty-address
			// panel is shown instead.
			userInfos = db.findAll(UserInfo.class);
			
			if (userInfos != null) {
				userInfo = userInfos.get(userInfos.size() - 1);
				usernameText.setText("收货人: "+userInfo.name);
				userphoneText.setText("手机: "+userInfo.phone);
				useraddressText.setText("收货地址: "+userInfo.address);
				areaAddress=userInfo.areaAddress;
			
			} else {			
			    editAddressRl.setVisibility(View.GONE);	
			    noAddressRl.setVisibility(View.VISIBLE);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Height is 80dp per item for up to two items and is capped at 160dp when there are more, e.g.
	 * 1 item gives 80dp and 5 items give 160dp until show more is pressed.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.confirm_order_listview);

		LinearLayout.LayoutParams listParams;
		if (goodsNames.size() <= 2) {
			listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(getApplicationContext(), goodsNames.size() * 80));
			listView.setLayoutParams(listParams);
		} else {
			listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 160));
			listView.setLayoutParams(listParams);
		}
		
		
		// Creates the adapter on the first call; a later call would only refresh it.
		if (adapter == null) {
			if (goodsNames != null) {
				adapter = new OrderAdapter(getApplicationContext(), goodsNames);
			}
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		showMore = (Button) findViewById(R.id.confirm_order_show_moreitem);
		showMore.setOnClickListener(this);
		
		// For more than two items, the button text carries the count of hidden rows, size minus 2.
		if (goodsNames.size() <= 2) {
			showMore.setVisibility(View.GONE);
		} else {
			showMore.setText("显示其余" + (goodsNames.size() - 2) + "件");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(getApplicationContext(),GoodsDetailActivity.class);
				// The position indexes goodsIds because every list shares the same order.
				intent.putExtra("goods_id", goodsIds.get(position));
				startActivity(intent);
			}
			
		});
	}

	/**
	 * The base list is goodsNames, but getCount returns showLength, so only the first showLength
	 * rows render. getView reads each parallel list by position.
	 */
	private class OrderAdapter extends MyBaseAdapter<String, View> {

		public OrderAdapter(Context context, List<String> list) {
			super(context, list);

		}

		@Override
		public int getCount() {

			return showLength;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the child views are looked up
			// only once per inflated row.
			if (convertView == null ) {
				holder = new ViewHolder();
				convertView = View.inflate(ConfirmOrderActivity.this, R.layout.activity_confirmorder_listview_item, null);
				holder.item_gooodsIcon = (ImageView) convertView.findViewById(R.id.confirm_order_item_gooodsIcon);
				holder.item_title = (TextView) convertView.findViewById(R.id.confirm_order_item_title);
				holder.item_type = (TextView) convertView.findViewById(R.id.confirm_order_item_type);
				holder.item_price = (TextView) convertView.findViewById(R.id.confirm_order_item_price);
				holder.item_nums = (TextView) convertView.findViewById(R.id.confirm_order_item_nums);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image URL is the API prefix followed by the item's stored relative image path.
			bitmapUtils.display(holder.item_gooodsIcon, Constants.NET_API_PREFIX+goodsImgs.get(position));
			holder.item_title.setText(goodsNames.get(position));
			holder.item_type.setText("规格: " +goodsTypes.get(position));
			String priceStr= goodsPrices.get(position);
			// The price text is parsed and reformatted, e.g. "19.9" is shown as "19.90".
			float priceF=Float.parseFloat(priceStr);
			holder.item_price.setText("¥ " + decimalFormat.format(priceF));
			holder.item_nums.setText("× "+goodsNums.get(position));

			return convertView;
		}
	}
	/**
	 * Caches the five child views of one list row.
	 */
	public static class ViewHolder {
		public ImageView item_gooodsIcon;
		public TextView item_title;
		public TextView item_type;
		public TextView item_price;
		public TextView item_nums;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_order_show_moreitem:			
			// Expands to every item and grows the list to 80dp per item, e.g. 5 items give 400dp,
			// then hides the button.
			showLength=goodsNames.size();
			
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(getApplicationContext(), goodsNames.size()*80));
			listView.setLayoutParams(listParams);			
			adapter.notifyDataSetChanged();
			showMore.setVisibility(View.GONE);
			
			break;
		case R.id.confirm_order_commit_btn:
			
			// With an empty session id, the login screen opens and no order is sent.
			if (TextUtils.isEmpty(Constants.SESSIONID)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				try {
					// The address table is read again so that an address saved in the editor since
					// onCreate is used. With none, the editor opens and break leaves the switch
					// without posting.
					userInfos = db.findAll(UserInfo.class);			
					if (userInfos == null) {
						goEditAddress();
						break;
					} else {
						userInfo = userInfos.get(userInfos.size() - 1);
						areaAddress = userInfo.areaAddress;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}	
				
				RequestParams params = new RequestParams();// 创建Post请求参数对象					
				// When areaAddress is empty, nothing is posted. The split must give at least three
				// parts, because indexes 0 to 2 are read; "A-B-C" gives province A, city B and
				// county C.
				if (!TextUtils.isEmpty(areaAddress)) {
					String[] splitAddress=areaAddress.split("-");
					params.addBodyParameter("cons_name", userInfo.name);
					params.addBodyParameter("cons_province", splitAddress[0]);
					params.addBodyParameter("cons_city", splitAddress[1]);
					params.addBodyParameter("cons_country", splitAddress[2]);
					params.addBodyParameter("cons_address", userInfo.address);
					params.addBodyParameter("cons_mobile", userInfo.phone);
					params.addBodyParameter("contents", contentsEdit.getText().toString());				
					// Float concatenation produces text such as "8.0" or "0.0".
					params.addBodyParameter("express_fee", farePay+"");				
					params.addBodyParameter("payment", payType);
					// Rounds to cents, e.g. 59.699997 becomes 59.7.
					totalPrice = Math.round(totalPrice * 100.0F) / 100.0F;
					params.addBodyParameter("order_amount", totalPrice+"");
					params.addBodyParameter("sid", Constants.SESSIONID);					
					// A single item is always sent under index 1, with order_items set to "1".
					if (!TextUtils.isEmpty(goodsId)) {
						params.addBodyParameter("order_items", "1");
						params.addBodyParameter("goodslist[1][goods_id]", goodsId);
						params.addBodyParameter("goodslist[1][goods_name]", goodsName);
						params.addBodyParameter("goodslist[1][goods_sm_pic]", goodsImg);
						params.addBodyParameter("goodslist[1][goods_price]", goodsPrice);
						params.addBodyParameter("goodslist[1][goods_attr_id]", goodsAttr);
						params.addBodyParameter("goodslist[1][num]", goodsNum);
					} else {
						// Indexes follow each row's position in the full cart plus one, so
						// unchecked rows leave gaps. If row 0 is unchecked and rows 1 and 2 are
						// checked, the form has goodslist[2] and goodslist[3] with order_items 2.
						params.addBodyParameter("order_items", goodsNames.size()+"");
						for (int i = 0; i < goodsDetails.size(); i++) {
							if (goodsDetails.get(i).isChecked) {
								params.addBodyParameter("goodslist["+(i+1)+"][goods_id]", goodsDetails.get(i).goods_id);
								params.addBodyParameter("goodslist["+(i+1)+"][goods_name]", goodsDetails.get(i).goods_name);
								params.addBodyParameter("goodslist["+(i+1)+"][goods_sm_pic]", goodsDetails.get(i).goods_sm_img);
								params.addBodyParameter("goodslist["+(i+1)+"][goods_price]", goodsDetails.get(i).goods_shop_price);
								params.addBodyParameter("goodslist["+(i+1)+"][goods_attr_id]", goodsDetails.get(i).goods_attr_id);
								params.addBodyParameter("goodslist["+(i+1)+"][num]", goodsDetails.get(i).goods_nums);			
							}
						}					
					}
	                
					// The network is checked first; without it, only a toast is shown.
					if(NetUtil.checkNet(getApplicationContext())){
						httpUtils.send(HttpRequest.HttpMethod.POST, Constants.NET_API_PREFIX+"/index.php?r=flow/addToOrders", params, new RequestCallBack<String>() {
	
							@Override
							public void onFailure(HttpException exception, String message) {
								Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
	
							}
	
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
	
								// A null body is ignored, with no message.
								if (result != null) {
									Gson gson = new Gson();
									ResultConfirmOrder resultConfirmOrder = gson.fromJson(result, ResultConfirmOrder.class);
	
									// Success is decided by a non-empty order_id. order_sn is
									// passed as orderId and order_id as autoOrderId.
									if (!TextUtils.isEmpty(resultConfirmOrder.order_id)) {
										Intent intent = new Intent(ConfirmOrderActivity.this, RemindOrderActivity.class);
										intent.putExtra("orderId", resultConfirmOrder.order_sn);
										intent.putExtra("autoOrderId", resultConfirmOrder.order_id);
										intent.putExtra("payType", payType);
										intent.putExtra("price", (Math.round(finalPrice*100.0F)/100.0F)+"");
										if (TextUtils.isEmpty(goodsId)) {//从购物车结算过来的,删除表中checked=1的GoodsDetail;
											// A failure while deleting the cart rows is printed,
											// and the next screen still opens.
											try {
												List<GoodsDetail>  goods_details = db.findAll(GoodsDetail.class);
												for (GoodsDetail goodsDetail : goods_details) {
													if( goodsDetail.isChecked){
														db.delete(goodsDetail);
													}
												}
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
										
										startActivity(intent);
										// Closing this screen keeps the back button from returning
										// to an order that has already been submitted.
										finish();
									} else {
										Toast.makeText(getApplicationContext(), "服务器繁忙,订单提交失败", Toast.LENGTH_LONG).show();
									}
	
								}
	
							}
	
						});
					}else{
						Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
					}
				
				}
			}
			break;
		case R.id.confirm_order_editAddress_rl:
			goEditAddress();
			break;
		case R.id.confirmorder_none_address_layout:
			goEditAddress();
			break;

		default:
			break;
		}
	}
	
	private void goEditAddress() {
		Intent intent=new Intent(ConfirmOrderActivity.this, EditAddressActivity.class);
		// Request code 1 is the one onActivityResult handles.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
		super.onActivityResult(requestCode, resultCode, data);    
        switch (requestCode) {      
        case 1:      
            // Only result code 2 counts as a saved address. Hyphens are removed and the detail is
            // appended for display, e.g. "A-B-C" plus "Road 1" is shown as "ABCRoad 1".
            if (resultCode == 2) {     
            	noAddressRl.setVisibility(View.GONE);
				editAddressRl.setVisibility(View.VISIBLE);
                Bundle bundle=data.getExtras();
                name=bundle.getString("name");
        		phone=bundle.getString("phone");
        		detail=bundle.getString("detail");
                address=bundle.getString("address");
                
    			usernameText.setText("收货人: "+name);
    			userphoneText.setText("手机: "+phone);
    			useraddressText.setText("收货地址: "+address.replace("-", "")+detail);
            	
            	
            }      
            break;      
        default: 
        	
        	
            // Any other request code returns without doing anything.
            return;      
        }      
    }  


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calling setChecked(false) on the other boxes fires this listener again with isChecked
		// false, and that call does nothing.
		switch (buttonView.getId()) {
		case R.id.confirm_order_huodao_check:
			if (isChecked) {
				payType="0";
				aliPayCheckBox.setChecked(false);
				weixinCheckBox.setChecked(false);
			}			
			break;
		case R.id.confirm_order_alipay_check:
			if (isChecked) {
				payType="1";
				huodaoCheckBox.setChecked(false);
				weixinCheckBox.setChecked(false);
			}
			break;
		case R.id.confirm_order_weixin_check:
			if (isChecked) {
				payType="2";
				huodaoCheckBox.setChecked(false);
				aliPayCheckBox.setChecked(false);
			}
			break;
		default:
			break;
		}		
	}
}
