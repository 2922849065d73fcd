/*
 * Builds table header cells. When the column has non-empty caption text, it puts a clickable
 * caption label into a horizontal panel and, for sortable columns or columns with user-defined
 * menu actions, adds a narrow dropdown label at the right; otherwise the cell gets empty text.
 * Clicks are forwarded to a HeaderCallBack through two small handler classes that hold the column
 * definition. The caption width is the column width, raised to the column's minimum if smaller,
 * less a left margin or the dropdown width. Body cells are not drawn by this renderer.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ImageBundle;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.ColumnSortingCallback;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public class HeaderCellRenderer implements CellRenderer<Object> {
    /**
     * Pixel width of the dropdown label, also subtracted from the caption so caption and dropdown
     * together fill the column width.
     */
    private static final int MENU_DROPDWON_WIDTH = 16;
    /**
     * Pixels taken off the caption width when no dropdown is shown.
     */
    private static final int COLUMN_LEFT_MARGIN = 5;

    /**
     * Header call back for clicks on a header label or its dropdown.
     */
    public interface HeaderCallBack {
	void onClickHeaderLabel(RowDataColumnDefinition column,
		ColumnSortingCallback callback);

	void onClickHeaderDropDown(Widget sender, RowDataColumnDefinition column);
    }

    /**
     * Replaces the header cell content with either empty text or a panel built from the column
     * definition; the callback is captured by the click handlers and may be null, in which case
     * clicks do nothing.
     */
    public void renderHeaderValue(RowDataColumnDefinition columnDef,
	    DefaultScrollTable.HeaderTableCellView view, HeaderCallBack callback) {
	view.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
	String sValue = null;
	
	boolean bSetValue = false;
	// A caption counts only when the column text exists and is non-empty; otherwise the cell shows
	// empty text.
	if (columnDef != null && null != columnDef.getColumnText()) {
	    sValue = columnDef.getColumnText().getText();
	    if (sValue != null && sValue.length() > 0) {
		bSetValue = true;
	    }
	}

	if (!bSetValue) {
	    view.setText("");
	} else {
	    // bSetValue can only be true with a non-null columnDef, so this test always passes here.
	    if (columnDef != null) {
		int mininumColumnWidth = columnDef.getMinimumColumnWidth();
		HorizontalPanel headerPanel = new HorizontalPanel();
		headerPanel.setSpacing(0);
		headerPanel.setBorderWidth(0);
		headerPanel.setStyleName("headerCell");
		Label caption = new Label();
		caption.setText(sValue);
		caption.setStyleName("headerLabel");
		caption.getElement().getStyle().setProperty("cursor", "pointer");

		headerPanel.add(caption);
		headerPanel.setCellHorizontalAlignment(caption,
			HasHorizontalAlignment.ALIGN_LEFT);
		headerPanel.setCellVerticalAlignment(caption,
			HasVerticalAlignment.ALIGN_MIDDLE);
		caption.addClickHandler(new CaptionClickHandler(columnDef,
			callback));
		// Plain caption without dropdown: a column width of 120 with minimum 50 gives a 115px
		// caption, and a width of 40 falls back to the minimum, giving 45px.
		if (!columnDef.isColumnSortable()
			&& !columnDef.hasUserDefinedMenuAction()) {
		    if (columnDef.getColumnWidth() > mininumColumnWidth)
			caption.setWidth(columnDef.getColumnWidth()
				- COLUMN_LEFT_MARGIN + "px");
		    else
			caption.setWidth(mininumColumnWidth
				- COLUMN_LEFT_MARGIN + "px");
		    // This debug id is built from the column id and caption text, without the view's debug
		    // id prefix used in the other branch.
		    caption.ensureDebugId("headerCell-"+ columnDef.getColumnID()+"-"+columnDef.getColumnText().getText()+"-label");
		} else {
		    // The sort indicator element is appended inside a span in the caption's element, so it
		    // shows next to the caption text and clicks on it bubble to the caption's click
		    // handler.
		    if (null != columnDef.getCoulumnIndicator()){
			Element sortedColumnWrapper = DOM.createSpan();
			sortedColumnWrapper.setId("sortedColumnWrapper");       
			caption.getElement().appendChild(sortedColumnWrapper);
			DOM.appendChild(sortedColumnWrapper,
				columnDef.getCoulumnIndicator().getElement());
		    }
		    Label menuDropdown = new Label();
		    menuDropdown.addClickHandler(new DropdownClickHandler(
			     menuDropdown, columnDef, callback));
		    // The dropdown is a fixed 16px strip at full cell height; it shows no text of its own.
		    menuDropdown.setSize(MENU_DROPDWON_WIDTH + "px", "100%");
		    headerPanel.add(menuDropdown);
		    headerPanel.setCellHorizontalAlignment(menuDropdown,
			    HasHorizontalAlignment.ALIGN_RIGHT);
		    headerPanel.setCellVerticalAlignment(menuDropdown,
			    HasVerticalAlignment.ALIGN_MIDDLE);

		    headerPanel.ensureDebugId(view.getDebugID()+"-headerCell-"+columnDef.getColumnID()+"-headerPanel");
		    caption.ensureDebugId(view.getDebugID()+"-headerCell-"+ columnDef.getColumnID()+"-label");
		    
		    // Logs the column width before the caption width is derived from it.
		    ClientLogManager.info("HeaderCellRenderer::Columnwidth="+columnDef.getColumnWidth(),null);
		    // With a dropdown: a column width of 120 gives a 104px caption beside the 16px
		    // dropdown, and a width of 40 with minimum 50 gives a 34px caption.
		    if (columnDef.getColumnWidth() > mininumColumnWidth)
			caption.setWidth(columnDef.getColumnWidth()
				- MENU_DROPDWON_WIDTH + "px");
		    else
			caption.setWidth(mininumColumnWidth - MENU_DROPDWON_WIDTH
				+ "px");
		}

		// The panel becomes the cell's widget only after all children and widths are set.
		view.setWidget(headerPanel);
	    }
	}

    }

    /**
     * Forwards caption clicks to the header callback, always passing null as the sorting callback.
     */
    private static class CaptionClickHandler implements ClickHandler {
	private HeaderCallBack callback;
	private RowDataColumnDefinition def;

	CaptionClickHandler(RowDataColumnDefinition def, HeaderCallBack callback) {
	    this.callback = callback;
	    this.def = def;
	}

	public void onClick(ClickEvent event) {
	    if (null != callback)
		callback.onClickHeaderLabel(def, null);
	}
    }

    /**
     * Forwards dropdown clicks together with the dropdown label itself as the sender widget.
     */
    private static class DropdownClickHandler implements ClickHandler {
	private HeaderCallBack callback;
	private RowDataColumnDefinition def;
	private Widget widget;

	DropdownClickHandler(Widget widget, RowDataColumnDefinition def,
		HeaderCallBack callback) {
	    this.callback = callback;
	    this.def = def;
	    this.widget = widget;
	}

	public void onClick(ClickEvent event) {
	    if (null != callback)
		callback.onClickHeaderDropDown(widget, def);
	}
    }

    /**
     * Header renderers do not draw body cells, so this is empty.
     */
    @Override
    public void renderRowValue(RowData rowValue,
	    RowDataColumnDefinition columnDef, AbstractCellView cell) {
    }

    /**
     * Image bundle with the ascending and descending sort images for the scroll table header.
     */
    public interface HeaderTableImages extends ImageBundle {
	AbstractImagePrototype scrollTableAscending();

	AbstractImagePrototype scrollTableDescending();
    }
}
