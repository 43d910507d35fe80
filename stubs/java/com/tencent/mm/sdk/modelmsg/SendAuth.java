package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (sign-in service, not rebuilt): there is no WeChat app here.
 */
public final class SendAuth {
	private SendAuth() {
	}

	/** The sign-in request: scope and state as the app sets them. */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
