/*
 * Stand-in for the maker's web service at cws.example, which cannot be reached
 * from here: a small HTTP server that serves the files of its data folder (the
 * related apps of each project, and their thumbnails; JSON as UTF-8 with its
 * type, as the service does), answers 404 for anything else, and keeps the push
 * registrations that GCMHelper posts to /gcm/register.
 *
 * Run by hand: javac -d target/cws stubs/cws/cws/CwsServer.java
 *              java -cp target/cws cws.CwsServer 80 stubs/cws/data
 */
package cws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CwsServer {

	public static final String REGISTRATION_PATH = "/gcm/register";
	private static final String JSON = "application/json; charset=utf-8";
	public static final File DATA = new File("stubs/cws/data");

	private final HttpServer server;
	private final File dataDir;
	private final Set<String> registrations = ConcurrentHashMap.newKeySet();

	public CwsServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serveFile);
		server.createContext(REGISTRATION_PATH, this::register);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The kept registrations, as projectId:regId. */
	public Set<String> registrations() {
		return registrations;
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile() || !file.getPath().startsWith(dataDir.getPath())) {
			answer(exchange, 404, null, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".json") ? JSON : name.endsWith(".png") ? "image/png" : null;
		answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String regId = form.getOrDefault("regId", "");
		String key = form.get("projectId") + ":" + regId;
		String result;
		if (regId.isEmpty()) {
			result = "missing regId";
		} else if ("reg".equals(form.get("action"))) {
			registrations.add(key);
			result = "ok";
		} else if ("unreg".equals(form.get("action"))) {
			result = registrations.remove(key) ? "ok" : "not registered";
		} else {
			result = "unknown action";
		}
		answer(exchange, 200, JSON, ("{\"result\": \"" + result + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** Answers with the body, and its Content-Type where one is given. */
	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new CwsServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("cws stand-in on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}
}
