package com.velsalia.carla.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velsalia.carla.type.InteractivityType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JumpToPageViewTest {
    private TestPage page;

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void tapJumpsToTheArticleAndSubPage() {
        page = new TestPage();
        List<Intent> jumps = page.record("jtp");

        TestPage.tap(page.draw(TestPage.bean("7", InteractivityType.INTERACTIVITY_JUMP_TO_PAGE,
                "{\"articleUri\":\"features\",\"subPageNumber\":2}", 10, 10, 100, 40)));

        assertEquals(1, jumps.size());
        assertEquals("features", jumps.get(0).getStringExtra("articlepageuri"));
        assertEquals(2, jumps.get(0).getIntExtra("pagenumber", -1));
        assertTrue(jumps.get(0).getBooleanExtra("articleorientation", false));
        assertTrue(page.gestureIntercepted);
    }
}
