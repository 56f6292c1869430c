// Stand-in for the lottery's server (com.lanvivia.lottery), which can't be had: it checks each
// request's encoding (params: Base64 of a JSON object) and signature (sign: MD5 of params and the
// SDK key) the way util.RequestParams makes them, and answers from stubs/lottery-data.json and its
// own state. State lives in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryServer implements HttpHandler {
	static final String SIGN_KEY = "lv2014cp";

	final JSONObject data;

	LotteryServer(JSONObject data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/lottery/".length());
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
		ex.sendResponseHeaders(reply == null ? 500 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	JSONObject answer(String path, JSONObject p) throws Exception {
		if (path.equals("lastprize.do")) {
			boolean open = contains(data.getJSONArray("apps"), p.optString("appId"));
			JSONObject last = data.getJSONObject("lastDraw");
			return reply("501", open ? "" : "该应用未开通彩票业务").put("businessStatus", open ? "2" : "1")
					.put("lotteryName", last.getString("lotteryName")).put("batchCode", last.getString("batchCode"))
					.put("winCode", last.getString("winCode"));
		}
		if (path.equals("resultlist.do"))
			return reply("601", "").put("list", data.getJSONArray("winners"));
		return reply("404", "未知请求");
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
