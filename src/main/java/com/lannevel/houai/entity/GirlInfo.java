/*
 * Five public String fields: logo, nickname, sign title, sign content and a small picture.
 */
package com.lannevel.houai.entity;

public class GirlInfo {
	
	public String mb_info_logo;
	public String girl_sign_title;
	public String girl_sign_content;
	public String girl_sm_pic;
	public String mb_info_nickname;
	
}
