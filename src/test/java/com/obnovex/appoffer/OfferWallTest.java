/*
 * Opens the H5 offer wall from a plain host activity through showOffer, builds AppOfferActivity
 * from the started intent and takes its AppOfferWebViewClient from the WebView shadow.
 * Robolectric's WebView loads nothing, so @Before fetches the page itself and keeps its HTML for
 * link(), then waits until the static AppOfferActivity.adItems holds the page's three offers. Each
 * test feeds URLs to shouldOverrideUrlLoading as a WebView would and checks started intents, files
 * under AppOfferUtil.basePath, the WebView's last loaded URL, or the backend's requests log
 * through kept().
 */
package com.obnovex.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.vellano.test.AppTestBase;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

/**
 * The H5 offer wall as the earn tab opens it (center_type "anwo"); the test hands the wall's
 * WebViewClient the links its page holds, as a WebView would.
 */
public class OfferWallTest extends AppTestBase {
	AppOfferActivity wall;
	/**
	 * Taken from the WebView shadow, so the tests call the same client the activity installed.
	 */
	AppOfferWebViewClient client;
	String page;

	@Before
	public void openWall() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ZkmmAppOffer offer = ZkmmAppOffer.getInstance(host, "YOUR_ZKMM_APP_ID");
		offer.showOffer(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AppOfferActivity.class.getName(), intent.getComponent().getClassName());
		wall = Robolectric.buildActivity(AppOfferActivity.class, intent).setup().get();
		client = (AppOfferWebViewClient) shadowOf(wall.webView).getWebViewClient();
		// The page is read from the URL the WebView was told to load, over a direct connection.
		page = new Scanner(new URL(shadowOf(wall.webView).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// adItems is static and filled in the background; the tests use the offers by
				// position, so all three must be there.
				return AppOfferActivity.adItems.size() == 3;
			}
		});
	}

	/** The page's link whose text matches, as the page holds it. */
	String link(String regex) {
		// The regex is put inside href="...", and group 1 returns the first matching link as the
		// page spells it.
		Matcher m = Pattern.compile("href=\"(" + regex + ")\"").matcher(page);
		// Fails the test with the regex as message when the page holds no such link.
		assertTrue(regex, m.find());
		return m.group(1);
	}

	int kept(String kind, String part) {
		int n = 0;
		// The backend's request list is read under the server object's lock.
		synchronized (BackendServer.running.offerWall) {
			for (String[] r : BackendServer.running.offerWall.requests)
				if (r[0].equals(kind) && r[1].contains(part))
					n++;
		}
		return n;
	}

	Intent waitForActivity() throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls nextStarted() until it gives an intent; the one-element array lets the
				// callable hand that intent back.
				return (started[0] = nextStarted()) != null;
			}
		});
		return started[0];
	}

	@Test
	public void showOfferLoadsTheWallPageAndItsOffers() throws Exception {
		// The wall URL carries the app id as pid and AppOfferUtil.deviceId as deviceid.
		assertEquals("http://wall.appoffer.example/appoffer/wall.html?pid=YOUR_ZKMM_APP_ID&deviceid=" + AppOfferUtil.deviceId,
				shadowOf(wall.webView).getLastLoadedUrl());
		assertEquals("com.example.fitness", AppOfferActivity.adItems.get(2).packageName);
		// After onPageFinished the progress bar stays visible and is hidden only after one second
		// of main-looper time.
		client.onPageFinished(wall.webView, shadowOf(wall.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, wall.progress.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, wall.progress.getVisibility());
	}

	@Test
	public void openUrlDownloadsAndInstallsOrShowsTheOfferForItsInstalledState() throws Exception {
		// Removes both APKs first, so the checks below see only what this test writes.
		new File(AppOfferUtil.basePath + "download/com.example.reader.apk").delete();
		File elsewhere = new File(AppOfferUtil.basePath + "download/com.example.fitness.apk");
		elsewhere.delete();
		// A hand-made link naming offer 1 but another APK; the check on elsewhere below shows that
		// APK was not written.
		client.shouldOverrideUrlLoading(wall.webView, "adwo://adwoOpenURL`offerpos=1`opentype=0`url=http://app.example/appoffer/apk/com.example.fitness.apk");
		// The page's own offer-1 link is handled and downloads that offer's APK, then opens the
		// installer on a non-empty file.
		assertTrue(client.shouldOverrideUrlLoading(wall.webView, link("adwo://adwoOpenURL`offerpos=1`opentype=0`url=[^\"]*")));
		Intent installer = waitForActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(new File(installer.getData().getPath()).length() > 0);
		// Exactly one charge request names position 1 and that offer's package.
		assertEquals(1, kept("charge", "pos=1&pkg=com.example.reader&mt=1&offer=1"));
		assertFalse(elsewhere.exists());

		// opentype=1 loads the offer's page, whose state parameter reflects whether the package is
		// installed.
		client.shouldOverrideUrlLoading(wall.webView, link("adwo://adwoOpenURL`offerpos=2`opentype=1"));
		String offerPage = shadowOf(wall.webView).getLastLoadedUrl();
		assertTrue(offerPage, offerPage.endsWith("pkg=com.example.fitness&state=%E5%85%8D%E8%B4%B9%E4%B8%8B%E8%BD%BD"));
		PackageInfo fitness = new PackageInfo();
		fitness.packageName = "com.example.fitness";
		fitness.applicationInfo = new android.content.pm.ApplicationInfo();
		fitness.applicationInfo.packageName = "com.example.fitness";
		// Installing the package through the package-manager shadow changes the state value the
		// same link produces.
		shadowOf(context.getPackageManager()).installPackage(fitness);
		client.shouldOverrideUrlLoading(wall.webView, link("adwo://adwoOpenURL`offerpos=2`opentype=1"));
		assertTrue(shadowOf(wall.webView).getLastLoadedUrl().endsWith("state=%E5%B7%B2%E5%AE%89%E8%A3%85"));
	}

	@Test
	public void countAttributesAndCloseCallbacks() throws Exception {
		// A count link with pos=9, which the page does not hold, is not forwarded: the log keeps
		// nothing for it.
		client.shouldOverrideUrlLoading(wall.webView, "adwo://adwoShowCountRequest`url=http://app.example/appoffer/count?pos=9");
		client.shouldOverrideUrlLoading(wall.webView, link("adwo://adwoShowCountRequest`url=[^\"]*pos=3"));
		// Count requests are sent in the background, so this waits for the forwarded pos=3 request
		// with pid and mac added.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return kept("count", "pos=3&pid=YOUR_ZKMM_APP_ID&mac=") == 1;
			}
		});
		assertEquals(0, kept("count", "pos=9"));
		// The client answers by loading a javascript: call whose argument joins the app id, device
		// id and Android version.
		client.shouldOverrideUrlLoading(wall.webView, "adwo://adwoFetchSubmitAttributes");
		assertEquals("javascript:adwoFetchAttributesString('&cmsp=YOUR_ZKMM_APP_ID_" + AppOfferUtil.deviceId + "-"
				+ AppOfferUtil.androidVersion + "__460-01_default');", shadowOf(wall.webView).getLastLoadedUrl());
		// The page's close link finishes the activity.
		client.shouldOverrideUrlLoading(wall.webView, link("adwo://adwoCloseWall"));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void linksGoToTheirAppOrAreChargedSavedOrShown() throws Exception {
		// A direct APK link on the wall host is downloaded and installed like an offer link, with
		// a charge request for position 0.
		client.shouldOverrideUrlLoading(wall.webView, "http://wall.appoffer.example/appoffer/apk/com.example.promo.apk");
		assertEquals("application/vnd.android.package-archive", waitForActivity().getType());
		assertEquals(1, kept("charge", "type=charge_url&pos=0&pkg=pck&mt=0&offer=0"));

		// Each scheme goes to another app: the client returns true and starts an intent with the
		// expected action and the URL as its data.
		String[][] handOffs = { { "tel:10086", Intent.ACTION_DIAL }, { "sms:10086", Intent.ACTION_SENDTO },
				{ "market://details?id=com.example.reader", Intent.ACTION_VIEW },
				{ "mailto:help@mail.example", Intent.ACTION_SENDTO }, { "http://media.example/a.mp4", Intent.ACTION_VIEW } };
		for (String[] handOff : handOffs) {
			assertTrue(client.shouldOverrideUrlLoading(wall.webView, handOff[0]));
			Intent intent = shadowOf(wall).getNextStartedActivity();
			assertEquals(handOff[1], intent.getAction());
			assertEquals(handOff[0], intent.getDataString());
		}

		final File image = new File(AppOfferUtil.basePath + "images/com.example.reader.png");
		// The image file is deleted first, so its length afterwards proves this link saved it.
		image.delete();
		client.shouldOverrideUrlLoading(wall.webView, "http://wall.appoffer.example/appoffer/img/com.example.reader.png");
		waitForToast("图片已保存到");
		assertTrue(image.length() > 0);

		// The feedback template is copied to newAndroidFeedback.html, and the WebView loads that
		// copy through a file URL.
		client.shouldOverrideUrlLoading(wall.webView, link("[^\"]*wall_template/AndroidFeedback.html"));
		File copy = new File(AppOfferUtil.basePath + "wall_template/newAndroidFeedback.html");
		assertTrue(new Scanner(copy, "UTF-8").useDelimiter("\\A").next().contains("意见反馈"));
		assertEquals("file://" + copy.getPath(), shadowOf(wall.webView).getLastLoadedUrl());

		// A link that matches none of these cases loads in the wall's own WebView.
		client.shouldOverrideUrlLoading(wall.webView, "http://wall.appoffer.example/appoffer/offer.html?pkg=x");
		assertEquals("http://wall.appoffer.example/appoffer/offer.html?pkg=x", shadowOf(wall.webView).getLastLoadedUrl());
	}
}
