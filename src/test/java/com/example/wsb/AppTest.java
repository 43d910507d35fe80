package com.example.wsb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.itcast.utils.MyApplication;

import com.example.login.MyHttpClient;
import com.example.wsb.host.AppRunner;
import com.example.wsb.wxapi.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.util.EntityUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: each runs the app against the shop server stand-in. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/** Each test starts logged out, with a fresh HTTP client (and so no server session). */
	@Before
	public void freshClient() throws Exception {
		set(MyHttpClient.class, "client", null, null);
		// Reset before every test so a value left by an earlier test does not carry over.
		HomeActivity.isOwnStore = true;
	}

	/**
	 * Writes a private field by reflection; owner is null for a static field.
	 */
	private static void set(Class<?> type, String name, Object owner, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/**
	 * From here on, the app's calls to any of these server calls fail as a network or server can:
	 * with no connection when status is 0, else with that answer status. Call it before the app's
	 * first request: it gives the app a client of its own kind that fails so.
	 */
	public static void failing(final int status, final String... calls) throws Exception {
		set(MyHttpClient.class, "client", null, null);
		set(MyApplication.class, "httpClient", MyApplication.getInstance(), HttpClients.custom().setMaxConnPerRoute(10)
				.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build())
				.addInterceptorFirst((HttpRequestInterceptor) (request, context) -> {
					// With status 0 the request fails before it is sent, as with no network.
					if (status == 0 && calls(request.getRequestLine().getUri(), calls)) {
						throw new IOException("no connection");
					}
				})
				.addInterceptorFirst((HttpResponseInterceptor) (response, context) -> {
					// With any other status the real answer's body is read and dropped, then its
					// status is replaced. For example, the app sees 502.
					if (status > 0 && calls(HttpCoreContext.adapt(context).getRequest().getRequestLine().getUri(), calls)) {
						EntityUtils.consume(response.getEntity());
						response.setStatusCode(status);
					}
				}).build());
	}

	private static boolean calls(String uri, String... calls) {
		for (String call : calls) {
			// Matches the a= parameter exactly. "collectshop" matches "?g=Member&a=collectshop"
			// but not "a=collectshoplist".
			if (uri.matches(".*[?&]a=" + call + "(&.*)?")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; the app's requests run on threads of their own. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 15 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// A real sleep lets the request threads run between looper rounds.
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, so a test resets toasts when an equal text may
				// already be showing.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the app starts, after waiting for it. */
	public static Intent nextStarted(final Activity from) throws Exception {
		// A one-element array because the anonymous Callable cannot assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Logs in through the login screen as a person does; returns the intent that restarts the tabs. */
	public static Intent login(String name, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.Land_edit_1)).setText(name);
		((TextView) login.findViewById(R.id.Land_edit_2)).setText(password);
		login.findViewById(R.id.Land_button).performClick();
		Intent next = nextStarted(login);
		// Fails the test unless the login request succeeded and set the flag.
		assertTrue(MyApplication.getInstance().isLogin());
		return next;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
