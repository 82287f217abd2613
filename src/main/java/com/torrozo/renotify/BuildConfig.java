package com.torrozo.renotify;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
