package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasWidgets;

/**
 * Describes a common set of methods for widgets that behave like a dialog box.
 */
public interface BehavesAsDialogBox extends HasWidgets {
}
