package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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

    /** A button whose one action is sent to the target. */
    private static InteractivityBean button(String id, int y, InteractivityType targetType, String targetPid, int actionType) {
        InteractivityBean button = TestPage.bean(id, InteractivityType.INTERACTIVITY_BUTTON, "{}", 0, y, 50, 30);
        button.addChild(TestPage.bean(id + "1", InteractivityType.INTERACTIVITY_ACTION,
                "{\"targetType\":" + targetType.getType() + ",\"targetPid\":\"" + targetPid + "\",\"actionType\":" + actionType + "}", 0, 0, 0, 0));
        return button;
    }

    private static List<String> statesOn(List<Intent> announcements) {
        List<String> ids = new ArrayList<String>();
        for (Intent announcement : announcements) {
            ids.add(announcement.getStringExtra("id"));
        }
        return ids;
    }

    @Test
    public void buttonsMoveItToTheNextPreviousAndNamedState() {
        page = new TestPage();
        List<Intent> announcements = page.record(InteractivityType.INTERACTIVITY_BUTTON.getTypeInString());
        ViewGroup view = (ViewGroup) page.draw(multistate("{\"autoTransitionDuration\":0.5,\"stateTransitionDuration\":0.5}"));
        View next = page.draw(button("40", 210, InteractivityType.INTERACTIVITY_MULTISTATE, "30", 1));
        View previous = page.draw(button("41", 250, InteractivityType.INTERACTIVITY_MULTISTATE, "30", 2));
        View toFirst = page.draw(button("42", 290, InteractivityType.INTERACTIVITY_MULTISTATE_IMG, "31", 0));
        ((DisplayableItem) view).onDisplay();

        TestPage.tap(next);
        TestPage.tap(next);
        TestPage.tap(previous);
        TestPage.tap(toFirst);
        TestPage.tap(previous);

        // The default state is announced when the page shows; steps go round past either end.
        assertEquals(List.of("32", "33", "31", "33", "31", "33"), statesOn(announcements));
        // Each announcement names the states that are now off.
        assertArrayEquals(new String[] {"32", "33"}, announcements.get(4).getStringArrayExtra("notme"));
        assertEquals(0, announcements.get(4).getIntExtra("actiontype", -1));
    }

    @Test
    public void autoPlayStopsAtTheLastStateWhenTheItemSaysSo() {
        page = new TestPage();
        List<Intent> announcements = page.record(InteractivityType.INTERACTIVITY_BUTTON.getTypeInString());
        DisplayableItem view = (DisplayableItem) page.draw(multistate(
                "{\"autoTransitionDuration\":1.0,\"stateTransitionDuration\":0.5,\"isAutoPlay\":true,\"autoStartDelay\":2.0,\"autoPlayStopAtLast\":true}"));

        view.onDisplay();
        TestPage.idleFor(2900);
        assertEquals(List.of("32"), statesOn(announcements));
        TestPage.idleFor(10000);

        assertEquals(List.of("32", "33"), statesOn(announcements));
    }
}
