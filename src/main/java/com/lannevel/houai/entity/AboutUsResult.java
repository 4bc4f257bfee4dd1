/*
 * Holds a success flag and an aboutus text in public fields, with no behavior.
 */
package com.lannevel.houai.entity;

public class AboutUsResult {

	public boolean success;
	public String aboutus;
	
}
