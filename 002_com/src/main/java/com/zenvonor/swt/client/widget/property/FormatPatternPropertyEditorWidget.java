package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.StringFormat;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtMessageDialog;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Text box that edits a widget's format pattern. For CHAR-typed widgets the pattern is checked
 * through StringFormat before it is stored.
 */
final class FormatPatternPropertyEditorWidget extends Composite implements PropertyEditorWidget {

  private SwtWidget swtWidget;
  private SwtTextBox txtPattern;
  private String oldPattern;

  /**
   * Constructor
   * @param property
   * @param swtWidget
   * @param errorStack
   */
  public FormatPatternPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    this.swtWidget = swtWidget;
    txtPattern = new SwtTextBox();
    txtPattern.setDataType(SwtDataType.CHAR);
    txtPattern.setWidth(100);
    txtPattern.addChangeListener(new PatternChangeListener(swtWidget, property));
    txtPattern.addFocusListener(new FocusListener() {

      public void onLostFocus(Widget sender) {
		}

      // record old value if modified
      public void onFocus(Widget sender) {

        // Remembered on focus so that a rejected entry can revert to the text held when editing
        // began.
        oldPattern = txtPattern.getText();

      }
    });

    // set text
    String pattern = (String) ((PropertyBag) swtWidget).getPropertyValue(FormatPatternProperty.getInstance());
    txtPattern.setText(pattern);

    initWidget(txtPattern);
  }

  /**
   * Change Listener for implicit or explicit property value changes.
   *
   */
  private class PatternChangeListener implements SwtChangeListener {

    private SwtWidget widget;
    private Property property;

    public PatternChangeListener(SwtWidget widget, Property property) {
      this.widget = widget;
      this.property = property;
    }

    /**
     * Implementation of {@link SwtChangeListener} to listen to value changes from the
     * text box itself.  In the event that the value is not a valid pattern,
     * (input has been rejected) we set the text box back to the previous value.
     */
    public void onChange(SwtChangeEvent evt) {

      // If the data type is CHAR
      if (isCharType()) {

        // Now check that it is a valid pattern.
        StringFormat.getFormat((String) evt.getNewValue());
        if (!StringFormat.isValidRESyntax()) {
          // If not, show an INFO message
          SwtMessageDialog.showMessageDialog(DesignerLanguageResources.PropertyEditorContent.ERROR_FORMATPATTERN.getValue(),
                                             SwtMessageDialog.ResponseButtonSetType.OK,
                                             SwtMessageDialog.MessageType.INFO,
                                             null,
                                             null);
          // reset the value to prior value.
          txtPattern.setText(oldPattern);
          // Returning here keeps the rejected pattern out of the widget property.
          return;
        }
      }

      widget.setClientProperty(property, evt.getNewValue());
    }
  }

  /**
   * Uses the widget's data type, falling back to the property default when none is set. A null
   * default counts as not CHAR.
   */
  private boolean isCharType() {
    SwtDataType dataType = null;

    dataType = (SwtDataType) ((PropertyBag) swtWidget).getPropertyValue(DataTypeProperty.getInstance());

    // If no data type, use default data type
    if (null == dataType) {
      dataType = (SwtDataType) ((PropertyBag) swtWidget).getPropertyDefaultValue(DataTypeProperty.getInstance());
    }

    return (dataType == SwtDataType.CHAR);
  }

  public Object getPropertyValue() {
    return txtPattern.getText();
  }
}
