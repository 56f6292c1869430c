// Stand-in for the H5 offer wall's ad network (com.obnovex.appoffer), which can't be had: the wall
// page with its offers and their adwo:// links, the offers as JSON for the client, each offer's
// page for its installed state, the APKs and images the offers link to, and the count, charge and
// feedback requests (kept, so a run can show them). Offers come from stubs/appoffer-data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferWallServer implements HttpHandler {
	static final String BASE = "http://wall.appoffer.example/appoffer";

	final JSONObject data;
	/** Requests kept as they came: kind and query. */
	public final List<String[]> requests = new ArrayList<String[]>();

	OfferWallServer(JSONObject data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/appoffer/".length());
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		Map<String, String> q = BackendServer.parseForm(query);
		byte[] body;
		String type = "text/html; charset=UTF-8";
		int code = 200;
		try {
			synchronized (this) {
				JSONArray offers = data.getJSONArray("offers");
				if (path.equals("wall.html")) {
					body = wall(offers).getBytes("UTF-8");
				} else if (path.equals("offers.json")) {
					body = offers.toString().getBytes("UTF-8");
					type = "application/json; charset=UTF-8";
				} else if (path.equals("offer.html")) {
					JSONObject offer = BackendServer.find(offers, "packageName", q.get("pkg"));
					body = offer == null ? new byte[0] : offerPage(offer, q.get("state")).getBytes("UTF-8");
					code = offer == null ? 404 : 200;
				} else if (path.startsWith("apk/")) {
					body = AdWallServer.apk(path.substring(4));
					type = "application/vnd.android.package-archive";
				} else if (path.startsWith("img/")) {
					body = AdWallServer.icon(path.substring(4));
					type = "image/png";
				} else if (path.equals("count") || path.equals("charge") || path.equals("feedback")) {
					requests.add(new String[] { path, query });
					body = "{\"res\":1}".getBytes("UTF-8");
					type = "application/json; charset=UTF-8";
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
	 * One row an offer: its download (opentype 0) and its page (opentype 1), by 1-based position;
	 * each row counts as shown through adwoShowCountRequest.
	 */
	String wall(JSONArray offers) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>免费赚积分</title></head><body>");
		html.append("<a href=\"adwo://adwoCloseWall\">关闭</a>");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject o = offers.getJSONObject(i);
			int pos = i + 1;
			html.append("<div><img src=\"").append(BASE).append("/img/").append(o.getString("packageName")).append(".png\">")
					.append("<a href=\"adwo://adwoOpenURL`offerpos=").append(pos).append("`opentype=1\">")
					.append(o.getString("appName")).append("</a> ").append(o.getString("desc"))
					.append(" <a href=\"adwo://adwoOpenURL`offerpos=").append(pos).append("`opentype=0`url=").append(BASE)
					.append("/apk/").append(o.getString("installPackage")).append("\">").append(o.getString("downLabel"))
					.append("</a><a href=\"adwo://adwoShowCountRequest`url=").append(BASE).append("/count?pos=").append(pos)
					.append("\"></a></div>");
		}
		html.append("<a href=\"adwo://adwoFetchSubmitAttributes\"></a>");
		html.append("<a href=\"file:///sdcard/appoffer/wall_template/AndroidFeedback.html\">意见反馈</a></body></html>");
		return html.toString();
	}

	static String offerPage(JSONObject o, String state) throws Exception {
		return "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + o.getString("appName") + "</h3><p>"
				+ o.getString("desc") + "</p><p>" + (state == null ? o.getString("downLabel") : state) + "</p></body></html>";
	}
}
