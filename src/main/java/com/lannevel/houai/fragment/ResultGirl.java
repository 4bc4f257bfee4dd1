/*
 * Holds one record as five public string fields, each null until assigned.
 */
package com.lannevel.houai.fragment;

public class ResultGirl {
	public String girl_sm_pic;
	public String mb_id;
	public String  mb_info_logo;
	public String mb_info_nickname;
	public String girl_sign_title;
}
