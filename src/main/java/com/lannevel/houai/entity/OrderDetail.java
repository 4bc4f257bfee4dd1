/*
 * One line of an order: goods id and name, picture, quantity, price, amount and chosen attribute.
 */
package com.lannevel.houai.entity;

public class OrderDetail {

	public String dtl_id;
	public String dtl_order_id;
	public String dtl_goods_id;
	public String dtl_goods_name;
	public String goods_sm_pic;
	/**
	 * Quantity, price and amount are Strings, so parse them before any arithmetic.
	 */
	public String dtl_goods_buy_qty;
	public String dtl_goods_buy_price;
	public String dtl_goods_amount;
	public String dtl_goods_attr_id;
	public String dtl_goods_attr_value;
	public String dtl_goods_zf;
	
}
