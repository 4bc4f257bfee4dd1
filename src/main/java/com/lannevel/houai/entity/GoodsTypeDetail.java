package com.lannevel.houai.entity;

/**
 * Eight String fields for one goods entry under a kw_title, including price and kg_sort.
 */
public class GoodsTypeDetail {

	public String kg_goods_id;
	public String goods_id;
	public String goods_name;
	public String goods_sm_img;
	public String goods_shop_price;
	public String kw_title;
	public String goods_sale_name;
	public String kg_sort;
	
}
