/*
 * Offers one map view to the rest of the app and picks its engine at construction: a
 * SeatMapWrapper when the configMapsType string resource is "seat", otherwise a GoogleMapWrapper,
 * added as the only child. Every instance method forwards unchanged to that engine through
 * IMapWrapper. The static helpers build action-bar click handlers keyed by view id and fire a
 * ChangeActionbarLayout event through the given EventManager, which switches the bar to the
 * tracking or fullscreen-map layout. The class also holds the MODE enum and the reverse-geocoding
 * listener type that the engines use.
 */
package com.elnobex.app.ui.core.library.maps.views;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.interfaces.IMapWrapper;
import com.elnobex.app.ui.core.library.maps.pojo.PositionPojo;
import com.elnobex.app.utils.GenericListener;

import java.util.HashMap;
import java.util.Map;

import roboguice.event.EventManager;

public class MapWrapper extends RelativeLayout {

	public static void handleTrackingActionbar(final GenericListener onClickBack, final GenericListener onClickTrack,
			ChangeActionbarLayout.Actionbar actionbar, EventManager eventManager) {
		// This overload supplies a fixed default title.
		handleTrackingActionbar("Calcola percorso", onClickBack, onClickTrack, actionbar, eventManager);
	}

	public static void handleTrackingActionbar(String title, final GenericListener onClickBack, final GenericListener onClickTrack,
			ChangeActionbarLayout.Actionbar actionbar, EventManager eventManager) {

		// The map links view ids in the action-bar layout to click handlers; the event carries it
		// together with the layout id and title.
		Map<Integer, android.view.View.OnClickListener> actions = new HashMap<Integer, android.view.View.OnClickListener>();

		actions.put(R.id.back_button, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null back listener still gets a handler, which then does nothing.
				if (onClickBack != null) { 
					onClickBack.onCallback();
				}
			}

		});

		// the route's steps (no listener: the button is hidden)
		actions.put(R.id.calc_button, onClickTrack == null ? null : new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickTrack.onCallback();
			}

		});

		eventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_track_apiseat, actions, actionbar));
	}

	public static void handleFullscreenMapActionbar(final String appTint, final GenericListener onClickBack, final GenericListener onClickTrack,
			ChangeActionbarLayout.Actionbar actionbar, EventManager eventManager) {
		// This overload passes a null title.
		handleFullscreenMapActionbar(null, appTint, onClickBack, onClickTrack, actionbar, eventManager);
	}

	public static void handleFullscreenMapActionbar(String title, final String appTint, final GenericListener onClickBack, final GenericListener onClickTrack,
			ChangeActionbarLayout.Actionbar actionbar, EventManager eventManager) {

		Map<Integer, android.view.View.OnClickListener> actions = new HashMap<Integer, android.view.View.OnClickListener>();

		actions.put(R.id.back_button, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickBack != null) { 
					onClickBack.onCallback();
				}
			}

		});

		// Unlike the tracking bar, this button always gets a handler, which reaches onClickTrack
		// through showGetDirectionDialog.
		actions.put(R.id.calc_button, new OnClickListener() {

			@Override
			public void onClick(View v) {
				showGetDirectionDialog(v.getContext(), appTint, onClickTrack);
			}

		});

		eventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_map, actions, actionbar));
	}

	/**
	 * The given listener runs right away when it is non-null.
	 */
	public static void showGetDirectionDialog(Context context, String appTint, final GenericListener onClick) {
		if (onClick != null) {
			onClick.onCallback();
		}
	}

	/**
	 * GoogleMapWrapper remembers these display modes so restoreMode can apply the last one again.
	 */
	public enum MODE {
		NORMAL, MIXED, SATELLITE;
	};

	/**
	 * The listener receives the reverse-geocoding result, or null when the first result has no
	 * address components.
	 */
	public static interface IGetPositionListener {
		public void onGetPosition(PositionPojo position);
	}

	/**
	 * The engine is chosen once in the constructor and never replaced; every public method below
	 * forwards to it.
	 */
	private IMapWrapper mWrapper;

	public MapWrapper(Context context) {
		this(context, null);
	}

	public MapWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The resource value is compared exactly with "seat"; any other value selects the Google
		// engine.
		if (context.getString(R.string.configMapsType).equals("seat")) {
			mWrapper = new SeatMapWrapper(context);
		} else {
			mWrapper = new GoogleMapWrapper(context);
		}
		// The cast requires the chosen engine to be a View, as GoogleMapWrapper is through
		// RelativeLayout.
		addView((View)mWrapper);
	}

	public void reload() {
		mWrapper.reload();
	}

	public void centerPosition() {
		mWrapper.centerPosition();
	}

	public void showCurrentPosition() {
		mWrapper.showCurrentPosition();
	}

	public void showNormalMode() {
		mWrapper.showNormalMode();
	}

	public void showMixedMode() {
		mWrapper.showMixedMode();
	}

	public void showSatelliteMode() {
		mWrapper.showSatelliteMode();
	}	

	public void getPosition(String address, IGetPositionListener callback) {
		mWrapper.getPosition(address, callback);
	}

	public void addRoute(double fromLatitude, double fromLongitude, double toLatitude,
			double toLongitude, boolean car, int color, GenericListener onRouteLoaded) {
		mWrapper.addRoute(fromLatitude, fromLongitude, toLatitude, toLongitude, car, color, onRouteLoaded);
	}

	public void addPOI(MapPoi poi) {
		mWrapper.addPOI(poi);
	}

	public void setOnMapLoaded(GenericListener onMapLoaded) {
		mWrapper.setOnMapLoaded(onMapLoaded);
	}

	public void showUserPosition() {
		mWrapper.showUserPosition();
	}

	public void hideUserPosition() {
		mWrapper.hideUserPosition();
	}

	public void removePoint(MapPoi poi) {
		mWrapper.removePoint(poi);
	}

	public void removePoi(String _internalid) {
		mWrapper.removePoi(_internalid);
	}

	public void removeAllPoints() {
		mWrapper.removeAllPoints();
	}

	public String getRoute() {
		return mWrapper.getRoute();
	}

	public Location getLocation() {
		return mWrapper.getLocation();
	}

	public void setOnChangePositionCallback(GenericListener callback) {
		mWrapper.setOnChangePositionCallback(callback);
	}

	public void drawRoutes() {
		mWrapper.drawRoutes();
	}

	/**
	 * Both overloads pass straight through; in GoogleMapWrapper the no-argument form also clears
	 * the map-loaded callback.
	 */
	public void updateDimension() {
		mWrapper.updateDimension();
	}

	public void updateDimension(GenericListener resetCallback) {
		mWrapper.updateDimension(resetCallback);
	}

	public void centerOnPoi(MapPoi mapPoi) {
		mWrapper.centerOnPoi(mapPoi);
	}

	public void restoreMode() {
		mWrapper.restoreMode();
	}

	public View getMapView() {
		return mWrapper.getMapView();
	}
}
