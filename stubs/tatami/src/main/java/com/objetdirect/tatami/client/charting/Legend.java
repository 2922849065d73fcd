// Stand-in for Tatami charting's Legend: a widget listing the series (or slices) of a chart with their colours.
package com.objetdirect.tatami.client.charting;

import com.google.gwt.dom.client.Document;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend of a chart: a colour swatch and the name of each serie of its plots, or of each
 * slice of a pie, one per line or side by side.
 */
public class Legend extends Widget {

    private final Chart2D chart;
    private boolean horizontal;
    private boolean created;

    public Legend(Chart2D chart) {
        this.chart = chart;
        setElement(Document.get().createDivElement());
    }

    /**
     * True puts the entries side by side; a legend already drawn is redrawn.
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        if (created) {
            draw();
        }
    }

    /**
     * Draws the legend from the chart's current plots; called once the widget is in place.
     *
     * @param parent not used
     */
    public void dojoAfterCreation(Widget parent) {
        created = true;
        draw();
    }

    private void draw() {
        List<String> names = new ArrayList<String>();
        List<String> colors = new ArrayList<String>();
        for (Plot<?> plot : chart.getPlots()) {
            plot.legend(names, colors);
        }
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            html.append(horizontal ? "<span class=\"legendItem\" style=\"margin-right:8px\">" : "<div class=\"legendItem\">")
                    .append("<span style=\"display:inline-block;width:10px;height:10px;margin-right:4px;background:")
                    .append(SafeHtmlUtils.htmlEscape(colors.get(i))).append("\"></span>")
                    .append(SafeHtmlUtils.htmlEscape(names.get(i) != null ? names.get(i) : "")).append(horizontal ? "</span>" : "</div>");
        }
        getElement().setInnerHTML(html.toString());
    }
}
