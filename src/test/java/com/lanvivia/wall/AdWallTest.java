/*
 * Drives the ad wall as a host calls it: the AdWallRTBView singleton starts AdWallRTBActivity,
 * whose rows open AdWallDetialActivity, whose button starts DownloadService; AdWallRTBScore
 * queries and spends points. The backend runs in-process and records each ad event in
 * adWall.reports; reports() counts those for this device's uuid. The @Before clears the static
 * singleton and resets the static WALL_TYPE, so one test's wall type or host does not leak into
 * the next. Tests that change the backend's data restore it in a finally block.
 */
package com.lanvivia.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.interfaces.OnAdScoreListener;
import com.lanvivia.wall.utils.DownloadService;
import com.vellano.test.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The ad wall as the earn tab opens it, its ad actions, the lottery wall and the score API,
 * against the ad network's stand-in.
 */
public class AdWallTest extends AppTestBase {
	/**
	 * A plain activity that receives the startActivity calls the wall makes.
	 */
	Activity host;

	@Before
	public void openHost() {
		// Clearing the static instance makes getInstance(host) build a new view bound to this
		// test's host.
		ReflectionHelpers.setStaticField(AdWallRTBView.class, "mInstance", null);
		// Each test starts with the point-wall type; the lottery wall needs setWallTypeDefault()
		// first.
		AdWallRTBView.WALL_TYPE = AdWallRTBView.POINTWALL_TYPE;
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The earn tab's calls for center_type "adview", then the wall it starts. */
	AdWallRTBActivity openPointWall(boolean showPoints) throws Exception {
		// The started intent is read only after all three calls, the order the earn tab uses; sdk
		// type 2 is passed through as the intent's sdkType.
		AdWallRTBView.getInstance(host).requestPointWall("YOUR_ADVIEW_APP_KEY", false, 2);
		AdWallRTBView.setUserId("彩民 8");
		AdWallRTBView.getInstance(host).setDispalyTotalPoint(showPoints);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("sdkType", 0));
		AdWallRTBActivity wall = Robolectric.buildActivity(AdWallRTBActivity.class, intent).setup().get();
		// The activity loads its first page in the background, so the wall is returned only once
		// that page is listed.
		waitForRows(wall, 1);
		return wall;
	}

