/*
 * Holds a flag, a version and a link, each as a String.
 */
package com.lannevel.houai.entity;

public class ResultVersion {
	public String flag;
	public String version;
	public String link;
}
