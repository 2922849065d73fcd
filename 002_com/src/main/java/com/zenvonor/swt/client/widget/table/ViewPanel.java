/*
 * Lays out a one-row, two-cell bar: the right cell holds a button that opens the table settings
 * popup, and the left cell gets an info tab only when setInfoTabWidget is first called. Table
 * definitions, change handlers, style names and debug IDs are passed on to the button. setDebugId
 * should come before the first setInfoTabWidget, because the info tab takes the debug ID stored at
 * the moment it is created.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.table.event.HasTableDefinitionChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;

public class ViewPanel extends Grid implements HasTableDefinitionChangeHandlers 
{	
	////////////////// UI //////////////////
	private ViewPanelViewButton viewButton;
	private ViewPanelInfoTab infoTab;
	private String debugID;
	
	public ViewPanel()
	{
		super();
		initComponent();
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		// The row is bottom-aligned and the button cell is right-aligned, so the button sits at
		// the far right of the full-width bar.
		this.resize(1, 2);
		this.getRowFormatter().setVerticalAlign(0, HasVerticalAlignment.ALIGN_BOTTOM);
        this.getCellFormatter().setAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT, HasVerticalAlignment.ALIGN_MIDDLE);
        viewButton = getViewButton();
		this.setWidget(0, 1, viewButton);
		this.addStyleName("viewPanel");
        this.setWidth("100%");
        this.setCellPadding(0);
        this.setCellSpacing(0);
    }

	private ViewPanelViewButton getViewButton() {            
	    ViewPanelViewButton temp = new ViewPanelViewButton(); 
        temp.addStyleName("viewButton");
        return temp;
	}

	/**
	 * Creates the info tab on first use and places it in the left cell; later calls return the
	 * same tab.
	 */
	private ViewPanelInfoTab getInfoTab() {
        if (null == infoTab) {
            infoTab = new ViewPanelInfoTab();
            this.setWidget(0, 0, infoTab);
            infoTab.ensureDebugId(debugID);
	    }
        return infoTab;
	}

	public void setViewButtonVisible(Boolean isVisible){
		viewButton.setVisible(isVisible);
	}
	
	public void setInfoTabVisible(Boolean isVisible){
		// Does nothing until the info tab exists, so a visibility set beforehand does not carry
		// over to a tab created later.
		if (infoTab != null) {
			infoTab.setVisible(isVisible);
		}
	}

	public void setInfoTabWidget(Widget widget) {
	    getInfoTab().setWidget(widget);
	}
	
    @Override
	public HandlerRegistration addTableDefinitionChangeHandler(
			TableDefinitionChangeHandler handler) {
		return viewButton.addTableDefinitionChangeHandler(handler);
	}
    
    @Override
    public void onUnload()
    {
        // Hides the settings popup when the panel is unloaded so that it is not left open on its
        // own.
        super.onUnload();
        
        if (null != viewButton)
        {
            viewButton.hideTableSettingDropDown();
        }
    }

    @Override
    public void setStyleName(String styleName) {
        // The same style name is applied to the settings popup so that the bar and its popup can
        // be styled together.
        super.setStyleName(styleName);
        viewButton.setTableSettingsPopupStyleName(styleName);
    }
    
    
    public void setTableDefinition(RowDataTableDefinition tableDef)
    {
        viewButton.setTableDefinition(tableDef);
    }
    
    public void setDebugId(String debugID)
    {
        this.debugID = debugID;
        super.ensureDebugId(debugID);
        viewButton.setDebugId(debugID+"-viewButton");
    }
}
