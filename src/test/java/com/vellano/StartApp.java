/*
 * Walks the app from its guide pager to the tab screen and prints what each screen shows, under
 * Robolectric and without assertions. Each activity is built from the intent the previous one
 * started. The main looper is idled so posted work runs, and the code polls with short sleeps
 * where work finishes on other threads. print and printDialog add the latest toast and any showing
 * dialog, and texts flattens a view tree into bracketed strings, so the output reads as a trace of
 * the session.
 */
package com.vellano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.activity.LoadingActivity;
import com.vellano.activity.TabMainActivity;
import com.vellano.activity.ViewPagerImg1Activity;
import com.vellano.test.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (README): the backend stand-in runs in this JVM, the device gets the IMEI of
 * -Dimei, and the launcher screen opens. A user taps the last guide page; each screen's texts,
 * dialogs and toasts are printed, then the earn tab's list. Run by name only: mvn -q test -Dtest=StartApp -Dimei=...
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The imei system property takes precedence; newImei() supplies a device ID only when none
		// is given, so repeat runs can pass the same value.
		setImei(System.getProperty("imei", newImei()));
		ViewPagerImg1Activity guide = Robolectric.buildActivity(ViewPagerImg1Activity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		System.out.println("guide: " + pager.getAdapter().getCount() + " pages");
		// Selecting the last page and idling lets the pager lay that page out before
		// findViewWithTag looks for it by its position; with 3 pages the tag searched for is 2.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewWithTag(pager.getAdapter().getCount() - 1).performClick();

		// The guide's click recorded a started intent, and building the loading screen from it
		// keeps whatever extras the guide put in.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		print("loading", loading);
		Intent next = null;
		// The wait lasts up to 10 seconds, polling every 20 ms, and ends on whichever comes first:
		// a started screen, any dialog, or the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (next == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loading).getNextStartedActivity();
			Thread.sleep(20);
		}
		printDialog();
		// No started screen means loading stopped on a dialog or timed out, so there is nothing
		// further to walk.
		if (next == null)
			return;
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++)
			System.out.println("tab " + i + ": " + texts(tabs.getTabWidget().getChildTabViewAt(i)));
		Activity main = tabs.getCurrentActivity();
		// The home screen is printed only once the latest dialog is no longer a progress dialog,
		// so its texts come after its loading finished.
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
			}
		});
		print("home", main);
		printDialog();
		// Switching to tab 1 changes which activity getCurrentActivity returns, so the earn list
		// is looked up only after the switch.
		TabMainActivity.setselect(1);
		final android.widget.ListView earn = (android.widget.ListView) tabs.getCurrentActivity().findViewById(R.id.listview);
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return earn.getCount() > 2;
			}
		});
		print("earn tab", tabs.getCurrentActivity());
	}

	public static void print(String name, Activity activity) {
		System.out.println(name + " (" + activity.getClass().getSimpleName() + "): "
				+ texts(activity.getWindow().getDecorView()));
		// The latest toast is not cleared between screens, so a toast from an earlier step can be
		// printed again here.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	static void printDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog stays the latest one, so isShowing keeps a closed dialog from being
		// printed.
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
	}

	/**
	 * Depth-first walk. Any subtree that is INVISIBLE or GONE adds nothing. A TextView, buttons
	 * included, adds its non-empty text in brackets and ends the descent. A group concatenates its
	 * children in order, so a visible layout holding texts A and an empty one yields "[A] ".
	 */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
