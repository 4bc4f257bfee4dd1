package com.lannevel.houai.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Returns views rather than strings; implementations may rebind a non-null cachedView instead of
 * inflating, and should notify registered observers after data changes so the wheel rebuilds.
 */
public interface WheelViewAdapter {

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver().
	 *
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Returns wheel item for wheel view
	 *
	 * @param index the item index
	 * @param cachedView the old view for reuse if possible
	 * @param parent the wheel that this view will be attached to
	 * @return the wheel item view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Returns items count
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * Returns view for empty wheel items
	 * @param cachedView the old view for reuse if possible
	 * @param parent the wheel that this view will be attached to
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
}
