package com.synelin.amg;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
