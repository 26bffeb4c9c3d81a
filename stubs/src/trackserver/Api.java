// 跟踪服务的替代品（真实的跟踪服务在此无法获得）：各个接口。
// 每个请求都由它的参数和内存中的数据回答；客户端做的修改（围栏、关注、设置、消息、密码、名称…）
// 写回内存数据，本次运行中一直有效。应答格式见 server-protocol.md。
package trackserver;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import trackserver.Reply.Page;
import trackserver.TrackServer.Req;

class Api {

	private static final String BAD_LOGIN = "用户名或密码错误";
	private static final String NO_OBJECT = "设备不存在或无权查看";
	private static final String SUBSCRIBED = "订阅信息请求无效,或许原先已经订阅过!";

	Data data;
	String root = "";

	Api(Data data) {
		this.data = data;
	}

	/** 请求分派（路径已转为小写） */
	Reply handle(Req r) {
		String path = r.path;
		if (path.startsWith("/v3/")) {
			return v3(path.substring(4), r);
		}
		if (path.equals("/api/v1/geocoderv3")) {
			return Reply.text(address(r), "UTF-8");
		}
		if (path.equals("/maptone/webgis/ilocation.aspx")) {
			String a = address(r);
			return Reply.text(a.length() == 0 ? "" : a + "\r\n" + r.p("pos") + "\r\n", "GB2312");
		}
		if (path.equals("/4s/4sservice/objectinfo.aspx")) {
			return objectPage(r);
		}
		if (path.equals("/4s/userreport/default.aspx")) {
			return reportPage(r);
		}
		if (path.equals("/") || path.equals("/index.html")) {
			return Reply.html("跟踪服务器", "<h3>跟踪服务器（替代品）</h3><p>接口：" + Reply.esc(root)
					+ "v3/&lt;名称&gt;.aspx</p>");
		}
		return Reply.notFound(r.rawPath);
	}

	private Reply v3(String name, Req r) {
		if (name.equals("login.aspx")) {
			return login(r);
		} else if (name.equals("objectlist.aspx")) {
			return objectList(r);
		} else if (name.equals("statecount.aspx")) {
			return stateCount(r);
		} else if (name.equals("userlist1.aspx")) {
			return userList(r);
		} else if (name.equals("objectinfo.aspx")) {
			return objectInfo(r);
		} else if (name.equals("objecttracks.aspx")) {
			return objectTracks(r);
		} else if (name.equals("hotobjectlist.aspx")) {
			return hotObjects(r);
		} else if (name.equals("attentioninfo.aspx")) {
			return attention(r);
		} else if (name.equals("newinfo.aspx")) {
			return newInfo(r);
		} else if (name.equals("setting.aspx")) {
			return setting(r);
		} else if (name.equals("command.aspx")) {
			return command(r);
		} else if (name.equals("travellistbyday.aspx")) {
			return travels(r);
		} else if (name.equals("areamanage.aspx")) {
			return areas(r);
		} else if (name.equals("getmessagebox.aspx")) {
			return messages(r);
		} else if (name.equals("setuserinfo.aspx")) {
			return setUserInfo(r);
		} else if (name.equals("setparam.aspx")) {
			return setParam(r);
		} else if (name.equals("getparam.aspx")) {
			return getParam(r);
		} else if (name.equals("submsg.aspx")) {
			return subscribe(r);
		} else if (name.equals("third/pgd_setsim.aspx")) {
			return setSim(r);
		} else if (name.equals("playback.aspx")) {
			return playBack(r);
		} else if (name.equals("directive.aspx")) {
			return directive(r);
		} else if (name.equals("softversion.aspx")) {
			return softVersion(r);
		}
		return Reply.notFound(r.rawPath);
	}

	// ================================================================ 登录身份与可见设备

	/** 请求的登录身份：账号，或用设备号登录的设备 */
	class Who {
		Map<String, String> user;
		Map<String, String> device;
		String name;

		String holdId() {
			return user != null ? Data.v(user, "HoldID") : Data.v(device, "HoldID");
		}

		/** 账号编号；设备登录时设备就是用户，编号为设备的 ObjectID */
		String userId() {
			if (user != null) {
				return Data.v(user, "UserID");
			}
			return Data.v(device, "ObjectID");
		}
	}

	private Who who(Req r) {
		return who(r.p("UserName"), r.p("Pwd", "passwd"));
	}

	private Who who(String name, String pwd) {
		if (name.length() == 0) {
			return null;
		}
		Map<String, String> u = data.find("users", "UserName", name);
		if (u != null) {
			if (!Data.pwdOk(Data.v(u, "Password"), pwd)) {
				return null;
			}
			Who w = new Who();
			w.user = u;
			w.name = name;
			return w;
		}
		Map<String, String> o = data.find("objects", "ObjectCode", name);
		if (o != null && Data.pwdOk(Data.v(o, "LoginPwd"), pwd)) {
			Who w = new Who();
			w.device = o;
			w.name = name;
			return w;
		}
		return null;
	}

	/** 分组 holdId 的账号；没有时找上级分组的账号 */
	private Map<String, String> ownerOf(String holdId) {
		Set<String> seen = new HashSet<String>();
		while (holdId.length() > 0 && seen.add(holdId)) {
			Map<String, String> u = data.find("users", "HoldID", holdId);
			if (u != null) {
				return u;
			}
			holdId = Data.v(data.byId("holds", holdId), "ParentID");
		}
		return null;
	}

	/** 分组及其所有下级分组 */
	private Set<String> subtree(String holdId) {
		Set<String> res = new HashSet<String>();
		List<String> todo = new ArrayList<String>();
		todo.add(holdId);
		while (!todo.isEmpty()) {
			String h = todo.remove(0);
			if (!res.add(h)) {
				continue;
			}
			List<Map<String, String>> kids = data.findAll("holds", "ParentID", h);
			for (int i = 0; i < kids.size(); i++) {
				todo.add(Data.v(kids.get(i), "HoldID"));
			}
		}
		return res;
	}

