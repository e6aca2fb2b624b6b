/*
 * Declares the operations a map view wrapper offers to the UI, grouped as setup and geocoding,
 * points of interest, display mode and user position, and routes. Callbacks use GenericListener,
 * except address lookup, which reports through MapWrapper.IGetPositionListener.
 */
package com.elnobex.app.ui.core.library.maps.interfaces;

import android.location.Location;
import android.view.View;

import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;

public interface IMapWrapper {

	/* 
	 * 		init methods
	 */
	void reload();
	View getMapView();
	Location getLocation();
	void getPosition(String address, MapWrapper.IGetPositionListener listener);
	
	/* 
	 * 		POI methods
	 */
	void removePoint(MapPoi point);
	void removeAllPoints();
	void addPOI(MapPoi point);
	void centerOnPoi(MapPoi point);
	void removePoi(String id);
	/* 
	 * 		map methods
	 */
	void hideUserPosition();
	void showUserPosition();
	void updateDimension();
	void updateDimension(GenericListener callback);
	void showNormalMode();
	void showSatelliteMode();
	void showMixedMode();
	void setOnMapLoaded(GenericListener mapLoadCallback);
	void setOnChangePositionCallback(GenericListener changePositionCallback);
	void centerPosition();
	void showCurrentPosition();
	void restoreMode();
	
	/* 
	 * 		route methods
	 */
	void addRoute(double startLat, double startLong, double endLat, double endLong, boolean isTrackingMap, int color, GenericListener callback);
	String getRoute();
	void drawRoutes();
}
