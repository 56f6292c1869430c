/*
 * Drives the start screens under Robolectric against the backend server that AppTestBase starts.
 * Each test sets a device id, builds a screen, then reads the dialog it shows, the intent it
 * starts and what it stored. Login replies arrive on other threads, so these tests poll with
 * waitUntil or waitForStart instead of asserting at once. Every test that logs in takes a fresh id
 * from newImei. The changed-id test depends on order: its first login must finish before the
 * second id is set.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.test.AppTestBase;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: guide, loading (device checks and login) and the tab host.
 */
public class StartTest extends AppTestBase {

	@Test
	public void guideShowsThreePagesAndTheLastOneOpensLoading() {
		ViewPagerImg1Activity guide = Robolectric.buildActivity(ViewPagerImg1Activity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The guide has three pages, and a click on the first page (tag 0) must start nothing.
		pager.findViewWithTag(0).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		// ViewPager keeps only the current page and one neighbour, so page 2 exists only after
		// moving there and idling the looper; until then findViewWithTag(2) would find nothing.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewWithTag(2).performClick();
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void unusableImeiIsRefused() throws Exception {
		// A device id of "0" is refused with the not-adapted message, and the refused id is not
		// saved to preferences.
		setImei("0");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("暂未适配"));
		assertEquals("", new PreferencesHelper(loading).getValue("imei"));
		// Idling runs the work posted by the click, after which loading has closed without opening
		// another screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void firstImeiIsStoredAndLogsIn() throws Exception {
		String imei = newImei();
		setImei(imei);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// waitForStart keeps idling until the login reply has come back and TabMainActivity is
		// started.
		assertEquals(TabMainActivity.class.getName(), waitForStart(loading).getComponent().getClassName());
		// After a first login the id is kept in two places: the preferences and the file "sysjl".
		assertEquals(imei, new PreferencesHelper(loading).getValue("imei"));
		assertEquals(imei, Until.readFileSystem(loading, "sysjl"));
		UserInfo user = new UserInfo(loading);
		assertFalse(Until.StrIsNull(user.getUserId()));
		assertFalse(Until.StrIsNull(user.getSid()));
		assertEquals("0", user.getNewuser1());
	}

	@Test
	public void changedImeiIsBlockedAndReportedSoTheServerRefusesIt() throws Exception {
		String first = newImei();
		setImei(first);
		// This login must complete so that the first id is stored before the device id changes.
		waitForStart(Robolectric.buildActivity(LoadingActivity.class).setup().get());

		setImei(newImei());
		// The same app data now sees a different id, so loading shows the id-changed dialog and
		// goes no further.
		LoadingActivity changed = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("串号变更"));
		assertNull(shadowOf(changed).getNextStartedActivity());

		// both numbers were reported; the stored one now gets the server's refusal
		setImei(first);
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// A one-element array lets the anonymous Callable hand the dialog out, because a local
		// captured by it must be final.
		final AlertDialog[] refusal = new AlertDialog[1];
		// At first the latest dialog is still the id-changed one from the previous launch, so
		// polling continues until the server's refusal message replaces it.
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				refusal[0] = ShadowAlertDialog.getLatestAlertDialog();
				return shadowOf(refusal[0]).getMessage().toString().contains("禁止登录");
			}
		});
		// Confirming the refusal closes the app's loading screen and opens nothing else.
		refusal[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheRetryDialogRestartsLoading() throws Exception {
		setImei(newImei());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, loading shows the network error dialog before it sends any
		// request.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loading.getString(R.string.network_error_title), shadowOf(dialog).getTitle());
		// Retry starts a new LoadingActivity and finishes the old one, instead of retrying inside
		// the same screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void tabHostShowsTheRootScreensAndSwitches() throws Exception {
		// openTabs logs in a fresh device and builds the tab host from the intent that login
		// started; the child screens exist only because TabShadows starts them.
		TabMainActivity tabs = openTabs();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof MainActivity);
		// setselect is static and switches the tab of the running host; each switch makes that
		// tab's screen the current activity.
		TabMainActivity.setselect(1);
		assertTrue(tabs.getCurrentActivity() instanceof CenterActivity);
		TabMainActivity.setselect(3);
		assertTrue(tabs.getCurrentActivity() instanceof User_NewActivity);
		TabMainActivity.setselect(4);
		assertTrue(tabs.getCurrentActivity() instanceof MoreActivity);
	}
}
