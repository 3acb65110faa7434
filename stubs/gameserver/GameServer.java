package gameserver;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.util.CryptoUtil;
import com.bw.gamecomb.lite.util.DataRS;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's own server (its business, log and platform hosts), on loopback. The
 * hosts in the code stay as they are: start() names this server as the JVM's HTTP proxy
 * (http.proxyHost, http.proxyPort), so it receives the absolute-URI requests a proxy receives.
 * Each request is decrypted with the project's own CryptoUtil and the key of its host, kept for a
 * test or the start to read, and answered, encrypted, with what the response class reads, taken
 * from the request where it carries the value.
 */
public class GameServer {

	/** One request the server received: its host, the last part of its path, and its JSON. */
	public static class Request {
		public final String host;
		public final String name;
		public final JSONObject json;

		Request(String host, String name, JSONObject json) {
			this.host = host;
			this.name = name;
			this.json = json;
		}
	}

	private final HttpServer server;
	private final List<Request> requests = new ArrayList<Request>();
	private final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
	private final Map<String, Integer> failures = new HashMap<String, Integer>();

	private GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts the server and points the JVM's HTTP proxy at it. */
	public static GameServer start() throws IOException {
		GameServer gameServer = new GameServer();
		gameServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gameServer.server.getAddress().getPort()));
		return gameServer;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The requests received so far whose path ends in name, oldest first. */
	public synchronized List<Request> requests(String name) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests) {
			if (request.name.equals(name)) {
				found.add(request);
			}
		}
		return found;
	}

	/** The JSON of the last request whose path ends in name, or null. */
	public synchronized JSONObject last(String name) {
		List<Request> found = requests(name);
		return found.isEmpty() ? null : found.get(found.size() - 1).json;
	}

	/** From now on answers the requests whose path ends in name with this JSON. */
	public synchronized void answer(String name, JSONObject json) {
		answers.put(name, json);
	}

	/**
	 * From now on answers the requests whose path ends in name with this HTTP status; with 200,
	 * the body is one that does not decrypt.
	 */
	public synchronized void fail(String name, int status) {
		failures.put(name, status);
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int keyId = host.contains("log") ? GcSdkLite.GC_AES_KEY_DATA
				: host.contains("platform") ? GcSdkLite.GC_AES_KEY_PLATFORM : 0;
		int status = 200;
		byte[] body;
		try {
			JSONObject request = new JSONObject(new String(crypt(false, read(exchange.getRequestBody()), keyId), "UTF-8"));
			JSONObject answer;
			Integer failure;
			synchronized (this) {
				requests.add(new Request(host, name, request));
				answer = answers.containsKey(name) ? answers.get(name) : defaultAnswer(name, request);
				failure = failures.get(name);
			}
			if (failure != null) {
				status = failure;
				body = "not an encrypted answer".getBytes("UTF-8");
			} else if (answer == null) {
				status = 404;
				body = new byte[0];
			} else {
				body = crypt(true, answer.toString().getBytes("UTF-8"), keyId);
			}
		} catch (Exception e) {
			status = 400;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** What the response class of each endpoint reads. */
	private static JSONObject defaultAnswer(String name, JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject();
		switch (name) {
		case "singleGame_initialBusiness.do":
			return answer.put("code", 0).put("extra", "{}");
		case "singleGame_updatePayInfo.do":
		case "singleGame_queryPayResult.do":
		case "singleGame_uploadPayResult.do":
			return answer.put("code", 0);
		case "json_order.do":
			return answer.put("code", 0).put("msg", "ok")
					.put("bwOrderId", "BW" + request.optString("orderId"))
					.put("notifyUrl", "http://main.sdk-host.example/notify/" + request.optString("payType"))
					.put("result", new JSONObject().put("productId", request.optString("product")));
		case "singleGame_accountBusiness.do":
			return answer.put("code", 10023).put("userId", request.optString("imei"));
		case "singleGame_upGcBindPhone.do":
			boolean valid = request.optString("gc_bindPhoneNum").matches("[0-9]{11}");
			return answer.put("code", valid ? 10001 : 10004);
		case "simcity_archiv":
		case "simcity_event":
		case "dsp_applist":
		case "pushToken":
			return answer.put("errCode", 0);
		case "queryGift":
			JSONObject gifts = new JSONObject().put("roleId", request.optString("roleId"))
					.put("serverId", request.optString("serverId"));
			return answer.put("errCode", 0).put("data", gifts.toString());
		default:
			return null;
		}
	}

	private static byte[] crypt(boolean encrypt, byte[] data, int keyId) throws Exception {
		if (encrypt) {
			byte[] sealed = keyId == 0 ? CryptoUtil.encryptRange(data, 0, data.length)
					: CryptoUtil.encryptRangeWithKey(data, 0, data.length, keyId);
			return DataRS.base64Encode(sealed, 0, sealed.length);
		}
		byte[] sealed = DataRS.base64Decode(data, 0, data.length);
		return keyId == 0 ? CryptoUtil.decryptRange(sealed, 0, sealed.length)
				: CryptoUtil.decryptRangeWithKey(sealed, 0, sealed.length, keyId);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
