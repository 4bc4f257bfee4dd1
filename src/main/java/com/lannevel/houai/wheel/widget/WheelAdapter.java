package com.lannevel.houai.wheel.widget;

/**
 * getMaximumLength must cover the longest string getItem returns, or be -1.
 */
public interface WheelAdapter {

	// Get the amount of wheel items
	int getItemsCount();
	
	// Returns the formatted wheel item for the item view
	String getItem(int index);
	
	// Maximum length of the item text. Bigger string has used to determine the maximum wheel view size.
	// If value is lower then actual string length the wheel view may work incorrectly.
	// If -1 returned that view should itself count the max item value.
	int getMaximumLength();
}
