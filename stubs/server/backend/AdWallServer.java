// Stand-in for the ad network's server behind the ad wall (com.lanvivia.wall), which can't be had:
// the ad list by page, the reports (kept, so a run can show what was reported), the APKs and icons
// the ads link to, and the score API. Scores are kept per device (uuid): an install report credits
// the ad's points once. Ads come from stubs/adwall-data.json. State lives in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdWallServer implements HttpHandler {
	/** The key protocol.CurrencyFormatter opens encrypted values with. */
	static final String VALUE_KEY = "lv2014cp";

	public final JSONObject data;
	/** Reports as they came: kind, ad ids, device, user, package. */
	public final List<String[]> reports = new ArrayList<String[]>();
	final Map<String, Integer> scores = new HashMap<String, Integer>();
	final Map<String, JSONArray> pointLists = new HashMap<String, JSONArray>();
	final Set<String> credited = new HashSet<String>();

	AdWallServer(JSONObject data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/adwall/".length());
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> q = BackendServer.parseForm(query == null ? "" : query);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			synchronized (this) {
				if (path.startsWith("apk/")) {
					body = apk(path.substring(4));
					type = "application/vnd.android.package-archive";
				} else if (path.startsWith("icon/")) {
					body = icon(path.substring(5));
					type = "image/png";
				} else if (path.equals("ads")) {
					body = (valid(q) ? ads(q) : refuse("token错误")).toString().getBytes("UTF-8");
				} else if (path.startsWith("report/")) {
					code = valid(q) ? report(path.substring(7), q) : 403;
					body = new byte[0];
				} else if (path.startsWith("score/")) {
					body = score(new JSONObject(new String(Base64.getUrlDecoder().decode(q.get("body")), "UTF-8")))
							.toString().getBytes("UTF-8");
				} else {
					code = 404;
					body = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		BackendServer.send(ex, code, body);
	}

	/**
	 * Each request carries the token MD5(app id + uuid + time).
	 */
	static boolean valid(Map<String, String> q) throws Exception {
		return q.get("to") != null && q.get("to").equals(BackendServer.md5((q.get("aid") + q.get("ud") + q.get("ti")).getBytes("UTF-8")));
	}

	/**
	 * The next page of the asked kind (wact 1 apps, else games): ac ads not among the ids in la;
	 * more is 0 on the last page.
	 */
	JSONObject ads(Map<String, String> q) throws Exception {
		JSONArray all = data.getJSONArray("1".equals(q.get("wact")) ? "apps" : "games");
		Set<String> shown = new HashSet<String>(Arrays.asList(String.valueOf(q.get("la")).split(",")));
		int count = Integer.parseInt(q.get("ac"));
		JSONArray page = new JSONArray();
		int left = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = all.getJSONObject(i);
			if (shown.contains(ad.getString("id")))
				continue;
			if (page.length() < count)
				page.put(link(new JSONObject(ad.toString())));
			else
				left++;
		}
		return new JSONObject().put("res", 1).put("more", left > 0 ? 1 : 0).put("ads", page);
	}

	JSONObject link(JSONObject ad) throws Exception {
		return ad.put("link", "http://api.adwall.example/adwall/apk/" + ad.getString("package") + ".apk")
				.put("icon", "http://api.adwall.example/adwall/icon/" + ad.getString("id") + ".png")
				.put("unit", data.getString("unit"));
	}

	/**
	 * Keeps the report; an install report credits each ad's points to the device once.
	 */
	int report(String kind, Map<String, String> q) throws Exception {
		reports.add(new String[] { kind, q.get("adi"), q.get("ud"), q.get("userId"), q.get("dpn") });
		if (kind.equals("install")) {
			for (String id : q.get("adi").split(",")) {
				JSONObject ad = find(id);
				if (ad != null && credited.add(q.get("ud") + ":" + id)) {
					add(q.get("ud"), ad.getInt("points"), ad.getString("name"));
				}
			}
		}
		return 200;
	}

	/**
	 * action 1 answers the score, 3 spends value points and is refused past the score. qty is the
	 * score, pi the list of what moved it, encrypted.
	 */
	JSONObject score(JSONObject body) throws Exception {
		String uuid = body.getString("uuid");
		int score = scores.containsKey(uuid) ? scores.get(uuid) : 0;
		if (body.getInt("action") == 3) {
			int value = body.getInt("value");
			if (value <= 0 || value > score)
				return new JSONObject().put("res", 0).put("msg", "积分不足，当前积分" + score);
			add(uuid, -value, "消费");
			score -= value;
		}
		JSONArray points = pointLists.containsKey(uuid) ? pointLists.get(uuid) : new JSONArray();
		return new JSONObject().put("res", 1).put("score", score).put("qty", String.valueOf(score)).put("msg", "成功")
				.put("pi", encrypt(points.toString()));
	}

	void add(String uuid, int points, String name) throws Exception {
		scores.put(uuid, (scores.containsKey(uuid) ? scores.get(uuid) : 0) + points);
		if (!pointLists.containsKey(uuid))
			pointLists.put(uuid, new JSONArray());
		pointLists.get(uuid).put(new JSONObject().put("name", name).put("point", (points > 0 ? "+" : "") + points));
	}

	JSONObject find(String id) throws Exception {
		for (String kind : new String[] { "apps", "games" }) {
			JSONObject ad = BackendServer.find(data.getJSONArray(kind), "id", id);
			if (ad != null)
				return ad;
		}
		return null;
	}

	/**
	 * An APK-shaped zip naming its package, the same bytes on every call; the app under test never
	 * unpacks it.
	 */
	static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry("package.txt");
		entry.setTime(0);
		zip.putNextEntry(entry);
		zip.write(name.replace(".apk", "").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * A plain square in a colour taken from the name, so icons tell apart.
	 */
	static byte[] icon(String name) throws IOException {
		BufferedImage image = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, 72, 72);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static JSONObject refuse(String msg) throws Exception {
		return new JSONObject().put("res", 0).put("msg", msg);
	}

	static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(VALUE_KEY.getBytes("UTF-8"))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
