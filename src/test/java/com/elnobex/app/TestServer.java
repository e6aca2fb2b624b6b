package com.elnobex.app;

import com.elnobex.server.ElnobexServer;
import com.elnobex.server.SeatServices;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** The stand-in server on the app's port (8080), which other builds' tests on the machine may hold for a while. */
public class TestServer {

	public static final int PORT = 8080;
	private static final long WAIT_MILLIS = 120000;

	/** Starts the stand-in serving the bundle folder, once the port is free. */
	public static ElnobexServer start(File bundleDir) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			try {
				return ElnobexServer.start(PORT, bundleDir);
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/** Starts the stand-in serving the bundle folder and, under /seat/, the remote services on the data folder. */
	public static ElnobexServer start(File bundleDir, File dataDir) throws Exception {
		ElnobexServer server = start(bundleDir);
		try {
			SeatServices.register(server, dataDir);
		} catch (Exception e) {
			server.stop();
			throw e;
		}
		return server;
	}

	/** Waits until no server listens on the port. */
	public static void freePort() throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			try (ServerSocket socket = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}
}
