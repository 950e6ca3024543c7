/*
 * Constants naming the distribution channel and the single channel type, BSLIVE.
 */
package org.talvolio.android;

public final class ChannelEnums {
	/**
	 * The distribution channel that the update check reports.
	 */
	public static final String appChannel = "official";

	public enum ChannelType {
		BSLIVE
	}
}
