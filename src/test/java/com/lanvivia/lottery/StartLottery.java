package com.lanvivia.lottery;

import android.content.Intent;
import android.widget.TextView;

import com.vellano.StartApp;
import com.vellano.test.AppTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The lottery's start example (README): the stand-ins run in this JVM and LotteryMainActivity opens
 * as a host app opens it, with appId, color and userId (-DuserId); what the screen shows once the
 * server's config came is printed. Run by name only: mvn -q test -Dtest=StartLottery
 */
public class StartLottery extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryMainActivity.class)
				.putExtra("appId", "lottery-demo").putExtra("color", 3)
				.putExtra("userId", System.getProperty("userId", "10001"));
		final LotteryMainActivity lottery = Robolectric.buildActivity(LotteryMainActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !((TextView) lottery.mainView.findViewById(10011)).getText().toString().startsWith("0");
			}
		});
		StartApp.print("lottery", lottery);
	}
}
