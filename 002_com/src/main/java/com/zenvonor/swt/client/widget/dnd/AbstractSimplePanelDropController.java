package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.SimpleDropController;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.SwtCaptionPanel;
import com.zenvonor.swt.client.widget.SwtDecoratorPanel;
import com.zenvonor.swt.client.widget.SwtDisclosurePanel;
import com.zenvonor.swt.client.widget.SwtTabPanel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.WidgetKeyListener;

/**
 * A drop controller for widgets that are derived of SimplePanel (with some exceptions)
 * 
 */
@SuppressWarnings("deprecation")
public abstract class AbstractSimplePanelDropController extends SimpleDropController implements
        WidgetKeyListener, SwtDropController {
    private String formID;
    private static final String CSS_DROP_POSITIONER = "dragdrop-setwidget-positioner";

    /**
     * Create a new instance of this class with the specified target and swtWidget.
     * 
     * @param dropTarget the target to be initialized
     * @param swtWidget swtWidget.
     * 
     * @exception IllegalArgumentException if the swtWidget param is null or if the dropTarget param
     *                is a widget which is not supported by this controller.
     */
    public AbstractSimplePanelDropController(Widget dropTarget,
            SwtWidget swtWidget) {
        super(dropTarget);
        if (null == swtWidget) {
            throw new IllegalArgumentException("You must specify a value for the swtWidget "
                    + "parameter.");
        }

        // Only these target types are accepted, and isContentEmpty reads the child of each one.
        // SwtTabPanel has no branch there, so it always counts as empty.
        if (!(dropTarget instanceof SimplePanel)
                && !(dropTarget instanceof SwtCaptionPanel)
                && !(dropTarget instanceof SwtTabPanel)
                && !(dropTarget instanceof SwtDisclosurePanel)
                && !(dropTarget instanceof SwtDecoratorPanel)) {
            throw new IllegalArgumentException(dropTarget.getClass().getName()
                    + " is not currently supported by this controller");
        }

        // The form ID is taken from the widget key now and kept current by the listener registered
        // on the next line.
        formID = swtWidget.getWidgetKey().getFormID();
        swtWidget.addWidgetKeyListener(this);
    }

    @Override
    public void onEnter(DragContext context) {
        super.onEnter(context);
        // This style is added on enter and removed in onLeave. Both calls have to stay paired, or
        // the marker stays on the target.
        getDropTarget().addStyleName(CSS_DROP_POSITIONER);
    }

    @Override
    public void onLeave(DragContext context) {
        super.onLeave(context);
        getDropTarget().removeStyleName(CSS_DROP_POSITIONER);
    }

    @Override
    public void onDrop(DragContext context) {
        // More than one widget fails hard here, even though onPreviewDrop already vetoes that
        // case. An empty selection drops nothing.
        if (context.selectedWidgets.size() > 1) {
            throw new RuntimeException("Unable to handle dropping multiple widgets.");
        } else if (context.selectedWidgets.size() == 1) {
            Widget widget = context.selectedWidgets.get(0);
            dropWidget(widget);
        }
    }

    @Override
    public void onPreviewDrop(DragContext context) throws VetoDragException {
        Widget dropTarget = getDropTarget();
        // The target holds a single child, so a drop is vetoed while a child is present.
        if (!isContentEmpty(dropTarget)) {
            throw new VetoDragException();
        }

        if (context.selectedWidgets.size() > 1) {
            throw new VetoDragException();
        }
        super.onPreviewDrop(context);
    }

    // determine if the drop target is empty or not
    private boolean isContentEmpty(Widget dropTarget) throws VetoDragException {
        if (dropTarget instanceof SimplePanel) {
            return null == ((SimplePanel) dropTarget).getWidget();
        } else if (dropTarget instanceof SwtCaptionPanel) {
            return null == ((SwtCaptionPanel) dropTarget).getContentWidget();
        } else if (dropTarget instanceof SwtDecoratorPanel) {
            return null == ((SwtDecoratorPanel) dropTarget).getContentWidget();
        } else if (dropTarget instanceof SwtDisclosurePanel) {
            return null == ((SwtDisclosurePanel) dropTarget).getContent();
        } else {
            // Any supported type without a content check, currently SwtTabPanel, is treated as
            // empty.
            return true;
        }
    }

    /**
     * Method to do actual work to when a widget is dropped on this controller's drop target.
     * 
     * @param widget the widget to be dropped
     */
    protected abstract void dropWidget(Widget widget);

    @Override
    public String getFormID() {
        return formID;
    }

    @Override
    public void onAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey,
            WidgetKey newWidgetKey) {
        // This keeps formID in step with the widget key, so widgets created by later drops get the
        // new form ID.
        formID = newWidgetKey.getFormID();
    }

    @Override
    public boolean onBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey,
            WidgetKey newWidgetKey) {
        // A key change is never blocked.
        return true;
    }
}
