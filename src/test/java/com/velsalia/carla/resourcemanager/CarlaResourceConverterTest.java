/*
 * Resolves a snap page twice from one id list and checks that both passes give the same names.
 * Relative names are prefixed with the current file folder, while a web address is left as it is.
 */
package com.velsalia.carla.resourcemanager;

import static org.junit.Assert.assertEquals;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.SnapPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarlaResourceConverterTest {

    @Test
    public void aPageShownAgainKeepsItsFiles() {
        // The folder every relative name is resolved against. It ends in a slash, and the expected
        // paths show that no second slash is added.
        CarlaApplication.getInstance().getModel().setCurrentFileFolder("/issue/");
        CarlaRegistry registry = CarlaApplication.getInstance().getRegistry();
        CarlaResourceConverter converter = registry.getResourceConverter();
        PageBean page = new SnapPageBean();
        page.setId("7");
        page.setImage("pages/a.png");
        InteractivityBean widget = new InteractivityBean();
        widget.setId("8");
        widget.setLocalUrl("html/widget.html");
        page.addChild(widget);
        // A web address is no file of the issue.
        InteractivityBean link = new InteractivityBean();
        link.setId("9");
        link.setLocalUrl("https://example.com/news.html");
        page.addChild(link);

        // The id list is made once; each showing resolves the page from it again.
        List<String> ids = converter.generateIdList(1, 0, page);
        for (int shown = 0; shown < 2; shown++) {
            converter.populatePage(1, 0, page, registry.getResourceManager().getResource(1, 0, -1L, -1L, ids));

            // The page image becomes a plain path under the folder.
            assertEquals("/issue/pages/a.png", page.getImage());
            assertEquals("file:///issue/html/widget.html", widget.getLocalUrl());
            // The https address comes back unchanged on every pass.
            assertEquals("https://example.com/news.html", link.getLocalUrl());
        }
    }
}
