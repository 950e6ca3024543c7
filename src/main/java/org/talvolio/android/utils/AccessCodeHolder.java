/*
 * A mutable box shared between the dialog's OK listener and its caller.
 */
package org.talvolio.android.utils;

/**
 * Carries the code entered in the access code dialog to the listener that saves it.
 */
public class AccessCodeHolder {
	public String code;
}
