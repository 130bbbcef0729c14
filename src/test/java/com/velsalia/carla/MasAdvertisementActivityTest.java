/*
 * Tests that MasAdvertisementActivity passes its domain, portId and landId extras to the AdBanner
 * as its domain, puid and luid, and that its close button finishes it. A second test runs in a
 * landscape configuration and checks that the portrait and landscape ids are still kept apart.
 */
package com.velsalia.carla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrilor.view.AdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MasAdvertisementActivityTest {

    @Test
    public void extrasConfigureTheBannerAndCloseFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasAdvertisementActivity.class)
                .putExtra("domain", "ads.example").putExtra("portId", "P1").putExtra("landId", "L1");
        MasAdvertisementActivity activity = Robolectric.buildActivity(MasAdvertisementActivity.class, intent)
                .setup().get();

        // The cast requires the adBanner view to be an AdBanner; any other view fails the test
        // with a ClassCastException.
        AdBanner banner = (AdBanner) activity.findViewById(R.id.adBanner);
        assertEquals("ads.example", banner.getDomain());
        assertEquals("P1", banner.getPuid());
        assertEquals("L1", banner.getLuid());

        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeEachIdStaysWithItsOrientation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasAdvertisementActivity.class)
                .putExtra("domain", "ads.example").putExtra("portId", "P1").putExtra("landId", "L1");
        AdBanner banner = (AdBanner) Robolectric.buildActivity(MasAdvertisementActivity.class, intent)
                .setup().get().findViewById(R.id.adBanner);
        assertEquals("P1", banner.getPuid());
        assertEquals("L1", banner.getLuid());
    }
}
