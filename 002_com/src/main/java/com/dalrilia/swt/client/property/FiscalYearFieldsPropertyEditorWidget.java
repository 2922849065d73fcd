/*
 * Shows a single button in the designer's property sheet that opens a popup form with one labelled
 * text box for each fiscal year binding. The constructor registers all eight fields with their
 * labels before any popup is shown. Clicking the button fills the boxes from the widget's current
 * value, or from the default if there is none, and then shows the popup. When the popup closes, a
 * new binding object built from the boxes is written to the widget, but only if OK was pressed.
 * The same field id strings tie registration, grid layout, filling and reading back together.
 */
package com.dalrilia.swt.client.property;

import com.dalrilia.swt.client.widget.fiscalyear.FiscalYearFieldsPropertyBinding;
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

/**
 * The fiscal year fields property widget displayed in the designers property sheet.  The button for opening the property editor dialog is
 * managed by this widget.
 */
final class FiscalYearFieldsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
    /**
     * Becomes true on the first button click and is never reset; it is reported through
     * isDataLoaded.
     */
    private boolean isDataLoaded = false;
    /**
     * Created once per widget and reused on every click, so its text boxes keep their last text
     * between openings.
     */
    private FiscalYearFieldsPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;

    public FiscalYearFieldsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        this.property = property;
        this.swtWidget = swtWidget;

        // initialize the editor dialog
        editor = new FiscalYearFieldsPopupEditor(errorStack);
        // Registers this widget for close notifications, so onPopupClosed can decide whether to
        // store the values.
        editor.addSwtPopupListener(this);
        // Every id must be registered here before the first show. The grid is built from these
        // registrations, and an id with no registration returns a null field, which fails when its
        // name is read.
        editor.setStringField(ITEM_YEAR, DesignerLanguageResources.DalriliaPropertyEditorContent.FISCAL_YEAR_PROPERTY.getValue());
        editor.setStringField(ITEM_PERIOD, DesignerLanguageResources.DalriliaPropertyEditorContent.MAX_PERIOD_PROPERTY.getValue());
        editor.setStringField(ITEM_SELECT, DesignerLanguageResources.DalriliaPropertyEditorContent.SELECT_PROPERTY.getValue());
        editor.setStringField(ITEM_RANGE, DesignerLanguageResources.DalriliaPropertyEditorContent.RANGE_PROPERTY.getValue());
        editor.setStringField(ITEM_FROMQTR, DesignerLanguageResources.DalriliaPropertyEditorContent.FROMQUARTER_PROPERTY.getValue());
        editor.setStringField(ITEM_TOQTR, DesignerLanguageResources.DalriliaPropertyEditorContent.TOQUARTER_PROPERTY.getValue());
        editor.setStringField(ITEM_FROMPERD, DesignerLanguageResources.DalriliaPropertyEditorContent.FROMPERIOD_PROPERTY.getValue());
        editor.setStringField(ITEM_TOPERD, DesignerLanguageResources.DalriliaPropertyEditorContent.TOPERIOD_PROPERTY.getValue());

        // The only visible control in the property sheet; the popup is opened only through this
        // button's click.
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.DalriliaPropertyEditorContent.BUTTON_EDITFY.getValue());
        button.addClickListener(this);

        SwtHorizontalPanel panel = new SwtHorizontalPanel();
        panel.add(button);
        this.initWidget(panel);
    }

    public void onClick(Widget sender) {
        // Casts the edited widget to PropertyBag, which fails if it is not one, and reads the
        // value stored for the shared fiscal year property.
        FiscalYearFieldsPropertyBinding value = (FiscalYearFieldsPropertyBinding) ((PropertyBag) swtWidget).getPropertyValue(FiscalYearFieldsProperty.getInstance());
        if (null == value ) {
        	// With no stored value the property's default is used. If that is also null, the boxes
        	// keep whatever text they held last time.
        	value = (FiscalYearFieldsPropertyBinding) ((PropertyBag) swtWidget).getPropertyDefaultValue(FiscalYearFieldsProperty.getInstance());
        }

        if (null != value) {
            editor.setStringFieldValue(ITEM_YEAR, value.getYearBinding());
            editor.setStringFieldValue(ITEM_PERIOD, value.getPeriodBinding());
            editor.setStringFieldValue(ITEM_SELECT, value.getSelectBinding());
            editor.setStringFieldValue(ITEM_RANGE, value.getRangeBinding());
            editor.setStringFieldValue(ITEM_FROMQTR, value.getFromQuarterBinding());
            editor.setStringFieldValue(ITEM_TOQTR, value.getToQuarterBinding());
            editor.setStringFieldValue(ITEM_FROMPERD, value.getFromPeriodBinding());
            editor.setStringFieldValue(ITEM_TOPERD, value.getToPeriodBinding());
        }
        // show clears the changed flag before displaying, so an OK from an earlier opening does
        // not carry over.
        editor.show();
        // Set even when neither a stored nor a default value was found.
        isDataLoaded = true;
    }

    /**
     * Does nothing unless the flag is set, and only OK sets it, so Cancel or an automatic close
     * leaves the widget's property as it was.
     */
    public void onPopupClosed(Widget sender, boolean autoClosed) {
        if (!editor.itemsChanged()) {
            return;
        }
        // Stores a new binding object built from the current text boxes, not the object read in
        // onClick.
        this.swtWidget.setClientProperty(property, editor.getFieldValues());

    }

    /**
     * Pairs a field id, the lookup key, with a label shown beside the field and a text box of its
     * own.
     */
    private final class StringField {
        private String id;
        private String name;
        private SwtTextBox tBox;

        private StringField(String id, String name) {
            this.id = id;
            this.name = name;
            tBox = new SwtTextBox();
        }
    } // StringField

    /**
     * The dialog containing the fiscal year fields property editing controls.
     */
    private class FiscalYearFieldsPopupEditor extends SwtPopupForm {
        private SwtErrorStack errorStack;
        /**
         * Cleared on each show, set true only by OK and set false by Cancel.
         */
        private boolean itemsChanged = false;
        /**
         * Built on the first show and then kept, so the grid holds only the fields registered
         * before that moment.
         */
        private SwtVerticalPanel dialogPanel = null;
        /**
         * Stays null until the first setStringField; every lookup treats null and empty the same
         * way.
         */
        private List<StringField> fields = null;

        public FiscalYearFieldsPopupEditor(SwtErrorStack errorStack) {
            super(null, errorStack);
            this.errorStack = errorStack;
            setCaption(DesignerLanguageResources.DalriliaPropertyEditorContent.CAPTION_EDITFY.getValue(), false);
        }

        /**
         * Reads through the outer editor field, not this. Each setter gets the text of the box
         * with the matching id, or null if that id was never registered.
         */
        public FiscalYearFieldsPropertyBinding getFieldValues() {
        	FiscalYearFieldsPropertyBinding value = new FiscalYearFieldsPropertyBinding();
        	value.setYearBinding(editor.getStringFieldValue(ITEM_YEAR));
        	value.setPeriodBinding(editor.getStringFieldValue(ITEM_PERIOD));
        	value.setSelectBinding(editor.getStringFieldValue(ITEM_SELECT));
        	value.setRangeBinding(editor.getStringFieldValue(ITEM_RANGE));
        	value.setFromQuarterBinding(editor.getStringFieldValue(ITEM_FROMQTR));
        	value.setToQuarterBinding(editor.getStringFieldValue(ITEM_TOQTR));
        	value.setFromPeriodBinding(editor.getStringFieldValue(ITEM_FROMPERD));
        	value.setToPeriodBinding(editor.getStringFieldValue(ITEM_TOPERD));

            return value;
        }

        private SwtVerticalPanel getDialogPanel() {
            SwtVerticalPanel mainPanel = new SwtVerticalPanel();
            // Eight rows by two columns: a label in column 0 and a text box in column 1, in the
            // row order below.
            SwtGridPanel grid = new SwtGridPanel(null, 8, 2, errorStack);
            StringField itemYear = getStringField(ITEM_YEAR);
            StringField itemPeriod = getStringField(ITEM_PERIOD);
            StringField itemSelect = getStringField(ITEM_SELECT);
            StringField itemRange = getStringField(ITEM_RANGE);
            StringField itemFromQtr = getStringField(ITEM_FROMQTR);
            StringField itemToQtr = getStringField(ITEM_TOQTR);
            StringField itemFromPerd = getStringField(ITEM_FROMPERD);
            StringField itemToPerd = getStringField(ITEM_TOPERD);

            // Each label is the registered name with a colon added; for example, the name Year
            // shows as "Year:".
            grid.setWidget(0, 0, new HTML(itemYear.name + ":"));
            grid.setWidget(0, 1, itemYear.tBox);
            grid.setWidget(1, 0, new HTML(itemPeriod.name + ":"));
            grid.setWidget(1, 1, itemPeriod.tBox);
            grid.setWidget(2, 0, new HTML(itemSelect.name + ":"));
            grid.setWidget(2, 1, itemSelect.tBox);
            grid.setWidget(3, 0, new HTML(itemRange.name + ":"));
            grid.setWidget(3, 1, itemRange.tBox);
            grid.setWidget(4, 0, new HTML(itemFromQtr.name + ":"));
            grid.setWidget(4, 1, itemFromQtr.tBox);
            grid.setWidget(5, 0, new HTML(itemToQtr.name + ":"));
            grid.setWidget(5, 1, itemToQtr.tBox);
            grid.setWidget(6, 0, new HTML(itemFromPerd.name + ":"));
            grid.setWidget(6, 1, itemFromPerd.tBox);
            grid.setWidget(7, 0, new HTML(itemToPerd.name + ":"));
            grid.setWidget(7, 1, itemToPerd.tBox);
            mainPanel.add(grid);

            SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
            ok.setWidth("75px");
            ok.addClickListener(new ClickListener() {
                public void onClick(Widget sender) {
                    // The flag is set before hide, so any close handling that hide triggers
                    // already sees it as true.
                    itemsChanged = true;
                    hide();
                }
            });

            SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
            cancel.setWidth("75px");
            cancel.addClickListener(new ClickListener() {
                public void onClick(Widget sender) {
                    // Clearing the flag makes the close discard whatever was typed.
                    itemsChanged = false;
                    hide();
                }
            });

            SwtHorizontalPanel buttons = new SwtHorizontalPanel();
            buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
            buttons.add(ok);
            // A spacer between the OK and Cancel buttons.
            buttons.add(new HTML("  "));
            buttons.add(cancel);
            mainPanel.add(buttons);

            return mainPanel;
        }

        public boolean itemsChanged() {
            return this.itemsChanged;
        }

        /**
         * Overrides show so each opening resets the flag and attaches the panel only once, before
         * centering.
         */
        public void show() {
            itemsChanged = false;
            if (null == dialogPanel) {
                dialogPanel = getDialogPanel();
                this.add(dialogPanel);
            }
            this.showCentered();
        }

        /**
         * Duplicate ids are both kept: getStringField returns the first match, while
         * setStringFieldValue writes to every match.
         */
        public void setStringField(String attrName, String attrLabel) {
            if (null == fields) {
                fields = new ArrayList<StringField>();
            }
            fields.add(new StringField(attrName, attrLabel));
        }

        public StringField getStringField(String attrName) {
            // Returns null when no field has the id.
            if (null == fields || fields.isEmpty()) return null;
            for (StringField field : fields) {
                if (field.id.equals(attrName)) {
                    return field;
                }
            }
            return null;
        }

        /**
         * Returns null if no fields exist or the id is unknown, and that null then flows into the
         * binding setters.
         */
        public String getStringFieldValue(String attrName) {
            if (null == fields || fields.isEmpty()) return null;
            for (StringField field : fields) {
                if (field.id.equals(attrName)) {
                    return field.tBox.getText();
                }
            }
            return null;
        }

        /**
         * Unknown ids are ignored silently; the loop keeps going so every field with the id is
         * updated.
         */
        public void setStringFieldValue(String attrName, String value) {
            if (null == fields || fields.isEmpty()) return;
            for (StringField field : fields) {
                if (field.id.equals(attrName)) {
                    field.tBox.setText(value);
                }
            }
        }

    } // FiscalYearFieldsPopupEditor

    /**
     * Builds a new binding from the current text boxes whether or not the popup was confirmed, so
     * it may include edits that were cancelled.
     */
    public Object getPropertyValue() {
        return this.editor.getFieldValues();
    }

    public boolean isDataLoaded() {
        return this.isDataLoaded;
    }

    /**
     * Field ids used for registration, grid layout, filling and reading back; they only need to
     * agree within this class.
     */
    private static final String ITEM_YEAR = "yearField";
    private static final String ITEM_PERIOD = "periodField";
    private static final String ITEM_SELECT = "selectField";
    private static final String ITEM_RANGE = "rangeField";
    private static final String ITEM_FROMQTR = "fromQuarterField";
    private static final String ITEM_TOQTR = "toQuarterField";
    private static final String ITEM_FROMPERD = "fromPeriodField";
    private static final String ITEM_TOPERD = "toPeriodField";
}
