/*
 * Marks a preview tree node as a branch; it behaves like SwtTreeItemPreviewWrapper and only adds
 * the PreviewBranch marker.
 */
package com.zenvonor.swt.client.widget.tree;

import com.google.gwt.user.client.ui.Widget;

public class SwtPreviewBranchWidgetPanel extends SwtTreeItemPreviewWrapper implements PreviewBranch{
	public SwtPreviewBranchWidgetPanel(String displayText) {
		super(displayText);
	}

    public SwtPreviewBranchWidgetPanel(Widget displayWidget) {
		super(displayWidget);
	}

}
