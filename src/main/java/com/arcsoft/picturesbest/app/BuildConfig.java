package com.arcsoft.picturesbest.app;

public final class BuildConfig {
	public final static boolean DEBUG = false;

}