	/** 登录身份能看到的设备 */
	private List<Map<String, String>> visible(Who w) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		if (w.device != null) {
			res.add(w.device);
			return res;
		}
		Set<String> holds = subtree(w.holdId());
		List<Map<String, String>> all = data.rowsOf("objects");
		for (int i = 0; i < all.size(); i++) {
			if (holds.contains(Data.v(all.get(i), "HoldID"))) {
				res.add(all.get(i));
			}
		}
		return res;
	}

	private Map<String, String> visibleObject(Who w, String id) {
		List<Map<String, String>> objs = visible(w);
		for (int i = 0; i < objs.size(); i++) {
			if (Data.v(objs.get(i), "ObjectID").equals(id)) {
				return objs.get(i);
			}
		}
		return null;
	}

	/** 设备记录、最新位置和算出的字段合在一起 */
	private Map<String, String> view(Map<String, String> obj, String userId) {
		Map<String, String> v = new LinkedHashMap<String, String>(obj);
		String id = Data.v(obj, "ObjectID");
		Map<String, String> pos = data.byId("positions", id);
		if (pos != null) {
			v.putAll(pos);
		}
		if (!"1".equals(v.get("TransType"))) {
			v.put("TransType", "0");
		}
		if (Data.v(v, "Speed").length() == 0) {
			v.put("Speed", "0");
		}
		if (Data.v(v, "Direct").length() == 0) {
			v.put("Direct", "0");
		}
		if (Data.v(v, "Mileage").length() == 0) {
			v.put("Mileage", "0");
		}
		if (Data.v(v, "DefenseRadius").length() == 0) {
			v.put("DefenseRadius", "0");
		}
		v.put("IsAlarm", "1".equals(v.get("IsAlarm")) ? "1" : "0");
		v.put("isAlarm", v.get("IsAlarm"));
		if (!"1".equals(v.get("IsAlarm"))) {
			v.put("AlarmDesc", "");
		}
		v.put("IsDefences", "1".equals(v.get("IsDefences")) ? "1" : "0");
		v.put("IsMonitor", "1".equals(param(id, "JT")) ? "1" : "0");
		v.put("HoldName", Data.v(data.byId("holds", Data.v(obj, "HoldID")), "HoldName"));
		v.put("IsAttention", following(userId, id) != null ? "1" : "0");
		v.put("StatusDes", statusDes(v));
		v.put("TypeName", typeName(Data.v(obj, "ObjectType")));
		return v;
	}

	private List<Map<String, String>> views(List<Map<String, String>> objs, String userId) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (int i = 0; i < objs.size(); i++) {
			res.add(view(objs.get(i), userId));
		}
		return res;
	}

	private static String statusDes(Map<String, String> v) {
		StringBuilder sb = new StringBuilder();
		if (!"1".equals(v.get("TransType"))) {
			sb.append("离线");
		} else if (Data.toDouble(Data.v(v, "Speed"), 0) > 0) {
			sb.append("行驶");
		} else {
			sb.append("静止");
		}
		String acc = Data.v(v, "Acc");
		if (acc.equals("1")) {
			sb.append(",ACC开");
		} else if (acc.equals("0")) {
			sb.append(",ACC关");
		}
		if ("1".equals(v.get("IsDefences"))) {
			sb.append(",已设防");
		} else if (acc.length() > 0) {
			sb.append(",未设防");
		}
		return sb.toString();
	}

	static String typeName(String type) {
		String[] names = { "1", "小轿车", "3", "大货车", "4", "其他", "7", "中巴", "9", "个人", "15", "气泡", "16",
				"个人(中性)", "17", "摩托车", "18", "宠物", "19", "老人", "20", "电动车", "21", "小货车", "22", "泥土车",
				"23", "挖掘机" };
		for (int i = 0; i < names.length; i += 2) {
			if (names[i].equals(type)) {
				return names[i + 1];
			}
		}
		return "其他";
	}

	private Map<String, String> following(String userId, String objectId) {
		List<Map<String, String>> f = data.findAll("follows", "UserID", userId);
		for (int i = 0; i < f.size(); i++) {
			if (Data.v(f.get(i), "ObjectID").equals(objectId)) {
				return f.get(i);
			}
		}
		return null;
	}

	/** 设备参数；设备不支持（没有这个键）时为 null */
	private String param(String objectId, String name) {
		List<Map<String, String>> ps = data.findAll("params", "ObjectID", objectId);
		for (int i = 0; i < ps.size(); i++) {
			if (Data.v(ps.get(i), "Name").equalsIgnoreCase(name)) {
				return Data.v(ps.get(i), "Value");
			}
		}
		return null;
	}

	private void setParam(String objectId, String name, String value) {
		if (name.equalsIgnoreCase("SIM")) {
			Data.set(data.byId("objects", objectId), "SIM", value);
			return;
		}
		List<Map<String, String>> ps = data.findAll("params", "ObjectID", objectId);
		for (int i = 0; i < ps.size(); i++) {
			if (Data.v(ps.get(i), "Name").equalsIgnoreCase(name)) {
				Data.set(ps.get(i), "Value", value);
				return;
			}
		}
		data.add("params", new String[] { objectId, name, value });
	}

	/** 设防（半径、中心）或撤防：位置记录和设备的 SF 参数一起改 */
	private void defense(String objectId, boolean on, String radius, String lon, String lat) {
		Map<String, String> pos = position(objectId);
		Data.set(pos, "IsDefences", on ? "1" : "0");
		Data.set(pos, "DefenseRadius", on ? radius : "0");
		Data.set(pos, "deLon", on ? lon : "");
		Data.set(pos, "deLat", on ? lat : "");
		if (param(objectId, "SF") != null) {
			setParam(objectId, "SF", on ? "1" : "0");
		}
	}

	private Map<String, String> position(String objectId) {
		Map<String, String> pos = data.byId("positions", objectId);
		if (pos == null) {
			pos = data.add("positions", new String[] { objectId, "0" });
		}
		return pos;
	}

	private static int pageSize(Req r) {
		int n = r.i("PageSize", -1);
		if (n <= 0) {
			n = r.i("psize", 10);
		}
		return n <= 0 ? 10 : n;
	}

	private static boolean wantsJson(Req r) {
		String t = r.p("resulttype");
		return t.equals("1") || t.equalsIgnoreCase("json");
	}

	private static Reply xmlResult(boolean ok, String info) {
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", ok ? "1" : "0");
		Reply.tag(sb, "Info", info);
		return Reply.xml("Response", sb.toString());
	}

	private static boolean isPhoneList(String s) {
		return s.matches("[0-9+,;#* -]{0,64}");
	}

	private static boolean isFlag(String s) {
		return s.equals("0") || s.equals("1");
	}

	// ================================================================ 1.1 login.aspx

	private Reply login(Req r) {
		String fun = r.p("fun");
		if (fun.equals("4")) {
			Map<String, String> o = data.byId("objects", r.p("objectId"));
			if (o == null) {
				return Reply.result(false, "设备不存在");
			}
			if (!Data.pwdOk(Data.v(o, "LoginPwd"), r.p("oldPwd"))) {
				return Reply.result(false, "原密码错误");
			}
			String np = r.p("pwd");
			// 与 setUserInfo 相同：密码要放进 UserName=..&Pwd=.. 里
			if (np.length() < 1 || np.length() > 32 || np.indexOf('=') >= 0 || np.indexOf('&') >= 0) {
				return Reply.result(false, "新密码不能为空，不能含有=和&，且不超过32位");
			}
			Data.set(o, "LoginPwd", np);
			Data.set(o, "PwdWarnFlag", "0");
			return Reply.result(true, "密码修改成功");
		}
		if (fun.equals("5")) {
			Map<String, String> o = data.byId("objects", r.p("objectId"));
			String flag = r.p("pwdWarnFlag");
			if (o == null) {
				return Reply.result(false, "设备不存在");
			}
			if (!isFlag(flag)) {
				return Reply.result(false, "参数错误");
			}
			Data.set(o, "PwdWarnFlag", flag);
			return Reply.result(true, flag.equals("0") ? "已关闭密码提醒" : "已开启密码提醒");
		}
		if (fun.equals("6")) {
			Map<String, String> o = data.byId("objects", r.p("objectId"));
			String name = r.p("vehicleNum").trim();
			if (o == null) {
				return Reply.result(false, "设备不存在");
			}
			if (name.length() == 0 || name.length() > 32) {
				return Reply.result(false, "设备名称不能为空，且不超过32个字");
			}
			Data.set(o, "ObjectName", name);
			return Reply.result(true, "修改成功");
		}
		if (fun.length() > 0 && !fun.equals("1") && !fun.equals("2")) {
			return Reply.result(false, "不支持的操作");
		}
		boolean byDevice = fun.equals("2") || r.has("imei");
		String name = byDevice ? r.p("imei", "UserName") : r.p("UserName");
		String pwd = r.p("Pwd");
		Who w = who(name, pwd);
		if (w != null && byDevice && w.device == null) {
			w = null;
		}
		boolean xml = r.p("form").equals("0");
		if (w == null) {
			if (xml) {
				StringBuilder sb = new StringBuilder();
				Reply.tag(sb, "RequestResult", "0");
				Reply.tag(sb, "LoginInfo", BAD_LOGIN);
				return Reply.xml("Login", sb.toString());
			}
			return Reply.result(false, BAD_LOGIN);
		}
		String objectId;
		if (w.device != null) {
			objectId = Data.v(w.device, "ObjectID");
		} else {
			List<Map<String, String>> objs = visible(w);
			objectId = objs.isEmpty() ? "" : Data.v(objs.get(0), "ObjectID");
		}
		String warn = w.device != null && "1".equals(w.device.get("PwdWarnFlag")) ? "1" : "0";
		Map<String, String> info = Reply.row("HoldID", w.holdId(), "ObjectID", objectId, "UserID", w.userId(),
				"UserName", w.user != null ? Data.v(w.user, "Name") : Data.v(w.device, "ObjectName"), "UserType",
				w.user != null ? "1" : "2", "PwdWarnFlag", warn);
		if (xml) {
			StringBuilder sb = new StringBuilder();
			Reply.tag(sb, "RequestResult", "1");
			Reply.tag(sb, "HoldID", info.get("HoldID"));
			Reply.tag(sb, "ObjectID", objectId);
			Reply.tag(sb, "UserID", info.get("UserID"));
			Reply.tag(sb, "PwdWarnFlag", warn);
			Reply.tag(sb, "LoginInfo", "登录成功");
			return Reply.xml("Login", sb.toString());
		}
		// Info 既放在 Status[1]（客户端从这里读），也放在 MG[1]
		String infoPart = Reply.one("Info", info);
		String st = "{\"Status\":[" + Reply.obj(Reply.row("Result", "1", "Reason", "登录成功")) + "," + infoPart + "]}";
		return Reply.mg(st, infoPart);
	}

	// ================================================================ 1.2 ObjectList.aspx

	private static final String[] LIST_KEYS = { "HoldID", "HoldName", "ObjectID", "ObjectCode", "ObjectName",
			"ObjectType", "SIM", "TransType", "GPSTime", "RcvTime", "Lon", "Lat", "Speed", "isAlarm", "Direct",
			"Mileage", "GPSFlag", "StatusDes", "AlarmDesc", "IsAttention", "IsDefences", "IsMonitor", "QueryPwd",
			"DefenseRadius", "deLon", "deLat" };

	private Reply objectList(Req r) {
		boolean json = wantsJson(r);
		Who w = who(r);
		if (w == null) {
			return json ? Reply.result(false, BAD_LOGIN) : xmlResult(false, BAD_LOGIN);
		}
		List<Map<String, String>> all = views(visible(w), w.userId());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String key = r.p("Key").trim().toLowerCase();
		String state = r.p("State").trim();
		for (int i = 0; i < all.size(); i++) {
			Map<String, String> v = all.get(i);
			if (key.length() > 0) {
				if (Data.v(v, "ObjectName").toLowerCase().indexOf(key) < 0
						&& Data.v(v, "ObjectCode").indexOf(key) < 0 && Data.v(v, "SIM").indexOf(key) < 0) {
					continue;
				}
			} else if (!matchesState(v, state)) {
				continue;
			}
			list.add(v);
		}
		sortObjects(list, r.p("Order"), r.p("Sort"));
		Page pg = new Page(r.i("P", 1), pageSize(r), list.size(), false);
		List<Map<String, String>> rows = pg.cut(list);
		if (json) {
			List<Map<String, String>> info = new ArrayList<Map<String, String>>();
			for (int i = 0; i < rows.size(); i++) {
				info.add(Reply.pick(rows.get(i), LIST_KEYS));
			}
			String page = Reply.pageInfo(pg);
			return Reply.mg(Reply.status("1", ""), page, Reply.list("Info", info), page);
		}
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", "1");
		sb.append("<PageInfo>");
		Reply.tag(sb, "Records", String.valueOf(pg.records));
		Reply.tag(sb, "PCount", String.valueOf(pg.pcount));
		Reply.tag(sb, "PSize", String.valueOf(pg.size));
		Reply.tag(sb, "P", String.valueOf(pg.p));
		sb.append("</PageInfo><ObjectInfo>");
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> v = rows.get(i);
			String[] f = { "HoldID", "HoldID", "HoldName", "HoldName", "ObjectID", "ObjectID", "ObjectCode",
					"ObjectCode", "ObjectName", "ObjectName", "ObjectType", "ObjectType", "SIM", "SIM", "QueryPwd",
					"QueryPwd", "TransType", "TransType", "GPSTime", "GPSTime", "RcvTime", "RcvTime", "Longi", "Lon",
					"Lati", "Lat", "Speed", "Speed", "Course", "Direct", "TotalMile", "Mileage", "GPSFlag", "GPSFlag",
					"StatusDes", "StatusDes", "IsAlarm", "IsAlarm", "AlarmDesc", "AlarmDesc", "DefenseRadius",
					"DefenseRadius", "DefenseLongi", "deLon", "Defenselati", "deLat", "IsAttention", "IsAttention" };
			for (int k = 0; k < f.length; k += 2) {
				Reply.tag(sb, f[k], Data.v(v, f[k + 1]));
			}
		}
		sb.append("</ObjectInfo>");
		return Reply.xml("Response", sb.toString());
	}

	/** State：1 在线 2 离线 3 启动（ACC 开） 4 熄火（ACC 关） 5 报警 6 未报警；其他为不过滤 */
	private static boolean matchesState(Map<String, String> v, String state) {
		boolean online = "1".equals(v.get("TransType"));
		boolean alarm = "1".equals(v.get("IsAlarm"));
		String acc = Data.v(v, "Acc");
		if (state.equals("1")) {
			return online;
		} else if (state.equals("2")) {
			return !online;
		} else if (state.equals("3")) {
			return acc.equals("1");
		} else if (state.equals("4")) {
			return acc.equals("0");
		} else if (state.equals("5")) {
			return alarm;
		} else if (state.equals("6")) {
			return !alarm;
		}
		return true;
	}

	/** Order 10 按定位时间，7 按名称；Sort 2（默认）时间从新到旧、名称从前到后，Sort 1 反过来 */
	private static void sortObjects(List<Map<String, String>> list, String order, final String sort) {
		final boolean reverse = sort.equals("1");
		if (order.equals("10")) {
			Collections.sort(list, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					long ta = Data.parseTime(a.get("GPSTime"));
					long tb = Data.parseTime(b.get("GPSTime"));
					int c = ta < tb ? 1 : (ta > tb ? -1 : 0);
					return reverse ? -c : c;
				}
			});
		} else if (order.equals("7")) {
			final Collator col = Collator.getInstance(Locale.CHINA);
			Collections.sort(list, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					int c = col.compare(Data.v(a, "ObjectName"), Data.v(b, "ObjectName"));
					return reverse ? -c : c;
				}
			});
		}
	}

	// ================================================================ 1.3 StateCount.aspx

	private Reply stateCount(Req r) {
		boolean json = wantsJson(r);
		Who w = who(r);
		if (w == null) {
			return json ? Reply.result(false, BAD_LOGIN) : xmlResult(false, BAD_LOGIN);
		}
		List<Map<String, String>> all = views(visible(w), w.userId());
		int online = 0;
		int alarm = 0;
		for (int i = 0; i < all.size(); i++) {
			if ("1".equals(all.get(i).get("TransType"))) {
				online++;
			}
			if ("1".equals(all.get(i).get("IsAlarm"))) {
				alarm++;
			}
		}
		String on = String.valueOf(online);
		String off = String.valueOf(all.size() - online);
		String al = String.valueOf(alarm);
		if (json) {
			return Reply.mg(Reply.status("1", ""), Reply.one("Info", Reply.row("Online", on, "Offline", off,
					"Alarm", al, "Total", String.valueOf(all.size()))));
		}
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", "1");
		Reply.tag(sb, "Online", on);
		Reply.tag(sb, "Offline", off);
		Reply.tag(sb, "Alarm", al);
		return Reply.xml("Response", sb.toString());
	}

	// ================================================================ 1.4 UserList1.aspx

	private Reply userList(Req r) {
		Who w = who(r);
		if (w == null) {
			return xmlResult(false, BAD_LOGIN);
		}
		String hold = r.p("HoldID");
		if (hold.length() == 0) {
			hold = w.holdId();
		}
		if (!subtree(w.holdId()).contains(hold) || data.byId("holds", hold) == null) {
			return xmlResult(false, "无权查看该分组");
		}
		Set<String> holds = subtree(hold);
		String key = r.p("key").trim().toLowerCase();
		String holdType = r.p("holdType").trim();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> users = data.rowsOf("users");
		for (int i = 0; i < users.size(); i++) {
			Map<String, String> u = users.get(i);
			Map<String, String> h = data.byId("holds", Data.v(u, "HoldID"));
			if (u == w.user || !holds.contains(Data.v(u, "HoldID"))) {
				continue;
			}
			if (key.length() > 0 && Data.v(u, "Name").toLowerCase().indexOf(key) < 0
					&& Data.v(u, "UserName").toLowerCase().indexOf(key) < 0) {
				continue;
			}
			if (holdType.length() > 0 && !holdType.equals(Data.v(h, "HoldType"))) {
				continue;
			}
			list.add(u);
		}
		Page pg = new Page(r.i("P", 1), pageSize(r), list.size(), true);
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", "1");
		sb.append("<PageInfo>");
		Reply.tag(sb, "Records", String.valueOf(pg.records));
		Reply.tag(sb, "PCount", String.valueOf(pg.pcount));
		Reply.tag(sb, "PSize", String.valueOf(pg.size));
		Reply.tag(sb, "P", String.valueOf(pg.p));
		sb.append("</PageInfo><UserInfo>");
		Reply.tag(sb, "Title", Data.v(data.byId("holds", hold), "Title"));
		sb.append("</UserInfo><UserList>");
		List<Map<String, String>> rows = pg.cut(list);
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> u = rows.get(i);
			Map<String, String> h = data.byId("holds", Data.v(u, "HoldID"));
			Reply.tag(sb, "Name", Data.v(u, "Name"));
			Reply.tag(sb, "UserID", Data.v(u, "UserID"));
			Reply.tag(sb, "UserName", Data.v(u, "UserName"));
			Reply.tag(sb, "Password", Data.v(u, "Password"));
			Reply.tag(sb, "ParentName", Data.v(h, "HoldName"));
			Reply.tag(sb, "HoldID", Data.v(u, "HoldID"));
			Reply.tag(sb, "HoldType", Data.v(h, "HoldType"));
			Reply.tag(sb, "UserType", Data.v(u, "UserType"));
			Reply.tag(sb, "CreateTime", Data.v(u, "CreateTime"));
		}
		sb.append("</UserList>");
		return Reply.xml("Response", sb.toString());
	}

	// ================================================================ 1.5 ObjectInfo.aspx

	private Reply objectInfo(Req r) {
		Who w = who(r);
		if (w == null) {
			return xmlResult(false, BAD_LOGIN);
		}
		Map<String, String> o = visibleObject(w, r.p("objectId"));
		if (o == null) {
			return xmlResult(false, NO_OBJECT);
		}
		if (r.p("fun").length() > 0 && !r.p("fun").equals("1")) {
			return xmlResult(false, "不支持的操作");
		}
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", "1");
		sb.append("<ObjectInfo>");
		Reply.tag(sb, "ID", Data.v(o, "ObjectID"));
		Reply.tag(sb, "Name", Data.v(o, "ObjectName"));
		Reply.tag(sb, "Number", Data.v(o, "ObjectCode"));
		Reply.tag(sb, "Phone", Data.v(o, "SIM"));
		Reply.tag(sb, "CreateTime", Data.v(o, "CreateTime"));
		Reply.tag(sb, "OverTime", Data.v(o, "OverTime"));
		Reply.tag(sb, "ContactMan", Data.v(o, "ContactMan"));
		Reply.tag(sb, "ContactPhone", Data.v(o, "ContactPhone"));
		Reply.tag(sb, "LoginPwd", Data.v(o, "LoginPwd"));
		Reply.tag(sb, "Type", Data.v(o, "ObjectType"));
		Reply.tag(sb, "BelongUser", Data.v(data.byId("holds", Data.v(o, "HoldID")), "HoldName"));
		Reply.tag(sb, "Remark", Data.v(o, "Remark"));
		sb.append("</ObjectInfo>");
		return Reply.xml("Response", sb.toString());
	}

	// ================================================================ 1.6 ObjectTracks.aspx

	private Reply objectTracks(Req r) {
		Map<String, String> o = data.byId("objects", r.p("ObjectID"));
		if (o == null) {
			return Reply.result(false, "设备不存在");
		}
		Map<String, String> v = view(o, "");
		Map<String, String> info = Reply.pick(v, "HoldID", "HoldName", "ObjectID", "ObjectCode", "ObjectName",
				"ObjectType", "SIM", "TransType", "GPSTime", "RcvTime", "Lon", "Lat", "Speed", "Direct", "Mileage",
				"GPSFlag", "StatusDes", "isAlarm", "AlarmDesc", "DefenseRadius", "deLon", "deLat", "QueryPwd");
		Map<String, String> extra = Reply.row("ContacterTel", Data.v(v, "ContactPhone"), "GSMSignal", Data.v(v,
				"GSMSignal"), "GPSSignal", Data.v(v, "GPSSignal"), "Voltage", Data.v(v, "Voltage"), "SIM", Data.v(v,
				"SIM"));
		return Reply.mg(Reply.status("1", ""), Reply.one("Info", info), "{}", Reply.one("Info", extra));
	}

	// ================================================================ 1.7 HotObjectList.aspx

	private static final String[] HOT_KEYS = { "HoldName", "ObjectID", "ObjectCode", "ObjectName", "ObjectType",
			"SIM", "TransType", "isAlarm", "Speed", "GPSTime", "RcvTime", "Lon", "Lat", "Direct", "Mileage", "GPSFlag",
			"StatusDes", "DefenseRadius", "deLon", "deLat", "AlarmDesc", "HoldID", "IsAttention" };

	private Reply hotObjects(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String[] ids = r.p("objs").split(",");
		List<Map<String, String>> info = new ArrayList<Map<String, String>>();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			Map<String, String> o = visibleObject(w, id);
			if (o != null && seen.add(id)) {
				info.add(Reply.pick(view(o, w.userId()), HOT_KEYS));
			}
		}
		return Reply.mg(Reply.status("1", ""), Reply.list("Info", info));
	}

	// ================================================================ 1.8 AttentionInfo.aspx

	private Reply attention(Req r) {
		String fun = r.p("fun");
		String userId = r.p("userId");
		if (data.byId("users", userId) == null) {
			return Reply.result(false, "用户不存在");
		}
		if (fun.equals("1")) {
			String id = r.p("objectId");
			if (data.byId("objects", id) == null) {
				return Reply.result(false, "设备不存在");
			}
			if (following(userId, id) != null) {
				return Reply.result(false, "已经关注过该设备");
			}
			data.add("follows", new String[] { userId, id, r.p("remark"), Data.now() });
			return Reply.result(true, "关注成功");
		}
		if (fun.equals("3")) {
			Map<String, String> f = following(userId, r.p("objectId"));
			if (f == null) {
				return Reply.result(false, "没有关注该设备");
			}
			data.remove("follows", f);
			return Reply.result(true, "已取消关注");
		}
		if (fun.equals("2")) {
			List<Map<String, String>> f = data.findAll("follows", "UserID", userId);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < f.size(); i++) {
				Map<String, String> o = data.byId("objects", Data.v(f.get(i), "ObjectID"));
				if (o != null) {
					Map<String, String> v = view(o, userId);
					Map<String, String> row = Reply.pick(v, "HoldID", "HoldName", "ObjectID", "ObjectCode",
							"ObjectName", "ObjectType", "SIM", "TransType", "isAlarm", "Speed", "GPSTime", "RcvTime",
							"Lon", "Lat", "Direct", "Mileage", "GPSFlag", "StatusDes", "DefenseRadius", "deLon",
							"deLat", "AlarmDesc");
					row.put("Remark", Data.v(f.get(i), "Remark"));
					list.add(row);
				}
			}
			Page pg = new Page(r.i("p", 1), pageSize(r), list.size(), false);
			return Reply.mg(Reply.status("1", ""), Reply.list("Info", pg.cut(list)), Reply.pageInfo(pg));
		}
		return Reply.result(false, "不支持的操作");
	}

	// ================================================================ 1.9 NewInfo.aspx

	private Reply newInfo(Req r) {
		String fun = r.p("fun");
		if (!fun.equals("1") && !fun.equals("2")) {
			return Reply.result(false, "不支持的操作");
		}
		Set<String> ids = new HashSet<String>();
		String oid = r.p("objectid");
		if (oid.length() > 0) {
			if (data.byId("objects", oid) == null) {
				return Reply.result(false, "设备不存在");
			}
			ids.add(oid);
		} else if (r.p("holdId").length() > 0) {
			Set<String> holds = subtree(r.p("holdId"));
			List<Map<String, String>> objs = data.rowsOf("objects");
			for (int i = 0; i < objs.size(); i++) {
				if (holds.contains(Data.v(objs.get(i), "HoldID"))) {
					ids.add(Data.v(objs.get(i), "ObjectID"));
				}
			}
		} else {
			return Reply.result(false, "缺少设备编号");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> alarms = data.rowsOf("alarms");
		for (int i = 0; i < alarms.size(); i++) {
			Map<String, String> a = alarms.get(i);
			if (!ids.contains(Data.v(a, "ObjectID")) || (fun.equals("1") && !"1".equals(a.get("Current")))) {
				continue;
			}
			Map<String, String> o = data.byId("objects", Data.v(a, "ObjectID"));
			list.add(Reply.row("AlarmID", Data.v(a, "AlarmID"), "AlarmType", Data.v(a, "AlarmType"), "ObjectName",
					Data.v(o, "ObjectName"), "AlarmDesc", Data.v(a, "AlarmDesc"), "AlarmTime", Data.v(a, "AlarmTime"),
					"ObjectID", Data.v(a, "ObjectID"), "Lon", Data.v(a, "Lon"), "Lat", Data.v(a, "Lat"), "Addr",
					data.address(Data.v(a, "Lon"), Data.v(a, "Lat"))));
		}
		sortByTime(list, "AlarmTime");
		if (fun.equals("1")) {
			return Reply.mg(Reply.status("1", ""), Reply.list("Info", list));
		}
		Page pg = new Page(r.i("p", 1), pageSize(r), list.size(), false);
		return Reply.mg(Reply.status("1", ""), Reply.list("Info", pg.cut(list)), Reply.pageInfo(pg));
	}

	/** 按时间从新到旧 */
	private static void sortByTime(List<Map<String, String>> list, final String field) {
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				long ta = Data.parseTime(a.get(field));
				long tb = Data.parseTime(b.get(field));
				return ta < tb ? 1 : (ta > tb ? -1 : 0);
			}
		});
	}

	// ================================================================ 1.10 Setting.aspx

	/** Setting.aspx 的参数名与设备参数键（fun=2 读出、fun=3 写入） */
	private static final String[] SETTING_KEYS = { "monitorNumber", "AA", "simNumber", "SIM", "monitorBoor", "JT",
			"closekey", "CLOSE", "dhkey", "DH", "shockKey", "SF", "tckey", "TC", "askey", "AS", "speedLimit", "AH6",
			"interrupt", "DD", "aCCSetting", "ACC" };

	private Reply setting(Req r) {
		String fun = r.p("fun");
		String id = r.p("objectId", "obj");
		Map<String, String> o = data.byId("objects", id);
		if (o == null) {
			return Reply.result(false, "设备不存在");
		}
		if (fun.equals("1")) {
			String num = r.p("monitorNumber").trim();
			String acc = r.p("aCCSetting").trim();
			List<Map<String, String>> info = new ArrayList<Map<String, String>>();
			if (isPhoneList(num)) {
				setParam(id, "AA", num);
				info.add(Reply.row("Result", "1", "Reason", "监护号码设置成功", "setName", "监护号码"));
			} else {
				info.add(Reply.row("Result", "0", "Reason", "监护号码格式错误", "setName", "监护号码"));
			}
			if (isFlag(acc)) {
				// aCCSetting "0" 是开关打在已接；设备参数 ACC 以 "1" 为已接
				setParam(id, "ACC", acc.equals("0") ? "1" : "0");
				info.add(Reply.row("Result", "1", "Reason", "ACC设置成功", "setName", "ACC"));
			} else {
				info.add(Reply.row("Result", "0", "Reason", "ACC参数错误", "setName", "ACC"));
			}
			return Reply.mg(Reply.status("1", "设置完成"), Reply.list("Info", info));
		}
		if (fun.equals("2")) {
			Map<String, String> info = new LinkedHashMap<String, String>();
			String[] names = { "NUM", "AA", "SIM", "SIM", "JT", "JT", "CLOSE", "CLOSE", "DH", "DH", "SF", "SF", "TC",
					"TC", "AS", "AS", "AH6", "AH6", "DD", "DD", "ACC", "ACC" };
			for (int i = 0; i < names.length; i += 2) {
				String val = names[i + 1].equals("SIM") ? Data.v(o, "SIM") : param(id, names[i + 1]);
				if (val != null) {
					info.put(names[i], val);
				}
			}
			return Reply.mg(Reply.status("1", ""), Reply.one("Info", info));
		}
		if (fun.equals("3")) {
			for (int i = 0; i < SETTING_KEYS.length; i += 2) {
				String val = r.p(SETTING_KEYS[i]).trim();
				String key = SETTING_KEYS[i + 1];
				if (!r.has(SETTING_KEYS[i])) {
					continue;
				}
				boolean ok = key.equals("AA") || key.equals("SIM") ? isPhoneList(val) : (key.equals("AH6") ? val
						.matches("\\d{0,3}") : isFlag(val));
				if (!ok) {
					return Reply.result(false, SETTING_KEYS[i] + "参数错误");
				}
			}
			Map<String, String> info = new LinkedHashMap<String, String>();
			for (int i = 0; i < SETTING_KEYS.length; i += 2) {
				String key = SETTING_KEYS[i + 1];
				if (r.has(SETTING_KEYS[i])) {
					setParam(id, key, r.p(SETTING_KEYS[i]).trim());
				}
				String val = key.equals("SIM") ? Data.v(o, "SIM") : param(id, key);
				info.put(SETTING_KEYS[i], val == null ? "" : val);
			}
			return Reply.mg(Reply.status("1", "设置成功"), Reply.one("Info", info));
		}
		if (fun.equals("4")) {
			String type = r.p("paramType").trim();
			if (type.length() == 0) {
				return Reply.result(false, "缺少参数类型");
			}
			setParam(id, type, r.p("paramValue"));
			command(id, "param", type + "=" + r.p("paramValue"), r.p("userId"));
			return Reply.result(true, "指令设置成功");
		}
		if (fun.equals("5")) {
			double lon = Data.toDouble(r.p("lon"), Double.NaN);
			double lat = Data.toDouble(r.p("lat"), Double.NaN);
			long radius = Math.round(Data.toDouble(r.p("r"), -1));
			if (Double.isNaN(lon) || Double.isNaN(lat) || radius <= 0) {
				return Reply.result(false, "设防参数错误");
			}
			defense(id, true, String.valueOf(radius), r.p("lon").trim(), r.p("lat").trim());
			command(id, "defense", "1," + radius + "," + r.p("lon") + "," + r.p("lat"), r.p("userid"));
			return Reply.result(true, "设防成功");
		}
		if (fun.equals("6")) {
			defense(id, false, "", "", "");
			command(id, "defense", "0", r.p("userid"));
			return Reply.result(true, "撤防成功");
		}
		return Reply.result(false, "不支持的操作");
	}

	/** 记下一条下发的指令，返回指令编号 */
	private String command(String objectId, String type, String info, String user) {
		String id = data.nextId("commands");
		data.add("commands", new String[] { id, objectId, type, info, user, Data.now() });
		return id;
	}

	// ================================================================ 1.11 Command.aspx

	private Reply command(Req r) {
		String fun = r.p("fun");
		String id = r.p("objectId");
		if (data.byId("objects", id) == null) {
			return Reply.result(false, "设备不存在");
		}
		if (fun.equals("1")) {
			String v = r.p("monitorBoor").trim();
			if (!isFlag(v)) {
				return Reply.result(false, "参数错误");
			}
			setParam(id, "JT", v);
			command(id, "monitor", v, r.p("userId"));
			return Reply.mg(Reply.status("1", v.equals("1") ? "监听已开启" : "监听已关闭"), Reply.one("Info", Reply
					.row("monitorBoor", v)));
		}
		if (fun.equals("2")) {
			String v = r.p("defense").trim();
			if (!isFlag(v)) {
				return Reply.result(false, "参数错误");
			}
			Data.set(position(id), "IsDefences", v);
			command(id, "defense", v, r.p("userId"));
			return Reply.mg(Reply.status("1", v.equals("1") ? "设防成功" : "撤防成功"), Reply.one("Info", Reply.row(
					"defense", v)));
		}
		return Reply.result(false, "不支持的操作");
	}

	// ================================================================ 轨迹

	/** 设备在 [from, to] 时间内的轨迹点，按时间排序 */
	private List<Map<String, String>> track(String objectId, long from, long to) {
		List<Map<String, String>> pts = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = data.findAll("tracks", "ObjectID", objectId);
		for (int i = 0; i < all.size(); i++) {
			long t = Data.parseTime(Data.v(all.get(i), "GPSTime"));
			if (t >= from && t <= to) {
				pts.add(all.get(i));
			}
		}
		Collections.sort(pts, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				long ta = Data.parseTime(a.get("GPSTime"));
				long tb = Data.parseTime(b.get("GPSTime"));
				return ta < tb ? -1 : (ta > tb ? 1 : 0);
			}
		});
		return pts;
	}

	private static double speed(Map<String, String> p) {
		return Data.toDouble(Data.v(p, "Speed"), 0);
	}

	private static double mileage(Map<String, String> p) {
		return Data.toDouble(Data.v(p, "Mileage"), 0);
	}

	private static long time(Map<String, String> p) {
		return Data.parseTime(Data.v(p, "GPSTime"));
	}

	private static String pointStatus(Map<String, String> p) {
		String s = speed(p) > 0 ? "行驶" : "静止";
		String acc = Data.v(p, "Acc");
		if (acc.equals("1")) {
			s += ",ACC开";
		} else if (acc.equals("0")) {
			s += ",ACC关";
		}
		return s;
	}

	/** 时间长度的文字，例如 1小时25分钟 */
	private static String duration(long ms) {
		long min = Math.max(0, ms / 60000L);
		if (min < 60) {
			return min + "分钟";
		}
		return (min / 60) + "小时" + (min % 60) + "分钟";
	}

	/** 开始、结束时间；结束时间只有日期时取当天结束，缺省为开始后一天 */
	private static long[] range(String stime, String etime) {
		long s = Data.parseTime(stime);
		if (s < 0) {
			return null;
		}
		long e;
		if (etime.length() == 0) {
			e = s + 24L * 3600 * 1000 - 1;
		} else {
			e = Data.parseTime(etime);
			if (e < 0) {
				return null;
			}
			if (Data.isDateOnly(etime)) {
				e += 24L * 3600 * 1000 - 1;
			}
		}
		return new long[] { s, e };
	}

	// ================================================================ 1.19 PlayBack.aspx

	private Reply playBack(Req r) {
		boolean json = wantsJson(r);
		String id = r.p("ObjectID");
		Map<String, String> o;
		if (json) {
			o = data.byId("objects", id);
		} else {
			Who w = who(r);
			if (w == null) {
				return xmlResult(false, BAD_LOGIN);
			}
			o = visibleObject(w, id);
		}
		if (o == null) {
			return json ? Reply.result(false, "设备不存在") : xmlResult(false, NO_OBJECT);
		}
		long[] range = range(r.p("Stime"), r.p("Etime"));
		if (range == null) {
			return json ? Reply.result(false, "时间格式错误") : xmlResult(false, "时间格式错误");
		}
		List<Map<String, String>> all = track(id, range[0], range[1]);
		// Zero=1：静止点只保留每段静止的第一个
		List<Map<String, String>> pts = new ArrayList<Map<String, String>>();
		boolean dropZero = r.p("Zero").equals("1");
		for (int i = 0; i < all.size(); i++) {
			if (dropZero && i > 0 && speed(all.get(i)) <= 0 && speed(all.get(i - 1)) <= 0) {
				continue;
			}
			pts.add(all.get(i));
		}
		if (!json) {
			StringBuilder sb = new StringBuilder();
			Reply.tag(sb, "RequestResult", "1");
			sb.append("<Tracks>");
			for (int i = 0; i < pts.size(); i++) {
				Map<String, String> p = pts.get(i);
				Reply.tag(sb, "GPSTime", Data.v(p, "GPSTime"));
				Reply.tag(sb, "RevTime", Data.formatTime(time(p) + 3000));
				Reply.tag(sb, "Lon", Data.v(p, "Lon"));
				Reply.tag(sb, "Lat", Data.v(p, "Lat"));
				Reply.tag(sb, "Speed", Data.v(p, "Speed"));
				Reply.tag(sb, "Direct", String.valueOf(Data.toLong(Data.v(p, "Direct"), 0)));
				Reply.tag(sb, "Status", pointStatus(p));
				Reply.tag(sb, "GPSFlag", Data.v(p, "GPSFlag"));
				Reply.tag(sb, "Acc", Data.v(p, "Acc"));
				Reply.tag(sb, "IsAlarm", "0");
				Reply.tag(sb, "Mileage", Data.v(p, "Mileage"));
			}
			sb.append("</Tracks>");
			return Reply.xml("Response", sb.toString());
		}
		if (pts.isEmpty()) {
			return Reply.result(false, "该时间段内没有轨迹数据");
		}
		List<Map<String, String>> info = new ArrayList<Map<String, String>>();
		for (int i = 0; i < pts.size(); i++) {
			Map<String, String> p = pts.get(i);
			info.add(Reply.row("GPSTime", Data.v(p, "GPSTime"), "RcvTime", Data.formatTime(time(p) + 3000), "Lon",
					Data.v(p, "Lon"), "Lat", Data.v(p, "Lat"), "Speed", Data.v(p, "Speed"), "Direct", String
							.valueOf(Data.toLong(Data.v(p, "Direct"), 0)), "StatusDes", pointStatus(p), "GPSFlag",
					Data.v(p, "GPSFlag"), "Mileage", Data.v(p, "Mileage")));
		}
		Map<String, String> first = pts.get(0);
		Map<String, String> last = pts.get(pts.size() - 1);
		double km = Math.max(0, mileage(last) - mileage(first));
		long ms = time(last) - time(first);
		double hours = ms / 3600000.0;
		Map<String, String> sum = Reply.row("StartTime", Data.v(first, "GPSTime"), "EndTime", Data.v(last,
				"GPSTime"), "StartAddress", data.address(Data.v(first, "Lon"), Data.v(first, "Lat")), "EndAddress",
				data.address(Data.v(last, "Lon"), Data.v(last, "Lat")), "TotalMileage", Data.num(km, 2),
				"TotalTimes", duration(ms), "AveSpeed", Data.num(hours > 0 ? km / hours : 0, 1), "PointCount", String
						.valueOf(pts.size()));
		List<Map<String, String>> events = events(id, all, range);
		return Reply.mg(Reply.status("1", ""), Reply.list("Info", info), Reply.one("Sum", sum), Reply.list("Event",
				events));
	}

	/** 轨迹上的事件：1 停车（静止至少 3 分钟）、2 报警、3 超速（超过设备限速 AH6，缺省 120） */
	private List<Map<String, String>> events(String id, List<Map<String, String>> pts, long[] range) {
		List<Map<String, String>> ev = new ArrayList<Map<String, String>>();
		double limit = Data.toDouble(param(id, "AH6"), 120);
		if (limit <= 0) {
			limit = 120;
		}
		int i = 0;
		while (i < pts.size()) {
			if (speed(pts.get(i)) <= 0) {
				int j = i;
				while (j + 1 < pts.size() && speed(pts.get(j + 1)) <= 0) {
					j++;
				}
				long stop = (j + 1 < pts.size() ? time(pts.get(j + 1)) : time(pts.get(j))) - time(pts.get(i));
				if (stop >= 3 * 60000L) {
					Map<String, String> p = pts.get(i);
					ev.add(Reply.row("EventType", "1", "Lon", Data.v(p, "Lon"), "Lat", Data.v(p, "Lat"), "Time",
							Data.v(p, "GPSTime"), "EventDesc", "停车" + duration(stop)));
				}
				i = j + 1;
			} else if (speed(pts.get(i)) > limit) {
				Map<String, String> p = pts.get(i);
				ev.add(Reply.row("EventType", "3", "Lon", Data.v(p, "Lon"), "Lat", Data.v(p, "Lat"), "Time", Data.v(
						p, "GPSTime"), "EventDesc", "超速" + Data.v(p, "Speed") + "公里/小时"));
				while (i < pts.size() && speed(pts.get(i)) > limit) {
					i++;
				}
			} else {
				i++;
			}
		}
		List<Map<String, String>> alarms = data.findAll("alarms", "ObjectID", id);
		for (int k = 0; k < alarms.size(); k++) {
			Map<String, String> a = alarms.get(k);
			long t = Data.parseTime(Data.v(a, "AlarmTime"));
			if (t >= range[0] && t <= range[1]) {
				ev.add(Reply.row("EventType", "2", "Lon", Data.v(a, "Lon"), "Lat", Data.v(a, "Lat"), "Time", Data.v(a,
						"AlarmTime"), "EventDesc", Data.v(a, "AlarmType")));
			}
		}
		Collections.sort(ev, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				long ta = Data.parseTime(a.get("Time"));
				long tb = Data.parseTime(b.get("Time"));
				return ta < tb ? -1 : (ta > tb ? 1 : 0);
			}
		});
		return ev;
	}

	// ================================================================ 1.12 TravelListByDay.aspx

	private Reply travels(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String id = r.p("ObjectId");
		if (visibleObject(w, id) == null) {
			return Reply.result(false, NO_OBJECT);
		}
		long day = Data.parseTime(r.p("stime"));
		if (day < 0) {
			return Reply.result(false, "日期格式错误");
		}
		long start = Data.parseTime(Data.format(day, "yyyy-MM-dd"));
		List<Map<String, String>> pts = track(id, start, start + 24L * 3600 * 1000 - 1);
		double oil = Data.toDouble(param(id, "OIL"), 8.0);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int i = 0;
		while (i < pts.size()) {
			if (speed(pts.get(i)) <= 0) {
				i++;
				continue;
			}
			// 一段行程：从行驶前最后一个静止点（没有则为第一个行驶点）到行驶后第一个静止点
			Map<String, String> a = i > 0 ? pts.get(i - 1) : pts.get(i);
			int j = i;
			while (j < pts.size() && speed(pts.get(j)) > 0) {
				j++;
			}
			Map<String, String> b = j < pts.size() ? pts.get(j) : pts.get(j - 1);
			double km = Math.max(0, mileage(b) - mileage(a));
			double dist = Data.distance(Data.toDouble(Data.v(a, "Lon"), 0), Data.toDouble(Data.v(a, "Lat"), 0), Data
					.toDouble(Data.v(b, "Lon"), 0), Data.toDouble(Data.v(b, "Lat"), 0)) / 1000.0;
			list.add(Reply.row("StartTime", Data.v(a, "GPSTime"), "StartAddress", data.address(Data.v(a, "Lon"), Data
					.v(a, "Lat")), "StartLon", Data.v(a, "Lon"), "StartLat", Data.v(a, "Lat"), "StopTime", Data.v(b,
					"GPSTime"), "StopLon", Data.v(b, "Lon"), "StopLat", Data.v(b, "Lat"), "StopAddress", data.address(
					Data.v(b, "Lon"), Data.v(b, "Lat")), "TravelMileage", Data.num(km, 2), "TravelOil", Data.num(km
					* oil / 100.0, 2), "Distance", Data.num(dist, 2), "Enabled", "1"));
			i = j + 1;
		}
		return Reply.mg(Reply.status("1", ""), Reply.list("Info", list));
	}

	// ================================================================ 1.13 AreaManage.aspx

	private Reply areas(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String action = r.p("action").toLowerCase();
		if (action.equals("list")) {
			String oid = r.p("objectid");
			if (oid.length() > 0 && visibleObject(w, oid) == null) {
				return Reply.result(false, NO_OBJECT);
			}
			List<Map<String, String>> fences = data.findAll("fences", "Owner", w.name);
			List<Map<String, String>> info = new ArrayList<Map<String, String>>();
			for (int i = 0; i < fences.size(); i++) {
				Map<String, String> f = fences.get(i);
				Map<String, String> b = binding(oid, Data.v(f, "AreaID"));
				info.add(Reply.row("areaid", Data.v(f, "AreaID"), "areaname", Data.v(f, "AreaName"), "arealon", Data
						.v(f, "Lon"), "arealat", Data.v(f, "Lat"), "Address", data.address(Data.v(f, "Lon"), Data.v(f,
						"Lat")), "radius", Data.v(f, "Radius"), "alarmtype", b == null ? "3" : Data.v(b, "AlarmType"),
						"createdate", Data.v(f, "CreateDate")));
			}
			if (info.isEmpty()) {
				// 没有围栏时 Result 0：客户端据此显示“没有围栏”的提示
				return Reply.result(false, "NO DATA");
			}
			String st = Reply.one("Status", Reply.row("Result", "1", "Reason", "", "count", String.valueOf(info
					.size())));
			return Reply.mg(st, Reply.list("Info", info));
		}
		if (action.equals("add")) {
			String name = r.p("areaname").trim();
			double lon = Data.toDouble(r.p("arealon"), Double.NaN);
			double lat = Data.toDouble(r.p("arealat"), Double.NaN);
			long radius = Math.round(Data.toDouble(r.p("radius"), -1));
			if (name.length() == 0) {
				return Reply.result(false, "围栏名称不能为空");
			}
			if (Double.isNaN(lon) || Double.isNaN(lat) || Math.abs(lon) > 180 || Math.abs(lat) > 90) {
				return Reply.result(false, "围栏位置错误");
			}
			if (radius <= 0) {
				return Reply.result(false, "围栏半径错误");
			}
			String id = data.nextId("fences");
			data.add("fences", new String[] { id, w.name, name, r.p("arealon").trim(), r.p("arealat").trim(),
					String.valueOf(radius), "2", Data.now() });
			return Reply.mg(Reply.one("Status", Reply.row("Result", "1", "Reason", "添加成功", "areaid", id)));
		}
		Map<String, String> fence = data.byId("fences", r.p("areaid"));
		if (fence == null || !Data.v(fence, "Owner").equals(w.name)) {
			return Reply.result(false, "围栏不存在");
		}
		String areaId = Data.v(fence, "AreaID");
		if (action.equals("bind") || action.equals("unbind")) {
			String oid = r.p("objectid");
			if (visibleObject(w, oid) == null) {
				return Reply.result(false, NO_OBJECT);
			}
			Map<String, String> b = binding(oid, areaId);
			if (action.equals("unbind")) {
				if (b == null) {
					return Reply.result(false, "该设备没有绑定此围栏");
				}
				data.remove("bindings", b);
				return Reply.result(true, "解除绑定成功");
			}
			String type = r.p("alarmtype").trim();
			if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
				return Reply.result(false, "报警方式错误");
			}
			if (b == null) {
				data.add("bindings", new String[] { oid, areaId, type });
			} else {
				Data.set(b, "AlarmType", type);
			}
			return Reply.result(true, "绑定成功");
		}
		if (action.equals("delete")) {
			data.remove("fences", fence);
			List<Map<String, String>> bs = data.findAll("bindings", "AreaID", areaId);
			for (int i = 0; i < bs.size(); i++) {
				data.remove("bindings", bs.get(i));
			}
			return Reply.result(true, "删除成功");
		}
		if (action.equals("edit")) {
			String name = r.p("areaname").trim();
			String lon = r.p("arealon").trim();
			String lat = r.p("arealat").trim();
			String radius = r.p("radius").trim();
			String type = r.p("alarmtype").trim();
			if (r.has("areaname") && name.length() == 0) {
				return Reply.result(false, "围栏名称不能为空");
			}
			if ((lon.length() > 0 && Double.isNaN(Data.toDouble(lon, Double.NaN)))
					|| (lat.length() > 0 && Double.isNaN(Data.toDouble(lat, Double.NaN)))) {
				return Reply.result(false, "围栏位置错误");
			}
			if (radius.length() > 0 && Math.round(Data.toDouble(radius, -1)) <= 0) {
				return Reply.result(false, "围栏半径错误");
			}
			if (name.length() > 0) {
				Data.set(fence, "AreaName", name);
			}
			if (lon.length() > 0) {
				Data.set(fence, "Lon", lon);
			}
			if (lat.length() > 0) {
				Data.set(fence, "Lat", lat);
			}
			if (radius.length() > 0) {
				Data.set(fence, "Radius", String.valueOf(Math.round(Data.toDouble(radius, 0))));
			}
			if (type.equals("0") || type.equals("1") || type.equals("2")) {
				// 报警方式：围栏的默认值，以及已绑定此围栏的设备
				Data.set(fence, "AlarmType", type);
				List<Map<String, String>> bs = data.findAll("bindings", "AreaID", areaId);
				for (int i = 0; i < bs.size(); i++) {
					Data.set(bs.get(i), "AlarmType", type);
				}
			}
			return Reply.result(true, "修改成功");
		}
		return Reply.result(false, "不支持的操作");
	}

	private Map<String, String> binding(String objectId, String areaId) {
		List<Map<String, String>> bs = data.findAll("bindings", "ObjectID", objectId);
		for (int i = 0; i < bs.size(); i++) {
			if (Data.v(bs.get(i), "AreaID").equals(areaId)) {
				return bs.get(i);
			}
		}
		return null;
	}

	// ================================================================ 1.14 getMessageBox.aspx

	private Reply messages(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String oid = r.p("objectid");
		if (visibleObject(w, oid) == null) {
			return Reply.result(false, NO_OBJECT);
		}
		String action = r.p("action").toLowerCase();
		List<Map<String, String>> mine = data.findAll("messages", "ObjectID", oid);
		if (action.equals("unread")) {
			int area = 0;
			int alarm = 0;
			int sys = 0;
			for (int i = 0; i < mine.size(); i++) {
				Map<String, String> m = mine.get(i);
				if ("1".equals(m.get("Read"))) {
					continue;
				}
				String kind = Data.v(m, "Kind");
				if (kind.equals("area")) {
					area++;
				} else if (kind.equals("alarm")) {
					alarm++;
				} else if (kind.equals("sys")) {
					sys++;
				}
			}
			// 报警消息数包括围栏消息
			return Reply.mg(Reply.status("1", ""), Reply.one("Info", Reply.row("ObjectID", oid, "AreaMsg", String
					.valueOf(area), "AlarmMsg", String.valueOf(alarm + area), "SysMsg", String.valueOf(sys))));
		}
		if (action.equals("read") || action.equals("del")) {
			String[] ids = r.p("alarmid").split(",");
			List<Map<String, String>> hit = new ArrayList<Map<String, String>>();
			for (int k = 0; k < ids.length; k++) {
				for (int i = 0; i < mine.size(); i++) {
					if (Data.v(mine.get(i), "MsgID").equals(ids[k].trim()) && !hit.contains(mine.get(i))) {
						hit.add(mine.get(i));
					}
				}
			}
			if (hit.isEmpty()) {
				return Reply.result(false, "消息不存在");
			}
			for (int i = 0; i < hit.size(); i++) {
				if (action.equals("read")) {
					Data.set(hit.get(i), "Read", "1");
				} else {
					data.remove("messages", hit.get(i));
				}
			}
			return Reply.result(true, action.equals("read") ? "已设为已读" : "删除成功");
		}
		String kind;
		if (action.indexOf("area") >= 0) {
			kind = "area";
		} else if (action.indexOf("alarm") >= 0) {
			kind = "alarm";
		} else if (action.indexOf("sys") >= 0) {
			kind = "sys";
		} else {
			return Reply.result(false, "不支持的操作");
		}
		long from = Data.parseTime(r.p("stime"));
		long to = Data.parseTime(r.p("etime"));
		if (to >= 0 && Data.isDateOnly(r.p("etime"))) {
			to += 24L * 3600 * 1000 - 1;
		}
		String status = r.p("status").trim();
		String filter = r.p("filter").trim();
		if (filter.matches("-?\\d*")) {
			filter = "";
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mine.size(); i++) {
			Map<String, String> m = mine.get(i);
			long t = Data.parseTime(Data.v(m, "Time"));
			boolean read = "1".equals(m.get("Read"));
			if (!Data.v(m, "Kind").equals(kind) || (from >= 0 && t < from) || (to >= 0 && t > to)
					|| (status.equals("0") && read) || (status.equals("1") && !read)) {
				continue;
			}
			if (filter.length() > 0 && Data.v(m, "Type").indexOf(filter) < 0
					&& Data.v(m, "Content").indexOf(filter) < 0) {
				continue;
			}
			if (kind.equals("sys")) {
				list.add(Reply.row("RecID", Data.v(m, "MsgID"), "MsgType", Data.v(m, "Type"), "Content", Data.v(m,
						"Content"), "Time", Data.v(m, "Time"), "IsRead", read ? "1" : "0"));
			} else {
				list.add(Reply.row("AlarmID", Data.v(m, "MsgID"), "AlarmType", Data.v(m, "Type"), "VehicleNum", Data
						.v(data.byId("objects", oid), "ObjectName"), "Addr", data.address(Data.v(m, "Lon"), Data.v(m,
						"Lat")), "RcvTime", Data.v(m, "Time"), "Lat", Data.v(m, "Lat"), "Lon", Data.v(m, "Lon"),
						"Content", Data.v(m, "Content"), "IsRead", read ? "1" : "0"));
			}
		}
		sortByTime(list, kind.equals("sys") ? "Time" : "RcvTime");
		Page pg = new Page(r.i("p", 1), pageSize(r), list.size(), false);
		return Reply.mg(Reply.status("1", ""), Reply.list("Info", pg.cut(list)), Reply.pageInfo(pg));
	}

	// ================================================================ 1.15 setUserInfo.aspx

	private Reply setUserInfo(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, "原密码错误");
		}
		String np = r.p("np");
		if (np.length() < 1 || np.length() > 32 || np.indexOf('=') >= 0 || np.indexOf('&') >= 0) {
			return Reply.result(false, "新密码不能为空，不能含有=和&，且不超过32位");
		}
		if (w.user != null) {
			Data.set(w.user, "Password", np);
		} else {
			Data.set(w.device, "LoginPwd", np);
			Data.set(w.device, "PwdWarnFlag", "0");
		}
		return Reply.result(true, "密码修改成功");
	}

	// ================================================================ 1.16 setParam.aspx / getParam.aspx

	private static final String[] FLAG_PARAMS = { "SF", "JT", "CLOSE", "BB", "ACC", "DH", "TC", "AS", "DD", "OBD",
			"SMS", "P-ACC" };

	private Reply setParam(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String id = r.p("objectid");
		Map<String, String> o = visibleObject(w, id);
		if (o == null) {
			return Reply.result(false, NO_OBJECT);
		}
		String action = r.p("action").toLowerCase();
		if (action.equals("getall")) {
			Map<String, String> info = new LinkedHashMap<String, String>();
			List<Map<String, String>> ps = data.findAll("params", "ObjectID", id);
			for (int i = 0; i < ps.size(); i++) {
				info.put(Data.v(ps.get(i), "Name"), Data.v(ps.get(i), "Value"));
			}
			if (!info.containsKey("T")) {
				info.put("T", "");
			}
			if (!info.containsKey("IsMG")) {
				info.put("IsMG", "");
			}
			if (!info.containsKey("Brand")) {
				info.put("Brand", "");
			}
			info.put("SIM", Data.v(o, "SIM"));
			return Reply.mg(Reply.status("1", ""), Reply.one("Info", info));
		}
		if (action.equals("set")) {
			String name = r.p("pname").trim();
			String value = r.p("pvalue").trim();
			if (name.length() == 0) {
				return Reply.result(false, "缺少参数名");
			}
			for (int i = 0; i < FLAG_PARAMS.length; i++) {
				if (FLAG_PARAMS[i].equalsIgnoreCase(name) && !isFlag(value)) {
					return Reply.result(false, "参数值只能是0或1");
				}
			}
			if ((name.equalsIgnoreCase("AA") || name.equalsIgnoreCase("SIM")) && !isPhoneList(value)) {
				return Reply.result(false, "号码格式错误");
			}
			if (name.equalsIgnoreCase("MG") && !value.matches("[01],\\d+,[01],[01],[01]\\*\\d+\\*[-0-9.]+\\*[-0-9.]+")) {
				return Reply.result(false, "遥控参数格式错误");
			}
			if ((name.equalsIgnoreCase("AH6") || name.equalsIgnoreCase("T")) && !value.matches("\\d{1,5}")) {
				return Reply.result(false, "参数值必须是数字");
			}
			setParam(id, name, value);
			if (name.equalsIgnoreCase("MG")) {
				// 遥控参数 "开关,灵敏度,短信,电话,1*半径*经度*纬度"：开关 1 设防，0 撤防
				String[] m = value.split("\\*");
				defense(id, value.startsWith("1"), m[1], m[2], m[3]);
			} else if (name.equalsIgnoreCase("SF") && value.equals("0")) {
				defense(id, false, "", "", "");
			}
			command(id, "setParam", name + "=" + value, w.name);
			return Reply.result(true, "设置成功");
		}
		return Reply.result(false, "不支持的操作");
	}

	private Reply getParam(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String id = r.p("objectid");
		Map<String, String> o = visibleObject(w, id);
		if (o == null) {
			return Reply.result(false, NO_OBJECT);
		}
		Map<String, String> v = view(o, w.userId());
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("IMEI", Data.v(o, "ObjectCode"));
		String[] keys = { "V", "DOMAIN", "IP", "PORT", "APN" };
		for (int i = 0; i < keys.length; i++) {
			String val = param(id, keys[i]);
			info.put(keys[i], val == null ? "" : val);
		}
		String limit = param(id, "AH6");
		info.put("Speed", limit == null ? "" : limit);
		String[] flags = { "SF", "BB", "JT", "CLOSE", "OBD" };
		for (int i = 0; i < flags.length; i++) {
			String val = param(id, flags[i]);
			info.put(flags[i], val == null ? "" : val);
		}
		String num = param(id, "AA");
		info.put("NUM", num == null ? "" : num);
		info.put("CSQ", Data.v(v, "GSMSignal"));
		String sms = param(id, "SMS");
		info.put("SMS", sms == null ? "" : sms);
		info.put("GPRS", Data.v(v, "TransType"));
		String pacc = param(id, "P-ACC");
		info.put("P-ACC", pacc == null ? "" : pacc);
		info.put("ACC", Data.v(v, "Acc"));
		String t = param(id, "T");
		info.put("T", t == null ? "" : t);
		return Reply.mg(Reply.status("1", ""), Reply.one("Info", info));
	}

	// ================================================================ 1.17 submsg.aspx

	private Reply subscribe(Req r) {
		String name = r.p("username", "UserName");
		Who w = who(name, r.p("pwd", "passwd"));
		if (w == null) {
			return Reply.result(false, BAD_LOGIN);
		}
		String alias = r.p("alias").trim();
		String channel = r.p("channel").trim();
		String tag = r.p("tag").trim();
		if (alias.length() == 0 || channel.length() == 0) {
			return Reply.result(false, "订阅信息不完整");
		}
		List<Map<String, String>> subs = data.rowsOf("pushsubs");
		for (int i = 0; i < subs.size(); i++) {
			Map<String, String> s = subs.get(i);
			if (Data.v(s, "Alias").equals(alias) && Data.v(s, "Channel").equals(channel)
					&& Data.v(s, "Tag").equals(tag)) {
				return Reply.result(false, SUBSCRIBED);
			}
		}
		data.add("pushsubs", new String[] { alias, name, r.p("logintype"), channel, r.p("appver"), tag, r.p("mp"),
				Data.now() });
		return Reply.result(true, "订阅成功");
	}

	// ================================================================ 1.18 third/pgd_setsim.aspx

	private Reply setSim(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.json("{\"resultcode\":401,\"msg\":" + Reply.q(BAD_LOGIN) + "}");
		}
		String id = r.p("objectid");
		if (visibleObject(w, id) == null) {
			return Reply.json("{\"resultcode\":404,\"msg\":" + Reply.q(NO_OBJECT) + "}");
		}
		String sim = r.p("sim").trim();
		if (!sim.matches("\\+?\\d{5,20}")) {
			return Reply.json("{\"resultcode\":400,\"msg\":" + Reply.q("SIM卡号格式错误") + "}");
		}
		Data.set(data.byId("objects", id), "SIM", sim);
		return Reply.json("{\"resultcode\":200,\"msg\":" + Reply.q("设置成功") + "}");
	}

	// ================================================================ 1.20 Directive.aspx

	private Reply directive(Req r) {
		Who w = who(r);
		if (w == null) {
			return xmlResult(false, BAD_LOGIN);
		}
		String id = r.p("ObjectID");
		if (visibleObject(w, id) == null) {
			return xmlResult(false, NO_OBJECT);
		}
		String type = r.p("CmdType").trim();
		if (!type.matches("\\d+")) {
			return xmlResult(false, "指令类型错误");
		}
		String cmd = command(id, type, r.p("Info"), w.name);
		StringBuilder sb = new StringBuilder();
		Reply.tag(sb, "RequestResult", "1");
		Reply.tag(sb, "CmdID", cmd);
		Reply.tag(sb, "Info", "指令已发送");
		return Reply.xml("Response", sb.toString());
	}

	// ================================================================ 版本、地址、网页

	private Reply softVersion(Req r) {
		String type = r.p("type").trim();
		Map<String, String> ver = null;
		List<Map<String, String>> vs = data.rowsOf("versions");
		for (int i = 0; i < vs.size(); i++) {
			if (Data.v(vs.get(i), "Type").equalsIgnoreCase(type)) {
				ver = vs.get(i);
			}
		}
		if (ver == null) {
			ver = data.find("versions", "Type", "*");
		}
		if (ver == null) {
			return Reply.result(false, "没有该版本类型的信息");
		}
		Map<String, String> info = Reply.row("Version", Data.v(ver, "Version"), "Url", root + "download/"
				+ Data.v(ver, "File"), "Time", Data.v(ver, "Time"), "Remark", Data.v(ver, "Remark"));
		return Reply.mg(Reply.status("1", ""), Reply.one("Info", info));
	}

	/** pos=经度,纬度 的地址；坐标不对时为空 */
	private String address(Req r) {
		String[] p = r.p("pos").split(",");
		if (p.length < 2) {
			return "";
		}
		double lon = Data.toDouble(p[0], Double.NaN);
		double lat = Data.toDouble(p[1], Double.NaN);
		if (Double.isNaN(lon) || Double.isNaN(lat) || Math.abs(lon) > 180 || Math.abs(lat) > 90) {
			return "";
		}
		return data.address(lon, lat);
	}

	/** 4s/4SService/ObjectInfo.aspx：设备详情页 */
	private Reply objectPage(Req r) {
		Map<String, String> o = data.byId("objects", r.p("ObjectId"));
		if (o == null) {
			return Reply.html("设备详情", "<p>设备不存在</p>");
		}
		Map<String, String> v = view(o, "");
		String[] rows = { "设备名称", "ObjectName", "设备号", "ObjectCode", "SIM卡号", "SIM", "设备类型", "TypeName", "所属分组",
				"HoldName", "状态", "StatusDes", "定位时间", "GPSTime", "经度", "Lon", "纬度", "Lat", "速度(公里/小时)",
				"Speed", "方向(度)", "Direct", "总里程(公里)", "Mileage", "联系人", "ContactMan", "联系电话", "ContactPhone",
				"开通时间", "CreateTime", "到期时间", "OverTime", "备注", "Remark" };
		StringBuilder sb = new StringBuilder("<h3>").append(Reply.esc(Data.v(v, "ObjectName"))).append("</h3><table>");
		for (int i = 0; i < rows.length; i += 2) {
			sb.append("<tr><th>").append(rows[i]).append("</th><td>").append(Reply.esc(Data.v(v, rows[i + 1])))
					.append("</td></tr>");
		}
		sb.append("<tr><th>位置</th><td>").append(Reply.esc(data.address(Data.v(v, "Lon"), Data.v(v, "Lat"))))
				.append("</td></tr>");
		if ("1".equals(v.get("IsAlarm"))) {
			sb.append("<tr><th>报警</th><td>").append(Reply.esc(Data.v(v, "AlarmDesc"))).append("</td></tr>");
		}
		sb.append("</table>");
		return Reply.html("设备详情", sb.toString());
	}

	/** 4s/UserReport/default.aspx：账号的设备里程报表 */
	private Reply reportPage(Req r) {
		Who w = who(r);
		if (w == null) {
			return Reply.html("里程统计", "<p>" + BAD_LOGIN + "</p>");
		}
		List<Map<String, String>> all = views(visible(w), w.userId());
		StringBuilder sb = new StringBuilder("<h3>里程统计</h3><p>账号：").append(Reply.esc(w.name)).append("，设备 ")
				.append(all.size()).append(" 台</p><table><tr><th>设备名称</th><th>类型</th><th>状态</th>"
						+ "<th>最后定位时间</th><th>总里程(公里)</th></tr>");
		double total = 0;
		for (int i = 0; i < all.size(); i++) {
			Map<String, String> v = all.get(i);
			total += Data.toDouble(Data.v(v, "Mileage"), 0);
			sb.append("<tr><td>").append(Reply.esc(Data.v(v, "ObjectName"))).append("</td><td>").append(
					Reply.esc(Data.v(v, "TypeName"))).append("</td><td>").append(Reply.esc(Data.v(v, "StatusDes")))
					.append("</td><td>").append(Reply.esc(Data.v(v, "GPSTime"))).append("</td><td>").append(
							Reply.esc(Data.v(v, "Mileage"))).append("</td></tr>");
		}
		sb.append("<tr><th colspan=\"4\">合计</th><th>").append(Data.num(total, 2)).append("</th></tr></table>");
		return Reply.html("里程统计", sb.toString());
	}
}
