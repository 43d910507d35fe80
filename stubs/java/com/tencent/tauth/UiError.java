package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (sign-in service, not rebuilt): there is no QQ app here.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
