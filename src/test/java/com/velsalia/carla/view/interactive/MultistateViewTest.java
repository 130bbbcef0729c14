/*
 * Builds a multistate item with three image states, draws it on a TestPage and checks the order of
 * the states it announces while it auto-plays. Each state change is recorded as an intent under
 * the button type's string. statesOn reduces those intents to their id extras.
 */
package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velsalia.carla.message.DisplayableItem;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultistateViewTest {
    private TestPage page;

    @After
    public void tearDown() {
        page.close();
    }

    /** A multistate item with states 31, 32 (the default) and 33. */
    private static InteractivityBean multistate(String attribute) {
        InteractivityBean multistate = TestPage.bean("30", InteractivityType.INTERACTIVITY_MULTISTATE, attribute, 0, 0, 300, 200);
        multistate.addChild(TestPage.bean("31", InteractivityType.INTERACTIVITY_MULTISTATE_IMG, "{}", 0, 0, 300, 200));
        multistate.addChild(TestPage.bean("32", InteractivityType.INTERACTIVITY_MULTISTATE_IMG, "{\"isDefault\":true}", 0, 0, 300, 200));
        multistate.addChild(TestPage.bean("33", InteractivityType.INTERACTIVITY_MULTISTATE_IMG, "{}", 0, 0, 300, 200));
        return multistate;
    }

    private static List<String> statesOn(List<Intent> announcements) {
        // One id extra per intent, in the order the states were announced.
        List<String> ids = new ArrayList<String>();
        for (Intent announcement : announcements) {
            ids.add(announcement.getStringExtra("id"));
        }
        return ids;
    }

    @Test
    public void autoPlayStopsAtTheLastStateWhenTheItemSaysSo() {
        page = new TestPage();
        // State changes are announced under the button type's string, not the multistate's.
        List<Intent> announcements = page.record(InteractivityType.INTERACTIVITY_BUTTON.getTypeInString());
        DisplayableItem view = (DisplayableItem) page.draw(multistate(
                "{\"autoTransitionDuration\":1.0,\"stateTransitionDuration\":0.5,\"isAutoPlay\":true,\"autoStartDelay\":2.0,\"autoPlayStopAtLast\":true}"));

        view.onDisplay();
        // At 2900 ms only the default state 32 has been announced.
        TestPage.idleFor(2900);
        assertEquals(List.of("32"), statesOn(announcements));
        TestPage.idleFor(10000);

        // Ten more seconds bring only 33: with autoPlayStopAtLast set, play ends at the last state
        // instead of going on to 31.
        assertEquals(List.of("32", "33"), statesOn(announcements));
    }
}
