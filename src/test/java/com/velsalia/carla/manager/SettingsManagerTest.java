/*
 * Checks the maps SettingsManager builds from the reader XML, which tie each page type and
 * interactivity type to a DAO class, a table name and a view class. One test reads the
 * application's own settings. The other feeds hand-written XML through a proxy XmlResourceParser
 * to show that an item naming an enum constant the reader lacks is dropped without ending the
 * parse.
 */
package com.velsalia.carla.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.database.HtmlItemDao;
import com.velsalia.carla.database.InteractivityDao;
import com.velsalia.carla.database.SnapPageDao;
import com.velsalia.carla.database.ZoomablePageDao;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.view.SnapArticleView;
import com.velsalia.carla.view.ZoomablePageView;
import com.velsalia.carla.view.interactive.AudioView;
import com.velsalia.carla.view.interactive.ButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Test
    public void readerXmlGivesTheTypeMaps() {
        SettingsManager settings = CarlaApplication.getInstance().getSettings();

        // Every page type has a table, but not every page type has a view: PAGE_HELP has none.
        assertEquals(PageType.values().length, settings.getPageTables().size());
        assertEquals(SnapPageDao.class, settings.getPageTables().get(PageType.PAGE_SNAP));
        assertEquals(ZoomablePageDao.class, settings.getPageTables().get(PageType.PAGE_ZOOM));
        assertEquals(ZoomablePageView.class, settings.getArticleViews().get(PageType.PAGE_ZOOM));
        assertFalse(settings.getArticleViews().containsKey(PageType.PAGE_HELP));

        // Every interactivity type has a table name, while INTERACTIVITY_ACTION maps to no view at
        // all.
        assertEquals(InteractivityType.values().length, settings.getInteractiveTables().size());
        assertEquals("button_item", settings.getInteractiveTables().get(InteractivityType.INTERACTIVITY_BUTTON));
        assertEquals(InteractivityDao.class, settings.getInteractiveDaos().get(InteractivityType.INTERACTIVITY_BUTTON));
        // HTML items have a DAO of their own, whereas buttons use the general InteractivityDao.
        assertEquals(HtmlItemDao.class, settings.getInteractiveDaos().get(InteractivityType.INTERACTIVITY_HTML));
        assertEquals(ButtonView.class, settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_BUTTON));
        assertEquals(AudioView.class, settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_AUDIO));
        assertNull(settings.getInteractiveViews().get(InteractivityType.INTERACTIVITY_ACTION));
    }

    @Test
    public void anItemOfATypeTheReaderDoesNotKnowIsSkipped() throws Exception {
        // Four items: an unknown page enum first, an unknown interactivity enum, then the known
        // PAGE_SNAP.
        SettingsManager settings = new SettingsManager(parser("<items>"
                + "<item category=\"article\"><enum>PAGE_FOLD</enum><view>com.velsalia.carla.view.SnapArticleView</view></item>"
                + "<item category=\"interactive\"><enum>INTERACTIVITY_QUIZ</enum><view>com.velsalia.carla.view.interactive.ButtonView</view></item>"
                + "<item category=\"article\"><enum>PAGE_SNAP</enum><view>com.velsalia.carla.view.SnapArticleView</view></item>"
                + "</items>"));

        // PAGE_SNAP is still read after the unknown item before it, so an unknown enum skips only
        // its own item.
        assertEquals(Map.of(PageType.PAGE_SNAP, SnapArticleView.class), settings.getArticleViews());
        // The only interactive item was unknown, which leaves the map empty rather than null.
        assertTrue(settings.getInteractiveViews().isEmpty());
    }

    /** The reader XML as the resources give it, from the text of one. */
    private static XmlResourceParser parser(String xml) throws Exception {
        final XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader(xml));
        // Every call on the proxy is looked up by name and parameter types on XmlPullParser and
        // run against the pull parser. Only methods XmlPullParser itself declares can therefore be
        // answered.
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(pull, args));
    }
}
