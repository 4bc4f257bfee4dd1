/*
 * Returns an order's id, serial and price with a success flag, message and code.
 */
package com.lannevel.houai.entity;

public class ResultConfirmOrder {
	public boolean success;
	public String msg;
	public String order_id;
	public String order_sn;
	/**
	 * order_price is a String, so parse it before any arithmetic.
	 */
	public String order_price;
	public String code;
	
	@Override
	public String toString() {
		return "ResultConfirmOrder [success=" + success + ", msg=" + msg
				+ ", order_id=" + order_id + ", order_sn=" + order_sn
				+ ", order_price=" + order_price + ", code=" + code + "]";
	}
	
}
