package com.example.wsb;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
