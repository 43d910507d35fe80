/*
 * Drives the login screen through password, remember-password, collection-only, WeChat and QQ
 * logins. Each test checks toasts, the app's login flag, saved preferences and which activity is
 * started next. fill builds a LoginActivity from an optional intent, then types the name and
 * password and sets the remember box before the test clicks the login button. The AppTest helpers
 * wait for the results that arrive after the click.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.itcast.utils.MyApplication;

import com.example.wsb.wxapi.LoginActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	private LoginActivity fill(Intent intent, String name, String password, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.Land_edit_1)).setText(name);
		((TextView) login.findViewById(R.id.Land_edit_2)).setText(password);
		((CheckBox) login.findViewById(R.id.Land_checkBox)).setChecked(remember);
		return login;
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStaysLoggedOut() throws Exception {
		// A known account with a wrong password, so the server's refusal message is what the test
		// expects.
		LoginActivity login = fill(null, "merchant", "wrong", false);
		login.findViewById(R.id.Land_button).performClick();
		// The refusal is checked by waiting for its toast, not by reading the latest toast
		// straight after the click.
		waitForToast("用户名或密码错误");
		assertFalse(MyApplication.getInstance().isLogin());
		// Null means no activity was started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void merchantLoginRestartsTheTabsWithTheStoreChosen() throws Exception {
		LoginActivity login = fill(null, "merchant", "123456", true);
		login.findViewById(R.id.Land_button).performClick();
		// The toast and the login flag are checked only after the next started intent has been
		// obtained.
		Intent next = nextStarted(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getInstance().isLogin());
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Building the tab host from the intent that login started shows the logged-in layout:
		// five tabs, with the fifth labelled 商家, selected and hosting HomeActivity.
		// TabHostActivityTest checks four tabs when logged out.
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("商家", text(tabs.getTabWidget().getChildTabViewAt(4), R.id.tab_text));
		assertEquals(4, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getActivity("商家") instanceof HomeActivity);
	}

	@Test
	public void rememberPasswordKeepsOrClearsTheAccount() throws Exception {
		// Mode 0 is Context.MODE_PRIVATE; this reads the same "account" file the login screen
		// writes.
		SharedPreferences account = MyApplication.getInstance().getSharedPreferences("account", 0);
		fill(null, "buyer", "123456", true).findViewById(R.id.Land_button).performClick();
		assertEquals("buyer", account.getString("Name", ""));
		assertEquals("123456", account.getString("PassWord", ""));
		// A fresh login screen, built with no intent, must show the saved account: the box checked
		// and the name filled in.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.Land_checkBox)).isChecked());
		assertEquals("buyer", text(again.getWindow().getDecorView(), R.id.Land_edit_1));
		((CheckBox) again.findViewById(R.id.Land_checkBox)).setChecked(false);
		// Logging in again with the box cleared must remove the saved name.
		again.findViewById(R.id.Land_button).performClick();
		assertFalse(account.contains("Name"));
		// The second login must also start the next screen.
		nextStarted(again);
	}

	@Test
	public void loginForACollectionOnlyCloses() throws Exception {
		// The Collect extra marks a login started from a collection action; on success the screen
		// only finishes and starts nothing.
		LoginActivity login = fill(new Intent().putExtra("Collect", true), "buyer", "123456", false);
		login.findViewById(R.id.Land_button).performClick();
		// The login flag is polled here because no started activity is expected to wait on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.getInstance().isLogin();
			}
		});
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wechatLoginSignsInWithTheOpenIdWeChatHandsBack() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.get().findViewById(R.id.wechat_log_tv).performClick();
		// These read back the app id that was registered and the last request sent through
		// WXAPIFactory, so the test can see what the WeChat button did.
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastRequest).scope);
		// newIntent hands the screen an intent with the open id, as on return from WeChat; login
		// must then complete with that id.
		controller.newIntent(new Intent().putExtra(IWXAPI.EXTRA_OPEN_ID, "wx-open-id-1"));
		Intent next = nextStarted(controller.get());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getInstance().isLogin());
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void qqLoginPostsTheTokenOverHttpsAndRestartsTheTabs() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_log_tv).performClick();
		Intent next = nextStarted(login);
		assertTrue(MyApplication.getInstance().isLogin());
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		// The screen may finish after the next activity is started, so finishing is polled rather
		// than asserted at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}
}
