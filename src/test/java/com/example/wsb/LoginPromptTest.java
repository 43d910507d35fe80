/*
 * Checks that the collection, profile and home screens show a login prompt when no one is logged
 * in. On each screen the ViewPager is absent, and the Immediately button starts LoginActivity. One
 * loop covers all three screens with the same assertions.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.wsb.wxapi.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPromptTest extends AppTest {

	@Test
	public void loggedOutScreensPromptForLogin() {
		for (Class<? extends Activity> screen : Arrays.asList(CollectionActivity.class, MyActivity.class, HomeActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// Logged out, the pager view is not in the layout at all (null), not just hidden.
			assertNull(activity.findViewById(R.id.ViewPager));
			activity.findViewById(R.id.Immediately).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
	}
}
