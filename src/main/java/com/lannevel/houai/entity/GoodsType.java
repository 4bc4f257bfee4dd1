/*
 * Describes one rec entry: name, short description, picture, linked goods and type ids, sort, link
 * type and show flag, all Strings.
 */
package com.lannevel.houai.entity;

public class GoodsType {
	
	public String rec_id;
	public String rec_goods_name;
	public String rec_goods_short_desc;
	public String rec_goods_pic;
	public String rec_goods_id;
	public String rec_pic_size_type;
	public String rec_goods_type_id;
	public String rec_goodslist_kw_id;
	/**
	 * rec_sort is a String, so sorting by it compares text: "10" comes before "9" unless parsed.
	 */
	public String rec_sort;
	public String rec_link_type;
	public String rec_is_show;
	
	/**
	 * Prints every field except rec_goodslist_kw_id.
	 */
	@Override
	public String toString() {
		return "GoodsType [rec_id=" + rec_id + ", rec_goods_name="
				+ rec_goods_name + ", rec_goods_short_desc="
				+ rec_goods_short_desc + ", rec_goods_pic=" + rec_goods_pic
				+ ", rec_goods_id=" + rec_goods_id + ", rec_pic_size_type="
				+ rec_pic_size_type + ", rec_goods_type_id="
				+ rec_goods_type_id + ", rec_sort=" + rec_sort
				+ ", rec_link_type=" + rec_link_type + ", rec_is_show="
				+ rec_is_show + "]";
	}
	
}
