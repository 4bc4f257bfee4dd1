/*
 * Collects banner, typelist and weektop as ResultHomeType lists, plus girllist typed by ResultGirl
 * from the fragment package.
 */
package com.lannevel.houai.entity;

import com.lannevel.houai.fragment.ResultGirl;

import java.util.List;

public class ResultIndex {
	
	public boolean success;
	public List<ResultHomeType> banner;
	public List<ResultHomeType> typelist;
	public List<ResultHomeType> weektop;
	public List<ResultGirl> girllist;
	
}
