/*
 * One attribute row for a goods item, with ids, name, value, price and buy_attr, all as Strings.
 */
package com.lannevel.houai.entity;

public class GoodsAttr {

	public String goods_attr_id;
	public String goods_id;
	public String attr_id;
	public String attr_value;
	public String attr_name;
	/**
	 * attr_price is text, so parse it before adding it to a goods price.
	 */
	public String attr_price;
	public String buy_attr;
	
	@Override
	public String toString() {
		return "GoodsAttr [goods_attr_id=" + goods_attr_id + ", goods_id="
				+ goods_id + ", attr_id=" + attr_id + ", attr_value="
				+ attr_value + ", attr_name=" + attr_name + ", attr_price="
				+ attr_price + ", buy_attr=" + buy_attr + "]";
	}
	
}
