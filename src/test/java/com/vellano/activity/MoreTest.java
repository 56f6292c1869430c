/*
 * Drives the More tab through Robolectric: its web rows, feedback, about, the APK cache and the
 * update check. Most tests click a row and then check the started intent, a toast, or the files in
 * the download directory that Config.getSDCardPath names. File deletion and the update download
 * finish after the click, so those tests poll with waitUntil. The last test calls Until.DownAPK
 * directly with its own main-looper handler and records the outcome codes it sends.
 */
package com.vellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.test.AppTestBase;
import com.vellano.until.Config;
import com.vellano.until.Until;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab: web pages, feedback, about, the APK cache and the update check.
 */
public class MoreTest extends AppTestBase {

	@Test
	public void webRowsOpenTheirPageUnderItsTitle() throws Exception {
		// Each web row starts WebActivity with name and url extras. Building the help screen from
		// its intent shows that the name becomes the title and the url is loaded.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_more_help).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, help).setup().get();
		assertEquals("帮助", ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("http://app.sample-host.example/help.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		more.findViewById(R.id.layout_more_ranklist).performClick();
		Intent rank = shadowOf(more).getNextStartedActivity();
		assertEquals("排行榜", rank.getStringExtra("name"));
		assertEquals("http://app.sample-host.example/client/ranklist", rank.getStringExtra("url"));
		more.findViewById(R.id.layout_more_news).performClick();
		assertEquals("http://app.sample-host.example/client/news", shadowOf(more).getNextStartedActivity().getStringExtra("url"));
		more.findViewById(R.id.layout_more_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), startedClass(more));
	}

	@Test
	public void feedbackNeedsTextThenIsSentAndCloses() throws Exception {
		login();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// With empty text the screen only shows a toast and stays open. After text is entered, the
		// same button submits it and closes the screen.
		feedback.findViewById(R.id.btn_top_right).performClick();
		assertEquals("反馈信息不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.EditText_Feedback_Content)).setText("兑换能再快一点吗");
		feedback.findViewById(R.id.btn_top_right).performClick();
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsVersionChannelAndALink() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号:1.0_vellano", ((TextView) about.findViewById(R.id.tv)).getText().toString());
		TextView weibo = (TextView) about.findViewById(R.id.tv_weibo);
		// LinkMovementMethod makes the URLSpan in the weibo text clickable.
		assertTrue(weibo.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) weibo.getText()).getSpans(0, weibo.getText().length(), URLSpan.class);
		assertEquals("http://weibo.com/exampleaccount", links[0].getURL());
	}

	@Test
	public void deletingTheCacheRemovesOnlyApkFiles() throws Exception {
		File dir = new File(Config.getSDCardPath(context));
		// Creates the download directory if it is missing, then adds one empty .apk file and one
		// empty file of another type.
		dir.mkdirs();
		final File apk = new File(dir, "abc.apk");
		File other = new File(dir, "notes.txt");
		new FileOutputStream(apk).close();
		new FileOutputStream(other).close();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_more_detail).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion completes after the confirm click, so the test polls until the APK is gone.
		// The text file must survive.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !apk.exists();
			}
		});
		assertTrue(other.exists());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_more_update).performClick();
		final AlertDialog[] update = new AlertDialog[1];
		// The update dialog appears only after the check's reply arrives, so the latest dialog is
		// polled. The one-element array lets the callback hand it back.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				update[0] = ShadowAlertDialog.getLatestAlertDialog();
				return update[0] != null;
			}
		});
		assertEquals("发现新版本", shadowOf(update[0]).getTitle());
		update[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStart(more);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.exists());
		// The saved APK has the same length as target/resources.ap_, and no notification is left
		// behind once the download is done.
		assertEquals(new File("target/resources.ap_").length(), apk.length());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void theLatestVersionIsSaidToBeSo() throws Exception {
		// Raises the installed versionCode to 2, so the server's version is no longer newer; the
		// check then shows a toast and opens no dialog.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_more_update).performClick();
		waitForToast("已经是最新版了！");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void aDownloadWithAWrongChecksumFailsAndOneAlreadyThereIsKept() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// What-1 messages are dropped, so only the outcome codes are recorded.
				if (msg.what != 1)
					codes.add(msg.what);
			}
		};
		String url = "http://app.appserver.example/client/update.apk?pgmd5=0123456789abcdef";
		// The pgmd5 value in the URL names the saved file. The first call sends -1, and no file is
		// kept afterwards.
		new Until(context).DownAPK(url, handler);
		shadowOf(Looper.getMainLooper()).idle();
		File apk = new File(Config.getSDCardPath(context), "0123456789abcdef.apk");
		assertFalse(apk.exists());
		// Puts a file with that name in place, so the second call sends -3.
		new FileOutputStream(apk).close();
		new Until(context).DownAPK(url, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[-1, -3]", codes.toString());
	}
}
