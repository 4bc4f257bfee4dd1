/*
 * Carries a success flag, a message and a list of OrderInfo entries, with no behavior.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class AllOrderResult {
	public boolean success;
	public String msg;
	public List<OrderInfo> orderlist;
}
