/*
 * Tests two helpers the screens depend on. NyListView's pull-to-refresh is driven with synthetic
 * touch events, and ConnectionUntil.Reflect fills UserInfoTotal's fields from a JSONObject.
 */
package com.vellano.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.vellano.data.UserInfoTotal;
import com.vellano.network.ConnectionUntil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the screens rest on: the pull-to-refresh gesture, and filling data from replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void onlyAPullPastTheThresholdRefreshes() {
		NyListView list = new NyListView(RuntimeEnvironment.getApplication(), null);
		// An empty adapter is enough, because only the gesture is under test.
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new ArrayList<String>()));
		final List<String> calls = new ArrayList<String>();
		list.setListViewListener(new NyListView.NyListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Distances are scaled by density so they mean the same on any screen. A 30dp pull must
		// not refresh and a 90dp pull must, which puts the threshold between those two.
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		pull(list, 30 * density);
		assertEquals(0, calls.size());
		pull(list, 90 * density);
		assertEquals("[refresh]", calls.toString());
	}

	private static void pull(NyListView list, float distance) {
		// The arguments are downTime, eventTime, action, x, y and meta state, so the pull is the y
		// distance between DOWN and UP.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, distance, 0));
	}

	@Test
	public void repliesFillStringFieldsFromAnyJsonValue() throws Exception {
		// The number 10001 arrives as the string "10001", JSON null becomes a Java null, and OTHER
		// has no matching field and is passed over without error.
		UserInfoTotal total = (UserInfoTotal) ConnectionUntil.Reflect(
				new JSONObject("{\"USER_ID\":10001,\"USER_BALANCE\":\"35\",\"SIGN_MONEY\":null,\"OTHER\":1}"),
				UserInfoTotal.class);
		assertEquals("10001", total.getUSER_ID());
		assertEquals("35", total.getUSER_BALANCE());
		assertNull(total.getSIGN_MONEY());
	}
}
