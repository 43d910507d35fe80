/*
 * Tests the registration form: the screen's own checks refuse a short or unequal password or an
 * empty name, and the server reports a taken name. A successful registration opens login, where
 * the new account signs in. register fills nine fields in order and clicks the button; only the
 * name and the two passwords vary between tests.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.wsb.wxapi.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	private RegisterActivity register(String name, String password, String confirm) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// fields and values pair by index; the loop runs over fields.length, so values needs at
		// least nine entries or it throws ArrayIndexOutOfBoundsException.
		int[] fields = { R.id.register_edit_1, R.id.register_edit_2, R.id.register_edit_3, R.id.register_edit_4,
				R.id.register_edit_5, R.id.register_edit_6, R.id.register_edit_7, R.id.register_edit_8, R.id.register_WX };
		String[] values = { name, password, confirm, "13900000009", "20009", "新店", "S009", "new@shop.example", "new_wx" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) register.findViewById(fields[i])).setText(values[i]);
		}
		register.findViewById(R.id.register_Button).performClick();
		return register;
	}

	@Test
	public void shortOrUnequalPasswordOrNoNameIsRefusedBeforeAnyRequest() throws Exception {
		// Each row is name, password, confirm and expected toast. "12345" has five characters, row
		// two has seven-character passwords that differ, and row three has an empty name.
		String[][] cases = { { "newshop", "12345", "12345", "密码长度不足6位或密码不匹配!" },
				{ "newshop", "1234567", "7654321", "密码长度不足6位或密码不匹配!" }, { "", "1234567", "1234567", "用户名不能为空！" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			RegisterActivity register = register(c[0], c[1], c[2]);
			// The condition is already true, so the wait ends at its first check.
			waitFor(() -> true);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// Exactly one toast: the check's message, and no server message after it.
			assertEquals(1, ShadowToast.shownToastCount());
			// No dialog left showing and no started activity together mean the form went no
			// further than its check.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(register).getNextStartedActivity());
		}
	}

	@Test
	public void takenNameShowsTheServerMessage() throws Exception {
		// merchant is an existing account (the one LoginActivityTest logs in with), so the server
		// refuses the name.
		RegisterActivity register = register("merchant", "1234567", "1234567");
		waitForToast("用户名已存在");
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
	}

	@Test
	public void registeringOpensLoginWhereTheNewAccountLogsIn() throws Exception {
		RegisterActivity register = register("newshop", "1234567", "1234567");
		Intent next = nextStarted(register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The new account's password, 1234567, must work at login straight after registering.
		Intent tabs = login("newshop", "1234567");
		assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
	}
}
