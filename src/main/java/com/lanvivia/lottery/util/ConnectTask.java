package com.lanvivia.lottery.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvivia.lottery.bean.ResultBean;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the lottery server: posts the encoded parameters with their signature and hands
 * the reply to the listener on the UI thread. Replies whose code is one of SUCCESS_CODES go to
 * onConnectedSucced (code 401 with its orders as ResultBeans); other codes, and 998 when the
 * server can't be reached or 997 when the reply can't be read, go to onConnectedFailed.
 */
public class ConnectTask extends AsyncTask<String, Void, String> {

	static final String SUCCESS_CODES = ",101,201,205,301,401,501,";

	private final Context context;
	private final String params, sign, url;
	private final boolean showProgress, cancelable;
	private final ConnectionInterFace listener;
	private ProgressDialog progress;

	public ConnectTask(Context context, String params, String sign, String url, boolean showProgress,
			boolean cancelable, ConnectionInterFace listener) {
		this.context = context;
		this.params = params;
		this.sign = sign;
		this.url = url;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progress = ProgressDialog.show(context, null, "正在加载...", true, cancelable);
		}
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			return post(url, params, sign);
		} catch (Exception e) {
			AppUtil.logError(url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (reply == null) {
			listener.onConnectedFailed(null, "998", "网络连接失败，请稍后再试");
			return;
		}
		try {
			JSONObject json = new JSONObject(reply);
			String code = json.optString("code");
			if (!SUCCESS_CODES.contains("," + code + ",")) {
				listener.onConnectedFailed(reply, code, json.optString("msg"));
				return;
			}
			ArrayList<ResultBean> list = null;
			if (code.equals("401")) {
				list = new ArrayList<ResultBean>();
				JSONArray rows = json.optJSONArray("list");
				for (int i = 0; rows != null && i < rows.length(); i++) {
					list.add(new ResultBean(rows.getJSONObject(i)));
				}
			}
			listener.onConnectedSucced(reply, code, json.optString("msg"), list);
		} catch (Exception e) {
			listener.onConnectedFailed(reply, "997", "数据解析错误");
		}
	}

	/**
	 * Stops a request under way; its listener then hears nothing.
	 */
	public void disconnect() {
		cancel(true);
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Posts params and sign as a form and returns the body; throws on a failure or a code other
	 * than 200.
	 */
	static String post(String url, String params, String sign) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("params=" + URLEncoder.encode(params, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8"))
					.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
