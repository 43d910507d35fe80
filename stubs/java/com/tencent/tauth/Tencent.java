package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (sign-in service, not rebuilt): there is no QQ app here.
 * login answers at once as QQ would after the user agrees: ret 0, an openid that stays the same
 * for this app on this device, and a fresh access_token.
 */
public class Tencent {
	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	/**
	 * Ignores activity and scope, which the QQ SDK uses to open QQ and request permissions.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openid = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + device).getBytes())
				.toString().replace("-", "").toUpperCase();
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", openid);
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", 7776000);
			response.put("pf", "standin");
			response.put("pfkey", UUID.randomUUID().toString().replace("-", ""));
			response.put("msg", "");
			response.put("login_cost", 100);
			response.put("query_authority_cost", 50);
			response.put("authority_cost", 0);
		} catch (JSONException e) {
			UiError error = new UiError();
			error.errorMessage = e.getMessage();
			listener.onError(error);
			return -1;
		}
		listener.onComplete(response);
		return 0;
	}
}
