/*
 * Sends score query and spend requests to a remote service and reports the results to an
 * OnAdScoreListener. querryScore and consumeScore each create a new instance. Its private
 * constructor gathers app details, builds a body= query string and starts a RequestTask thread.
 * That thread does a GET through getResponse, parses the JSON with praseFromJsons and calls
 * notifyMsg. handlerMsgs turns a QUERRY_SUCESS message into onReceivedScoreSuccess with a point
 * list, and a COUSUM_SUCESS message into onReceivedScoreFaild. getInstance keeps a separate shared
 * instance that only holds an app id.
 */
package com.lanvivia.wall;

import android.content.Context;
import android.os.Message;

import com.lanvivia.lottery.protocol.CurrencyFormatter;
import com.lanvivia.lottery.protocol.RequestBuilder;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.ScoreApplyBean;
import com.lanvivia.wall.bean.ScoreRetBean;
import com.lanvivia.wall.interfaces.OnAdScoreListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 积分查询与消费逻辑
 * 
 */
public class AdWallRTBScore extends BaseAdWallView {


	private String appId = null;

	private Context context = null;

	private ScoreApplyBean scoreApplyBean = null;

	private ScoreRetBean scoreRetBean = null;

	private OnAdScoreListener onAdScoreListener = null;

	/**
	 * Used as message codes for queries and spends alike: in handlerMsgs QUERRY_SUCESS reaches the
	 * success callback and COUSUM_SUCESS the failure callback.
	 */
	public static final int QUERRY_SUCESS = 0; // 查询积分成功

	public static final int COUSUM_SUCESS = 1; // 消费积分成功

	private static AdWallRTBScore mInstance = null;


