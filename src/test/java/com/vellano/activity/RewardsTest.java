/*
 * Covers messages, invites, the task ranking, the daily check-in and the new-user rewards. Each
 * test logs in and builds one screen. Where a reward has preconditions, the test meets them
 * through download or a direct post to the backend, then checks the toast and the user fields that
 * the reply updates. Claiming a reward a second time is also checked, to show it is granted only
 * once. waitForRows is shared with the other activity tests and returns a screen's list once rows
 * have loaded.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.test.AppTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages, invites, the task ranking, the daily check-in and the new-user rewards.
 */
public class RewardsTest extends AppTestBase {

	@Test
	public void messagesListByTypeAndOpenOne() throws Exception {
		login();
		MymsgActivity mymsg = Robolectric.buildActivity(MymsgActivity.class).setup().get();
		// ll1 opens the system messages, which are passed to MessageActivity with type xitong.
		mymsg.findViewById(R.id.ll1).performClick();
		Intent system = shadowOf(mymsg).getNextStartedActivity();
		assertEquals("xitong", system.getStringExtra("type"));

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, system).setup().get();
		assertEquals("系统消息", ((TextView) messages.findViewById(R.id.tv_top_title)).getText().toString());
		ListView list = waitForRows(messages);
		// Position 1 is the first message. Its title goes into the started intent and becomes the
		// title of TextActivity.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals("欢迎使用奖励宝盒", open.getStringExtra("title"));

