/*
 * Integer identifiers for system pages, numbered consecutively from 100 to 105.
 */
package com.elnobex.app.ui.core.library;

public interface SystemPages {

	public static final int PAGE_MAP = 100;
	public static final int PAGE_TRACKING = 101;
	public static final int PAGE_TRACKING_DETAIL = 102;
	public static final int PAGE_TRACKING_PLACES = 103;
	public static final int PAGE_API_SEAT_DETAIL = 104;
	public static final int PAGE_TRACKING_FROM_LIST = 105;
}
