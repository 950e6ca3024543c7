/*
 * Plain holder for the update answer; release.versionCode is what the main screen compares with
 * AppConfig.versionCode.
 */
package org.talvolio.android.beans;

/**
 * The update server's answer. Versions at or below incompatibleVersion must update.
 */
public class UpdateInfo {
	public int incompatibleVersion;
	public Release release;

	public static class Release {
		public String url;
		public String versionName;
		public String changeLog;
		public int versionCode;
	}
}
