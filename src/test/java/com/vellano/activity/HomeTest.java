/*
 * Covers the home screens, the activities grid and leaving the app. Each test builds a screen,
 * waits for its server replies, and then checks saved preferences, dialogs, the ticker text and
 * the activity each control starts. The handler tests feed reply JSON straight to the screen's
 * handler to show which replies change the saved share setting. The back-key tests compare a root
 * screen, which asks before killing the process, with an inner screen, which only finishes and
 * leaves BaseActivity's shared list on destroy. waitForAnswer is shared with other tests and skips
 * progress dialogs.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.test.AppTestBase;
import com.vellano.until.PreferencesHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The home screens, the activities grid and leaving the app.
 */
public class HomeTest extends AppTestBase {

	@Test
	public void homeSavesShareSettingsPromptsNewUsersAndOpensScreens() throws Exception {
		TabMainActivity tabs = openTabs();
		MainActivity main = (MainActivity) tabs.getCurrentActivity();
		// The first real dialog after login is the new-user task prompt. By the time it shows, the
		// share type from the server's reply has already been saved.
		AlertDialog prompt = waitForAnswer();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("完成新手任务"));
		assertEquals("SinaWeibo", new PreferencesHelper(main).getValue("share_type"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(NewUserRWActivity.class.getName(), startedClass(main));

		// The two arrays pair each home button with the screen it starts, so both must keep the
		// same order.
		int[] buttons = { R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn7 };
		Class<?>[] screens = { RecommendActivity.class, MymsgActivity.class, DownRenWuActivity.class,
				SignedActivity.class, JingCaiListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(main));
		}
		// btn6 and btn1 do not start a new activity. They switch the current tab of the
		// TabMainActivity.
		main.findViewById(R.id.btn6).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof User_NewActivity);
		main.findViewById(R.id.btn1).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof CenterActivity);
	}

	@Test
	public void homeShowsTheServersMessageAndKeepsShareSettingsOfFailedReplies() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForAnswer();
		PreferencesHelper prefs = new PreferencesHelper(main);
		// A reply with status 500 leaves share_type unchanged. The reply with status 200 below
		// shows its msg in a dialog and stores the new share type.
		main.mHandler.obtainMessage(0, "{\"status\":500,\"msg\":\"\",\"share_type\":\"QZone\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SinaWeibo", prefs.getValue("share_type"));
		main.mHandler.obtainMessage(0, "{\"status\":200,\"msg\":\"今晚停服维护\",\"share_type\":\"QZone\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今晚停服维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("QZone", prefs.getValue("share_type"));
	}

	@Test
	public void homeVariantShowsTotalsAndTheNoticeTickerRoutesByName() throws Exception {
		login();
		download("1001");
		UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		final TextView balance = (TextView) home.findViewById(R.id.tv_shangwu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return balance.getText().length() > 0;
			}
		});
		// A single download leaves a balance of 100. The screen also saves that balance in the
		// money preference, and tv_date shows the user id.
		assertEquals("100", balance.getText().toString());
		assertEquals(user().getUserId(), ((TextView) home.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("100", new PreferencesHelper(home).getValue("money"));

		TextView ticker = (TextView) home.findViewById(R.id.tv_gonggao);
		// The ticker starts on the first notice, and clicking it opens TextActivity with that
		// notice as the title.
		assertEquals("新版上线", ticker.getText().toString());
		home.findViewById(R.id.rl_gonggao).performClick();
		Intent text = shadowOf(home).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("新版上线", text.getStringExtra("title"));
		String[] names = { "兑换到账消息", "反馈回复" };
		String[] types = { "xitong", "geren" };
		for (int i = 0; i < 2; i++) {
			// Moves the main looper clock on by 3 seconds so that the ticker advances to the next
			// name. Each name picks the message type that a click opens.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(names[i], ticker.getText().toString());
			home.findViewById(R.id.rl_gonggao).performClick();
			Intent messages = shadowOf(home).getNextStartedActivity();
			assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
			assertEquals(types[i], messages.getStringExtra("type"));
		}

		GridView grid = (GridView) home.findViewById(R.id.gv);
		Class<?>[] screens = { SignedActivity.class, DownRenWuActivity.class, RecommendActivity.class,
				MessageActivity.class, MessageActivity.class };
		// Grid positions 1 to 5 map to the screens in order, with both of the last two opening
		// MessageActivity.
		for (int i = 1; i <= 5; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i - 1].getName(), startedClass(home));
		}
		home.findViewById(R.id.ll_am).performClick();
		assertEquals(ShouYiActivity.class.getName(), startedClass(home));
		home.findViewById(R.id.ll_zhenjian).performClick();
		assertEquals("exchange", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void activitiesGridOpensItsFourScreens() {
		HuoDongActivity huodong = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		GridView grid = (GridView) huodong.findViewById(R.id.grid);
		Class<?>[] screens = { NewUserActivity.class, SignedActivity.class, ExchangeActivity.class,
				RecommendActivity.class };
		// Here grid positions 0 to 3 each start a screen.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(huodong).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void backOnARootScreenAsksToExitWithTheCoinCount() {
		// The exit prompt reads the coin count from the money preference, so setting it to 320
		// before the screen is built makes that figure appear.
		new PreferencesHelper(context).setValue("money", "320");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// onKeyDown returns true, which means the root screen handles back itself and shows the
		// exit dialog.
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(exit).getMessage().toString().contains("您现在已有320精灵币"));
		// The negative button is the exit choice: it finishes the screen and kills the process.
		// Under Robolectric the kill is only recorded by ShadowProcess.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backOnAnInnerScreenJustCloses() {
		ActivityController<MymsgActivity> controller = Robolectric.buildActivity(MymsgActivity.class).setup();
		MymsgActivity inner = controller.get();
		// Sends both down and up events, as a real key press would, so the default back handling
		// finishes the screen with no dialog.
		inner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		inner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(inner.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		controller.pause().stop().destroy();
		// After destroy, the activity is no longer in BaseActivity's shared list.
		assertFalse(BaseActivity.mlist.contains(inner));
	}

	/**
	 * Waits for the dialog that follows a request's progress dialog.
	 */
	static AlertDialog waitForAnswer() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is an AlertDialog subclass, so it is skipped. The dialog must
				// also be showing, so a dismissed one from earlier does not count.
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
