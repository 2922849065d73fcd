/*
 * Provides the clickable view tab that toggles the table settings popup; its label is a localized
 * text, or "View" when the lookup throws. Clicks inside the button hide the popup if it is showing
 * and otherwise open it right-aligned below the button, while mouse-over and mouse-out toggle a
 * hover style. Table definitions, change handlers, style names and debug IDs are forwarded to the
 * popup created in the constructor.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.table.event.HasTableDefinitionChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;

public class ViewPanelViewButton extends ViewPanelInfoTab implements HasTableDefinitionChangeHandlers 
{
    private TableSettingPopupPanel tableSettingPopupPanel;
    private Label viewLabel;

    public ViewPanelViewButton()
    {
        super();
        String sView = null;
        
        // Any exception during the localized lookup falls back to the fixed English label.
        try
        {
            sView = SystemLanguageResources.TableContent.VIEW_SETTING.getValue();
        }
        
        catch (Exception e)
        {
            sView = "View";
        }
        viewLabel = new Label(sView);
        this.setWidget(viewLabel);
        tableSettingPopupPanel = new TableSettingPopupPanel();
    }
    
    @Override
    protected Element createTRContent(Element trElem)
    {
        // Builds three cells and returns the first child of the middle one as the content
        // container, so the label sits between the left and right cells.
        DOM.appendChild(trElem, createTD("left"));
        DOM.appendChild(trElem, createTD("center"));
        DOM.appendChild(trElem, createTD("right"));
        
        return DOM.getFirstChild(DOM.getChild(trElem,1));
    }
    
    public void onBrowserEvent(Event event)
    {
        
        switch (DOM.eventGetType(event)) {
        case Event.ONCLICK: {
            Element elem = DOM.eventGetTarget(event);
            
            // Clicks whose target lies outside this button are ignored.
            if (null == elem || !getElement().isOrHasChild(elem)) 
            {
                break;
            }
            ClientLogManager.info("SwtTable::viewButton ONClick", null);
            // A click while the popup is showing closes it, so the button works as a toggle.
            if (null != tableSettingPopupPanel && tableSettingPopupPanel.isShow()) 
            {
                hideTableSettingDropDown();
                break;
            }
            
            ClientLogManager.info("SwtTable::lblTableSetting::onClick", null);
            showTableSettingDropDown();
            break;
        }
        case Event.ONMOUSEOVER:
            Element elemTarget = DOM.eventGetTarget(event);

            if (null != elemTarget
                    && getElement().isOrHasChild(elemTarget))
            {
                addStyleName("viewButton-hover");
                RootPanel.get().setStyleName("rootPanel");
            }
            break;

        case Event.ONMOUSEOUT:
            Element toElem = DOM.eventGetToElement(event);
            // A null target means the pointer left the window. Either that or a move onto an
            // element outside the button ends the hover style, while moves between the button's
            // own children keep it.
            if (null == toElem || null != toElem
                    && !getElement().isOrHasChild(toElem))
            {
                removeStyleName("viewButton-hover");
                RootPanel.get().setStyleName("rootPanel");   
            }
        break;
        }
        
    }
    
    public void hideTableSettingDropDown()
    {
        if (null != tableSettingPopupPanel)
        {
            tableSettingPopupPanel.hide();
        }
    }
    
    private void showTableSettingDropDown()
    {
    	if (!tableSettingPopupPanel.isShow()) {
        // The popup is shown before it is positioned so that getOffsetWidth reports its rendered
        // width. Its right edge is aligned with the button's: a button at left 500 that is 60
        // wide, with a popup 200 wide, gives a left of 360. The top is the button's bottom edge.
        tableSettingPopupPanel.show();
        int width = tableSettingPopupPanel.getOffsetWidth();
        tableSettingPopupPanel.setPopupPosition(getAbsoluteLeft() + getOffsetWidth()-width , getAbsoluteTop() + getOffsetHeight());    
        }
    }

    /**
     * The label and popup IDs are derived from the given ID by appending "-label" and
     * "-popupPanel".
     */
    public void setDebugId(String id) {
        super.ensureDebugId(id);
        viewLabel.ensureDebugId(id + "-label");
        tableSettingPopupPanel.setDebugID(id + "-popupPanel");
    }
    
    public void setTableDefinition(RowDataTableDefinition tableDef)
    {
        tableSettingPopupPanel.setTableDefinition(tableDef);
    }
    
    public void setTableSettingsPopupStyleName(String styleName) 
    {
        tableSettingPopupPanel.setStyleName(styleName);
    }

    @Override
    public HandlerRegistration addTableDefinitionChangeHandler(
            TableDefinitionChangeHandler handler) {
        return tableSettingPopupPanel.addTableDefinitionChangeHandler(handler);
    }
}
