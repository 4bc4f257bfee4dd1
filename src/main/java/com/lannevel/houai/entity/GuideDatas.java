/*
 * Combines one GoodsDetail, one GirlInfo and a list of GirlPics.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class GuideDatas {
	
	public GoodsDetail good;
	public GirlInfo members;
	public List<GirlPics> pics;
}
