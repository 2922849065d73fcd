/*
 * Exercises the portlet gallery widgets on a live GWT page: each test adds a panel to the root
 * panel, feeds it data built by the helpers, and checks list box items, drag-copy elements or
 * caption text. The data helper turns alternating name/value arguments into an in-memory
 * EntityData, from which the category, portlet and shortcut infos are built. Gallery supplies the
 * minimal ContainsPortletGallery a shortcuts panel is given, with a drag controller over the root
 * panel. Teardown empties the root panel after each test.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.portal.PortletCategoryCache;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.ShortcutInfo;
import com.zenvonor.swt.client.sdata.EntityData;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The portlet gallery: its category list, its pages of portlet thumbnails, and the captions of gallery and dock
 * thumbnails.
 */
public class PortletGalleryTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    @Override
    protected void gwtTearDown() throws Exception {
        // Removes the panels each test added so the next test starts from an empty root panel;
        // countDragCopies looks up elements across the whole document.
        RootPanel.get().clear();
    }

    public void testTheCategoryListBoxIsTheOneShownAndFilled() {
        final Map<String, PortletCategoryInfo> top = new LinkedHashMap<String, PortletCategoryInfo>();
        top.put("sales", new PortletCategoryInfo(data("id", "sales", "captionString", "Sales", "type", 1)));
        top.put("finance", new PortletCategoryInfo(data("id", "finance", "captionString", "Finance", "type", 1)));
        SwtCategoriesPanel panel = new SwtCategoriesPanel(new WidgetKey("f", "cats"),
                new HashSet<PortletType>(Collections.singleton(PortletType.DATA)), 1, null);
        RootPanel.get().add(panel);
        // The cache returns the same two-entry map for all and top categories, in insertion order
        // sales then finance, so the list box should hold two items with sales first.
        panel.initCategories(new PortletCategoryCache() {
            public Map<String, PortletCategoryInfo> getAllCategories() {
                return top;
            }

            public Map<String, PortletCategoryInfo> getTopCategories() {
                return top;
            }
        });
        final PortletCategoryInfo[] clicked = { null };
        panel.addPortletCategoryClickListener(new PortletCategoryClickListener() {
            public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents sender, PortletCategoryInfo category) {
                clicked[0] = category;
            }
        });
        // Selecting the first category is expected both to select index 0 of the list box and to
        // tell the click listener about that category, as the asserts below check.
        panel.selectFirstCategory();

        assertEquals("the list box got is not the filled one", 2, panel.getListBox().getItemCount());
        assertEquals(0, panel.getListBox().getSelectedIndex());
        assertSame(top.get("sales"), clicked[0]);
        // Checking attachment as well as the item count makes sure getListBox returns the list box
        // that is actually on the page, not merely one that was filled.
        assertTrue("the list box got is not the one shown", panel.getListBox().isAttached());
    }

    /**
     * The window is widened while the panel is hidden; once shown again, the in-use refresh of page 1 places drag
     * copies only for the thumbnails on page 1.
     */
    public void testAResizeWhileHiddenKeepsThePagesAndTheirDragCopies() {
        setWindowWidth(1133); // 4 thumbnails a row, 8 a page
        SwtShortcutsPanel panel = new SwtShortcutsPanel(new WidgetKey("f", "shortcuts"), new Gallery(), null);
        RootPanel.get().add(panel);
        Map<String, PortletInfo> portlets = new LinkedHashMap<String, PortletInfo>();
        // Ten portlets overflow the eight-slot first page, so p9 and p10 belong on page 2 and must
        // get no drag copy.
        for (int i = 1; i <= 10; i++) {
            portlets.put("p" + i, portlet("p" + i, "Portlet " + i));
        }
        panel.changePortlets(portlets);
        // At this width only the eight thumbnails of page 1 have drag copies.
        assertEquals(8, countDragCopies());

        panel.setVisible(false);
        setWindowWidth(1920); // would be 9 a row, 18 a page
        panel.setVisible(true);
        // The refresh runs once the panel is visible at the wider width; if it re-paged at 18 a
        // page, all ten portlets would fit on page 1 and the count below would be 10 instead of 8.
        panel.refreshInUseStates();

        assertEquals("drag copies of thumbnails that are not on the page", 8, countDragCopies());
    }

    public void testAGalleryThumbnailOfAShortcutShowsTheShortcutsCaption() {
        ShortcutInfo shortcut = new ShortcutInfo(data("autoid", 7, "id", "ar1", "portletID", "ar1", "customCaption",
                "My customers", "captionString", "Customers", "contentType", 2, "thumbnailImage", "t.png"));

        // The shortcut has both a customCaption and its portlet's captionString; the gallery
        // thumbnail and the dock thumbnail are both expected to show the custom one.
        SwtPortletGalleryThumbnail thumbnail = new SwtPortletGalleryThumbnail(shortcut);
        assertEquals("My customers", thumbnail.getCaptionLabel().getText());

        SwtShortcutsThumbnail dockThumbnail = new SwtShortcutsThumbnail(shortcut);
        assertEquals("My customers", dockThumbnail.getCaptionLabel().getText());

        // Without a caption of its own, a shortcut shows its portlet's.
        ShortcutInfo plain = new ShortcutInfo(data("autoid", 8, "id", "ar2", "portletID", "ar2", "captionString",
                "Vendors", "contentType", 2, "thumbnailImage", "t.png"));
        assertEquals("Vendors", new SwtPortletGalleryThumbnail(plain).getCaptionLabel().getText());
    }

    /**
     * Builds a portlet from the same fields for every id, varying only the id and caption, so
     * thumbnails differ only by those two.
     */
    private static PortletInfo portlet(String id, String caption) {
        return new PortletInfo(data("id", id, "captionString", caption, "type", 1, "contentType", 2, "thumbnailImage",
                "t.png"));
    }

    /**
     * Counts drag copies by debug element ID, built from the widget key "f_shortcuts" and each
     * portlet id p1 to p10; an element found but no longer inside the body is not counted.
     */
    private static int countDragCopies() {
        int count = 0;
        for (int i = 1; i <= 10; i++) {
            Element copy = Document.get().getElementById("gwt-debug-f_shortcuts-dragGalleryThumbnail-p" + i);
            if (copy != null && Document.get().getBody().isOrHasChild(copy)) {
                count++;
            }
        }
        return count;
    }

    /** Sets the window's width and fires the window's resize. */
    private static native void setWindowWidth(int width) /*-{
        $wnd.innerWidth = width;
        if ($wnd.onresize) {
            $wnd.onresize();
        }
    }-*/;

    /**
     * Pairs each even-indexed argument, cast to String, with the argument after it; an odd number
     * of arguments throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static EntityData data(final Object... namesAndValues) {
        final Map<String, Object> properties = new LinkedHashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // A repeated name keeps its first position in the LinkedHashMap but takes the later
            // value.
            properties.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return new EntityData() {
            public String getNamespace() {
                return "";
            }

            public Object getKey() {
                // The key is the id property, or null when the data was given no id.
                return properties.get("id");
            }

            public String getUrl() {
                return "";
            }

            public Object getProperty(String propertyName) {
                return properties.get(propertyName);
            }

            public LinkedHashSet<String> getPropertyNames() {
                // A new set is built on each call, so changes to the returned set leave the stored
                // properties untouched.
                return new LinkedHashSet<String>(properties.keySet());
            }
        };
    }

    /**
     * Reports no portlet as in use and ignores added portlets and drag-drop registration, so the
     * test observes only the panel's own paging and drag-copy placement.
     */
    private static class Gallery implements ContainsPortletGallery {
        /**
         * One drag controller over the root panel, created with the Gallery and returned on every
         * call.
         */
        private final PickupDragController dragController = new PickupDragController(RootPanel.get(), false);

        public boolean isPortletInUse(String portletName) {
            return false;
        }

        public AbsolutePanel getDropControllerBoundaryPanel() {
            return RootPanel.get();
        }

        public void addPortlet(PortletInfo portletInfo) {
        }

        public PickupDragController getDragController() {
            return dragController;
        }

        public void addDragDrop(PickupDragController dragController, String id) {
        }

        public void removeDragDrop() {
        }
    }
}
