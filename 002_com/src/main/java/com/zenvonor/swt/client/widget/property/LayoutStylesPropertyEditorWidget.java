/*
 * Lets the designer edit a widget's layout styles through a button that opens a popup form.
 * Clicking the button reads the widget's current LayoutStyles, or its default when none is set,
 * and shows the external-style text box and the inline-style text area filled in. When the popup
 * closes after OK, onPopupClosed writes the value from getStyle back to the widget through
 * setClientProperty. Cancel or any other close leaves the widget unchanged. The styleChanged flag,
 * reset by each show and set only by OK, connects the click to the write-back. isDataLoaded turns
 * true after the first click.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.LayoutStyles;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtCaptionPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtTextArea;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

final class LayoutStylesPropertyEditorWidget extends Composite
		implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
	/**
	 * Internal popup editor for style entry.
	 */
	private class StylesPopupEditor extends SwtPopupForm
	{
		private SwtErrorStack errorStack;
		private SwtTextBox externalStyle;
		private SwtTextArea internalStyle;
		/**
		 * Tells onPopupClosed whether the last opening ended with OK; show always resets it to
		 * false first.
		 */
		private boolean styleChanged = false;
		/**
		 * Created on the first show only, so the form gets its content once and the same text
		 * fields are reused on every later opening.
		 */
		private SwtVerticalPanel dialogPanel = null;

		public StylesPopupEditor(SwtErrorStack errorStack)
		{
			super(null, errorStack);
			externalStyle = new SwtTextBox(null, errorStack);
			internalStyle = new SwtTextArea(null, errorStack);
			this.errorStack = errorStack;
			setCaption(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSTYLES.getValue(), false);
		}

		private SwtVerticalPanel getDialogPanel()
		{
			SwtVerticalPanel mainPanel = new SwtVerticalPanel();

			SwtHorizontalPanel hp = new SwtHorizontalPanel(null, errorStack);
			hp.add(new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.EXTERNAL_STYLES.getValue(), errorStack));
			hp.add(externalStyle);
			mainPanel.add(hp);

			internalStyle.setPixelSize(700,500);
			SwtCaptionPanel cp = new SwtCaptionPanel(null, errorStack, DesignerLanguageResources.PropertyEditorContent.INTERNAL_STYLES.getValue(), internalStyle);
			mainPanel.add(cp);

			SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
			ok.setWidth("75px");
			ok.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// Set ahead of hide() so the flag is already true when the popup closes.
					styleChanged = true;
					hide();
				}
			});

			SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
			cancel.setWidth("75px");
			cancel.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// Cleared so that Cancel discards the edit, even though the fields still hold
					// the typed text.
					styleChanged = false;
					hide();
				}
			});

			SwtHorizontalPanel buttons = new SwtHorizontalPanel();
			buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
			buttons.add(ok);
			buttons.add(new SwtLabel(null, "  ", null));
			buttons.add(cancel);

			mainPanel.add(buttons);

			return mainPanel;
		}

		public boolean styleChanged() { return styleChanged; }

		/**
		 * A field counts as absent when its text is null or empty, and if both are absent the
		 * method returns null instead of an empty LayoutStyles. For example, an empty text box
		 * with inline text "p{}" gives LayoutStyles(null, "p{}").
		 */
		public LayoutStyles getStyle()
		{
			String external = null;
			String internal = null;

			if (null != externalStyle.getText() && !externalStyle.getText().isEmpty()) external = externalStyle.getText();
			if (null != internalStyle.getText() && !internalStyle.getText().isEmpty()) internal = internalStyle.getText();

			if (null == external && null == internal)
				return null;
			else
				return new LayoutStyles(external, internal);
		}

		public void show(LayoutStyles styles)
		{
			// Reset on every opening so a confirmation from an earlier opening does not carry
			// over.
			styleChanged = false;

			if(null == dialogPanel)
			{
				dialogPanel = getDialogPanel();
				add(dialogPanel);
			}

			// Without current or default styles both fields are cleared, so text from an earlier
			// opening does not remain.
			if (null != styles)
			{
				externalStyle.setText(styles.getExternalStyle());
				internalStyle.setText(styles.getInlineStyle());
			}
			else
			{
				externalStyle.setText("");
				internalStyle.setText("");
			}
			showCentered();
		}
	}

	private boolean isDataLoaded = false;
	private StylesPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;

	public LayoutStylesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
	{
		this.property = property;
		this.swtWidget = swtWidget;

		editor = new StylesPopupEditor(errorStack);
		editor.addSwtPopupListener(this);
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSTYLES.getValue());
		button.addClickListener(this);

		initWidget(button);
	}

	public void onClick(Widget sender)
	{
		// The widget must also be a PropertyBag; its stored value is used when present, otherwise
		// the property's default.
		LayoutStyles styles = (LayoutStyles)((PropertyBag)swtWidget).getPropertyValue(LayoutStylesProperty.getInstance());
		if (null == styles) styles = (LayoutStyles)((PropertyBag)swtWidget).getPropertyDefaultValue(LayoutStylesProperty.getInstance());

		editor.show(styles);

		// Stays true from the first click on; nothing sets it back.
		isDataLoaded = true;
	}

	public void onPopupClosed(Widget sender, boolean autoClosed)
	{
		// Only a close after OK writes back, and null is written when both fields were left empty.
		if(! editor.styleChanged()) return;

		swtWidget.setClientProperty(property, editor.getStyle());
	}

	/**
	 * Built from the fields' current text, whether or not the last popup was confirmed.
	 */
	public Object getPropertyValue()
	{
		return editor.getStyle();
	}

	public boolean isDataLoaded()
	{
		return isDataLoaded;
	}
}
