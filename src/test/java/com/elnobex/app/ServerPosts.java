package com.elnobex.app;

import android.provider.Settings;

import com.elnobex.server.ElnobexServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server on port 8080 for a test, and the form posts it received from this test's device (the
 * device id that the test gives the app: other test runs on the machine may post to the same port).
 */
public class ServerPosts {

	public static final String TRACKING = "/app/" + AppDriver.APP_ID + "/tracking";

	public final ElnobexServer server;
	public final String device = "device-" + System.nanoTime();

	public ServerPosts() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		server = TestServer.start(new File("src/main/assets/application"));
	}

	/** The posts at the path whose field has the value (this device's posts when the field holds its id). */
	public List<Map<String, String>> received(String path, String field, String value) {
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
		for (Map<String, String> post : server.received(path)) {
			if (value.equals(post.get(field))) {
				posts.add(post);
			}
		}
		return posts;
	}

	/** This device's tracking posts of the event, after waiting up to 5 s for the first. */
	public List<Map<String, String>> tracked(String event) {
		return tracked(event, 1);
	}

	/** This device's tracking posts of the event, after waiting up to 5 s for there to be count of them. */
	public List<Map<String, String>> tracked(String event, int count) {
		long end = System.currentTimeMillis() + 5000;
		List<Map<String, String>> posts;
		while ((posts = withEvent(event)).size() < count && System.currentTimeMillis() < end) {
			AppDriver.idle(100);
		}
		return posts;
	}

	/** This device's tracking posts of the event received so far. */
	public List<Map<String, String>> withEvent(String event) {
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
		for (Map<String, String> post : received(TRACKING, "clientid", device)) {
			if (event.equals(post.get("event"))) {
				posts.add(post);
			}
		}
		return posts;
	}

	public void stop() {
		server.stop();
	}
}
