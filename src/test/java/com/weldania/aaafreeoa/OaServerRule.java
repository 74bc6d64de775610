package com.weldania.aaafreeoa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import org.junit.rules.ExternalResource;

/** Starts the OA server stand-in, with fresh data, on the port of MessageHelper.useServiceURL for each test. */
public class OaServerRule extends ExternalResource {
	public OaServer server;

	@Override
	protected void before() throws Throwable {
		server = OaServer.start(URI.create(MessageHelper.useServiceURL).getPort());
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
