/*
 * Two public String fields, msg and flag; flag is held as text, not as a boolean.
 */
package com.lannevel.houai.entity;

public class CancelOrder {
	public String msg;
	public String flag;
}
