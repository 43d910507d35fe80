/*
 * Checks the logged-out start: the tab host shows four labelled tabs, each with an icon, and
 * selects the first. That tab hosts the login screen with its login button, WeChat and QQ options
 * and name field. LoginActivityTest checks the five-tab layout that appears after a merchant
 * login.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.example.wsb.wxapi.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabHostActivityTest extends AppTest {

	@Test
	public void startShowsFourTabsAndTheLoginScreen() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		TabWidget widget = tabs.getTabWidget();
		String[] names = { "首页", "收藏分享", "公告", "我的" };
		assertEquals(names.length, widget.getTabCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(widget.getChildTabViewAt(i), R.id.tab_text));
			assertNotNull(((ImageView) widget.getChildTabViewAt(i).findViewById(R.id.tab_image)).getDrawable());
		}
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// The tab's activity is looked up by its tab id, 首页, the same string as its label.
		assertTrue(tabs.getLocalActivityManager().getActivity("首页") instanceof LoginActivity);
		View login = tabs.getTabHost().getCurrentView();
		assertEquals("登录", text(login, R.id.Land_button));
		assertEquals("微信登录", text(login, R.id.wechat_log_tv));
		assertEquals("QQ登录", text(login, R.id.qq_log_tv));
		assertNotNull(login.findViewById(R.id.Land_edit_1));
	}
}
