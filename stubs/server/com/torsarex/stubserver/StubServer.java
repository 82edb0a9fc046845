package com.torsarex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The app's backend, made small: an HTTP server with its state in memory and a seed catalogue read
 * from seed.json beside this class (on the test class path). The client posts
 * {"method":M,"token":T,"userid":U,"params":{...}} to /&lt;name&gt;!request.action; every reply is
 * {"status":{"code":200,"message":"...","systemTime":"..."},"result":...}, with a non-null result.
 * A call that needs the user ({@link Call#needUser()}) answers 1107 to a missing, unknown or stale token;
 * any other call treats such a token as none. Images are served under /img/.
 * Each path has its {@link Handler}s, registered in {@link #routes()} (an area's may stand in a class of
 * its own beside this one), each switching on the method; a method that one does not know goes to the next.
 */
public class StubServer {

	public static final int OK = 200, BAD_REQUEST = 400, NOT_FOUND = 404, SYSTEM_ERROR = 1006, TOKEN_FAIL = 1107;

	/** Answers one path; switches on {@code c.method} and returns the reply's result. */
	public interface Handler {
		Object handle(Call c);
	}

	/** A non-200 answer: its code and message go into the reply's status. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A method that this handler does not know: the path's next handler is asked. */
	static class Unknown extends Fail {
		Unknown(String message) {
			super(NOT_FOUND, message);
		}
	}

	public static class User {
		public final long id;
		public final String accountNo;
		public String password;
		public String token;
		/** Profile (gender 0 female, 1 male, 2 undisclosed; birthday "y-M-d") and the feedback sent. */
		public String userName, imageUrl, birthday, email, address;
		public int gender = 2;
		public final List<String> feedback = new ArrayList<>();

		User(long id, String accountNo, String password) {
			this.id = id;
			this.accountNo = accountNo;
			this.password = password;
		}
	}

	/** One request: its path, method ("" when absent), params and the user its token names (or null). */
	public static class Call {
		public final String path, method;
		public final JsonObject params;
		public final User user;
		/** A token was sent that names no user (or another userid): needUser() answers 1107. */
		boolean staleToken;
		/** The reply's status message; a handler may change it. */
		public String message = "成功";

		Call(String path, String method, JsonObject params, User user) {
			this.path = path;
			this.method = method == null ? "" : method;
			this.params = params;
			this.user = user;
		}

		/** The caller, for paths that need a logged-in user. */
		public User needUser() {
			if (user == null) throw new Fail(TOKEN_FAIL, staleToken ? "登录已失效，请重新登录" : "请先登录");
			return user;
		}

		public String str(String key) {
			return text(params.get(key));
		}

		public List<String> list(String key) {
			return StubServer.list(params.get(key));
		}

		public Fail unknown() {
			return new Unknown("Unknown method '" + method + "' on " + path);
		}
	}

	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Map<String, List<Handler>> routes = new HashMap<>();
	private final JsonObject seed;
	private final AtomicLong ids = new AtomicLong(100);
	private final Random random = new Random();
	final Map<String, User> users = new ConcurrentHashMap<>();   // by accountNo
	final Map<String, User> tokens = new ConcurrentHashMap<>();
	final Map<String, String> codes = new ConcurrentHashMap<>(); // by "phone/type"
	final Map<String, byte[]> images = new ConcurrentHashMap<>(); // by file name
	/** The users' addresses: {@code addresses.address(userId, addressId)} for an order's snapshot. */
	Addresses addresses;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		seed = loadSeed();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			JsonObject o = e.getValue().getAsJsonObject();
			images.put(e.getKey(), png(o.get("color").getAsString(), o.get("width").getAsInt(), o.get("height").getAsInt()));
		}
		routes();
		http.createContext("/", this::serve);
		http.start();
	}

	private void routes() {
		addresses = new Addresses(this);
		new Accounts(this);
		new WaiMaiShops(this);
		new Catalogue(this);
		new NearShops(this);
		route("/indexPic!request.action", c -> {
			switch (c.method) {
			case "getAdvistmentPicList":
				return seed.get("start");
			default:
				throw c.unknown();
			}
		});
		route("/indexpic1!request.action", c -> {
			switch (c.method) {
			case "getCurrentVersion1":
				JsonObject r = new JsonObject();
				r.add("version", seed.get("version"));
				return r;
			default:
				throw c.unknown();
			}
		});
		new WaiMaiOrders(this);
		new ShopOrders(this);
	}

	/** Adds a handler for the path, after those it has. */
	public void route(String path, Handler h) {
		routes.computeIfAbsent(path, k -> new ArrayList<>()).add(h);
	}

	/** Starts a server on the port (0: a free one). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The value for the app's server.url, e.g. http://127.0.0.1:8080. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public JsonObject seed() {
		return seed;
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** Adds an account and issues its token (as a login would). */
	public User addUser(String accountNo, String password) {
		User u = new User(nextId(), accountNo, password);
		users.put(accountNo, u);
		issueToken(u);
		return u;
	}

	public User user(String accountNo) {
		return users.get(accountNo);
	}

	public String issueToken(User u) {
		if (u.token != null) tokens.remove(u.token);
		u.token = UUID.randomUUID().toString();
		tokens.put(u.token, u);
		return u.token;
	}

	/** Makes a random verification code for (phone, type) and prints it: no SMS is sent. */
	public String issueCode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		System.out.println("Verification code for " + phone + " (type " + type + "): " + code);
		return code;
	}

	/** The last code issued for (phone, type), or null. */
	public String code(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	/** Stores an image and returns its URL. */
	public String putImage(String name, byte[] data) {
		images.put(name, data);
		return baseUrl() + "/img/" + name;
	}

	/** A list param's items as text: a JSON array, or Android org.json's text form "[12, 13]". */
	public static List<String> list(JsonElement e) {
		List<String> out = new ArrayList<>();
		if (e == null || e.isJsonNull()) return out;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) out.add(text(x));
			return out;
		}
		String s = e.getAsString().trim();
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		for (String x : s.split(",")) {
			x = x.trim();
			if (x.length() >= 2 && x.startsWith("\"") && x.endsWith("\"")) x = x.substring(1, x.length() - 1);
			if (!x.isEmpty()) out.add(x);
		}
		return out;
	}

	static String text(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/img/")) {
			byte[] data = images.get(path.substring(5));
			if (data == null) send(ex, 404, "text/plain; charset=utf-8", ("No image " + path).getBytes(StandardCharsets.UTF_8));
			else {
				String type = URLConnection.guessContentTypeFromName(path);
				send(ex, 200, type == null ? "application/octet-stream" : type, data);
			}
			return;
		}
		int code = OK;
		String message;
		Object result = null;
		try {
			List<Handler> hs = routes.get(path);
			if (hs == null) throw new Fail(NOT_FOUND, "Unknown path " + path);
			byte[] body = readAll(ex.getRequestBody());
			Call c = path.equals("/imageupload") ? Accounts.upload(this, ex.getRequestHeaders().getFirst("Content-Type"), body)
					: call(path, new String(body, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery());
			result = handle(hs, c);
			message = c.message;
		} catch (Fail f) {
			code = f.code;
			message = f.getMessage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = SYSTEM_ERROR;
			message = "系统错误: " + e;
		}
		JsonObject status = new JsonObject();
		status.addProperty("code", code);
		status.addProperty("message", message);
		status.addProperty("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject reply = new JsonObject();
		reply.add("status", status);
		reply.add("result", result == null ? new JsonObject() : GSON.toJsonTree(result));
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Object handle(List<Handler> hs, Call c) {
		Unknown last = null;
		for (Handler h : hs) {
			try {
				return h.handle(c);
			} catch (Unknown u) {
				last = u;
			}
		}
		throw last;
	}

	/** Reads the envelope from a JSON body, or form fields (body or query) as the params. */
	private Call call(String path, String body, String query) {
		JsonObject req;
		if (body.trim().startsWith("{")) {
			try {
				req = JsonParser.parseString(body).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail(BAD_REQUEST, "The body is not a JSON object: " + e.getMessage());
			}
		} else {
			req = new JsonObject();
			JsonObject params = new JsonObject();
			for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
				String[] kv = s.split("=", 2);
				if (!kv[0].isEmpty()) params.addProperty(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
			req.add("params", params);
		}
		JsonElement p = req.get("params");
		String token = text(req.get("token")), userid = text(req.get("userid"));
		User user = token == null ? null : tokens.get(token);
		boolean stale = token != null && (user == null || userid != null && !userid.equals(String.valueOf(user.id)));
		Call c = new Call(path, text(req.get("method")), p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject(), stale ? null : user);
		c.staleToken = stale;
		return c;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** The seed with "${base}" replaced by this server's address. */
	private JsonObject loadSeed() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IOException("seed.json is not on the class path");
			return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8).replace("${base}", baseUrl())).getAsJsonObject();
		}
	}

	/** A placeholder: one solid colour ("#RRGGBB"). */
	static byte[] png(String color, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Integer.parseInt(color.substring(1), 16));
		img.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server running on " + s.baseUrl() + " (set -Dserver.url=" + s.baseUrl() + ")");
	}
}
