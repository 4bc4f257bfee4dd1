/*
 * Bundles a list of UserComment with a count, a star average and three boolean flags.
 */
package com.lannevel.houai.entity;

import java.util.List;

public class CommentResult {
	
	public boolean flag;
	/**
	 * items_count and staravg are Strings, so any arithmetic on them needs parsing first.
	 */
	public String items_count;
	public String staravg;
	public List<UserComment> pinglunlist;
	public boolean success;
	public boolean flag2;
	
	@Override
	public String toString() {
		return "CommentResult [flag=" + flag + ", items_count=" + items_count
				+ ", staravg=" + staravg + ", pinglunlist=" + pinglunlist
				+ ", success=" + success + ", flag2=" + flag2 + "]";
	}
	
}
