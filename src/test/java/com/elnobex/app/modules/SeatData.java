package com.elnobex.app.modules;

import android.location.Address;
import android.support.v4.app.Fragment;

import com.elnobex.app.AppDriver;
import com.elnobex.app.Geocoding;
import com.elnobex.app.TestBundle;
import com.elnobex.app.TestServer;
import com.elnobex.server.ElnobexServer;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/** The data folder that a test gives the remote services' stand-in (SeatServices), and what its tests read. */
public class SeatData {

	public final File dir;

	public SeatData() throws IOException {
		dir = Files.createTempDirectory("seat").toFile();
	}

	public SeatData file(String name, JsonNode content) throws IOException {
		FileUtils.writeStringToFile(new File(dir, name), content.toString(), "UTF-8");
		return this;
	}

	/** The stand-in of the app's server with the services on this data, on the app's port. */
	public ElnobexServer serve() throws Exception {
		return TestServer.start(new File("src/main/assets/application"), dir);
	}

	public static ArrayNode array() {
		return TestBundle.JSON.createArrayNode();
	}

	/** Adds to the array an object of the keys and values (numbers, text, booleans, JSON nodes). */
	public static ObjectNode add(ArrayNode array, Object... keysAndValues) {
		ObjectNode object = array.addObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], TestBundle.JSON.valueToTree(keysAndValues[i + 1]));
		}
		return object;
	}

	/** The page of the type that the module shows. */
	public static <T extends Fragment> T page(Fragment module, Class<T> type) {
		for (Fragment page : module.getChildFragmentManager().getFragments()) {
			if (type.isInstance(page) && page.isVisible()) {
				return type.cast(page);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The device's position (GPS on) and the address that Android's geocoder (Geocoding) gives for it. */
	public static void device(double latitude, double longitude, String city, String province) {
		AppDriver.location(latitude, longitude);
		Address address = new Address(Locale.ITALY);
		address.setCountryCode("IT");
		address.setLocality(city);
		address.setSubAdminArea(province);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		Geocoding.places(address);
	}
}
