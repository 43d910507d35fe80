package com.example.wsb;

import cn.itcast.utils.MyApplication;

import com.example.login.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Asks the server as the app's client, with the app's session: for checking what a job changed. */
public class HttpSteps {
	/**
	 * Each call wraps the application's own HTTP client, so requests go out with the app's session
	 * and see what a logged-in app would see.
	 */
	static MyHttpClient client() {
		return MyHttpClient.getMyHttpClient(MyApplication.getInstance().getHttpClient());
	}

	static String get(String url) throws Exception {
		return client().hp(url);
	}

	/**
	 * Pairs alternate name and value: post(url, "a", "1", "b", "2") sends a=1 and b=2. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	static String post(String url, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return client().executeRequest(url, params);
	}
}
