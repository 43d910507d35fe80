/*
 * Checks that one Back press on each main screen shows the press-again toast and leaves the screen
 * running. pressBackOnce sends a down and an up event, asserts the toast and that the activity is
 * not finishing, then sets any static isExit field on the activity's class back to false. This
 * keeps one screen's press from carrying into the next screen's check. The logged-out home screen
 * is checked first, and the other screens after the merchant login.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.upactivity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LeaveAppTest extends AppTest {

	/** One Back press (down and up) asks for a second one and leaves the app running. */
	private static void pressBackOnce(Activity activity) throws Exception {
		// Clearing earlier toasts makes the toast assertion see only this press.
		ShadowToast.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Only fields declared on the activity's own class are searched; a static isExit inherited
		// from a superclass would not be reset.
		for (Field field : activity.getClass().getDeclaredFields()) {
			if (field.getName().equals("isExit") && Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, false);
			}
		}
	}

	@Test
	public void oneBackPressOnEachMainScreenAsksForASecond() throws Exception {
		pressBackOnce(Robolectric.buildActivity(HomeActivity.class).setup().get());
		login("merchant", "123456");
		pressBackOnce(HomeActivityTest.store(null));
		pressBackOnce(Robolectric.buildActivity(CollectionActivity.class).setup().get());
		pressBackOnce(Robolectric.buildActivity(ContactActivity.class).setup().get());
		pressBackOnce(Robolectric.buildActivity(MyActivity.class).setup().get());
		// These are the same Data and Url extras that MainActivityTest uses to open the store
		// screen.
		Intent store = new Intent().putExtra("Data", "1").putExtra("Url", "http://www.mall-service.example/?index.php&g=Appsapi&a=goodslist");
		pressBackOnce(Robolectric.buildActivity(MainActivity.class, store).setup().get());
	}
}
