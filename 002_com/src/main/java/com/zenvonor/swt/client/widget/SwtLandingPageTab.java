/*
 * Workspace tab for the landing page that fixes the decorator width at 97px, adds a landing-tab
 * style to the content panel, and gives the caption label the debug id "Home" when a caption label
 * exists.
 */
package com.zenvonor.swt.client.widget;

public class SwtLandingPageTab extends AbstractSwtWorkspaceTab {
	private static final String HOME_TAB_ID = "Home";
	private static final String WIDTH = "97px";

	public SwtLandingPageTab(String caption) {
		super(caption);
		getDecoratorPanel().setWidth(WIDTH);
		getContentPanel().addStyleName("swt-Workspace-LandingTab");
		setDebugID(HOME_TAB_ID);
	}

    private void setDebugID(String portletID) {
        if (null == portletID) {
            return;
        }

        final String id = portletID;
        
        if (null != getCaptionLabel()) {
            getCaptionLabel().ensureDebugId(id);
        }
    }
}
