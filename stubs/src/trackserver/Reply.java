// 跟踪服务的替代品（真实的跟踪服务在此无法获得）：应答的组装。
// MG 格式的 JSON（所有值都是字符串）、紧凑的 XML（标签之间没有空白，空值写成 <X></X>）、HTML 和纯文本。
package trackserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

	public int code = 200;
	public String type;
	public byte[] body;

	public Reply(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	public static Reply text(String s, String charset) {
		try {
			return new Reply(200, "text/plain; charset=" + charset, s.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Reply json(String s) {
		return new Reply(200, "application/json; charset=utf-8", utf8(s));
	}

	public static Reply xml(String root, String inner) {
		return new Reply(200, "text/xml; charset=utf-8", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root
				+ ">" + inner + "</" + root + ">"));
	}

	public static Reply html(String title, String bodyHtml) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title><style>body{font-family:sans-serif;font-size:14px;margin:8px}"
				+ "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px}"
				+ "th{background:#eef}</style></head><body>" + bodyHtml + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", utf8(s));
	}

	public static Reply notFound(String what) {
		return new Reply(404, "text/plain; charset=utf-8", utf8("404 " + what));
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- JSON

	/** 由 键,值,键,值… 组成一条记录 */
	public static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** 按给定的键从 src 取出一条记录（缺的键为空串） */
	public static Map<String, String> pick(Map<String, String> src, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			String v = src.get(keys[i]);
			m.put(keys[i], v == null ? "" : v);
		}
		return m;
	}

	public static String q(String s) {
		if (s == null) {
			s = "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					String h = Integer.toHexString(c);
					sb.append("\\u");
					for (int k = h.length(); k < 4; k++) {
						sb.append('0');
					}
					sb.append(h);
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
		return sb.toString();
	}

	public static String obj(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("{");
		Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			sb.append(q(e.getKey())).append(':').append(q(e.getValue()));
			if (it.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append('}').toString();
	}

	/** {"name":[{...},{...}]} */
	public static String list(String name, List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("{").append(q(name)).append(":[");
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(obj(rows.get(i)));
		}
		return sb.append("]}").toString();
	}

	public static String one(String name, Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return list(name, rows);
	}

	public static String status(String result, String reason) {
		return one("Status", row("Result", result, "Reason", reason));
	}

	public static String pageInfo(Page pg) {
		return one("PageInfo", row("Records", String.valueOf(pg.records), "PCount", String.valueOf(pg.pcount),
				"PSize", String.valueOf(pg.size), "P", String.valueOf(pg.p)));
	}

	/** {"MG":[part,part,...]} */
	public static Reply mg(String... parts) {
		StringBuilder sb = new StringBuilder("{\"MG\":[");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(parts[i]);
		}
		return json(sb.append("]}").toString());
	}

	/** 只有状态的应答 */
	public static Reply result(boolean ok, String reason) {
		return mg(status(ok ? "1" : "0", reason));
	}

	// ---------------------------------------------------------------- XML / HTML

	public static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 分页

	/** 分页：P 从 1 开始；records 条记录、每页 size 条 */
	public static class Page {
		public int p;
		public int size;
		public int records;
		public int pcount;
		public int from;
		public int to;

		/** clamp 为真时，超出末页的页码按末页回答 */
		public Page(int p, int size, int records, boolean clamp) {
			this.size = size <= 0 ? 10 : size;
			this.records = records;
			this.pcount = (records + this.size - 1) / this.size;
			if (p < 1) {
				p = 1;
			}
			if (clamp && pcount > 0 && p > pcount) {
				p = pcount;
			}
			this.p = p;
			this.from = (int) Math.min((long) records, (long) (p - 1) * this.size);
			this.to = Math.min(records, from + this.size);
		}

		public <T> List<T> cut(List<T> all) {
			return new ArrayList<T>(all.subList(from, to));
		}
	}
}
