/*
 * Two logging hooks, for page views and for events, each taking an identifier.
 */
package com.elnobex.app.ui.core.library.interfaces;

public interface IMultimediaPage {
	void logViewPage(String mGaId);
	void logEvent(String mGaId);
}
