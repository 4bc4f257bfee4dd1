/*
 * Holds one category's id, name and logo as Strings, and toString prints all three.
 */
package com.lannevel.houai.entity;

public class CategoryDetail {
	
	public String cat_id;
	public String cat_name;
	public String cat_logo;
	
	@Override
	public String toString() {
		return "CategoryDetail [cat_id=" + cat_id + ", cat_name=" + cat_name
				+ ", cat_logo=" + cat_logo + "]";
	}
	
}
