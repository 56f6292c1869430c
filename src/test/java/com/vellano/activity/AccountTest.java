/*
 * Checks the user tab, the income and record screens and the profile editor against the backend
 * the base class runs, after login(), and in one test download(), seed the account. Each test
 * builds an activity with Robolectric and uses waitUntil for data that loads off the main thread.
 * It then asserts on views, preferences, started intents, toasts and the stored user. type and
 * click are shared helpers; click idles the main looper so a dialog button's handler, and any
 * dialog it opens, has run before the next assertion.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.data.UserInfoTotal;
import com.vellano.database.DbUntil;
import com.vellano.test.AppTestBase;
import com.vellano.until.PreferencesHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user tab, income details and records, and editing the profile.
 */
public class AccountTest extends AppTestBase {

	@Test
	public void userTabShowsBalancesTogglesTheAvatarAndOpensRows() throws Exception {
		login();
		// The balance assertions below expect 80 once this download has been credited to the
		// account.
		download("1002");
		User_NewActivity tab = Robolectric.buildActivity(User_NewActivity.class).setup().get();
		final TextView available = (TextView) tab.findViewById(R.id.tv_keyong);
		// The balance fills in asynchronously, so nothing is read until the available text is
		// non-empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return available.getText().length() > 0;
			}
		});
		assertEquals("80", available.getText().toString());
		assertEquals("80", ((TextView) tab.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("精灵号:" + user().getUserId(), ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
		// Besides showing it, the tab stores the balance in preferences under money.
		assertEquals("80", new PreferencesHelper(tab).getValue("money"));

		PreferencesHelper prefs = new PreferencesHelper(tab);
		// Each tap flips imguser between 1 and 0, so two taps bring it back to 0.
		tab.findViewById(R.id.img_user).performClick();
		assertEquals("1", prefs.getValue("imguser"));
		tab.findViewById(R.id.img_user).performClick();
		assertEquals("0", prefs.getValue("imguser"));

		// Each row starts its own screen: the income intent carries the totals object as user, and
		// the recommend row passes a type extra that picks the records shown.
		tab.findViewById(R.id.rl_income).performClick();
		Intent income = shadowOf(tab).getNextStartedActivity();
		assertEquals("80", ((UserInfoTotal) income.getSerializableExtra("user")).getDOWNLOAD_MONEY());
		tab.findViewById(R.id.rl_recommon).performClick();
		assertEquals("recommed", shadowOf(tab).getNextStartedActivity().getStringExtra("type"));
		tab.findViewById(R.id.rl_edit).performClick();
		assertEquals(UserEditActivity.class.getName(), startedClass(tab));
	}

	@Test
	public void olderUserScreenListsTheTotals() throws Exception {
		login();
		UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// The totals row is child 1 of the list; while its user field is empty the data has not
		// arrived, and the row may not exist yet at all.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(1);
				return row != null && ((TextView) row.findViewById(R.id.tv_user)).getText().length() > 0;
			}
		});
		assertEquals(user().getUserId(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_user)).getText().toString());
		list.getChildAt(1).findViewById(R.id.rl_exchange).performClick();
		assertEquals("exchange", shadowOf(screen).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void incomeDetailsOpenRecordsThatPageWhileFull() throws Exception {
		login();
		DbUntil db = new DbUntil(context);
		// 21 completed point records of 10 each; sendLogs uploads them, so the records screen has
		// 21 entries and the total is 210.
		for (int i = 0; i < 21; i++) {
			db.completeJFQPoints("youmi", 10);
			Thread.sleep(2);
		}
		db.sendLogs();
		UserInfoTotal total = new UserInfoTotal();
		total.setDOWNLOAD_MONEY("210");
		ShouYiActivity details = Robolectric.buildActivity(ShouYiActivity.class,
				new Intent(context, ShouYiActivity.class).putExtra("user", total)).setup().get();
		// 210 is the download money set on the totals object passed as the user extra.
		assertEquals("210", ((TextView) details.findViewById(R.id.tv_down)).getText().toString());
		details.findViewById(R.id.rl_down).performClick();
		Intent records = shadowOf(details).getNextStartedActivity();
		assertEquals("down", records.getStringExtra("type"));

		JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class, records).setup().get();
		final ListView list = (ListView) jilu.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With 21 records the first load does not show them all, so the footer stays
				// visible. One tap on it adds one more row (22 to 23), and then the footer is
				// hidden because nothing is left.
				return list.getCount() == 22;
			}
		});
		assertEquals("安装任务收益", ((TextView) jilu.findViewById(R.id.tv_top_title)).getText().toString());
		View footer = jilu.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 23;
			}
		});
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void emptyRecordsSaySo() throws Exception {
		// A fresh login has no exchange records, so the screen shows its empty notice instead of
		// rows.
		login();
		JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class,
				new Intent(context, JiLuActivity.class).putExtra("type", "exchange")).setup().get();
		final TextView none = (TextView) jilu.findViewById(R.id.tv_hasno);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("您还没有记录!", none.getText().toString());
	}

	@Test
	public void firstEditNeedsPasswordAndSecurityAnswerThenSaves() throws Exception {
		login();
		// With no password stored yet, save checks the password field and then the security
		// answer. A missing field gets its own toast and no save happens, so both must be filled
		// before 修改成功 appears.
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		View save = edit.findViewById(R.id.btn_top_right);
		type(edit, R.id.et_nickname, "小明");
		type(edit, R.id.et_phone, "13800000000");
		save.performClick();
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_mima, "pw123");
		save.performClick();
		assertEquals("请输入您的密保", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_mibao, "me@mail.example");
		save.performClick();
		// A successful save finishes the screen and writes nickname, phone and password to the
		// stored user.
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		UserInfo user = user();
		assertEquals("小明", user.getUserNickName());
		assertEquals("13800000000", user.getUserPhone());
		assertEquals("pw123", user.getUserMima());
	}

	@Test
	public void storedPasswordGuardsSavingAndTheSecurityAnswerRecallsIt() throws Exception {
		login();
		// The first save stores a password and security answer. The second editor therefore hides
		// the password field and guards saving with a password dialog.
		UserEditActivity first = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		type(first, R.id.et_mima, "pw123");
		type(first, R.id.et_mibao, "me@mail.example");
		first.findViewById(R.id.btn_top_right).performClick();
		waitForToast("修改成功");

		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		assertEquals(View.GONE, edit.findViewById(R.id.et_mima).getVisibility());
		edit.findViewById(R.id.btn_top_right).performClick();
		// The guard dialog's view is a single EditText for the password; a wrong entry gives the
		// 您输入的密码错误 toast.
		AlertDialog guard = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(guard).getView()).setText("wrong");
		click(guard, DialogInterface.BUTTON_POSITIVE);
		assertEquals("您输入的密码错误", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.btn_top_right).performClick();
		// The guard's negative button opens a recall dialog that asks for the security answer. A
		// wrong answer toasts 密保错误; the right one shows the stored password in a new dialog.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog recall = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(recall).getView()).setText("other@mail.example");
		click(recall, DialogInterface.BUTTON_POSITIVE);
		waitForToast("密保错误");

		edit.findViewById(R.id.btn_top_right).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		recall = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(recall).getView()).setText("me@mail.example");
		click(recall, DialogInterface.BUTTON_POSITIVE);
		waitForToast("密保正确");
		assertEquals("您的密码是:pw123。请牢记",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Sets a field by its id; the cast fails if that view is not an EditText.
	 */
	static void type(UserEditActivity edit, int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	/**
	 * Idling after the click runs what the button's handler posted, so the latest dialog and toast
	 * reflect it at once.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
