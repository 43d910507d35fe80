package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 * A request the app hands to WeChat.
 */
public abstract class BaseReq {
	public String transaction;
}
