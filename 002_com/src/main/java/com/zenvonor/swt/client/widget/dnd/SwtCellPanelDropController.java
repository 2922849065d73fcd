package com.zenvonor.swt.client.widget.dnd;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.AbstractDropController;
import com.allen_sauer.gwt.dnd.client.util.CoordinateLocation;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.allen_sauer.gwt.dnd.client.util.DragClientBundle;
import com.allen_sauer.gwt.dnd.client.util.LocationWidgetComparator;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.AbstractSwtCellPanel;
import com.zenvonor.swt.client.widget.CellPanelWidgetsListener;
import com.zenvonor.swt.client.widget.Resizeable;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.client.widget.WidgetKeyListener;

/**
 * A drop controller for a {@link SwtHorizontalPanel} or {@link SwtVerticalPanel}. While a widget
 * is dragged over the panel a positioner shows where it will be inserted; an empty panel shows a
 * dummy label so it can still be found as a drop target.
 * <p>
 * The panels are composites, not gwt-dnd's indexed panels, so the positioning is done here and
 * widgets are inserted through the panel, which tells its widget listeners.
 */
public class SwtCellPanelDropController extends AbstractDropController implements
        WidgetKeyListener, SwtDropController {
    private String formID;
    private final AbstractSwtCellPanel dropTarget;
    private final SwtErrorStack errorStack;
    private final DummyLabel dummyLabel;
    private Widget positioner;

    public SwtCellPanelDropController(AbstractSwtCellPanel dropTarget) {
        super(dropTarget);
        this.dropTarget = dropTarget;
        formID = dropTarget.getWidgetKey().getFormID();
        errorStack = dropTarget.getErrorStack();

        dummyLabel = new DummyLabel(
                "  <empty " + ClientMiscUtils.getShortClassName(dropTarget.getClass()) + ">  ");
        if (dropTarget.getWidgetCount() == 0) {
            dropTarget.add(dummyLabel);
        }

        dropTarget.addWidgetKeyListener(this);
        dropTarget.addCellPanelWidgetListener(new CellPanelWidgetsListener() {
            @Override
            public void onCellPanelWidgetsChanged(AbstractSwtCellPanel panel, int count) {
                // As with the flow panel: the placeholder alone counts 1, and a second widget
                // replaces it.
                if (count == 0) {
                    panel.add(dummyLabel);
                } else if (count > 1) {
                    panel.remove(dummyLabel);
                }
            }
        });
    }

    @Override
    public void onEnter(DragContext context) {
        super.onEnter(context);
        positioner = new HTML("&#x203B;");
        positioner.addStyleName(DragClientBundle.INSTANCE.css().flowPanelPositioner());
        insert(positioner, targetIndex(context));
    }

    @Override
    public void onMove(DragContext context) {
        super.onMove(context);
        int targetIndex = targetIndex(context);
        int positionerIndex = dropTarget.getWidgetIndex(positioner);
        // The positioner moves only when it would land somewhere else. It stays when it is the
        // only widget, and otherwise goes away while the mouse is outside the panel's widgets.
        if (positionerIndex != targetIndex && (positionerIndex != targetIndex - 1 || targetIndex == 0)) {
            if (positionerIndex == 0 && dropTarget.getWidgetCount() == 1) {
                return;
            } else if (targetIndex == -1) {
                positioner.removeFromParent();
            } else {
                insert(positioner, targetIndex);
            }
        }
    }

    @Override
    public void onLeave(DragContext context) {
        positioner.removeFromParent();
        positioner = null;
        super.onLeave(context);
    }

    @Override
    public void onPreviewDrop(DragContext context) throws VetoDragException {
        if (dropTarget.getWidgetIndex(positioner) == -1) {
            throw new VetoDragException();
        }
        super.onPreviewDrop(context);
    }

    @Override
    public void onDrop(DragContext context) {
        // The widgets go in front of the positioner, which onLeave then removes.
        int beforeIndex = dropTarget.getWidgetIndex(positioner);
        for (Widget widget : context.selectedWidgets) {
            if (dropWidget(widget, beforeIndex)) {
                beforeIndex++;
            }
        }
        super.onDrop(context);
    }

    private int targetIndex(DragContext context) {
        LocationWidgetComparator comparator = dropTarget instanceof SwtHorizontalPanel
                ? LocationWidgetComparator.RIGHT_HALF_COMPARATOR
                : LocationWidgetComparator.BOTTOM_HALF_COMPARATOR;
        return DOMUtil.findIntersect(dropTarget, new CoordinateLocation(context.mouseX, context.mouseY),
                comparator);
    }

    /**
     * Inserts the widget, or the widget a creator makes, with its default size and alignment.
     * 
     * @return false when a creator made no widget
     */
    private boolean dropWidget(Widget widget, int beforeIndex) {
        Widget w = widget;
        if (widget instanceof SwtWidgetCreator) {
            w = (Widget) ((SwtWidgetCreator) widget).createWidget(new WidgetKey(formID, ""), errorStack);
            if (null == w) {
                return false;
            }
        }

        insert(w, beforeIndex);

        if (w instanceof Resizeable) {
            ((Resizeable) w).setupDefaultSizeProperties();
        }

        if (w instanceof SwtWidget) {
            ((SwtWidget) w).setupDefaultAlignmentInParentProperties();
        }
        return true;
    }

    private void insert(Widget widget, int beforeIndex) {
        if (dropTarget instanceof SwtHorizontalPanel) {
            ((SwtHorizontalPanel) dropTarget).insert(widget, beforeIndex);
        } else {
            ((SwtVerticalPanel) dropTarget).insert(widget, beforeIndex);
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
