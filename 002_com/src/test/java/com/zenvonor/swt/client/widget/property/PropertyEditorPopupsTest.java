/*
 * Drives two popup property editors through their OK and Cancel buttons and checks what ends up
 * stored on the widget. Each editor's popup is read through JSNI from its editor field, flattened
 * depth first by widgetsOf, and filtered into text boxes and buttons in layout order. The finder
 * test reads the associate-field value back from the finder. The chart test counts y-axis property
 * changes heard by a listener to see whether OK saved the axis.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.Axis;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtFinder;
import com.zenvonor.swt.client.widget.SwtLineChart;
import com.zenvonor.swt.client.widget.SwtTextBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Property editors that edit their value in a popup: what OK and Cancel leave in the widget's stored value.
 */
public class PropertyEditorPopupsTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testAFinderAssociateFieldEditKeepsTheStoredValueUntilOkSavesIt() {
        SwtFinder finder = new SwtFinder();
        FinderAssociateFieldPropertyValue stored = new FinderAssociateFieldPropertyValue();
        stored.setDataSourceID("dsCust");
        stored.setPropertyBinding("Name");
        stored.setWidth(120);
        finder.setClientProperty(FinderAssociateFieldProperty.getInstance(), stored);
        AssociatePropertyEditorWidget editor = new AssociatePropertyEditorWidget(FinderAssociateFieldProperty.getInstance(),
                finder, new SwtErrorStackImpl());

        // Text that is no width is refused, and Cancel leaves the stored value as it was.
        editor.onClick(null);
        // The test reuses the boxes found here for the second edit, which relies on the editor
        // keeping the same popup between clicks.
        List<Widget> popup = widgetsOf(associatePopupOf(editor));
        List<SwtTextBox> boxes = textBoxes(popup);
        // The boxes are taken in layout order: data source ID, property binding, then width.
        boxes.get(0).setText("dsOther");
        boxes.get(1).setText("Phone");
        boxes.get(2).setText("wide");
        try {
            // A NumberFormatException escaping OK's click is the refusal the test expects;
            // reaching fail means the text was accepted.
            buttons(popup).get(0).click();
            fail("a width of \"wide\" was taken");
        } catch (NumberFormatException refused) {
        }
        // Cancel, the second button, must leave the stored value at dsCust, Name and 120.
        buttons(popup).get(1).click();
        FinderAssociateFieldPropertyValue value = associateFieldOf(finder);
        assertEquals("dsCust Name 120", value.getDataSourceID() + " " + value.getPropertyBinding() + " " + value.getWidth());

        // A cleared width box is no width, as the editor shows a value without one.
        editor.onClick(null);
        boxes.get(0).setText("dsOther");
        // An empty width box is expected to save a null width, while the data source change is
        // kept and the binding stays Name because its box was not edited.
        boxes.get(2).setText("");
        buttons(popup).get(0).click();
        value = associateFieldOf(finder);
        assertEquals("dsOther Name null", value.getDataSourceID() + " " + value.getPropertyBinding() + " " + value.getWidth());
    }

    public void testOkOnAYAxisWithAZeroStepFixedAtItsTicksSavesTheAxis() {
        SwtLineChart chart = new SwtLineChart();
        final List<Object> saved = new ArrayList<Object>();
        chart.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChanged(PropertyChangeEvent evt) {
                // Only changes to the y-axis property are recorded; other property events from the
                // chart are ignored.
                if (evt.getProperty().equals(ChartYAxisProperty.getInstance())) {
                    saved.add(evt.getNewValue());
                }
            }
        });
        Axis axis = new Axis(1);
        axis.setMax(100);
        axis.setMajorTickStep(0);
        axis.setFixUpper("major");
        chart.setClientProperty(ChartYAxisProperty.getInstance(), axis);
        // Drops the change fired by this initial set, so saved counts only what OK saves.
        saved.clear();
        // The editor comes from the property's own editor and is cast, so the test fails with a
        // ClassCastException if that editor builds another kind of widget.
        AbstractChartAxisPropertyEditorWidget editor = (AbstractChartAxisPropertyEditorWidget) ChartYAxisProperty.getInstance()
                .getEditor().getWidget(ChartYAxisProperty.getInstance(), chart, new SwtErrorStackImpl());

        // The top is fixed at the major ticks, whose step is 0.
        ((ClickListener) editor).onClick(null);
        buttons(widgetsOf(axisPopupOf(editor))).get(0).click();
        assertEquals("OK did not save the axis with the top fixed at a step of 0", 1, saved.size());

        // The bottom is fixed at the major ticks instead, from a min of 10.
        axis.setFixUpper("none");
        axis.setFixLower("major");
        axis.setMin(10);
        ((ClickListener) editor).onClick(null);
        buttons(widgetsOf(axisPopupOf(editor))).get(0).click();
        assertEquals("OK did not save the axis with the bottom fixed at a step of 0", 2, saved.size());
        // The saved axis must keep its lower fix at the major ticks despite the zero step.
        assertEquals("major", ((Axis) saved.get(1)).getFixLower());
    }

    private static FinderAssociateFieldPropertyValue associateFieldOf(SwtFinder finder) {
        return (FinderAssociateFieldPropertyValue) finder.getPropertyValue(FinderAssociateFieldProperty.getInstance());
    }

    /**
     * Reads the editor's editor field through JSNI, bypassing Java access checks, to reach the
     * popup's widgets.
     */
    private static native HasWidgets associatePopupOf(AssociatePropertyEditorWidget editor) /*-{
        return editor.@com.zenvonor.swt.client.widget.property.AssociatePropertyEditorWidget::editor;
    }-*/;

    private static native HasWidgets axisPopupOf(AbstractChartAxisPropertyEditorWidget editor) /*-{
        return editor.@com.zenvonor.swt.client.widget.property.AbstractChartAxisPropertyEditorWidget::editor;
    }-*/;

    /** The widgets inside the popup, in the order they are laid out. */
    private static List<Widget> widgetsOf(HasWidgets parent) {
        // Each container is listed before the widgets inside it, depth first, so the filters below
        // keep layout order.
        List<Widget> widgets = new ArrayList<Widget>();
        for (Widget widget : parent) {
            widgets.add(widget);
            if (widget instanceof HasWidgets) {
                widgets.addAll(widgetsOf((HasWidgets) widget));
            }
        }
        return widgets;
    }

    /**
     * Keeps only SwtTextBox widgets, in the order widgetsOf listed them.
     */
    private static List<SwtTextBox> textBoxes(List<Widget> widgets) {
        List<SwtTextBox> boxes = new ArrayList<SwtTextBox>();
        for (Widget widget : widgets) {
            if (widget instanceof SwtTextBox) {
                boxes.add((SwtTextBox) widget);
            }
        }
        return boxes;
    }

    /** OK, then Cancel. */
    private static List<SwtButton> buttons(List<Widget> widgets) {
        List<SwtButton> buttons = new ArrayList<SwtButton>();
        for (Widget widget : widgets) {
            // Only SwtButton instances count, so other widgets in the popup do not shift the OK
            // and Cancel positions.
            if (widget instanceof SwtButton) {
                buttons.add((SwtButton) widget);
            }
        }
        return buttons;
    }
}
