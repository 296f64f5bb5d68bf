/*
 * Serves fixed bodies, or echoes requests, using the JDK's built-in HttpServer bound to 127.0.0.1.
 * url holds the port the system picked. serve and echo each register a context and return this so
 * calls can chain, and contexts can still be added after start, as the icon test does. stop shuts
 * the server down without waiting.
 */
package com.brinetix.nfsguide;

import com.sun.net.httpserver.HttpExchange;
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
		// Port 0 lets the system choose a free port, so several servers can run at once. A backlog
		// of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public LocalServer serve(String path, final byte[] body) {
		server.createContext(path, exchange -> reply(exchange, body));
		return this;
	}

	/**
	 * Answers with the request's method, body and Authorization header; with basicAuth it first
	 * asks for Basic credentials.
	 */
	public LocalServer echo(String path, final boolean basicAuth) {
		server.createContext(path, exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (basicAuth && auth == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"test\"");
				// A length of -1 sends the 401 with no body.
				exchange.sendResponseHeaders(401, -1);
				exchange.close();
			} else {
				// The reply is "METHOD body auth", and auth prints as "null" when the header is
				// absent. A bodiless GET therefore reads "GET  Basic ...", with two spaces.
				reply(exchange, (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()) + " " + auth).getBytes());
			}
		});
		return this;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		// The length is sent up front from body.length, and closing the stream ends the exchange.
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public LocalServer serve(String path, String body) {
		return serve(path, body.getBytes());
	}

	public void stop() {
		server.stop(0);
	}
}
