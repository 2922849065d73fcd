package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.drop.AbsolutePositionDropController;
import com.allen_sauer.gwt.dnd.client.drop.Draggable;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.Resizeable;
import com.zenvonor.swt.client.widget.SwtTab;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.WidgetKeyListener;

import java.util.List;

/**
 * This drop controller can be used when a widget is moved onto some area using absolute positioning
 * and this drop target is an AbsolutePanel.
 * 
 */
public class SwtAbsoluteDropController extends AbsolutePositionDropController implements
        WidgetKeyListener, SwtDropController {
    private String formID;
    protected AbsolutePanel dropTarget;
    private SwtErrorStack errorStack;

    /**
     * Create a new instance of this class with the specified target and swtWidget.
     * 
     * @param dropTarget the target to be initialized
     */
    public SwtAbsoluteDropController(AbsolutePanel dropTarget,
            SwtWidget swtWidget) {
        super(dropTarget);
        if (null == swtWidget) {
            throw new IllegalArgumentException("You must specify a value for the swtWidget "
                    + "parameter.");
        }

        this.dropTarget = dropTarget;
        formID = swtWidget.getWidgetKey().getFormID();
        errorStack = swtWidget.getErrorStack();
        swtWidget.addWidgetKeyListener(this);
    }

    @Override
    public void drop(Widget widget, int left, int top) {
        // This clamps the position so the widget stays inside the panel. For a 400 px panel and a
        // 100 px widget, 350 becomes 300 and -20 becomes 0. A widget wider than the panel always
        // lands at 0.
        left = Math.max(0, Math.min(left, dropTarget.getOffsetWidth() - widget.getOffsetWidth()));
        top = Math.max(0, Math.min(top, dropTarget.getOffsetHeight() - widget.getOffsetHeight()));

        dropWidget(widget, left, top);
    }

    @Override
    public void onDrop(DragContext dragContext) {
        // Each draggable is placed at its unclamped desiredX/desiredY. drop(Widget, int, int) and
        // its clamping are not used on this path.
        List<Draggable> draggableList = Draggable.getDraggableList(this);
        for (Draggable draggable : draggableList) {
            draggable.positioner.removeFromParent();
            dropWidget(draggable.widget, draggable.desiredX, draggable.desiredY);
        }
    }

    /**
     * drop the widget on this absolute panel
     * 
     * @param widget the widget to drop
     * @param left the x position of the widget within the absolute panel
     * @param top the y position of the widget within the absolute panel
     */
    protected void dropWidget(Widget widget, int left, int top) {
        Widget w = widget;
        if (widget instanceof SwtWidgetCreator) {
            SwtWidgetCreator item = (SwtWidgetCreator) widget;

            // A creator is replaced by a new widget keyed to the current form ID. A null result
            // drops nothing.
            w = (Widget) item.createWidget(new WidgetKey(formID, ""), errorStack);
            if (null == w) {
                return;
            }
        }

        Widget wid = dropTarget.getParent();
        // If the panel has no parent, the widget is not added, but its default properties are
        // still applied below.
        if (null != wid) {
            // Inside a tab, the position is written as top/left style on the element, and the
            // widget is then added without coordinates.
            if (wid instanceof SwtTab) {
                // inside a tab, set the top/left style directly on the element
                Element draggableWidgetElement = w.getElement();
                // The widget is detached first, so the styles are set before it is added again.
                w.removeFromParent();
                draggableWidgetElement.getStyle().setProperty("top", top + "px");
                draggableWidgetElement.getStyle().setProperty("left", left + "px");
                dropTarget.add(w);
            } else {
                dropTarget.add(w, left, top);
            }
        }

        if (w instanceof Resizeable) {
            ((Resizeable) w).setupDefaultSizeProperties();
        }

        if (w instanceof SwtWidget) {
            ((SwtWidget) w).setupDefaultAlignmentInParentProperties();
        }
    }

    @Override
    public String getFormID() {
        return formID;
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
