/*
 * Two public String fields, flag and msg; flag is held as text, not as a boolean.
 */
package com.lannevel.houai.entity;

public class Collect {
	
	public String flag;
	public String msg;
	
}
