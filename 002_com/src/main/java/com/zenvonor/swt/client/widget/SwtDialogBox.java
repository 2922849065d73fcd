package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a custom caption bar: the title, an optional help button and a close button.
 * Before-close listeners run first and may delay the actual hide.
 */
public class SwtDialogBox extends HackedDialogBox implements SourcesCancellablePopupEvents {

	private List<BeforePopupClosedListener> beforePopupClosedListeners;
	private List<ClickListener> helpButtonClickedListeners;
	
	/**
	 * Stays OK unless the close button is used or the dialog is auto-hidden. In those cases it
	 * becomes CANCEL.
	 */
	private DialogResult dialogResult;
	/**
	 * Guards show and hide against repeats. It stays true while before-close listeners are still
	 * pending.
	 */
	private boolean showing;

	/**
	 * The result of the dialog. It is CANCEL when the dialog is closed with
	 * the close button or hidden due to an auto-hide.
	 */
	public static enum DialogResult {
		OK,
		CANCEL
	}

	//TODO make an abstract dialog box that does not have a close button so anyone
	//who wants to make another non close button dialog can without having
	//tons of null pointers.
	private SwtImageButton closeButton = new SwtImageButton(null, null, "images/closeButton.png", null, "images/closeButton_Over.png", null);
	private SwtImageButton helpButton = new SwtImageButton(null, null, "images/portletWindow_Help.png", null, "images/portletWindow_Help_Over.png", null);
	private HorizontalPanel newCaption;
	private HTML caption;

	public SwtDialogBox() {
		this(true);
	}
	
	public SwtDialogBox(boolean showCloseImage) {
		this(false, showCloseImage);
	}

	public SwtDialogBox(boolean autoHide, boolean showCloseImage) {
		// Every constructor is modal except the four-argument one, which takes modal explicitly.
		super(autoHide, true);
		init(showCloseImage, false);
	}
	
	public SwtDialogBox(boolean autoHide, boolean showCloseImage, boolean showHelpButton) {
		super(autoHide, true);
		init(showCloseImage, showHelpButton);
	}
	
	public SwtDialogBox(boolean autoHide, boolean showCloseImage, boolean showHelpButton, boolean modal) {
		super(autoHide, modal);
		init(showCloseImage, showHelpButton);
	}

