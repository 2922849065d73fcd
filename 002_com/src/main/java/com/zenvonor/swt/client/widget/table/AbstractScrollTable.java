/*
 * Builds a GWT panel that shows a scrolling table. It assembles a header table, a data table, an
 * optional footer table, a background table and a separate vertical scroll bar column inside a
 * one-row layout table. The data table holds at most one page of rows. The native scroll bar
 * instead spans a tall content div sized from the model's row count, so it stands for every model
 * row. A scroll event schedules a short timer. When it fires, the timer turns the slider position
 * into a new start index in the model (startIndexInModel), then shifts and re-renders the affected
 * rows, asking the model for more rows first when its buffer is too short. The constructor must
 * build every wrapper element before it wires the model handlers and sizes the table. On load, the
 * panel registers for resize callbacks and redraws.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.ResizableWidget;
import com.google.gwt.widgetideas.client.ResizableWidgetCollection;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.SpinnerProgress;
import com.zenvonor.swt.client.widget.table.event.HasTableLoadHandlers;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStartHandler;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopEvent;
import com.zenvonor.swt.client.widget.table.event.SpinnerStopHandler;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;
import com.zenvonor.swt.client.widget.table.event.TableLoadEvent;
import com.zenvonor.swt.client.widget.table.event.TableLoadHandler;

import java.util.List;

/**
 * Subclasses supply the page size, header refresh and row rendering through the abstract methods.
 * This class owns the DOM layout, the scroll-to-model mapping and the data requests.
 */
public abstract class AbstractScrollTable extends ComplexPanel implements ResizableWidget, HasTableLoadHandlers {

	/**
	 * Tells prepareTableForRender how to shift the existing data rows. ScrollUp drops rows at the
	 * bottom and inserts new ones. ScrollDown drops rows from the top and regrows to page size.
	 * NoScroll only resizes.
	 */
	protected enum ScrollDirection {
		NoScroll, ScrollUp, ScrollDown
	};

	/**
	 * Milliseconds the timer waits before verticalScroll runs. Rescheduling a GWT Timer cancels
	 * the pending run, so a burst of scroll events leads to a single render.
	 */
	private int vscroll_delay = 100;
	private Timer verticalScrollingDelay;
	// Container elements
	private Element mainElem;
	/**
	 * Left cell of the layout row; it holds absoluteElem and the spinner overlay.
	 */
	private Element mainBlock;
	/**
	 * Right cell of the layout row; it stacks the header filler, the scroll panel and the footer
	 * filler.
	 */
	private Element mainVScroll;
	/**
	 * Relatively positioned div. Its children are kept in slots: header wrapper at 0,
	 * tableContainer at 1, footer wrapper at 2. The hidden measuring wrapper is appended after
	 * them.
	 */
	private Element absoluteElem;
	private Element headerWrapper;
	private Element dataWrapper;
	/**
	 * Created in the constructor but inserted and shown only once setFooterTable receives a
	 * footer.
	 */
	private Element footerWrapper = null;
	/**
	 * Absolutely positioned white overlay. The model's spinner start and stop events toggle its
	 * visibility and zIndex.
	 */
	private Element spinnerWrapper;
	/**
	 * While this holder is visible, verticalScroll only mirrors the slider onto dataWrapper and
	 * renders nothing.
	 */
	private SimplePanel emptyTableWidgetHolder = new SimplePanel();
	/**
	 * No member of this class assigns it, so it stays true. That makes getAvailableHeaderWidth
	 * always subtract the scroll column width.
	 */
	private boolean forceDisplayVerticalSCrollBar = true;
	/**
	 * Model row index shown in data-table row 0. The slider position is derived from it as index *
	 * (rowHeight + 1), and renderTableRows compares new indexes against it to choose the scroll
	 * direction.
	 */
	private int startIndexInModel = 0;
	/**
	 * Filler sized to the header height, so the scroll track starts level with the first data row.
	 */
	private Element verticalScrollBarHeaderFiller;
	/**
	 * Filler sized to the footer height, so the scroll track ends level with the last data row.
	 */
	private Element verticalScrollBarFooterFiller;
	/**
	 * Div with overflowY scroll whose single child, vScrollContent, is given a height proportional
	 * to the model row count. Its scrollTop is the value verticalScroll maps to a model index.
	 */
	private Element verticalScrollPanel;

	private Element vScrollContent;
	private BaseTableModel tableModel;
	/**
	 * Set by initTable and setDelayedRefreshTable and read back through getDelayedRefreshTable. No
	 * logic in this class branches on it.
	 */
	private boolean delayRefreshData = false;
	private HandlerRegistration tableDefinitionChangeHandler = null;

	private DataTable dataTable = null;
	/**
	 * One-row table with the data table's column count, placed in tableContainer ahead of
	 * dataWrapper. Its column widths and total width are updated alongside the other tables.
	 */
	private TableBackground tableBackground = null;
	private TableHeader headerTable = null;

	/**
	 * Relatively positioned container with overflow hidden; setTableHeight gives it the same
	 * height as dataWrapper.
	 */
	private Element tableContainer = null;
	private TableFooter footerTable = null;
	private String debugID = null;

	private String styleName = "table";

	/**
	 * Pixel width reserved for the vertical scroll column when computing the header width that is
	 * available.
	 */
	private int vscrollPanel_width = 20;

	private HandlerRegistration tableLoadhandler;
	private HandlerRegistration spinnerStartHandler;
	private HandlerRegistration spinnerStopHandler;
	private VerticalPanel spinnerPanel = new VerticalPanel();
	private SpinnerProgress spinner = new SpinnerProgress("");
	/**
	 * While true, verticalScroll puts the slider back at the current start row instead of
	 * rendering.
	 */
	private boolean bWaitForData = false;

	/**
	 * Hidden 2x2 grid carrying the data table's style classes; getDataRowHeight reads its first
	 * row's height as the data row height.
	 */
	private Grid dummyTable;
	private Element dummyWrapper;

	/**
	 * Only DISABLED is checked in this class: it turns scrollTables into a no-op.
	 */
	private ScrollPolicy scrollPolicy = ScrollPolicy.BOTH;

