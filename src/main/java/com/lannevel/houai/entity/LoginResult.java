/*
 * Carries a success flag, message, LoginUserInfo, sid and code.
 */
package com.lannevel.houai.entity;

public class LoginResult {

	public boolean success;
	public String msg;
	public LoginUserInfo userinfo;
	public String sid;
	public String code;
	
	/**
	 * Includes userinfo through LoginUserInfo.toString, or prints null when it is absent.
	 */
	@Override
	public String toString() {
		return "LoginResult [success=" + success + ", msg=" + msg
				+ ", userinfo=" + userinfo + ", sid=" + sid + ", code=" + code
				+ "]";
	}
	
}
