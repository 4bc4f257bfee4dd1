/*
 * Holds flag and msg Strings with a list of GoodsDetail in datas.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class QueryCollect {

	public String flag;
	public String msg;
	public List<GoodsDetail> datas;
	
}
