package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the public resource API that the update check asks: a GET whose query holds
 * resource=ID is answered with the version given for ID, as plain text, and 404 for any other id.
 * Run as: java -cp stubs/target/server.jar stubs.ResourceApi PORT ID=VERSION...
 */
public class ResourceApi {
	private static final Pattern RESOURCE = Pattern.compile("(?:^|&)resource=([^&]*)");

	public static HttpServer start(int port, Map<String, String> versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			Matcher matcher = RESOURCE.matcher(query == null ? "" : query);
			String version = matcher.find() ? versions.get(matcher.group(1)) : null;
			byte[] body = (version == null ? "Not found" : version).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			versions.put(pair[0], pair[1]);
		}
		start(Integer.parseInt(args[0]), versions);
		System.out.println("Resource API on port " + args[0] + ": " + versions);
	}
}
