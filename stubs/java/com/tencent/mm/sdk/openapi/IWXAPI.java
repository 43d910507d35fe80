package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 */
public interface IWXAPI {
	/** Extra of this stand-in's naming: the openId of the user WeChat signed in. */
	String EXTRA_OPEN_ID = "standin_wx_open_id";

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent that started the entry screen. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
