/*
 * Stand-in for socialauth-android's DialogListener (org.brickred.socialauth.android), which is not
 * served by any package registry. Only the members the share panel implements.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Told how a provider's sign-in dialog ended.
 */
public interface DialogListener {

	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
