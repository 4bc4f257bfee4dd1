package com.lannevel.houai.utils;

public class MD5Utils {
	public static String MD5(String text) { return text; }
}
