/*
 * Runs LotteryMainActivity under Robolectric against an in-process backend whose draw schedule is
 * offset through server().shift, so a test can land inside or outside the betting window. Each
 * test opens the activity with the host's extras, waits for the config-filled price text, then
 * clicks views by numeric id and waits on toasts, on fragments looked up by tag, or on server
 * state. call() sends signed requests the way the app builds them, so tests can bind a phone or
 * place bets without the UI. The @Before and @After pair sets and clears the shift, and a test
 * that changes initialCoins restores it in a finally block because the server object is shared
 * through the static BackendServer.running.
 */
package com.lanvivia.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivia.lottery.loadmore.LoadMoreListView;
import com.lanvivia.lottery.ui.LotteryView;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.RequestParams;
import com.vellano.StartApp;
import com.vellano.test.AppTestBase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.LotteryServer;

/**
 * The lottery as a host app opens it, against the lottery stand-in; the stand-in's draw schedule
 * is moved so that a test runs inside or outside the betting window whatever the clock says.
 */
public class LotteryTest extends AppTestBase {
	/**
	 * Set by open(); text(), screen(), call() and the direct view lookups all go through it, so
	 * each test must call open() first.
	 */
	LotteryMainActivity lottery;

	/**
	 * Runs before every test, so the default clock is the next Monday 12:00; the submit test
	 * treats that time as inside the window.
	 */
	@Before
	public void insideTheWindow() {
		server().shift = shiftTo(Calendar.MONDAY, 12, 0);
	}

	/**
	 * The shift lives on the server reached through the static BackendServer.running, so leaving
	 * it non-zero would carry into later tests.
	 */
	@After
	public void clockBack() {
		server().shift = 0;
	}

	static LotteryServer server() {
		return BackendServer.running.lottery;
	}

	/** How far the schedule moves so that now is the next weekday at hour:minute. */
	static long shiftTo(int weekday, int hour, int minute) {
		// Starts from today at hour:minute:00 and moves one day at a time until the weekday
		// matches and the moment is not already past.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		// Example: it is Monday 13:00 and the target is Monday 12:00; today's noon is past, so the
		// loop steps through to next Monday, and the shift is about six days and 23 hours.
		while (c.get(Calendar.DAY_OF_WEEK) != weekday || c.getTimeInMillis() < System.currentTimeMillis())
			c.add(Calendar.DAY_OF_MONTH, 1);
		// The offset is in milliseconds and is non-negative, because the loop ends only once the
		// target is not before now.
		return c.getTimeInMillis() - System.currentTimeMillis();
	}

