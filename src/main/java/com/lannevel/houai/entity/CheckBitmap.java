/*
 * Records a goods id and price under a checked or unchecked type, plus a nums value set
 * separately.
 */
package com.lannevel.houai.entity;

public class CheckBitmap {

	/**
	 * The constructor does not check type, so values other than these two constants pass through
	 * unchanged.
	 */
	public static final int TYPE_CHECKED = 0;
	public static final int TYPE_NOCHECKED = 1;
	
	public int type;
	public String checkGoodsId;
	public String checkGoodsPrice;
	public String nums;
	
	/**
	 * nums is not set here and stays null until assigned; toString also leaves it out.
	 */
	public CheckBitmap(int type, String checkGoodsId, String checkGoodsPrice) {
		super();
		this.type = type;
		this.checkGoodsId = checkGoodsId;
		this.checkGoodsPrice = checkGoodsPrice;
	}

	@Override
	public String toString() {
		return "CheckBitmap [type=" + type + ", checkGoodsId=" + checkGoodsId
				+ ", checkGoodsPrice=" + checkGoodsPrice + "]";
	}
	
}
