// 跟踪服务的替代品（真实的跟踪服务在此无法获得）：数据部分。
// 读入 stubs/data/tracker-data.txt 的各张表，保存在内存里；服务器对数据的修改只在本次运行中有效。
package trackserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Data {

	/** 所有时间按东八区解释和输出 */
	public static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");

	/** 接受的时间格式（依次尝试） */
	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyyMMddHHmmss",
			"yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd" };

	private final File file;
	private final LinkedHashMap<String, List<String>> columns = new LinkedHashMap<String, List<String>>();
	private final LinkedHashMap<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	private Data(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** 读入数据文件 */
	public static Data load(File file) throws IOException {
		Data d = new Data(file);
		String text = new String(readAll(new FileInputStream(file)), "UTF-8");
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		String[] lines = text.split("\r?\n");
		String table = null;
		List<String> cols = null;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("#")) {
				continue;
			}
			if (t.startsWith("[") && t.endsWith("]")) {
				table = t.substring(1, t.length() - 1).trim().toLowerCase();
				cols = null;
				d.rowsOf(table);
				continue;
			}
			if (table == null) {
				throw new IOException(file + ":" + (i + 1) + ": 表名之前出现了数据");
			}
			String[] cells = splitRow(line);
			if (cols == null) {
				cols = new ArrayList<String>();
				for (int k = 0; k < cells.length; k++) {
					cols.add(cells[k]);
				}
				d.columns.put(table, cols);
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int k = 0; k < cols.size(); k++) {
				row.put(cols.get(k), k < cells.length ? cells[k] : "");
			}
			d.rowsOf(table).add(row);
		}
		return d;
	}

	private static String[] splitRow(String line) {
		String[] cells = line.split("\\|", -1);
		for (int k = 0; k < cells.length; k++) {
			cells[k] = cells[k].trim();
		}
		return cells;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- 表的读写

	/** 表的全部记录（实时列表，不存在的表返回空表） */
	public List<Map<String, String>> rowsOf(String table) {
		String key = table.toLowerCase();
		List<Map<String, String>> rows = tables.get(key);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(key, rows);
		}
		return rows;
	}

	public List<String> columnsOf(String table) {
		List<String> cols = columns.get(table.toLowerCase());
		return cols == null ? new ArrayList<String>() : cols;
	}

	/** 第一条 field 等于 value 的记录，没有则为 null */
	public Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> rows = rowsOf(table);
		for (int i = 0; i < rows.size(); i++) {
			if (value != null && value.equals(rows.get(i).get(field))) {
				return rows.get(i);
			}
		}
		return null;
	}

	/** 所有 field 等于 value 的记录；value 为 null 时为全部记录 */
	public List<Map<String, String>> findAll(String table, String field, String value) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		List<Map<String, String>> rows = rowsOf(table);
		for (int i = 0; i < rows.size(); i++) {
			if (value == null || value.equals(rows.get(i).get(field))) {
				res.add(rows.get(i));
			}
		}
		return res;
	}

	/** 按第一列（编号）找记录 */
	public Map<String, String> byId(String table, String id) {
		List<String> cols = columnsOf(table);
		if (cols.isEmpty()) {
			return null;
		}
		return find(table, cols.get(0), id);
	}

	/** 按列的顺序追加一条记录 */
	public Map<String, String> add(String table, String[] values) {
		List<String> cols = columnsOf(table);
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int k = 0; k < cols.size(); k++) {
			row.put(cols.get(k), k < values.length && values[k] != null ? clean(values[k]) : "");
		}
		rowsOf(table).add(row);
		return row;
	}

	public boolean remove(String table, Map<String, String> row) {
		List<Map<String, String>> rows = rowsOf(table);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == row) {
				rows.remove(i);
				return true;
			}
		}
		return false;
	}

	/** 新记录编号：第一列的最大数值加一 */
	public String nextId(String table) {
		List<String> cols = columnsOf(table);
		long max = 0;
		if (!cols.isEmpty()) {
			List<Map<String, String>> rows = rowsOf(table);
			for (int i = 0; i < rows.size(); i++) {
				long n = toLong(rows.get(i).get(cols.get(0)), 0);
				if (n > max) {
					max = n;
				}
			}
		}
		return String.valueOf(max + 1);
	}

	/** 写入一个字段（值里的 | 和换行会被替换，保持数据文件的格式） */
	public static void set(Map<String, String> row, String field, String value) {
		row.put(field, clean(value));
	}

	private static String clean(String s) {
		if (s == null) {
			return "";
		}
		return s.replace('|', '｜').replace('\r', ' ').replace('\n', ' ');
	}

	public static String v(Map<String, String> row, String field) {
		if (row == null) {
			return "";
		}
		String s = row.get(field);
		return s == null ? "" : s;
	}

	// ---------------------------------------------------------------- 数值、时间

	public static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(String s, double def) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? def : d;
		} catch (Exception e) {
			return def;
		}
	}

	/** 解析时间，不能解析时返回 -1 */
	public static long parseTime(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		if (s.length() == 0) {
			return -1;
		}
		if (s.matches("\\d{13}")) {
			return Long.parseLong(s);
		}
		if (s.matches("\\d{10}")) {
			return Long.parseLong(s) * 1000L;
		}
		for (int i = 0; i < TIME_FORMATS.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(TIME_FORMATS[i]);
			f.setTimeZone(ZONE);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) {
				return d.getTime();
			}
		}
		return -1;
	}

	/** 是否只给了日期（没有时分） */
	public static boolean isDateOnly(String s) {
		return s != null && s.trim().matches("\\d{4}[-/]?\\d{2}[-/]?\\d{2}");
	}

	public static String formatTime(long t) {
		return format(t, "yyyy-MM-dd HH:mm:ss");
	}

	public static String format(long t, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(ZONE);
		return f.format(new Date(t));
	}

	public static String now() {
		return formatTime(System.currentTimeMillis());
	}

	/** 保留 digits 位小数的文字 */
	public static String num(double d, int digits) {
		java.math.BigDecimal b = new java.math.BigDecimal(d).setScale(digits, java.math.RoundingMode.HALF_UP);
		return b.toPlainString();
	}

	// ---------------------------------------------------------------- 密码

	/** MD5（UTF-8 字节），大写十六进制 */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				String h = Integer.toHexString(b[i] & 0xff);
				if (h.length() < 2) {
					sb.append('0');
				}
				sb.append(h);
			}
			return sb.toString().toUpperCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 密码相符：与明文相同，或是明文的 MD5（不分大小写） */
	public static boolean pwdOk(String stored, String given) {
		if (stored == null || given == null || given.length() == 0) {
			return false;
		}
		return stored.equals(given) || md5(stored).equalsIgnoreCase(given);
	}

	// ---------------------------------------------------------------- 地理

	/** 两点间的距离（米） */
	public static double distance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6378137.0;
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2)
				* Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/** 由坐标算地址：最近的地名加距离；没有地名数据时为空 */
	public String address(double lon, double lat) {
		List<Map<String, String>> places = rowsOf("places");
		Map<String, String> best = null;
		double bestD = Double.MAX_VALUE;
		for (int i = 0; i < places.size(); i++) {
			Map<String, String> p = places.get(i);
			double d = distance(lon, lat, toDouble(v(p, "Lon"), 0), toDouble(v(p, "Lat"), 0));
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		if (best == null) {
			return "";
		}
		String name = v(best, "Name");
		if (bestD < 30) {
			return name;
		}
		if (bestD < 1000) {
			return name + "附近约" + (Math.round(bestD / 10.0) * 10) + "米";
		}
		return name + "附近约" + num(bestD / 1000.0, 1) + "公里";
	}

	public String address(String lon, String lat) {
		double x = toDouble(lon, Double.NaN);
		double y = toDouble(lat, Double.NaN);
		if (Double.isNaN(x) || Double.isNaN(y)) {
			return "";
		}
		return address(x, y);
	}
}
