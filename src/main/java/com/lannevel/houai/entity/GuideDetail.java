/*
 * Wraps a GuideDatas payload with flag and msg Strings.
 */
package com.lannevel.houai.entity;

public class GuideDetail {
	
	public String flag;
	public String msg;
	public GuideDatas datas;
}
