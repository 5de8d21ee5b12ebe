package com.synelin.amg;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Brings up the stub wallpaper/recommendation server: Debian's nginx serving stubs/server on the
 * loopback port that http.proxyPort names, so the app's http:// requests reach it as a proxy.
 */
public final class StubServer {
	private static Process process;

	public static synchronized void start() throws Exception {
		// http.proxyPort must be set; without it parseInt throws.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		// A server already started, or already listening on the port, is reused.
		if (process != null || accepts(port)) {
			return;
		}
		File dir = Files.createTempDirectory("stub-nginx").toFile();
		File conf = new File(dir, "nginx.conf");
		FileWriter w = new FileWriter(conf);
		// Foreground and without a master process, so destroy() stops nginx itself.
		w.write("daemon off; master_process off; pid " + dir + "/nginx.pid;\n"
				+ "error_log " + dir + "/error.log;\nevents {}\n"
				+ "http { access_log off; server { listen 127.0.0.1:" + port + "; root "
				+ System.getProperty("stub.root") + "; } }\n");
		w.close();
		process = new ProcessBuilder("nginx", "-p", dir.getPath(), "-e", dir + "/error.log", "-c",
				conf.getPath()).redirectErrorStream(true).start();
		// Stops nginx when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Waits at most 100 x 50 ms = 5 s and returns even if the port never opens.
		for (int i = 0; i < 100 && !accepts(port); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean accepts(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
