/*
 * DataServer: a small stand-in for the app's data server (api.ashx), root-tool server, feedback
 * server and CDN, used to start the app by hand and by the tests. It listens on port 80 of the
 * address the app's host names map to (127.0.0.1: the JVM maps them there with
 * -Djdk.net.hosts.file=stubs/hosts), for every host name, and computes
 * every answer from the catalogue file (system property "catalogue", default
 * stubs/data/catalogue.tsv; its header comment describes the format). JDK only.
 */
package com.pelvoto.dc.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class DataServer {
	private static final String CDN = "http://cdn.example";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	private static final List<Map<String, String>> sFeedback = new ArrayList<>();
	private static DataServer sServer;

	private final Map<String, String> mSettings = new ConcurrentHashMap<>();
	private final Map<Integer, String> mCategories = new LinkedHashMap<>();
	private final List<App> mApps = new ArrayList<>();
	private final Map<String, Long> mFiles = new HashMap<>();
	private final HttpServer mHttp;
	private final ExecutorService mExecutor;

	/** One catalogue app: what the queries filter on, and its Game JSON. */
	private static class App {
		int mId;
		int mCategory;
		List<String> mTypes;
		String mJson;
	}

	/** Starts the server once (later calls do nothing until stop()); a fresh start empties feedback(). */
	public static synchronized void start() {
		if (sServer != null) return;
		try {
			sServer = new DataServer(Paths.get(System.getProperty("catalogue", "stubs/data/catalogue.tsv")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		synchronized (sFeedback) {
			sFeedback.clear();
		}
	}

	public static synchronized void stop() {
		if (sServer == null) return;
		sServer.mHttp.stop(0);
		sServer.mExecutor.shutdownNow();
		sServer = null;
	}

	/** Overrides a catalogue setting (Version, UpdateInfo, NewVerDownload, RootToolUrl, Chunked, FeedbackAnswer) until stop(). */
	public static synchronized void set(String key, String value) {
		start();
		if (!sServer.mSettings.containsKey(key)) throw new IllegalArgumentException("no setting " + key);
		sServer.mSettings.put(key, value);
	}

	/** The feedback posts received since the last fresh start, each with title, contact and content. */
	public static List<Map<String, String>> feedback() {
		synchronized (sFeedback) {
			return new ArrayList<>(sFeedback);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("DataServer listening on port 80");
		Thread.currentThread().join();
	}

	private DataServer(Path catalogue) throws IOException {
		load(catalogue);
		mExecutor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "DataServer");
			t.setDaemon(true);
			return t;
		});
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("data.example"), 80), 0);
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
	}

	private void load(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, UTF_8);
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n);
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] c = line.split("\t", -1);
			int columns = c[0].equals("app") ? 12 : 3;
			if (c.length != columns) throw new IOException(file + ":" + (n + 1) + ": expected " + columns + " columns");
			if (c[0].equals("set")) {
				mSettings.put(c[1], c[2]);
			} else if (c[0].equals("category")) {
				mCategories.put(Integer.parseInt(c[1]), c[2]);
			} else if (c[0].equals("file")) {
				mFiles.put(c[1], Long.parseLong(c[2]));
			} else if (c[0].equals("app")) {
				App app = new App();
				app.mId = Integer.parseInt(c[1]);
				app.mCategory = Integer.parseInt(c[4]);
				app.mTypes = List.of(c[5].split(","));
				StringJoiner previews = new StringJoiner("|");
				for (int i = 1; i <= Integer.parseInt(c[9]); i++) previews.add(CDN + "/preview/" + app.mId + "_" + i + ".jpg");
				app.mJson = json("ID", app.mId, "ProductID", c[2], "Name", c[3], "CategoryID", app.mCategory,
						"Star", Integer.parseInt(c[6]), "Version", c[7], "FileSize", c[8], "EditorSay", c[10],
						"Description", c[11], "DownloadUrl", CDN + "/apk/" + c[2] + ".apk",
						"IconUrl", CDN + "/icon/" + app.mId + ".png", "PreviewUrl", previews.toString());
				mApps.add(app);
			} else {
				throw new IOException(file + ":" + (n + 1) + ": unknown line kind " + c[0]);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean post = ex.getRequestMethod().equals("POST");
			Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
			if (post) form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			if (path.equals("/api.ashx") && post) {
				api(ex, form);
			} else if (path.equals("/api/RootToolUrl") && !post) {
				send(ex, 200, "application/json; charset=utf-8", quote(mSettings.get("RootToolUrl")).getBytes(UTF_8));
			} else if (path.equals("/api/FeedBackPost_Bettery") && post) {
				Map<String, String> entry = new LinkedHashMap<>();
				for (String key : new String[] { "title", "contact", "content" }) entry.put(key, form.get(key));
				synchronized (sFeedback) {
					sFeedback.add(Collections.unmodifiableMap(entry));
				}
				send(ex, 200, "application/json; charset=utf-8", mSettings.get("FeedbackAnswer").getBytes(UTF_8));
			} else if (path.endsWith(".apk") && !post && mFiles.containsKey(path)) {
				sendPackage(ex, path, mFiles.get(path));
			} else if ((path.endsWith(".png") || path.endsWith(".jpg")) && !post) {
				BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 32 * 32; i++) image.setRGB(i % 32, i / 32, path.hashCode() & 0xffffff);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
			}
		} catch (NumberFormatException e) {
			send(ex, 400, "text/plain; charset=utf-8", ("bad number: " + e.getMessage()).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, Map<String, String> form) throws IOException {
		String action = String.valueOf(form.get("action"));
		String body = null;
		if (action.equals("getcpappsbytype")) {
			body = page(app -> app.mTypes.contains(form.get("type")), form);
		} else if (action.equals("getcpappsbycategory")) {
			body = page(app -> String.valueOf(app.mCategory).equals(form.get("categoryID")), form);
		} else if (action.equals("cpappgetcategories")) {
			StringJoiner list = new StringJoiner(",", "[", "]");
			mCategories.forEach((id, name) -> list.add(json("ID", id, "Name", name, "ImageUrl", CDN + "/category/" + id + ".png")));
			body = list.toString();
		} else if (action.equals("getcpappbyid")) {
			int id = Integer.parseInt(String.valueOf(form.get("id")));
			body = mApps.stream().filter(app -> app.mId == id).map(app -> app.mJson).findFirst().orElse(null);
		} else if (action.equals("getupgrade")) {
			body = json("Version", mSettings.get("Version"), "UpdateInfo", mSettings.get("UpdateInfo"),
					"NewVerDownload", mSettings.get("NewVerDownload"));
		}
		if (body == null) send(ex, 404, "text/plain; charset=utf-8", ("not found: " + action).getBytes(UTF_8));
		else send(ex, 200, "application/json; charset=utf-8", body.getBytes(UTF_8));
	}

	/** The AppList JSON for one page (1-based, form fields page and size) of the apps that match. */
	private String page(Predicate<App> match, Map<String, String> form) {
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		int size = Integer.parseInt(form.getOrDefault("size", "10"));
		List<App> apps = mApps.stream().filter(match).toList();
		int from = Math.max(0, Math.min(apps.size(), (page - 1) * size));
		int to = Math.max(from, Math.min(apps.size(), from + size));
		StringJoiner list = new StringJoiner(",", "[", "]");
		apps.subList(from, to).forEach(app -> list.add(app.mJson));
		return "{\"List\":" + list + ",\"TotalCount\":" + apps.size() + "}";
	}

	/** Sends a package's deterministic bytes, from the offset of a "Range: bytes=N-" header if any. */
	private void sendPackage(HttpExchange ex, String path, long size) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = RANGE.matcher(range == null ? "" : range.trim());
		boolean ranged = m.matches();
		long start = ranged ? Long.parseLong(m.group(1)) : 0;
		if (ranged && start >= size) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		if (ranged) ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
		ex.sendResponseHeaders(ranged ? 206 : 200, "yes".equals(mSettings.get("Chunked")) ? 0 : size - start);
		byte[] buffer = new byte[8192];
		try (OutputStream out = ex.getResponseBody()) {
			for (long i = start; i < size;) {
				int n = (int) Math.min(buffer.length, size - i);
				for (int k = 0; k < n; k++, i++) buffer[k] = (byte) ((i * 31 + path.hashCode()) & 0xff);
				out.write(buffer, 0, n);
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String encoded) {
		Map<String, String> form = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) return form;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			form.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return form;
	}

	/** A JSON object from name, value pairs; values are numbers or strings (null becomes null). */
	private static String json(Object... pairs) {
		StringJoiner object = new StringJoiner(",", "{", "}");
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			object.add(quote((String) pairs[i]) + ":" + (value instanceof Number ? value : quote((String) value)));
		}
		return object.toString();
	}

	private static String quote(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch == '\n') sb.append("\\n");
			else if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
