package com.lannevel.houai.wheel.widget;

/**
 * Both values are item indexes into the wheel, not the item text.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue old item index
	 * @param newValue new item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
