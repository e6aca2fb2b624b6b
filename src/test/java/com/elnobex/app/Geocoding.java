package com.elnobex.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the device's geocoding service, which has no places under Robolectric: it knows the places a test gives
 * it, finds names by their words (in the road and city) and positions by the nearest place. Tests that use it run
 * with @Config(shadows = Geocoding.class) and give its places at the start of each test (the list is static).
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
			if (found.size() < maxResults && holdsWords(place.getThoroughfare() + " " + place.getSubAdminArea(), name.split(" +"))) {
				found.add(place);
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address nearest = null;
		double best = Double.MAX_VALUE;
		for (Address place : PLACES) {
			double d = Math.pow(place.getLatitude() - latitude, 2) + Math.pow(place.getLongitude() - longitude, 2);
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		List<Address> found = new ArrayList<Address>();
		if (nearest != null && maxResults > 0) {
			found.add(nearest);
		}
		return found;
	}

	/** Whether the text holds every word, whatever their case. */
	public static boolean holdsWords(String text, String[] words) {
		for (String word : words) {
			if (!text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		return true;
	}
}
