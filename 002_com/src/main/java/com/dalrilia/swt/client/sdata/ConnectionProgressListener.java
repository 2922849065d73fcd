package com.dalrilia.swt.client.sdata;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SwtProgressEvent;
import com.zenvonor.swt.client.widget.SwtProgressListener;

/**
 * Instances of this class are progress listeners that display a widget
 * on the Dom so that the user cannot click or press keys or hover the mouse on
 * anything for the duration of the RR connection.
 * 
 */
 
 
public class ConnectionProgressListener implements SwtProgressListener {
	/**
	 * Keeps the glass panel from being added again when several progress events arrive before the
	 * end.
	 */
	private Boolean isShowingWidget = false;
	private Widget widget = new SimplePanel();
	
	public ConnectionProgressListener() {
		widget.addStyleName("swt-TransparentGlassPanel"); //$NON-NLS-1$
	}

	/**
	 * Listen for any progress on the connection and only display the widget when any progress is made.
	 */
	@Override
	public void onProgress(final SwtProgressEvent event) {
			if (!isShowingWidget) {
				synchronized(isShowingWidget) {
					isShowingWidget = true;
					// Placed at the top-left of the root panel so that it lies over the page
					// content.
					RootPanel.get().add(widget, 0, 0);
					DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", "wait"); //$NON-NLS-1$
				}
			}
	}

	@Override
	public void onProgressEnded() {
		// Removal waits until the current event handling has finished. The flag check makes
		// repeated end calls harmless.
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				if (isShowingWidget) {
					isShowingWidget = false;
					widget.removeFromParent();
					DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", "default"); //$NON-NLS-1$
				}
			}
		});
	}
}
