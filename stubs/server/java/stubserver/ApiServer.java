// Stand-in for the app's API server: every POST routed by "c", GET img.php, in-memory store seeded from seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
	private static final Set<String> SIGN = new HashSet<>(Arrays.asList("c", "sys_uid", "sys_token", "sys_app_id", "sys_app_version",
			"sys_device_id", "sys_channel", "sys_width", "sys_height", "sys_community_id"));
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private final Map<String, byte[]> blobs = new HashMap<>();
	private final Map<String, String> blobTypes = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private int seq = 1000;
	private HttpServer http;
	private ExecutorService pool;
	// the request being served (calls are served one at a time); p keeps a repeated key's first value
	private Map<String, String> p;
	private Map<String, String[]> files;
	private String base;
	private JsonObject me;

	static class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer s = new ApiServer();
		s.load(System.getProperty("sesame.seed", "stubs/server/seed.json"));
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-api");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(Integer.getInteger("sesame.port", 8080));
		System.out.println("Sesame API stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
	}

	private void load(String file) throws IOException {
		System.setProperty("java.awt.headless", "true");
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet())
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				JsonObject o = x.getAsJsonObject();
				if (o.has("ago")) o.addProperty("time", String.valueOf(now() - o.remove("ago").getAsLong()));
				if (o.has("password")) o.addProperty("pw", hash(o.remove("password").getAsString()));
				t(e.getKey()).add(o);
			}
		for (JsonObject i : t("images")) {
			BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(s(i, "color"), 16)));
			g.fillRect(0, 0, 480, 320);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			blobs.put(s(i, "id"), out.toByteArray());
			blobTypes.put(s(i, "id"), "image/png");
		}
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		try {
			String type = "application/json; charset=utf-8";
			int status = 200;
			byte[] out;
			String path = x.getRequestURI().getPath();
			if ("GET".equals(x.getRequestMethod()) && path.endsWith("img.php")) {
				Map<String, String> q = new HashMap<>();
				form(x.getRequestURI().getRawQuery(), q);
				byte[] b;
				synchronized (this) {
					b = blobs.get(q.get("id"));
					type = blobTypes.get(q.get("id"));
				}
				if (b == null) {
					status = 404;
					type = "text/plain";
					out = "no such image".getBytes(StandardCharsets.UTF_8);
				} else {
					out = scale(b, toInt(q.get("width")), toInt(q.get("height")));
					if (out != b) type = "image/png";
				}
			} else if ("POST".equals(x.getRequestMethod())) {
				InputStream in = x.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
				String host = x.getRequestHeaders().getFirst("Host");
				out = post(x.getRequestHeaders().getFirst("Content-Type"), body.toByteArray(), x.getRequestURI().getRawQuery(),
						"http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/").getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				type = "text/plain";
				out = "not found".getBytes(StandardCharsets.UTF_8);
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(status, out.length);
			x.getResponseBody().write(out);
		} finally {
			x.close();
		}
	}

	private static int toInt(String v) {
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] scale(byte[] b, int w, int h) throws IOException {
		BufferedImage img = w <= 0 && h <= 0 ? null : ImageIO.read(new ByteArrayInputStream(b));
		if (img == null) return b;
		double f = Math.min(w > 0 ? (double) w / img.getWidth() : Double.MAX_VALUE, h > 0 ? (double) h / img.getHeight() : Double.MAX_VALUE);
		int nw = Math.max(1, (int) Math.round(img.getWidth() * f)), nh = Math.max(1, (int) Math.round(img.getHeight() * f));
		BufferedImage r = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = r.createGraphics();
		g.drawImage(img, 0, 0, nw, nh, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(r, "png", out);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> first) throws UnsupportedEncodingException {
		if (s != null) for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
			first.putIfAbsent(k, v);
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String attr(String head, String re) {
		Matcher m = Pattern.compile(re, Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1).trim() : null;
	}

	private void multipart(byte[] body, String ct) {
		byte[] bd = ("--" + attr(ct, "boundary=\"?([^\";]+)")).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(body, bd, 0); i >= 0; ) {
			int start = i + bd.length + 2, next = indexOf(body, bd, start), hend = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || hend < 0 || hend > next) break;
			String head = new String(body, start, hend - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, hend + 4, Math.max(hend + 4, next - 2));
			String name = attr(head, ";\\s*name=\"([^\"]*)\""), type = attr(head, "content-type:([^\r\n]+)");
			if (attr(head, ";\\s*filename=\"([^\"]*)\"") != null)
				files.put(name, new String[]{new String(data, StandardCharsets.ISO_8859_1), type != null ? type : "application/octet-stream"});
			else {
				p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private synchronized String post(String ct, byte[] body, String query, String base) throws IOException {
		p = new LinkedHashMap<>();
		files = new HashMap<>();
		this.base = base;
		if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct);
		else form(new String(body, StandardCharsets.UTF_8), p);
		form(query, p);
		JsonObject r = new JsonObject();
		String c = String.valueOf(p.get("c"));
		try {
			JsonObject u = find("users", "uid", absent(p.get("sys_uid")));
			String token = absent(p.get("sys_token"));
			me = u != null && token != null && token.equals(s(u, "token")) ? u : null;
			JsonElement d = call(c);
			r.addProperty("error_code", 0);
			r.addProperty("error_msg", "");
			r.add("data", d);
		} catch (ApiError e) {
			r.addProperty("error_code", e.code);
			r.addProperty("error_msg", e.getMessage());
			r.add("data", JsonNull.INSTANCE);
		} catch (RuntimeException e) {
			e.printStackTrace();
			r.addProperty("error_code", 500);
			r.addProperty("error_msg", "服务器错误");
			r.add("data", JsonNull.INSTANCE);
		}
		System.out.println(c + " -> " + r.get("error_code") + " " + r.get("error_msg").getAsString());
		return gson.toJson(r);
	}

	private JsonElement call(String c) {
		JsonObject u;
		switch (c) {
			case "User::login":
				u = find("users", "mobile", need("account"));
				if (u == null || !hash(need("password")).equals(s(u, "pw"))) throw new ApiError(422, "账号或密码错误");
				return link(u);
			case "User::register":
				if (find("users", "mobile", need("account")) != null) throw new ApiError(409, "该手机号已注册");
				need("password");
				checkCode("register", p("account"), need("code"));
				u = newUser();
				u.addProperty("mobile", p("account"));
				u.addProperty("pw", hash(p("password")));
				return link(u);
			case "User::socialLogin":
				if (!p.containsKey("social_uid")) {
					if (me != null) return link(me);
					String dev = need("sys_device_id");
					u = find("users", "device_id", dev);
					if (u == null) (u = newUser()).addProperty("device_id", dev);
					return link(u);
				}
				String social = num("account_type", 0) + ":" + need("social_uid");
				u = find("users", "social", social);
				if (u == null) {
					u = newUser();
					u.addProperty("social", social);
					u.addProperty("name", p("nickname") != null ? p("nickname") : Objects.toString(p("name"), ""));
					u.addProperty("sex", String.valueOf(num("sex", 0)));
					u.addProperty("signature", Objects.toString(p("signature"), ""));
				}
				return link(u);
			case "User::resetPassword":
				u = get("users", "mobile", need("account"), "该账号");
				need("password");
				checkCode("reset", p("account"), need("code"));
				u.addProperty("pw", hash(p("password")));
				return link(u);
			case "User::setProfile":
				u = login();
				if (p("mobile") != null && !p("mobile").equals(s(u, "mobile")) && find("users", "mobile", p("mobile")) != null)
					throw new ApiError(409, "该手机号已被使用");
				if (p("community_id") != null) get("communities", "community_id", p("community_id"), "小区");
				for (String k : new String[]{"name", "mobile", "address", "sex", "interest", "favorite_place", "community_id", "building_id", "cell_id", "room_id"})
					if (p(k) != null) u.addProperty(k, p(k));
				return new JsonObject();
			case "User::getNeighbourList": {
				u = login();
				JsonArray l = new JsonArray();
				for (JsonObject n : t("users"))
					if (n != u && !"0".equals(s(u, "community_id")) && s(n, "community_id").equals(s(u, "community_id"))) {
						long d = dist(s(u, "geolocation"), s(n, "geolocation"));
						l.add(o("uid", s(n, "uid"), "head", s(n, "head"), "name", s(n, "name"), "interest", s(n, "interest"), "distance", d < 0 ? "" : d));
					}
				return o("pagination_id", "0", "list", l);
			}
			case "User::setHead":
				login().addProperty("head", blob(need("head")));
				return new JsonObject();
			case "User::setCommunity": {
				u = login();
				JsonObject cm = get("communities", "community_id", need("community_id"), "小区");
				JsonObject cell = child(child(cm, "building", "building_id", need("building_id")), "cell", "cell_id", need("cell_id"));
				if (num("room_id", 0) != 0) child(cell, "room", "room_id", p("room_id"));
				for (String k : new String[]{"community_id", "building_id", "cell_id"}) u.addProperty(k, p(k));
				u.addProperty("room_id", String.valueOf(num("room_id", 0)));
				return new JsonObject();
			}
			case "User::setCommunityOnly":
				u = login();
				u.addProperty("community_id", s(get("communities", "community_id", need("community_id"), "小区"), "community_id"));
				for (String k : new String[]{"building_id", "cell_id", "room_id"}) u.addProperty(k, "0");
				return new JsonObject();
			case "User::updatePassword":
				login().addProperty("pw", hash(need("password")));
				return new JsonObject();
			case "User::uploadHead":
				u = login();
				u.addProperty("head", upload("image", true));
				return o("id", s(u, "head"));
			case "Share::shareList":
				return shares(num("get_type", 0), login());
			case "Share::userShareList": {
				u = get("users", "uid", need("uid"), "用户");
				JsonObject r = shares(num("get_type", 0), u);
				r.add("user_info", user(u));
				return r;
			}
			case "Share::communityShareList": {
				String cm = comm();
				return page(where("shares", sh -> cm.equals(s(sh, "community_id"))), "share_id", "list", 10, this::share);
			}
			case "Share::typedShareList": {
				String cm = comm(), type = need("share_type");
				return page(where("shares", sh -> type.equals(s(sh, "share_type")) && inScope(sh, cm)), "share_id", "list", 10, this::share);
			}
			case "Share::postShare": {
				u = login();
				JsonArray imgs = ids("images"), audio = ids("audio");
				if (p("content") == null && p("title") == null && imgs.size() == 0 && audio.size() == 0) throw new ApiError(3, "内容不能为空");
				JsonObject sh = new JsonObject();
				for (Map.Entry<String, String> e : p.entrySet())
					if (!SIGN.contains(e.getKey()) && absent(e.getValue()) != null) sh.addProperty(e.getKey(), e.getValue());
				String type = String.valueOf(num("share_type", 2));
				sh.add("image_ids", imgs);
				sh.add("audio_ids", audio);
				add("shares", sh, "share_id", "share_type", type, "uid", s(u, "uid"), "community_id", comm(), "time", now(),
						"is_ano", "1".equals(p("is_ano")) ? "1" : "0", "working_list_status", "1".equals(type) ? "0" : "");
				return new JsonObject();
			}
			case "Share::shareCommentList": {
				String sid = s(get("shares", "share_id", need("share_id"), "该分享"), "share_id");
				return page(where("comments", cm -> sid.equals(s(cm, "share_id"))), "comment_id", "list", 10, cm -> {
					JsonObject a = "1".equals(s(cm, "is_ano")) ? null : find("users", "uid", s(cm, "uid"));
					return o("comment_id", s(cm, "comment_id"), "content", s(cm, "content"), "time", s(cm, "time"), "name", s(a, "name"), "head", s(a, "head"));
				});
			}
			case "Share::postShareComment": {
				u = login();
				String sid = s(get("shares", "share_id", need("share_id"), "该分享"), "share_id"), reply = String.valueOf(num("comment_id", 0));
				if (!"0".equals(reply)) get("comments", "comment_id", reply, "该评论");
				add("comments", new JsonObject(), "comment_id", "share_id", sid, "reply_id", reply, "uid", s(u, "uid"), "content", need("content"),
						"is_ano", num("isano", 0) == 1 ? "1" : "0", "time", now());
				return new JsonObject();
			}
			case "Share::favorite": {
				u = login();
				String cid = String.valueOf(num("comment_id", 0)), sid = "0".equals(cid)
						? s(get("shares", "share_id", String.valueOf(num("share_id", 0)), "该分享"), "share_id")
						: s(get("comments", "comment_id", cid, "该评论"), "share_id");
				String uid = s(u, "uid");
				if (!where("favorites", f -> uid.equals(s(f, "uid")) && sid.equals(s(f, "share_id")) && cid.equals(s(f, "comment_id"))).isEmpty())
					throw new ApiError(409, "您已经收藏过了");
				add("favorites", new JsonObject(), "id", "uid", uid, "share_id", sid, "comment_id", cid, "time", now());
				return new JsonObject();
			}
			case "Share::signin":
				return signin(num("get_type", 0));
			case "Service::commonNumber": {
				JsonArray l = new JsonArray();
				for (JsonObject ty : t("number_types")) {
					JsonArray n = new JsonArray();
					for (JsonObject x : where("numbers", x -> "1".equals(s(x, "approved")) && s(ty, "type_id").equals(s(x, "type_id"))))
						n.add(pick(x, "name", "telephone", "address", "remark"));
					l.add(o("type_id", s(ty, "type_id"), "type_name", s(ty, "type_name"), "list", n));
				}
				return o("list", l);
			}
			case "Service::addCommonNumber":
				add("numbers", new JsonObject(), "id", "type_id", s(get("number_types", "type_id", need("type_id"), "分类"), "type_id"),
						"name", need("name"), "telephone", need("telephone"), "address", p("address"), "remark", p("remark"),
						"geolocation", p("geolcation"), "uid", s(me, "uid"), "approved", "0");
				return new JsonObject();
			case "Service::businessMapIndex": {
				JsonArray l = new JsonArray();
				for (JsonObject w : t("work_types")) l.add(pick(w, "id", "title"));
				return o("banner", banners("3", true), "list", l);
			}
			case "Service::businessMap": {
				String type = String.valueOf(num("business_type", 0));
				JsonArray l = new JsonArray();
				for (JsonObject b : where("businesses", b -> type.equals(s(b, "business_type"))))
					l.add(pick(b, "id", "business_type", "title", "content", "address", "telephone", "image"));
				return o("list", l);
			}
			case "Service::requireBusinessFile": {
				String mail = need("email");
				if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(3, "邮箱格式不正确");
				JsonObject b = get("businesses", "id", String.valueOf(num("business_id", 0)), "该商家");
				add("file_requests", new JsonObject(), "id", "email", mail, "business_id", s(b, "id"), "uid", s(me, "uid"), "time", now());
				System.out.println("[mail] file of business " + s(b, "id") + " queued for " + mail);
				return new JsonObject();
			}
			case "Service::parkingRequirement":
				u = login();
				return pick(add("parkings", new JsonObject(), "requirement_id", "uid", s(u, "uid"), "community_id", s(u, "community_id"),
						"building_id", p("building_id"), "cell_id", p("cell_id"), "room_id", p("room_id"), "mobile", need("mobile"),
						"car_number", need("car_number"), "status", "0", "time", now()),
						"requirement_id", "car_number", "mobile", "building_id", "cell_id", "room_id", "status", "time");
			case "Service::checkParkingRequirement": {
				String uid = s(login(), "uid");
				List<JsonObject> l = where("parkings", x -> uid.equals(s(x, "uid")));
				return l.isEmpty() ? o("status", "-1") : pick(l.get(l.size() - 1), "requirement_id", "car_number", "mobile", "building_id", "cell_id", "room_id", "status", "time");
			}
			case "Service::carPoolingList": {
				String type = p("type");
				List<JsonObject> l = where("carpools", x -> type == null || type.equals(s(x, "type")));
				Collections.reverse(l);
				return o("list", arr(l, x -> x));
			}
			case "Service::addCarPooling": {
				u = login();
				JsonObject cp = new JsonObject();
				for (Map.Entry<String, String> e : p.entrySet())
					if (!SIGN.contains(e.getKey()) && absent(e.getValue()) != null) cp.addProperty(e.getKey(), e.getValue());
				add("carpools", cp, "id", "uid", s(u, "uid"), "name", s(u, "name"), "head", s(u, "head"), "type", p("type") != null ? p("type") : "1", "time", now());
				return new JsonObject();
			}
			case "Sesame::index":
				return o("banner", banners("1", true));
			case "Sesame::checkLocation": {
				String geo = need("geolocation");
				if (me != null) me.addProperty("geolocation", geo);
				JsonObject cm = find("communities", "community_id", comm());
				long d = dist(geo, s(cm, "geolocation"));
				if (d < 0 || d > Long.parseLong(s(cm, "radius"))) throw new ApiError(403, "您不在小区范围内");
				return new JsonObject();
			}
			case "Sesame::openDoor":
				u = login();
				if ("0".equals(s(u, "community_id"))) throw new ApiError(412, "请先选择小区");
				if (p("geolocation") != null) u.addProperty("geolocation", p("geolocation"));
				add("door_events", new JsonObject(), "id", "uid", s(u, "uid"), "community_id", s(u, "community_id"), "geolocation", p("geolocation"), "time", now());
				return new JsonObject();
			case "Sesame::pmServiceIndex": {
				JsonObject cm = find("communities", "community_id", comm());
				return o("address", s(cm, "pm_address"), "telephone", s(cm, "pm_telephone"));
			}
			case "Sesame::messageCenter": {
				String cm = comm();
				return page(where("messages", m -> cm.equals(s(m, "community_id"))), "message_id", "list", 10, m -> {
					JsonObject a = find("users", "uid", s(m, "uid"));
					return o("message_id", s(m, "message_id"), "uid", s(m, "uid"), "name", s(a, "name"), "head", s(a, "head"), "content", s(m, "content"), "time", String.valueOf(Long.parseLong(s(m, "time")) * 1000));
				});
			}
			case "Sesame::postMessage":
				u = login();
				add("messages", new JsonObject(), "message_id", "uid", s(u, "uid"), "community_id", comm(), "content", need("content"), "time", now());
				return new JsonObject();
			case "Lock::checkToken":
				u = find("users", "token", need("token"));
				if (u == null) throw new ApiError(401, "登录已失效");
				return o("uid", s(u, "uid"), "name", s(u, "name"), "community_id", s(u, "community_id"), "type", p("type"));
			case "Tools::uploadImage":
				return o("id", upload("image", true));
			case "Lock::uploadVerify":
				add("verifies", new JsonObject(), "id", "uid", s(get("users", "uid", need("uid"), "用户"), "uid"), "images", p("images"),
						"verify_content", p("verify_content"), "status", "0", "time", now());
				return new JsonObject();
			case "Tools::getWeather": {
				JsonObject city = find("cities", "area_code", s(find("communities", "community_id", comm()), "area_code"));
				return pick(city, "area_code", "area_name", "weather", "temperature");
			}
			case "Tools::getBanner":
				return o("list", banners(String.valueOf(num("type", 0)), false));
			case "Tools::uploadOpinion":
				add("opinions", new JsonObject(), "id", "uid", p("uid"), "images", p("images"), "content", need("content"),
						"version_id", p("version_id"), "system", p("system"), "time", now());
				return new JsonObject();
			case "Lock::checkApply": {
				String uid = need("uid");
				List<JsonObject> l = where("verifies", v -> uid.equals(s(v, "uid")));
				return o("status", l.isEmpty() ? "-1" : s(l.get(l.size() - 1), "status"));
			}
			case "Tools::checkVersion": {
				String pf = p("platform") != null ? p("platform") : "1";
				JsonObject v = find("versions", "platform", pf);
				if (v == null) throw new ApiError(404, "没有该平台的版本");
				JsonObject r = pick(v, "version_no", "version_name", "url", "content");
				r.addProperty("update", num("version_no", 0) < Integer.parseInt(s(v, "version_no")) ? "1" : "0");
				return r;
			}
			case "Util::sendRegisterSmsCode":
				if (find("users", "mobile", mobile()) != null) throw new ApiError(409, "该手机号已注册");
				return sms("register", p("mobile"));
			case "Util::sendSmsCode":
				get("users", "mobile", mobile(), "该账号");
				return sms("reset", p("mobile"));
			case "Util::uploadImage":
				return o("id", upload("image", true));
			case "Util::uploadFile":
				return o("id", upload("file", false));
			case "Util::getCityList":
			case "Util::userDataInit": {
				String geo = p("geolocation");
				List<JsonObject> l = new ArrayList<>(t("cities"));
				if (geo != null && dist(geo, geo) >= 0 && !geo.matches("0(\\.0*)?,0(\\.0*)?"))
					l.sort(Comparator.comparingLong(x -> dist(geo, s(x, "geolocation"))));
				return o("city", arr(l, x -> pick(x, "area_code", "area_name")));
			}
			case "Util::getCommunityList": {
				String area = need("area_code");
				return page(where("communities", x -> area.equals(s(x, "area_code"))), "community_id", "community", 10,
						x -> pick(x, "community_id", "community_name", "address"));
			}
			case "Util::getBuildingList":
				return pick(get("communities", "community_id", need("community_id"), "小区"), "community_id", "community_name", "building");
			case "Util::initPage": {
				long now = now();
				JsonArray cur = new JsonArray(), next = new JsonArray();
				for (JsonObject i : t("init_pages")) {
					long from = Long.parseLong(s(i, "start_time")), to = Long.parseLong(s(i, "end_time"));
					JsonObject x = pick(i, "id", "image", "title", "url", "start_time", "end_time");
					if (from > now) next.add(x);
					else if (to == 0 || now < to) cur.add(x);
				}
				return o("current", cur, "next", next);
			}
			case "Util::bannerList":
				return o("list", banners(String.valueOf(num("ad_position", 0)), false));
			case "Business::surroundingLife": {
				String from = here();
				List<JsonObject> l = new ArrayList<>(t("goods"));
				l.sort(Comparator.comparingLong(g -> dist(from, s(find("shops", "shop_id", s(g, "shop_id")), "geolocation"))));
				return o("list", arr(l, this::goods));
			}
			case "Business::grouponList": {
				String type = String.valueOf(num("type", 0));
				return page(where("goods", g -> "1".equals(s(g, "groupon")) && ("0".equals(type) || type.equals(s(g, "category")))),
						"product_id", "list", 10, this::goods);
			}
			case "Business::surroundingShop": {
				String from = here();
				List<JsonObject> l = new ArrayList<>(t("shops"));
				l.sort(Comparator.comparingLong(x -> dist(from, s(x, "geolocation"))));
				return o("list", arr(l, this::shop));
			}
			case "Business::order":
				return order();
			case "Business::orderList": {
				String uid = s(login(), "uid");
				List<JsonObject> l = where("orders", x -> uid.equals(s(x, "uid")));
				Collections.reverse(l);
				return o("list", arr(l, x -> {
					JsonObject r = pick(x, "order_no", "status", "sum_money", "order_time", "pay_type", "address", "name", "receive_time", "remark");
					JsonObject sh = find("shops", "shop_id", s(x, "shop_id"));
					r.addProperty("shop_name", s(sh, "shop_name"));
					r.addProperty("telephone", s(sh, "telephone"));
					JsonArray lines = new JsonArray();
					for (JsonElement e : x.getAsJsonArray("lines")) {
						JsonObject g = goods(find("goods", "product_id", s(e.getAsJsonObject(), "product_id")));
						g.addProperty("count", s(e.getAsJsonObject(), "count"));
						lines.add(g);
					}
					r.add("product_list", lines);
					return r;
				}));
			}
			case "Business::productList": {
				String cat = String.valueOf(num("category_id", 0));
				int sort = num("sort", 0), size = Math.max(1, num("pagesize", 10)), from = (Math.max(1, num("page", 1)) - 1) * size;
				List<JsonObject> l = where("goods", g -> "0".equals(cat) || cat.equals(s(g, "category")));
				if (sort == 1 || sort == 2)
					l.sort(Comparator.comparingDouble(g -> (sort == 1 ? 1 : -1) * Double.parseDouble(s(g, "discount_price"))));
				return o("list", arr(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())), this::goods));
			}
			case "Business::productInfo":
				return goods(get("goods", "product_id", String.valueOf(num("product_id", 0)), "该商品"));
			case "Business::shopInfo": {
				JsonObject sh = get("shops", "shop_id", String.valueOf(num("shop_id", 0)), "该店铺"), r = shop(sh);
				r.add("goods", arr(where("goods", g -> s(sh, "shop_id").equals(s(g, "shop_id"))), this::goods));
				return r;
			}
			case "CostPay::officeQuery": {
				String type = String.valueOf(num("fee_type", 0));
				return o("list", arr(where("pay_units", x -> type.equals(s(x, "fee_type"))), x -> pick(x, "payunitid", "payunitname", "products")));
			}
			case "CostPay::balanceQuery": {
				JsonObject unit = get("pay_units", "payunitid", need("pay_unitid"), "缴费单位");
				String acc = need("account");
				Double owed = owed(unit, acc);
				return o("balance", owed == null ? "该户号不存在" : String.format(Locale.ROOT, "%.2f", owed));
			}
			case "CostPay::order": {
				u = login();
				JsonObject unit = get("pay_units", "payunitid", need("pay_unitid"), "缴费单位");
				if (owed(unit, need("account")) == null) throw new ApiError(404, "该户号不存在");
				double sum;
				try {
					sum = Double.parseDouble(need("sum"));
				} catch (NumberFormatException e) {
					sum = -1;
				}
				if (!(sum > 0)) throw new ApiError(3, "缴费金额有误");
				JsonObject x = add("pay_orders", new JsonObject(), "id", "uid", s(u, "uid"), "payunitid", s(unit, "payunitid"), "account", p("account"),
						"fee_type", p("fee_type"), "productid", p("productid"), "pay_type", p("pay_type"), "sum", String.format(Locale.ROOT, "%.2f", sum), "status", "pending");
				x.addProperty("order_no", "CP" + now() + s(x, "id"));
				return o("order_no", s(x, "order_no"));
			}
			case "CostPay::syncPayCallback": {
				u = login();
				JsonObject x = get("pay_orders", "order_no", need("order_no"), "订单");
				if (!s(x, "uid").equals(s(u, "uid"))) throw new ApiError(403, "订单不属于当前用户");
				x.addProperty("status", "1".equals(need("status")) ? "paid" : "failed");
				if (p("out_trade_no") != null) x.addProperty("out_trade_no", p("out_trade_no"));
				return new JsonObject();
			}
			case "Social::showUser": {
				JsonObject r = user(login());
				r.addProperty("uid", s(me, "uid"));
				return r;
			}
			default:
				throw new ApiError(404, "未知接口: " + c);
		}
	}

	// --- helpers ---

	private static String absent(String v) {
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private String p(String k) {
		return absent(p.get(k));
	}

	private String need(String k) {
		String v = p(k);
		if (v == null) throw new ApiError(3, "缺少参数 " + k);
		return v;
	}

	private int num(String k, int d) {
		try {
			return p(k) == null ? d : Integer.parseInt(p(k).trim());
		} catch (NumberFormatException e) {
			throw new ApiError(3, "参数格式错误 " + k);
		}
	}

	private JsonObject login() {
		if (me == null) throw new ApiError(401, "请先登录");
		return me;
	}

	private String mobile() {
		if (!need("mobile").matches("1\\d{10}")) throw new ApiError(3, "手机号格式不正确");
		return p("mobile");
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private List<JsonObject> t(String n) {
		return db.computeIfAbsent(n, k -> new ArrayList<>());
	}

	private List<JsonObject> where(String t, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : t(t)) if (f.test(o)) l.add(o);
		return l;
	}

	private JsonObject find(String t, String k, String v) {
		if (v != null) for (JsonObject o : t(t)) if (v.equals(s(o, k))) return o;
		return null;
	}

	private JsonObject get(String t, String k, String v, String what) {
		JsonObject o = find(t, k, v);
		if (o == null) throw new ApiError(404, what + "不存在");
		return o;
	}

	private static JsonObject child(JsonObject parent, String list, String k, String v) {
		for (JsonElement e : parent.getAsJsonArray(list)) if (v.equals(s(e.getAsJsonObject(), k))) return e.getAsJsonObject();
		throw new ApiError(404, "楼栋、单元或房间不存在");
	}

	/** Stores o in table t under a new id in key idKey, with the given key/value pairs. */
	private JsonObject add(String t, JsonObject o, String idKey, Object... kv) {
		o.addProperty(idKey, String.valueOf(++seq));
		for (Map.Entry<String, JsonElement> e : o(kv).entrySet()) o.add(e.getKey(), e.getValue());
		t(t).add(o);
		return o;
	}

	private static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
			else o.addProperty((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		return o;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.add(k, src == null || src.get(k) == null || src.get(k).isJsonNull() ? new JsonPrimitive("") : src.get(k));
		return o;
	}

	private static JsonArray arr(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(f.apply(o));
		return a;
	}

	/** One page by the cursor rule: newest (highest id) first, ids below pagination_id, at most pagesize. */
	private JsonObject page(List<JsonObject> items, String idKey, String listKey, int size, Function<JsonObject, JsonElement> f) {
		int cur = num("pagination_id", 0), max = Math.max(1, num("pagesize", size));
		items.sort(Comparator.comparingInt(x -> -Integer.parseInt(s(x, idKey))));
		JsonArray l = new JsonArray();
		String next = String.valueOf(cur);
		for (JsonObject x : items)
			if (l.size() < max && (cur <= 0 || Integer.parseInt(s(x, idKey)) < cur)) {
				l.add(f.apply(x));
				next = s(x, idKey);
			}
		return o("pagination_id", next, listKey, l);
	}

	private static String hash(String pw) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(("sesame:" + pw).getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkCode(String purpose, String mobile, String code) {
		String v = codes.get(purpose + ":" + mobile);
		if (v == null || !v.startsWith(code + ":")) throw new ApiError(422, "验证码错误");
		codes.remove(purpose + ":" + mobile);
		if (Long.parseLong(v.substring(v.indexOf(':') + 1)) < System.currentTimeMillis()) throw new ApiError(422, "验证码已过期");
	}

	private JsonObject sms(String purpose, String mobile) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(purpose + ":" + mobile, code + ":" + (System.currentTimeMillis() + 10 * 60 * 1000));
		System.out.println("[sms] " + purpose + " code for " + mobile + ": " + code);
		return o("id", String.valueOf(++seq));
	}

	private JsonObject newUser() {
		return add("users", new JsonObject(), "uid", "mobile", "", "name", "", "head", "", "sex", "0", "address", "", "interest", "",
				"favorite_place", "", "community_id", "0", "building_id", "0", "cell_id", "0", "room_id", "0");
	}

	private JsonObject link(JsonObject u) {
		if (s(u, "token").isEmpty()) {
			byte[] b = new byte[16];
			rnd.nextBytes(b);
			StringBuilder t = new StringBuilder();
			for (byte x : b) t.append(String.format("%02x", x));
			u.addProperty("token", t.toString());
		}
		return o("uid", s(u, "uid"), "token", s(u, "token"), "sessionid", s(u, "token"), "user", user(u));
	}

	private JsonObject user(JsonObject u) {
		JsonObject r = pick(u, "community_id", "name", "head", "address", "favorite_place", "interest", "mobile", "sex", "building_id", "cell_id", "room_id");
		r.addProperty("community_name", s(find("communities", "community_id", s(u, "community_id")), "community_name"));
		return r;
	}

	/** The caller's community: the user's, else the one sign() sent, else the first. */
	private String comm() {
		String c = me == null || "0".equals(s(me, "community_id")) ? absent(p.get("sys_community_id")) : s(me, "community_id");
		return find("communities", "community_id", c) != null ? c : s(t("communities").get(0), "community_id");
	}

	private String here() {
		return me != null && !s(me, "geolocation").isEmpty() ? s(me, "geolocation") : s(find("communities", "community_id", comm()), "geolocation");
	}

	private static boolean inScope(JsonObject sh, String comm) {
		return Integer.parseInt(s(sh, "share_type")) >= 6 || comm.equals(s(sh, "community_id"));
	}

	/** Metres between two "lon,lat" points, -1 if either is unknown. */
	private static long dist(String a, String b) {
		try {
			String[] x = a.split(","), y = b.split(",");
			double la1 = Math.toRadians(Double.parseDouble(x[1].trim())), la2 = Math.toRadians(Double.parseDouble(y[1].trim()));
			double dl = Math.toRadians(Double.parseDouble(y[0].trim()) - Double.parseDouble(x[0].trim()));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private String blob(String id) {
		if (!blobs.containsKey(id)) throw new ApiError(404, "文件不存在: " + id);
		return id;
	}

	private String upload(String key, boolean image) {
		String[] f = files.get(key);
		if (f == null || f[0].isEmpty()) throw new ApiError(3, "缺少文件 " + key);
		byte[] b = f[0].getBytes(StandardCharsets.ISO_8859_1);
		try {
			if (image && ImageIO.read(new ByteArrayInputStream(b)) == null) throw new ApiError(3, "不支持的图片格式");
		} catch (IOException e) {
			throw new ApiError(3, "不支持的图片格式");
		}
		String id = String.valueOf(++seq);
		blobs.put(id, b);
		blobTypes.put(id, f[1]);
		return id;
	}

	/** Ids sent as List.toString() text ("[12, 34]"), each a stored file. */
	private JsonArray ids(String k) {
		JsonArray a = new JsonArray();
		String v = p(k);
		if (v != null) for (String id : v.replace("[", "").replace("]", "").split(",")) if (!id.trim().isEmpty()) a.add(blob(id.trim()));
		return a;
	}

	private String url(String id, int w) {
		return base + "img.php?width=" + w + "&height=0&id=" + id;
	}

	private JsonArray banners(String position, boolean urls) {
		return arr(where("banners", b -> position.equals(s(b, "ad_position"))), b -> {
			// a banner's page is its picture on this server
			JsonObject r = pick(b, "image", "title");
			r.addProperty("url", url(s(b, "image"), 0));
			if (urls) r.addProperty("image", url(s(b, "image"), 0));
			return r;
		});
	}

	private JsonObject share(JsonObject sh) {
		JsonObject r = pick(sh, "share_id", "share_type", "title", "content", "address", "time", "is_ano", "uid", "working_list_status", "image_ids");
		boolean ano = "1".equals(s(sh, "is_ano"));
		JsonObject a = ano ? null : find("users", "uid", s(sh, "uid"));
		r.addProperty("name", s(a, "name"));
		r.addProperty("head", s(a, "head"));
		if (ano) r.addProperty("uid", "");
		JsonArray imgs = new JsonArray(), audio = new JsonArray();
		if (!sh.has("image_ids")) r.add("image_ids", new JsonArray());
		else for (JsonElement e : sh.getAsJsonArray("image_ids")) imgs.add(url(e.getAsString(), num("image_width", 0)));
		if (sh.has("audio_ids")) for (JsonElement e : sh.getAsJsonArray("audio_ids")) audio.add(url(e.getAsString(), 0));
		r.add("images", imgs);
		r.add("audio", audio);
		String sid = s(sh, "share_id");
		r.addProperty("comment_count", String.valueOf(where("comments", c -> sid.equals(s(c, "share_id"))).size()));
		r.addProperty("favorite_count", String.valueOf(where("favorites", c -> sid.equals(s(c, "share_id"))).size()));
		return r;
	}

	/** get_type 0: shares posted by who (named only when another user asks); 1: shares who commented on or favourited. */
	private JsonObject shares(int type, JsonObject who) {
		String uid = s(who, "uid");
		boolean self = who == me;
		Set<String> about = new HashSet<>();
		for (JsonObject x : where("comments", x -> uid.equals(s(x, "uid")))) about.add(s(x, "share_id"));
		for (JsonObject x : where("favorites", x -> uid.equals(s(x, "uid")))) about.add(s(x, "share_id"));
		return page(where("shares", sh -> type == 1 ? about.contains(s(sh, "share_id"))
				: uid.equals(s(sh, "uid")) && (self || !"1".equals(s(sh, "is_ano")))), "share_id", "list", 10, this::share);
	}

	private JsonObject signin(int type) {
		JsonObject u = login();
		if (p("geolocation") != null) u.addProperty("geolocation", p("geolocation"));
		String uid = s(u, "uid"), cm = comm();
		add("signins", new JsonObject(), "id", "uid", uid, "geolocation", p("geolocation"), "time", now());
		int n = where("signins", x -> uid.equals(s(x, "uid"))).size();
		if (type < 1 || type > 4) type = n % 4 + 1;
		List<JsonObject> all = where("shares", sh -> inScope(sh, cm));
		Collections.reverse(all);
		JsonArray l = new JsonArray();
		if (type == 2 && !t("goods").isEmpty()) {
			JsonObject g = t("goods").get(n % t("goods").size());
			l.add(o("type", "2", "data", pick(g, "product_id", "product_name", "description", "org_price", "discount_price", "images")));
		} else for (JsonObject sh : all)
			if (type == 1 ? s(sh, "image_ids").length() > 2 : type != 4 || "4".equals(s(sh, "share_type"))) {
				l.add(o("type", type, "data", share(sh)));
				if (type == 3 || l.size() == 6) break;
			}
		if (l.size() == 0 && !all.isEmpty()) l.add(o("type", "3", "data", share(all.get(n % all.size()))));
		return o("signin_count", String.valueOf(n), "list", l);
	}

	private JsonObject shop(JsonObject sh) {
		JsonObject r = pick(sh, "shop_id", "shop_name", "logo", "address", "telephone", "description");
		long d = dist(here(), s(sh, "geolocation"));
		r.addProperty("distance", d < 0 ? "" : String.valueOf(d));
		return r;
	}

	private JsonObject goods(JsonObject g) {
		JsonObject r = pick(g, "product_id", "product_name", "description", "org_price", "discount_price", "favorite_count", "logo", "images", "category", "shop_id");
		r.addProperty("name", s(g, "product_name"));
		JsonObject sh = shop(find("shops", "shop_id", s(g, "shop_id")));
		for (String k : new String[]{"shop_name", "distance", "telephone", "address"}) r.add(k, sh.get(k));
		return r;
	}

	private JsonObject order() {
		JsonObject u = login();
		JsonArray items;
		try {
			JsonElement e = JsonParser.parseString(need("product_list"));
			items = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("list");
		} catch (RuntimeException e) {
			throw new ApiError(3, "商品列表格式错误");
		}
		if (items == null || items.size() == 0) throw new ApiError(3, "请选择商品");
		Map<String, JsonObject> byShop = new LinkedHashMap<>();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), g = get("goods", "product_id", s(it, "product_id"), "商品");
			int count = toInt(s(it, "count"));
			if (count <= 0) throw new ApiError(3, "商品数量有误");
			JsonObject ord = byShop.computeIfAbsent(s(g, "shop_id"), k -> o("shop_id", k, "sum", "0", "lines", new JsonArray()));
			ord.getAsJsonArray("lines").add(o("product_id", s(g, "product_id"), "count", count));
			ord.addProperty("sum", Double.parseDouble(s(ord, "sum")) + count * Double.parseDouble(s(g, "discount_price")));
		}
		for (JsonObject ord : byShop.values()) {
			JsonObject x = add("orders", new JsonObject(), "id", "uid", s(u, "uid"), "shop_id", s(ord, "shop_id"), "lines", ord.get("lines"),
					"sum_money", String.format(Locale.ROOT, "%.2f", Double.parseDouble(s(ord, "sum"))), "status", "0", "order_time", now(),
					"pay_type", p("pay_type"), "address", p("address"), "telephone", p("telephone"), "receive_time", p("receive_time"),
					"remark", p("remark"), "name", p("name"));
			x.addProperty("order_no", "SO" + now() + s(x, "id"));
		}
		return new JsonObject();
	}

	/** Amount owed on a fee account less its paid orders, null for an unknown account. */
	private Double owed(JsonObject unit, String account) {
		JsonElement a = unit.getAsJsonObject("accounts").get(account);
		if (a == null) return null;
		double d = a.getAsDouble();
		for (JsonObject x : where("pay_orders", x -> "paid".equals(s(x, "status")) && account.equals(s(x, "account")) && s(unit, "payunitid").equals(s(x, "payunitid"))))
			d -= Double.parseDouble(s(x, "sum"));
		return Math.max(0, d);
	}
}