	/**
	 * 向服务器发送查询或消费请求
	 * 
	 * @param context
	 * @param queryUrl
	 *            查询或消费url
	 * @param action
	 *            查询或消费1查询，3消费
	 * @param sdkType
	 *            sdkType
	 * @param value
	 *            1查询时为0，2消费时为消费积分值
	 * @param appID
	 *            平台方分配的AppID
	 * @param msgType
	 *            发送标志查询0，消费时为1
	 **/
	private AdWallRTBScore(Context context, String queryUrl, int action,
			int sdkType, int value, String appID, int msgType) {

		// Must come before initScoreApplyBean, which copies appId into the bean.
		this.appId = appID;

		this.context = context;

		initScoreApplyBean(context);

		String reqEntry = null;

		// If buildBody throws, the trace is printed, reqEntry stays null, and the thread is still
		// started with it.
		try {
			reqEntry = "body="
					+ RequestBuilder.buildBody(action, sdkType,
							scoreApplyBean.getBundleId(),
							scoreApplyBean.getAppName(), appID,
							scoreApplyBean.getSdkType(),
							scoreApplyBean.getExtra(),
							scoreApplyBean.getUuid(), value,
							scoreApplyBean.getChannel());

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The request runs on its own thread; the caller's listener is set on this object only
		// after the constructor returns.
		new Thread(new RequestTask(context, reqEntry, queryUrl, msgType))
				.start();

	}

	public class RequestTask implements Runnable {

		private Context context;
		private String body;
		private String url;
		private String response;
		private int type;

		public RequestTask(Context context, String body, String url, int type) {
			this.context = context;
			this.body = body;
			this.url = url;
			this.type = type;
		}

		@Override
		public void run() {
			// No network, a null response, a zero result, an empty point string and any exception
			// each pass COUSUM_SUCESS with a text. Only a nonzero result whose point string
			// decodes passes QUERRY_SUCESS with qty and the decoded text. A decode IOException
			// prints the trace and sends nothing.
			try {

				if (!AppUtil.isNetworkAvailable(this.context)) {
					notifyMsg(COUSUM_SUCESS, type, "无网络连接");
					return;
				}

				response = getResponse(url, body);

				if (response != null) {

					scoreRetBean = praseFromJsons(response);

					if (scoreRetBean.getResult() != 0) { 

						if (scoreRetBean != null) { 

							String encryptedStr = scoreRetBean
									.getEncryptedPointInfo();

							if (encryptedStr != null
									&& !encryptedStr.equals("")) {
								try {
									String decryptedStr = CurrencyFormatter
											.decode(encryptedStr,
													CurrencyFormatter.key);
									notifyMsg(QUERRY_SUCESS, type,
											scoreRetBean.getQty(), decryptedStr);
								} catch (IOException e) {
									e.printStackTrace();
								}

							} else {
								notifyMsg(COUSUM_SUCESS, type,
										scoreRetBean.getMessage());
							}
						}

					} else {
						notifyMsg(COUSUM_SUCESS, type, scoreRetBean.getMessage());
					}
				} else {
					notifyMsg(COUSUM_SUCESS, type, "获取积分失败");
				}

			} catch (Exception e) {
				notifyMsg(COUSUM_SUCESS, type, "未知错误");
			}
		}
	}

	/**
	 * Uses double-checked creation, so the first caller's appId sticks and later ids are ignored;
	 * this instance comes from the no-argument constructor and sends no request.
	 */
	public static AdWallRTBScore getInstance(String appId) {

		if (mInstance == null) {
			synchronized (AdWallRTBScore.class) {
				if (mInstance == null) {
					mInstance = new AdWallRTBScore();
					mInstance.setAppID(appId);
				}
			}
		}

		return mInstance;

	}



	private AdWallRTBScore() {

	}


	/**
	 * Action 1 with value 0 and code QUERRY_SUCESS; each call makes a new instance and a new
	 * request.
	 */
	public static void querryScore(Context context, String appId,
			OnAdScoreListener onAdScoreListener) {

		new AdWallRTBScore(context, AppUtil.queryUrl, 1, 2, 0, appId,
				QUERRY_SUCESS).setOnAdScoreListener(onAdScoreListener);

	}


	/**
	 * Action 3 carries the score to spend; results arrive through handlerMsgs in the same way as
	 * for queries.
	 */
	public static void consumeScore(Context context, String appId, int score,
			OnAdScoreListener onAdScoreListener) {
		new AdWallRTBScore(context, AppUtil.consumeUrl, 3, 2, score, appId,
				COUSUM_SUCESS).setOnAdScoreListener(onAdScoreListener);
	}

	/**
	 * Appends the message as the query string, so base q with body=x becomes q?body=x, and sends a
	 * GET with 25 s connect and read timeouts. It returns the body on HTTP 200, and null on any
	 * other status or on any exception; the connection is closed either way.
	 */
	public static String getResponse(String urlAll, String sendMsg) {// 网络交互

		HttpURLConnection conn = null;
		String str = null;

		try {
			urlAll = urlAll + "?" + sendMsg;

			URL url = new URL(urlAll);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);

			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setConnectTimeout(25000); // 连接主机超时时间：25秒
			conn.setReadTimeout(25000); // 从主机读取信息的超时时间：25秒

			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				InputStream inStream = conn.getInputStream();
				str = getContentString(inStream);

			} else {
				str = null;
			}
			return str;
		} catch (Exception e) {

			AppUtil.logError("", e);

			return str;

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Decodes as UTF-8 and drops line breaks, so a body with lines a and b comes back as ab; empty
	 * input gives an empty string.
	 */
	public static String getContentString(InputStream inStream)
			throws IOException {

		StringBuilder stringBuilder = new StringBuilder();
		String lines = "";

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inStream, "utf-8"));

