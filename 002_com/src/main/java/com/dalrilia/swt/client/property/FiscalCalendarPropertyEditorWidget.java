/*
 * A designer control for the fiscal calendar property. It shows a single button that opens a popup
 * form with text boxes for the data source, the fiscal year field and the periods field. The
 * constructor registers those three fields and presets the year and periods text. onClick fills
 * the boxes from the designed widget's current or default value before showing the popup. When the
 * popup closes, onPopupClosed writes the boxes back as a binding only if OK was pressed.
 */
package com.dalrilia.swt.client.property;

import com.dalrilia.swt.client.widget.fiscalyear.FiscalCalendarPropertyBinding;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.List;

final class FiscalCalendarPropertyEditorWidget
		extends Composite
		implements ClickListener, SwtPopupListener, PropertyEditorWidget,
		HasDataToLoad {

	/**
	 * Becomes true on the first button click and stays true.
	 */
	private boolean isDataLoaded = false;

	private FiscalCalendarPopupEditor editor;

	private Property property;

	private SwtWidget swtWidget;

	/**
	 * Internal ids used to find the popup's text boxes; they are never written to XML.
	 */
	private static final String DS_ID = "datasourceID";

	private static final String ITEM_YEAR = "yearField";

	private static final String ITEM_PERIOD = "periodField";

	public FiscalCalendarPropertyEditorWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		super();
		this.property = property;
		this.swtWidget = swtWidget;
		this.editor = new FiscalCalendarPopupEditor(errorStack);
		this.editor.addSwtPopupListener(this);
		// Fields must be registered before any values are set, because setStringFieldValue ignores
		// ids that have no registered field.
		this.editor.setStringField(DS_ID, 
				DesignerLanguageResources.TablePropertyContent.COLUMN_DATASOURCE.getValue());
		this.editor.setStringField(ITEM_YEAR, 
				DesignerLanguageResources.DalriliaPropertyEditorContent.FISCAL_YEAR_PROPERTY.getValue());
		this.editor.setStringField(ITEM_PERIOD, 
				DesignerLanguageResources.DalriliaPropertyEditorContent.MAX_PERIOD_PROPERTY.getValue());
		// These presets stay in the boxes until onClick loads a stored or default value.
		this.editor.setStringFieldValue(ITEM_YEAR, "FSCYEAR");
		this.editor.setStringFieldValue(ITEM_PERIOD, "PERIODS");
		SwtButton button = new SwtButton(
				null, errorStack, 
				DesignerLanguageResources.DalriliaPropertyEditorContent.BUTTON_EDITCALENDAR.getValue());
		button.addClickListener(this);
		SwtHorizontalPanel h = new SwtHorizontalPanel();
		h.add(button);
		initWidget(h);
	}

	public void onClick(Widget sender) {
		// swtWidget must be a PropertyBag. When neither a stored nor a default value exists, the
		// boxes keep whatever text they held before.
		FiscalCalendarPropertyBinding value = (FiscalCalendarPropertyBinding) ((PropertyBag) swtWidget)
				.getPropertyValue(FiscalCalendarProperty.getInstance());
		if (null == value) {
			value = (FiscalCalendarPropertyBinding) ((PropertyBag) swtWidget).getPropertyDefaultValue(FiscalCalendarProperty.getInstance());
		}
		if (null != value) {
			editor.setStringFieldValue(DS_ID, value.getDataSourceID());
			editor.setStringFieldValue(ITEM_YEAR, value.getYearBinding());
			editor.setStringFieldValue(ITEM_PERIOD, value.getPeriodsBinding());
		}
		editor.show();
		isDataLoaded = true;
	}

	/**
	 * itemsChanged is true only when OK was clicked after the last show, so Cancel or any other
	 * way of closing leaves the property untouched.
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		if (!editor.itemsChanged()) {
			return;
		}
		swtWidget.setClientProperty(property, editor.getFieldValues());
	}

	/**
	 * Pairs an id and a display label with a text box that belongs to it and keeps its text
	 * between openings.
	 */
	private final class StringField {

		private String id;

		private String name;

		private SwtTextBox tBox;

		private StringField(String id, String name) {
			this.id = id;
			this.name = name;
			this.tBox = new SwtTextBox();
		}
	}

	private class FiscalCalendarPopupEditor extends SwtPopupForm {

		private SwtErrorStack errorStack;

		/**
		 * Cleared on every show and set only by the OK button.
		 */
		private boolean itemsChanged = false;

		private SwtVerticalPanel dialogPanel = null;

		private List<StringField> fields = null;

		public FiscalCalendarPopupEditor(SwtErrorStack errorStack) {
			super(null, errorStack);
			this.errorStack = errorStack;
			setCaption(DesignerLanguageResources.DalriliaPropertyEditorContent.CAPTION_EDITCALENDAR.getValue(), false);
		}

		/**
		 * Reads through the outer editor field, which refers to this same popup, and returns the
		 * current box text whether or not OK was pressed.
		 */
		public FiscalCalendarPropertyBinding getFieldValues() {
			FiscalCalendarPropertyBinding value = new FiscalCalendarPropertyBinding();
			value.setDataSourceID(FiscalCalendarPropertyEditorWidget.this.editor.getStringFieldValue(DS_ID));
			value.setYearBinding(FiscalCalendarPropertyEditorWidget.this.editor.getStringFieldValue(ITEM_YEAR));
			value.setPeriodsBinding(FiscalCalendarPropertyEditorWidget.this.editor.getStringFieldValue(ITEM_PERIOD));
			return value;
		}

		/**
		 * Lays out a 3 by 2 grid with a label and a box in each row. All three fields must be
		 * registered first, or getStringField returns null and the lookup of name fails.
		 */
		private SwtVerticalPanel getDialogPanel() {
			SwtVerticalPanel mainPanel = new SwtVerticalPanel();

			SwtGridPanel grid = new SwtGridPanel(null, 3, 2, errorStack);

			StringField ds = getStringField(DS_ID);
			StringField itemYear = getStringField(ITEM_YEAR);
			StringField itemPeriod = getStringField(ITEM_PERIOD);

			grid.setWidget(0, 0, new HTML(ds.name + ":"));
			grid.setWidget(0, 1, ds.tBox);

			grid.setWidget(1, 0, new HTML(itemYear.name + ":"));
			grid.setWidget(1, 1, itemYear.tBox);

			grid.setWidget(2, 0, new HTML(itemPeriod.name + ":"));
			grid.setWidget(2, 1, itemPeriod.tBox);

			mainPanel.add(grid);

			SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
			ok.setWidth("75px");
			ok.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					itemsChanged = true;
					hide();
				}
			});
			SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
			cancel.setWidth("75px");
			cancel.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					itemsChanged = false;
					hide();
				}
			});

			SwtHorizontalPanel buttons = new SwtHorizontalPanel();
			buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
			buttons.add(ok);
			// Spacer between the OK and Cancel buttons.
			buttons.add(new HTML("  "));
			buttons.add(cancel);

			mainPanel.add(buttons);

			return mainPanel;
		}

		public boolean itemsChanged() {
			return this.itemsChanged;
		}

		/**
		 * The panel is built and added only on the first show; later shows reuse it, so the text
		 * boxes are not recreated.
		 */
		public void show() {
			this.itemsChanged = false;
			if (null == this.dialogPanel) {
				this.dialogPanel = getDialogPanel();
				add(this.dialogPanel);
			}
			showCentered();
		}

		/**
		 * A duplicate id is appended rather than replacing the existing one; getStringField then
		 * returns the first match, while setStringFieldValue updates all matches.
		 */
		public void setStringField(String attrName, String attrLabel) {
			if (null == this.fields) {
				this.fields = new ArrayList<StringField>();
			}
			this.fields.add(new StringField(attrName, attrLabel));
		}

		public StringField getStringField(String attrName) {
			if (null == this.fields || this.fields.isEmpty()) {
				return null;
			}
			for (StringField field : this.fields) {
				if (field.id.equals(attrName)) {
					return field;
				}
			}
			return null;
		}

		/**
		 * Returns null for an id that was never registered.
		 */
		public String getStringFieldValue(String attrName) {
			if (null == this.fields || this.fields.isEmpty()) {
				return null;
			}
			for (StringField field : this.fields) {
				if (field.id.equals(attrName)) {
					return field.tBox.getText();
				}
			}
			return null;
		}

		public void setStringFieldValue(String attrName, String value) {
			if (null == this.fields || this.fields.isEmpty()) {
				return;
			}
			for (StringField field : this.fields) {
				if (field.id.equals(attrName)) {
					field.tBox.setText(value);
				}
			}
		}
	}

	/**
	 * Returns the current box contents even if the popup was cancelled or never opened, in which
	 * case the constructor's presets are returned.
	 */
	public Object getPropertyValue() {
		return editor.getFieldValues();
	}

	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
