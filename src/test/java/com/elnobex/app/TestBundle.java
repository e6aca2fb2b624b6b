package com.elnobex.app;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An app bundle made by a test: the default application.json with the test's layout type and modules, each
 * module with its settings file; installed as an update before the app starts. Files that the bundle lacks
 * are read from the default bundle in the assets.
 */
public class TestBundle {

	public static final ObjectMapper JSON = new ObjectMapper();
	public final File dir;
	public final ObjectNode app;

	public TestBundle(String layoutType) throws IOException {
		dir = Files.createTempDirectory("bundle").toFile();
		app = (ObjectNode) JSON.readTree(new File("src/main/assets/application/json/1/application.json"));
		ObjectNode layout = (ObjectNode) app.get("layout");
		layout.put("type", layoutType);
		layout.putArray("buttons");
		app.putObject("modules");
	}

	/** Adds a module with a button of the layout and its settings (a JSON object as text). */
	public TestBundle module(String id, String type, String settings) throws IOException {
		ObjectNode button = ((ArrayNode) app.get("layout").get("buttons")).addObject();
		button.put("id", id);
		button.put("module", type);
		button.put("content", id);
		button.put("icon", "icon/news.png");
		button.put("iconSelected", "icon/news.png");
		button.put("hidden", false);
		ObjectNode module = ((ObjectNode) app.get("modules")).putObject(id);
		module.put("id", id);
		module.put("type", type);
		module.put("name", id);
		module.put("alias", type);
		module.put("url", "/json/{idapplication}/" + id + "/" + id + ".json");
		ObjectNode json = (ObjectNode) JSON.readTree(settings);
		json.put("id", id);
		json.put("alias", type);
		if (!json.has("footer")) {
			json.putObject("footer").putObject("configuration").putArray("actionList");
		}
		return file("json/1/" + id + "/" + id + ".json", json.toString());
	}

	/** Adds a file to the bundle, at a path under the bundle's root. */
	public TestBundle file(String path, String content) throws IOException {
		FileUtils.writeStringToFile(new File(dir, path), content, "UTF-8");
		return this;
	}

	/** Writes application.json and installs the bundle as the app's current update. */
	public TestBundle install() throws IOException {
		file("json/1/application.json", app.toString());
		AppDriver.install(dir, "test");
		return this;
	}
}
