package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.StyleProperty;

/**
 * SwtLineSeparator is used for a line separator.
 *
 */
public class SwtLineSeparator extends AbstractSwtWidget {
	/**
	 * Created at declaration, so the HTML widget exists before the constructor styles and
	 * initializes it.
	 */
	private HTML line = new HTML();
	
	public SwtLineSeparator() {
	    this(null, null);
	}
	
	public SwtLineSeparator( WidgetKey widgetKey, SwtErrorStack errorStack ) {
	    super(widgetKey, errorStack);
        // Set before initWidget so the base style is in place when the widget is wrapped. It
        // matches the default recorded in setupPropertyDefaultValues.
        line.setStyleName("swt-LineSeparator");
		initWidget(line);
		setupPropertyDefaultValues();
        // Widgets created without a widget ID get no debug id.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
    	    setDebugID();
    	}
	}
	
	@Override
	protected Widget getWidget() {
		return line;
	}

	/**
     * Method to return the type name for designer support.  The type name is
     * what is displayed in the list of widgets in the UI designer.
     * 
     * @return
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.LINESEPARATOR.getTypeName();
    }

    /**
     * Method to return the tool tip text for this widget.  The tool tip
     * is displayed in the list of widgets in the UI designer.
     * 
     * @return
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.LINESEPARATOR.getTooltip();
    }

    /**
     * Method used to return the image that is displayed in the list of widgets
     * in the UI designer.
     * 
     * @return
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTLINESEPARATOR;
    }
    
    /**
     * Method used to return the category in which this widget belongs.  It
     * will be placed in the category in the UI designer and the property editor.
     * 
     * @return
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.OTHERS;
    }
    
    /**
     * Only properties handled by the base class take effect. Any other property is ignored.
     */
    public void setPropertyValue(Property property, Object newValue) {
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
    }	
    
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        // Same style name the constructor applies, so the recorded default matches the initial
        // look.
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-LineSeparator");
    }    

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtLineSeparatorCreator();
    }

    // Inner class which uses the factory pattern to create the appropriate
    // widget.  This is used when parsing the XML form information to
    // generate the specified widget.
    private static class SwtLineSeparatorCreator implements SwtWidgetCreator {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return (SwtWidget) new SwtLineSeparator(widgetKey, errorStack);
        }
    }
}
