package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (sign-in service, not rebuilt): there is no QQ app here.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
