package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * A tab of the view panel: a one-row table whose row createTRContent fills. The widget goes into
 * the element createTRContent returns. Clicks and mouse over and out are sunk for subclasses.
 */
public class ViewPanelInfoTab extends SimplePanel
{
    private Element containerElem;

    public ViewPanelInfoTab()
    {
        super(DOM.createTable());
        Element tbody = DOM.createTBody();
        Element trElem = DOM.createTR();
        DOM.appendChild(getElement(), tbody);
        DOM.appendChild(tbody, trElem);
        containerElem = createTRContent(trElem);
        sinkEvents(Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
    }

    /**
     * Fills the row with one "center" cell and returns the div inside it. Called from the
     * constructor, before the fields of a subclass are set.
     */
    protected Element createTRContent(Element trElem)
    {
        DOM.appendChild(trElem, createTD("center"));
        return DOM.getFirstChild(DOM.getChild(trElem, 0));
    }

    /**
     * Creates a cell with the given style holding a div styled styleName + "Inner".
     */
    protected Element createTD(String styleName)
    {
        Element tdElem = DOM.createTD();
        Element inner = DOM.createDiv();
        DOM.appendChild(tdElem, inner);
        setStyleName(tdElem, styleName);
        setStyleName(inner, styleName + "Inner");
        return tdElem;
    }

    @Override
    protected Element getContainerElement()
    {
        return containerElem;
    }
}
