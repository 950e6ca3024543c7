/*
 * Plain data holder for one channel, with fields named like the keys of the server's JSON.
 */
package org.talvolio.android.beans;

/**
 * One channel of the channel server's list. startTime is in seconds.
 */
public class ChannelBean {
	public int chid;
	public String name;
	public String address;
	public String type;
	public String from;
	public long startTime;
	public int trending;
}
