/*
 * Drives the lottery bet screen: it builds its BetPanelView off the UI thread, keeps the chosen
 * red balls and blue ball, and lets the user pick numbers by tapping or by shaking the device.
 * Both kinds of pick are parsed from a comma-separated string and pushed into the panel with
 * applySelection. Submitting checks the sale window stored in the "dev" preferences; once the
 * stored end time has passed it asks the server for fresh config, and onConnectedSucced repeats
 * the checks with the new times. A complete pick becomes a LotteryBean handed to
 * BetConfirmFragment.
 */
package com.lanvivia.lottery;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivia.lottery.bean.LotteryBean;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.LotteryNumberSource;
import com.lanvivia.lottery.util.RequestParams;
import com.lanvivia.lottery.interfaces.BallsListener;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;
import com.lanvivia.lottery.ui.BetPanelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class LotteryFragment extends Fragment implements SensorEventListener, OnClickListener, ConnectionInterFace, BallsListener {
	/**
	 * Created in onCreateView and filled by LayoutTask; the views that initViews looks up are
	 * children of its panels.
	 */
	BetPanelView contentView = null;
	private Button resetButton = null;
	private Button submitButton = null;
	private RelativeLayout changeColor = null;
	private TextView titleText;
	private TextView numbersText;
	private TextView issueText;
	private TextView dateText;
	/**
	 * Time in milliseconds of the last accepted shake, used to keep picks at least 1.5 seconds
	 * apart.
	 */
	private long lastTime = 0;
	/**
	 * Null or blank entries count as unselected; the shake and tap picks create a six-slot array
	 * when this is null.
	 */
	private String[] redBalls = null;
	private String blueBalls = "";

	private SharedPreferences prefs = null;
	Context context = null;
	/**
	 * Cleared after navigating to confirmation so onResume does not register the accelerometer
	 * again; kept across instance state.
	 */
	private boolean visible = true;

	/**
	 * Counts open slots: each null or blank red entry, plus one for a blank blue ball. For reds
	 * {"3", null, " ", "9", "11", "20"} and blue "" the result is 3; a null red array adds
	 * nothing.
	 */
	private int countUnselected() {
		int count = 0;
		for (int i = 0; redBalls != null && i < redBalls.length; i++) {
			if (redBalls[i] == null || redBalls[i].trim().equals("")) {
				count++;
			}
		}
		if (blueBalls == null || blueBalls.trim().equals("")) {
			count++;
		}
		return count;
	}

	private String formatLotteryNumber() {
		// sort the red balls numerically, then join as "r1,r2,...:blue"
		for (int i = 0; i < redBalls.length; i++) {
			// Swapping whenever slot i is below slot j, over all pairs, leaves the array
			// ascending, e.g. {"12","3","25"} becomes {"3","12","25"}; the field itself is
			// reordered, and a null or non-numeric entry makes Integer.valueOf throw.
			for (int j = 0; j < redBalls.length; j++) {
				if (Integer.valueOf(redBalls[i]) < Integer.valueOf(redBalls[j])) {
					String temp = redBalls[i];
					redBalls[i] = redBalls[j];
					redBalls[j] = temp;
				}
			}
		}
		String number = "";
		String blue = blueBalls;
		for (int i = 0; i < redBalls.length; i++) {
			number += "," + redBalls[i];
		}
		// Every number was prefixed with a comma, so this drops the leading one: ",3,12,25"
		// becomes "3,12,25", and blue "07" then gives "3,12,25:07".
		number = number.replaceFirst(",", "");
		number += ":" + blue;
		return number;
	}

	/**
	 * Must run after the panels are attached to contentView, since the lookups search its
	 * children; it rebinds listeners and redraws the current selection on the fresh views.
	 */
	final void initViews() {
		contentView.setListener(this);
		resetButton = (Button) contentView.findViewById(20006);
		submitButton = (Button) contentView.findViewById(20007);
		changeColor = (RelativeLayout) contentView.findViewById(20008);
		titleText = (TextView) contentView.findViewById(20021);
		numbersText = (TextView) contentView.findViewById(20022);
		issueText = (TextView) contentView.findViewById(20023);
		dateText = (TextView) contentView.findViewById(20024);

		changeColor.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		contentView.applySelection(redBalls, blueBalls);
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public final void setBalls(String[] redBalls, String blueBalls) {
		// Keeps the caller's array itself rather than a copy, so onReset and the in-place sort in
		// formatLotteryNumber act on that same array.
		this.redBalls = redBalls;
		this.blueBalls = blueBalls;
	}

	public final void registerSensor() {
		AppUtil.getSensorManager(context).registerListener(this, AppUtil.getSensorManager(context).getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public final void unregisterSensor() {
		AppUtil.getSensorManager(context).unregisterListener(this);
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		// Submit: the sale times are kept as millisecond strings and parsed with Long.valueOf, so
		// a non-numeric stored value throws here.
		case 20007:
			SharedPreferences sp = context.getSharedPreferences("dev", Context.MODE_PRIVATE);
			boolean stopBet = Long.valueOf(System.currentTimeMillis()) >= Long.valueOf(sp.getString("endBetTime",
					AppUtil.defaultEndBetTime));
			// Once the end time has passed, the stored window is stale, so config is requested;
			// the reply reaches onConnectedSucced, which redoes the window and selection checks.
			if (stopBet) {
				Map params = RequestParams.commonParams(context);
				params.put("userPhone", AppUtil.getPhone(context));
				new ConnectTask(context, RequestParams.encodeParams(params), RequestParams.signParams(params),
						RequestParams.baseUrl + "/" + "caipiaoconfig.do", true, false, this).execute();
			} else {
				SharedPreferences sp_local = context.getSharedPreferences("dev", Context.MODE_PRIVATE);
				long currentTime = System.currentTimeMillis();
				// In this branch the current time is already before the end time, so in effect
				// this only tests that sales have started.
				boolean stopSeal = currentTime >= Long.valueOf(sp_local.getString("startBetTime", AppUtil.defaultStartBetTime))
						&& currentTime <= Long.valueOf(sp_local.getString("endBetTime", AppUtil.defaultEndBetTime));
				if (!stopSeal) {
					Toast.makeText(context, "每周二、周四、周日19:30至20:10为彩票停售时间，请稍后!", Toast.LENGTH_SHORT).show();
				} else {
					// With a six-slot red array, 7 means nothing is picked at all; any other
					// non-zero count means a partial pick.
					switch (countUnselected()) {
					case 0:
						LotteryBean nLotteryBean = new LotteryBean();
						nLotteryBean.setLotteryCount(1);
						nLotteryBean.setLotteryNum(formatLotteryNumber());
						nLotteryBean.setLotteryType("");
						// Issue and date come from the "dev" preferences, with AppUtil defaults
						// when they are absent.
						nLotteryBean.setLotteryIssue("" + prefs.getString("currentBatchCode", AppUtil.defaultBatchCode) + "");
						nLotteryBean.setLotteryDate(prefs.getString("endBetTime", AppUtil.defaultEndBetTime));

						BetConfirmFragment nChooseConfirmFragment = new BetConfirmFragment();
						Bundle data = new Bundle();
						// The bundle is attached before it is filled; this works because
						// setArguments keeps the same Bundle object.
						nChooseConfirmFragment.setArguments(data);
						data.putSerializable("recptBean", nLotteryBean);
						FragmentNavigator.navigate(context, nChooseConfirmFragment, "ConfirmSelection", FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true);
						// Stops onResume from registering shake detection again when the user
						// comes back from confirmation.
						visible = false;
						return;
					case 7:
						Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
						return;
					default:
						Toast.makeText(context, "您的号码还没选全", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			break;
		case 20006:
			contentView.clearSelection();
			break;
		case 20008:
			// Tokens are comma-separated, and a token containing "~" carries a red number and then
			// the blue ball, e.g. "01,05,12,18,23,30~07" gives six reds and blue 07. The source
			// must return no more tokens than redBalls has slots.
			String numbers = LotteryNumberSource.fetchNumbers("");
			if (redBalls == null) {
				redBalls = new String[6];
			}

			for (int i = 0; i < numbers.split(",").length; i++) {
				if (numbers.split(",")[i].contains("~")) {
					redBalls[i] = numbers.split(",")[i].split("~")[0];
					blueBalls = numbers.split(",")[i].split("~")[1];
				} else {
					redBalls[i] = numbers.split(",")[i];
				}
			}
			contentView.applySelection(redBalls, blueBalls);
			return;
		default:
			return;
		}
	}

	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads settings and rebuilds the three panels synchronously on the UI thread; initViews
		// then rebinds buttons and texts because the old views were discarded.
		LinearLayout container = (LinearLayout) getView().findViewById(20025);
		contentView.loadSettings(context);
		container.removeAllViews();
		container.addView(contentView.createInfoPanel(context));
		container.addView(contentView.createShakePanel(context));
		container.addView(contentView.createActionPanel(context));
		initViews();
	}

	@Override
	public final void onConnectedFailed(String json, String code, String msg) {
		((FragmentActivity) context).runOnUiThread(new ConnectionFailureToast(this, msg));
	}

	@Override
	public final void onConnectedSucced(String serverDate, String stateCode, String result, List apps) {
		// Only state code 101, the latest issue info, is handled; a non-numeric code makes
		// Integer.valueOf throw.
		switch (Integer.valueOf(stateCode)) {
		case 101: // 最新期号信息
			contentView.saveResponse(context, serverDate);
			// Any failure while parsing or formatting here, such as a non-numeric endBetTime or a
			// short betCode, is swallowed, leaving the texts unchanged, and the sale check below
			// still runs.
			try {
				String content = null;
				Date date = new Date(Long.valueOf(AppUtil.endBetTime));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String res = format.format(date);
				String numbers = AppUtil.betCode;
				// betCode needs at least 13 characters: indices 0 to 11 give six two-digit reds,
				// index 12 is skipped and the rest is the blue ball, so "010512182330-07" becomes
				// "  01,05,12,18,23,30,07".
				if (numbers != null && !numbers.trim().equals("")) {
					content = "  " + numbers.substring(0, 2) + "," + numbers.substring(2, 4) + ","
							+ numbers.substring(4, 6) + "," + numbers.substring(6, 8) + "," + numbers.substring(8, 10)
							+ "," + numbers.substring(10, 12) + "," + numbers.substring(13, numbers.length());
				}
				if (AppUtil.lotteryTitle != null && !AppUtil.lotteryTitle.trim().equals("")) {
					titleText.setText("" + AppUtil.lotteryTitle + "");
				}
				if (AppUtil.currentBatchCode != null && !AppUtil.currentBatchCode.trim().equals("")) {
					issueText.setText(AppUtil.currentBatchCode + "");
				}
				if (content != null) {
					numbersText.setText(AppUtil.colorText(content, Color.BLUE));
				}
				if (dateText != null) {
					dateText.setText("  " + res);
				}
			} catch (Exception e) {

			}
			// Unlike onClick, sales count as open only from one minute (60000 ms) after the start
			// time up to the end time inclusive.
			final long start = Long.valueOf(AppUtil.startBetTime);
			final long end = Long.valueOf(AppUtil.endBetTime);
			long currentTime = System.currentTimeMillis();
			boolean stopSeal = currentTime >= start + 60000 && currentTime <= end;
			if (!stopSeal) {
				Toast.makeText(context, "每周二、周四、周日19:30至20:10为彩票停售时间，请稍后!", Toast.LENGTH_SHORT).show();
			} else {
				// Same selection check as the submit button, now using the times just received.
				switch (countUnselected()) {
				case 0:
					LotteryBean nLotteryBean = new LotteryBean();
					nLotteryBean.setLotteryCount(1);
					nLotteryBean.setLotteryNum(formatLotteryNumber());
					nLotteryBean.setLotteryType("");
					nLotteryBean.setLotteryIssue("" + AppUtil.currentBatchCode + "");
					nLotteryBean.setLotteryDate(AppUtil.endBetTime);
					BetConfirmFragment confirm = new BetConfirmFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("recptBean", nLotteryBean);
					confirm.setArguments(bundle);
					FragmentNavigator.navigate(context, confirm, "ConfirmSelection", FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true);
					visible = false;
					break;
				case 7:
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					return;
				default:
					Toast.makeText(context, "您的号码还没选全", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			break;
		default:
			return;
		}
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the selection and visible flag written by onSaveInstanceState.
		if (savedInstanceState != null) {
			this.visible = savedInstanceState.getBoolean("isVisible");
			this.redBalls = savedInstanceState.getStringArray("redBalls");
			this.blueBalls = savedInstanceState.getString("blueBalls");
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		// context is set only here, so sensor, preference and toast calls all need onCreateView to
		// have run first.
		this.context = activity;
		this.visible = true;
		prefs = context.getSharedPreferences("dev", Context.MODE_PRIVATE);

		// The dialog stays up while LayoutTask builds the panels; DialogDismisser closes it 500 ms
		// after they are attached.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		contentView = new BetPanelView(activity);
		new Thread(new LayoutTask(this, dialog)).start();
		// Returned empty; LayoutApplier adds the panels later on the UI thread.
		return contentView;
	}

	public final void onDestroyView() {
		super.onDestroyView();
		AppUtil.getSensorManager(context).unregisterListener(this);
	}

	public final void onPause() {
		// Both this and onDestroyView unregister, so shake picks stop whenever the fragment leaves
		// the foreground.
		AppUtil.getSensorManager(context).unregisterListener(this);
		super.onPause();
	}

	@Override
	public final void onReset() {
		// Empties the slots in place rather than replacing the array, so its length and any shared
		// reference are kept.
		if (redBalls != null) {
			for (int i = 0; i < redBalls.length; i++) {
				redBalls[i] = null;
			}
		}
		blueBalls = null;
	}

	public final void onResume() {
		super.onResume();
		try {
			// Not registered after navigating to confirmation; any exception from registration is
			// ignored.
			if (visible) {
				AppUtil.getSensorManager(context).registerListener(this,
						AppUtil.getSensorManager(context).getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
	}

	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isVisible", this.visible);
		outState.putStringArray("redBalls", this.redBalls);
		outState.putString("blueBalls", this.blueBalls);
	}

	public final void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] gravity = event.values;
		try {
			if (type == Sensor.TYPE_ACCELEROMETER) {
				if (redBalls == null) {
					redBalls = new String[6];
				}
				// At rest, gravity gives about 9.8 on one axis, so only a shake pushing x or y
				// beyond 11 passes, e.g. (3.2, 12.5) passes while (0.4, 9.8) returns.
				if (Math.abs(gravity[0]) <= 11.0F && Math.abs(gravity[1]) <= 11.0F) {
					return;
				}
				// shake detected: at most one new pick every 1.5 seconds
				if (System.currentTimeMillis() - lastTime > 1500) {
					lastTime = System.currentTimeMillis();
					// Vibrates for 500 ms only when the VIBRATE permission is granted.
					if (AppUtil.hasPermission(context, Manifest.permission.VIBRATE)) {
						AppUtil.getVibrator(context).vibrate(500L);
					}
					// Parsed like the tap pick in onClick; here any exception, including too many
					// tokens, is swallowed by the catch below.
					String numbers = LotteryNumberSource.fetchNumbers("");

					for (int i = 0; i < numbers.split(",").length; i++) {
						if (numbers.split(",")[i].contains("~")) {
							redBalls[i] = numbers.split(",")[i].split("~")[0];
							blueBalls = numbers.split(",")[i].split("~")[1];
						} else {
							redBalls[i] = numbers.split(",")[i];
						}
					}
					contentView.applySelection(redBalls, blueBalls);
				}
			}
		} catch (Exception e) {

		}
	}
}
