/*
 * Exercises the earn tab and the screens it opens: how the list filters and orders tasks, and
 * which screen or wall each row type starts. It follows an app task from download through install
 * and try time to reward, and also covers md5 checks on downloads, install broadcasts, web tasks
 * and timed app sign-ins. Tests reach the backend through BackendServer.running and sometimes edit
 * its data in place, restoring it in a finally block so later tests see the original tasks. Static
 * state that outlives an activity, such as Config.last, the ad view singleton, DownUntil.downing
 * and SignActivity's sinlist, is reset or restored so one test does not change another's result.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivia.wall.AdWallRTBActivity;
import com.lanvivia.wall.AdWallRTBView;
import com.obnovex.appoffer.AppOfferActivity;
import com.vellano.R;
import com.vellano.adtrack.DrawableLoader;
import com.vellano.adtrack.EventType;
import com.vellano.adtrack.RegexMatcher;
import com.vellano.data.CenterItem;
import com.vellano.database.DbUntil;
import com.vellano.test.AppTestBase;
import com.vellano.until.Config;
import com.vellano.until.DownUntil;
import com.vellano.until.Until;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The earn tab: its list and routes, app tasks with download, install and try-time tracking, web
 * tasks and app sign-in tasks, against the backend stand-in.
 */
public class EarnTest extends AppTestBase {

	/**
	 * Config.last holds the last wall opened, and the ad view instance survives between tests in
	 * the same JVM. Clearing both before each test keeps earlier clicks from changing the result.
	 */
	@Before
	public void freshState() {
		Config.last = "";
		ReflectionHelpers.setStaticField(AdWallRTBView.class, "mInstance", null);
	}

	CenterActivity openEarnTab() throws Exception {
		login();
		CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
		RewardsTest.waitForRows(center);
		return center;
	}

	/**
	 * A null title matches any title. The first item of the type that matches is returned, or null
	 * when none does.
	 */
	static CenterItem item(List<CenterItem> list, String type, String title) {
		for (CenterItem item : list)
			if (item.getCenter_type().equals(type) && (title == null || item.getCenter_title().equals(title)))
				return item;
		return null;
	}

