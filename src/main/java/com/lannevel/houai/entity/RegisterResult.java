/*
 * Holds success, msg and code, and toString prints all three fields.
 */
package com.lannevel.houai.entity;

public class RegisterResult {

	public boolean success;
	public String msg;
	public String code;
	
	@Override
	public String toString() {
		return "RegisterResult [success=" + success + ", msg=" + msg
				+ ", code=" + code + "]";
	}
	
}
