/*
 * Stand-in for socialauth-android's SocialAuthAdapter (org.brickred.socialauth.android), which is
 * not served by any package registry. No sign-in service is rebuilt: no provider is ever signed
 * in, so a status update reports an error to its listener and posts nothing.
 */
package org.brickred.socialauth.android;

/**
 * Posts to the social providers the user has signed in to.
 */
public class SocialAuthAdapter {

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		listener.onError(new SocialAuthError("No provider is signed in", null));
	}
}
