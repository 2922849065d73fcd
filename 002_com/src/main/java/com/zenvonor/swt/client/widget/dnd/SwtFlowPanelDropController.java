package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.drop.AbstractIndexedDropController;
import com.allen_sauer.gwt.dnd.client.drop.FlowPanelDropController;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.allen_sauer.gwt.dnd.client.util.DragClientBundle;
import com.allen_sauer.gwt.dnd.client.util.LocationWidgetComparator;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.FlowPanelWidgetsListener;
import com.zenvonor.swt.client.widget.Resizeable;
import com.zenvonor.swt.client.widget.SwtFlowPanel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.WidgetKeyListener;

/**
 * An {@link FlowPanelDropController} that can be associated with a {@link SwtFlowPanel}. Dummy
 * label which will be used as replacement for the initial (empty) drop target.
 * <p>
 * gwt-dnd 3.3.4's FlowPanelDropController inserts into the panel itself, so this class extends
 * the indexed controller, which still drops through {@link #insert(Widget, int)}, and gives it
 * the flow panel's comparator and positioner.
 */
@SuppressWarnings("deprecation")
public class SwtFlowPanelDropController extends AbstractIndexedDropController implements
        WidgetKeyListener, SwtDropController {
    private String formID;
    private DummyLabel dummyLabel;
    private SwtFlowPanel dropTarget;
    private SwtErrorStack errorStack;
    private Widget previousDroppedWidget = null;

    /**
     * Constructor that initializes the form ID, dummy label and drop target.
     * 
     * @param dropTarget the drop target of this controller
     */
    public SwtFlowPanelDropController(SwtFlowPanel dropTarget) {
        // The library controller works on the inner panel, while insert adds widgets through the
        // SwtFlowPanel wrapper.
        super(dropTarget.getPanel());
        formID = dropTarget.getWidgetKey().getFormID();
        errorStack = dropTarget.getErrorStack();

        this.dropTarget = dropTarget;

        // This placeholder keeps an empty panel visible as a drop target.
        dummyLabel = new DummyLabel(
                "  <empty " + ClientMiscUtils.getShortClassName(dropTarget.getClass()) + ">  ");
        // The placeholder is added only if the panel is empty at construction.
        if (this.dropTarget.getWidgetCount() == 0) {
            addDummyLabel();
        }

        dropTarget.addWidgetKeyListener(this);
        dropTarget.addFlowPanelWidgetListener(new FlowPanelWidgetsListener() {
            /**
             * Event handler method that is called after the total number of child widgets of this
             * panel changes
             * 
             * @param target the reference to the flow panel that is being changed
             * @param count the current number of child widgets of the target.
             */
            @Override
            public void onFlowPanelWidgetsChanged(SwtFlowPanel target, int count) {
                // Adding the placeholder brings the count to 1, which this listener leaves alone.
                // A count above 1 means a real widget sits beside the placeholder, so it is
                // removed.
                if (count == 0) {
                    addDummyLabel();
                } else if (count > 1) {
                    target.remove(dummyLabel);
                }
            }
        });
    }

    @Override
    public String getFormID() {
        return formID;
    }

    @Override
    protected LocationWidgetComparator getLocationWidgetComparator() {
        return DOMUtil.isRtl(getDropTarget()) ? LocationWidgetComparator.BOTTOM_LEFT_COMPARATOR
                : LocationWidgetComparator.BOTTOM_RIGHT_COMPARATOR;
    }

    @Override
    protected Widget newPositioner(DragContext context) {
        HTML positioner = new HTML("&#x203B;");
        positioner.addStyleName(DragClientBundle.INSTANCE.css().flowPanelPositioner());
        return positioner;
    }

    @Override
    protected void insert(Widget widget, int beforeIndex) {
        Widget dropWidget = widget;
        // The size is measured on the dragged widget before any creator replaces it.
        int width = widget.getOffsetWidth();
        int height = widget.getOffsetHeight();

        if (widget instanceof SwtWidgetCreator) {
            SwtWidgetCreator item = (SwtWidgetCreator) widget;

            dropWidget = (Widget) item.createWidget(new WidgetKey(formID, ""), errorStack);
            if (null == dropWidget) {
                return;
            }
        }

        // This inserts through the wrapper, which notifies the listener that manages the
        // placeholder.
        dropTarget.insert(dropWidget, beforeIndex);

        // Default sizing runs only if the dragged widget had a positive size and differs from the
        // last widget dropped, so dropping the same widget again keeps its size.
        if (dropWidget instanceof Resizeable && height > 0 && width > 0) {
            if (!dropWidget.equals(previousDroppedWidget)) {
                ((Resizeable) dropWidget).setupDefaultSizeProperties();
            }
            previousDroppedWidget = dropWidget;
        }

        if (dropWidget instanceof SwtWidget) {
            ((SwtWidget) dropWidget).setupDefaultAlignmentInParentProperties();
        }
    }

    // add the dummy label to the drop target
    private void addDummyLabel() {
        dropTarget.add(dummyLabel);
    }

    @Override
    public void onAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey,
            WidgetKey newWidgetKey) {
        formID = newWidgetKey.getFormID();
    }

    @Override
    public boolean onBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey,
            WidgetKey newWidgetKey) {
        return true;
    }
}
