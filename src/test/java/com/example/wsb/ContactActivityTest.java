/*
 * Checks that the notice screen loads the site notice URL by default and, when given an Html
 * extra, renders that markup instead.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactActivityTest extends AppTest {

	@Test
	public void noticeTabLoadsTheSiteNoticeOrTheGivenPage() throws Exception {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		String url = shadowOf((WebView) contact.findViewById(R.id.webview)).getLastLoadedUrl();
		// Fetches the loaded URL again to confirm it serves the notice page.
		assertTrue(HttpSteps.get(url).contains("商城公告"));

		Intent page = new Intent().putExtra("Html", "<p>店铺公告</p>");
		contact = Robolectric.buildActivity(ContactActivity.class, page).setup().get();
		// The markup reaches loadDataWithBaseURL unchanged.
		assertEquals("<p>店铺公告</p>", shadowOf((WebView) contact.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}
}
