/*
 * Lets the designer edit a widget's layout scripts through a button that opens a popup form.
 * Clicking the button reads the widget's current LayoutScripts, or its default when none is set,
 * and shows the external-script text box and the inline-script text area filled in. Closing the
 * popup with OK writes the result back to the widget through setClientProperty. Cancel or any
 * other close leaves the widget unchanged. The popup's scriptChanged flag links the two steps:
 * each show resets it and only OK sets it. isDataLoaded turns true after the first click.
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
import com.zenvonor.swt.client.ui.LayoutScripts;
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

final class LayoutScriptsPropertyEditorWidget extends Composite
		implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
	/**
	 * Internal popup editor for script entry.
	 */
	private class ScriptsPopupEditor extends SwtPopupForm
	{
		private SwtErrorStack errorStack;
		private SwtTextBox externalScript;
		private SwtTextArea internalScript;
		/**
		 * Lets onPopupClosed tell a confirmed edit from Cancel or an automatic close, since show
		 * always resets it to false.
		 */
		private boolean scriptChanged = false;
		/**
		 * Built on the first show and then kept, so the panel and its fields are added to the form
		 * once; later shows only refill the fields.
		 */
		private SwtVerticalPanel dialogPanel = null;

		public ScriptsPopupEditor(SwtErrorStack errorStack)
		{
			super(null, errorStack);
			externalScript = new SwtTextBox(null, errorStack);
			internalScript = new SwtTextArea(null, errorStack);
			this.errorStack = errorStack;
			setCaption(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITSCRIPTS.getValue(), false);
		}

		private SwtVerticalPanel getDialogPanel()
		{
			SwtVerticalPanel mainPanel = new SwtVerticalPanel();

			SwtHorizontalPanel hp = new SwtHorizontalPanel(null, errorStack);
			hp.add(new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.EXTERNAL_SCRIPT.getValue(), errorStack));
			hp.add(externalScript);
			mainPanel.add(hp);

			internalScript.setPixelSize(700,500);
			SwtCaptionPanel cp = new SwtCaptionPanel(null, errorStack, DesignerLanguageResources.PropertyEditorContent.INTERNAL_SCRIPT.getValue(), internalScript);
			mainPanel.add(cp);

			SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
			ok.setWidth("75px");
			ok.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// Set before hide() so the flag is already true by the time the popup closes.
					scriptChanged = true;
					hide();
				}
			});

			SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
			cancel.setWidth("75px");
			cancel.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					// Cleared explicitly so that Cancel discards the edit even though the text
					// fields keep what was typed.
					scriptChanged = false;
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

		public boolean scriptChanged() { return scriptChanged; }

		/**
		 * Null and empty texts both count as absent, and when both fields are absent the result is
		 * null rather than an empty LayoutScripts. For example, external "a.js" with an empty text
		 * area gives LayoutScripts("a.js", null).
		 */
		public LayoutScripts getScript()
		{
			String external = null;
			String internal = null;

			if (null != externalScript.getText() && !externalScript.getText().isEmpty()) external = externalScript.getText();
			if (null != internalScript.getText() && !internalScript.getText().isEmpty()) internal = internalScript.getText();

			if (null == external && null == internal)
				return null;
			else
				return new LayoutScripts(external, internal);
		}

		public void show(LayoutScripts scripts)
		{
			// Reset on every opening so a confirmation from an earlier opening is not carried
			// over.
			scriptChanged = false;

			if(null == dialogPanel)
			{
				dialogPanel = getDialogPanel();
				add(dialogPanel);
			}

			// With no current or default scripts both fields are cleared, so text from an earlier
			// opening does not remain.
			if (null != scripts)
			{
				externalScript.setText(scripts.getExternalScript());
				internalScript.setText(scripts.getInlineScript());
			}
			else
			{
				externalScript.setText("");
				internalScript.setText("");
			}
			showCentered();
		}
	}

	private boolean isDataLoaded = false;
	private ScriptsPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;

	public LayoutScriptsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
	{
		this.property = property;
		this.swtWidget = swtWidget;

		editor = new ScriptsPopupEditor(errorStack);
		editor.addSwtPopupListener(this);
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITSCRIPTS.getValue());
		button.addClickListener(this);

		initWidget(button);
	}

	public void onClick(Widget sender)
	{
		// The widget must also be a PropertyBag; the stored value is tried first and the default
		// is used only when it is null.
		LayoutScripts scripts = (LayoutScripts)((PropertyBag)swtWidget).getPropertyValue(LayoutScriptsProperty.getInstance());
		if (null == scripts)
			scripts = (LayoutScripts)((PropertyBag)swtWidget).getPropertyDefaultValue(LayoutScriptsProperty.getInstance());

		editor.show(scripts);

		// Never reset, so once any popup has been shown this stays true.
		isDataLoaded = true;
	}

	public void onPopupClosed(Widget sender, boolean autoClosed)
	{
		// Only a close after OK writes back, and the value written is null when both fields were
		// left empty.
		if(! editor.scriptChanged())
			return;

		swtWidget.setClientProperty(property, editor.getScript());
	}

	/**
	 * Built from the fields' current text, whether or not the last popup was confirmed.
	 */
	public Object getPropertyValue()
	{
		return editor.getScript();
	}

	public boolean isDataLoaded()
	{
		return isDataLoaded;
	}
}
