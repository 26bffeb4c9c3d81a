/*
 * Sends HTTP requests to the tracking server and hands back fully buffered responses.
 * getServerRoot reads the server address from preferences, falling back to the first ServerArray
 * entry, and rewrites the shared PATH_V3 and PATH_4S prefixes. resolve calls it on every request,
 * so a changed setting takes effect on the next call. request does the connection work for GET and
 * form POST alike: it reads the whole body before disconnecting and returns null on any failure or
 * non-2xx status. getSoftVersion parses the version JSON into a Bundle.
 */
package com.prilalio.posonline.baidu.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.velrotec.pax.posonline.baidu.PosOnlineApp;
import com.velrotec.pax.posonline.baidu.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 与定位服务器的HTTP通信。服务器地址是设置：user/NetworkPath（完整地址），
 * 没有时用 R.array.ServerArray 的第一项；代码里写全的几个主机也指向它。
 * 每次请求都把整个应答读完再返回，clean() 因此无事可做。
 */
public class Network {
	public static String PATH_V3 = "";
	/**
	 * Has no trailing slash, unlike PATH_V3.
	 */
	public static String PATH_4S = "";
	public static String VersionType = "android";

	/**
	 * Prefixes that resolve swaps for the configured root. The third is also the root kept when
	 * resources or preferences can't be read.
	 */
	private static final String[] NAMED_HOSTS = { "http://geo.example/", "http://maps.example/",
			"http://www.tracker.example/" };
	/**
	 * Connect timeout for all requests, and read timeout for the normal GET and POST calls, in
	 * milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Read timeout used only by getLongResponse.
	 */
	private static final int LONG_TIMEOUT = 60000;

	static {
		// Fills PATH_V3 and PATH_4S when the class loads, so they have a value before any request.
		// If PosOnlineApp.pThis is still null, the catch keeps the fallback host.
		getServerRoot();
	}

	/** 读取服务器地址设置，并据此更新 PATH_V3、PATH_4S */
	public static String getServerRoot() {
		String root = NAMED_HOSTS[2];
		try {
			Context context = PosOnlineApp.pThis;
			// The resource value replaces the fallback. A saved NetworkPath overrides it only when
			// it starts with "http".
			root = context.getResources().getStringArray(R.array.ServerArray)[0];
			SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			String path = sp.getString("NetworkPath", "");
			if (path.startsWith("http")) {
				root = path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ensures the single separator that the "v3/" and "4s" suffixes expect.
		if (!root.endsWith("/")) {
			root = root + "/";
		}
		PATH_V3 = root + "v3/";
		PATH_4S = root + "4s";
		return root;
	}

	/** 代码里写全的主机换成设置的服务器，URL 中不合法的字符编码 */
	private static String resolve(String url) {
		// Reads the setting again so each request uses the current server.
		String root = getServerRoot();
		for (int i = 0; i < NAMED_HOSTS.length; i++) {
			if (url.startsWith(NAMED_HOSTS[i])) {
				url = root + url.substring(NAMED_HOSTS[i].length());
			}
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// Control characters, space, non-ASCII and the listed unsafe ASCII are encoded one
				// char at a time. "?", "&", "=", "/" and "%" pass through, so query structure and
				// existing escapes stay intact.
				if (c <= ' ' || c >= 127 || "\"<>{}|\\^`".indexOf(c) >= 0) {
					// URLEncoder turns a space into "+", which would stay a plus in a URL, so it
					// is rewritten to "%20"; e.g. "a b" becomes "a%20b".
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} else {
					sb.append(c);
				}
			}
		} catch (Exception e) {
			// If encoding fails, the host-replaced but unencoded URL is used.
			return url;
		}
		return sb.toString();
	}

	private static InputStream request(String url, int timeout, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			// The connect timeout is fixed; only the read timeout varies with the caller.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(timeout);
			// A non-null body, even an empty one, makes the request a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// Integer division groups status codes: 200–299 give 2, while anything else (e.g. 404
			// gives 4) returns null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is copied into memory so the connection can be disconnected in finally
			// while the caller still reads the returned stream.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** GET，失败时返回 null */
	public static InputStream getResponse(String url) {
		return request(url, TIMEOUT, null);
	}

	/** GET，读超时较长（轨迹数据大） */
	public static InputStream getLongResponse(String url) {
		return request(url, LONG_TIMEOUT, null);
	}

	/** 应答在请求里已读完，这里无需释放什么 */
	public static void clean() {
	}

	/**
	 * Joins entries as URL-encoded key=value pairs with "&", in the map's iteration order. A null
	 * value becomes "null" through String.valueOf, and an empty map gives an empty body.
	 */
	private static byte[] form(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/** POST 表单，返回应答 */
	public static InputStream postResponseByXML(String url, HashMap<String, Object> params) {
		try {
			// A failure in form returns null, the same as a failed request.
			return request(url, TIMEOUT, form(params));
		} catch (Exception e) {
			return null;
		}
	}

	/** POST 订阅信息，返回应答文本 */
	public static String testPost(String url, String username, String pwd, String logintype,
			String channel, String appver, String alias, String tag) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("pwd", pwd);
		params.put("logintype", logintype);
		params.put("channel", channel);
		// A fixed value, not taken from the parameters.
		params.put("mp", "android");
		params.put("appver", appver);
		params.put("alias", alias);
		params.put("tag", tag);
		// Unlike postResponseByXML, form and read errors propagate to the caller; only a failed
		// request returns null.
		InputStream is = request(url, TIMEOUT, form(params));
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/**
	 * 查询最新版本：Result（"error:原因"、"0" 或 "1"），Reason，
	 * versionInfo = {版本号, 下载地址, 发布时间, 功能说明}
	 */
	public static Bundle getSoftVersion(String versionType) {
		Bundle bundle = new Bundle();
		// Uses PATH_V3 as last set by getServerRoot; request resolves the host again.
		InputStream is = getResponse(PATH_V3 + "SoftVersion.aspx?type=" + versionType);
		if (is == null) {
			bundle.putString("Result", "error:服务器连接失败");
			return bundle;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Expects a top-level object; anything else throws ClassCastException, which lands in
			// the catch.
			JSONObject json = (JSONObject) new JSONTokener(out.toString("UTF-8")).nextValue();
			JSONArray mg = json.getJSONArray("MG");
			// Status is the first object in the Status array of the first MG entry.
			JSONObject status = mg.getJSONObject(0).getJSONArray("Status").getJSONObject(0);
			bundle.putString("Result", status.getString("Result"));
			bundle.putString("Reason", status.optString("Reason"));
			// Any Result other than "0" also reads versionInfo from the second MG entry. If that
			// entry is missing, the catch replaces Result with the parse error while Reason stays
			// set.
			if (!"0".equals(status.getString("Result"))) {
				JSONObject info = mg.getJSONObject(1).getJSONArray("Info").getJSONObject(0);
				bundle.putStringArray("versionInfo", new String[] { info.getString("Version"),
						info.getString("Url"), info.getString("Time"), info.getString("Remark") });
			}
		} catch (Exception e) {
			bundle.putString("Result", "error:解析失败");
		}
		return bundle;
	}
}
