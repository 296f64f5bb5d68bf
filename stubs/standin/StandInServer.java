package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the servers the code names and that can't be had here: tinyurl.com's
 * api-create.php, twitter.com's OAuth endpoints as signpost 1.2.1.2 calls them, api.twitter.com's
 * statuses/update.json as twitter4j 2.1.0 posts it, and webapp2.boximo.com's getpages.php,
 * addpayment.php and checkpayment.php. HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the
 * hosts file beside it points the names here, and the HTTPS certificate is the one in the JVM's
 * trust store (javax.net.ssl.trustStore, made by keytool during the build). The pages of each
 * Boximo app come from boximo-pages.tsv beside this file (app id, page id, page type).
 */
public class StandInServer implements HttpHandler {

	private static final String PAGES = "stubs/standin/boximo-pages.tsv";

	private final HttpServer http;
	private final HttpsServer https;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, String> tinyCodes = new HashMap<String, String>();
	/** request token to the callback given with it, and to the verifier once authorised */
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	private final Set<String> payments = new HashSet<String>();

	/** The statuses posted with an access token this server issued, oldest first */
	public final List<String> statuses = new Vector<String>();

	public static StandInServer start() throws Exception {
		return new StandInServer();
	}

	private StandInServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", this);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** The trust store's own key and certificate, for twitter.com and webapp2.boximo.com */
	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		store.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		Map<String, String> query = form(rawQuery);
		// No branch checks the OAuth signature, nonce or timestamp, as twitter.com does; only the
		// tokens and the verifier are matched.
		Map<String, String> oauth = oauthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
		try {
			if (path.equals("/api-create.php")) {
				// the long URL is the url parameter, decoded
				String url = query.get("url");
				if (!tinyCodes.containsKey(url)) tinyCodes.put(url, Integer.toString(tinyCodes.size() + 1296, 36));
				reply(exchange, 200, "http://tinyurl.com/" + tinyCodes.get(url));
			} else if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
				String token = token();
				callbacks.put(token, oauth.get("oauth_callback"));
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize") && callbacks.containsKey(query.get("oauth_token"))) {
				String token = query.get("oauth_token");
				verifiers.put(token, token());
				String callback = callbacks.get(token);
				exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
				// Redirects at once with a fresh verifier, where twitter.com would first show its
				// sign-in and approval page.
				reply(exchange, 302, "");
			} else if (path.equals("/oauth/access_token") && oauth.get("oauth_verifier") != null && oauth.get("oauth_verifier").equals(verifiers.get(oauth.get("oauth_token")))) {
				callbacks.remove(oauth.get("oauth_token"));
				verifiers.remove(oauth.get("oauth_token"));
				String token = token();
				accessTokens.add(token);
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token());
			} else if (path.equals("/1/statuses/update.json") && accessTokens.contains(oauth.get("oauth_token"))) {
				String status = form(new String(readAll(exchange.getRequestBody()), "UTF-8")).get("status");
				statuses.add(status);
				SimpleDateFormat date = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
				// This status carries only these fields, where twitter.com's also holds the
				// posting user and more.
				reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + json(status) + ",\"source\":\"web\",\"created_at\":\"" + date.format(new Date())
					+ "\",\"truncated\":false,\"favorited\":false,\"in_reply_to_status_id\":null,\"in_reply_to_user_id\":null,\"in_reply_to_screen_name\":null}");
			} else if (path.startsWith("/oauth/") || path.startsWith("/1/")) {
				reply(exchange, 401, "{\"error\":\"Could not authenticate you.\",\"request\":" + json(path) + "}");
			} else if (path.equals("/webapp/account/api/getpages.php")) {
				StringBuilder pages = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<pages>\n");
				for (String line : Files.readAllLines(new File(PAGES).toPath())) {
					String[] row = line.split("\t");
					if (row.length == 3 && row[0].equals(query.get("appid")))
						pages.append("<page><pageID>").append(xml(row[1])).append("</pageID><pageType>").append(xml(row[2])).append("</pageType></page>\n");
				}
				reply(exchange, 200, pages.append("</pages>\n").toString());
			} else if (path.equals("/webapp/payment/api/addpayment.php") && query.get("appid") != null && query.get("paymentid") != null) {
				payments.add(query.get("appid") + "/" + query.get("userid"));
				reply(exchange, 200, "ok");
			} else if (path.equals("/webapp/payment/api/checkpayment.php")) {
				reply(exchange, 200, payments.contains(query.get("appid") + "/" + query.get("userid")) ? "ok" : "unpaid");
			} else {
				reply(exchange, 404, "Not found");
			}
		} finally {
			exchange.close();
		}
	}

	private String token() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length == 0) return;
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** name=value pairs joined by '&', each form-encoded */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (text == null) return values;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	/** The parameters of an "OAuth name="value", ..." Authorization header, percent-decoded */
	private static Map<String, String> oauthHeader(String header) throws IOException {
		if (header == null || !header.startsWith("OAuth ")) return Collections.<String, String>emptyMap();
		Map<String, String> values = new HashMap<String, String>();
		for (String part : header.substring(6).split(",")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2) values.put(pair[0], URLDecoder.decode(pair[1].replace("\"", "").replace("+", "%2B"), "UTF-8"));
		}
		return values;
	}

	private static String json(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') out.append('\\').append(c);
			else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
			else out.append(c);
		}
		return out.append('"').toString();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