	static void waitForRows(final AdWallRTBActivity wall, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list carries one footer row, so n ads mean a count of at least n + 1; the
				// loading flag must also be clear, or a page could still be arriving.
				return wall.listView.getCount() >= rows + 1 && !wall.isLoading;
			}
		});
	}

	int reports(String kind) {
		int n = 0;
		// The server object's lock is held while its report list is read.
		synchronized (BackendServer.running.adWall) {
			for (String[] r : BackendServer.running.adWall.reports)
				if (r[0].equals(kind) && r[2].equals(AppUtil.getUuid(context)))
					n++;
		}
		return n;
	}

	@Test
	public void pointWallListsPagesWithInstalledAppsLastAndOneImpressionEach() throws Exception {
		// With this package installed, its ad is listed after the others and its button reads as
		// an open action.
		install("com.example.weather");
		AdWallRTBActivity wall = openPointWall(false);
		ListView list = wall.listView;
		// The first page holds ten ads, plus the footer.
		assertEquals(10 + 1, list.getCount());
		assertEquals("天气通", ((AdsBean) list.getItemAtPosition(9)).getdAppName());
		assertEquals("打开", ((TextView) list.getAdapter().getView(9, null, list).findViewById(10004)).getText().toString());
		assertEquals("+20积分", ((TextView) list.getAdapter().getView(0, null, list).findViewById(10035)).getText().toString());
		// openPointWall(false) hides the whole points bar, the score view's parent.
		assertEquals(View.GONE, ((View) wall.score_tv.getParent()).getVisibility());
		final ListView rows = list;
		// Logos load in the background; this waits until row 0 has a bitmap.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageView logo = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(10001);
				return ((BitmapDrawable) logo.getDrawable()).getBitmap() != null;
			}
		});

		// scrolling down to the footer loads the last page; a further scroll loads nothing
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// first=4 with 6 visible ends at index 9, before the footer at 10, so no load starts.
		scroll.onScroll(list, 4, 6, 11);
		assertFalse(wall.isLoading);
		// first=5 with 6 visible reaches index 10, the footer, and loads the next page, which adds
		// one ad: 11 ads plus the footer.
		scroll.onScroll(list, 5, 6, 11);
		waitForRows(wall, 11);
		assertEquals(11 + 1, list.getCount());
		assertFalse(wall.arrayadapter.hasMore);
		assertEquals("已经全部加载", wall.footerText.getText().toString());
		// With hasMore false, even a scroll showing the footer starts no load.
		scroll.onScroll(list, 6, 6, 12);
		assertFalse(wall.isLoading);

		// The game tab loads its own list of three games.
		wall.gameTab.performClick();
		waitForRows(wall, 3);
		assertEquals("消消乐", ((AdsBean) list.getItemAtPosition(0)).getdAppName());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Reports are sent in the background, so this waits for three impression reports
				// from this device instead of asserting at once.
				return reports("impression") == 3;
			}
		});
		// Going back to the app tab shows the eleven ads already loaded, with no new request.
		wall.appTab.performClick();
		assertEquals(11 + 1, list.getCount());

		// a page that repeats a listed app keeps it once
		ApplyAdBean apps = new ApplyAdBean();
		apps.setAdWact(1);
		List<AdsBean> again = new ArrayList<AdsBean>();
		again.add((AdsBean) list.getItemAtPosition(0));
		// The duplicate page is passed straight to the wall's ad listener, as if it came from the
		// network.
		wall.wallView.onAdListener.onReceivedAd(again, 0, apps);
		assertEquals(11 + 1, list.getCount());
	}

	@Test
	public void pointsBarShowsTheScoreAndTheAdsUnitAndAnEmptyTabEndsLoading() throws Exception {
		// openPointWall(true) shows the points bar; the unit text arrives from the server, hence
		// the wait.
		final AdWallRTBActivity wall = openPointWall(true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "积分".equals(wall.unitText.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, ((View) wall.score_tv.getParent()).getVisibility());
		// A device with no earned points shows a score of 0.
		assertEquals("0", wall.score_tv.getText().toString());

		JSONArray games = BackendServer.running.adWall.data.getJSONArray("games");
		// The backend's game list is emptied for this test; the finally block puts the original
		// array back for the other tests.
		BackendServer.running.adWall.data.put("games", new JSONArray());
		try {
			wall.gameTab.performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !wall.isLoading;
				}
			});
			// An empty tab still ends loading and shows the all-loaded footer text.
			assertEquals("已经全部加载", wall.footerText.getText().toString());
		} finally {
			BackendServer.running.adWall.data.put("games", games);
		}
	}

	@Test
	public void adOpensItsDetailWhoseButtonDownloadsInstallsAndReports() throws Exception {
		final AdWallRTBActivity wall = openPointWall(false);
		// Tapping row 0 starts the detail activity for that ad.
		wall.listView.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(wall).getNextStartedActivity();
		assertEquals(AdWallDetialActivity.class.getName(), detailIntent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<AdWallDetialActivity> controller = Robolectric
				.buildActivity(AdWallDetialActivity.class, detailIntent).setup();
		final AdWallDetialActivity detail = controller.get();
		assertEquals("立即赚取", detail.downloadButton.getText().toString());
		// A package listed in the static DownloadService.downloading set shows as downloading once
		// the detail resumes; it is removed again so the later click starts a real download.
		DownloadService.downloading.add(detail.packageName);
		controller.pause().resume();
		assertEquals("正在下载", detail.downloadButton.getText().toString());
		DownloadService.downloading.remove(detail.packageName);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.icon.getDrawable() != null;
			}
		});
		// Removes any APK left from an earlier run, so the click downloads instead of going
		// straight to install.
		AppUtil.getApkFile(detail.adsBean.getAdLink()).delete();

		detail.downloadButton.performClick();
		Intent download = shadowOf(detail).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// Robolectric does not run started services on its own, so the test creates the service
		// and calls onStartCommand with the same intent.
		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.downloadButton.getText().toString().equals("立即安装");
			}
		});
		assertEquals(View.INVISIBLE, detail.seeOtherButton.getVisibility());
		assertTrue(AppUtil.isApkDownloaded(detail.adsBean.getAdLink()));
		// A finished download opens the package installer with the APK mime type.
		Intent installer = nextStarted();
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// the package arrives: install report, the points credited, the button opens the app
		install(detail.packageName);
		// The broadcast is what the detail and the wall react to; installing through the package
		// manager alone sends none.
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + detail.packageName)));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reports("install") == 1;
			}
		});
		// A single click, download start and download finish were each reported once over the
		// whole flow.
		assertEquals(1, reports("click"));
		assertEquals(1, reports("downstart"));
		assertEquals(1, reports("downfinish"));
		// With the app installed, the button opens it: an open report, then an activity started
		// for that package.
		detail.downloadButton.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reports("open") == 1;
			}
		});
		assertEquals(detail.packageName, nextStarted().getPackage());
		final List<String> score = new ArrayList<String>();
		AdWallRTBScore.querryScore(context, "YOUR_ADVIEW_APP_KEY", listener(score));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !score.isEmpty();
			}
		});
		// The install credited 30 points to this device.
		assertEquals("30", score.get(0));
		score.clear();
		AdWallRTBScore.consumeScore(context, "YOUR_ADVIEW_APP_KEY", 20, listener(score));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !score.isEmpty();
			}
		});
		// Spending 20 leaves 10, and the point list holds both entries in order: the ad's +30,
		// then the -20 spend.
		assertEquals("10", score.get(0));
		assertEquals("[{name=" + detail.adsBean.getdAppName() + ", point=+30}, {name=消费, point=-20}]", score.get(1));

		// an ad without a link: its button only toasts, with no click report, download or installer
		((AdsBean) wall.listView.getItemAtPosition(1)).setAdLink("");
		wall.listView.performItemClick(null, 1, 1);
		AdWallDetialActivity noLink = Robolectric.buildActivity(AdWallDetialActivity.class,
				shadowOf(wall).getNextStartedActivity()).setup().get();
		noLink.downloadButton.performClick();
		assertEquals("下载地址不正确!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noLink).getNextStartedActivity());
		assertNull(shadowOf(noLink).getNextStartedService());
		// The click count is still 1, so the refused button sent no click report.
		assertEquals(1, reports("click"));
	}

	@Test
	public void lotteryWallNeedsTheDefaultTypeThenShowsTheLastDrawAndWinners() throws Exception {
		// With the point-wall type set in @Before, the lottery wall is refused with a toast and
		// nothing is started.
		AdWallRTBView.getInstance(host).requestLotteryWall("YOUR_ADVIEW_APP_KEY", false);
		assertEquals("该SDK不支持彩票墙业务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		AdWallRTBView.getInstance(host).setWallTypeDefault();
		AdWallRTBView.getInstance(host).requestLotteryWall("YOUR_ADVIEW_APP_KEY", false);
		Intent intent = shadowOf(host).getNextStartedActivity();
		// After setWallTypeDefault() the lottery wall starts with sdkType 3.
		assertEquals(3, intent.getIntExtra("sdkType", 0));
		final AdWallRTBActivity wall = Robolectric.buildActivity(AdWallRTBActivity.class, intent).setup().get();
		waitForRows(wall, 1);
		assertTrue(wall.lotteryMsgStatus);
		// The header names the round as seven digits and the draw as six two-digit reds, a plus
		// and a two-digit blue.
		assertTrue(((TextView) wall.findViewById(20010)).getText().toString()
				.matches("双色球 第\\d{7}期 开奖号码：(\\d{2},){5}\\d{2}\\+\\d{2}"));
		List<String> lines = java.util.Arrays.asList(
				ReflectionHelpers.<String[]>getStaticField(com.lanvivia.wall.widget.WinnerTicker.class, "str0"));
		assertTrue(lines.contains("恭喜用户138****1234喜中奖金1.5万元"));
		assertTrue(lines.contains("恭喜用户186****0001领取5注彩票"));
		// No line contains "unknown", so entries the server could not fill are left out.
		assertFalse(lines.toString().contains("unknown"));
	}

	@Test
	public void lotteryWallClosesForAnAppTheLotteryDoesNotServe() throws Exception {
		AdWallRTBView.getInstance(host).setWallTypeDefault();
		// For an app id the lottery does not serve, the wall opens, shows a toast and finishes.
		AdWallRTBView.getInstance(host).requestLotteryWall("unknown-app", false);
		AdWallRTBActivity wall = Robolectric.buildActivity(AdWallRTBActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		waitForToast("该应用未开通彩票业务");
		assertTrue(wall.isFinishing());
	}

	OnAdScoreListener listener(final List<String> results) {
		// A success adds two entries, the score and the point list as text; a failure adds one
		// entry starting with "failed: ". The tests wait for a non-empty list and then read index
		// 0.
		return new OnAdScoreListener() {
			public void onReceivedScoreSuccess(Context context, int type, String score, List pointList) {
				results.add(score);
				results.add(String.valueOf(pointList));
			}

			public void onReceivedScoreFaild(Context context, int type, String message) {
				results.add("failed: " + message);
			}
		};
	}

	@Test
	public void consumingPointsPastTheScoreIsRefused() throws Exception {
		final List<String> results = new ArrayList<String>();
		// A device with a score of 0 asks to spend 5; the failure carries the server's message
		// with the current score.
		AdWallRTBScore.consumeScore(context, "YOUR_ADVIEW_APP_KEY", 5, listener(results));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		assertEquals("failed: 积分不足，当前积分0", results.get(0));
	}
}