	static void click(CenterActivity center, String type) {
		CenterItem item = item(center.mList, type, null);
		// The + 1 turns an mList index into a ListView position, because the list's first position
		// comes before mList's items; mList index 2 is position 3.
		center.mListView.performItemClick(null, center.mList.indexOf(item) + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The running process list is replaced with exactly this one entry, so code that looks for a
	 * running app sees only this name.
	 */
	void running(String process) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = process;
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		list.add(info);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	/**
	 * The system's PACKAGE_ADDED broadcast to the manifest's InstallReceiver: Robolectric registers
	 * manifest receivers by their actions only, so an intent with package data is handed over here.
	 */
	void packageAdded(String pkg) {
		new com.vellano.broadcast.InstallReceiver().onReceive(context,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	@Test
	public void earnListHidesKnownAppsSortsAndRoutesEachEntry() throws Exception {
		setImei(newImei());
		// One app is installed and another is only written to the an log. Both are hidden from the
		// list, which is why 2 is subtracted from the expected size.
		install("com.example.flashlight");
		Until.writelog(context, "an", "com.example.pedometer");
		login();
		download("1003");
		CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
		RewardsTest.waitForRows(center);
		assertEquals(5 + 19 - 2, center.mList.size());
		assertNull(item(center.mList, "jingling", "手电筒"));
		assertNull(item(center.mList, "jingling", "计步器"));
		assertEquals("每日签到", center.mList.get(0).getCenter_title());
		assertEquals("天气助手", center.mList.get(2).getCenter_title());

		// The rating dialog appears by itself after the rows load; its positive button opens the
		// app's market page.
		AlertDialog rate = waitForDialog();
		assertEquals("感谢使用", shadowOf(rate).getTitle());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.vellano", shadowOf(center).getNextStartedActivity().getDataString());

		// Each row type is paired with the activity class it must start; the type doubles as the
		// assertion message, so a failure names the row.
		String[][] screens = { { "jingling", DetailActivity.class.getName() }, { "regist", WDetailActivity.class.getName() },
				{ "sign", SignedActivity.class.getName() }, { "apksign", SignActivity.class.getName() },
				{ "newuser", NewUserActivity.class.getName() }, { "newuser1", NewUserRWActivity.class.getName() },
				{ "webview", WebActivity.class.getName() }, { "limei", LimeiActivity.class.getName() },
				{ "adview", AdWallRTBActivity.class.getName() } };
		for (String[] screen : screens) {
			click(center, screen[0]);
			assertEquals(screen[0], screen[1], startedClass(center));
		}
		assertEquals("adview", Config.last);
		click(center, "anwo");
		assertEquals(AppOfferActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Wall rows start nothing checked here; they only set Config.last to their type.
		String[] walls = { "yinggao", "youmi", "dianle", "midi", "yijifen", "guomeng" };
		for (String wall : walls) {
			click(center, wall);
			assertEquals(wall, Config.last);
		}
		// Config.last is cleared first, so the checks show the prompt alone leaves it empty and
		// only its positive button sets it.
		for (String prompt : new String[] { "mumayi", "qumi" }) {
			Config.last = "";
			click(center, prompt);
			assertEquals("", Config.last);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(prompt, Config.last);
		}
		// a screen that is recreated, as on rotation, takes its check receiver with it
		Robolectric.buildActivity(CenterActivity.class).setup().destroy();
		// Building and destroying a second screen must leave exactly one receiver for the check
		// broadcast: the first screen's.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Config.checkboradcast)).size());
	}

	@Test
	public void appTaskShowsItsItemDownloadsChecksAndInstalls() throws Exception {
		CenterActivity center = openEarnTab();
		CenterItem weather = item(center.mList, "jingling", "天气助手");
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
				new Intent(context, DetailActivity.class).putExtra("item", weather)).setup();
		final DetailActivity detail = controller.get();
		assertEquals("天气 | 工具", ((TextView) detail.findViewById(R.id.titleinfo)).getText().toString());
		// The size is in bytes and depends on the file, so only its form and the version are
		// checked.
		assertTrue(((TextView) detail.findViewById(R.id.pgsize)).getText().toString().matches("大小:\\d+B,版本:2.1"));
		Gallery gallery = (Gallery) detail.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// Clicking image 2 opens the image pager at index 2. Turning the pager to 0 must also move
		// its page indicator's mCurrentPage.
		gallery.performItemClick(null, 2, 2);
		Intent pager = shadowOf(detail).getNextStartedActivity();
		ViewPagerImgActivity images = Robolectric.buildActivity(ViewPagerImgActivity.class, pager).setup().get();
		assertEquals(2, images.viewpager.getCurrentItem());
		images.viewpager.setCurrentItem(0);
		assertEquals(0, (int) ReflectionHelpers.getField(images.pageview, "mCurrentPage"));

		final Button btn = (Button) detail.findViewById(R.id.btn);
		assertEquals("下载", btn.getText().toString());
		String pgmd5 = Uri.parse(weather.getCenter_url()).getQueryParameter("pgmd5");
		// The apk is named by the pgmd5 in the task URL; deleting it forces a real download
		// instead of reusing a file from an earlier run.
		File apk = new File(Config.getSDCardPath(context), pgmd5 + ".apk");
		apk.delete();
		// With the URL marked as in progress, the click only toasts; removing the mark lets the
		// next click start the download.
		DownUntil.downing.add(weather.getCenter_url());
		btn.performClick();
		waitForToast("您已经在下载了");
		DownUntil.downing.remove(weather.getCenter_url());

		btn.performClick();
		// Both buttons switch to 安装 once the download is complete.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return btn.getText().toString().equals("安装");
			}
		});
		assertEquals("安装", ((Button) detail.findViewById(R.id.btn_down)).getText().toString());
		assertTrue(apk.exists());
		// the download thread opens the installer and logs the finish after it says 安装
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The null checks let the poll return false instead of throwing while the server
				// or the user is not there yet. A balance of 100 shows that the finish report was
				// credited.
				return BackendServer.running != null && user().getUserId() != null
						&& post("total_jl", "user_id", user().getUserId(), "sid", user().getSid()).contains("\"USER_BALANCE\":\"100\"");
			}
		});
		// The local status goes from 1 after download, to -1 while the try timer runs, to 3 once
		// the install reward is given, as the checks below show.
		assertTrue(new DbUntil(context).checktype("com.example.weatherhelper", "1"));
		assertEquals(Uri.fromFile(apk), nextStarted().getData());
		// Until the package is installed, each click reopens the installer for the same file.
		btn.performClick();
		assertEquals(Uri.fromFile(apk), nextStarted().getData());

		// installed: the try timer runs, then the check reaches the earn tab, which sends the logs
		install("com.example.weatherhelper");
		// install registers the package and packageAdded delivers the broadcast, which starts the
		// 30 second try timer and its toast.
		packageAdded("com.example.weatherhelper");
		waitForToast("[天气助手]体验30秒后获取安装奖励");
		assertTrue(new DbUntil(context).checktype("com.example.weatherhelper", "-1"));
		// Pausing and resuming refreshes the button from the stored status.
		controller.pause().resume();
		assertEquals("体验不够", btn.getText().toString());
		// The pending started intent is discarded, so the next read gets the one this click
		// starts.
		nextStarted();
		btn.performClick(); // not tried long enough: the timer again, and the app
		assertEquals("com.example.weatherhelper", nextStarted().getComponent().getPackageName());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The try timer is an alarm. Sending its PendingIntent while the app is in the running
		// list completes the try without waiting 30 seconds.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		running("com.example.weatherhelper");
		alarm.operation.send();
		waitForToast("恭喜！[天气助手]安装成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DbUntil(context).checktype("com.example.weatherhelper", "3");
			}
		});
		controller.pause().resume();
		// After the reward, the button opens the app instead of downloading or installing.
		assertEquals("打开", btn.getText().toString());
		btn.performClick();
		assertEquals("com.example.weatherhelper", nextStarted().getComponent().getPackageName());
	}

	@Test
	public void aDownloadWhoseMd5DiffersIsDeletedAndSaysSo() throws Exception {
		CenterActivity center = openEarnTab();
		CenterItem ledger = item(center.mList, "jingling", "记账本");
		// A pgmd5 that no downloaded file matches makes the md5 check fail. The file is deleted, a
		// toast asks for a new download, and the button returns to 下载.
		ledger.setCenter_url(ledger.getCenter_url().replaceAll("pgmd5=[0-9a-f]+", "pgmd5=0123456789abcdef0123456789abcdef"));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent(context, DetailActivity.class).putExtra("item", ledger)).setup().get();
		detail.findViewById(R.id.btn).performClick();
		waitForToast("下载失败，请重新下载");
		assertEquals("下载", ((Button) detail.findViewById(R.id.btn)).getText().toString());
		assertFalse(new File(Config.getSDCardPath(context), "0123456789abcdef0123456789abcdef.apk").exists());
	}

	@Test
	public void installsAfterAnOfferWallOrOfUnknownAppsAreRecorded() throws Exception {
		openEarnTab();
		// With a wall last opened, a new install is credited to it: written to the an log and
		// marked status 1. With none, the package is still logged and is reported to the backend
		// as pase with the user's ID.
		Config.last = "youmi";
		packageAdded("com.example.fromwall");
		assertTrue(Until.readFileSystem(context, "an").contains("com.example.fromwall"));
		assertTrue(new DbUntil(context).checktype("com.example.fromwall", "1"));

		Config.last = "";
		packageAdded("com.example.unknown");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// reports is read under the server object's lock, since server threads can add to
				// it while this poll runs.
				synchronized (BackendServer.running) {
					for (String[] r : BackendServer.running.reports)
						if (r[0].equals("pase") && r[2].equals("com.example.unknown") && r[1].equals(user().getUserId()))
							return true;
				}
				return false;
			}
		});
		assertTrue(Until.readFileSystem(context, "an").contains("com.example.unknown"));
	}

	@Test
	public void webTaskOpensItsDownloadAndCopiesTheLink() throws Exception {
		CenterActivity center = openEarnTab();
		CenterItem regist = item(center.mList, "regist", null);
		WDetailActivity web = Robolectric.buildActivity(WDetailActivity.class,
				new Intent(context, WDetailActivity.class).putExtra("item", regist)).setup().get();
		assertEquals("注册任务", ((TextView) web.findViewById(R.id.titleinfo)).getText().toString());
		// The download button opens the task URL in a view intent, and copy puts the same URL on
		// the clipboard with a toast.
		web.findViewById(R.id.btn_down).performClick();
		Intent open = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(regist.getCenter_url(), open.getDataString());
		web.findViewById(R.id.btn_copy).performClick();
		assertEquals(regist.getCenter_url(),
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("地址已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appSignInStartsTheAppAndSignsAfterTheTryTimeOrFetchesAMissingApp() throws Exception {
		// signtimes is the try time in seconds, and 1 keeps the test short. The shared backend
		// data is edited in place, so the finally block puts 30 back.
		JSONObject ledgerSign = BackendServer.running.data.getJSONArray("apksign").getJSONObject(1);
		ledgerSign.put("signtimes", "1");
		try {
			login();
			install("com.example.ledger");
			ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
			final SignActivity signs = controller.get();
			final ListView list = RewardsTest.waitForRows(signs);
			assertEquals("记账本签到", signs.mList.get(0).getCenter_title());
			// getView(1) builds a fresh view for position 1, the first sign row, without waiting
			// for layout.
			final Button first = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.btn);
			assertEquals("签到", first.getText().toString());
			first.performClick();
			assertEquals("体验1秒后签到！", ShadowToast.getTextOfLatestToast());
			assertEquals("正在体验", first.getText().toString());
			assertEquals("com.example.ledger", nextStarted().getComponent().getPackageName());

			// The sleep outlasts the 1 second try, and the process name with a suffix still counts
			// as the app running. Resuming then runs the check that signs the row.
			Thread.sleep(1100);
			running("com.example.ledger:main");
			controller.pause().resume();
			waitForToast("记账本签到签到成功！");
			// A signed row gets sort 100, which puts it last when the list is loaded again.
			assertEquals("100", signs.mList.get(0).getSort());
			assertTrue(post("jilu", "user_id", user().getUserId(), "sid", user().getSid(), "type", "apksign")
					.contains("应用签到:记账本签到"));

			// the other app is missing: its package is fetched, then the installer opens
			File apk = new File(Config.getSDCardPath(context), Uri.parse(signs.mList.get(1).getCenter_url()).getQueryParameter("pgmd5") + ".apk");
			apk.delete();
			list.getChildAt(2).findViewById(R.id.btn).performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					Intent intent = nextStarted();
					return intent != null && "application/vnd.android.package-archive".equals(intent.getType());
				}
			});
			assertTrue(apk.exists());
		} finally {
			ledgerSign.put("signtimes", "30");
		}
	}

	@Test
	public void logsWaitForTheUserKeyAndAnAppSignWithoutATryTimeWaits30Seconds() throws Exception {
		// no user key before login: the points stay in the log for the next upload
		DbUntil db = new DbUntil(context);
		db.completeJFQPoints("youmi", 10);
		// Before login this upload has no user key and the record stays; after login the same call
		// sends it, so the balance is 10.
		db.sendLogs();
		login();
		db.sendLogs();
		assertTrue(post("total_jl", "user_id", user().getUserId(), "sid", user().getSid()).contains("\"USER_BALANCE\":\"10\""));

		// With no try time given, the sign waits 30 seconds, so a check right after starting sends
		// no broadcast even though the app is running.
		db.StartSign("http://app.example/sign?pkgname=com.example.ledger&process_name=", "2002", "0", "2");
		running("com.example.ledger");
		db.GetSignChecks();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void anAppSignGoesToItsOwnRowWhileOthersAreTriedAndAfterTheListMoves() throws Exception {
		JSONArray tasks = BackendServer.running.data.getJSONArray("apksign");
		// A third sign task is copied from the first with its own ID, title, package and sort 3;
		// the finally block removes it so the shared data ends unchanged.
		tasks.put(new JSONObject(tasks.getJSONObject(0).toString()).put("center_id", "2003")
				.put("center_title", "菜谱大全签到").put("pkgname", "com.example.recipes").put("sort", "3"));
		try {
			for (int i = 0; i < 3; i++)
				tasks.getJSONObject(i).put("signtimes", "1");
			login();
			ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
			SignActivity signs = controller.get();
			ListView list = RewardsTest.waitForRows(signs);
			// rows: 记账本 0, 天气助手 1, 菜谱大全 2; all three are being tried
			for (int row = 0; row < 3; row++) {
				install(signs.mList.get(row).getAd_pkgname());
				// row + 1 skips the list's first position, as in click above.
				list.getAdapter().getView(row + 1, null, list).findViewById(R.id.btn).performClick();
			}
			Thread.sleep(1100);
			// Only one app is listed as running, so only that row signs; the row at position 1 is
			// still being tried and keeps showing 正在体验.
			running("com.example.weatherhelper");
			controller.pause().resume();
			waitForToast("天气助手签到签到成功！");
			assertEquals("正在体验", ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.btn)).getText().toString());

			// reopened, the signed row sorts last and 菜谱大全 is row 1
			controller.pause().stop().destroy();
			// Destroying the screen must unregister its sign receiver. The try still pending for
			// the recipes app outlives the screen, so the recreated one signs it once its process
			// is listed.
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Config.signapks)).isEmpty());
			running("com.example.recipes");
			signs = Robolectric.buildActivity(SignActivity.class).setup().get();
			RewardsTest.waitForRows(signs);
			waitForToast("菜谱大全签到签到成功！");
			assertEquals("菜谱大全签到", signs.mList.get(1).getCenter_title());
			assertEquals("100", signs.mList.get(1).getSort());
		} finally {
			tasks.remove(2);
			// sinlist is static and keeps pending tries across screens, so it is cleared for later
			// tests along with the restored data.
			ReflectionHelpers.<List<?>>getStaticField(SignActivity.class, "sinlist").clear();
			for (int i = 0; i < 2; i++)
				tasks.getJSONObject(i).put("signtimes", "30");
		}
	}

	@Test
	public void newUserRowsOfAppSignAndWebTasksOpenTheirScreens() throws Exception {
		login();
		NewUserRWActivity tasks = Robolectric.buildActivity(NewUserRWActivity.class).setup().get();
		ListView list = RewardsTest.waitForRows(tasks);
		Class<?>[] screens = { DetailActivity.class, SignedActivity.class, SignActivity.class, WebActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Positions 9 to 12 are expected to start the four screens in the order of the array.
			list.performItemClick(null, 9 + i, 0);
			assertEquals(screens[i].getName(), startedClass(tasks));
		}
	}

	@Test
	public void adTrackingHelpersWork() {
		// INSTALL's value is the string 3. matches2 accepts a name the pattern matches and rejects
		// one with another prefix, and a missing asset loads as null.
		assertEquals("3", EventType.INSTALL.getValue());
		assertTrue(RegexMatcher.matches2("com\\.example\\..+", "com.example.ledger"));
		assertFalse(RegexMatcher.matches2("com\\.example\\..+", "org.example.ledger"));
		assertNull(DrawableLoader.loadDrawable(context, "missing.png"));
	}
}
