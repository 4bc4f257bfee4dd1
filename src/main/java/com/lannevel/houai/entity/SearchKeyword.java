/*
 * One keyword entry: id, name, recommend flag, times count and creation time.
 */
package com.lannevel.houai.entity;

public class SearchKeyword {

	public String sk_id;
	public String sk_name;
	public String sk_is_recommend;
	public String sk_times;
	public String sk_create_time;
	
}
