/*
 * Pairs one gp_content text with one gp_pic_mid value, with no behavior.
 */
package com.lannevel.houai.entity;

public class GirlPics {
	
	public String gp_content;
	public String gp_pic_mid;
	
}
