/*
 * Shows a progress popup over a glass panel while a server operation reports progress, and takes
 * both away when progress ends. init builds the popup: a container holding a SwtProgressIndicator
 * with an optional title, plus a centered cancel button when showCancel is set. Each onProgress
 * call records the event's source as the service operation and keeps its tracking URL. On the
 * first event that carries progress info, it adds the glass panel and shows the centered popup,
 * and the isShowing flag stops later events from adding the glass panel again. onProgressEnded
 * removes the glass panel and hides the popup, and a successful cancel request also finishes
 * through onProgressEnded.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.util.ClientMiscUtils;

/**
 * A dialog that is displayed when a server process is running.
 */
public class SwtProgressDialog implements
		SwtProgressListener {
	/**
	 * Prefix for every debug id set here; with id "save" the popup gets "SwtProgressDialog-save"
	 * and the button "SwtProgressDialog-savecancelButton".
	 */
	private final String DEBUGID = "SwtProgressDialog"+"-";

	private GlassPanel glassPanel;
	private SwtHorizontalPanel buttonPanel;
	private SwtVerticalPanel containerPanel;
	private SwtButton cancelButton;
	private DecoratedPopupPanel progressDialog;
	private SwtProgressIndicator progressWidget;
	/**
	 * True from the first onProgress with progress info until the next onProgressEnded.
	 */
	private boolean isShowing = false;
	/**
	 * Taken from the latest progress event, together with trackingURL; both are null until the
	 * first event arrives.
	 */
	private DefaultServiceOperation serviceOperation;
    private String trackingURL;
	
	/**
	 * Very simple constructor
	 */
	public SwtProgressDialog(String id, boolean showCancel, String title) {
		init(id, showCancel,title);
	}

	/**
	 * Builds the dialog
	 */
	private void init(String id, boolean showCancel, String title) {
		progressDialog = new DecoratedPopupPanel();
		glassPanel = new GlassPanel(false);
		containerPanel = new SwtVerticalPanel();
		progressWidget = new SwtProgressIndicator();

		if (title != null) {
			progressWidget.setText(title);
		}
		progressDialog.setStyleName("swt-ProgressDialog");
		containerPanel.setStyleName("containerPanel");
		containerPanel.add(progressWidget);
		progressDialog.setWidget(containerPanel);
		progressDialog.ensureDebugId(DEBUGID + id);
		
		// When showCancel is false, buttonPanel and cancelButton stay null, and no other code in
		// this class touches them.
		if (showCancel) {
			buttonPanel = new SwtHorizontalPanel();
			cancelButton = new SwtButton();
			cancelButton.setCaption(
					SystemLanguageResources.ButtonContent.CANCEL.getValue(), false);
			buttonPanel.setStyleName("buttonPanel");
			cancelButton.addStyleName("cancelButton");
			buttonPanel.add(cancelButton);
			containerPanel.add(buttonPanel);
			buttonPanel.setCellHorizontalAlignment(cancelButton,
					HorizontalPanel.ALIGN_CENTER);
			
			buttonPanel.ensureDebugId(DEBUGID + id + "buttonPanel");
			cancelButton.ensureDebugId(DEBUGID + id + "cancelButton");
			
			cancelButton.addClickListener(new ClickListener() {
				@Override
				public void onClick(Widget sender) {
					// Cancel does nothing until an event has supplied an operation and a non-empty
					// tracking URL, so events built with the two-argument constructor, which carry
					// "", cannot be cancelled.
					if(serviceOperation!=null && trackingURL!=null && !trackingURL.isEmpty())
					{
						serviceOperation.cancel(new CancelCallback(), trackingURL);
					}
				}
			});
		}
	}
	/**
	 * Closes the dialog only when the cancel request succeeds; on failure or cancellation the
	 * dialog stays open.
	 */
	private class CancelCallback implements ServiceOperationCallback {
	    @Override
	    public void onFailure( ServiceOperationEvent event,
	            Throwable exc ) {
	        //Dummy implementation
	    }

	    @Override
	    public void onSuccess( ServiceOperationEvent event ) {
	        onProgressEnded();
	    }

	    @Override
	    public void onCancel( ServiceOperationEvent event ) {
	        //Dummy implementation
	    }
	}
	@Override
	public void onProgress(final SwtProgressEvent event) {
		try {
			SwtProgressInfo progressInfo = event.getProgressInfo();
			// The source is cast to DefaultServiceOperation; any other source throws
			// ClassCastException, which the catch below logs, and that event does not show the
			// dialog.
			this.serviceOperation = (DefaultServiceOperation)event.getSource();
			this.trackingURL = event.getTrackingURL();
			// The operation and URL are recorded before this check, so an event without progress
			// info still enables cancelling but does not show the dialog.
			if (null == progressInfo) {
				return;
			}
			
			if (!isShowing) {
				RootPanel.get().add(glassPanel, 0, 0);
				isShowing = true;
				progressDialog.center();
				progressDialog.show();
			}

		} catch (Exception e) {
			ClientLogManager.warning(
					"SwtProgressDialog "
							+ "got an exception in onProgress. Reason: "
							+ ClientMiscUtils.getSafeExceptionMessage(e), null, e);

		}
	}

	@Override
	public void onProgressEnded() {
		try {
			if (isShowing) {
				glassPanel.removeFromParent();
				isShowing = false;
			}
		} catch (Exception e) {
			ClientLogManager.warning(
					"SwtProgressDialog "
							+ "got an exception in onProgressEnded. Reason: "
							+ ClientMiscUtils.getSafeExceptionMessage(e), null, e);

		}
		 finally {
			// Runs in finally, so the popup is hidden even when it was never shown or when
			// removing the glass panel threw.
			progressDialog.hide();
		}
	}
}
