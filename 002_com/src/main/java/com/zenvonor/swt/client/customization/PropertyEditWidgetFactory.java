/*
 * Builds an editing widget for one property of a given SwtWidget, with an SwtErrorStack also
 * passed in.
 */
package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtWidget;

public interface PropertyEditWidgetFactory {
        /** get a widget for the editor */
        public PropertyEditorWidget createWidget (Property property, SwtWidget swtWidget, SwtErrorStack errorStack);
}
