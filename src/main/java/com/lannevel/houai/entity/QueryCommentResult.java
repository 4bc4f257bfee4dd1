/*
 * Wraps a CommentResult with a String flag and a boolean success.
 */
package com.lannevel.houai.entity;

public class QueryCommentResult {
	
	public String flag;
	public CommentResult ping_lun_datas;
	public boolean success;

}
