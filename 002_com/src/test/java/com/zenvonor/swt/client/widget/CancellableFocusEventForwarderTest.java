package com.zenvonor.swt.client.widget;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * A click waits for the before-focus chain of its widget; a chain that a listener refuses drops the click.
 */
public class CancellableFocusEventForwarderTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testARefusedClickIsNotRunByALaterFocus() {
        SwtButton button = new SwtButton();
        CancellableFocusEventForwarder forwarder = new CancellableFocusEventForwarder(button);
        final boolean[] refuse = { true };
        forwarder.addBeforeFocusListener(new BeforeFocusListener() {
            public void onBeforeFocus(Widget sender, List<BeforeFocusListener> remainingListeners,
                    BeforeFocusProceedCallback proceedCallback) {
                if (!refuse[0]) {
                    proceedCallback.proceed(sender, remainingListeners);
                }
            }
        });
        final int[] clicks = { 0 };
        ProcessClickForwarder click = new ProcessClickForwarder() {
            public void processClickListeners() {
                clicks[0]++;
            }
        };

        // The user clicks; a before-focus handler refuses, so the click does nothing.
        forwarder.processFocusListenersBeforeClickListeners(button, click);
        assertEquals(0, clicks[0]);

        // Later the user tabs onto the button and the handler lets focus through: no click.
        refuse[0] = false;
        forwarder.onFocus(button);
        assertEquals("the refused click ran on a later focus", 0, clicks[0]);

        // A click that the chain lets through runs once.
        forwarder.processFocusListenersBeforeClickListeners(button, click);
        assertEquals(1, clicks[0]);
    }
}
