package com.melnofen.android.core.uiwrapper;

/**
 * Generic Interface that tells the loaded fragment what type of arrow
 * or cell selector to use (clickable or not clickable)
 *
 */
public interface ViewSelectorInterface {
	
	/**
	 * isClickable decides whether the clickable or the non-clickable getter pair applies.
	 */
	public int getSelectorCellClickable();
	public int getSelectorCellNonClickable();
	public int getSelectorImageClickable();
	public int getSelectorImageNonClickable();
	public boolean isClickable();

}
