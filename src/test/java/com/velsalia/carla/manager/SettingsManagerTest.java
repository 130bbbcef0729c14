package com.velsalia.carla.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.HtmlItemDao;
import com.velsalia.carla.database.InteractivityDao;
import com.velsalia.carla.database.SnapPageDao;
import com.velsalia.carla.database.ZoomablePageDao;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.view.ZoomablePageView;
import com.velsalia.carla.view.interactive.AudioView;
import com.velsalia.carla.view.interactive.ButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Test
    public void readerXmlGivesTheTypeMaps() {
        SettingsManager settings = CarlaApplication.getInstance().getSettings();

        assertEquals(PageType.values().length, settings.getPageTables().size());
        assertEquals(SnapPageDao.class, settings.getPageTables().get(PageType.PAGE_SNAP));
        assertEquals(ZoomablePageDao.class, settings.getPageTables().get(PageType.PAGE_ZOOM));
        assertEquals(ZoomablePageView.class, settings.getArticleViews().get(PageType.PAGE_ZOOM));
        assertFalse(settings.getArticleViews().containsKey(PageType.PAGE_HELP));

        assertEquals(InteractivityType.values().length, settings.getInteractiveTables().size());
        assertEquals("button_item", settings.getInteractiveTables().get(InteractivityType.INTERACTIVITY_BUTTON));
        assertEquals(InteractivityDao.class, settings.getInteractiveDaos().get(InteractivityType.INTERACTIVITY_BUTTON));
        assertEquals(HtmlItemDao.class, settings.getInteractiveDaos().get(InteractivityType.INTERACTIVITY_HTML));
        assertEquals(ButtonView.class, settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_BUTTON));
        assertEquals(AudioView.class, settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_AUDIO));
        assertNull(settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_ACTION));
    }
}
