/*
 * Shows a contact page in a WebView with JavaScript enabled and turns the back key into a
 * press-twice-to-exit gesture. The page comes from the Html intent extra when present, otherwise
 * from a fixed URL.
 */
package com.example.wsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.itcast.utils.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class ContactActivity extends Activity{

	WebView mWebView;
	private String Html;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		Html = getIntent().getStringExtra("Html");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A non-null Html extra is shown as a toast and then rendered directly as UTF-8 markup.
		if (Html != null) {
			Toast.makeText(getApplicationContext(), Html, 5).show();
			mWebView.loadDataWithBaseURL(null, Html, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl("http://www.mall.example/index.php?a=shows&catid=1&id=1");
		}
	}

	private boolean isExit = false;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts, so holding the key cannot fire both
		// stages.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exitBy2Click();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The first press sets isExit and schedules a timer that clears it after 2000 ms; a second
	 * press inside that window finishes every activity tracked by MyApplication and ends the
	 * process.
	 */
	private void exitBy2Click(){
		if (!isExit) {
			isExit = true;
			Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isExit=false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			MyApplication.getInstance().finishAllActivity();
			System.exit(0);
		}
	}
}
