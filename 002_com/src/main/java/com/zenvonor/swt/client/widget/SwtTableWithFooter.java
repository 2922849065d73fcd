/*
 * Provides a table widget whose scroll table carries footer rows. It overrides the
 * createScrollTable hook of SwtTable to build a DefaultScrollTableWithFooter. The footer accessors
 * forward either to the row-data table definition (visibility, row count) or to that scroll table
 * (footer data, refresh). The static creator and designer methods let the designer build and list
 * the widget, and the static property set fixes what it exposes.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.AllowSortingProperty;
import com.zenvonor.swt.client.widget.property.AllowTableConfigProperty;
import com.zenvonor.swt.client.widget.property.AutoLoadProperty;
import com.zenvonor.swt.client.widget.property.ColumnDefinitionsProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.ShowRecordNumberProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.client.widget.table.BaseTableModel;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.DefaultScrollTableWithFooter;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwtTableWithFooter extends SwtTable {
	/**
	 * Holds the last scroll table built by createScrollTable, and stays null until that hook has
	 * run.
	 */
	private DefaultScrollTableWithFooter scrollTableWithFooter = null;
	
	public SwtTableWithFooter(){
		this((WidgetKey) null, (SwtErrorStack) null);
	}
	
    /**
     * The no-argument constructor also lands here, so both start with one footer row. The
     * constructors taking a definition or a model do not set the count here.
     */
    public SwtTableWithFooter(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		//set default footer row count;
		getTableDefinition().setFooterRowCount(1);
	}
	
	public SwtTableWithFooter(WidgetKey widgetKey,
			SwtErrorStack errorStack, RowDataTableDefinition tableDefinition) {
		super(widgetKey, errorStack, tableDefinition);
	}
	
	public SwtTableWithFooter(WidgetKey widgetKey, SwtErrorStack errorStack,
			RowDataTableModel tableModel) {
		super(widgetKey, errorStack, tableModel);
	}
	
	@Override
	protected DefaultScrollTable createScrollTable(BaseTableModel tableModel){
		ClientLogManager.info("SwtTableWithFooter::  createScrollTable ");
		// It is returned as a plain DefaultScrollTable so the base class can use it as any scroll
		// table, while the footer methods cast it back.
		scrollTableWithFooter = new DefaultScrollTableWithFooter(tableModel);
		return scrollTableWithFooter;
	}
	
	/**
	 * Reports false rather than failing when no table definition is set. In that case
	 * setFooterVisible does nothing.
	 */
	public boolean getFooterVisible() {
		if(this.getTableDefinition() != null)
			return this.getTableDefinition().getFooterVisible();
		return false;
	}

	public void setFooterVisible(boolean footerVisible) {
		if(this.getTableDefinition() != null)
			this.getTableDefinition().setFooterVisible(footerVisible);
	}
		
	/**
	 * Returns 0 when there is no table definition; otherwise it returns the definition's count,
	 * which is 1 after the two-argument or no-argument constructor.
	 */
	public int getTableNumFooterRows() {
		if(this.getTableDefinition() != null)
			return this.getTableDefinition().getFooterRowCount();
		return 0;
	}

	public void setTableNumFooterRows(int numFooterRows) {
		if(this.getTableDefinition() != null)
            this.getTableDefinition().setFooterRowCount(numFooterRows);
	}
	
	/**
	 * Does nothing until a scroll table exists. The cast assumes the scroll table is the
	 * DefaultScrollTableWithFooter made by createScrollTable.
	 */
	public void setFooterDataModel(List<RowData> dataList){
		if(this.getScrollTable() != null)
			((DefaultScrollTableWithFooter)this.getScrollTable()).setFooterDataModel(dataList);
	}
	
	/**
	 * The definition is only checked for null and is not passed on. The refresh uses the scroll
	 * table's own state, so a null argument skips it even when a scroll table exists.
	 */
	public void refreshFooter(RowDataTableDefinition tableDefinition){
		if(tableDefinition == null)
			return;
	
		if(this.getScrollTable() != null)
			((DefaultScrollTableWithFooter)this.getScrollTable()).refreshFooter();
	}
	
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtTableWithFooterCreator();
    }

    /**
     * Each createWidget call builds a new widget through the two-argument constructor, so every
     * widget made this way starts with one footer row.
     */
    private static class SwtTableWithFooterCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey,
                SwtErrorStack errorStack) {
            return new SwtTableWithFooter(widgetKey, errorStack);
        }
    }
    
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.TABLEWITHFOOTER.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.TABLEWITHFOOTER.getTooltip();
	}

	// This is the list of properties for the widget object.
	private static final Collection<Property> WIDGET_PROPERTIES;
	static {
		// Starts from a copy of the default properties. The HashSet drops any of the eight added
		// below that the defaults already contain.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		properties.add(ReadOnlyProperty.getInstance());
		properties.add(HeightProperty.getInstance());
		properties.add(WidthProperty.getInstance());
		properties.add(ColumnDefinitionsProperty.getInstance());
		properties.add(AutoLoadProperty.getInstance());
		properties.add(AllowSortingProperty.getInstance());
		properties.add(AllowTableConfigProperty.getInstance());
		properties.add(ShowRecordNumberProperty.getInstance());
		// Wrapped read-only once at class load and shared by every instance through getProperties,
		// so callers cannot alter it.
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	} 
	
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTTABLEWITHFOOTER;
	}
	
}
