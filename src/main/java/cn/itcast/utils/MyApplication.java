/*
 * Holds process-wide state. onCreate records the instance for getInstance and initialises the
 * image loader. The class then tracks open activities so they can be closed together, keeps a
 * login flag, and lazily builds one HTTP client whose standard cookie handling keeps the server
 * session across requests.
 */
package cn.itcast.utils;

import android.app.Activity;
import android.app.Application;

import com.example.in.Asyn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 应用程序：管理Activity，登录状态，以及全局共享的HttpClient（保存服务器的会话Cookie）
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private boolean login = false;
	private HttpClient httpClient;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		Asyn.loader(this);
	}

	public synchronized void addActivity(Activity activity) {
		// Null and duplicates are ignored, so each activity is listed at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public synchronized void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the list being walked;
		// the match is on the exact class, not on subclasses.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public synchronized HttpClient getHttpClient() {
		// Built on first use and then shared, so every caller sends the same cookies; the pool
		// allows 10 connections per route.
		if (httpClient == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
			manager.setDefaultMaxPerRoute(10);
			httpClient = HttpClients.custom().setConnectionManager(manager)
					.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build())
					.build();
		}
		return httpClient;
	}
}