	/**
	 * Builds the wrappers in a fixed order. setTableModel, setTableDefinition and initTable must
	 * come after them, because sizing writes styles on mainVScroll, dataWrapper, tableContainer
	 * and the fillers.
	 */
	public AbstractScrollTable(BaseTableModel tableModel, DataTable dataTable, TableHeader headerTable) {
		super();
		ClientLogManager.info("AbstractScrollTable::constuctor begin");

		this.tableModel = tableModel;
		this.dataTable = dataTable;
		this.headerTable = headerTable;
		// The background gets one row and as many columns as the data table, so per-column widths
		// can be mirrored onto it.
		tableBackground = new TableBackground(1, dataTable.getColumnCount());

		prepareTable(dataTable, "dataTable");

		if (headerTable != null) {
			prepareTable(headerTable, "headerTable");
		}

		// The layout table has zero cell padding and spacing, so the data block and the scroll
		// column sit flush.
		Element table = DOM.createTable();
		DOM.setElementProperty(table, "cellPadding", "0");
		DOM.setElementProperty(table, "cellSpacing", "0");

		Element body = DOM.createTBody();
		DOM.appendChild(table, body);
		Element mainLayout = DOM.createTR();
		DOM.appendChild(body, mainLayout);

		mainBlock = TableUtils.createTD(mainLayout);
		mainVScroll = TableUtils.createTD(mainLayout);

		absoluteElem = createAbsoluteElement();

		DOM.setStyleAttribute(mainBlock, "backgroundColor", "white");
		mainBlock.appendChild(absoluteElem);

		// ComplexPanel.add(widget, container) attaches spinnerPanel as a child widget inside
		// spinnerWrapper. Sizing it to 100% makes the spinner fill the overlay.
		spinnerWrapper = createSpinnerWrapper("spinnerWrapper");
		add(spinnerPanel, spinnerWrapper);
		spinnerPanel.setSize("100%", "100%");
		mainBlock.appendChild(spinnerWrapper);

		// The header wrapper is always created and inserted at slot 0, so the container and footer
		// keep slots 1 and 2. It is only hidden when there is no header.
		headerWrapper = createWrapper("headerWrapper");

		if (headerTable == null) {
			headerWrapper.getStyle().setProperty("display", "none");
		}

		dataWrapper = createDataWrapper("dataWrapper");

		footerWrapper = createFooterWrapper("footerWrapper");

		// Unless a footer already exists at this point, the footer wrapper starts hidden;
		// setFooterTable later clears display.
		if (footerTable == null) {
			footerWrapper.getStyle().setProperty("display", "none");
		}

		// The scroll wrapper gets a 1px-wide content div whose height is set later by
		// resetTableHeight, positionScroll or setEmptyTableWidgetVisible.
		verticalScrollPanel = createScrollWrapper(null);

		vScrollContent = DOM.createDiv();
		vScrollContent.getStyle().setProperty("width", "1px");
		verticalScrollPanel.appendChild(vScrollContent);

		DOM.setStyleAttribute(verticalScrollPanel, "verticalAlign", "top");
		verticalScrollBarHeaderFiller = createWrapper(null);
		mainVScroll.appendChild(verticalScrollBarHeaderFiller);
		mainVScroll.appendChild(verticalScrollPanel);
		verticalScrollBarFooterFiller = createWrapper(null);
		mainVScroll.appendChild(verticalScrollBarFooterFiller);

		// Hides the empty-table holder and shows the data table and background as the starting
		// state.
		setEmptyTableWidgetVisible(false);
		// Inserts the header wrapper at slot 0 of absoluteElem even when headerTable is null; only
		// the widget add is skipped.
		adoptTable(headerTable, headerWrapper, 0);

		// The container clips its content. It holds the background and then dataWrapper.
		tableContainer = DOM.createDiv();
		tableContainer.getStyle().setProperty("position", "relative");
		tableContainer.getStyle().setProperty("overflow", "hidden");
		tableContainer.appendChild(tableBackground.getElement());
		tableContainer.appendChild(dataWrapper);
		dataWrapper.getStyle().setProperty("position", "relative");

		// The data table becomes a child widget inside dataWrapper. The container goes to slot 1,
		// between the header wrapper and the footer slot.
		add(dataTable, dataWrapper);
		DOM.insertChild(absoluteElem, tableContainer, 1);

		if (footerTable != null) {
			adoptTable(footerTable, footerWrapper, 2);
		}

		// mainElem wraps the layout table and becomes this widget's element through setElement.
		mainElem = DOM.createDiv();
		DOM.setStyleAttribute(mainElem, "padding", "0px");
		DOM.setStyleAttribute(mainElem, "overflow", "hidden");
		DOM.setStyleAttribute(mainElem, "position", "relative");
		DOM.appendChild(mainElem, table);

		setElement(mainElem);

		// Wires the model's load, spinner and definition-change handlers, pushes the column
		// definitions, sizes height and width, then sinks DOM events and creates the scroll timer.
		setTableModel(tableModel);
		setTableDefinition(tableModel.getTableDefinition());
		initTable();
		initEvents();

		// Propagates the class names to the child tables, giving for example "table dataTable" on
		// the data table.
		setStyleName(styleName);

		// A 110x50 hidden, absolutely positioned wrapper holding a 100px grid with the data
		// table's classes. Its first row reflects the row height set by CSS without disturbing the
		// layout.
		dummyWrapper = createDataWrapper(null);
		DOM.setStyleAttribute(dummyWrapper, "width", "110px");
		DOM.setStyleAttribute(dummyWrapper, "height", "50px");
		dummyWrapper.getStyle().setProperty("position", "absolute");
		dummyWrapper.getStyle().setProperty("top", "0px");
		dummyWrapper.getStyle().setProperty("left", "0px");
		dummyWrapper.getStyle().setProperty("visibility", "hidden");

		dummyTable = new Grid(2, 2);
		dummyTable.setWidth("100px");
		dummyTable.setStyleName(this.styleName + " dataTable");
		dummyWrapper.appendChild(dummyTable.getElement());
		absoluteElem.appendChild(dummyWrapper);

		ClientLogManager.info("AbstractScrollTable::constuctor end");

	}

	/**
	 * Scroll events do not bubble in the DOM, so they are sunk on the scrolling elements
	 * themselves to reach onBrowserEvent.
	 */
	private void initEvents() {
		DOM.sinkEvents(dataWrapper, Event.ONSCROLL);

		DOM.sinkEvents(verticalScrollPanel, Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEOUT | Event.ONMOUSEOVER
				| Event.ONMOUSEMOVE | Event.ONSCROLL);
		DOM.sinkEvents(vScrollContent, Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEOUT | Event.ONMOUSEOVER
				| Event.ONMOUSEMOVE | Event.ONSCROLL);

		// Each firing runs verticalScroll once; startDelayedVScroll schedules it and
		// stopDelayedVScroll cancels it.
		verticalScrollingDelay = new Timer() {

			@Override
			public void run() {
				verticalScroll();
			} // end run
		};

	}

	@Override
	public HandlerRegistration addTableLoadHandler(TableLoadHandler handler) {
		// Handlers registered here receive the TableLoadEvent this widget fires after
		// renderTableRows draws rows. That event is separate from the model's load event handled
		// in initLoadEvent.
		return addHandler(handler, TableLoadEvent.getType());
	}

	/**
	 * Stores the definition on the model first. It then returns early for a null definition or a
	 * width of 0, in which case no column definitions reach the header or data table. Width and
	 * header refresh run only while attached.
	 */
	public void setTableDefinition(final RowDataTableDefinition tableDefinition) {

		if (null != tableDefinition && (null != getTableModel())) {
			getTableModel().setTableDefinition(tableDefinition);
		}
		ClientLogManager.info("DefaultScrollTable::setTableDefinition");
		if (tableDefinition == null) {
			return;
		}
		int width = tableDefinition.getTableWidth();
		ClientLogManager.info("DefaultScrollTable::setTableDefinition width=" + width);
		if (width == 0) {
			return;
		}

		if (isAttached()) {
			this.resetTableWidth();
		}

		if (null != this.getHeaderTable()) {
			this.getHeaderTable().setColumnDefinitions(tableDefinition.getVisibleColumnDefinitions());
			if (isAttached()) {
				refreshHeader();
			}
		}

		if (null != this.getDataTable()) {
			this.getDataTable().setColumnDefinitions(tableDefinition.getVisibleColumnDefinitions());
		}

		ClientLogManager.info("DefaultScrollTable::setTableDefinition end");
	}

	/**
	 * Returns the number of rows the data area shows. setTableHeight sizes the data wrapper from
	 * this value, and onLoad calls it before redraw.
	 */
	abstract int resetPageSize();

	/**
	 * Uses the browser's scrollIntoView on a data-table cell. Row and column are data-table
	 * indexes, not model indexes.
	 */
	protected void scroll2Cell(int row, int col) {
		ClientLogManager.info("DefaultScrollTable::scroll2Cell, row=" + Integer.toString(row) + " col="
				+ Integer.toString(col));
		HTMLTable.CellFormatter fmt = getDataTable().getCellFormatter();
		Element cell = fmt.getElement(row, col);

		DOM.scrollIntoView(cell);
	}

	public int getStartTableModelIndex() {
		return startIndexInModel;
	}

	/**
	 * The selection is reset with the new model index before the field changes, so the data table
	 * can relate it to the old window.
	 */
	protected void setStartTableModelIndex(int modelIndex) {
		ClientLogManager.info("AbstractScrollTable::setStartModelRowIndex=" + modelIndex);
		getDataTable().resetSelectedDataTableRowIndex(modelIndex);
		this.startIndexInModel = modelIndex;
	}

	/**
	 * Ignores null or empty names. Otherwise it sets the panel's class and gives each child table
	 * the name plus a suffix, for example "grid" becomes "grid dataTable".
	 */
	public void setStyleName(String name) {

		if (null == name || name.isEmpty()) {
			return;
		}
		ClientLogManager.info("AbstractScrollTable::setStyleName name=" + name);
		super.setStyleName(name);

		this.styleName = name;

		if (null != this.getDataTable()) {
			this.getDataTable().setStyleName(name + " dataTable");
		}
		if (null != this.getHeaderTable()) {
			this.getHeaderTable().setStyleName(name + " headerTable");
		}
		if (null != this.getFooterTable()) {
			this.getFooterTable().setStyleName(name + " footerTable");
		}
	}

	public String getStyleName() {
		return this.styleName;
	}

	/**
	 * Takes the smaller of the definition's page size and the model row count. For example, a page
	 * size of 20 with 7 rows gives 7, and an empty model gives 0.
	 */
	protected int getPageSize() {

		int pageSize = getTableModel().getTableDefinition().getTablePageSize();

		if (getTableModel().getRowCount() < pageSize) {
			pageSize = getTableModel().getRowCount();
		}
		return pageSize;
	}

