// Stand-in for the hospital's server: a JDK HttpServer on 127.0.0.1 answering the app's services from a JSON data file.
package hospital.server;

import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HospitalServer implements HttpHandler {
	public final Map<String, JSONObject> bookings = Collections.synchronizedMap(new LinkedHashMap<>());
	public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<>());
	public final JSONObject antenatal;
	private final JSONObject d;
	private final HttpServer http;
	private final Random rnd = new Random();
	private int seq;
	private static final Pattern FEES = Pattern.compile("/(.+)/hospitals/([^/]+)/patient/fees/content\\.html");
	private static final List<String> POSTS = Arrays.asList("1032", "1024", "3", "2", "5", "4");
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

	private HospitalServer(int port, JSONObject data) throws IOException {
		d = data;
		antenatal = data.optJSONObject("antenatal");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static HospitalServer start(int port, String dataFile) throws Exception {
		return new HospitalServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8)));
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] a) throws Exception {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 18086;
		start(port, a.length > 1 ? a[1] : "stubs/hospital-data.json");
		System.out.println("医院服务器: http://127.0.0.1:" + port);
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			String c = x.getRequestHeaders().getFirst("Cookie"), p = x.getRequestURI().getPath();
			if (c == null || !c.contains("sid="))
				x.getResponseHeaders().add("Set-Cookie", "sid=" + Long.toHexString(rnd.nextLong()) + "; Path=/");
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			Matcher m = FEES.matcher(p);
			if (p.matches("/img/[^/]+\\.png")) png(x, p.substring(5, p.length() - 4));
			else if (p.matches("/report/[^/]+\\.html")) report(x, p.substring(8, p.length() - 5));
			else if (m.matches()) fees(x, m.group(2), q);
			else {
				String b = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
				JSONObject r = service(p.substring(1), "POST".equals(x.getRequestMethod()), q, new JSONObject(b.isEmpty() ? "{}" : b));
				send(x, r == null ? 404 : 200, JSON, r == null ? "{\"code\":404,\"msg\":\"没有这项服务\"}" : r.toString());
			}
		} catch (Exception e) {
			send(x, 400, JSON, "{\"code\":1,\"msg\":" + JSONObject.quote("请求有误：" + e.getMessage()) + "}");
		}
	}

	JSONObject service(String s, boolean post, Map<String, String> q, JSONObject b) throws Exception {
		if (!s.matches("\\d+")) return null;
		if (post != POSTS.contains(s)) return r(1, "请求方式有误");
		JSONArray l = new JSONArray();
		String n = q.get("n"), c = q.get("c"), bad = range(q);
		switch (s) {
		case "3088":
			for (JSONObject a : each(d, "articles"))
				l.put(pick(a, "id", "title").put("image", base() + "/img/" + a.get("id") + ".png"));
			return list(l);
		case "1010":
			for (JSONObject a : each(d, "departments")) l.put(pick(a, "id", "name", "sectName"));
			return list(l);
		case "1020":
			JSONObject dep = find(each(d, "departments"), "id", q.get("id"));
			return dep == null ? r(1, "科室不存在") : list(dep.getJSONArray("slots"));
		case "1005":
		case "1006":
			String[] o5 = {"id", "name", "card", "cardType", "ID", "phone", "sex"};
			String[] o6 = {"patId", "patientName", "hosPatCardNo", "hosPatCardType", "cardNo", "phoneNo", "sex"};
			for (JSONObject p : each(d, "patients")) {
				JSONObject m = new JSONObject();
				for (int i = 0; i < 7; i++) m.put(s.equals("1005") ? o5[i] : o6[i], s.equals("1005") ? p.get(o5[i]) : p.get(o5[i]) + "");
				l.put(m);
			}
			return list(l);
		case "3843":
			if (missing(q)) return r(1, "请填写姓名和住院号");
			for (JSONObject t : each(d, "stays"))
				if (t.get("name").equals(n) && t.get("hosNo").equals(c))
					l.put(pick(t, "hosNo", "insurance_no", "name", "hosOderNo", "hosDeptName", "hosInDate", "hosOutDate"));
			return list(l);
		case "1796":
			String tt = q.get("tt");
			if (missing(q)) return r(1, "请填写姓名和就诊卡号");
			if (!"1".equals(tt) && !"2".equals(tt)) return r(1, "报告类型有误");
			if (bad != null) return r(1, bad);
			if (owner(n, c))
				for (JSONObject t : each(d, "reports"))
					if (tt.equals(t.get("tt") + "") && t.get("card").equals(c) && in(q, t.getString("checkTime")))
						l.put(pick(t, "id", "itemSubClass", "checkTime", "dep").put("url", base() + "/report/" + t.get("id") + ".html"));
			return list(l);
		case "1031":
			return antenatal == null ? r(1, "暂无孕期资料") : r(0, "成功").put("data", antenatal);
		case "1032":
			if (antenatal == null) return r(1, "暂无孕期资料");
			if (!date(b.optString("lmp")) || !date(b.optString("expect"))) return r(1, "末次月经和预产期须为yyyy-MM-dd日期");
			antenatal.put("lmp", b.get("lmp")).put("expect", b.get("expect")).put("remind", b.optInt("remind"));
			return r(0, "保存成功");
		case "1024":
			return book(b);
		case "3":
		case "1":
		case "2":
			JSONObject k = bookings.get(q.get("id"));
			if (k == null) return r(1, "预约不存在");
			if (s.equals("1")) return r(0, "成功").put("sign", sign(k.getString("id"), k));
			if (s.equals("2")) {
				k.put("order_status", b.optString("order_status"));
				return r(0, "已记录");
			}
			String id = "P" + (++seq + 1000);
			orders.put(id, new JSONObject().put("orderId", id).put("bId", k.get("id")).put("business", b.optString("business"))
					.put("hospitalId", b.optString("hospitalId")));
			return r(0, "下单成功").put("orderId", id);
		case "5":
		case "4":
			JSONObject o = orders.get(q.containsKey("oId") ? q.get("oId") : b.optString("oId"));
			if (o == null) return r(1, "订单不存在");
			if (s.equals("5")) return r(0, "成功").put("sign", sign(o.getString("orderId"), bookings.get(o.getString("bId"))));
			if (q.containsKey("bId") && !q.get("bId").equals(o.get("bId"))) return r(1, "订单与预约不符");
			o.put("order_status", q.containsKey("order_status") ? q.get("order_status") : "");
			return r(0, "已记录");
		}
		return null;
	}

	JSONObject book(JSONObject b) throws Exception {
		JSONObject e = b.optJSONObject("expect"), p = b.optJSONObject("patient"), slot = null, dep = null;
		String sid = e == null ? "" : e.optString("id");
		for (JSONObject dp : each(d, "departments"))
			for (JSONObject t : each(dp, "slots"))
				if (t.get("id").equals(sid)) {
					slot = t;
					dep = dp;
				}
		if (slot == null) return r(1, "号源不存在");
		if (p == null || p.optString("name").isEmpty()) return r(1, "请选择就诊人");
		int index = 1;
		for (JSONObject k : bookings.values()) if (sid.equals(k.getJSONObject("expect").get("id"))) index++;
		JSONObject doc = slot.getJSONObject("doc");
		String id = "R" + (++seq + 1000);
		JSONObject k = new JSONObject().put("id", id).put("password", String.format("%06d", rnd.nextInt(1000000)))
				.put("department", new JSONObject().put("name", dep.get("name"))).put("doctor", new JSONObject().put("name", doc.get("name")))
				.put("expect", pick(slot, "id", "date", "serviceFee", "regFee").put("time", slot.getInt("shift") == 1 ? "上午" : "下午")
						.put("index", index).put("cost", slot.has("cost") ? slot.get("cost") : doc.get("cost")))
				.put("patient", p).put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bookings.put(id, k);
		return new JSONObject(k.toString()).put("code", 0).put("msg", "预约成功");
	}

	String sign(String id, JSONObject k) throws Exception {
		return "out_trade_no=\"" + id + "\"&subject=\"挂号费\"&body=\"" + k.getJSONObject("department").get("name") + " "
				+ k.getJSONObject("doctor").get("name") + "\"&total_fee=\"" + k.getJSONObject("expect").get("cost") + "\"";
	}

	void fees(HttpExchange x, String hid, Map<String, String> q) throws Exception {
		List<String[]> rows = new ArrayList<>();
		String n = q.getOrDefault("n", ""), c = q.getOrDefault("c", ""), title = "1".equals(q.get("t")) ? "住院费用" : "门诊费用", bad = range(q);
		if (missing(q)) title = "请填写姓名和卡号";
		else if (title.equals("住院费用")) {
			for (JSONObject t : each(d, "stays"))
				if (t.get("name").equals(n) && t.get("hosNo").equals(c) && t.get("hosOderNo").equals(q.get("f")))
					for (JSONObject f : each(t, "fees")) rows.add(row(f, "item", "amount", "date"));
		} else if (bad != null) title = bad;
		else if (owner(n, c))
			for (JSONObject f : each(d, "fees"))
				if (f.get("card").equals(c) && in(q, f.getString("date")))
					rows.add(row(f, "item", "amount", "date"));
		BigDecimal sum = BigDecimal.ZERO;
		for (String[] r : rows) sum = sum.add(new BigDecimal(r[1]));
		page(x, title, "医院：" + hid + "　就诊人：" + n + "　卡号：" + c, new String[] {"项目", "金额(元)", "日期"}, rows, "合计：" + sum + "元");
	}

	void report(HttpExchange x, String id) throws Exception {
		JSONObject t = find(each(d, "reports"), "id", id);
		if (t == null) {
			send(x, 404, HTML, "<p>报告不存在</p>");
			return;
		}
		List<String[]> rows = new ArrayList<>();
		for (JSONObject l : each(t, "lines")) rows.add(row(l, "item", "value"));
		JSONObject p = find(each(d, "patients"), "card", t.getString("card"));
		page(x, t.getString("itemSubClass"), "就诊人：" + (p == null ? "" : p.get("name")) + "　科室：" + t.get("dep") + "　时间：" + t.get("checkTime"),
				new String[] {"项目", "结果"}, rows, "");
	}

	void page(HttpExchange x, String title, String sub, String[] head, List<String[]> rows, String foot) throws IOException {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3><p>" + esc(sub) + "</p>");
		h.append("<table border=\"1\"><tr><th>").append(String.join("</th><th>", head)).append("</th></tr>");
		for (String[] r : rows) {
			h.append("<tr>");
			for (String v : r) h.append("<td>").append(esc(v)).append("</td>");
			h.append("</tr>");
		}
		h.append(rows.isEmpty() ? "</table><p>没有记录</p>" : "</table>");
		send(x, 200, HTML, h.append("<p>").append(esc(foot)).append("</p></body></html>").toString());
	}

	void png(HttpExchange x, String id) throws Exception {
		if (find(each(d, "articles"), "id", id) == null) {
			send(x, 404, "text/plain; charset=utf-8", "没有这张图片");
			return;
		}
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[64 * 64];
		Arrays.fill(px, java.awt.Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		im.setRGB(0, 0, 64, 64, px, 0, 64);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		send(x, 200, "image/png", o.toByteArray());
	}

	static void send(HttpExchange x, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof String ? ((String) body).getBytes(UTF_8) : (byte[]) body;
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static Map<String, String> query(String raw) throws Exception {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static String[] row(JSONObject o, String... k) throws Exception {
		String[] r = new String[k.length];
		for (int i = 0; i < k.length; i++) r[i] = o.getString(k[i]);
		return r;
	}

	static JSONObject r(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	static JSONObject list(JSONArray l) throws Exception {
		return r(0, "成功").put("list", l);
	}

	static List<JSONObject> each(JSONObject o, String key) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static JSONObject find(List<JSONObject> l, String key, String v) {
		for (JSONObject o : l) if (o.optString(key).equals(v)) return o;
		return null;
	}

	static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : keys) if (o.has(k)) r.put(k, o.get(k));
		return r;
	}

	boolean owner(String n, String c) throws Exception {
		JSONObject p = find(each(d, "patients"), "card", c);
		return p != null && p.get("name").equals(n);
	}

	String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	static boolean missing(Map<String, String> q) {
		return q.getOrDefault("n", "").trim().isEmpty() || q.getOrDefault("c", "").trim().isEmpty();
	}

	// st..et inclusive; an absent bound is open
	static boolean in(Map<String, String> q, String time) {
		String t = time.substring(0, 10), st = q.getOrDefault("st", ""), et = q.getOrDefault("et", "");
		return (st.isEmpty() || t.compareTo(st) >= 0) && (et.isEmpty() || t.compareTo(et) <= 0);
	}

	static String range(Map<String, String> q) {
		for (String k : new String[] {"st", "et"})
			if (!q.getOrDefault(k, "").isEmpty() && !date(q.get(k))) return "日期须为yyyy-MM-dd";
		return null;
	}

	static boolean date(String s) {
		try {
			LocalDate.parse(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
