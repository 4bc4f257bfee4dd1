/*
 * Holds keyword and goods lists with a success flag and code.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class SearchResult {
	
	public boolean success;
	public List<SearchKeyword> keywordlist;
	public List<GoodsDetail> goodslist;
	public String code;
}
