package com.elnobex.app.modules;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the device's geocoding service, which has no places under Robolectric: it knows the places a test
 * gives it, finds them by road name and by position. Tests that use it run with @Config(shadows = Geocoding.class).
 */
@Implements(Geocoder.class)
public class Geocoding {

	private static final List<Address> PLACES = new ArrayList<Address>();

	/** The places known from now on: these alone. */
	public static void places(Address... places) {
		PLACES.clear();
		for (Address place : places) {
			PLACES.add(place);
		}
	}

	public static Address place(String road, String city, double latitude, double longitude) {
		Address place = new Address(Locale.ITALY);
		place.setThoroughfare(road);
		place.setSubAdminArea(city);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		return place;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : PLACES) {
			if (name.toLowerCase().startsWith(place.getThoroughfare().toLowerCase()) && found.size() < maxResults) {
				found.add(place);
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : PLACES) {
			if (place.getLatitude() == latitude && place.getLongitude() == longitude && found.size() < maxResults) {
				found.add(place);
			}
		}
		return found;
	}
}
