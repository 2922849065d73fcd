/*
 * Wraps a GWT Grid as a designer layout widget whose size is driven by row and column count
 * properties: setColumnCount and setRowCount store client properties, and setPropertyValue applies
 * them through the inner DNDGrid's resize methods. While drag-and-drop is on, each cell holds a
 * DNDPanel that carries the cell's real widget and registers a drop controller with the shared
 * PickupDragController. Resizing unregisters or wraps the cells lost or gained. Tree-view drops,
 * paste and the widget list all work on the DNDPanel wrappers or the widgets inside them. Table
 * clicks reach outside listeners through a TableEventForwarder registered on the grid.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.SimpleDropController;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtTableCellClickEvent;
import com.zenvonor.swt.client.widget.property.ColumnCountProperty;
import com.zenvonor.swt.client.widget.property.RowCountProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwtGridPanel extends AbstractSwtWidget implements HasWidgetsInGrid, SourcesTableEvents, HasDropController, SwtEventSource, SpecialHasWidgetsForTreeView, RestrictDNDChildWidget, SourcesWidgetRemoveEvents, HandlesPasteWidget {

	/**
	 * The wrapped grid, assigned in each constructor before init() runs; every table method of
	 * this class delegates to it.
	 */
	private DNDGrid grid;

  private TableEventForwarder tableEventForwarder;

  /**
   * Keyed by the tag name of each event's editor; initEvents fills it with the table cell click
   * event only.
   */
  private Map<String, SwtEvent> events;

  /**
   * Shared by all instances: the default widget properties plus column count and row count,
   * read-only once built.
   */
  private static final Collection<Property> WIDGET_PROPERTIES;

  /**
   * Listeners are called in the order added by fireWidgetRemoveEvent; being a list, the same
   * listener added twice is called twice.
   */
  private final List<WidgetRemoveListener> widgetRemoveListeners = new ArrayList<WidgetRemoveListener>();

  static {
    // Collecting into a set means a count property already among the defaults is not listed twice.
    Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
    properties.add(ColumnCountProperty.getInstance());
    properties.add(RowCountProperty.getInstance());
    WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
  }

  public SwtGridPanel() {
    this(null, null);
  }

  /**
   * Builds the grid without a size; rows and columns come later through the count properties.
   */
  public SwtGridPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
		grid = new DNDGrid(this);
		init();
	}

	public SwtGridPanel(int rows, int columns) {
    this(null, rows, columns, null);
  }

  public SwtGridPanel(WidgetKey widgetKey, int rows, int columns, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
		grid = new DNDGrid(this, rows, columns);
		init();
	}

	/**
	 * Runs once from each constructor, after grid is assigned, because every step here reads or
	 * configures grid.
	 */
	private void init() {
		initWidget(grid);
		grid.setStyleName("swt-GridPanel");

    initEventForwarders();

    initEvents();

    setupPropertyDefaultValues();

    // The debug ID is only set for widgets whose key carries a non-empty widget ID.
    if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
      setDebugID();
  }

  private void initEventForwarders() {
    tableEventForwarder = new TableEventForwarder(this);
    // Outside listeners are added to this forwarder (see addTableListener), never to the grid
    // itself.
    grid.addTableListener(tableEventForwarder);
  }

  private void initEvents() {
    SwtTableCellClickEvent tmp = new SwtTableCellClickEvent(this);
    events = new HashMap<String, SwtEvent>();
    // The map key is taken from the event's editor so events can be looked up by that tag name in
    // getEvent.
    events.put(tmp.getEditor().getTagName(), tmp);
  }

  /* (non-Javadoc)
   * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getWidget()
   */
  @Override
  protected Widget getWidget() {
    return grid;
  }

  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.GRIDPANEL.getTypeName();
  }

  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.GRIDPANEL.getTooltip();
  }

  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.SWTGRIDPANEL;
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.LAYOUTPANEL;
  }

  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtGridPanelCreator();
  }

	@Override
	public void addDragDrop(PickupDragController dragController, String style) {
		grid.addDragDrop(dragController, style);
	}

	@Override
	public void removeDragDrop() {
		grid.removeDragDrop();
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.Grid#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return grid.getColumnCount();
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.Grid#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return grid.getRowCount();
	}

  /* (non-Javadoc)
   * @see com.google.gwt.user.client.ui.Grid#getCellPadding()
   */
  public int getCellPadding() {
    return grid.getCellPadding();
  }

  /* (non-Javadoc)
   * @see com.google.gwt.user.client.ui.Grid#getCellSpacing()
   */
  public int getCellSpacing() {
    return grid.getCellSpacing();
  }

  @Override
  public void setColumnCount(int columns) {
    // Does not resize the grid here; the value is stored as a client property, and the actual
    // resize is done in setPropertyValue for ColumnCountProperty.
    setClientProperty(ColumnCountProperty.getInstance(), Integer.valueOf(columns));
  }

	@Override
	public void setRowCount(int rows) {
    setClientProperty(RowCountProperty.getInstance(), Integer.valueOf(rows));
  }

  @Override
  public void setPropertyValue(Property property, Object newValue) {
    // Properties the base handling reports as handled go no further.
    if (setDefaultPropertyValue(property, newValue)) {
      return;
    }

    if (property.equals(ColumnCountProperty.getInstance())) {
      // The value must be an Integer or the cast throws; the resize goes through DNDGrid so drop
      // controllers follow the new size.
      grid.resizeColumns(((Integer) newValue).intValue());
    } else if (property.equals(RowCountProperty.getInstance())) {
      grid.resizeRows(((Integer) newValue).intValue());
    } else if (property.equals(StyleProperty.getInstance())) {
      // set style immediately//
      grid.setStyleName((String) newValue);
    }
  }

  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();

		// Same style name that init() sets on the grid, so the default matches what is shown.
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-GridPanel");
	}

  /* (non-Javadoc)
   * @see com.zenvonor.swt.client.widget.SwtWidget#getProperties()
   */
  @Override
  public Collection<Property> getProperties() {
    return WIDGET_PROPERTIES;
  }

  // ------------------------------------------------------------------------//
  // begine HasWidgetsInGrid interface//

  @Override
  public void add(Widget w) {
    grid.add(w);
  }

  @Override
  public void clear() {
    // Each wrapped cell's drop controller is unregistered first, so the drag controller no longer
    // targets panels that grid.clear() removes.
    for (int row = 0; row < getRowCount(); row++)
      for (int column = 0; column < getColumnCount(); column++)
        if (getWidget(row, column) instanceof DNDPanel)
          ((DNDPanel) getWidget(row, column)).removeDropController();
    grid.clear();
  }

  @Override
  public Iterator<Widget> iterator() {
    return grid.iterator();
  }

  public boolean remove(Widget w) {
    return grid.remove(w);
  }

  // end HasWidgetsInGrid interface//
  // ------------------------------------------------------------------------//

  // ------------------------------------------------------------------------//
  // begin event support//

  /* (non-Javadoc)
   * @see com.google.gwt.user.client.ui.SourcesTableEvents#addTableListener(com.google.gwt.user.client.ui.TableListener)
   */
  @Override
  public void addTableListener(TableListener listener) {
    // Listeners sit on the forwarder, which receives the grid's events, so removal must also go
    // through it.
    tableEventForwarder.addTableListener(listener);
  }

  /* (non-Javadoc)
   * @see com.google.gwt.user.client.ui.SourcesTableEvents#removeTableListener(com.google.gwt.user.client.ui.TableListener)
   */
  public void removeTableListener(TableListener listener) {
    tableEventForwarder.removeTableListener(listener);
  }

  // end event support//
  // ------------------------------------------------------------------------//

  @Override
  public boolean clearCell(int row, int column) {
    return grid.clearCell(row, column);
  }

  @Override
  public int getCellCount(int row) {
    return grid.getCellCount(row);
  }

  @Override
  public boolean isCellPresent(int row, int column) {
    return grid.isCellPresent(row, column);
  }

  @Override
  public Widget getWidget(int row, int column) {
    return grid.getWidget(row, column);
  }

  @Override
  public void setWidget(int row, int column, Widget widget) {
    grid.setWidget(row, column, widget);
  }

  public HTMLTable.CellFormatter getCellFormatter() {
    return grid.getCellFormatter();
  }

  public HTMLTable.ColumnFormatter getColumnFormatter() {
    return grid.getColumnFormatter();
  }

  public String getHTML(int row, int column) {
    return grid.getHTML(row, column);
  }

  public HTMLTable.RowFormatter getRowFormatter() {
    return grid.getRowFormatter();
  }

  public String getText(int row, int column) {
    return grid.getText(row, column);
  }

  public void setHTML(int row, int column, String html) {
    grid.setHTML(row, column, html);
  }

  public void setText(int row, int column, String text) {
    grid.setText(row, column, text);
  }

	/*----------------------------------------------------------*/
  /* private DND grid                                         */
  /*----------------------------------------------------------*/
  private class DNDGrid extends Grid {
    /**
     * Guards addDragDrop and removeDragDrop so each takes effect once per switch, and tells the
     * resize methods whether new cells need wrapping.
     */
    private boolean dndMode = false;

    private PickupDragController dragController;

    private String dndStyle = null;

    /**
     * Passed to each new DNDPanel for its drop controller.
     */
    private SwtGridPanel parent;

    public DNDGrid(SwtGridPanel parent) {
      this.parent = parent;
    }

    public DNDGrid(SwtGridPanel parent, int rows, int cols) {
      super(rows, cols);
      this.parent = parent;
    }

    /**
     * Once drag-and-drop is on, a second call returns early and keeps the first controller and
     * style; otherwise every current cell is wrapped or re-registered.
     */
    public void addDragDrop(PickupDragController dragController, String style) {
      if (dndMode)
        return;
      dndMode = true;
      dndStyle = style;
      this.dragController = dragController;
      int iColumnCount = getColumnCount();
      int iRowCount = getRowCount();

      for (int row = 0; row < iRowCount; row++) {
        for (int column = 0; column < iColumnCount; column++) {
          setupCellDragDrop(row, column);
        }
      }
    }

    /**
     * Unregisters each cell's drop controller and fires remove events, but leaves the DNDPanel
     * wrappers in place, so a later addDragDrop re-registers them instead of wrapping again.
     */
    public void removeDragDrop() {
      if (!dndMode)
        return;
      int iColumnCount = getColumnCount();
      int iRowCount = getRowCount();

      for (int row = 0; row < iRowCount; row++) {
        for (int column = 0; column < iColumnCount; column++) {
          removeCellDragDrop(row, column);
        }
      }
      dndMode = false;
    }

    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.Grid#resizeRows(int)
     */
    @Override
    public void resizeRows(int rows) {
      // Cells of rows about to be cut are unregistered before super.resizeRows deletes them; for
      // example going from 5 to 3 rows handles row 4, then row 3.
      int iOldRowCount = getRowCount();
      if (dndMode && rows < iOldRowCount) {
        int numRows = iOldRowCount;
        while (numRows > rows) {
          --numRows;
          removeRowDragDrop(numRows);
        }
      }
      super.resizeRows(rows);

      if (!dndMode)
        return;

      // New rows exist only after super.resizeRows, so they are wrapped last; going from 2 to 4
      // rows wraps row 3, then row 2.
      if (rows > iOldRowCount) {
        for (int numRows = rows - iOldRowCount; numRows > 0; --numRows) {
          addRowDragDrop(iOldRowCount + numRows - 1);
        }
      }
    }

    /* (non-Javadoc)
     * @see com.google.gwt.user.client.ui.Grid#resizeColumns(int)
     */
    @Override
    public void resizeColumns(int columns) {
      // Same order as resizeRows: unregister lost columns before shrinking, and wrap new columns
      // after growing, highest index first.
      int iOldColumnCount = getColumnCount();
      if (dndMode && columns < iOldColumnCount) {
        int numColumns = iOldColumnCount;
        while (numColumns > columns) {
          --numColumns;
          removeColumnDragDrop(numColumns);
        }
      }
      super.resizeColumns(columns);

      if (!dndMode)
        return;

      if (columns > iOldColumnCount) {
        for (int numColumns = columns - iOldColumnCount; numColumns > 0; --numColumns) {
          addColumnDragDrop(iOldColumnCount + numColumns - 1);
        }
      }
    }

    /*----------------------------------------------------------*/
    /* private implementation ---------------------------------*/
    /*----------------------------------------------------------*/
    private void setupCellDragDrop(int row, int column) {
      // Cells already wrapped are not wrapped again, so a panel is never wrapped twice; their drop
      // controller is registered again instead. The cell's current widget, which may be null,
      // moves into the new panel.
      Widget widget = getWidget(row, column);
      if (widget instanceof DNDPanel) {
        DNDPanel panel = (DNDPanel) widget;
        panel.dragController = dragController;
        // Updating the panel's controller first means its later removeDropController unregisters
        // from the controller now in use.
        dragController.registerDropController(panel.dropController);
        return;
      }

      // The panel's constructor registers its own drop controller, so nothing further is needed
      // here.
      setWidget(row, column, new DNDPanel(dragController, widget, parent, dndStyle));
    }

    /**
     * Only wrapped cells are touched; the panel and its widget stay in the cell.
     */
    private void removeCellDragDrop(int row, int column) {
      Widget widget = getWidget(row, column);
      if (widget instanceof DNDPanel) {
        ((DNDPanel) widget).removeDropController();

				//when dragging widgets from one grid to other ,grid need to fire a widgetRemoveEvent
				Widget w = ((DNDPanel) widget).getWidget();
				// A remove event is fired only when the panel holds an SwtWidget; empty panels and
				// other widgets fire nothing.
				if(null != w && w instanceof SwtWidget){
					ClientLogManager.info("SwtGridPanel::fire WidgetRemoveEvent " + w.getClass().getName(), null);
					fireWidgetRemoveEvent((SwtWidget) w);
				}
      }
    }

    /**
     * Called by resizeRows after the grid has grown, so the row index already exists.
     */
    private void addRowDragDrop(int row) {
      if (!dndMode)
        return;
      int iColumnCount = getColumnCount();

      for (int column = 0; column < iColumnCount; column++) {
        setupCellDragDrop(row, column);
      }
    }

    private void addColumnDragDrop(int column) {
      if (!dndMode)
        return;

      int iRowCount = getRowCount();
      for (int row = 0; row < iRowCount; row++) {
        setupCellDragDrop(row, column);
      }
    }

    /**
     * Called by resizeRows before the grid shrinks, while the row still exists.
     */
    private void removeRowDragDrop(int row) {
      if (!dndMode)
        return;
      int iColumnCount = getColumnCount();

      for (int column = 0; column < iColumnCount; column++) {
        removeCellDragDrop(row, column);
      }
    }

    private void removeColumnDragDrop(int column) {
      if (!dndMode)
        return;

      int iRowCount = getRowCount();
      for (int row = 0; row < iRowCount; row++) {
        removeCellDragDrop(row, column);
      }
    }
  };

  /**
   * Cell wrapper holding at most one widget and one drop controller, created by setupCellDragDrop.
   */
  private class DNDPanel extends SimplePanel {
    /**
     * Replaced by setupCellDragDrop when an existing panel is registered with a new controller.
     */
    private PickupDragController dragController;

    private SimpleDropController dropController;

    public DNDPanel(PickupDragController dragController, Widget widget, SwtGridPanel gridPanel, String style) {
      this.dragController = dragController;
      // A null or empty style adds no style name.
      if (null != style && !style.isEmpty())
        addStyleName(style);

      if (null != widget) {
        // The panel copies the widget's measured size when both sides are positive; a widget
        // measuring 0 wide gets 10 by 10, and an empty cell gets 50 by 50.
        int width = widget.getOffsetWidth();
        int height = widget.getOffsetHeight();

        if (width > 0 && height > 0)
          setPixelSize(width, height);
        else
          setPixelSize(10, 10);

        add(widget);
      } else
        setPixelSize(50, 50);

      // special DropController for GridPanel//
      dropController = new SimplePanelDropController(this, gridPanel);
      this.dragController.registerDropController(dropController);
    }

		/**
		 * Does nothing when either controller is missing; the panel itself is not removed.
		 */
		public void removeDropController() {
			if (null == dragController)
				return;
			if (null == dropController)
				return;
			dragController.unregisterDropController(dropController);
		}

  }

  /**
   * Lets the designer create grid panels from a widget key and error stack alone.
   */
  private static class SwtGridPanelCreator implements SwtWidgetCreator {

    @Override
    public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
      return new SwtGridPanel(widgetKey, errorStack);
    }
  }

  @Override
  public SwtEvent getEvent(String eventName) {
    // Returns null for names with no event, as a plain map lookup.
    return events.get(eventName);
  }

  @Override
  public Map<String, SwtEvent> getEvents() {
    // Hands out the live map, not a copy.
    return events;
  }

  /* (non-Javadoc)
   * @see com.zenvonor.swt.client.widget.SpecialHasWidgetsForTreeView#handleWidgetDroppedInTreeView(com.google.gwt.user.client.ui.Widget, int)
   */
  @Override
  public void handleWidgetDroppedInTreeView(Widget widget, int beforeIndex) {
    // beforeIndex is a row-major cell index; with 3 columns, index 7 gives row 2, column 1.
    // Indexes at or past the cell count are ignored, which also stops a zero-column grid before
    // the division below.
    int totalCellCount = getRowCount() * getColumnCount();

    if (beforeIndex >= totalCellCount)
      return;

    int row = getRowForLinearIndex(beforeIndex, getColumnCount());
    int col = getColumnForLinearIndex(beforeIndex, getColumnCount());

    // check if dropped Widget is earlier present in gridpanel
    int widgetsCurrentRow = -1;
    int widgetsCurrentCol = -1;
    // The outer condition ends the search once the inner break has found the widget, so only the
    // first cell holding it counts.
    for (int i = 0; i < getRowCount() && widgetsCurrentRow == -1; i++) {
      for (int j = 0; j < getColumnCount(); j++) {
        Widget proxyWidget = getWidget(i, j);
        if (proxyWidget instanceof DNDPanel) {
          Widget actualWidget = ((DNDPanel) proxyWidget).getWidget();
          if (actualWidget != null && actualWidget.equals(widget)) {
            widgetsCurrentRow = i;
            widgetsCurrentCol = j;
            break;
          }
        }
      }
    }
    Widget existingWidgetAtLocation = null;
    // The target cell is expected to hold a DNDPanel, as it does while drag-and-drop is on.
    if (getWidget(row, col) != null) {// check if dropped location cell is not empty
      existingWidgetAtLocation = ((DNDPanel) getWidget(row, col)).getWidget();
      // this may be most common case, when we drop a widget onto other
      // the dropped widget goes to that cell (replacing whatever existed there)
      // and the earlier existing widget goes into the currently(earlier) empty cell
      // clear current cell
      ((DNDPanel) getWidget(row, col)).clear();
    }

    // clear earlier cell's widget
    if (widgetsCurrentRow >= 0 && widgetsCurrentCol >= 0) {// case when dropped widget was already in the grid
      // Empties the dropped widget's old cell so it can take the displaced widget below.
      if (getWidget(widgetsCurrentRow, widgetsCurrentCol) != null)
        ((DNDPanel) getWidget(widgetsCurrentRow, widgetsCurrentCol)).clear();
    }

    // put new widget
    ((DNDPanel) getWidget(row, col)).setWidget(widget);
    // Swap example: widget A in cell (0,0) dropped on cell (1,1) holding B leaves A at (1,1) and B
    // at (0,0); if A came from outside the grid, B goes to the first empty cell instead.
    if (existingWidgetAtLocation != null) {// if we dropped new widget onto an occupied cell
      if (widgetsCurrentRow < 0 && widgetsCurrentCol < 0) {// if dropped widget is not earlier present
        GridCellLocation p = getFirstEmptyCells(this);
        ((DNDPanel) getWidget(p.getRow(), p.getCol())).setWidget(existingWidgetAtLocation);
      } else {// put displaced widget in the dropped widget's earlier cell
        ((DNDPanel) getWidget(widgetsCurrentRow, widgetsCurrentCol)).setWidget(existingWidgetAtLocation);
      }
    }
  }

  /**
   * Scans in row-major order and returns the first cell whose panel holds no widget, or null when
   * every cell is filled; each cell is cast to DNDPanel.
   */
  private GridCellLocation getFirstEmptyCells(SwtGridPanel gridPanel) {
    int rowCount = gridPanel.getRowCount();
    int colCount = gridPanel.getColumnCount();
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < colCount; j++) {
        if (((DNDPanel) gridPanel.getWidget(i, j)).getWidget() == null)
          return new GridCellLocation(i, j);
      }
    }
    return null;
  }

  /**
   * Plain row and column pair used by getFirstEmptyCells and pasteWidget.
   */
  private class GridCellLocation {
    int row;

    int col;

    public GridCellLocation(int row, int col) {
      this.row = row;
      this.col = col;
    }

    public int getRow() {
      return row;
    }

    public int getCol() {
      return col;
    }
  }

  /**
   * Row-major conversion; cols must be non-zero, which handleWidgetDroppedInTreeView ensures by
   * its bounds check.
   */
  private int getRowForLinearIndex(int index, int cols) {
    return index / cols;
  }

  private int getColumnForLinearIndex(int index, int cols) {
    return index % cols;
  }

  /* (non-Javadoc)
   * @see com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget#isAllowDNDWidgetToDrop()
   */
  @Override
  public boolean isAllowDNDWidgetToDrop() {
    // True as soon as one wrapped cell is empty; cells that are not wrapped never count, so a grid
    // without drag-and-drop returns false.
    int row = getRowCount();
    int col = getColumnCount();
    for (int rowIndex = 0; rowIndex < row; rowIndex++) {
      for (int colIndex = 0; colIndex < col; colIndex++) {
        Widget w = getWidget(rowIndex, colIndex);
        if (w instanceof DNDPanel) {
          Widget widget = ((DNDPanel) w).getWidget();
          if (widget == null)
            return true;
        }
      }
    }
    return false;
  }

  @Override
  public List<Widget> getWidgets() {
    // One entry per cell in row-major order, rows times columns in all, holding what the cell
    // holds, so while drag-and-drop is on these are DNDPanel wrappers and empty cells give null.
    List<Widget> childWidgetCollection = new ArrayList<Widget>();
    for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
      for (int colIndex = 0; colIndex < getColumnCount(); colIndex++) {
        childWidgetCollection.add(getWidget(rowIndex, colIndex));
      }
    }
    return childWidgetCollection;
  }

  protected void fireWidgetRemoveEvent(SwtWidget widget) {
    // One event object, naming this grid as source, is passed to every listener.
    WidgetRemoveEvent event = new WidgetRemoveEvent(this, widget);
    for (WidgetRemoveListener listener : widgetRemoveListeners) {
      listener.onWidgetRemove(event);
    }

  }

	@Override
	public void addWidgetRemoveListener(WidgetRemoveListener listener) {
    widgetRemoveListeners.add(listener);

  }

  @Override
  public void removeWidgetRemoveListener(WidgetRemoveListener listener) {
    widgetRemoveListeners.remove(listener);

  }

  /**
   * Puts the widget in the first empty wrapped cell; returns false for a null widget, or when no
   * empty cell is found.
   */
  @Override
  public boolean pasteWidget(Widget w) {
    if (null == w)
      return false;

    // find first empty cell in grid
    GridCellLocation emptyCell = getFirstEmptyCells(this);
    if (null != emptyCell && emptyCell.row >= 0 && emptyCell.col >= 0) {
      Widget proxyWidget = getWidget(emptyCell.row, emptyCell.col);
      if (proxyWidget instanceof DNDPanel && null == ((DNDPanel) proxyWidget).getWidget()) {
        ((DNDPanel) proxyWidget).add(w);
        return true;
      }
      // if not able to paste widget in grid ,return false
    } else
      return false;
    return false;
  }

}
