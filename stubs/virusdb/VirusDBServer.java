/*
 * Stand-in for the virus definitions server that GetServerVirusDefsService downloads from, which
 * can't be had here. A static file server: it answers a GET with the file at the request's path
 * under its root folder, 404 when there is none. Point the JVM's HTTP proxy at it
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()) to serve http://virusdb.example/...
 * Sample definitions lie in stubs/antivirus/virusdb/.
 */
package virusdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class VirusDBServer {
	private final HttpServer server;

	public VirusDBServer(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> answer(exchange, new File(root, exchange.getRequestURI().getPath())));
		server.start();
	}

	private static void answer(HttpExchange exchange, File file) throws IOException {
		if (!exchange.getRequestMethod().equals("GET")) {
			exchange.sendResponseHeaders(405, -1);
		} else if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
		exchange.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
