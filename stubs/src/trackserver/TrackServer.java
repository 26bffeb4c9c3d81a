// 跟踪服务的替代品（真实的跟踪服务在此无法获得）：一个小的 HTTP 服务器，只监听 127.0.0.1。
// 用 JDK 的 com.sun.net.httpserver，不用 Android 类和第三方库；测试在 JVM 里用 start(0) 启动，
// 启动命令用 main 启动。每个请求都由参数和数据文件 stubs/data/tracker-data.txt 里的数据回答。
package trackserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TrackServer implements HttpHandler {

	/** 数据文件的默认位置（相对于工作目录，即项目根目录） */
	public static final String DEFAULT_DATA = "stubs/data/tracker-data.txt";

	private final Object lock = new Object();
	private final File dataFile;
	private HttpServer server;
	private ExecutorService pool;
	private Api api;

	private TrackServer(File dataFile) {
		this.dataFile = dataFile;
	}

	/** 启动服务器；port 为 0 时用一个空闲端口。数据每次都从文件重新读入。 */
	public static TrackServer start(int port) {
		File f = new File(System.getProperty("trackserver.data", DEFAULT_DATA));
		TrackServer s = new TrackServer(f);
		try {
			s.api = new Api(Data.load(f));
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("跟踪服务器启动失败: " + e, e);
		}
		s.pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
			private int n;

			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "trackserver-" + (++n));
				t.setDaemon(true);
				return t;
			}
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s);
		s.server.start();
		s.api.root = s.getRoot();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getRoot() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** 从数据文件重新读入，丢弃运行中的所有修改 */
	public void reset() {
		synchronized (lock) {
			try {
				Data d = Data.load(dataFile);
				api.data = d;
			} catch (IOException e) {
				throw new IllegalStateException("数据文件读取失败: " + e, e);
			}
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// ---------------------------------------------------------------- 给测试看的状态

	/** 表 table 中编号（第一列）为 id 的记录的 field 字段，没有则为 null */
	public String get(String table, String id, String field) {
		synchronized (lock) {
			Map<String, String> row = api.data.byId(table, id);
			return row == null ? null : row.get(field);
		}
	}

	/** 表 table 中 field 等于 value 的记录条数；field 为 null 时为全部条数 */
	public int count(String table, String field, String value) {
		synchronized (lock) {
			return field == null ? api.data.rowsOf(table).size() : api.data.findAll(table, field, value).size();
		}
	}

	/** 表 table 中 field 等于 value 的记录（副本）；field 为 null 时为全部记录 */
	public List<Map<String, String>> rows(String table, String field, String value) {
		synchronized (lock) {
			List<Map<String, String>> src = field == null ? api.data.rowsOf(table) : api.data.findAll(table,
					field, value);
			List<Map<String, String>> res = new ArrayList<Map<String, String>>();
			for (int i = 0; i < src.size(); i++) {
				res.add(new LinkedHashMap<String, String>(src.get(i)));
			}
			return res;
		}
	}

	/** 设备报了新位置（测试用）：设备 objectId 的最新位置移到 lon、lat，定位和接收时间为现在 */
	public void move(String objectId, String lon, String lat) {
		synchronized (lock) {
			Map<String, String> pos = api.data.byId("positions", objectId);
			Data.set(pos, "Lon", lon);
			Data.set(pos, "Lat", lat);
			Data.set(pos, "GPSTime", Data.now());
			Data.set(pos, "RcvTime", Data.now());
		}
	}

	// ---------------------------------------------------------------- HTTP

	public void handle(HttpExchange ex) throws IOException {
		try {
			Reply rep;
			try {
				Req r = read(ex);
				if (Boolean.getBoolean("trackserver.log")) {
					System.out.println("[trackserver] " + ex.getRequestMethod() + " " + ex.getRequestURI());
				}
				if (r.path.startsWith("/download/")) {
					rep = download(r.path.substring("/download/".length()));
				} else {
					synchronized (lock) {
						rep = api.handle(r);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				rep = new Reply(500, "text/plain; charset=utf-8", Reply.utf8("500 " + e));
			}
			ex.getResponseHeaders().set("Content-Type", rep.type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(rep.body.length));
				ex.sendResponseHeaders(rep.code, -1);
			} else {
				ex.sendResponseHeaders(rep.code, rep.body.length == 0 ? -1 : rep.body.length);
				if (rep.body.length > 0) {
					OutputStream os = ex.getResponseBody();
					os.write(rep.body);
					os.close();
				}
			}
		} finally {
			ex.close();
		}
	}

	/** 版本下载：数据文件所在目录里的文件 */
	private Reply download(String name) throws IOException {
		name = decode(name);
		if (name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".")) {
			return Reply.notFound(name);
		}
		File dir = dataFile.getAbsoluteFile().getParentFile();
		File f = new File(dir, name);
		if (!f.isFile() || f.getName().endsWith(".txt")) {
			return Reply.notFound(name);
		}
		return new Reply(200, "application/vnd.android.package-archive", Data.readAll(new FileInputStream(f)));
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		r.rawPath = path == null ? "/" : decode(path);
		r.path = r.rawPath.toLowerCase();
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		if ("POST".equalsIgnoreCase(r.method)) {
			byte[] body = Data.readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			parseBody(body, type == null ? "" : type.toLowerCase(), r.params);
		}
		return r;
	}

	/** a=1&b=2 形式（URL 编码，UTF-8，+ 为空格）；同名参数第一个有效，名字不分大小写 */
	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.length() == 0) {
			return;
		}
		String[] parts = s.split("&");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0) {
				continue;
			}
			int eq = parts[i].indexOf('=');
			String k = decode(eq < 0 ? parts[i] : parts[i].substring(0, eq)).trim().toLowerCase();
			String v = eq < 0 ? "" : decode(parts[i].substring(eq + 1));
			if (k.length() > 0 && !into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	private static final Pattern JSON_PAIR = Pattern
			.compile("\"([^\"\\\\]+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.eE+-]+|true|false))");
	private static final Pattern XML_PAIR = Pattern.compile("<([A-Za-z_][\\w.-]*)>([^<]*)</\\1>");

	/** POST 的正文：表单编码，也接受扁平的 JSON 对象或 XML 元素 */
	private static void parseBody(byte[] body, String type, Map<String, String> into)
			throws UnsupportedEncodingException {
		String text = new String(body, "UTF-8").trim();
		Map<String, String> found = new LinkedHashMap<String, String>();
		if (text.startsWith("{")) {
			Matcher m = JSON_PAIR.matcher(text);
			while (m.find()) {
				found.put(m.group(1).toLowerCase(), m.group(2) != null ? unescapeJson(m.group(2)) : m.group(3));
			}
		} else if (text.startsWith("<")) {
			Matcher m = XML_PAIR.matcher(text);
			while (m.find()) {
				found.put(m.group(1).toLowerCase(), m.group(2).replace("&lt;", "<").replace("&gt;", ">")
						.replace("&quot;", "\"").replace("&amp;", "&"));
			}
		} else {
			parseForm(new String(body, "ISO-8859-1"), found);
		}
		// 正文里的参数优先于查询串里的同名参数
		into.putAll(found);
	}

	private static String unescapeJson(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'n') {
					sb.append('\n');
				} else if (n == 't') {
					sb.append('\t');
				} else if (n == 'r') {
					sb.append('\r');
				} else if (n == 'u' && i + 4 < s.length()) {
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					sb.append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 宽松的 URL 解码（UTF-8）：%XX 为一个字节，+ 为空格，不成对的 % 原样保留；
	 * 0x80-0xFF 的字符按原始字节处理（未编码的 UTF-8 字节被当作 ISO-8859-1 读入时）。
	 */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c < 0x100) {
				out.write(c);
			} else {
				int end = i + 1;
				if (Character.isHighSurrogate(c) && end < s.length()) {
					end++;
				}
				byte[] b = Reply.utf8(s.substring(i, end));
				out.write(b, 0, b.length);
				i = end - 1;
			}
		}
		try {
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** 一个请求：路径（小写）与参数（名字小写） */
	static class Req {
		String method;
		String rawPath;
		String path;
		Map<String, String> params = new LinkedHashMap<String, String>();

		/** 第一个非空的参数值，都没有则为空串 */
		String p(String... names) {
			for (int i = 0; i < names.length; i++) {
				String v = params.get(names[i].toLowerCase());
				if (v != null && v.length() > 0) {
					return v;
				}
			}
			return "";
		}

		boolean has(String name) {
			return params.containsKey(name.toLowerCase());
		}

		int i(String name, int def) {
			String v = p(name).trim();
			try {
				return Integer.parseInt(v);
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** 独立运行：端口取第一个参数，默认 8080，一直运行到进程被结束 */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		TrackServer s = start(port);
		System.out.println("跟踪服务器已启动: " + s.getRoot() + " （数据: " + s.dataFile.getAbsolutePath() + "）");
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				forever.wait();
			}
		}
	}
}
