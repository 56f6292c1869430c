package com.vellano.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.vellano.activity.LoadingActivity;
import com.vellano.activity.TabMainActivity;
import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, on a device whose IMEI the test
 * sets. The stand-in keeps its users for the whole run, so each login uses a new IMEI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class,
		TabShadows.RealTabActivity.class, TabShadows.RealActivityGroup.class,
		TabShadows.TabActivityManager.class })
public abstract class AppTestBase {
	private static final AtomicLong sImei = new AtomicLong(System.currentTimeMillis() % 1000000000L);
	protected Context context;

	@Before
	public void startDevice() throws Exception {
		BackendServer.start("stubs/backend-data.json", 80);
		context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	public static String newImei() {
		return "86" + String.format("%013d", sImei.incrementAndGet());
	}

	protected void setImei(String imei) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
		shadowOf(tm).setSubscriberId("460001234567890");
	}

	/**
	 * Idles the main looper until the condition holds; network replies arrive from other threads.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	public static AlertDialog waitForDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/**
	 * Logs a new device in through the loading screen; returns the tab host screen it starts.
	 */
	protected Intent login() throws Exception {
		setImei(newImei());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = waitForStart(loading);
		assertNotNull(next.getComponent());
		return next;
	}

	protected TabMainActivity openTabs() throws Exception {
		return Robolectric.buildActivity(TabMainActivity.class, login()).setup().get();
	}

	protected UserInfo user() {
		return new UserInfo(context);
	}

	/**
	 * Reports a finished download task to the stand-in, as DownUntil does.
	 */
	protected void download(String adid) {
		post("downfinish", "user_id", user().getUserId(), "sid", user().getSid(), "adid", adid);
	}

	/**
	 * Installs a package on the device, with a launcher screen so that it can be opened.
	 */
	protected void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * The next screen started from any context of the app (services and the application too).
	 */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
			}
		});
	}

	public static String startedClass(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Posts a form to the stand-in the way the app's requests do.
	 */
	public static String post(String tag, String... fields) {
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < fields.length; i += 2)
			form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		return com.vellano.network.NetWork.getPostHttpClient(form, "http://app.appserver.example/client/" + tag);
	}
}
