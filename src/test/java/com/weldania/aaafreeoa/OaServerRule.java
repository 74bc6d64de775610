/*
 * A JUnit rule that starts the OA server before each test and stops it afterwards, so every test
 * begins with fresh data. It also offers two static helpers: cutOffUrl() serves a download that
 * breaks off partway, and waitFor() polls the main looper until a condition holds or about ten
 * seconds have passed.
 */
package com.weldania.aaafreeoa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import org.junit.rules.ExternalResource;

/** Starts the OA server stand-in, with fresh data, on the port of MessageHelper.useServiceURL for each test. */
public class OaServerRule extends ExternalResource {
	public OaServer server;

	@Override
	protected void before() throws Throwable {
		// The app's own service URL supplies the port, so its calls reach this server unchanged.
		// The URL must name a port, because URI.getPort returns -1 otherwise.
		server = OaServer.start(URI.create(MessageHelper.useServiceURL).getPort());
	}

	@Override
	protected void after() {
		// Stopping frees the port for the next test's start.
		server.stop();
	}

	/** The URL of a download that breaks off: ten bytes of a chunked answer, then the connection closes. */
	public static String cutOffUrl() throws IOException {
		// Port 0 lets the system choose any free port.
		ServerSocket ss = new ServerSocket(0);
		Thread t = new Thread(() -> { while (true) try (Socket s = ss.accept()) {
			// Reads the request once without parsing it, then sends a chunked header and one
			// 10-byte chunk (hex "a" = 10) with no terminating zero-length chunk; closing the
			// socket cuts the body short.
			s.getInputStream().read(new byte[4096]);
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
		} catch (IOException e) { return; } });
		// A daemon thread, so the endless accept loop does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return "http://127.0.0.1:" + ss.getLocalPort() + "/cut";
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep each bound the wait at about 10 s, plus the time the idles
		// themselves take.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
