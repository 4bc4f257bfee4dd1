/*
 * Holds a success flag and a num count kept as a String.
 */
package com.lannevel.houai.entity;

public class GoodsStock {

	public boolean success;
	public String num;
	
	@Override
	public String toString() {
		return "GoodsStock [success=" + success + ", num=" + num + "]";
	}
	
}
