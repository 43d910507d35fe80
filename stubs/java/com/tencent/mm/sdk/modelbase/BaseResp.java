package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 * WeChat's answer to the app; openId names the WeChat user.
 */
public abstract class BaseResp {
	public int errCode;
	public String openId;
}
