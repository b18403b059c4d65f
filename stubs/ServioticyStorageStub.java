/*
 * Stand-in for the Servioticy storage service that RESTApiStorage keeps sender state on, which
 * cannot be had here. It keeps each JSON body in memory under its request path, on loopback only:
 * POST stores it (200), GET answers it (200, or 404), DELETE removes it (204, or 404).
 * Run: java stubs/ServioticyStorageStub.java [port]   (default 8090, the port in api.properties)
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public class ServioticyStorageStub {

	public static HttpServer start(int port) throws IOException {
		Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			int status;
			switch (exchange.getRequestMethod()) {
			case "POST":
				bodies.put(path, exchange.getRequestBody().readAllBytes());
				status = 200;
				break;
			case "GET":
				body = bodies.get(path);
				status = body == null ? 404 : 200;
				break;
			case "DELETE":
				status = bodies.remove(path) == null ? 404 : 204;
				break;
			default:
				status = 405;
			}
			if (body != null)
				exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("storage stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
	}
}