		lines = reader.readLine();
		while (lines != null) {
			stringBuilder.append(lines);
			lines = reader.readLine();
		}
		return stringBuilder.toString();
	}

	/**
	 * form server bean -> ScoreRetBean
	 * 
	 * @param jsons
	 * @return
	 */
	private ScoreRetBean praseFromJsons(String jsons) {

		// Malformed JSON is swallowed and the bean is returned with nothing set. A missing res
		// counts as 0. Only res 1 fills score, qty and point info; any other value keeps just the
		// result and msg.
		ScoreRetBean scoreRetBean = new ScoreRetBean();

		try {
			JSONObject json = new JSONObject(jsons);

			int res = json.optInt("res", 0);

			if (res == 1) {

				scoreRetBean.setResult(res);
				scoreRetBean.setScore(json.optInt("score", 0));
				scoreRetBean.setQty(json.optString("qty", ""));
				scoreRetBean.setMessage(json.optString("msg", ""));

				scoreRetBean.setPointInfo(json.optString("pi", null));

			} else {
				scoreRetBean.setResult(res);
				scoreRetBean.setMessage(json.optString("msg", ""));
			}

		} catch (JSONException e) {

		}

		return scoreRetBean;

	}

	@Override
	public void handlerMsgs(Message msg) {

		// Both cases read msg.obj as an Object[] and pass msg.arg1 to the listener unchanged.
		switch (msg.what) {
		case QUERRY_SUCESS: {
			String infoPs = null;
			Object[] obj = (Object[]) msg.obj;
			if (obj == null) {
				notifyMsg(COUSUM_SUCESS, msg.arg1, "OBJ IS NULL");
			}

			// A second element holds the point JSON text; without it showPointInfo gets null and
			// the listener receives a null list.
			if (obj.length == 2) {
				infoPs = (String) obj[1];
			}

			List al = showPointInfo(infoPs);

			if (onAdScoreListener != null)

				onAdScoreListener.onReceivedScoreSuccess(context, msg.arg1,
						(String) obj[0], al);
			break;
		}

		case COUSUM_SUCESS: {

			String message = "";

			try {

				// String.valueOf turns a null element into the text null, so only an empty string
				// becomes UNKNOW_ERROR. If the cast or index fails, message stays empty and the
				// finally block still reports it.
				message = String.valueOf(((Object[]) msg.obj)[0]);

				if (message == null || message.equals("")) {
					message = "UNKNOW_ERROR";
				}

			} catch (Exception e) {

			} finally {

				if (onAdScoreListener != null) {

					onAdScoreListener.onReceivedScoreFaild(context, msg.arg1,
							message);

				}

			}

			break;
		}

		default:
			break;
		}

	}

	/**
	 * Request fields come from the package name, app name, channel and uuid; the bean's own sdk
	 * type is 0, while the sdkType passed to buildBody is a separate argument.
	 */
	public void initScoreApplyBean(Context context) {

		scoreApplyBean = new ScoreApplyBean();

		scoreApplyBean.setBundleId(context.getPackageName());
		scoreApplyBean.setAppName(AppUtil.getAppName(context));
		scoreApplyBean.setAppId(appId);

		scoreApplyBean.setSdkType(0);
		scoreApplyBean.setChannel(AppUtil.getChannel());
		scoreApplyBean.setUuid(AppUtil.getUuid(context));
		scoreApplyBean.setExtra("");
	}

	public OnAdScoreListener getOnAdScoreListener() {
		return onAdScoreListener;
	}

	public void setAppID(String appId) {
		this.appId = appId;
	};

	public void setOnAdScoreListener(OnAdScoreListener onAdScoreListener) {
		this.onAdScoreListener = onAdScoreListener;
	}

	/**
	 * Loads the trimmed class name and instantiates it only if it implements OnAdScoreListener; a
	 * null name, any other class or any reflection failure gives null.
	 */
	public static OnAdScoreListener makeListener(Context ctx, String clsName) {

		if (clsName == null) {
			return null;
		}

		clsName = clsName.trim();

		Class c = null;

		OnAdScoreListener adapter = null;

		try {

			c = Class.forName(clsName);

			if (c == null) {
				return null;
			}

			Constructor constructor;
			if (OnAdScoreListener.class.isAssignableFrom(c)) {
				Class[] paramTypes = new Class[] { Context.class };
				// the public no-argument constructor is the one used
				constructor = c.getConstructor();
				Object[] args = new Object[] { ctx };
				adapter = (OnAdScoreListener) constructor.newInstance();
			} else {
				adapter = null;
			}

			return adapter;

		} catch (Exception e) {

			e.printStackTrace();
			return adapter;
		}

	}

	/**
	 * Returns null for null input. Otherwise it returns maps with name and point keys, skipping
	 * entries where either value is missing or blank. For example, [{name:a,point:5},{name:'
	 * ',point:3}] yields one map. A JSON error keeps the entries gathered so far.
	 */
	private List showPointInfo(String jsons) {
		ArrayList al = null;
		ArrayList list = new ArrayList();

		if (jsons != null) {
			try {
				JSONArray ja = new JSONArray(jsons);

				for (int i = 0; i < ja.length(); i++) {
					HashMap hm = new HashMap();
					JSONObject json = (JSONObject) ja.get(i);

					String key = json.optString("name", null);
					String value = json.optString("point", null);

					if (key != null && value != null && key.trim().length() != 0
							&& value.trim().length() != 0) {
						hm.put("name", key);
						hm.put("point", value);
						list.add(hm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			al = list;

		}

		return al;
	}

}