	/**
	 * Each open gets a user id built from newImei(), and the balance checks in these tests (100 at
	 * start) rely on that user being new to the server.
	 */
	void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryMainActivity.class)
				.putExtra("appId", "lottery-demo").putExtra("color", 3).putExtra("userId", "u" + newImei());
		// setup() takes the activity through create, start and resume; the wait ends once view
		// 10011 shows the per-bet price, which the tests take as the config having arrived.
		lottery = Robolectric.buildActivity(LotteryMainActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(10011).equals("10彩币/注");
			}
		});
	}

	/**
	 * Throws if the id is missing or the view is not a TextView; there is no null return.
	 */
	String text(int id) {
		return ((TextView) lottery.mainView.findViewById(id)).getText().toString();
	}

	Fragment screen(String tag) throws Exception {
		// Idles the main looper first so that pending fragment transactions commit before the
		// lookup; without a fragment under that tag the result is null.
		shadowOf(Looper.getMainLooper()).idle();
		return lottery.getSupportFragmentManager().findFragmentByTag(tag);
	}

	LotteryFragment openPicker() throws Exception {
		// View 10001 opens the picker fragment under the tag "SelectView".
		lottery.mainView.findViewById(10001).performClick();
		final LotteryFragment picker = (LotteryFragment) screen("SelectView");
		// The picker builds its content only after it is attached, so this waits until the submit
		// view 20007 exists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picker.contentView.findViewById(20007) != null;
			}
		});
		// Runs the main-thread work posted for up to one second of looper time, so the grids are
		// filled before the test taps them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return picker;
	}

	/** A tap on ball n of the grid, as its cell takes it. */
	static void tap(LotteryFragment picker, int grid, int n) {
		// Takes a fresh cell from the adapter with no convertView instead of a laid-out child, so
		// it works even when the grid has never been measured.
		GridView balls = (GridView) picker.contentView.findViewById(grid);
		// Balls are numbered from 1 and adapter positions from 0, hence n - 1; the click goes to
		// the cell's inner view 20005, which carries the listener.
		balls.getAdapter().getView(n - 1, null, balls).findViewById(20005).performClick();
	}

	static String picked(LotteryFragment picker) {
		// Reads the seven slot views 20011 to 20017: six reds joined by commas, then "+" and the
		// blue; with nothing picked this gives ",,,,,+".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++)
			sb.append(i == 0 ? "" : i == 6 ? "+" : ",").append(((TextView) picker.contentView.findViewById(20011 + i)).getText());
		return sb.toString();
	}

	/** A request to the stand-in made as RequestParams makes it, for this screen's user. */
	JSONObject call(String path, String... fields) throws Exception {
		// Starts from the app's common parameters for this activity and adds the name/value pairs
		// in order; an odd count of fields throws on the missing value.
		Map<String, String> params = RequestParams.commonParams(lottery);
		for (int i = 0; i < fields.length; i += 2)
			params.put(fields[i], fields[i + 1]);
		HttpURLConnection c = (HttpURLConnection) new URL(RequestParams.baseUrl + "/" + path).openConnection();
		c.setDoOutput(true);
		// The body is params=<URL-encoded encoded map>&sign=<signature of the same map>, so the
		// server checks the request exactly as it checks one from the app.
		c.getOutputStream().write(("params=" + URLEncoder.encode(RequestParams.encodeParams(params), "UTF-8") + "&sign="
				+ RequestParams.signParams(params)).getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole response in one token, which is then
		// parsed as one JSON object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	void bind(String phone) throws Exception {
		// The code must be requested first: smsbind.do is sent the code the server stored for this
		// phone in server().codes.
		call("getValidataCode.do", "userPhone", phone);
		call("smsbind.do", "userPhone", phone, "validataCode", server().codes.get(phone));
		// Also saves the phone on the device, so the screens treat it as bound without opening the
		// bind popup.
		AppUtil.savePhone(lottery, phone);
	}

	@Test
	public void mainScreenShowsTheBalanceAndBindsThePhoneBySmsCode() throws Exception {
		open();
		assertEquals("彩币：100", text(10010));
		assertTrue(text(10012).startsWith("每注消耗10彩币"));
		// View 10003 opens the bind popup, whose fields live in lottery.views rather than in
		// mainView.
		lottery.mainView.findViewById(10003).performClick();
		assertTrue(lottery.popupWindow.isShowing());
		EditText phone = (EditText) lottery.views.findViewById(10006);
		final Button getCode = (Button) lottery.views.findViewById(10008);
		// no phone is bound: an empty field is not taken for the bound one
		for (int button : new int[] { 10008, 10004 }) {
			lottery.views.findViewById(button).performClick();
			assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		}
		phone.setText("13800138000");
		getCode.performClick();
		waitForToast("验证码已发送");
		// After one simulated second the countdown shows 59 and the button stays disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());

		EditText code = (EditText) lottery.views.findViewById(10007);
		String sent = server().codes.get("13800138000");
		// Takes a code sure to differ from the one sent: "111111" if the server sent "000000",
		// otherwise "000000".
		code.setText(sent.equals("000000") ? "111111" : "000000");
		lottery.views.findViewById(10004).performClick();
		waitForToast("验证码错误");
		// A wrong code leaves the popup open, so the user can try again.
		assertTrue(lottery.popupWindow.isShowing());
		code.setText(sent);
		lottery.views.findViewById(10004).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !lottery.popupWindow.isShowing();
			}
		});
		// After binding, the main screen shows the phone masked, keeping its first three and last
		// four digits.
		assertEquals("已绑定 138****8000", text(10009));
		assertEquals("13800138000", AppUtil.getPhone(lottery));
		// Binding leaves the balance unchanged.
		assertEquals("彩币：100", text(10010));
	}

	@Test
	public void pickerPicksSixRedsAndABlueAtRandomOrByHandResetsAndHelps() throws Exception {
		open();
		LotteryFragment picker = openPicker();
		// Submitting with nothing picked is refused locally with a toast.
		picker.contentView.findViewById(20007).performClick();
		assertEquals("您的号码还没选全", ShadowToast.getTextOfLatestToast());
		// Picks reds 5, 10, 15, 20, 25, 30 and then blue 16.
		for (int n = 1; n <= 6; n++)
			tap(picker, 20009, n * 5);
		tap(picker, 20010, 16);
		assertEquals("5,10,15,20,25,30+16", picked(picker));
		// A seventh red is refused and the six picks stay as they were.
		tap(picker, 20009, 33);
		assertEquals("红球已选够", ShadowToast.getTextOfLatestToast());
		// Tapping a picked red again clears it, and its slot stays empty instead of the rest
		// moving up, hence "5,,15,20,25,30+16".
		tap(picker, 20009, 10);
		assertEquals("5,,15,20,25,30+16", picked(picker));

		// View 20006 clears every slot; 20008 then fills all seven at random.
		picker.contentView.findViewById(20006).performClick();
		assertEquals(",,,,,+", picked(picker));
		picker.contentView.findViewById(20008).performClick();
		// Splitting on comma or plus gives seven pieces, six reds and then the blue.
		String[] random = picked(picker).split("[,+]");
		Set<String> reds = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			assertTrue(Integer.parseInt(random[i]) >= 1 && Integer.parseInt(random[i]) <= 33);
			reds.add(random[i]);
		}
		// The set size proves the six random reds are distinct.
		assertEquals(6, reds.size());
		assertTrue(Integer.parseInt(random[6]) >= 1 && Integer.parseInt(random[6]) <= 16);

		// The help button is found by position: the third child of the title bar, the first child
		// of the ScrollView's first child; a layout change breaks this path.
		ViewGroup titleBar = (ViewGroup) ((ViewGroup) ((ScrollView) picker.contentView.getChildAt(0)).getChildAt(0)).getChildAt(0);
		titleBar.getChildAt(2).performClick();
		IntroFragment help = (IntroFragment) screen("Introduce");
		assertTrue(((TextView) help.getView().findViewById(50001)).getText().toString().contains("红球从1-33中选6个"));
	}

	@Test
	public void submitOutsideTheWindowSaysSoInsideItOpensTheConfirmScreen() throws Exception {
		// Moves the clock to the next Tuesday 19:40, which the test expects to be outside the
		// betting window.
		server().shift = shiftTo(Calendar.TUESDAY, 19, 40);
		open();
		LotteryFragment picker = openPicker();
		picker.contentView.findViewById(20008).performClick();
		picker.contentView.findViewById(20007).performClick();
		// The refusal comes back as a toast, and no confirm fragment is added.
		waitForToast("为彩票停售时间");
		assertEquals(null, screen("ConfirmSelection"));

		// the round saved on the device has ended; the fresh config opens a new one
		server().shift = shiftTo(Calendar.MONDAY, 12, 0);
		// The same random numbers are resubmitted, so the confirm screen can be checked against
		// them.
		String numbers = picked(picker);
		picker.contentView.findViewById(20007).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return screen("ConfirmSelection") != null;
			}
		});
		BetConfirmFragment confirm = (BetConfirmFragment) screen("ConfirmSelection");
		// The confirm screen pads single digits and puts " + " before the blue; for example
		// "1,2,3,4,5,6+7" becomes "01,02,03,04,05,06 + 07".
		String[] n = numbers.split("[,+]");
		String expected = "";
		for (int i = 0; i < 7; i++)
			expected += (i == 0 ? "" : i == 6 ? " + " : ",") + (n[i].length() == 1 ? "0" + n[i] : n[i]);
		assertTrue(StartApp.texts(confirm.betView).contains(expected));
	}

	@Test
	public void confirmBindsByCodeOrdersAndReturnsWithTheBalanceLessOneBet() throws Exception {
		open();
		LotteryFragment picker = openPicker();
		picker.contentView.findViewById(20007).performClick();
		assertEquals("您的号码还没选全", ShadowToast.getTextOfLatestToast());
		for (int n = 1; n <= 6; n++)
			tap(picker, 20009, n);
		tap(picker, 20010, 7);
		picker.contentView.findViewById(20007).performClick();
		// screen() idles the looper, so the confirm fragment added by the click is already
		// committed here.
		BetConfirmFragment confirm = (BetConfirmFragment) screen("ConfirmSelection");
		assertTrue(StartApp.texts(confirm.betView).contains("01,02,03,04,05,06 + 07"));

		EditText phone = (EditText) confirm.betView.findViewById(40004);
		EditText code = (EditText) confirm.betView.findViewById(40005);
		View order = confirm.betView.findViewById(40002);
		// On the confirm screen the checks run in order: phone format, then empty code, then a
		// malformed code such as "123", each with its own toast.
		order.performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13900139000");
		order.performClick();
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		code.setText("123");
		order.performClick();
		assertEquals("请填写正确验证码", ShadowToast.getTextOfLatestToast());

		// View 40001 requests a code for the typed phone; the test then reads the code the server
		// stored.
		confirm.betView.findViewById(40001).performClick();
		waitForToast("验证码已发送");
		code.setText(server().codes.get("13900139000"));
		// unticked, the tap sends nothing
		confirm.betView.findViewById(40006).performClick();
		order.performClick();
		// With the box unticked, the order click shows no dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		confirm.betView.findViewById(40006).performClick();
		order.performClick();
		waitForToast("投注成功，消耗10彩币");
		// The balance drops from 100 to 90 once the order succeeds: one bet at 10.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(10010).equals("彩币：90");
			}
		});
		// An order placed with a code also saves the phone as the bound one.
		assertEquals("13900139000", AppUtil.getPhone(lottery));
		// An empty back stack shows the confirm and picker screens were popped back to the main
		// screen.
		assertEquals(0, lottery.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aDragToTheFooterLoadsOnceUntilDoneAndScrollsStillReachTheListsListener() {
		LoadMoreListView list = new LoadMoreListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, 0, new ArrayList<String>()));
		// One-element arrays act as counters that the anonymous listeners can increment.
		final int[] loads = { 0 }, scrolls = { 0 };
		list.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int first, int visible, int total) {
				scrolls[0]++;
			}

			public void onScrollStateChanged(AbsListView view, int state) {
			}
		});
		// Loading has to be enabled before a scroll can trigger it.
		list.setLoadMoreEnabled(true);
		// An ACTION_MOVE touch marks a drag, which the list needs before a scroll to the footer
		// starts a load.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		// first=0, visible=1, total=1 puts the last row in view; the first call loads and the
		// second, while still loading, does not.
		list.onScroll(list, 0, 1, 1);
		list.onScroll(list, 0, 1, 1);
		assertEquals(1, loads[0]);
		// finishLoading clears the loading state, and the next scroll loads again with no new
		// touch event.
		list.finishLoading();
		list.onScroll(list, 0, 1, 1);
		assertEquals(2, loads[0]);
		// All three onScroll calls also reached the listener set through setOnScrollListener, so
		// the list forwards scrolls as well as reacting to them.
		assertEquals(3, scrolls[0]);
	}

	@Test
	public void anOrderPastTheBalanceIsRefusedWithTheServersMessage() throws Exception {
		// The new user starts with 5 coins, below the 10-coin bet; the finally block restores 100
		// even if open() throws.
		server().data.put("initialCoins", 5);
		try {
			open();
		} finally {
			server().data.put("initialCoins", 100);
		}
		// Binding first makes the confirm screen fill in the phone, which the next assertion
		// checks.
		bind("13500135000");
		LotteryFragment picker = openPicker();
		picker.contentView.findViewById(20008).performClick();
		picker.contentView.findViewById(20007).performClick();
		BetConfirmFragment confirm = (BetConfirmFragment) screen("ConfirmSelection");
		assertEquals("13500135000", ((EditText) confirm.betView.findViewById(40004)).getText().toString());
		confirm.betView.findViewById(40002).performClick();
		// The refusal text is the one the server returns, and the balance shown stays at 5.
		waitForToast("彩币不足，每注需要10彩币");
		assertEquals("彩币：5", text(10010));
	}

	@Test
	public void recordsPageWithLoadMoreShowPrizeStatesAndAWinOpensItsPage() throws Exception {
		// 200 coins cover the 11 bets placed below (110 coins).
		server().data.put("initialCoins", 200);
		try {
			open();
		} finally {
			server().data.put("initialCoins", 100);
		}
		bind("18800188000");
		// The current round code comes from the same config call the app makes, and winCode gives
		// that round's winning numbers.
		String round = call("caipiaoconfig.do").getString("currentBatchCode");
		String win = LotteryServer.winCode(round);
		// Rebuilds the win code as a bet: chars 0-11 are six two-digit reds, the blue starts at
		// char 13; for example reds 01-06 with blue 07 become "01,02,03,04,05,06~07^".
		String winningBet = win.substring(0, 2) + "," + win.substring(2, 4) + "," + win.substring(4, 6) + ","
				+ win.substring(6, 8) + "," + win.substring(8, 10) + "," + win.substring(10, 12) + "~" + win.substring(13) + "^";
		// The winning bet has to go through, since the last record checked below is this order.
		assertEquals("301", call("orderbet.do", "betCode", winningBet).getString("code"));
		// Nine losing bets on the same round; if the fixed code happens to be the winning one, a
		// different code is used, so exactly one order wins.
		for (int i = 0; i < 9; i++)
			call("orderbet.do", "betCode", "01,02,03,04,05,06~01^".equals(winningBet) ? "07,08,09,10,11,12~02^" : "01,02,03,04,05,06~01^");
		server().shift = shiftTo(Calendar.WEDNESDAY, 12, 0); // that round is drawn, the next one on sale
		// One bet in the new round, which becomes the newest record and is not yet drawn.
		call("orderbet.do", "betCode", "01,02,03,04,05,06~01^");

		lottery.mainView.findViewById(10002).performClick();
		final OrderListFragment records = (OrderListFragment) screen("RecordView");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page holds ten of the eleven orders; the eleventh comes only with
				// load-more.
				return records.adapter != null && records.orders.size() == 10;
			}
		});
		ListView list = records.listView;
		// Position 0 is the newest order, the one placed after the shift.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("暂未开奖", ((TextView) newest.findViewById(30005)).getText().toString());
		assertTrue(((TextView) newest.findViewById(30004)).getText().toString().startsWith("开奖日期："));
		// the white face shows on the theme colour
		assertEquals(LotteryView.getAccentColor(), ((ColorDrawable) newest.findViewById(30010).getBackground()).getColor());
		View lost = list.getAdapter().getView(1, null, list);
		// Position 1 is a drawn order from the earlier round: either the no-win text or a prize
		// level followed by a newline.
		assertTrue(((TextView) lost.findViewById(30005)).getText().toString().matches("再接再厉|[一二三四五六]等奖\n.*"));

		((View) ReflectionHelpers.getField(list, "footer")).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return records.orders.size() == 11;
			}
		});
		// The last page brings the toast saying all records are loaded.
		assertEquals("加载完毕", ShadowToast.getTextOfLatestToast());
		// Position 10 is the oldest order, the winning bet, which shows the top prize and the draw
		// numbers in view 30004.
		View won = list.getAdapter().getView(10, null, list);
		assertEquals("一等奖\n5000000元人民币", ((TextView) won.findViewById(30005)).getText().toString());
		assertEquals(View.VISIBLE, won.findViewById(30022).getVisibility());
		assertEquals("开奖号:" + win.substring(0, 2) + "," + win.substring(2, 4) + "," + win.substring(4, 6) + ","
				+ win.substring(6, 8) + "," + win.substring(8, 10) + "," + win.substring(10, 12) + "+" + win.substring(13),
				((TextView) won.findViewById(30004)).getText().toString());

		// Clicking a won record starts LotteryWebView; the test builds it from the started intent
		// and checks the page it loads.
		records.onItemClick(list, won, 10, 10);
		Intent page = shadowOf(lottery).getNextStartedActivity();
		LotteryWebView web = Robolectric.buildActivity(LotteryWebView.class, page).setup().get();
		assertEquals("http://3g.lottery-site.example/w3g/", shadowOf(web.adWebView).getLastLoadedUrl());
	}
}
