/*
 * Describes one rec type with its name, icon, sort, show flag, area and style ids, and a list of
 * GoodsType.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class ResultHomeType {

	public String rec_type_id;
	public String rec_type_name;
	public String rec_type_short_desc;
	public String rec_type_icon;
	public String rec_type_sort;
	public String rec_type_is_show;
	public String rec_type_page_area_id;
	public String rec_type_style_id;
	/**
	 * goodslist nests the GoodsType entries under this one type.
	 */
	public List<GoodsType> goodslist;
	
}
