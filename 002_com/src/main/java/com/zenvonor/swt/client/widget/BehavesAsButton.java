package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasHTML;

/**
 * Describes a common set of methods for widgets that behave like a button.
 */
public interface BehavesAsButton extends BehavesAsFocusWidget, HasHTML {
}
