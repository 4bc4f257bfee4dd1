/*
 * One comment with title, content, star rating, time, member and goods ids, check and show flags,
 * nickname, and count and star totals.
 */
package com.lannevel.houai.entity;

public class UserComment {

	public String pl_id;
	public String pl_title;
	public String pl_content;
	/**
	 * pl_star and allstar are Strings, so parse them before averaging.
	 */
	public String pl_star;
	public String pl_create_time;
	public String pl_mb_id;
	public String pl_goods_id;
	public String pl_is_check;
	public String pl_is_show;
	public String mb_info_nickname;
	public String items_count;
	public String allstar;
	
	/**
	 * Prints all twelve fields in declaration order.
	 */
	@Override
	public String toString() {
		return "UserComment [pl_id=" + pl_id + ", pl_title=" + pl_title
				+ ", pl_content=" + pl_content + ", pl_star=" + pl_star
				+ ", pl_create_time=" + pl_create_time + ", pl_mb_id="
				+ pl_mb_id + ", pl_goods_id=" + pl_goods_id + ", pl_is_check="
				+ pl_is_check + ", pl_is_show=" + pl_is_show
				+ ", mb_info_nickname=" + mb_info_nickname + ", items_count="
				+ items_count + ", allstar=" + allstar + "]";
	}
	
}
