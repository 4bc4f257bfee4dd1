/*
 * Groups a success flag, a list of CategoryDetail and one GoodsType held as sidebanner.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class CategoryInfo {

	public boolean success;
	public List<CategoryDetail> cat_list;
	public GoodsType sidebanner;
	
	/**
	 * Builds its text from each nested toString; a null list or sidebanner prints as null.
	 */
	@Override
	public String toString() {
		return "CategoryInfo [success=" + success + ", cat_list=" + cat_list
				+ ", sidebanner=" + sidebanner + "]";
	}
}
