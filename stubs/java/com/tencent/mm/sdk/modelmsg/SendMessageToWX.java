package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 */
public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	/** The answer WeChat hands back to the entry screen. */
	public static class Resp extends BaseResp {
	}
}
