package com.zenvonor.swt.client.widget.dnd;

import com.zenvonor.swt.client.widget.SwtLabel;

/**
 * A label that can be used as a dummy for a drop controller.
 * 
 */
public class DummyLabel extends SwtLabel {
    /**
     * Constructor that sets the text of the dummy label.
     * 
     * @param caption the text of the dummy label
     */
    public DummyLabel(String caption) {
        // Only the caption is set. The other two SwtLabel arguments are passed as null.
        super(null, caption, null);
    }
}
