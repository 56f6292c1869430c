// Stand-in for the app's backend (its real server can't be had): answers the app's form posts at
// /client/<tag>, /client/downfinish and /client/log, and serves the update package and the More
// tab's web pages (ranking, notices, help). Replies are
// computed from the request and the server's own state (users by device, sessions, balances and
// the records of what moved them); the catalogue comes from stubs/backend-data.json or the path
// given at start. State lives in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	static final int PAGE_SIZE = 20;
	static final String LOGIN_KEY = "zhijianjingling";
	public static BackendServer running;

	public final JSONObject data;
	final Map<String, User> usersById = new LinkedHashMap<String, User>();
	final Map<String, User> usersByImei = new HashMap<String, User>();
	final Set<String> blockedImeis = new HashSet<String>();
	final Map<String, List<String[]>> bets = new HashMap<String, List<String[]>>();
	final List<String[]> feedback = new ArrayList<String[]>();
	/** pase (an unknown app installed) and error_jl reports: tag, user, what. */
	public final List<String[]> reports = new ArrayList<String[]>();
	final SecureRandom random = new SecureRandom();
	HttpServer http;
	public AdWallServer adWall;
	public LotteryServer lottery;
	public OfferWallServer offerWall;

	static class User {
		String id, sid, key, regDate, referrer;
		String nickname = "", phone = "", qq = "", alipay = "", tenpay = "", mima = "", mibao = "";
		int balance, earned;
		boolean activated;
		final List<String[]> records = new ArrayList<String[]>(); // category, content, time, status, amount
		final Set<String> done = new HashSet<String>(); // claimed rewards, sign days, credited tasks
		final List<String> downline = new ArrayList<String>();
	}

	BackendServer(JSONObject data) {
		this.data = data;
	}

	static JSONObject read(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/backend-data.json";
		start(file, Integer.getInteger("port", 80));
		System.out.println("backend stand-in on port " + Integer.getInteger("port", 80) + ", data " + file);
	}

	/**
	 * Starts the server once per JVM; a later call finds it running (or its port taken by one).
	 */
	public static synchronized void start(String dataFile, int port) throws Exception {
		if (running != null)
			return;
		BackendServer server = new BackendServer(read(new File(dataFile)));
		try {
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		server.http.createContext("/client/", server);
		server.http.createContext("/help.html", server);
		File dir = new File(dataFile).getParentFile();
		server.http.createContext("/adwall/", server.adWall = new AdWallServer(read(new File(dir, "adwall-data.json"))));
		server.http.createContext("/lottery/", server.lottery = new LotteryServer(read(new File(dir, "lottery-data.json"))));
		server.http.createContext("/appoffer/", server.offerWall = new OfferWallServer(read(new File(dir, "appoffer-data.json"))));
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		running = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String tag = path.startsWith("/client/") ? path.substring("/client/".length()) : path;
		byte[] body;
		int code = 200;
		if (tag.equals("update.apk")) {
			body = updateFile();
		} else if (tag.startsWith("apk/")) {
			body = AdWallServer.apk(tag.substring(4));
		} else if (tag.startsWith("img/")) {
			body = AdWallServer.icon(tag.substring(4));
		} else if (tag.equals("ranklist") || tag.equals("news") || tag.equals("/help.html")) {
			try {
				synchronized (this) {
					body = webPage(tag).getBytes("UTF-8");
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		} else {
			Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
			try {
				synchronized (this) {
					if (tag.equals("log")) {
						code = log(form) ? 200 : 403;
						body = new byte[0];
					} else {
						body = answer(tag, form).toString().getBytes("UTF-8");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				body = new byte[0];
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		send(ex, code, body);
	}

	/**
	 * Writes a reply; an empty body goes without one. The other stand-ins answer through it too.
	 */
	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	JSONObject answer(String tag, Map<String, String> f) throws Exception {
		if (tag.equals("login_jll") && "reg".equals(f.get("type")))
			return login(f);
		if (tag.equals("repeat")) {
			blockedImeis.add(f.get("imei"));
			return reply(200, "已记录");
		}
		if (tag.equals("exchange_jl"))
			return reply(200, "").put("exchanges", page(data.getJSONObject("exchanges").optJSONArray(f.get("type")), f));
		if (tag.equals("jingcai"))
			return reply(200, "").put("list", page(data.getJSONArray("jingcai"), f));
		if (tag.equals("updated"))
			return update(f);
		if (tag.equals("feedback")) {
			feedback.add(new String[] { f.get("user_id"), f.get("content"), f.get("contact") });
			return reply(200, "提交成功");
		}
		if (tag.equals("pase") || tag.equals("error_jl")) {
			reports.add(new String[] { tag, f.get("user_id"), tag.equals("pase") ? f.get("pkname") : f.get("type") + " " + f.get("content") });
			return reply(200, "已记录");
		}
		User u = usersById.get(f.get("user_id"));
		if (u == null || !u.sid.equals(f.get("sid")))
			return reply(401, "登录已失效，请重新登录");
		if (tag.equals("center_jl"))
			return reply(200, "").put("list", centerList());
		if (tag.equals("getmsg"))
			return ratingPrompt(u);
		if (tag.equals("apksign"))
			return reply(200, "").put("list", signList(u));
		if (tag.equals("remsg_jl"))
			return appSign(u, f.get("adid"), f.get("position"));
		if (tag.equals("total_jl"))
			return totals(u);
		if (tag.equals("jilu"))
			return reply(200, "").put("list", page(records(u, f.get("type")), f));
		if (tag.equals("msg"))
			return reply(200, "").put("list", page(data.getJSONObject("messages").optJSONArray(f.get("type")), f));
		if (tag.equals("login_jl") && "update".equals(f.get("type")))
			return updateProfile(u, f);
		if (tag.equals("login_jll") && "getmibao".equals(f.get("type")))
			return !u.mibao.isEmpty() && u.mibao.equals(f.get("user_mibao")) ? reply(200, "密保正确")
					: reply(300, "密保错误，请联系客服");
		if (tag.equals("getrecommend"))
			return reply(200, "").put("title", data.getJSONObject("recommend").getString("title"))
					.put("content", data.getJSONObject("recommend").getString("content").replace("{user_id}", u.id));
		if (tag.equals("downrenwu"))
			return ranking(u);
		if (tag.equals("signed"))
			return sign(u, f.get("type"));
		if (tag.equals("newuser"))
			return claim(u, "1".equals(f.get("type")) ? "newuser" : "newuser1");
		if (tag.equals("rw_jl"))
			return claim(u, rwKey(f.get("type")));
		if (tag.equals("userrw_jl"))
			return newUserTasks(u);
		if (tag.equals("downfinish"))
			return downFinish(u, f.get("adid"));
		if (tag.equals("exchange"))
			return exchange(u, f);
		if (tag.equals("jingcai_detail") || tag.equals("jingcai_touzhu")) {
			JSONObject match = find(data.getJSONArray("jingcai"), "ID", f.get("id"));
			if (match == null)
				return reply(300, "竞猜不存在");
			return tag.equals("jingcai_detail") ? matchDetail(u, match) : bet(u, match, f.get("player"));
		}
		return reply(404, "未知请求");
	}

	JSONObject login(Map<String, String> f) throws Exception {
		String imei = decrypt(LOGIN_KEY, f.get("imei"));
		if (imei == null || imei.trim().isEmpty())
			return reply(300, "无法识别您的设备");
		if (blockedImeis.contains(imei))
			return reply(403, "系统检测到您的串号变更，禁止登录!");
		User u = usersByImei.get(imei);
		if (u == null) {
			u = new User();
			u.id = String.valueOf(10001 + usersById.size());
			u.key = token(8);
			u.regDate = today();
			User referrer = usersById.get(f.get("fromid"));
			if (referrer != null) {
				u.referrer = referrer.id;
				referrer.downline.add(u.id);
			}
			usersById.put(u.id, u);
			usersByImei.put(imei, u);
		}
		u.sid = token(16);
		JSONObject user = new JSONObject().put("USER_ID", u.id).put("USER_KEY", u.key)
				.put("USER_NICKNAME", u.nickname).put("USER_PHONE", u.phone).put("USER_QQ", u.qq)
				.put("USER_ALIPAY", u.alipay).put("USER_TENPAY", u.tenpay).put("USER_MIMA", u.mima)
				.put("USER_SIGNED", flag(u, "0:" + today())).put("NEWUSER", flag(u, "newuser"))
				.put("NEWUSER1", flag(u, "newuser1")).put("ONEDOWN", flag(u, "onedown"))
				.put("FIVEDOWN", flag(u, "fivedown")).put("ONETUIJIAN", flag(u, "onetuijian"))
				.put("WANSHAN", flag(u, "wanshan"));
		return reply(200, "登录成功").put("sid", u.sid).put("user", user);
	}

	JSONObject totals(User u) throws JSONException {
		JSONObject t = new JSONObject().put("USER_ID", u.id).put("USER_BALANCE", String.valueOf(u.balance))
				.put("USER_BALANCEALL", String.valueOf(u.earned))
				.put("XIAXIAN_COUNT", String.valueOf(u.downline.size()));
		int active = 0;
		for (String id : u.downline)
			if (usersById.get(id).activated)
				active++;
		t.put("XIAXIAN_JIHUO", String.valueOf(active));
		String[][] sums = { { "SIGN", "apksign" }, { "DOWNLOAD", "down" }, { "RECOMMEND", "tuijian" },
				{ "ACTIVITY", "huodong" }, { "EXCHANGE", "exchange" } };
		for (String[] s : sums) {
			int count = 0, money = 0;
			for (String[] r : u.records) {
				int amount = Integer.parseInt(r[4]);
				if (r[0].equals(s[1]) && (amount > 0 || s[1].equals("exchange"))) {
					count++;
					money += Math.abs(amount);
				}
			}
			t.put(s[0] + "_COUNT", String.valueOf(count)).put(s[0] + "_MONEY", String.valueOf(money));
		}
		JSONObject share = data.getJSONObject("share");
		return reply(200, data.optString("alert")).put("user", t).put("list", data.getJSONArray("notices"))
				.put("share_type", share.getString("share_type")).put("share_msg", share.getString("share_msg"))
				.put("share_url", share.getString("share_url"));
	}

	/**
	 * A user's records of one kind, newest first: income kinds from the ledger, "recommed" the
	 * referred users, "meiri" the referred users per day.
	 */
	JSONArray records(User u, String type) throws JSONException {
		JSONArray list = new JSONArray();
		if ("recommed".equals(type)) {
			for (int i = u.downline.size() - 1; i >= 0; i--) {
				User d = usersById.get(u.downline.get(i));
				list.put(row(d.id, d.regDate, d.activated ? "已激活" : "未激活"));
			}
		} else if ("meiri".equals(type)) {
			Map<String, int[]> days = new LinkedHashMap<String, int[]>();
			for (int i = u.downline.size() - 1; i >= 0; i--) {
				User d = usersById.get(u.downline.get(i));
				if (!days.containsKey(d.regDate))
					days.put(d.regDate, new int[2]);
				days.get(d.regDate)[0]++;
				days.get(d.regDate)[1] += d.activated ? 1 : 0;
			}
			for (Map.Entry<String, int[]> e : days.entrySet())
				list.put(row(e.getKey(), String.valueOf(e.getValue()[0]), String.valueOf(e.getValue()[1])));
		} else {
			for (int i = u.records.size() - 1; i >= 0; i--) {
				String[] r = u.records.get(i);
				if (r[0].equals(type))
					list.put(row(r[1], r[2], r[3]));
			}
		}
		return list;
	}

	JSONObject updateProfile(User u, Map<String, String> f) throws JSONException {
		u.nickname = f.get("user_nickname");
		u.phone = f.get("user_phone");
		u.qq = f.get("user_qq");
		u.alipay = f.get("user_alipay");
		u.tenpay = f.get("user_tenpay");
		if (u.mima.isEmpty() && !f.get("user_mima").isEmpty()) {
			u.mima = f.get("user_mima");
			u.mibao = f.get("user_mibao");
		}
		return reply(200, "修改成功");
	}

	/**
	 * All users, the most finished download tasks first.
	 */
	List<User> ranked() {
		List<User> users = new ArrayList<User>(usersById.values());
		final Map<User, Integer> counts = new HashMap<User, Integer>();
		for (User x : users)
			counts.put(x, downloads(x));
		Collections.sort(users, new Comparator<User>() {
			public int compare(User a, User b) {
				return counts.get(b) - counts.get(a);
			}
		});
		return users;
	}

	JSONObject ranking(User u) throws JSONException {
		List<User> users = ranked();
		JSONArray list = new JSONArray();
		for (int i = 0; i < users.size() && i < 10 && downloads(users.get(i)) > 0; i++)
			list.put(new JSONObject().put("user_id", users.get(i).id).put("nickname", users.get(i).nickname)
					.put("count", String.valueOf(downloads(users.get(i)))));
		String position = downloads(u) > 0 ? String.valueOf(users.indexOf(u) + 1) : "-1";
		return reply(200, "").put("content", data.getString("ranking")).put("position", position)
				.put("count", String.valueOf(downloads(u))).put("list", list);
	}

	/**
	 * The More tab's web pages: the ranking (as downrenwu ranks), the notices and the help text.
	 */
	String webPage(String tag) throws JSONException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		if (tag.equals("ranklist")) {
			html.append("<h3>排行榜</h3><p>").append(data.getString("ranking")).append("</p><ol>");
			List<User> users = ranked();
			for (int i = 0; i < users.size() && i < 10 && downloads(users.get(i)) > 0; i++)
				html.append("<li>").append(escape(users.get(i).nickname.isEmpty() ? users.get(i).id : users.get(i).nickname))
						.append("：").append(downloads(users.get(i))).append("个任务</li>");
			html.append("</ol>");
		} else if (tag.equals("news")) {
			JSONArray notices = data.getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++)
				html.append("<h4>").append(notices.getJSONObject(i).getString("name")).append("</h4><p>")
						.append(notices.getJSONObject(i).getString("content")).append("</p><p>")
						.append(notices.getJSONObject(i).getString("time")).append("</p>");
		} else {
			html.append(data.getString("help"));
		}
		return html.append("</body></html>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * type "0" is the daily check-in, "1" the check-in by sharing; each once a day. A referred
	 * user's first check-in rewards the referrer.
	 */
	JSONObject sign(User u, String type) throws JSONException {
		String key = type + ":" + today();
		if (u.done.contains(key))
			return reply(300, "今天已经签到过了");
		boolean first = count(u, "apksign") == 0;
		u.done.add(key);
		int reward = reward("1".equals(type) ? "share_signed" : "signed");
		credit(u, "apksign", reward, "1".equals(type) ? "分享签到" : "每日签到", null);
		if (first && u.referrer != null)
			credit(usersById.get(u.referrer), "tuijian", reward("recommend_sign"), "推荐用户" + u.id + "签到", null);
		return reply(200, "签到成功，获得" + reward + "精灵币");
	}

	static String rwKey(String type) {
		String[] keys = { "onedown", "fivedown", "onetuijian", "wanshan", "newuser1" };
		int t = Integer.parseInt(type);
		return t >= 1 && t <= 5 ? keys[t - 1] : "share" + t;
	}

	/**
	 * A reward claimed once, when its task is done.
	 */
	JSONObject claim(User u, String key) throws JSONException {
		if (u.done.contains(key))
			return reply(301, "奖励已经领取过了");
		if (!taskDone(u, key))
			return reply(300, "任务还未完成，请完成后再来领取");
		u.done.add(key);
		int reward = reward(key.startsWith("share") ? "share" : key);
		credit(u, "huodong", reward, "任务奖励:" + key, null);
		return reply(200, "领取成功，获得" + reward + "精灵币");
	}

	boolean taskDone(User u, String key) {
		if (key.equals("onedown"))
			return downloads(u) >= 1;
		if (key.equals("fivedown"))
			return downloads(u) >= 5;
		if (key.equals("onetuijian"))
			return u.downline.size() >= 1;
		if (key.equals("wanshan"))
			return !u.nickname.isEmpty() && !u.phone.isEmpty();
		if (key.equals("newuser1"))
			return u.done.containsAll(java.util.Arrays.asList("onedown", "fivedown", "onetuijian", "wanshan"));
		if (key.equals("newuser"))
			return downloads(u) >= 1 && count(u, "apksign") >= 1;
		return key.matches("share1[123]");
	}

	JSONObject newUserTasks(User u) throws Exception {
		JSONArray tasks = data.getJSONArray("userrw"), list = new JSONArray();
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = new JSONObject(tasks.getJSONObject(i).toString());
			if (t.has("task")) // a download task of the catalogue
				t = taskRow(find(data.getJSONArray("tasks"), "center_id", t.getString("task")), "jingling").put("sort", t.getString("sort"));
			String type = t.getString("center_type");
			String key = type.equals("sina") ? "share11" : type.equals("txwb") ? "share12"
					: type.equals("qzone") ? "share13" : type.equals("sign") ? "0:" + today() : type;
			list.put(t.put("type", flag(u, key)));
		}
		return reply(200, "").put("list", list);
	}

	/**
	 * A download task finished: its points once; the second download activates a referred user.
	 */
	JSONObject downFinish(User u, String adid) throws JSONException {
		JSONObject task = find(data.getJSONArray("tasks"), "center_id", adid);
		if (task == null)
			return reply(300, "任务不存在");
		if (!u.done.add("down:" + adid))
			return reply(301, "已经领取过该任务奖励");
		credit(u, "down", task.getInt("points"), task.getString("center_title"), null);
		if (downloads(u) == 2 && u.referrer != null && !u.activated) {
			u.activated = true;
			credit(usersById.get(u.referrer), "tuijian", reward("recommend_active"), "推荐用户" + u.id + "激活", null);
		}
		return reply(200, "获得" + task.getInt("points") + "精灵币");
	}

	/**
	 * The earn tab's entries: a download task per catalogue task, its center_url carrying what the
	 * app reads from it and pointing at the APK served here, then the other entries of the data
	 * file.
	 */
	JSONArray centerList() throws Exception {
		JSONArray list = new JSONArray();
		JSONArray tasks = data.getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++)
			list.put(taskRow(tasks.getJSONObject(i), "jingling"));
		JSONArray others = data.getJSONArray("center");
		for (int i = 0; i < others.length(); i++)
			list.put(others.get(i));
		return list;
	}

	static JSONObject taskRow(JSONObject t, String type) throws Exception {
		String id = t.getString("center_id"), base = "http://app.appserver.example/client/";
		byte[] apk = AdWallServer.apk(t.getString("pkgname") + ".apk");
		String url = base + "apk/" + t.getString("pkgname") + ".apk?adid=" + id + "&pgmd5=" + md5(apk) + "&pkgname="
				+ t.getString("pkgname") + "&appname=" + java.net.URLEncoder.encode(t.getString("center_title"), "UTF-8")
				+ "&signtimes=" + t.getString("signtimes") + "&process_name=" + t.optString("process_name")
				+ "&pgsize=" + apk.length + "B&pgversion=" + t.getString("pgversion");
		return new JSONObject().put("center_id", id).put("center_title", t.getString("center_title"))
				.put("center_icon", base + "img/" + id + ".png").put("center_type", type)
				.put("center_content", t.getString("center_content")).put("center_url", url).put("sort", t.getString("sort"))
				.put("ad_content", t.getString("ad_content")).put("ad_intro", t.getString("ad_intro"))
				.put("ad_img", base + "img/" + id + "-1.png|" + base + "img/" + id + "-2.png|" + base + "img/" + id + "-3.png")
				.put("ad_pkgname", t.getString("pkgname")).put("ad_path", "Android/data/" + t.getString("pkgname"));
	}

	/**
	 * The rating prompt, once, after the user's first credited download.
	 */
	JSONObject ratingPrompt(User u) throws JSONException {
		if (downloads(u) == 0 || !u.done.add("rated"))
			return reply(0, "");
		return reply(1, "").put("name", "感谢使用").put("content", "您已完成" + downloads(u) + "个下载任务");
	}

	/**
	 * The app sign-in tasks; one signed today has sort 100.
	 */
	JSONArray signList(User u) throws Exception {
		JSONArray list = new JSONArray(), signs = data.getJSONArray("apksign");
		for (int i = 0; i < signs.length(); i++) {
			JSONObject row = taskRow(signs.getJSONObject(i), "apksign");
			if (u.done.contains("apksign:" + row.getString("center_id") + ":" + today()))
				row.put("sort", "100");
			list.put(row);
		}
		return list;
	}

	/**
	 * An app sign-in: its points once a day; the reply names the row's position.
	 */
	JSONObject appSign(User u, String adid, String position) throws Exception {
		JSONObject task = find(data.getJSONArray("apksign"), "center_id", adid);
		if (task == null)
			return reply(300, "签到任务不存在");
		if (!u.done.add("apksign:" + adid + ":" + today()))
			return reply(301, "今天已经签到过了");
		credit(u, "apksign", task.getInt("points"), "应用签到:" + task.getString("center_title"), null);
		return reply(200, "签到成功，获得" + task.getInt("points") + "精灵币").put("position", Integer.parseInt(position));
	}

	JSONObject exchange(User u, Map<String, String> f) throws JSONException {
		JSONObject option = null;
		JSONObject all = data.getJSONObject("exchanges");
		for (java.util.Iterator<String> kinds = all.keys(); kinds.hasNext();) {
			JSONArray options = all.getJSONArray(kinds.next());
			for (int i = 0; i < options.length(); i++) {
				JSONObject o = options.getJSONObject(i);
				if (o.getString("exchange_type").equals(f.get("exchange_type"))
						&& o.getString("exchange_amount").equals(f.get("exchange_amount")))
					option = o;
			}
		}
		if (option == null)
			return reply(300, "兑换项目不存在");
		if (f.get("number") == null || f.get("number").isEmpty())
			return reply(300, "请先绑定兑换账号");
		int coins = (int) Math.round(Double.parseDouble(option.getString("exchange_amount")) * 100);
		if (u.balance < coins)
			return reply(300, "您的精灵币不足，兑换需要" + coins + "精灵币");
		credit(u, "exchange", -coins, option.getString("exchange_name") + " " + f.get("number"), "处理中");
		return reply(200, "兑换申请已提交，我们将在3个工作日内处理");
	}

	JSONObject matchDetail(User u, JSONObject match) throws JSONException {
		int[] count = new int[2], amount = new int[2];
		StringBuilder mine = new StringBuilder();
		for (String[] b : betsOf(match)) {
			int side = b[1].equals(match.getString("PLAYER1")) ? 0 : 1;
			count[side]++;
			amount[side] += Integer.parseInt(b[2]);
			if (b[0].equals(u.id))
				mine.append(mine.length() == 0 ? "" : "，").append(b[1]).append(' ').append(b[2]).append("精灵币");
		}
		return reply(200, mine.length() == 0 ? "您还没有投注" : "您已投注：" + mine)
				.put("count1", String.valueOf(count[0])).put("count2", String.valueOf(count[1]))
				.put("amount1", count[0] == 0 ? "" : String.valueOf(amount[0]))
				.put("amount2", count[1] == 0 ? "" : String.valueOf(amount[1])).put("type", match.getString("FLAG"));
	}

	JSONObject bet(User u, JSONObject match, String player) throws JSONException {
		if (!match.getString("FLAG").equals("0"))
			return reply(300, "本场竞猜已停止投注");
		if (!match.getString("PLAYER1").equals(player) && !match.getString("PLAYER2").equals(player))
			return reply(300, "投注对象不存在");
		int amount = match.getInt("AMOUNT");
		if (u.balance < amount)
			return reply(300, "您的精灵币不足，投注需要" + amount + "精灵币");
		credit(u, "huodong", -amount, "竞猜投注:" + match.getString("NAME") + " " + player, null);
		betsOf(match).add(new String[] { u.id, player, String.valueOf(amount) });
		return reply(200, "投注成功，花费" + amount + "精灵币");
	}

	JSONObject update(Map<String, String> f) throws Exception {
		JSONObject up = data.getJSONObject("update");
		if (up.getInt("vcode") <= Integer.parseInt(f.get("v")))
			return reply(201, "已经是最新版了");
		return reply(200, "").put("update_vcode", String.valueOf(up.getInt("vcode")))
				.put("update_title", up.getString("title")).put("update_intro", up.getString("intro"))
				.put("update_url", "http://app.appserver.example/client/update.apk?pgmd5=" + md5(updateFile()));
	}

	/**
	 * /client/log: the app's install logs, DES-encrypted with the user's key, one query string a
	 * line; each adid's points are credited once (a download task's once with downfinish).
	 */
	boolean log(Map<String, String> f) throws Exception {
		User u = usersById.get(f.get("userid"));
		if (u == null || !u.sid.equals(f.get("sid")))
			return false;
		String logs = decrypt(u.key, f.get("logs"));
		if (logs == null)
			return false;
		for (String line : logs.split("\r\n")) {
			if (line.isEmpty())
				continue;
			Map<String, String> entry = parseForm(line);
			JSONObject task = find(data.getJSONArray("tasks"), "center_id", entry.get("adid"));
			if (task != null && "jingling".equals(entry.get("type"))) {
				if (u.done.add("down:" + entry.get("adid")))
					credit(u, "down", task.getInt("points"), task.getString("center_title"), null);
			} else if (u.done.add("log:" + entry.get("adid")) && !entry.get("points").isEmpty())
				credit(u, "down", Integer.parseInt(entry.get("points")), entry.get("type") + " " + entry.get("pkgName"), null);
		}
		return true;
	}

	void credit(User u, String category, int amount, String content, String status) {
		u.balance += amount;
		if (amount > 0)
			u.earned += amount;
		u.records.add(new String[] { category, content, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				status != null ? status : (amount > 0 ? "+" : "") + amount, String.valueOf(amount) });
	}

	int count(User u, String category) {
		int n = 0;
		for (String[] r : u.records)
			if (r[0].equals(category) && Integer.parseInt(r[4]) > 0)
				n++;
		return n;
	}

	int downloads(User u) {
		return count(u, "down");
	}

	int reward(String name) throws JSONException {
		return data.getJSONObject("rewards").optInt(name);
	}

	List<String[]> betsOf(JSONObject match) throws JSONException {
		if (!bets.containsKey(match.getString("ID")))
			bets.put(match.getString("ID"), new ArrayList<String[]>());
		return bets.get(match.getString("ID"));
	}

	static String flag(User u, String key) {
		return u.done.contains(key) ? "1" : "0";
	}

	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString(key).equals(value))
				return list.getJSONObject(i);
		return null;
	}

	static JSONArray page(JSONArray all, Map<String, String> f) throws JSONException {
		JSONArray list = new JSONArray();
		int page = f.containsKey("page") ? Integer.parseInt(f.get("page")) : 1;
		for (int i = (page - 1) * PAGE_SIZE; all != null && i < all.length() && i < page * PAGE_SIZE; i++)
			list.put(all.get(i));
		return list;
	}

	static JSONObject row(String content, String time, String status) throws JSONException {
		return new JSONObject().put("content", content).put("time", time).put("status", status);
	}

	static JSONObject reply(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	byte[] updateFile() {
		try {
			return Files.readAllBytes(new File(data.getJSONObject("update").getString("file")).toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	String token(int length) {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The app's field encryption: DES/CBC under the key's first 8 bytes, IV "12345678", Base64.
	 */
	static String decrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
					new IvParameterSpec("12345678".getBytes("UTF-8")));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}
}
