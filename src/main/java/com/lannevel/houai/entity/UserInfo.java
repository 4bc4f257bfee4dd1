/*
 * Holds an int id plus name, area, address and phone Strings.
 */
package com.lannevel.houai.entity;

public class UserInfo {
	public int id;
	public String name;
	public String areaAddress;
	public String address;
	public String phone;
}
