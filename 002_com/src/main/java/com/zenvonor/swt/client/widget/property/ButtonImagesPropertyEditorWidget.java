/*
 * Provides a property editor that shows one button and, when it is clicked, opens a popup form for
 * eight button images: north, west, east and south, each in a normal and a disabled form. Each
 * image is given either as URL text in a text box or as a bundled image picked from a list, and a
 * checkbox switches between the two modes. A click reads the current value from the edited widget,
 * or its default when none is set, and passes it to the popup's show method, which builds the
 * dialog on first use and fills both sets of controls. OK writes the chosen mode into the held
 * ButtonImages, nulls the other mode's fields, marks the items changed and hides the popup. On
 * close, onPopupClosed writes that object back to the widget through setClientProperty only when
 * OK was pressed.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.ButtonImages;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * The property editor display for the button images property.
 */
final class ButtonImagesPropertyEditorWidget extends Composite implements
		ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

	/**
	 * Turns true after the first click has loaded a value into the popup and is never reset;
	 * isDataLoaded() reports it.
	 */
	private boolean isDataLoaded = false;
	/**
	 * Created once in the constructor and reused for every click, so the dialog panel inside it is
	 * built at most once.
	 */
	private ButtonImagesPopupEditor editor;
	/**
	 * Key used when writing the edited value back in onPopupClosed; onClick reads with
	 * ButtonImagesProperty.getInstance() instead.
	 */
	private Property property;
	/**
	 * Cast to PropertyBag in onClick, so the widget passed in must implement PropertyBag or the
	 * click throws ClassCastException.
	 */
	private SwtWidget swtWidget;

	/**
	 * Constructor.
	 * 
	 * @param property
	 *            The property being edited.
	 */
	public ButtonImagesPropertyEditorWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		this.property = property;
		this.swtWidget = swtWidget;

		// Registering this object as the popup listener is what makes onPopupClosed run when the
		// popup hides; without it, OK would never reach the widget.
		editor = new ButtonImagesPopupEditor(errorStack);
		editor.addSwtPopupListener(this);

		// This button is the only widget the composite shows; the popup appears only when it is
		// clicked.
		SwtButton button = new SwtButton(null, errorStack,
				DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITIMAGES
						.getValue());
		button.addClickListener(this);

		// Composite requires initWidget before the editor is attached to a panel.
		initWidget(button);
	}

	/**
	 * A click event. Shows the button images editor popup.
	 */
	public void onClick(Widget sender) {
		// Loads the stored value each time, so the popup starts from what the widget holds now and
		// not from an earlier edit.
		ButtonImages buttonImages = ((ButtonImages) ((PropertyBag) swtWidget)
				.getPropertyValue(ButtonImagesProperty.getInstance()));
		// With no stored value the default is used; that may also be null, which show treats as an
		// empty value in URL mode.
		if (null == buttonImages) {
			buttonImages = (ButtonImages) ((PropertyBag) swtWidget)
					.getPropertyDefaultValue(ButtonImagesProperty.getInstance());
		}
		editor.show(buttonImages);
		// Set after show, so isDataLoaded stays false until the popup has been opened at least
		// once.
		isDataLoaded = true;
	}

	/**
	 * Called when the popup closes. Sets the new button images if they changed.
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// show resets the flag and only the OK handler sets it, so Cancel or any other close
		// leaves the widget unchanged.
		if (!editor.itemsChanged()) {
			return;
		}

		// Writes the object the OK handler filled in, under the property this editor was built
		// for.
		swtWidget.setClientProperty(property, editor.getButtonImages());
	}

	/**
	 * The composite popup for editing button images.
	 */
	private class ButtonImagesPopupEditor extends SwtPopupForm {

		/**
		 * Kept so the child widgets built later in getDialogPanel can share the popup's error
		 * stack.
		 */
		private SwtErrorStack errorStack;
		/**
		 * True only between an OK click and the next show; onPopupClosed reads it to decide
		 * whether to save.
		 */
		private boolean itemsChanged = false;

		private SwtTextBox txtboxNorthImage;
		private SwtTextBox txtboxWestImage;
		private SwtTextBox txtboxEastImage;
		private SwtTextBox txtboxSouthImage;

		private SwtTextBox txtboxDisabledNorthImage;
		private SwtTextBox txtboxDisabledWestImage;
		private SwtTextBox txtboxDisabledEastImage;
		private SwtTextBox txtboxDisabledSouthImage;

		/**
		 * Value being edited, as handed to show; it can be null until OK creates a new
		 * ButtonImages.
		 */
		private ButtonImages buttonImages;
		/**
		 * Built lazily on the first show and then kept, so later shows only refill the controls.
		 */
		private SwtVerticalPanel dialogPanel = null;

		/**
		 * Checked means URL mode (text boxes editable); unchecked means bundled-image mode (lists
		 * editable).
		 */
		private SwtCheckBox chkImageUrl;

		private SwtListBox listNorthImage;
		private SwtListBox listWestImage;
		private SwtListBox listEastImage;
		private SwtListBox listSouthImage;

		private SwtListBox listDisabledNorthImage;
		private SwtListBox listDisabledWestImage;
		private SwtListBox listDisabledEastImage;
		private SwtListBox listDisabledSouthImage;

		/**
		 * Constructor.
		 * 
		 * @param errorStack
		 *            The error stack used by the popup and its widgets.
		 */
		public ButtonImagesPopupEditor(SwtErrorStack errorStack) {
			// No text is passed as the first argument; the caption is set separately just below.
			super(null, errorStack);
			this.errorStack = errorStack;

			// Set caption on the popup dialog.
			setCaption(new Caption(
					DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITIMAGES
							.getValue(), false));
		}

		/**
		 * Returns the held object; after Cancel it is still whatever show received, possibly null.
		 */
		public ButtonImages getButtonImages() {
			return buttonImages;
		}

		/**
		 * Builds and returns the dialog panel.
		 */
		private SwtVerticalPanel getDialogPanel() {
			String imageNorthDesc = DesignerLanguageResources.PropertyEditorContent.IMAGE_NORTH
					.getValue();
			String imageSouthDesc = DesignerLanguageResources.PropertyEditorContent.IMAGE_SOUTH
					.getValue();
			String imageEastDesc = DesignerLanguageResources.PropertyEditorContent.IMAGE_EAST
					.getValue();
			String imageWestDesc = DesignerLanguageResources.PropertyEditorContent.IMAGE_WEST
					.getValue();
			String imageNorthDisabledDesc = DesignerLanguageResources.PropertyEditorContent.DISABLED_IMAGE_NORTH
					.getValue();
			String imageSouthDisabledDesc = DesignerLanguageResources.PropertyEditorContent.DISABLED_IMAGE_SOUTH
					.getValue();
			String imageEastDisabledDesc = DesignerLanguageResources.PropertyEditorContent.DISABLED_IMAGE_EAST
					.getValue();
			String imageWestDisabledDesc = DesignerLanguageResources.PropertyEditorContent.DISABLED_IMAGE_WEST
					.getValue();

			// Shared width applied to all sixteen input controls so the two columns line up.
			int inputWidth = 220;

			// Main panel.
			SwtVerticalPanel mainPanel = new SwtVerticalPanel();

			// 19 rows by 2 columns: row 0 holds the checkbox, rows 2 to 9 the text boxes, rows 11
			// to 18 the lists, and rows 1 and 10 stay empty as spacing.
			SwtGridPanel grid = new SwtGridPanel(null, 19, 2, errorStack);

			// Checkbox to determine whether to use image urls or not.
			chkImageUrl = new SwtCheckBox(
					null,
					DesignerLanguageResources.PropertyEditorContent.USE_IMAGE_URLS
							.getValue(), null);
			// Switching the checkbox by hand re-enables one group and disables the other; the
			// value is unboxed, so it must not be null.
			chkImageUrl.addChangeListener(new SwtChangeListener() {
				public void onChange(SwtChangeEvent evt) {
					enableURLWidgets((Boolean) chkImageUrl.getValue());
				}
			});

			// North image textbox.
			txtboxNorthImage = new SwtTextBox(null, errorStack);
			txtboxNorthImage.setDataType(SwtDataType.CHAR);
			txtboxNorthImage.setWidth(inputWidth);

			// West image textbox.
			txtboxWestImage = new SwtTextBox(null, errorStack);
			txtboxWestImage.setDataType(SwtDataType.CHAR);
			txtboxWestImage.setWidth(inputWidth);

			// East image textbox.
			txtboxEastImage = new SwtTextBox(null, errorStack);
			txtboxEastImage.setDataType(SwtDataType.CHAR);
			txtboxEastImage.setWidth(inputWidth);

			// South image textbox.
			txtboxSouthImage = new SwtTextBox(null, errorStack);
			txtboxSouthImage.setDataType(SwtDataType.CHAR);
			txtboxSouthImage.setWidth(inputWidth);

			// Disabled north image textbox.
			txtboxDisabledNorthImage = new SwtTextBox(null, errorStack);
			txtboxDisabledNorthImage.setDataType(SwtDataType.CHAR);
			txtboxDisabledNorthImage.setWidth(inputWidth);

			// Disabled west image textbox.
			txtboxDisabledWestImage = new SwtTextBox(null, errorStack);
			txtboxDisabledWestImage.setDataType(SwtDataType.CHAR);
			txtboxDisabledWestImage.setWidth(inputWidth);

			// Disabled east image textbox.
			txtboxDisabledEastImage = new SwtTextBox(null, errorStack);
			txtboxDisabledEastImage.setDataType(SwtDataType.CHAR);
			txtboxDisabledEastImage.setWidth(inputWidth);

			// Disabled south image textbox.
			txtboxDisabledSouthImage = new SwtTextBox(null, errorStack);
			txtboxDisabledSouthImage.setDataType(SwtDataType.CHAR);
			txtboxDisabledSouthImage.setWidth(inputWidth);

			// The same item list is given to all eight list boxes, so each offers the same
			// bundled-image choices.
			SelectableItemList enumList = ImageBundleMgr.getEnumList();

			// North image list.
			listNorthImage = new SwtListBox(null, errorStack);
			listNorthImage.setSelectableItems(enumList);
			listNorthImage.setDataType(SwtDataType.CHAR);
			listNorthImage.setWidth(inputWidth);

			// West image list.
			listWestImage = new SwtListBox(null, errorStack);
			listWestImage.setSelectableItems(enumList);
			listWestImage.setDataType(SwtDataType.CHAR);
			listWestImage.setWidth(inputWidth);

			// East image list.
			listEastImage = new SwtListBox(null, errorStack);
			listEastImage.setSelectableItems(enumList);
			listEastImage.setDataType(SwtDataType.CHAR);
			listEastImage.setWidth(inputWidth);

			// South image list.
			listSouthImage = new SwtListBox(null, errorStack);
			listSouthImage.setSelectableItems(enumList);
			listSouthImage.setDataType(SwtDataType.CHAR);
			listSouthImage.setWidth(inputWidth);

			// Disabled north image list.
			listDisabledNorthImage = new SwtListBox(null, errorStack);
			listDisabledNorthImage.setSelectableItems(enumList);
			listDisabledNorthImage.setDataType(SwtDataType.CHAR);
			listDisabledNorthImage.setWidth(inputWidth);

			// Disabled west image list.
			listDisabledWestImage = new SwtListBox(null, errorStack);
			listDisabledWestImage.setSelectableItems(enumList);
			listDisabledWestImage.setDataType(SwtDataType.CHAR);
			listDisabledWestImage.setWidth(inputWidth);

			// Disabled east image list.
			listDisabledEastImage = new SwtListBox(null, errorStack);
			listDisabledEastImage.setSelectableItems(enumList);
			listDisabledEastImage.setDataType(SwtDataType.CHAR);
			listDisabledEastImage.setWidth(inputWidth);

			// Disabled south image list.
			listDisabledSouthImage = new SwtListBox(null, errorStack);
			listDisabledSouthImage.setSelectableItems(enumList);
			listDisabledSouthImage.setDataType(SwtDataType.CHAR);
			listDisabledSouthImage.setWidth(inputWidth);

			// URLs
			int row = 0;
			grid.setWidget(row, 0, chkImageUrl);

			// Rows 2 to 9 hold west, east, north and south, then their disabled forms; the list
			// rows below repeat this order.
			row = 2;
			grid.setWidget(row, 0, new HTML(imageWestDesc));
			grid.setWidget(row, 1, txtboxWestImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageEastDesc));
			grid.setWidget(row, 1, txtboxEastImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageNorthDesc));
			grid.setWidget(row, 1, txtboxNorthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageSouthDesc));
			grid.setWidget(row, 1, txtboxSouthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageWestDisabledDesc));
			grid.setWidget(row, 1, txtboxDisabledWestImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageEastDisabledDesc));
			grid.setWidget(row, 1, txtboxDisabledEastImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageNorthDisabledDesc));
			grid.setWidget(row, 1, txtboxDisabledNorthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageSouthDisabledDesc));
			grid.setWidget(row, 1, txtboxDisabledSouthImage);

			// Enums
			row = 11;
			grid.setWidget(row, 0, new HTML(imageWestDesc));
			grid.setWidget(row, 1, listWestImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageEastDesc));
			grid.setWidget(row, 1, listEastImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageNorthDesc));
			grid.setWidget(row, 1, listNorthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageSouthDesc));
			grid.setWidget(row, 1, listSouthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageWestDisabledDesc));
			grid.setWidget(row, 1, listDisabledWestImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageEastDisabledDesc));
			grid.setWidget(row, 1, listDisabledEastImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageNorthDisabledDesc));
			grid.setWidget(row, 1, listDisabledNorthImage);
			row++;
			grid.setWidget(row, 0, new HTML(imageSouthDisabledDesc));
			grid.setWidget(row, 1, listDisabledSouthImage);
			
			mainPanel.add(grid);

			// Create OK and Cancel buttons
			SwtButton ok = new SwtButton(null, errorStack,
					SystemLanguageResources.ButtonContent.OK.getValue());
			ok.setWidth("75px");
			ok.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// A new object is made when show got null, so OK always leaves a non-null
					// value for getButtonImages.
					if (buttonImages == null) {
						buttonImages = new ButtonImages();
					}
					
					// Determine which flag to set and which set of controls to use (url vs. enum)
					if ((Boolean) chkImageUrl.getValue()) {
						buttonImages.setWestImageUrl(txtboxWestImage.getText());
						buttonImages.setEastImageUrl(txtboxEastImage.getText());
						buttonImages.setNorthImageUrl(txtboxNorthImage.getText());
						buttonImages.setSouthImageUrl(txtboxSouthImage.getText());
						buttonImages.setDisabledWestImageUrl(txtboxDisabledWestImage.getText());
						buttonImages.setDisabledEastImageUrl(txtboxDisabledEastImage.getText());
						buttonImages.setDisabledNorthImageUrl(txtboxDisabledNorthImage.getText());
						buttonImages.setDisabledSouthImageUrl(txtboxDisabledSouthImage.getText());
						
						// Make sure the enums are cleared out
						buttonImages.setWestImageEnum(null);
						buttonImages.setEastImageEnum(null);
						buttonImages.setNorthImageEnum(null);
						buttonImages.setSouthImageEnum(null);
						buttonImages.setDisabledWestImageEnum(null);
						buttonImages.setDisabledEastImageEnum(null);
						buttonImages.setDisabledNorthImageEnum(null);
						buttonImages.setDisabledSouthImageEnum(null);
					} else {
						// Each list's selected string is turned back into a bundled image by
						// ImageBundleMgr.getEnum.
						buttonImages.setWestImageEnum(ImageBundleMgr.getEnum((String) listWestImage.getValue()));
						buttonImages.setEastImageEnum(ImageBundleMgr.getEnum((String) listEastImage.getValue()));
						buttonImages.setNorthImageEnum(ImageBundleMgr.getEnum((String) listNorthImage.getValue()));
						buttonImages.setSouthImageEnum(ImageBundleMgr.getEnum((String) listSouthImage.getValue()));
						buttonImages.setDisabledWestImageEnum(ImageBundleMgr.getEnum((String) listDisabledWestImage.getValue()));
						buttonImages.setDisabledEastImageEnum(ImageBundleMgr.getEnum((String) listDisabledEastImage.getValue()));
						buttonImages.setDisabledNorthImageEnum(ImageBundleMgr.getEnum((String) listDisabledNorthImage.getValue()));
						buttonImages.setDisabledSouthImageEnum(ImageBundleMgr.getEnum((String) listDisabledSouthImage.getValue()));
						
						// Make sure the urls are cleared out
						buttonImages.setWestImageUrl(null);
						buttonImages.setEastImageUrl(null);
						buttonImages.setNorthImageUrl(null);
						buttonImages.setSouthImageUrl(null);
						buttonImages.setDisabledWestImageUrl(null);
						buttonImages.setDisabledEastImageUrl(null);
						buttonImages.setDisabledNorthImageUrl(null);
						buttonImages.setDisabledSouthImageUrl(null);
					}

					// Set before hide() so that it is already true when onPopupClosed checks it.
					itemsChanged = true;
					hide();
				}
			});

			SwtButton cancel = new SwtButton(null, errorStack,
					SystemLanguageResources.ButtonContent.CANCEL.getValue());
			cancel.setWidth("75px");
			cancel.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// Cleared explicitly so Cancel never saves, even though the held object is
					// left as it was.
					itemsChanged = false;
					hide();
				}
			});

			SwtHorizontalPanel buttons = new SwtHorizontalPanel();
			buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
			buttons.add(ok);
			// Spacer placed between the OK and Cancel buttons.
			buttons.add(new HTML("  "));
			buttons.add(cancel);
			mainPanel.add(buttons);

			return mainPanel;
		}

		/**
		 * Returns true if the user made changes to the items.
		 */
		public boolean itemsChanged() {
			return itemsChanged;
		}

		/**
		 * Shows the popup.
		 * 
		 * @param buttonImages
		 *            The button images value to be set
		 */
		public void show(ButtonImages buttonImages) {
			// Cleared on every show so a saved edit from an earlier opening cannot trigger another
			// write.
			itemsChanged = false;
			this.buttonImages = buttonImages;

			// The dialog is built and added only on the first show; the same controls are reused
			// afterwards.
			if (null == dialogPanel) {
				// instantiate only if not already initialized
				dialogPanel = getDialogPanel();
				add(dialogPanel);
			}

			// A null value selects URL mode without touching the controls, so they keep whatever
			// an earlier show put in them.
			if (null == buttonImages) {
				setURLOption(true);
			} else {
				boolean usingUrls = buttonImages.isUsingURLs();
				boolean usingEnums = buttonImages.isUsingENUMs();
				
				// Determine which option to select
				if (!usingUrls && !usingEnums || usingUrls) {
					setURLOption(true);
				} else {
					setURLOption(false);
				}
				
				// Both groups are filled whatever the mode, so flipping the checkbox shows the
				// values already stored for the other mode.
				txtboxNorthImage.setText(buttonImages.getNorthImageUrl());
				txtboxWestImage.setText(buttonImages.getWestImageUrl());
				txtboxEastImage.setText(buttonImages.getEastImageUrl());
				txtboxSouthImage.setText(buttonImages.getSouthImageUrl());
				txtboxDisabledNorthImage.setText(buttonImages
						.getDisabledNorthImageUrl());
				txtboxDisabledWestImage.setText(buttonImages
						.getDisabledWestImageUrl());
				txtboxDisabledEastImage.setText(buttonImages
						.getDisabledEastImageUrl());
				txtboxDisabledSouthImage.setText(buttonImages
						.getDisabledSouthImageUrl());
				
				// Each list is selected by the enum's toString() text; with no enum its value is
				// set to the empty string.
				ImageBundleMgr.BundledImage imageEnum = buttonImages.getWestImageEnum();
				if (imageEnum != null) {
					listWestImage.setValue(imageEnum.toString());
				} else {
					listWestImage.setValue("");
				}
				imageEnum = buttonImages.getEastImageEnum();
				if (imageEnum != null) {
					listEastImage.setValue(imageEnum.toString());
				} else {
					listEastImage.setValue("");
				}
				imageEnum = buttonImages.getNorthImageEnum();
				if (imageEnum != null) {
					listNorthImage.setValue(imageEnum.toString());
				} else {
					listNorthImage.setValue("");
				}
				imageEnum = buttonImages.getSouthImageEnum();
				if (imageEnum != null) {
					listSouthImage.setValue(imageEnum.toString());
				} else {
					listSouthImage.setValue("");
				}
				imageEnum = buttonImages.getDisabledWestImageEnum();
				if (imageEnum != null) {
					listDisabledWestImage.setValue(imageEnum.toString());
				} else {
					listDisabledWestImage.setValue("");
				}
				imageEnum = buttonImages.getDisabledEastImageEnum();
				if (imageEnum != null) {
					listDisabledEastImage.setValue(imageEnum.toString());
				} else {
					listDisabledEastImage.setValue("");
				}
				imageEnum = buttonImages.getDisabledNorthImageEnum();
				if (imageEnum != null) {
					listDisabledNorthImage.setValue(imageEnum.toString());
				} else {
					listDisabledNorthImage.setValue("");
				}
				imageEnum = buttonImages.getDisabledSouthImageEnum();
				if (imageEnum != null) {
					listDisabledSouthImage.setValue(imageEnum.toString());
				} else {
					listDisabledSouthImage.setValue("");
				}
			}

			// Shown only after every control is filled, so the user never sees old values.
			showCentered();
		}

		/**
		 * Sets the checkbox and calls enableURLWidgets directly instead of relying on the change
		 * listener, so the enabled state always matches the checkbox.
		 */
		private void setURLOption(boolean value) {
			chkImageUrl.setValue(Boolean.valueOf(value));
			enableURLWidgets(value);
		}

		/**
		 * Exactly one group is editable at a time: true enables the eight text boxes and disables
		 * the eight lists, false does the reverse.
		 */
		private void enableURLWidgets(boolean enabled) {
			txtboxNorthImage.setEnabled(enabled);
			txtboxWestImage.setEnabled(enabled);
			txtboxEastImage.setEnabled(enabled);
			txtboxSouthImage.setEnabled(enabled);
			txtboxDisabledNorthImage.setEnabled(enabled);
			txtboxDisabledWestImage.setEnabled(enabled);
			txtboxDisabledEastImage.setEnabled(enabled);
			txtboxDisabledSouthImage.setEnabled(enabled);
			listNorthImage.setEnabled(!enabled);
			listWestImage.setEnabled(!enabled);
			listEastImage.setEnabled(!enabled);
			listSouthImage.setEnabled(!enabled);
			listDisabledNorthImage.setEnabled(!enabled);
			listDisabledWestImage.setEnabled(!enabled);
			listDisabledEastImage.setEnabled(!enabled);
			listDisabledSouthImage.setEnabled(!enabled);
		}
	}

	/**
	 * Returns the popup's held object: null before the first show, otherwise the value last shown,
	 * including any changes made by OK.
	 */
	public Object getPropertyValue() {
		return editor.getButtonImages();
	}

	/**
	 * Reports whether the popup has been opened, as tracked by the isDataLoaded field.
	 */
	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
