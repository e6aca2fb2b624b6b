/*
 * Callback for ElnobexCalendar. It receives a tapped day's getDateKey key and that day's non-empty
 * event list.
 */
package com.elnobex.app.ui.core.library.calendar;

import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;

import java.util.List;

public interface IElnobexCalendar {
	
	public void onItemsSelected(String dateKey,List<MemoPojo> selectedEvents);

}