	/**
	 * Removes any earlier registrations before adding new ones, so calling setTableModel again
	 * leaves only the current model driving this table.
	 */
	private void initLoadEvent() {

		ClientLogManager.info("AbstractScrollTable::initLoadEvent()", null);

		if (getTableModel() == null) {
			return;
		}

		if (spinnerStartHandler != null) {
			spinnerStartHandler.removeHandler();
		}
		spinnerStartHandler = getTableModel().addSpinnerStartHandler(new SpinnerStartHandler() {

			@Override
			public void onSpinnerStart(SpinnerStartEvent event) {
				// Only a positive delay from the event overrides the spinner's own delay.
				int delay = event.getDelay();
				if (delay > 0) {
					spinner.setDelay(delay);
				}
				spinner.onSpinnerProgressStart(spinnerPanel);
				// Raises the overlay above the table while data loads; the stop handler hides it
				// and sends it behind with zIndex -50.
				spinnerWrapper.getStyle().setProperty("visibility", "visible");
				spinnerWrapper.getStyle().setProperty("zIndex", "50");
			}
		});

		if (spinnerStopHandler != null) {
			spinnerStopHandler.removeHandler();
		}
		spinnerStopHandler = getTableModel().addSpinnerStopHandler(new SpinnerStopHandler() {

			@Override
			public void onSpinnerStop(SpinnerStopEvent event) {
				spinner.onSpinnerProgressStop();
				spinnerWrapper.getStyle().setProperty("visibility", "hidden");
				spinnerWrapper.getStyle().setProperty("zIndex", "-50");
			}
		});

		if (this.tableLoadhandler != null) {
			tableLoadhandler.removeHandler();
		}
		this.tableLoadhandler = getTableModel().addTableLoadHandler(new TableLoadHandler() {

			@Override
			public void onTableLoad(TableLoadEvent event) {
				ClientLogManager.info("AbstractScrollTable::onTableLoad,event.getTableRowIndex()="
						+ event.getTableRowIndex() + " start=" + event.getStartRowIndex() + "count="
						+ event.getCount());

				// Only fresh-table requests re-render. With 0 model rows, getPageSize is 0, so
				// resizeRows(0) empties the data table before returning.
				if (event.getRequest() != null && event.getRequest().getFreshTable()) {
					int pageSize = getPageSize();
					getDataTable().resizeRows(pageSize);

					if (getTableModel().getRowCount() <= 0) {
						return;
					}

					// Clears from the request's start table row, renders a page from the request's
					// model row, then recomputes heights so the scroll content matches the new row
					// count.
					getDataTable().clearAll(event.getRequest().getStartTableRow());
					renderRows(event.getRequest().getStartTableRow(), event.getRequest().getStartRow(), pageSize);
					resetTableHeight();
				}
			}
		});
	}

	/**
	 * Rebuilds the visible column list, applies widths, then recreates and refreshes the header
	 * before handing the data table the same list. The definition-change handler calls it.
	 */
	public void resetVisibleColumns() {
		getTableDefinition().recreateVisibleColumnDefinitions();
		resetTableWidth();
		if (getHeaderTable() != null) {
			getHeaderTable().setColumnDefinitions(getTableDefinition().getVisibleColumnDefinitions());
			getHeaderTable().recreateHeader();
			refreshHeader();
		}

		if (null != getDataTable()) {
			getDataTable().setColumnDefinitions(getTableDefinition().getVisibleColumnDefinitions());
		}

	}

