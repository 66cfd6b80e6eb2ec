package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;

/** Stand-in for the app's API server; data lines: order.<no>=<user id>,<pay type>,<amount>,<pay time>, user.<id>=<status>,<refund type>. */
public class ApiServer {

	public static HttpServer start(int port, Properties data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("[&=]");
			while (body.hasNext()) form.put(body.next(), URLDecoder.decode(body.next(), "UTF-8"));
			String path = exchange.getRequestURI().getPath(), json;
			boolean order = path.equals("/order/check");
			String line = data.getProperty(order ? "order." + form.get("order_no") : "user." + form.get("user_id"));
			String[] f = line == null ? null : line.split(",", -1);
			if (order) {
				json = f == null || !f[0].equals(form.get("user_id")) ? "{\"code\":\"20001\",\"codeMsg\":\"订单不存在\"}"
						: ok("\"p2_Amount\":\"" + f[2] + "\",\"p3_PayType\":\"" + f[1] + "\",\"p4_PayTime\":\"" + f[3] + "\"");
			} else {
				json = f == null ? "{\"code\":\"20002\",\"codeMsg\":\"用户不存在\"}"
						: ok("\"r1_Status\":\"" + f[0] + "\",\"r2_RefundType\":\"" + f[1] + "\"");
			}
			byte[] bytes = json.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String ok(String data) {
		return "{\"code\":\"10000\",\"codeMsg\":\"成功\",\"data\":{" + data + "}}";
	}
}
