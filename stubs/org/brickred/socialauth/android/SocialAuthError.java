/*
 * Stand-in for socialauth-android's SocialAuthError (org.brickred.socialauth.android), which is
 * not served by any package registry. Only the members the share panel calls.
 */
package org.brickred.socialauth.android;

/**
 * An error handed to a listener, with a message for the user.
 */
public class SocialAuthError extends Throwable {

	private static final long serialVersionUID = 1L;

	public SocialAuthError(String message, Exception e) {
		super(message, e);
	}
}
