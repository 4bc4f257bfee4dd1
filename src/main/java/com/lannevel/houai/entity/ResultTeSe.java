/*
 * Five String fields: st_id, st_title, st_img, st_type and st_value.
 */
package com.lannevel.houai.entity;

public class ResultTeSe {
	public String st_id;
	public String st_title;
	public String st_img;
	public String st_type;
	public String st_value;
}
