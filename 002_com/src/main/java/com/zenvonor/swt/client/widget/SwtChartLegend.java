package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.Legend;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.VerticalProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Swt chart legend widget
 * 
 */
public class SwtChartLegend extends AbstractSwtWidget implements SourcesChartLegendEvents {
    /** Events this widget supports */
    private Map<String, SwtEvent> events;

    /** The legend this widget is wrapping */
    private Legend legend;

    /** Panel to wrap the tatami legend that works as stand-alone */
    private DecoratorPanel decPanel;

    /** Is the legend displayed vertically (<code>true</code>) or horizontally ( <code>false</code>) */
    private boolean isVertical;
  

    /** Forwards click events to listeners */
    private final ChartLegendEventForwarder legendEventForwarder;

    /** legend is hyperlinked **/
    private boolean isHyperLink=false;

    /** Singleton swt creator */
    private static final SwtChartLegendCreator CREATOR;

    /** This widget's properties. */
    private static final Collection<Property> WIDGET_PROPERTIES;

    /** static swt-number label link tooltip string that can be globalised **/
    private String tooltipText=null;

    /**
     * Copies the shared default properties into a set, so adding the vertical property cannot
     * alter the base collection and a duplicate entry is dropped.
     */
    static
    {
        Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());

        // add other properties
        properties.add(VerticalProperty.getInstance());