		TextActivity text = Robolectric.buildActivity(TextActivity.class, open).setup().get();
		assertEquals("欢迎使用奖励宝盒", ((TextView) text.findViewById(R.id.tv_top_title)).getText().toString());
		assertTrue(((TextView) text.findViewById(R.id.signcontent)).getText().toString().startsWith("完成任务"));
	}

	@Test
	public void inviteShowsTheServersTextsSharesAndCopiesLinks() throws Exception {
		login();
		final RecommendActivity invite = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The invite text arrives with the server's reply, so the test waits for the
		// promotion-code label. The text ends with the user's id.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) invite.findViewById(R.id.rewardinfo)).getText().toString().contains("推广编号");
			}
		});
		String id = user().getUserId();
		assertTrue(((TextView) invite.findViewById(R.id.rewardinfo)).getText().toString().endsWith(id));
		invite.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share button starts a chooser that wraps the send intent. The shared text ends with
		// user_id= and the user's id.
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("user_id=" + id));

		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		// btn_shareweb copies the down link and btn_shareapk copies the web link, and each copy
		// shows the copied toast.
		invite.findViewById(R.id.btn_shareweb).performClick();
		assertEquals("http://app.rewardstore.example/client/down/user_id=" + id, clipboard.getText().toString());
		invite.findViewById(R.id.btn_shareapk).performClick();
		assertEquals("http://app.rewardstore.example/client/web/user_id=" + id, clipboard.getText().toString());
		assertEquals("推广网址已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankingShowsNoRankUntilATaskIsDoneThenRefreshes() throws Exception {
		login();
		final DownRenWuActivity ranking = Robolectric.buildActivity(DownRenWuActivity.class).setup().get();
		final TextView position = (TextView) ranking.findViewById(R.id.tv_pm);
		final TextView count = (TextView) ranking.findViewById(R.id.tv_rw);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().length() > 0;
			}
		});
		// Before any task is done, the ranking shows no rank and a count of 0.
		assertEquals("无", position.getText().toString());
		assertEquals("0", count.getText().toString());
		for (String adid : new String[] { "1001", "1002", "1003", "1004", "1005" })
			download(adid);
		// After five downloads, the top-right button refreshes the screen. The count becomes 5, a
		// rank appears, and the first list row has rank 1.
		ranking.findViewById(R.id.btn_top_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().equals("5");
			}
		});
		assertFalse(position.getText().toString().equals("无"));
		ListView list = (ListView) ranking.findViewById(R.id.listview);
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_1)).getText().toString());
	}

	@Test
	public void checkInOnceADayAndOnceMoreBySharing() throws Exception {
		login();
		SignedActivity signed = Robolectric.buildActivity(SignedActivity.class).setup().get();
		// The first check-in earns 10 coins and sets Usersigned to 1. A second one on the same day
		// is refused.
		signed.findViewById(R.id.btn_sign).performClick();
		waitForToast("签到成功，获得10精灵币");
		assertEquals("1", user().getUsersigned());
		signed.findViewById(R.id.btn_sign).performClick();
		waitForToast("您今天已经签到了");
		// Sharing gives one extra check-in, and a second share check-in is refused as well.
		signed.findViewById(R.id.btn_top_right).performClick();
		waitForToast("签到成功");
		signed.findViewById(R.id.btn_top_right).performClick();
		waitForToast("您今天已经签到了");
	}

	@Test
	public void taskGiftPackIsClaimedOnceAfterItsTasks() throws Exception {
		login();
		NewUserActivity gift = Robolectric.buildActivity(NewUserActivity.class,
				new Intent(context, NewUserActivity.class).putExtra("type", "1")).setup().get();
		gift.findViewById(R.id.btn_sign).performClick();
		waitForToast("您还没有完成任务");
		// The gift pack needs both a check-in, posted here directly, and a finished download
		// before it can be claimed.
		post("signed", "user_id", user().getUserId(), "sid", user().getSid(), "type", "0");
		download("1003");
		gift.findViewById(R.id.btn_sign).performClick();
		waitForToast("领取成功，获得100精灵币");
		assertEquals("1", user().getNewuser());
		gift.findViewById(R.id.btn_sign).performClick();
		// A claim after the reward was granted gets its toast at once, without waiting for a
		// reply.
		assertEquals("您的奖励已经领取！~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newUserTasksOpenTheirScreenAndShareRowsRewardOnce() throws Exception {
		login();
		NewUserRWActivity tasks = Robolectric.buildActivity(NewUserRWActivity.class).setup().get();
		ListView list = waitForRows(tasks);
		// There are 12 task rows, plus the two entries in the list's count that are not rows.
		assertEquals(12 + 2, list.getCount());
		// Position 4 opens SomerwActivity with type 4. Position 5 is a share row: it pays 20 coins
		// the first time and refuses a repeat.
		list.performItemClick(null, 4, 4);
		Intent wanshan = shadowOf(tasks).getNextStartedActivity();
		assertEquals(SomerwActivity.class.getName(), wanshan.getComponent().getClassName());
		assertEquals("4", wanshan.getStringExtra("type"));

		list.performItemClick(null, 5, 5);
		waitForToast("领取成功，获得20精灵币");
		list.performItemClick(null, 5, 5);
		waitForToast("奖励已经领取过了");
	}

	@Test
	public void aReusedRowOfADoneTaskShowsTheArrowForATaskNotDone() throws Exception {
		login();
		download("1003");
		post("rw_jl", "user_id", user().getUserId(), "sid", user().getSid(), "type", "1");
		NewUserRWActivity tasks = Robolectric.buildActivity(NewUserRWActivity.class).setup().get();
		ListView list = waitForRows(tasks);
		// Row 1 is a finished task. Passing its view back in as the reused view for row 2 shows
		// that the adapter resets visibility: the arrow shows again and tv_right is hidden.
		View done = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, done.findViewById(R.id.tv_right).getVisibility());
		View undone = list.getAdapter().getView(2, done, list);
		assertEquals(View.VISIBLE, undone.findViewById(R.id.img_arraw).getVisibility());
		assertEquals(View.GONE, undone.findViewById(R.id.tv_right).getVisibility());
	}

	@Test
	public void taskScreenClaimsItsRewardWhenTheTaskIsDone() throws Exception {
		login();
		SomerwActivity wanshan = Robolectric.buildActivity(SomerwActivity.class,
				new Intent(context, SomerwActivity.class).putExtra("type", "4")).setup().get();
		assertEquals("完善资料", ((TextView) wanshan.findViewById(R.id.tv_top_title)).getText().toString());
		// Before the profile is filled in, the claim is refused and wanshan stays 0.
		wanshan.findViewById(R.id.btn_sign).performClick();
		waitForToast("您还没有完成任务");
		assertEquals("0", user().getWanshan());
		// Posts a profile update with a nickname and phone, which completes the profile task, so
		// the next claim pays 50 coins and sets wanshan to 1.
		post("login_jl", "user_id", user().getUserId(), "sid", user().getSid(), "type", "update",
				"user_nickname", "小红", "user_phone", "13900000000", "user_qq", "", "user_alipay", "",
				"user_tenpay", "", "user_mima", "", "user_mibao", "");
		wanshan.findViewById(R.id.btn_sign).performClick();
		waitForToast("领取成功，获得50精灵币");
		assertEquals("1", user().getWanshan());
		wanshan.findViewById(R.id.btn_sign).performClick();
		assertEquals("您的奖励已经领取！~", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The list's count includes two entries that are not rows, so a count above 2 means at least
	 * one row has loaded.
	 */
	static ListView waitForRows(android.app.Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 2;
			}
		});
		return list;
	}
}
