package com.zenvonor.swt.client.widget;

import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * A menu button shows its disabled image while disabled and its normal image while enabled, whichever state it was
 * in when the image was given.
 */
public class SwtMenuButtonTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    @Override
    protected void gwtTearDown() throws Exception {
        RootPanel.get().clear();
    }

    public void testTheImagesGivenInTheOtherStateAreShownOnTheStateChange() {
        SwtMenuButton button = new SwtMenuButton();
        RootPanel.get().add(button);
        button.setImageUrl("images/menu.png");
        assertTrue(shownImage(button), shownImage(button).endsWith("images/menu.png"));

        // The disabled image is given while enabled, then the button is disabled.
        button.setDisabledImageUrl("images/menu_Disabled.png");
        button.setEnabled(false);
        assertTrue(shownImage(button), shownImage(button).endsWith("images/menu_Disabled.png"));

        // A new normal image is given while disabled, then the button is enabled.
        button.setImageUrl("images/menu2.png");
        assertTrue(shownImage(button), shownImage(button).endsWith("images/menu_Disabled.png"));
        button.setEnabled(true);
        assertTrue(shownImage(button), shownImage(button).endsWith("images/menu2.png"));
    }

    /** The src of the menu image, the first of the button's two images. */
    private static String shownImage(SwtMenuButton button) {
        return ImageElement.as(button.getElement().getElementsByTagName("img").getItem(0)).getSrc();
    }
}
