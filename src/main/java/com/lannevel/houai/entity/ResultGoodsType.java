/*
 * Holds a success flag, a list of GoodsTypeDetail and a listtitle.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class ResultGoodsType {

	public boolean success;
	public List<GoodsTypeDetail> goods;
	public String listtitle;
	
}
