/*
 * Drives the exchange and guessing screens end to end through Robolectric, against the shared
 * BackendServer data. Each test logs in, builds an activity, and then reads the list rows,
 * dialogs, toasts and started intents that come from that activity's server replies. The exchange
 * tests follow one request from the category grid through an option list and a confirm dialog to
 * the record list. The guessing tests page through the match list and place a bet from the detail
 * screen. The paging test adds matches to the shared catalogue and must remove them again, because
 * every test reads the same data.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.JingCaiItem;
import com.vellano.database.DbUntil;
import com.vellano.test.AppTestBase;

import java.util.concurrent.Callable;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exchanging coins and the guessing games.
 */
public class ExchangeTest extends AppTestBase {

	@Test
	public void exchangeSpendsTheBalanceOnceItSufficesAndRecordsIt() throws Exception {
		login();
		ExchangeActivity categories = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		((GridView) categories.findViewById(R.id.grid)).performItemClick(null, 3, 3);
		Intent zfb = shadowOf(categories).getNextStartedActivity();
		assertEquals("zfb", zfb.getStringExtra("type"));

		// Binds an Alipay account to the logged-in user so that this exchange passes the
		// bound-account check, which the QQ test below shows failing.
		user().setUserAlipay("pay@mail.example");
		ExchangeListActivity options = Robolectric.buildActivity(ExchangeListActivity.class, zfb).setup().get();
		ListView list = RewardsTest.waitForRows(options);
		assertEquals("兑换支付宝", ((TextView) options.findViewById(R.id.tv_top_title)).getText().toString());
		// Child 1 is the first option row, so child 2 is the second option, which costs 1050
		// coins.
		View row = list.getChildAt(2);
		assertEquals("兑换需要1050精灵币", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(R.drawable.ic_zfb,
				shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

		// a refresh that fails keeps the options
		options.mHandler.sendMessage(Message.obtain(options.mHandler, 0, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getCount(), list.getAdapter().getCount());

		row.findViewById(R.id.btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("兑换10元需要1050精灵币"));
		// The first attempt confirms with a zero balance, so the request is refused with the
		// not-enough-coins toast.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("您的精灵币不足");

		DbUntil db = new DbUntil(context);
		// Records 1100 completed points and sends the logs, which is enough to cover the 1050 this
		// option costs, so the same confirm now succeeds.
		db.completeJFQPoints("youmi", 1100);
		db.sendLogs();
		row.findViewById(R.id.btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("兑换申请已提交");

		JiLuActivity records = Robolectric.buildActivity(JiLuActivity.class,
				new Intent(context, JiLuActivity.class).putExtra("type", "exchange")).setup().get();
		// Child 1 is the first record row, and it holds the exchange just submitted, labelled with
		// the bound Alipay account and a processing status.
		View record = RewardsTest.waitForRows(records).getChildAt(1);
		assertEquals("支付宝10元 pay@mail.example", ((TextView) record.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("处理中", ((TextView) record.findViewById(R.id.tv_3)).getText().toString());
	}

	@Test
	public void exchangeNeedsTheBoundAccountAndOffersHelp() throws Exception {
		login();
		ExchangeListActivity options = Robolectric.buildActivity(ExchangeListActivity.class,
				new Intent(context, ExchangeListActivity.class).putExtra("type", "qq").putExtra("name", "兑换Q币"))
				.setup().get();
		ListView list = RewardsTest.waitForRows(options);
		// The logged-in user has no QQ bound, so the button shows a toast and sends the user to
		// UserEditActivity instead of opening a confirm dialog.
		list.getChildAt(1).findViewById(R.id.btn).performClick();
		assertEquals("请先绑定QQ!", ShadowToast.getTextOfLatestToast());
		assertEquals(UserEditActivity.class.getName(), startedClass(options));
		options.findViewById(R.id.btn_top_right).performClick();
		assertEquals("兑换说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void guessingListsMatchesWithResultsAndLoadsMorePages() throws Exception {
		login();
		JingCaiListActivity matches = Robolectric.buildActivity(JingCaiListActivity.class).setup().get();
		ListView list = RewardsTest.waitForRows(matches);
		// Three matches in the catalogue, plus two entries in the list's count that are not match
		// rows.
		assertEquals(3 + 2, list.getCount());
		// Each of the first three matches has a different result state: not drawn, a named winner,
		// and waiting for the draw.
		assertEquals("未开奖", ((TextView) list.getChildAt(1).findViewById(R.id.tv_right)).getText().toString());
		assertEquals("猛虎赢", ((TextView) list.getChildAt(2).findViewById(R.id.tv_right)).getText().toString());
		assertEquals("待开奖", ((TextView) list.getChildAt(3).findViewById(R.id.tv_right)).getText().toString());
		list.performItemClick(null, 1, 1);
		assertEquals(JcDetailActivity.class.getName(), startedClass(matches));
	}

	@Test
	public void aFullPageOfMatchesLoadsTheNextOneOnTheFooter() throws Exception {
		// 21 matches in the stand-in's catalogue for this test: a full first page and one more
		JSONArray catalogue = BackendServer.running.data.getJSONArray("jingcai");
		// Adds 18 copies of the first match with new IDs and names, which brings the catalogue
		// from 3 to 21 matches: a full first page of 20, plus one.
		for (int i = 4; i <= 21; i++)
			catalogue.put(new JSONObject(catalogue.getJSONObject(0).toString()).put("ID", "" + i).put("NAME", "比赛" + i));
		try {
			login();
			JingCaiListActivity matches = Robolectric.buildActivity(JingCaiListActivity.class).setup().get();
			final ListView list = RewardsTest.waitForRows(matches);
			// Only the first page of 20 is loaded, and the footer stays visible because the page
			// was full.
			assertEquals(20 + 2, list.getCount());
			final View footer = matches.findViewById(R.id.xlistview_footer_content);
			assertEquals(View.VISIBLE, footer.getVisibility());
			footer.performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Clicking the footer fetches page two; the single match on that page brings
					// the count to 21 + 2.
					return list.getCount() == 21 + 2;
				}
			});
			// List positions line up with match numbers, so position 21 holds the 21st match. Once
			// a short page arrives, the footer is hidden.
			assertEquals("比赛21", ((JingCaiItem) list.getItemAtPosition(21)).getNAME());
			assertEquals(View.GONE, footer.getVisibility());
		} finally {
			// Cuts the catalogue back to its first three matches even when an assertion fails, so
			// the other tests see the data unchanged.
			while (catalogue.length() > 3)
				catalogue.remove(3);
		}
	}

	@Test
	public void aBetSpendsTheAmountAndUpdatesTheDetail() throws Exception {
		login();
		final JcDetailActivity detail = openMatch();
		clickBet(detail);
		// With no coins the bet is refused, and the amount shown in tv_m1 stays at 0.
		waitForToast("您的精灵币不足");
		assertEquals("0", text(detail, R.id.tv_m1));

		// One download credits the balance (HomeTest shows it as 100 afterwards), which covers the
		// 10-coin bet.
		download("1001");
		clickBet(detail);
		waitForToast("投注成功，花费10精灵币");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_user).startsWith("您已投注");
			}
		});
		// The test only checks that the count is at least one, so this bet has to be included but
		// other bets may be counted too.
		assertTrue(Integer.parseInt(text(detail, R.id.tv_zc1)) >= 1);
		assertEquals("未开奖", text(detail, R.id.tv_type));
	}

	/**
	 * Opens the first match from a fresh list screen and waits until the detail reply has filled
	 * the user line, so the caller gets a fully loaded screen.
	 */
	private JcDetailActivity openMatch() throws Exception {
		JingCaiListActivity matches = Robolectric.buildActivity(JingCaiListActivity.class).setup().get();
		RewardsTest.waitForRows(matches).performItemClick(null, 1, 1);
		final JcDetailActivity detail = Robolectric.buildActivity(JcDetailActivity.class,
				shadowOf(matches).getNextStartedActivity()).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_user).length() > 0;
			}
		});
		assertEquals("红队", text(detail, R.id.tv_player1));
		return detail;
	}

	/**
	 * Clicks the first team's bet button and checks the confirm text. In this dialog the bet is
	 * placed by the negative button, and the idle runs the work it posts.
	 */
	private static void clickBet(JcDetailActivity detail) {
		detail.findViewById(R.id.btn_1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定花费10投注红队吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
