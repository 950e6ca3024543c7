/*
 * Holds one server message, whose text sits in content.init.
 */
package org.talvolio.android.beans;

public class MessageInfo {
	public Content content;

	public static class Content {
		public String init;
	}
}
