/*
 * Shows an indeterminate progress dialog with an empty title and the given message, keeping the
 * latest one in the static Proge and replacing any earlier reference.
 */
package com.example.login;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 自定义加载条
 * 
 */
public class ProgBar {
	public static ProgressDialog Proge;

	/*
	 * String Message 提示的信息
	 * 
	 * @return 成功返回Proge
	 */
	public static ProgressDialog progress(Context context, String Message) {
		Proge = ProgressDialog.show(context, "", Message, true);
		return Proge;
	}
}
