/*
 * Stand-in for socialauth-android's SocialAuthListener (org.brickred.socialauth.android), which is
 * not served by any package registry. Only the members the share panel implements.
 */
package org.brickred.socialauth.android;

/**
 * Told the result of a request made through the adapter.
 */
public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
