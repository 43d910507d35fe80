/*
 * Lazily created single instance with no state, guarded by a synchronized getter.
 */
package com.example.login;

/**
 * 注册页使用的单例
 */
public class Code {
	private static Code instance;

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}
}
