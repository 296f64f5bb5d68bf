package com.brinetix.nfsguide;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Test helper: an HTTP server on 127.0.0.1 that serves fixed bodies by path, for the pages,
 * feeds and images the app fetches.
 */
public class LocalServer {

	private final HttpServer server;
	public final String url;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public LocalServer serve(String path, final byte[] body) {
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		return this;
	}

	public LocalServer serve(String path, String body) {
		return serve(path, body.getBytes());
	}

	public void stop() {
		server.stop(0);
	}
}
