/*
 * Designer widget that shows a centered title label above an image panel, with each part styled by
 * a CSS class name. The title is stored as the TextProperty client property. setText wraps the
 * text in a TransText, and setPropertyValue is where that value reaches the label. Construction
 * builds the panels, sets a default localized title, sets up property defaults, and assigns debug
 * ids only when the widget key has a non-empty id. The static designer methods and the creator let
 * a designer list and instantiate the widget.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.property.TextProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Indicates that a server process is running.
 */
public class SwtProgressIndicator extends AbstractSwtWidget {
	private SwtVerticalPanel indicatorPanel;
	private SwtFlowPanel imagePanel;
	private SwtHorizontalPanel titlePanel;
	private SwtLabel titleLabel;

	/**
	 * The AbstractSwtWidget defaults plus TextProperty, held in a read-only collection shared by
	 * every instance.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;
	static {
	    Set<Property> properties = new HashSet<Property>(
	            AbstractSwtWidget.getDefaultProperties());
	    properties.add(TextProperty.getInstance());

	    WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}	
	
	
	/**
	 * The constructor of this widget.
	 * 
	 */
	public SwtProgressIndicator() {
		// Constructor with no widget key or error stack, as used by SwtProgressDialog.
		this(null, null);
	}

	public SwtProgressIndicator(WidgetKey widgetKey, SwtErrorStack errorStack) {
	    super(widgetKey, errorStack);
		init();
	}

	/**
	 * Class initialization.
	 */
	private void init() {
		initComponents();
		setupPropertyDefaultValues();
		
		// Child debug ids are built from the widget id; for example, id "p1" gives
		// "p1-indicatorPanel", "p1-titlePanel", "p1-title" and "p1-progressImage".
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
		    setDebugID();
		}
	}

	/**
	 * Class Components.
	 */
	private void initComponents() {
		indicatorPanel = new SwtVerticalPanel();
		titlePanel = new SwtHorizontalPanel();
		imagePanel = new SwtFlowPanel();
		// The label must exist before setText below, because applying TextProperty writes into it.
		titleLabel = new SwtLabel(null, getWidgetHelper().getErrorStack());

		// default title text
		setText(SystemLanguageResources.DialogContent.PROGRESS_TITLE.getValue());
		indicatorPanel.setStyleName("swt-ProgressIndicator");
		titlePanel.setStyleName("titlePanel");
		imagePanel.setStyleName("progressImage");
		titleLabel.setStyleName("titleLabel");

		titlePanel.add(titleLabel);
		titlePanel.setCellHorizontalAlignment(titleLabel,
				HorizontalPanel.ALIGN_CENTER);
		indicatorPanel.add(titlePanel);
		indicatorPanel.add(imagePanel);

		initWidget(indicatorPanel);
	}

    @Override
    protected Widget getWidget() {
        return indicatorPanel;
    }
    
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.PROGRESSINDICATOR
				.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.PROGRESSINDICATOR
				.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTPROGRESS;
	}
	
	public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.OTHERS;
    }
	
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtProgressCreator();
    }
	
	/**
	 * Get the title text.
	 */
	public String getText() {
		// Reads the label's current text, not the stored TransText.
		return titleLabel.getText();
	}

	/**
	 * Set the title text.
	 */
	public void setText(String text) {
	    // Goes through the property system rather than setting the label directly, so the title is
	    // kept as the widget's TextProperty value.
	    setClientProperty(TextProperty.getInstance(), new TransText(text, ""));
	}

	@Override
    protected void setDebugID() {
	    super.setDebugID();
	    
	    WidgetKey widgetKey = getWidgetKey();
        indicatorPanel.ensureDebugId(widgetKey.getWidgetID() + "-indicatorPanel");
        titlePanel.ensureDebugId(widgetKey.getWidgetID() + "-titlePanel");
        titleLabel.ensureDebugId(widgetKey.getWidgetID() + "-title");
        imagePanel.ensureDebugId(widgetKey.getWidgetID() + "-progressImage");
    }

    @Override
    public void setPropertyValue( Property property, Object newValue ) {
        // The base class handles default properties first; only when it reports false is
        // TextProperty checked here, and any other property is ignored.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
        
        if (property.equals(TextProperty.getInstance())) {
            // For TextProperty the value must be a TransText; any other type throws
            // ClassCastException.
            TransText transText = (TransText)newValue;
            titleLabel.setText(transText.getText());
        }
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Designer factory that builds an indicator for the given key and error stack.
     */
    private static class SwtProgressCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget( WidgetKey widgetKey, SwtErrorStack errorStack ) {
            return new SwtProgressIndicator( widgetKey, errorStack );
        }
    }
}
