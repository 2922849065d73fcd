package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.ui.builder.DelayedPropertyInfo;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;

import java.util.List;

/**
 * Default widget transformer for widget.
 * When checking the widget property, the method {@link SwtWidgetHelper#getProperties()}
 * return an empty set and so are never add to the generated layout file.
 */
public class SwtWidgetTransformer implements TransformsWidget
{
    private final SwtWidgetCreator widgetCreator;
    private final SwtErrorStack errorStack;

    /**
     * Constructor for {@link SwtWidgetTransformer}.
     * @param widgetCreator The widget creator use to create the widget.
     * @throws NullPointerException The widget creator cannot be null.
     */
    public SwtWidgetTransformer(SwtWidgetCreator widgetCreator, SwtErrorStack errorStack)
    {
        // Fails at construction rather than at the first layout generation.
        if (null == widgetCreator)
        {
            throw new NullPointerException("SwtWidgetTransformer: the widgetCreator parameters cannot be null.");
        }
        this.widgetCreator = widgetCreator;
        this.errorStack = errorStack;
    }

    /**
     * {@inheritDoc}
     */
    public void addAdditionalInfoToWidgetLayout(Document doc, Widget w, Element widgetElem, String widgetIndent)
    {
        // do nothing.
    }

    /**
     * {@inheritDoc}
     * <p>Will use the widgetCreator passed to the constructor to create the instance.</p>
     */
    public Widget generateWidgetFromLayout(String formID, Element widgetElem, InstanceLoader instanceLoader, List<DelayedPropertyInfo> delayedProperties)
    {
        String widgetID = widgetElem.getAttribute("id");
        // A missing id attribute gives null, which is normalised to "" for the widget key.
        if (null == widgetID)
        {
            widgetID = "";
        }
        SwtWidget swtWidget = widgetCreator.createWidget(new WidgetKey(formID, widgetID), this.errorStack);
        if (null == swtWidget)
        {
            // The warning does not stop processing; a null widget still goes to
            // setPropertiesFromLayout.
            ClientLogManager.warning("SwtWidgetTransformer - No widget was created.");
        }

        DeclarativeLayoutConstants.setPropertiesFromLayout(swtWidget, widgetElem, delayedProperties);
        
        // A created SwtWidget that is not a GWT Widget, or a null one, yields null to the caller.
        if (swtWidget instanceof Widget)
        {
            return (Widget)swtWidget;
        }

        return null;
    }
}