        // Wrapped as unmodifiable because every legend instance returns this same collection from
        // getProperties().
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);

        CREATOR = new SwtChartLegendCreator();
    }

    /**
     * Default constructor
     */
    public SwtChartLegend()
    {
        this(null, (SwtErrorStack) null);
    }

    /**
     * Default Constructor
     * 
     * @param widgetKey the widget's key
     * @param errorStack the error stack
     */
    public SwtChartLegend(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);

        // The panel must exist before init(), which hands it to initWidget and adds the
        // placeholder label to it.
        this.decPanel = new DecoratorPanel();

        this.legendEventForwarder = new ChartLegendEventForwarder(this);

        decPanel.setStyleName("swt-Legend");

        // Set before init() because setupPropertyDefaultValues reads isVertical() to record the
        // default orientation.
        isVertical = false;
        init();
    }

    /**
     * Initialize the widget
     */
    private void init()
    {
        initWidget(decPanel);

        events = new HashMap<String, SwtEvent>();

        // A blank label gives the panel content until setLegend or buildPieChartLegend clears it
        // and adds the real legend.
        decPanel.add(new SwtLabel(null,"                    ",null));

        setupPropertyDefaultValues();


       // A debug id is only assigned when the widget key carries a non-empty id.
       if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
       }
    }

    /**
     * Return the wrapped widget for the abstracted widget declared of the superclass
     * 
     * @return the wrapped widget
     */
    @Override
    protected Widget getWidget()
    {
        return decPanel;
    }
    /**
     * Returns the type name displayed in the toolbox.
     * 
     * @return The type name.
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.CHARTLEGEND.getTypeName();
    }
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.CHARTLEGEND.getTooltip();
    }
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTCHARTLEGEND;
    }
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.CHART;
    }
    public static SwtWidgetCreator getWidgetCreator() {
        return CREATOR;
    }

    /**
     * Is the legend vertical
     * <code>true</code> if the widget is displayed vertically, <code>false</code> otherwise
     */
    public boolean isVertical()
    {
        return isVertical;
    }

    /**
     * Set the vertical orientation of the legend
     * 
     * @param vertical <code>true</code> if the widget is displayed vertically, <code>false</code> otherwise
     */
    public void setVertical(boolean vertical)
    {
        setClientProperty(VerticalProperty.getInstance(), vertical);
    }
    /**
     * Setup default values for properties
     */
    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(VerticalProperty.getInstance(), isVertical());
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Legend");
    }
    
    /**
     * Set the property value
     * 
     * @param property Property.
     * @param newValue Property value.
     */
    public void setPropertyValue(Property property, Object newValue)
    {
        // Base properties are handled by the superclass first; only when it does not consume the
        // property is the vertical flag checked.
        if (setDefaultPropertyValue(property, newValue)) return;

        if (property.equals(VerticalProperty.getInstance()))
        {
            // newValue must be a non-null Boolean here, or the cast or unboxing fails.
            isVertical = ((Boolean) newValue).booleanValue();

            // With no legend set yet, the flag is only stored; setLegend applies it when a legend
            // arrives.
            if (null != legend)
            {
                legend.setHorizontal(!isVertical);
            }
        }
    }

    /**
     * Return the list of the widget's properties.
     * 
     * @return The list of the property collection.
     */
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    /**
     * Return the event according to his name.
     * 
     * @param eventName the name of the event
     * @return The event searched.
     */
    public SwtEvent getEvent(String eventName)
    {
        return events.get(eventName);
    }

    /**
     * Return all the events for the widget.
     * 
     * @return The Map of the events.
     */
    public Map<String, SwtEvent> getEvents()
    {
        return events;
    }

    /**
     * Set the legend widget
     * 
     * @param legend legend widget
     */
    public void setLegend(Legend legend)
    {
       // A null legend is ignored, leaving the current panel content in place.
       if(null != legend) {
           try {
               decPanel.clear();
               // Orientation is applied before the legend is added, so it is first shown with the
               // stored setting.
               legend.setHorizontal(!isVertical);
               this.legend = legend;
               legend.setStyleName("gwt-Legend");
               decPanel.add(this.legend);
               this.legend.dojoAfterCreation(null);
               // For a widget id "w1" the legend gets the debug id "w1-legend".
               legend.ensureDebugId(getWidgetKey().getWidgetID()+"-legend");
            } catch (Exception e) {
                ClientLogManager.warning("Unable to set the chart legend: " + e.getMessage(), null, e);
            }
       }

    }
    
    public void setHyperLink(boolean isHyperLink)
    {
        this.isHyperLink=isHyperLink;
    }

    
    /**
     * Rebuilds the legend from parallel lists: label i is drawn next to a swatch of colour i, and
     * clicking it reports index i. A null or empty labels or colors list returns early and keeps
     * the current content. colors needs at least as many entries as labels, or colors.get(i)
     * throws. tooltipLabels may be null or shorter than labels; missing entries give an empty
     * hint.
     */
    public void buildPieChartLegend(List<String> labels,List<String> tooltipLabels, List<String> colors) {

        if(labels!=null && colors!=null) {
            if (labels.isEmpty() || colors.isEmpty()) {
                return;

            } else {
                decPanel.clear();
            }
            String legendDebugID="_legendPanel";
            // Orientation is read only here, so a later change to the vertical property does not
            // rebuild this panel.
            HasWidgets legendPanel = isVertical ? new SwtVerticalPanel() : new SwtHorizontalPanel();
            ((Widget) legendPanel).setStyleName("legendPanel");
            String widgetDebugID=getWidgetHelper().getDebugID();
            ((Widget) legendPanel).ensureDebugId(widgetDebugID+legendDebugID);
            int legendItemCount = labels.size();

            for (int i = 0; i < legendItemCount; i++) {
                SwtHorizontalPanel hPanel = new SwtHorizontalPanel();
                SwtLabel rectanglelIcon = new SwtLabel();
                SwtLabel legendLabel = new SwtLabel(null, labels.get(i),null);

                // Debug ids are built from the widget debug id, e.g.
                // "w1_legendPanel_rectanglelIcon0" and "w1_legendPanel_legendLabel0" for the first
                // item.
                rectanglelIcon.ensureDebugId(widgetDebugID+legendDebugID+"_rectanglelIcon"+i);
                legendLabel.ensureDebugId(widgetDebugID+legendDebugID+"_legendLabel"+i);

                legendLabel.setStyleName("legendLabel");
                rectanglelIcon.setStyleName("legendRectangleIcon");
                DOM.setStyleAttribute(rectanglelIcon.getElement(), "backgroundColor", colors.get(i));
                // The listener captures the loop index, which is the position in labels passed on
                // to legend listeners.
                legendLabel.addClickListener(new LegendClickListener(i));
                String hintLabel=(tooltipLabels==null || i>=tooltipLabels.size()) ? "" :tooltipLabels.get(i);
                legendLabel.addMouseListener(new LegendPopupListener(legendLabel,hintLabel));

                hPanel.add(rectanglelIcon);
                hPanel.add(legendLabel);
                legendPanel.add(hPanel);

                // Alignment is set after both cells are added, because a cell must exist before it
                // can be aligned.
                hPanel.setCellVerticalAlignment(rectanglelIcon, HasVerticalAlignment.ALIGN_MIDDLE);
                hPanel.setCellVerticalAlignment(legendLabel, HasVerticalAlignment.ALIGN_MIDDLE);

            }
            decPanel.add((Widget) legendPanel);
        } else {
            return;
        }


    }

   
    /**
     * Internal listener showing the legend tooltip and the hyperlink style
     * of the legend label.
     * 
     */
    private class LegendPopupListener extends MouseListenerAdapter {
        /**
         * Each legend label gets its own popup and listener; the popup is filled again on every
         * mouse move.
         */
        private final PopupPanel popup;
        private final SwtLabel legendLabel;
        private final String toolTip;
        // Cursor offsets for the popup
        private static final int CURSOR_OFFSET = 5;
        private static final int TOOLTIP_EDGE_DISTANCE = 10;
        private static final int FLIPPED_OFFSET_X = 5;
        /**
         * When flipped vertically, the popup is placed TOOLTIP_EDGE_DISTANCE pixels above the
         * cursor, not FLIPPED_OFFSET_X.
         */
        private static final int FLIPPED_OFFSET_Y = TOOLTIP_EDGE_DISTANCE;

        // The popup is visible
        private boolean tooltipVisible = false;

        // Popup position
        private int mouseX, mouseY, left, top;
        /**
         * Default constructor.
         * @param legendLabel the legend Label
         * @param toolTip tooltop message
         */
        public LegendPopupListener(SwtLabel legendLabel, String toolTip) {
            super();
            this.legendLabel = legendLabel;
            this.popup = new PopupPanel();
            this.toolTip = toolTip;
                    
        }

        /**
         * Encodes the given text for insertion into HTML.
         * @param text the plain text
         * @return the HTML encoded text
         */
        private String escapeHtml(String text) {
            // A null tooltip becomes an empty string so setParameters always receives text.
            if (text == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }

        
        @Override
        public void onMouseLeave(Widget sender) {
            // Leaving the label removes the hyperlink style and hides the popup; clearing
            // tooltipVisible stops later moves from reopening it.
            legendLabel.removeStyleName("legendHyperlinkLabel");
            // Hide tooltip
            popup.clear();
            popup.hide();
            tooltipVisible = false;
        }

        @Override
        public void onMouseEnter(Widget sender) {
            if(isHyperLink)
            {
                 legendLabel.addStyleName("legendHyperlinkLabel");
            }

            // Only marks the tooltip as allowed; the popup is shown on the next mouse move, once a
            // cursor position is known.
            tooltipVisible=true;
        }
       
        @Override
        public void onMouseDown(Widget sender, int x, int y) {
            // Hide tooltip
            legendLabel.removeStyleName("legendHyperlinkLabel");
            // After a mouse down the tooltip stays hidden until the pointer leaves and enters the
            // label again, because only onMouseEnter sets tooltipVisible.
            popup.clear();
            popup.hide();
            tooltipVisible = false;
        }

       
        @Override
        public void onMouseMove(Widget sender, int x, int y) {
            // Save the current mouse position of the mouse
            this.mouseX = x;
            this.mouseY = y;
            left = sender.getAbsoluteLeft();
            top = sender.getAbsoluteTop();

            // Remove the previous tooltip content
            popup.clear();
            popup.setStyleName("swt-Legend-ToolTip");

            HTML toolTipHTML = new HTML();
            toolTipHTML.setStyleName("toolTipLabel");
            if(isHyperLink)
            {
                if(null==tooltipText)
                {
                    // The localized template is fetched on first use and then kept in the
                    // tooltipText field of the legend.
                    tooltipText= SystemLanguageResources.ChartContent.LEGEND_TOOLTIP_TEXT.getValue();
                }
                // The template is inserted as HTML, so the tooltip is escaped first; only its
                // text, not its markup, reaches the popup.
                toolTipHTML.setHTML(LanguageResources.setParameters(tooltipText, escapeHtml(toolTip)));
             } else {
                 // setText inserts plain text, so no escaping is needed on this path.
                 toolTipHTML.setText(toolTip);
             }
            popup.add(toolTipHTML);
            popup.setAutoHideEnabled(true);
            if(tooltipVisible){
                popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
                    public void setPosition(int offsetWidth, int offsetHeight) {
                        // Example: label left 100, mouseX 20 gives popupX 125. If a 200-pixel
                        // popup would end past scrollLeft + clientWidth when 10 pixels are added,
                        // it flips to 125 - 200 - 5 = -80 relative to the page, left of the
                        // cursor.
                        int popupX = left + mouseX + CURSOR_OFFSET;
                        if(popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE > Window.getScrollLeft()
                                + Window.getClientWidth()) {
                            popupX = popupX - offsetWidth - FLIPPED_OFFSET_X;
                        }
                        int popupY = top + mouseY + CURSOR_OFFSET;
                        // The same test on the vertical axis moves the popup above the cursor when
                        // it would cross the bottom edge of the visible area.
                        if(popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE > Window.getScrollTop()
                                + Window.getClientHeight()) {
                            popupY = popupY - offsetHeight - FLIPPED_OFFSET_Y;
                        }                
                        // Position the popup at (x,y)          
                        popup.setPopupPosition(popupX,popupY);
                     }
                });
            }

        }



    }


    
    /**
     * Internal click listener to forward the event
     * 
     */
    private class LegendClickListener implements ClickListener
    {
        private int index;

        /**
         * Default Constructor.
         * @param index index of the legend that was clicked
         */
        public LegendClickListener(int index)
        {
            super();
            this.index = index;
        }

        public void onClick(Widget widget) {
            // Listeners get the position of the clicked label in the list given to
            // buildPieChartLegend.
            legendEventForwarder.onLegendClick(index);

        }
    };

    

    /**
     * Singleton swt creator
     */
    private static class SwtChartLegendCreator implements SwtWidgetCreator
    {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            SwtChartLegend panel = new SwtChartLegend(widgetKey, errorStack);

            return panel;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addChartLegendListener(SwtChartLegendListener listener)
    {
        legendEventForwarder.addChartLegendListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeChartLegendListener(SwtChartLegendListener listener)
    {
        legendEventForwarder.removeChartLegendListener(listener);
    }
}
