/*
 * Describes one goods item with ids, names, several prices, image, counts, type and description,
 * plus a local isChecked flag.
 */
package com.lannevel.houai.entity;

public class GoodsDetail {
	
	/**
	 * id is the only int field here; goods_id is a separate String.
	 */
	public int id;
	public String goods_id;
	public String goods_name;
	public String goods_sale_name;
	/**
	 * All prices and counts are Strings, so sums such as a cart total need parsing first.
	 */
	public String goods_market_price;
	public String goods_promote_price;
	public String goods_shop_price;
	public String goods_shop_price_total;
	public String goods_sm_img;
	public String number;
	public String goods_nums;
	public String goods_type;
	public String goods_attr_id;
	public String goods_desc;
	
	/**
	 * isChecked starts as false for every new instance.
	 */
	public boolean isChecked;
	
	/**
	 * Leaves goods_desc out of its text; every other field is printed.
	 */
	@Override
	public String toString() {
		return "GoodsDetail [id=" + id + ", goods_id=" + goods_id
				+ ", goods_name=" + goods_name + ", goods_sale_name="
				+ goods_sale_name + ", goods_market_price="
				+ goods_market_price + ", goods_promote_price="
				+ goods_promote_price + ", goods_shop_price=" + goods_shop_price
				+ ", goods_shop_price_total=" + goods_shop_price_total
				+ ", goods_sm_img=" + goods_sm_img + ", number=" + number
				+ ", goods_nums=" + goods_nums + ", goods_type=" + goods_type
				+ ", goods_attr_id=" + goods_attr_id + ", isChecked="
				+ isChecked + "]";
	}
	
}
