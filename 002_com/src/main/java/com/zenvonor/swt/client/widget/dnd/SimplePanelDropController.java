/*
 * Turns a drop on a single-content panel into real content. A dropped SwtWidgetCreator first
 * builds a new widget keyed to the current form ID, and the resulting widget is added to the
 * target and given default size and alignment. The base class vets the drop and calls dropWidget,
 * and this class supplies the source widget's error stack for widget creation.
 */
package com.zenvonor.swt.client.widget.dnd;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.Resizeable;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetKey;

/**
 * A drop controller for widgets that are derived of SimplePanel (with some exceptions)
 * 
 */
public class SimplePanelDropController extends AbstractSimplePanelDropController {
    private SwtErrorStack errorStack;

    /**
     * Create a new instance of this class with the specified target and swtWidget.
     * 
     * @param dropTarget the target to be initialized
     */
    public SimplePanelDropController(SwtWidget dropTarget) {
        // The same object serves as drop target and as source of the form ID and error stack, so
        // it must be both a Widget and an SwtWidget.
        this((Widget) dropTarget, dropTarget);
    }

    public SimplePanelDropController(Widget dropTarget, SwtWidget swtWidget) {
        super(dropTarget, swtWidget);
        errorStack = swtWidget.getErrorStack();
    }

    @Override
    protected void dropWidget(Widget widget) {
        Widget w = widget;
        if (widget instanceof SwtWidgetCreator) {
            SwtWidgetCreator item = (SwtWidgetCreator) widget;
            // The key takes the form ID held at drop time, which the base class keeps in step with
            // key changes; a null result ends the drop with nothing added.
            w = (Widget) item.createWidget(new WidgetKey(super.getFormID(), ""), errorStack);
            if (null == w) {
                return;
            }
        }

        Widget dropTarget = getDropTarget();
        ((HasWidgets) dropTarget).add(w);

        if (w instanceof Resizeable) {
            ((Resizeable) w).setupDefaultSizeProperties();
        }

        if (w instanceof SwtWidget) {
            ((SwtWidget) w).setupDefaultAlignmentInParentProperties();
        }

        int width = w.getOffsetWidth();
        int height = w.getOffsetHeight();
        // The target is sized to its new content after default sizes are applied. For example, a
        // child measuring 120 by 30 pixels leaves the panel at 120 by 30.
        dropTarget.setPixelSize(width, height);
    }
}