	/**
	 * Registers on the definition object the model holds now. Only read-only, visibility,
	 * rearrange and table-width changes trigger resetVisibleColumns; other reasons are ignored.
	 */
	private void initTableDefinitionChangeEvent() {

		if (this.tableDefinitionChangeHandler != null) {
			tableDefinitionChangeHandler.removeHandler();
		}
		if (null != getTableModel().getTableDefinition()) {
			tableDefinitionChangeHandler = getTableModel().getTableDefinition()
					.addTableDefinitionChangeHandler(new TableDefinitionChangeHandler() {

						@Override
						public void onTableDefinitionChange(TableDefinitionChangeEvent event) {

							switch (event.getReason()) {

							case READONLY:
							case COLUMN_VISIBLE:
							case COLUMN_REARRANGE:
							case TABLE_WIDTH:
								ClientLogManager.info(
										"AbstractScroll::onTableDefinitionChange begin" + event.getReason(), null);

								resetVisibleColumns();

								ClientLogManager.info("RowDataTableDefinition::onTableDefinitionChange  end", null);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	public BaseTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Rewires the load, spinner and definition-change handlers to the new model without
	 * re-rendering rows.
	 */
	public void setTableModel(BaseTableModel tableModel) {
		this.tableModel = tableModel;
		ClientLogManager.info("AbstractScrollTable::setTableModel=", null);

		initLoadEvent();
		initTableDefinitionChangeEvent();
	}

	public RowDataTableDefinition getTableDefinition() {
		if (getTableModel() != null) {
			return getTableModel().getTableDefinition();
		} else {
			return null;
		}
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	/**
	 * Only the reference changes; no widget is added to or removed from dataWrapper here.
	 */
	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public TableHeader getHeaderTable() {
		return headerTable;
	}

	public TableFooter getFooterTable() {
		return footerTable;
	}

	/**
	 * Detaches any previous footer, then prepares the new one and puts its wrapper in slot 2. It
	 * uses cell spacing 1 to match resetTableWidth. Finally resetTableHeight adds the footer
	 * height, which changes the height passed to setTableHeight and so forces a relayout.
	 */
	public void setFooterTable(TableFooter footerTable) {

		if (this.footerTable != null) {
			this.footerTable.removeFromParent();
		}

		this.footerTable = footerTable;

		if (footerTable != null) {
			prepareTable(footerTable, "footerTable");
			adoptTable(footerTable, footerWrapper, 2);

			int cellSpacing = 1;
			footerTable.setCellPadding(0);
			footerTable.setCellSpacing(cellSpacing);
		}

		if (footerTable == null) {
			footerWrapper.getStyle().setProperty("display", "none");
		}
		if (footerTable != null) {
			footerWrapper.getStyle().setProperty("display", "");
		}
		resetTableHeight();
	}


	/**
	 * Called after width or definition changes and by scrollTables when asked to refresh the
	 * header.
	 */
	abstract void refreshHeader();

	/**
	 * Draws renderCount model rows starting at startRow into table rows starting at startTableRow;
	 * the model's fresh-table load uses it.
	 */
	abstract void renderRows(int startTableRow, int startRow, int renderCount);
	/**
	 * Fills renderCount data-table rows starting at table row startRow. tableIndex is the model
	 * row for table row startRow, as computed by the one-argument-index overload.
	 */
	abstract void renderTableRows(int startRow, int tableIndex,int renderCount);

	abstract Boolean hasHorizontalScrollBar();

	/**
	 * Returns null when there is no data table.
	 */
	public Integer getSelectedRow() {
		if (this.getDataTable() == null) {
			return null;
		}
		return this.getDataTable().getSelectedRow();
	}

	/**
	 * Clears and resizes the data table to a page, then renders a full page from model index 0,
	 * passing the callback through.
	 */
	public void loadData(RowDataCallback callback) {
		ClientLogManager.info("AbstractScrollTable::loadData ", null);

		this.getDataTable().removeRows(0, getPageSize());
		this.getDataTable().resizeRows(getPageSize());

		this.renderTableRows(0, true, callback);
	}

	/**
	 * Stores the width in the definition even when it is 0 or negative, but pushes it to the
	 * tables only when positive. resetColumnWidth(2, 120), for example, gives column 2 of the
	 * header, data, footer and background tables 120px.
	 */
	public void resetColumnWidth(int idx, int width) {
		getTableDefinition().getVisibleColumnDefinition(idx).setColumnWidth(width);

		if (width > 0) {
			this.setTablesColumnFormaterWidth(idx, width);
		}

		resetTableHeight();
		resetTableWidth();
		refreshHeader();
	}

	/**
	 * Keeps column idx the same width in every table that exists, through both the table's own
	 * width setter and its column formatter.
	 */
	private void setTablesColumnFormaterWidth(int idx, int width) {
		if (this.getHeaderTable() != null) {
			this.getHeaderTable().setColumnWidth(idx, width);
			this.getHeaderTable().getColumnFormatter().setWidth(idx, width + "px");
		}
		if (this.getDataTable() != null) {
			this.getDataTable().setColumnWidth(idx, width);
			this.getDataTable().getColumnFormatter().setWidth(idx, width + "px");
		}
		if (this.getFooterTable() != null) {
			this.getFooterTable().setColumnWidth(idx, width);
			this.getFooterTable().getColumnFormatter().setWidth(idx, width + "px");
		}
		tableBackground.setColumnWidth(idx, width);
		tableBackground.getColumnFormatter().setWidth(idx, width + "px");

	}

	/**
	 * When the columns are narrower than absoluteElem, the extra space goes to the last column,
	 * and this change persists in the definition. For columns of 100 and 150, the total is 1 + 101
	 * + 151 = 253. With a client width of 300, the last column becomes 150 + 47 = 197, giving a
	 * total of 300.
	 */
	private void resizeTablesColumns() {
		int tableWidth = getTotalVisibleColumnWidth();
		List<RowDataColumnDefinition> defs = this.getTableDefinition().getVisibleColumnDefinitions();

		ClientLogManager.info("AbstractScrollTable::resizeTablesColumns, defs.size()=" + defs.size());

		if ((this.getTotalVisibleColumnWidth() < this.absoluteElem.getClientWidth()) && (defs.size() > 0)) {
			RowDataColumnDefinition lastColumn = defs.get(defs.size() - 1);
			int newLastColumnFillerWidth = lastColumn.getColumnWidth()
					+ (this.absoluteElem.getClientWidth() - this.getTotalVisibleColumnWidth());
			lastColumn.setColumnWidth(newLastColumnFillerWidth);
			tableWidth = this.getTotalVisibleColumnWidth();

			resetTableWidth();

		}

		if (this.getDataTable() != null) {
			this.getDataTable().resizeColumns(defs.size());
			this.getDataTable().setWidth((tableWidth) + "px");
		}
		if (this.getHeaderTable() != null) {
			this.getHeaderTable().resizeColumns(defs.size());
			this.getHeaderTable().setWidth((tableWidth) + "px");
		}

		if (this.getFooterTable() != null) {
			this.getFooterTable().resizeColumns(defs.size());
			this.getFooterTable().setWidth((tableWidth) + "px");
		}
		tableBackground.resizeColumns(defs.size());
		tableBackground.setWidth((tableWidth) + "px");

	}

	/**
	 * The available header width only decides an early return when it is 0 or less. The total
	 * starts at 1 and adds width + 1 per column from startCol, so widths 100 and 197 give 1 + 101
	 * + 198 = 300px on every table.
	 */
	private void resetColumns(int startCol) {

		int tableWidth = getAvailableHeaderWidth();
		this.resizeTablesColumns();

		int cellspacing = 1;

		int totalWidth = 1;

		if (tableWidth <= 0) {
			return;
		}

		List<RowDataColumnDefinition> defs = this.getTableDefinition().getVisibleColumnDefinitions();

		this.resizeTablesColumns();

		ClientLogManager.info("AbstractScrollTable::resetColumn, defs.size()=" + defs.size());

		int defSize = defs.size();
		for (int i = startCol; i < defSize; i++) {
			int width = defs.get(i).getColumnWidth();

			if (width > 0) {
				this.setTablesColumnFormaterWidth(i, width);
			}
			totalWidth += width + cellspacing;
		}

		if ((this.getHeaderTable() != null) && (totalWidth > 0)) {
			this.getHeaderTable().setWidth((totalWidth) + "px");
		}
		if ((this.getDataTable() != null) && (totalWidth > 0)) {
			this.getDataTable().setWidth((totalWidth) + "px");
		}

		if ((this.getFooterTable() != null) && (totalWidth > 0)) {
			this.getFooterTable().setWidth((totalWidth) + "px");
		}

		tableBackground.setWidth((totalWidth) + "px");

		ClientLogManager.info("AbstractScrollTable::resetColumns  totalWidth=" + totalWidth, null);
	}

	/**
	 * Removes rows from the bottom up so the indexes still left stay valid, restores the column
	 * count read before removal, then reloads from model index 0.
	 */
	public void recreateDataTable() {

		if (getTableModel() != null) {
			ClientLogManager.info("SwtTable::recreateDataTable");

			int count = this.getDataTable().getColumnCount();

			for (int i = this.getDataTable().getRowCount() - 1; i >= 0; i--) {
				getDataTable().removeRow(i);
			}
			getDataTable().resizeColumns(count);

			if (null != this.getDataTable()) {

				this.loadData();
			}
		}
	}

	public void loadData() {
		loadData(0);
	}
	/**
	 * Takes the all-rows path, so the data table is emptied and a full page is rendered from
	 * modelIndex.
	 */
	public void loadData(int modelIndex) {
		ClientLogManager.info("AbstractScrollTable:loadData modelIndex=" + modelIndex, null);
		this.renderTableRows(modelIndex,true,null);
	}

	protected Element getVerticalSliderPanel() {
		return verticalScrollPanel;
	}

	protected Element getVScrollContentPanel() {
		return vScrollContent;
	}

	/**
	 * Registers with ResizableWidgetCollection before the attach check, so onResize callbacks
	 * follow. Page size is recomputed before redraw lays out the columns.
	 */
	public void onLoad() {
		ResizableWidgetCollection.get().add(this);

		if (!this.isAttached()) {
			ClientLogManager.info("AbstractTable::onLoad not attached, return", null);
			return;
		}

		ClientLogManager.info("AbstractScrollTable::onLoad");

		resetPageSize();
		redraw();
	}

	@Override
	protected void onUnload() {
		super.onUnload();
		// Without this removal the collection keeps calling onResize for a detached table.
		ResizableWidgetCollection.get().remove(this);
	}

	public void setWidth(String width) {
		super.setWidth(width);
		ClientLogManager.info("AbstractScrollTable::setWidth, width=" + width);
	}

	protected Grid getDummyTable() {
		return dummyTable;
	}

	/**
	 * Falls back to 18px when detached, or when the measurement is below 5, as happens before
	 * layout. Callers use rowHeight + 1 as the pixel pitch of one row.
	 */
	public int getDataRowHeight() {

		int height = 18;

		if (this.isAttached()) {
			if (dummyTable != null) {
				height = dummyTable.getRowFormatter().getElement(0).getClientHeight();
			}
			ClientLogManager.info("AbstractScrollTable::getDataRowHeight, height =" + height);
			ClientLogManager.info("AbstractScrollTable::getDataRowHeight, cellspacing =" + dummyTable.getCellSpacing());
		}

		if (height < 5) {
			height = 18;
		}

		return height;
	}

	/**
	 * Starts from the definition height and adds the footer's measured height, or, if the footer
	 * has not been laid out, footer rows * (rowHeight + 1), so 2 rows at 18px add 38. The scroll
	 * content is then sized to 20 + rowCount * (rowHeight + 1), so 500 rows at 18px give 9520px.
	 */
	public void resetTableHeight() {
		int height = getTableDefinition().getTableHeight();
		int rowHeight = getDataRowHeight();
		
		if (getFooterTable() != null) {
			// also add the footer height
			boolean footerVisible = getTableDefinition().getFooterVisible();
			boolean footerTableVisible = getFooterTable().isVisible();
			if (footerVisible && footerTableVisible) {
				if( getFooterTable().getOffsetHeight() >0){
					height += getFooterTable().getOffsetHeight();
				}else {
					height += getTableModel().getTableDefinition().getFooterRowCount()*(rowHeight+1);	
				}
			}
		}
		this.setTableHeight(height);
		
		if (null != getTableModel()) {
			int scrollHeight = 20+getTableModel().getRowCount() * (rowHeight+1);
			ClientLogManager.info("AbstractScrollTable::resetTableHeight()scrollHeight="+scrollHeight, null);

			vScrollContent.getStyle().setProperty("height",scrollHeight+"px");
		}
		
		scrollTables(true);
	}

	/**
	 * Sets the delayed flag while sizing. If no definition exists, it returns with the flag still
	 * true. Height comes before the visible columns are rebuilt, and width after.
	 */
	private void initTable() {

		ClientLogManager.info("AbstractScrollTable::initTable begin", null);

		setDelayedRefreshTable(true);

		if (getTableDefinition() == null) {
			return;
		}

		setTableHeight(getTableModel().getTableDefinition().getTableHeight());
		getTableDefinition().recreateVisibleColumnDefinitions();
		resetTableWidth();
		setDelayedRefreshTable(false);

		ClientLogManager.info("AbstractScrollTable::initTable end", null);

	}

	/**
	 * True while an edited row is being saved after a mouse-down on the scroll bar. Scroll events
	 * then do not start the timer, so the rows stay put until the save resolves.
	 */
	private boolean inSaveRowOnScrolling = false;

	public void onBrowserEvent(Event event) {
		super.onBrowserEvent(event);

		Element target = DOM.eventGetTarget(event);
		switch (DOM.eventGetType(event)) {
		case Event.ONMOUSEDOWN:

			// A press on the scroll bar with unsaved edits saves the row first. Only success lets
			// the pending scroll run.
			if (verticalScrollPanel.isOrHasChild(target)) {
				ClientLogManager.info("AbstractScrollTable::onBrowserEvent ONMOUSEDOWN", null);

				if (isTableValueChanged()) {
					inSaveRowOnScrolling = true;
					saveCurrentRow(new CellDataCallback() {

						@Override
						public void onSuccess() {
							// Scrolling goes ahead once the row is saved; the flag is cleared
							// afterwards.
							startDelayedVScroll();
							inSaveRowOnScrolling = false;
						}

						@Override
						public void onSuccess(boolean handled) {
							startDelayedVScroll();
							inSaveRowOnScrolling = false;
						}

						@Override
						public void onFailure() {

							ClientLogManager
									.info("AbstractScrollTable::onBrowserEvent, saveCurrentRow onFailure() getStartTableModelIndex()="
											+ getStartTableModelIndex(), null);
							// On failure, the slider goes back to the current start row, for
							// example start 40 at 18px gives 760px, so the slider again matches
							// the rows on screen.
							getVerticalSliderPanel()
									.setScrollTop(getStartTableModelIndex() * (getDataRowHeight() + 1));
							inSaveRowOnScrolling = false;
						}

						@Override
						public void onFailure(boolean handled) {
							ClientLogManager
									.info("AbstractScrollTable::onBrowserEvent, saveCurrentRow onFailure() getStartTableModelIndex()="
											+ getStartTableModelIndex(), null);
							getVerticalSliderPanel()
									.setScrollTop(getStartTableModelIndex() * (getDataRowHeight() + 1));
							inSaveRowOnScrolling = false;
						}
					});
				}
			}

			break;
		case Event.ONSCROLL:
			if (verticalScrollPanel.isOrHasChild(target)) {
				ClientLogManager.info("AbstractScrollTable::onBrowserEvent ONSCROLL", null);

				// Suppressed during a save, so the table cannot move away from the row being
				// saved.
				if (!inSaveRowOnScrolling) {
					startDelayedVScroll();
				}

			}
			break;
		}
	}

	/**
	 * Rescheduling replaces any pending run, so only the last event in a burst leads to
	 * verticalScroll.
	 */
	private void startDelayedVScroll() {
		verticalScrollingDelay.schedule(vscroll_delay);

	}

	private void stopDelayedVScroll() {
		verticalScrollingDelay.cancel();

	}

	/**
	 * Called by ResizableWidgetCollection when the widget's size changes.
	 */
	public void onResize(int width, int height) {
		redraw();
	}

	/**
	 * Does nothing while detached. Otherwise it reapplies column widths from column 0 and restores
	 * the horizontal offsets with a header refresh.
	 */
	public void redraw() {

		if (!this.isAttached()) {
			return;
		}

		ClientLogManager.info("AbstractScrollTable::redraw", null);

		this.applyNewColumnWidths(0, true);
		resetColumns(0);
		scrollTables(true);

	}

	/**
	 * Horizontal offset applied to the header, data and footer wrappers together, so their columns
	 * stay aligned.
	 */
	private int lastScrollLeft;

	protected void scrollTables(boolean refreshHeader) {

		ClientLogManager.info("AbstractScrollTable::scrollTables lastScrollLeft=" + lastScrollLeft);

		if (scrollPolicy == ScrollPolicy.DISABLED) {
			return;
		}

		if (lastScrollLeft >= 0) {
			headerWrapper.setScrollLeft(lastScrollLeft);
			dataWrapper.setScrollLeft(lastScrollLeft);

			if (footerWrapper != null && getFooterTable() != null) {
				footerWrapper.setScrollLeft(lastScrollLeft);
			}
		}

		if (refreshHeader) {
			this.refreshHeader();
		}
	}

	/**
	 * Sizes the scroll content to rowCount * (rowHeight + 1), without the 20px that
	 * resetTableHeight adds, and moves the slider to the current start row.
	 */
	protected void positionScroll(boolean refreshHeader) {
		// get the row height
		int rowHeight = getDataRowHeight();
		int scrollHeight = getTableModel().getRowCount() * (rowHeight+1);
		ClientLogManager.info("AbstractScrollTable::positionScroll, scrollHeight=" + scrollHeight + ", RowCount="
				+ getTableModel().getRowCount(), null);
		getVScrollContentPanel().getStyle().setProperty("height", scrollHeight + "px");
		getVerticalSliderPanel().setScrollTop(getStartTableModelIndex() * (rowHeight+1));

		scrollTables(refreshHeader);
	}

	/**
	 * Turns the slider position into a model start index and re-renders only when it differs from
	 * the current one.
	 */
	private void verticalScroll() {

		ClientLogManager.info("DefaultScrollTable:: verticalScroll ", null);

		// With the empty-table widget shown, the data wrapper simply follows the slider.
		if (this.emptyTableWidgetHolder.isVisible()) {
			stopDelayedVScroll();
			int scrollTop = verticalScrollPanel.getScrollTop();

			dataWrapper.setScrollTop(scrollTop);
			return;
		}

		// While data is awaited or the model reports an action in progress, the slider snaps back
		// to the current start row instead of scrolling.
		if (bWaitForData || getTableModel().inDSAction()) {
			int rowHeight = getDataRowHeight();
			getVerticalSliderPanel().setScrollTop(getStartTableModelIndex() * (rowHeight+1));
			return;
		}

		ClientLogManager.info("AbstractScrollTable:: verticalScroll ", null);

		stopDelayedVScroll();

		int rowHeight = getDataRowHeight();

		double scrollTop = verticalScrollPanel.getScrollTop();
		int offsetHeight = verticalScrollPanel.getOffsetHeight();
		int scrollHeight = verticalScrollPanel.getScrollHeight();

		ClientLogManager.info("AbstractScrollTable::verticalScroll getScrollPosition()=" + scrollTop + " scrollHeight="
				+ scrollHeight + " offsetHeight=" + offsetHeight, null);

		// Rounds to the nearest row. With rowHeight 18, scrollTop 389 gives 389 / 19 = 20.47, plus
		// 0.5 is 20.97, so index 20; scrollTop 400 gives 21.05 + 0.5, so index 21.
		Double actRowPos = 0.5 + (Double.valueOf(scrollTop / (rowHeight+1)));
		int newStartIndex = actRowPos.intValue();
		newStartIndex = Math.max(0, newStartIndex);
		ClientLogManager.info("AbstractScrollTable::verticalScroll newStartIndex=" + newStartIndex, null);
		ClientLogManager.info("AbstractScrollTable::verticalScroll oldStartIndexInModel=" + startIndexInModel, null);

		int pageSize = getTableModel().getTableDefinition().getTablePageSize();
		ClientLogManager.info("AbstractScrollTable::verticalScroll pageSize=" + pageSize + ", count="
				+ getTableModel().getRowCount(), null);

		// Keeps a full page below the start. With 100 rows and a page of 20, index 95 becomes 80;
		// with fewer rows than a page, it becomes 0.
		if (newStartIndex > (getTableModel().getRowCount() - pageSize)) {
			newStartIndex = Math.max(0, getTableModel().getRowCount() - pageSize);
			ClientLogManager.info("AbstractScrollTable::verticalScroll newStartIndex=" + newStartIndex, null);
		}

		
		if (newStartIndex != startIndexInModel) {
			this.renderTableRows(newStartIndex,null);
		} 

	}

	/**
	 * ScrollUp with 20 rows and renderCount 5 passes the range 15 to 19 to removeRows, then
	 * inserts 5 rows. The default case passes 0 to renderCount - 1 and then regrows to page size.
	 * A renderCount of 0 skips removal.
	 */
	protected void prepareTableForRender(ScrollDirection scrollDirection,int renderCount) {
		switch (scrollDirection) {
		case NoScroll:
			getDataTable().resizeRows(this.getPageSize());
			break;
		case ScrollUp:
			ClientLogManager.info("AbstractScrollTable:: prepareTableForRender begin");
			int clearStartRow = Math.max(0, getDataTable().getRowCount() - renderCount);
			int clearEndRow = Math.min(getDataTable().getRowCount() - 1, clearStartRow + renderCount - 1);
			getDataTable().removeRows(clearStartRow, clearEndRow);
			getDataTable().insertRows(renderCount);
			ClientLogManager.info("AbstractScrollTable:: prepareTableForRender end");
			break;
		default:
			if (renderCount > 0) {
				clearEndRow = Math.min(getDataTable().getRowCount() - 1, renderCount - 1);
				getDataTable().removeRows(0, clearEndRow);
			}
			getDataTable().resizeRows(this.getPageSize());
			break;
		}

	}

	/**
	 * Renders the rows needed to move the visible window to the given model index.
	 *
	 * @param newStartIndexInModel
	 * @param callback
	 */
	protected void renderTableRows(int newStartIndexInModel, IRowDataCallback callback) {
		// Scrolling up from 40 to 35 with a page of 20 renders 5 rows at table row 0 from model
		// row 35. Scrolling down from 40 to 45 renders 5 rows at table row 15 from model row 60. A
		// jump from 40 to 100 renders all 20 rows from table row 0.
		int startRow = 0;
		int renderCount = 0;
		ScrollDirection scrollDirection = ScrollDirection.ScrollDown;
		int renderTableIndex = newStartIndexInModel;
		if (newStartIndexInModel < startIndexInModel) {
			// need to scroll up
			scrollDirection = ScrollDirection.ScrollUp;
			renderCount = Math.min(this.getPageSize(), startIndexInModel - newStartIndexInModel);
		}  else {
			// normally just a scroll down
			// until we reach the end of the scroll panel
			renderCount = Math.min(getPageSize(), newStartIndexInModel - startIndexInModel);
			startRow = getPageSize() - renderCount;
			renderTableIndex = startRow + newStartIndexInModel;
		}

		// The new start is stored before rendering, because the asynchronous data callback reads
		// startIndexInModel to size its render.
		setStartTableModelIndex(newStartIndexInModel);

		renderTableRows(startRow, renderTableIndex, renderCount, scrollDirection, callback);
	}

	/**
	 * With allRows, the data table is emptied and a whole page is rendered downwards from
	 * newStartIndexInModel. Otherwise this delegates to the incremental overload.
	 */
	protected void renderTableRows(int newStartIndexInModel,boolean allRows, IRowDataCallback callback) {
		if (allRows){
			int startRow = 0;
			int renderCount = getPageSize();

			getDataTable().resizeRows(0);
 			ScrollDirection scrollDirection = ScrollDirection.ScrollDown;
			setStartTableModelIndex(newStartIndexInModel);
			renderTableRows(startRow, newStartIndexInModel, renderCount, scrollDirection, callback);
		}else {
			this.renderTableRows(newStartIndexInModel, callback);
		}
	}

	/**
	 * Renders the rows, requesting more data from the model first if needed.
	 *
	 * @param startRow
	 * @param tableIndex
	 * @param renderCount
	 * @param scrollDirection
	 * @param callback
	 */
	protected void renderTableRows(int startRow, int tableIndex,int renderCount,
			ScrollDirection scrollDirection, IRowDataCallback callback) {

		// tableIndex - startRow is the model row for table row 0. For every caller in this class
		// it equals the new start index, which is what needMoreData checks.
		int pagePropertySize = getTableModel().getTableDefinition().getTablePageSize();
		if (!needMoreData(tableIndex - startRow)) {
			// An empty model empties the data table and skips the callback.
			if (getTableModel().getRowCount() <= 0) {
				getDataTable().resizeRows(0);
				return;
			}

			// With NoScroll, nothing is drawn and only the callback runs.
			if (scrollDirection != ScrollDirection.NoScroll) {
				this.prepareTableForRender(scrollDirection,renderCount);
				this.renderTableRows(startRow, tableIndex, renderCount);

				fireEvent(new TableLoadEvent(startRow, tableIndex, renderCount));
			}
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			RowDataRequest req;
			// With fewer model rows than a page, the third request argument is twice the page
			// size. Otherwise it is the page size plus 10, so a page of 20 asks with 40 or 30
			// respectively.
			if (getTableModel().getRowCount() < pagePropertySize) {
				// we first grab all the rows until we are at the end
				req = new RowDataRequest(startIndexInModel, getTableModel().getRowCount(), pagePropertySize * 2, false);
			} else {
				// just need a array buffer above count rows
				req = new RowDataRequest(startIndexInModel, getTableModel().getRowCount(), pagePropertySize + 10, false);
			}

			// The wrapped callback is forwarded so the caller learns of the outcome once the model
			// has delivered rows.
			getTableModel().requestRows(req, new RowDataCallback(tableIndex,null,callback) {

				@Override
				public void onSuccess() {
					if (getTableModel().getRowCount() <= 0) {
						getDataTable().resizeRows(0);
						return;
					}

					ClientLogManager
							.info("AbstractScrollTable:: renderTableRows getRowIndex()=" + startRow + " startIndexInModel="
									+ startIndexInModel);

					// Recomputed from the updated row count, so only existing rows are drawn. A
					// page of 20, startRow 15, start 45 and 62 rows give min(5, 2) = 2.
					int renderCount = Math.min(
							getTableModel().getTableDefinition().getTablePageSize() - startRow,
							getTableModel().getRowCount() - startIndexInModel - startRow);
					
					prepareTableForRender(scrollDirection,renderCount);
					AbstractScrollTable.this.renderTableRows(startRow, tableIndex, renderCount);

					fireEvent(new TableLoadEvent(startRow, tableIndex, renderCount));
					if (getCallback() != null) {
						getCallback().onSuccess();
					}
				}

				@Override
				public void onFailure() {
					if (getCallback() != null) {
						getCallback().onFailure();
					}

				}
			});
		}
	}

	/**
	 * At index 0, two full pages must already be loaded: with a page of 20, 40 rows suffice and 39
	 * do not. Elsewhere the start plus a page plus 5 must fit, so index 45 needs 70 rows. Negative
	 * indexes count as 0.
	 */
	protected boolean needMoreData(int startModelIndex) {

		ClientLogManager.info("AbstractScrollTable:: needMoreData modelIndex=" + startModelIndex
				+ " getTableModel().getRowCount()=" + getTableModel().getRowCount());

		if (startModelIndex < 0) {
			startModelIndex = 0;
		}

		if (startModelIndex == 0) {
			if ((startModelIndex + (getTableDefinition().getTablePageSize() * 2)) <= getTableModel().getRowCount()) {
				return false;
			}
		} else {
			if ((startModelIndex + getTableDefinition().getTablePageSize() + 5) <= getTableModel().getRowCount()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs resetColumns from startIndex when a model exists.
	 */
	private void applyNewColumnWidths(int startIndex, boolean forced) {
		if (getTableModel() == null) {
			return;
		}

		resetColumns(startIndex);
	}

	/**
	 * Adds delta to a visible column's width, skipping columns that are not resizeable. forced
	 * applies the width even with a delta of 0. Width 100 with delta -30 becomes 70, while delta
	 * -120 gives -20, which is ignored.
	 */
	public void applyNewColumnWidths(int startIndex, int delta, boolean forced) {
		ClientLogManager.info("ColumnResizer::applyNewColumnWidths, startIndex =" + Integer.toString(startIndex));

		RowDataColumnDefinition def = getTableModel().getTableDefinition().getVisibleColumnDefinitions()
				.get(startIndex);
		ClientLogManager.info("ColumnResizer::applyNewColumnWidths, id =" + def.getColumnID());

		if (def.isColumnResizeable() == false) {
			return;
		}

		if (forced || delta != 0) {
			int newWidth = def.getColumnWidth() + delta;
			ClientLogManager.info("ColumnResizer::applyNewColumnWidths, newWidth =" + Integer.toString(newWidth));

			if (newWidth > 0) {
				this.resetColumnWidth(startIndex, newWidth);
			}

		}
	}

	/**
	 * Returns unless the definition has a non-zero width. For a width of 600, mainElem gets 598px
	 * and the block, absolute div and spinner get 578px, leaving 20px for the scroll column. The
	 * wrappers get the total column width, and then the column widths are reapplied.
	 */
	public void resetTableWidth() {

		int width = this.getTableModel().getTableDefinition().getTableWidth();

		if (width == 0) {
			return;
			// return unless we have a valid width
		}

		int cellSpacing = 1;

		if (getHeaderTable() != null) {
			getHeaderTable().setCellPadding(0);
			getHeaderTable().setCellSpacing(cellSpacing);
		}

		if (getDataTable() != null) {
			getDataTable().setCellPadding(0);
			getDataTable().setCellSpacing(cellSpacing);
		}

		if (getFooterTable() != null) {
			getFooterTable().setCellPadding(0);
			getFooterTable().setCellSpacing(cellSpacing);
		}

		super.setWidth((width) + "px");

		ClientLogManager.info("AbstractScrollTable::resetTableWidth, width=" + width);

		this.mainVScroll.getStyle().setProperty("width", "20px");
		this.mainElem.getStyle().setProperty("width", (width - 2) + "px");
		this.absoluteElem.getStyle().setProperty("width", (width - 2 - 20) + "px");
		this.mainBlock.getStyle().setProperty("width", (width - 2 - 20) + "px");
		this.spinnerWrapper.getStyle().setProperty("width", (width - 2 - 20) + "px");

		int columnsWidth = getTotalVisibleColumnWidth();
		this.dataWrapper.getStyle().setProperty("width", (columnsWidth) + "px");
		this.headerWrapper.getStyle().setProperty("width", (columnsWidth) + "px");
		this.footerWrapper.getStyle().setProperty("width", (columnsWidth) + "px");
		int headerWidth = getAvailableHeaderWidth();
		ClientLogManager.info("AbstractScrollTable::getAvailableHeaderWidth, width=" + headerWidth);

		if (this.forceDisplayVerticalSCrollBar) {
			this.getVerticalSliderPanel().getStyle().setProperty("visible", "display");
		} else {
			this.getVerticalSliderPanel().getStyle().setProperty("visible", "none");
		}

		this.resetColumns(0);

	}
	
	/**
	 * Height last laid out by setTableHeight; a repeated call with the same height does nothing.
	 */
	private int lastTableHeight = 0;

	/**
	 * The height argument only decides whether to recalculate. The pixel sizes come from
	 * resetPageSize, the row height and the measured header and footer.
	 */
	protected void setTableHeight(int height) {

		int borderWidth = 1;
		int rowheight = this.getDataRowHeight();

		if (lastTableHeight != height) {
			ClientLogManager.info("AbstractScrollTable::setTableHeight, height=" + height);

			int headerHeight = 0;
			int offset = 0;

			if (getFooterTable() != null) {
				boolean footerVisible = getTableDefinition().getFooterVisible();
				boolean footerTableVisible = getFooterTable().isVisible();

				if (footerVisible && footerTableVisible) {
					// The footer area gets footer rows * (rowheight + 1), so 2 rows at 18px give
					// 38px. It stays 0 when the footer or its definition is hidden, so the filler
					// also collapses.
					offset = getTableDefinition().getFooterRowCount() * (rowheight + 1);
				}
				this.footerWrapper.getStyle().setProperty("height", (offset) + "px");
				this.verticalScrollBarFooterFiller.getStyle().setProperty("width", "16px");
				this.verticalScrollBarFooterFiller.getStyle().setProperty("height", (offset) + "px");

			}

			if (this.headerTable != null) {

				// Falls back to 21px while the header has not been laid out.
				if (headerTable.getOffsetHeight() > 0) {
					headerHeight = headerTable.getOffsetHeight();
				} else {
					headerHeight = 21;
				}
				this.verticalScrollBarHeaderFiller.getStyle().setProperty("width", "16px");
				this.verticalScrollBarHeaderFiller.getStyle().setProperty("height", (headerHeight) + "px");
			}

			this.headerWrapper.getStyle().setProperty("height", (headerHeight) + "px");
			ClientLogManager.info("AbstractScrollTable::setTableHeight, headerHeight=" + headerHeight);

			int pageSize = resetPageSize();
			// The data area is one page of rows plus 2px of border, so 20 rows at 18px give 382px.
			// The scroll panel gets the same height without the border, 380px.
			int dataWrapperHeight = pageSize * (rowheight + 1) + (borderWidth * 2);

			// Added to the outer heights (block, absolute div, background, scroll column) but not
			// to the spinner overlay.
			int scrollBarOffset = 17;

			ClientLogManager.info("AbstractScrollTable::setTableHeight, dataWrapper=" + dataWrapperHeight);

			this.dataWrapper.getStyle().setProperty("height", (dataWrapperHeight) + "px");
			this.tableContainer.getStyle().setProperty("height", (dataWrapperHeight) + "px");

			this.getVerticalSliderPanel().getStyle().setProperty("height", pageSize * (rowheight + 1) + "px");

			// Continuing the example with a 21px header and no footer, the outer height is 382 +
			// 21 + 0 + 2 + 17 = 422px, while the spinner overlay gets 405px.
			this.absoluteElem.getStyle().setProperty("height",
					(dataWrapperHeight + headerHeight + offset + (borderWidth * 2) + scrollBarOffset) + "px");
			this.tableBackground
					.setHeight((dataWrapperHeight + headerHeight + offset + (borderWidth * 2) + scrollBarOffset));

			this.mainBlock.getStyle().setProperty("height",
					(dataWrapperHeight + headerHeight + offset + (borderWidth * 2) + scrollBarOffset) + "px");
			this.spinnerWrapper.getStyle().setProperty("height",
					(dataWrapperHeight + headerHeight + offset + (borderWidth * 2)) + "px");
			this.spinnerWrapper.getStyle().setProperty("left", "0px");
			this.spinnerWrapper.getStyle().setProperty("top", "0px");

			this.mainVScroll.getStyle().setProperty("height",
					(dataWrapperHeight + headerHeight + offset + (borderWidth * 2) + scrollBarOffset) + "px");

			lastTableHeight = height;
		}

	}

	@Override
	public void setHeight(String height) {
		ClientLogManager.info("AbstractScrollTable::setHeight,height=" + height);
		super.setHeight(height);

	}

	public int getCellPadding() {
		return this.getDataTable().getCellPadding();
	}

	public int getCellSpacing() {
		return this.getDataTable().getCellSpacing();
	}

	public Widget getEmptyTableWidget() {
		return emptyTableWidgetHolder.getWidget();
	}

	/**
	 * Looks up by index in the full column list. It defaults to resizeable when no definition is
	 * found.
	 */
	public boolean isColumnResizeable(int idx) {
		RowDataColumnDefinition colDef = this.getTableModel().getTableDefinition().getColumnDefinition(idx);
		if (null != colDef) {
			return colDef.isColumnResizeable();
		}
		return true;
	}

	/**
	 * Defaults to not sortable when no definition is found.
	 */
	public boolean isColumnSortable(int idx) {
		RowDataColumnDefinition colDef = this.getTableModel().getTableDefinition().getColumnDefinition(idx);
		if (null != colDef) {
			return colDef.isColumnSortable();
		}
		return false;
	}

	public void setEmptyTableWidget(Widget emptyTableWidget) {
		emptyTableWidgetHolder.setWidget(emptyTableWidget);
	}

	/**
	 * The holder and the data table and background are shown as opposites. Showing the holder
	 * needs a widget set through setEmptyTableWidget, because its height sizes the scroll content;
	 * the slider then returns to the top.
	 */
	public void setEmptyTableWidgetVisible(boolean visible) {
		ClientLogManager.info("AbstractScrollTable:setEmptyTableWidgetVisible=" + Boolean.toString(visible), null);

		if (null != this.getDataTable()) {
			this.getDataTable().setVisible(!visible);
		}
		if (visible) {
			add(emptyTableWidgetHolder, dataWrapper);
			emptyTableWidgetHolder.setHeight(dataWrapper.getOffsetHeight() + "px");
			emptyTableWidgetHolder.setWidth(dataWrapper.getOffsetWidth() + "px");
			emptyTableWidgetHolder.setVisible(true);
			tableBackground.setVisible(false);

			int scrollHeight = emptyTableWidgetHolder.getWidget().getOffsetHeight();
			this.vScrollContent.getStyle().setProperty("height", scrollHeight + "px");
			this.verticalScrollPanel.setScrollTop(0);
		} else {
			tableBackground.setVisible(true);
			emptyTableWidgetHolder.setVisible(false);
			emptyTableWidgetHolder.removeFromParent();
		}
	}

	/**
	 * True only when the model has more rows than one page. getAvailableHeaderWidth consults it
	 * when the scroll bar is not forced.
	 */
	protected Boolean hasVerticalScrollBar() {

		ClientLogManager.info("AbstractScrollTable::hasVerticalScrollBar rowCount=" + tableModel.getRowCount()
				+ "pageSize=" + tableModel.getTableDefinition().getTablePageSize(), null);

		return tableModel.getRowCount() > tableModel.getTableDefinition().getTablePageSize();
	}

	/**
	 * Counts 1px plus column width + 1 for each visible column, so widths 100 and 150 give 253.
	 * With no definitions, the result is 1.
	 */
	protected int getTotalVisibleColumnWidth() {
		int width = 1;
		List<RowDataColumnDefinition> defs = tableModel.getTableDefinition().getVisibleColumnDefinitions();
		if (defs != null) {
			int defsSize = defs.size();
			for (int i = 0; i < defsSize; i++) {
				width += defs.get(i).getColumnWidth() + 1;
			}
		}
		return width;
	}

	/**
	 * Subtracts 4px and, with the forced scroll bar, the 20px scroll column, so 600 gives 576. A
	 * negative result becomes 50, so a width of 10 yields 50.
	 */
	protected int getAvailableHeaderWidth() {

		RowDataTableDefinition tabeDef = this.getTableModel().getTableDefinition();
		int availableWidth = tabeDef.getTableWidth() - 4;

		if (forceDisplayVerticalSCrollBar) {
			availableWidth -= vscrollPanel_width;
		} else {
			if (hasVerticalScrollBar()) {
				availableWidth -= vscrollPanel_width;
			}

			ClientLogManager.info(
					"AbstractScrollTable::getAvailableHeaderWidth =" + availableWidth + "tableWidth="+ tabeDef.getTableWidth(), null);
		}

		if (availableWidth < 0) {
			availableWidth = 50;
		}

		return availableWidth;
	}

	/**
	 * The data and footer tables use GWT's ensureDebugId, while the inner elements get raw ids
	 * from debugID plus a suffix.
	 */
	public void setDebugID(String debugID) {
		this.debugID = debugID;
		if (getHeaderTable() != null) {
			this.getHeaderTable().setDebugID(debugID + "-headerTable");
		}
		if (getDataTable() != null) {
			this.getDataTable().ensureDebugId(debugID + "-dataTable");
		}
		if (getFooterTable() != null) {
			this.getFooterTable().ensureDebugId(debugID + "-footerTable");
		}

		if (this.verticalScrollPanel != null) {
			this.verticalScrollPanel.setId(debugID + "-verticalScrollPanel");
		}
		if (this.vScrollContent != null) {
			this.vScrollContent.setId(debugID + "-vScrollContent");
		}
		if (this.mainVScroll != null) {
			this.mainVScroll.setId(debugID + "-mainVScroll");
		}
		if (absoluteElem != null) {
			this.absoluteElem.setId(debugID + "-absoluteElem");
		}
		if (mainBlock != null) {
			this.mainBlock.setId(debugID + "-mainBlock");
		}
	}

	public String getDebugID() {
		return this.debugID;
	}

	public void setDelayedRefreshTable(boolean delayRefreshTable) {
		delayRefreshData = delayRefreshTable;

	}

	public boolean getDelayedRefreshTable() {
		return delayRefreshData;

	}

	// ---------------------------------------------------------------
	// Utils
	// ---------------------------------------------------------------
	Element getAbsoluteElement() {
		return absoluteElem;
	}

	protected Element getDataWrapper() {
		return dataWrapper;
	}

	/**
	 * The wrapper goes into slot index of absoluteElem even without a table, which keeps the
	 * header, container and footer slots in order.
	 */
	private void adoptTable(Widget table, Element wrapper, int index) {
		DOM.insertChild(absoluteElem, wrapper, index);

		if (table != null) {
			ClientLogManager.info("adoptTable::add table");

			add(table, wrapper);
		}
	}

	/**
	 * Zero margin and border keep column edges in line across the separately laid out tables.
	 */
	private void prepareTable(Widget table, String cssName) {
		Element tableElem = table.getElement();
		DOM.setStyleAttribute(tableElem, "margin", "0px");
		DOM.setStyleAttribute(tableElem, "border", "0px");
		table.addStyleName(cssName);
	}

	private Element createAbsoluteElement() {
		Element elem = DOM.createDiv();
		elem.getStyle().setProperty("position", "relative");
		elem.getStyle().setProperty("top", "0px");
		elem.getStyle().setProperty("left", "0px");
		elem.getStyle().setProperty("width", "100%");
		elem.getStyle().setProperty("height", "100%");
		elem.getStyle().setProperty("border", "0px");

		// The class uses styleName as it is at creation, "tableAbsoluteElement" from the
		// constructor; later setStyleName calls do not update it.
		DOM.setElementProperty(elem, "className", this.styleName + "AbsoluteElement");

		return elem;
	}

	protected Element createWrapper(String cssName) {
		Element wrapper = DOM.createDiv();

		wrapper.getStyle().setProperty("overflow", "hidden");
		wrapper.getStyle().setPropertyPx("padding", 0);
		wrapper.getStyle().setPropertyPx("margin", 0);
		wrapper.getStyle().setPropertyPx("border", 0);
		if (cssName != null) {
			// Uses UIObject's static setStyleName(Element, String) to set the class directly, not
			// this class's override.
			setStyleName(wrapper, cssName);
		}
		return wrapper;
	}

	protected Element createDivWithClassName(String cssName) {
		Element background = DOM.createDiv();
		if (cssName != null) {
			setStyleName(background, cssName);
		}
		return background;
	}

	protected Element createDataWrapper(String cssName) {
		Element wrapper = DOM.createDiv();

		// Both axes are hidden, so the wrapper moves only when code sets its scroll offsets, as
		// scrollTables and verticalScroll do.
		wrapper.getStyle().setProperty("overflowX", "hidden");
		wrapper.getStyle().setProperty("overflowY", "hidden");
		wrapper.getStyle().setPropertyPx("padding", 0);
		wrapper.getStyle().setPropertyPx("margin", 0);
		wrapper.getStyle().setPropertyPx("border", 0);
		if (cssName != null) {
			setStyleName(wrapper, cssName);
		}
		return wrapper;
	}

	protected Element createSpinnerWrapper(String cssName) {
		Element wrapper = DOM.createDiv();

		wrapper.getStyle().setProperty("overflow", "hidden");

		wrapper.getStyle().setPropertyPx("padding", 0);
		wrapper.getStyle().setPropertyPx("margin", 0);
		wrapper.getStyle().setPropertyPx("border", 0);
		// Hidden until a spinner start event, and positioned absolutely so it can cover the table.
		wrapper.getStyle().setProperty("position", "absolute");
		wrapper.getStyle().setProperty("visibility", "hidden");
		wrapper.getStyle().setProperty("backgroundColor", "white");

		if (cssName != null) {
			setStyleName(wrapper, cssName);
		}
		return wrapper;
	}

	protected Element createFooterWrapper(String cssName) {
		Element wrapper = DOM.createDiv();

		wrapper.getStyle().setProperty("overflowX", "hidden");
		wrapper.getStyle().setProperty("overflowY", "hidden");
		wrapper.getStyle().setPropertyPx("padding", 0);
		wrapper.getStyle().setPropertyPx("margin", 0);
		wrapper.getStyle().setPropertyPx("border", 0);

		// Relative positioning keeps the footer in the flow below the data container.
		wrapper.getStyle().setProperty("position", "relative");

		if (cssName != null) {
			setStyleName(wrapper, cssName);
		}
		return wrapper;
	}

	protected Element createScrollWrapper(String cssName) {
		Element wrapper = DOM.createDiv();

		// The vertical bar is always shown; only its content height changes with the row count.
		wrapper.getStyle().setProperty("overflowY", "scroll");
		wrapper.getStyle().setProperty("overflowx", "hidden");
		wrapper.getStyle().setPropertyPx("padding", 0);
		wrapper.getStyle().setPropertyPx("margin", 0);
		wrapper.getStyle().setPropertyPx("border", 0);
		if (cssName != null) {
			setStyleName(wrapper, cssName);
		}
		return wrapper;
	}

	/**
	 * Gets the scroll policy.
	 *
	 * @return the scroll policy
	 */
	public ScrollPolicy getScrollPolicy() {
		return scrollPolicy;
	}

	/**
	 * Gets the scroll width of the given table widget, optionally without the
	 * spacer padding on the scroll bar side.
	 *
	 * @param table
	 *            the widget to be measured
	 * @param includeSpacer
	 *            <code>true</code> to include spacer padding
	 * @return the scroll width of the widget in pixels
	 */
	public int getTableWidth(Widget table, boolean includeSpacer) {
		// With includeSpacer false, a positive spacer padding is subtracted, so a scroll width of
		// 500 with paddingRight "15px" gives 485.
		int scrollWidth = table.getElement().getScrollWidth();
		if (!includeSpacer) {
			int spacerWidth = getSpacerWidth(table);
			if (spacerWidth > 0) {
				scrollWidth -= spacerWidth;
			}
		}

		return scrollWidth;
	}

	// Parses the pixel padding on the scroll bar side, or -1 if unavailable.
	private int getSpacerWidth(Widget table) {
		String paddingStr;
		if (isScrollBarOnRight()) {
			paddingStr = table.getElement().getStyle().getProperty("paddingRight");
		} else {
			paddingStr = table.getElement().getStyle().getProperty("paddingLeft");
		}

		// Reads only the inline style and drops the last two characters as the unit: "15px" gives
		// 15, "5px" gives 5, and an empty value gives -1. "1.5em" leaves "1.5", which fails to
		// parse, so the result is -1.
		if (paddingStr == null || paddingStr.length() < 3) {
			return -1;
		} else {
			try {
				return Integer.parseInt(paddingStr.substring(0, paddingStr.length() - 2));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	/**
	 * Determines if the scroll bar is presented on the right hand of the content or
	 * the left.
	 *
	 * @return true if scroll bar is on right, false if it's on the left
	 */
	public boolean isScrollBarOnRight() {
		// Always true here, so getSpacerWidth reads paddingRight.
		return true;
	}

	/**
	 * Scroll policies.
	 */
	public static enum ScrollPolicy {
		/**
		 * scrollTables checks only DISABLED.
		 */
		HORIZONTAL, Vertical, BOTH, DISABLED
	}

	protected void adjustBackground(boolean isOddRowFirst) {
		tableBackground.adjustBackground(isOddRowFirst);
	}

	/**
	 * need override when support inline edit
	 * */
	public boolean isTableValueChanged() {
		// Returns false here, so a mouse-down on the scroll bar never waits for a save unless a
		// subclass reports changes.
		return false;
	}

	/**
	 * Saves the current row; by default it just reports success.
	 */
	protected void saveCurrentRow(ICellDataCallback callback) {
		// Reports success at once, so with no subclass override the scroll can proceed
		// immediately.
		if (callback != null) {
			callback.onSuccess();
		}
	}

}
