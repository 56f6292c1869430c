/*
 * Registered through AppTestBase's @Config so that tab screens run as real child activities. The
 * four empty shadows declare no @Implementation methods, so the framework's own TabHost, TabSpec,
 * TabActivity and ActivityGroup code runs in their place. TabActivityManager takes over
 * LocalActivityManager and keeps one Robolectric controller per tab id. Only the tab last started
 * is left resumed, and each switch pauses the one before it.
 */
package com.vellano.test;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabActivity under Robolectric: its own shadows of the tab classes only
 * record tab specs, so these put the real TabHost, TabActivity and ActivityGroup code back, and
 * LocalActivityManager starts each tab's screen as the system would.
 */
public class TabShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		/**
		 * One controller per tab id, so returning to a tab resumes the same instance instead of
		 * building a new one; nothing is ever removed or destroyed here.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new HashMap<String, ActivityController<? extends Activity>>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> child = children.get(id);
			// The lookup for currentId cannot miss, because currentId is only ever set to an id
			// that is already in the map.
			if (currentId != null && !currentId.equals(id))
				children.get(currentId).pause();
			if (child == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// A new child goes through create, start, postCreate and resume, so its
				// resume-time code has run before the tab shows.
				child = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				children.put(id, child);
			} else if (!id.equals(currentId)) {
				child.resume();
			}
			currentId = id;
			// The TabHost uses this window's views as the tab's content.
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Gives null before any tab has been started.
			return currentId == null ? null : children.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}
	}
}
