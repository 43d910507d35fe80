package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 * registerApp and sendReq only take the request (kept in registeredAppId and lastRequest);
 * WeChat answers by starting the entry screen again with IWXAPI.EXTRA_OPEN_ID.
 */
public final class WXAPIFactory {
	public static String registeredAppId;
	public static BaseReq lastRequest;

	private WXAPIFactory() {
	}

	/**
	 * Ignores checkSignature, which the WeChat SDK uses to verify WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				lastRequest = req;
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String openId = intent == null ? null : intent.getStringExtra(EXTRA_OPEN_ID);
				if (openId == null) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.openId = openId;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
