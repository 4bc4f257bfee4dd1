/*
 * Holds one OrderInfo and its OrderDetail lines in orderdetial, with success and msg.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class ResultOrderInfo {
	public boolean success;
	public String msg;
	public OrderInfo orderinfo;
	public List<OrderDetail> orderdetial;
}
