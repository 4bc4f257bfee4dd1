/*
 * Aggregates a goods list, one detail, pictures, buy attributes, recommended goods and comment
 * data behind a success flag.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class GoodsInfo {

	public boolean success;
	public List<GoodsDetail> goods_list;
	public GoodsDetail goods_detail;
	public List<String> goods_pics;
	/**
	 * The outer list holds inner lists of GoodsAttr, so reading one option takes two indexes.
	 */
	public List<List<GoodsAttr>> goods_buy_attrs;
	public List<GoodsDetail> rec_goods;
	public CommentResult ping_lun_datas;
	/**
	 * has_pinglun is a String, unlike the boolean success.
	 */
	public String has_pinglun;
	
	@Override
	public String toString() {
		return "GoodsInfo [success=" + success + ", goods_list=" + goods_list
				+ ", goods_detail=" + goods_detail + ", goods_pics="
				+ goods_pics + ", goods_buy_attrs=" + goods_buy_attrs
				+ ", rec_goods=" + rec_goods + ", ping_lun_datas="
				+ ping_lun_datas + ", has_pinglun=" + has_pinglun + "]";
	}
	
}
