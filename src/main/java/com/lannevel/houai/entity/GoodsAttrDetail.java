/*
 * Declares no fields or methods, so instances carry no data at all.
 */
package com.lannevel.houai.entity;

public class GoodsAttrDetail {

	
}