	/**
	 * Provides common implementation for constructors.
	 * 
	 * @param showCloseImage
	 */
	private void init(boolean showCloseImage, boolean showHelpButton) {
		beforePopupClosedListeners = new ArrayList<BeforePopupClosedListener>();
		helpButtonClickedListeners = new ArrayList<ClickListener>();
		// If auto hide happens... the result would really be CANCEL so that the promise
		// of only returning CANCEL if autoHide occurs can be kept.
		dialogResult = DialogResult.OK;
		showing = false;

		newCaption = new HorizontalPanel();
		//Just so the user interface looks sane.
		setHTML("&nbsp");
		//Grab the panel that was created with the default constructor.
		FlexTable origPanel = super.getPanel();
		//Grab the caption that is currently set in this main panel.
		//If this is not done then the original caption would be gone.
		caption = (HTML)origPanel.getWidget(0, 0);

		//Remove the caption from the orig panel so that we can make a new panel
		//and move the caption to that new panel.
		caption.removeFromParent();
		// The caption cell now holds a horizontal panel. The original caption HTML goes inside it,
		// next to the buttons.
		origPanel.setWidget(0, 0, newCaption);
		
		//Apply some default css styling to it.
		newCaption.setStyleName("Caption");
		newCaption.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		
		//underneath the Caption it should show the CaptionTitle css values.
		caption.setStyleName("CaptionTitle");
		caption.ensureDebugId("captionTitle");

		//Add the caption then the image.
		newCaption.add(caption);
		
		//add help buttons
		if(showHelpButton) {
			newCaption.add(helpButton);
			helpButton.setStyleName("swt-DialogBox-Help-ImageButton");
			helpButton.addClickListener(new ClickListener() {				
				@Override
				public void onClick(Widget w) {
					// Help listeners run in the order they were added, with the help button as
					// sender.
					for(ClickListener listener : helpButtonClickedListeners){
						listener.onClick(w);
					}
				}
			});
		}
		
		newCaption.add(closeButton);
		// The title cell takes all spare width, which pushes the buttons to the right edge.
		newCaption.setCellWidth(caption, "100%");
		newCaption.setWidth("100%");
		
		//Hides the image button if the close image will not be explicitly need.
		closeButton.setVisible(showCloseImage);
		//Set the click listener up to close the dialog box when the
		//image is clicked.
		closeButton.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Set before hide() so that hide picks CANCEL up as the intended result.
				dialogResult = DialogResult.CANCEL;
				hide();
				//We should set the image back to the normal image. If we do not
				//then if the popup is shown again it will remember the over image
				//because the images are created only once in a GWT application.
				//The image is only thrown away when the javascript is removed
				//from the page.
				closeButton.setImage();
			}
		});
		
		closeButton.addMouseListener(new CloseButtonMouseListener());
		closeButton.ensureDebugId("closeButtonImage");
	}
	
	/**
	 * Adds a listener for the help button in the dialog box.
	 * 
	 * @param listener - the listener to be added
	 */
	public void addHelpbuttonClickedListener(ClickListener listener) {		
		this.helpButtonClickedListeners.add(listener);
	}
	
	@Override
	public void addBeforePopupClosedListener(BeforePopupClosedListener listener) {
		this.beforePopupClosedListeners.add(listener);
	}

	@Override
	public void removeBeforePopupClosedListener(
			BeforePopupClosedListener listener) {
		this.beforePopupClosedListeners.remove(listener);
	}

	/**
	 * Shows this dialog, resetting the dialog result to OK. Does nothing if
	 * the dialog is already showing.
	 */
	@Override
	public void show() {
		if (showing) {
			// Guard against repeated shows.
			return;
		}

		showing = true;
		// Each show starts from OK, so a CANCEL from an earlier close is not carried over.
		dialogResult = DialogResult.OK;
		closeButton.setImage();

		super.show();
	}
	
	public void showCentered() {

		// Resets the result and button image the same way show() does.
		dialogResult = DialogResult.OK;
		closeButton.setImage();
		
		super.center();
	}

	@Override
	public void hide() {
		hide(false);
	}

	@Override
	public void hide(boolean autoClosed) {
		if (!showing) {
			// Guard against repeated hides.
			return;
		}

		// Pre-calculate dialog result as it may change as a result of onBeforePopupClosed listeners, if they hide the dialog for example.
		final DialogResult intendedDialogResult = autoClosed ? DialogResult.CANCEL : this.dialogResult;

		// Set dialog result to OK initially, so that it will be the OK if the dialog is shown again.
		dialogResult = DialogResult.OK;

		// Work on a copy so the listeners can be consumed one by one.
		List<BeforePopupClosedListener> remainingListeners = new ArrayList<BeforePopupClosedListener>(beforePopupClosedListeners);
		// autoClosed forces CANCEL. Otherwise the result from before the reset is kept, e.g.
		// CANCEL after a close-button click.
		DialogBeforePopupClosedProceedCallback proceedCallback = new DialogBeforePopupClosedProceedCallback(intendedDialogResult);
		processRemainingBeforeListeners(this, autoClosed, remainingListeners, proceedCallback);
	}

	/**
	 * Starts or resumes processing of the onBeforePopupClosed listeners.
	 */
	private void processRemainingBeforeListeners(PopupPanel sender, boolean autoClosed, List<BeforePopupClosedListener> remainingListeners, DialogBeforePopupClosedProceedCallback proceedCallback) {
		// A null or empty list ends the chain, and the dialog is actually hidden.
		if (null != remainingListeners && !remainingListeners.isEmpty()) {
			// The listener is removed before it is called, so proceed() resumes with the next one.
			// A listener that never calls proceed() keeps the dialog open with showing still true.
			BeforePopupClosedListener listener = remainingListeners.remove(0);
			listener.onBeforePopupClosed(sender, autoClosed, remainingListeners, proceedCallback);
			return;
		}
		// The intended result is published only here. Until every listener has proceeded,
		// getDialogResult returns OK.
		dialogResult = proceedCallback.getIntendedDialogResult();
		showing = false;
		super.hide(autoClosed);
	}

	public DialogResult getDialogResult() {
		return dialogResult;
	}
	
	public void setCloseButtonVisible(boolean show) {
		closeButton.setVisible(show);
	}

	/**
	 * Carries the intended result across listener steps that may finish later.
	 */
	private class DialogBeforePopupClosedProceedCallback implements BeforePopupClosedProceedCallback {

		/** The intended dialog result. */
		private final DialogResult intendedDialogResult;

		public DialogBeforePopupClosedProceedCallback(DialogResult intendedDialogResult) {
			this.intendedDialogResult = intendedDialogResult;
		}

		public DialogResult getIntendedDialogResult() {
			return intendedDialogResult;
		}

		@Override
		public void proceed(PopupPanel sender, boolean autoClosed, List<BeforePopupClosedListener> remainingListeners) {
			// Resumes with whatever list the listener passes back.
			processRemainingBeforeListeners(sender, autoClosed, remainingListeners, this);
		}
	}

	private class CloseButtonMouseListener extends MouseListenerAdapter {
		private String currentImageUrl;
		
		public void onMouseEnter(Widget sender) {
			// The image shown on entry is restored on mouse-up and on leave, undoing the pressed
			// image.
			currentImageUrl = closeButton.getImageUrl();
		}
		
		public void onMouseDown(Widget sender, int x, int y) {
			closeButton.setImageUrl("images/closeButton_DialogTop_Down.png");
		}
		
		public void onMouseUp(Widget sender, int x, int y) {
			closeButton.setImageUrl(currentImageUrl);
		}
		
		public void onMouseLeave(Widget sender) {
			closeButton.setImageUrl(currentImageUrl);
		}
	}
	
	
}
