/*
 * Checks that an install-referrer broadcast is stored where ApplicationTracker reads it, and is
 * read back percent-decoded.
 */
package com.BELRELIO;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WDAReceiverTest {

    @Test
    public void installReferrerIsKeptWhereTheTrackerReadsIt() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dplay%26utm_campaign%3Dspring"));
        // Delivers the queued broadcast on the main looper before reading.
        ShadowLooper.idleMainLooper();

        assertEquals("utm_source=play&utm_campaign=spring", ApplicationTracker.retrieveReferralParams(app));
    }
}
