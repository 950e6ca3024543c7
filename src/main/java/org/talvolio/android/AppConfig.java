/*
 * Holds the version code that the main screen compares with an offered release, and the app's
 * package name.
 */
package org.talvolio.android;

/**
 * The build's identity, as the manifest gives it.
 */
public final class AppConfig {
	public static final int versionCode = 10;
	public static final String packageName = "org.talvolio.android";
}
