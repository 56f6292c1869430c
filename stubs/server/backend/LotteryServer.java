// Stand-in for the lottery's server (com.lanvivia.lottery), which can't be had: it checks each
// request's encoding (params: Base64 of a JSON object) and signature (sign: MD5 of params and the
// SDK key) the way util.RequestParams makes them, and answers from stubs/lottery-data.json and its
// own state: the current and last drawn round from the clock (draws Tuesday, Thursday and Sunday
// at 21:15, no sales from 19:30 to 20:10 on those days), each user's coins, bound phone and orders,
// the winners among them, and SMS codes, which it prints to its log in place of sending them.
// State lives in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryServer implements HttpHandler {
	static final String SIGN_KEY = "lv2014cp";

	static final String[] PRIZES = { "一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖" };
	static final long[] PRIZE_FEN = { 500000000L, 10000000L, 300000L, 20000L, 1000L, 500L };

	public final JSONObject data;
	final Map<String, Player> players = new HashMap<String, Player>();
	/** The SMS codes sent, by phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Moves the draw schedule: the round is the one of the clock plus shift, its times less shift. */
	public long shift;
	final Random random = new Random();

	static class Player {
		int coins;
		String phone = "";
		final List<String[]> orders = new ArrayList<String[]>(); // bet code, round, time, phone
	}

	/**
	 * A round of the schedule: its code, the start and end of its sales and its draw.
	 */
	static class Round {
		String code, lastCode;
		long start, end, open;
	}

	LotteryServer(JSONObject data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/lottery/".length());
		if (path.startsWith("images/")) { // the screen's background pictures
			ex.getResponseHeaders().set("Content-Type", "image/png");
			BackendServer.send(ex, 200, AdWallServer.icon(path));
			return;
		}
		Map<String, String> form = BackendServer.parseForm(BackendServer.readAll(ex.getRequestBody()));
		JSONObject reply;
		try {
			synchronized (this) {
				if (form.get("sign") == null || !form.get("sign")
						.equals(BackendServer.md5((form.get("params") + SIGN_KEY).getBytes("UTF-8")))) {
					reply = reply("996", "签名错误");
				} else {
					reply = answer(path, new JSONObject(new String(Base64.getDecoder().decode(form.get("params")), "UTF-8")));
				}
			}
		} catch (Exception e) {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		BackendServer.send(ex, reply == null ? 500 : 200, body);
	}

	JSONObject answer(String path, JSONObject p) throws Exception {
		Round round = round(System.currentTimeMillis() + shift);
		if (path.equals("lastprize.do")) {
			boolean open = contains(data.getJSONArray("apps"), p.optString("appId"));
			String win = winCode(round.lastCode);
			return reply("501", open ? "" : "该应用未开通彩票业务").put("businessStatus", open ? "2" : "1")
					.put("lotteryName", "双色球").put("batchCode", round.lastCode).put("winCode",
							win.substring(0, 12).replaceAll("(\\d{2})(?!$)", "$1,") + "+" + win.substring(13));
		}
		if (path.equals("resultlist.do"))
			return reply("601", "").put("list", winners());
		String key = p.optString("appId") + ":" + p.optString("userId");
		Player player = players.get(key);
		if (player == null) {
			player = new Player();
			player.coins = data.getInt("initialCoins");
			players.put(key, player);
		}
		if (path.equals("caipiaoconfig.do"))
			return reply("101", "").put("lotteryTitle", "双色球").put("tips", data.getString("tips"))
					.put("imageNameList", "/images/bg_portrait.png").put("horImageNameList", "/images/bg_landscape.png")
					.put("qty", AdWallServer.encrypt(String.valueOf(player.coins))).put("cpNum", data.getString("coinsPerBet"))
					.put("remainNum", String.valueOf(player.coins / data.getInt("coinsPerBet")))
					.put("boundPhone", player.phone.isEmpty() ? "" : AdWallServer.encrypt(player.phone))
					.put("betCode", winCode(round.lastCode)).put("currentBatchCode", round.code)
					.put("lastBatchCode", round.lastCode).put("startBetTime", String.valueOf(round.start - shift))
					.put("endBetTime", String.valueOf(round.end - shift)).put("openTime", String.valueOf(round.open - shift));
		String phone = p.optString("userPhone");
		if (path.equals("getValidataCode.do")) {
			if (!phone.matches("1[358]\\d{9}"))
				return reply("202", "请填写正确的手机号码");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[lottery stand-in] SMS code for " + phone + ": " + code);
			return reply("201", "验证码已发送，请注意查收");
		}
		if (path.equals("smsbind.do")) {
			if (!codes.containsKey(phone) || !codes.get(phone).equals(p.optString("validataCode")))
				return reply("203", "验证码错误");
			codes.remove(phone);
			player.phone = phone;
			return reply("205", "绑定成功").put("qty", AdWallServer.encrypt(String.valueOf(player.coins)));
		}
		if (path.equals("orderbet.do"))
			return order(player, round, p.optString("betCode"));
		if (path.equals("orderqry.do"))
			return orders(player, p.optInt("pageNo", 1), p.optInt("pageSize", 10));
		return reply("404", "未知请求");
	}

	/**
	 * One bet of the current round, paid with the coins of one bet.
	 */
	JSONObject order(Player player, Round round, String betCode) throws Exception {
		if (!betCode.matches("(\\d{2},){5}\\d{2}~\\d{2}\\^"))
			return reply("304", "投注号码不正确");
		long now = System.currentTimeMillis() + shift;
		if (now < round.start || now >= round.end)
			return reply("303", "本期已停售，请在开售后投注");
		if (player.phone.isEmpty())
			return reply("305", "请先绑定手机");
		int cost = data.getInt("coinsPerBet");
		if (player.coins < cost)
			return reply("302", "彩币不足，每注需要" + cost + "彩币");
		player.coins -= cost;
		player.orders.add(new String[] { betCode, round.code, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), player.phone,
				String.valueOf(round.open) });
		return reply("301", "投注成功，消耗" + cost + "彩币").put("qty", AdWallServer.encrypt(String.valueOf(player.coins)));
	}

	/**
	 * A page of the user's orders, newest first, each with its draw and prize once drawn.
	 */
	JSONObject orders(Player player, int page, int size) throws Exception {
		List<String[]> all = new ArrayList<String[]>(player.orders);
		Collections.reverse(all);
		JSONArray list = new JSONArray();
		long now = System.currentTimeMillis() + shift;
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			String[] o = all.get(i);
			JSONObject row = new JSONObject().put("betCode", o[0]).put("lotName", "双色球").put("batchCode", o[1])
					.put("orderTime", o[2]).put("userPhone", o[3].substring(0, 3) + "****" + o[3].substring(7));
			if (now < Long.parseLong(o[4])) {
				row.put("prizeState", "未开奖").put("winCode", "")
						.put("openDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(o[4]) - shift)));
			} else {
				String win = winCode(o[1]);
				int level = prize(o[0], win);
				row.put("winCode", win).put("prizeState", level < 0 ? "已开奖" : PRIZES[level])
						.put("orderPrize", level < 0 ? "0" : String.valueOf(PRIZE_FEN[level]));
			}
			list.put(row);
		}
		return reply("401", "").put("list", list);
	}

	/**
	 * The data file's earlier winners, then the players' drawn orders that won, with the phone
	 * masked and the prize in fen.
	 */
	JSONArray winners() throws Exception {
		JSONArray list = new JSONArray(data.getJSONArray("winners").toString());
		for (Player player : players.values())
			for (String[] o : player.orders) {
				int level = System.currentTimeMillis() + shift < Long.parseLong(o[4]) ? -1 : prize(o[0], winCode(o[1]));
				if (level >= 0)
					list.put(new JSONObject().put("userPhone", o[3].substring(0, 3) + "****" + o[3].substring(7))
							.put("type", 0).put("orderPrize", String.valueOf(PRIZE_FEN[level])));
			}
		return list;
	}

	/**
	 * The prize level (0 first) of a bet "03,07,12,19,25,33~05^" for the draw "030712192533|05", or -1.
	 */
	static int prize(String bet, String win) {
		String[] parts = bet.replace("^", "").split("~");
		int reds = 0;
		for (String red : parts[0].split(","))
			for (int i = 0; i < 12; i += 2)
				if (win.substring(i, i + 2).equals(red))
					reds++;
		boolean blue = win.substring(13).equals(parts[1]);
		if (reds == 6)
			return blue ? 0 : 1;
		if (reds == 5)
			return blue ? 2 : 3;
		if (reds == 4)
			return blue ? 3 : 4;
		if (reds == 3 && blue)
			return 4;
		return blue ? 5 : -1;
	}

	/**
	 * The draw of a round, the same every time: six reds and the blue, "030712192533|05".
	 */
	public static String winCode(String round) {
		Random draw = new Random(round.hashCode());
		List<Integer> balls = new ArrayList<Integer>();
		for (int i = 1; i <= 33; i++)
			balls.add(i);
		Collections.shuffle(balls, draw);
		List<Integer> reds = new ArrayList<Integer>(balls.subList(0, 6));
		Collections.sort(reds);
		StringBuilder sb = new StringBuilder();
		for (int red : reds)
			sb.append(String.format("%02d", red));
		return sb.append("|").append(String.format("%02d", 1 + draw.nextInt(16))).toString();
	}

	/**
	 * The round on sale at time t, or, within a draw day's 19:30-20:10 stop, the round being drawn.
	 */
	static Round round(long t) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(t);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		while (!drawDay(day) || at(day, 20, 10) <= t)
			day.add(Calendar.DAY_OF_MONTH, 1);
		Round round = new Round();
		round.end = at(day, 19, 30);
		round.open = at(day, 21, 15);
		round.code = code(day);
		Calendar last = (Calendar) day.clone();
		do
			last.add(Calendar.DAY_OF_MONTH, -1);
		while (!drawDay(last));
		round.start = at(last, 20, 10);
		round.lastCode = code(last);
		return round;
	}

	static boolean drawDay(Calendar day) {
		int weekday = day.get(Calendar.DAY_OF_WEEK);
		return weekday == Calendar.TUESDAY || weekday == Calendar.THURSDAY || weekday == Calendar.SUNDAY;
	}

	static long at(Calendar day, int hour, int minute) {
		return day.getTimeInMillis() + (hour * 60L + minute) * 60000L;
	}

	/**
	 * The year and the number of the draw in it: "2026145".
	 */
	static String code(Calendar day) {
		Calendar d = (Calendar) day.clone();
		int n = 0;
		int year = d.get(Calendar.YEAR);
		while (d.get(Calendar.YEAR) == year) {
			if (drawDay(d))
				n++;
			d.add(Calendar.DAY_OF_MONTH, -1);
		}
		return year + String.format("%03d", n);
	}

	static boolean contains(JSONArray list, String value) throws Exception {
		for (int i = 0; i < list.length(); i++)
			if (list.getString(i).equals(value))
				return true;
		return false;
	}

	static JSONObject reply(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
