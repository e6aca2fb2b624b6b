package com.elnobex.app.modules.smartphone.apiseat.pages;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.adapters.TrackDetailGoogleAdapter;
import com.elnobex.app.ui.core.library.maps.adapters.TrackDetailSeatAdapter;
import com.elnobex.app.ui.core.library.maps.pojo.TrackPojo;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.AdapterUtils;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * Route by car from the user's position to a business: the map with the route and the list of its steps.
 */
public class ApiSeatTrackPage extends BasePage {

	private View mPage;
	private MapWrapper mMap;
	private ListView mList;
	private TextView mTotalTime;
	private TextView mTotalDistance;

	private List<MapPoi> mPoints;
	private LocationManager mLocationManager;
	private boolean mSeatMode;

	public static void showPage(BaseFragment parent, List<MapPoi> points) {
		showPage(parent, points, 101);
	}

	public static void showPage(BaseFragment parent, List<MapPoi> points, int page) {
		parent.setCurrentPage(page);
		parent.pushPage(new ApiSeatTrackPage(parent, points), TrackPage.getTag(parent), true);
	}

	public ApiSeatTrackPage(BaseFragment parent, List<MapPoi> points) {
		super(parent);
		mPoints = points;
		parent.mCachedRouteJson = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RoboGuice.injectMembers(getActivity(), this);
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());
		mPage = inflater.inflate(R.layout.module_apiseat_track_page, container, false);
		mSeatMode = getString(R.string.configMapsType).equals("seat");
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

		mTotalTime = (TextView) mPage.findViewById(R.id.apiseat_track_total_time);
		mTotalDistance = (TextView) mPage.findViewById(R.id.apiseat_track_total_dist);
		mTotalTime.setTextColor(textColor);
		mTotalDistance.setTextColor(textColor);

		mList = (ListView) mPage.findViewById(R.id.apiseat_track_list);
		mList.setDivider(new ColorDrawable(bordersColor));
		mList.setDividerHeight(1);
		if (mSeatMode) {
			mList.setAdapter(new TrackDetailSeatAdapter(getActivity(), R.layout.library_track_list_item, textColor, bordersColor));
		} else {
			mList.setAdapter(new TrackDetailGoogleAdapter(getActivity(), R.layout.library_track_list_item, textColor, bordersColor));
		}

		mMap = (MapWrapper) mPage.findViewById(R.id.map);
		mMap.updateDimension(new GenericListener() {
			@Override
			public void onCallback() {
				onMapLoaded();
			}
		});

		return mPage;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
	}

	private void onMapLoaded() {
		mMap.restoreMode();
		mMap.removeAllPoints();
		if (mPoints == null || mPoints.size() == 0)
			return;

		for (MapPoi p : mPoints) {
			mMap.addPOI(p);
		}
		mMap.centerOnPoi(mPoints.get(0));

		Location location = getUserLocation();
		if (location != null) {
			addRoute(location);
		} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		}
	}

	private Location getUserLocation() {
		Location location = mMap.getLocation();
		if (location == null)
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(this);
			addRoute(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private void addRoute(Location from) {
		MapPoi to = mPoints.get(0);
		mMap.addRoute(from.getLatitude(), from.getLongitude(), to.mLatitude.doubleValue(), to.mLongitude.doubleValue(),
				true, mAppColor, new GenericListener() {
					@Override
					public void onCallback() {
						final String route = mMap.getRoute();
						mParent.mCachedRouteJson = route;
						mPage.post(new Runnable() {
							@Override
							public void run() {
								showRoute(route);
							}
						});
					}
				});
	}

	private void showRoute(String routeJson) {
		if (routeJson == null)
			return;

		TrackPojo route = new TrackPojo();
		ArrayAdapter adapter = (ArrayAdapter) mList.getAdapter();
		adapter.clear();
		try {
			if (mSeatMode) {
				route.fromSeatRouteJson(routeJson);
				if (route.mRouteNodesSeat != null)
					AdapterUtils.addAll(adapter, route.mRouteNodesSeat);
			} else {
				route.fromGoogleRouteJson(routeJson);
				if (route.mRouteNodesGoogle != null)
					AdapterUtils.addAll(adapter, route.mRouteNodesGoogle);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		adapter.notifyDataSetChanged();

		mTotalTime.setText(mMessages.getMessage("maps_route_time") + " " + route.getTotalTime());
		mTotalDistance.setText(mMessages.getMessage("maps_route_distance") + " " + route.getTotalDistance());
	}
}
