/*
 * Wraps a WeiXinPayDetail in the xml field with a success flag.
 */
package com.lannevel.houai.entity;

public class ResultWeixinPay {

	public WeiXinPayDetail xml;
	public boolean success;
	
}
