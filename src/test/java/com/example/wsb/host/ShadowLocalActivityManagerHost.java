/*
 * Takes over LocalActivityManager's startActivity and getActivity for tests. startActivity builds
 * a tab's activity the first time its id is seen and caches it; later calls with that id return
 * the cached window and ignore the new intent. getActivity reads the same map, so it returns null
 * for an id that was never started.
 */
package com.example.wsb.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: builds each tab's activity with Robolectric (create, start, postCreate, resume)
 * once per id and hands its Window to the real TabHost, as Android's LocalActivityManager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManagerHost {
	/**
	 * One map per shadowed manager, keyed by tab id, holding each activity built for that id.
	 */
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Activity activity = activities.get(id);
		if (activity == null) {
			// The class named in the intent's component must be loadable, or activityClass throws
			// IllegalArgumentException.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
			// postCreate gets null because there is no saved state to restore.
			activity = controller.create().start().postCreate(null).resume().get();
			activities.put(id, activity);
		}
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
