/*
 * Serves a body without a Content-Length from a local HTTP server, then checks that MutilDowns
 * reports a total size of -1 and that its thread still ends.
 */
package com.synelin.amg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.synelin.amg.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	@Test
	public void anAnswerWithoutItsLengthEndsTheDownload() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the server use chunked encoding, so no Content-Length header is
			// sent.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write("=Nature*sm_n1.jpg?".getBytes());
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.dat";
			MutilDowns download = new MutilDowns(1, url, MyFileUtils.mDownloadDir + "index.dat", MyFileUtils.mDownloadDir);
			assertEquals("chunked: no length", -1, download.getFileTotalSize());
			download.start();
			// Waits at most five seconds, so a hanging download fails the assertion instead of
			// blocking the run.
			download.join(5000);
			assertFalse("ends", download.isAlive());
		} finally {
			server.stop(0);
		}
	}
}
