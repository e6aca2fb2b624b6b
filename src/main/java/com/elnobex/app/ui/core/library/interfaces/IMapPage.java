/*
 * Two logging hooks, for map and track display, each taking an identifier.
 */
package com.elnobex.app.ui.core.library.interfaces;

public interface IMapPage {
	void logShowMapEvent(String mGaId);
	void logShowTrackEvent(String mGaId);
}
