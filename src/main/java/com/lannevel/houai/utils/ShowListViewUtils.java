package com.lannevel.houai.utils;

import android.widget.ListView;

public class ShowListViewUtils {
	public static void setListViewHeightBasedOnChildren(ListView listView) { }
}
