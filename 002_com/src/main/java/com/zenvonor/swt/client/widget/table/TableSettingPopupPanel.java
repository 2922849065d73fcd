package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.table.event.HasTableDefinitionChangeHandlers;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeEvent;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeHandler;
import com.zenvonor.swt.client.widget.table.event.TableDefinitionChangeReason;

import java.util.List;

/**
 * The table settings popup of the view button: under a "show columns" caption, one check box per
 * column of the table definition (all but the row action column). Ticking a box shows or hides
 * the column and fires COLUMN_VISIBLE with that column to the handlers of this popup.
 */
public class TableSettingPopupPanel extends AbstractMenuPopupPanel implements HasTableDefinitionChangeHandlers {

    private RowDataTableDefinition tableDef;

    @Override
    protected void setGrid(FlexTable grid) {
        setWidget(grid);
    }

    public void setTableDefinition(RowDataTableDefinition tableDef) {
        this.tableDef = tableDef;
    }

    /**
     * Opening the popup rebuilds the rows from the current columns; a show while already open,
     * as on mouse over, keeps them.
     */
    @Override
    public void show() {
        if (!isShow()) {
            fillColumns();
        }
        super.show();
    }

    private void fillColumns() {
        FlexTable grid = getGrid();
        grid.removeAllRows();
        grid.setText(0, 0, SystemLanguageResources.TableContent.TABLE_MENU_SHOW_COLUMNS.getValue());
        List<RowDataColumnDefinition> defs = tableDef.getRowDataColumnDefinitions();
        for (int i = 0; i < defs.size(); i++) {
            final RowDataColumnDefinition def = defs.get(i);
            String caption = def.getColumnText() != null ? def.getColumnText().getText() : def.getColumnID();
            CheckBox box = new CheckBox(caption);
            box.setValue(def.isColumnVisible());
            box.ensureDebugId(getDebugID() + "-" + def.getColumnID());
            box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
                @Override
                public void onValueChange(ValueChangeEvent<Boolean> event) {
                    tableDef.setColumnVisible(def, event.getValue());
                    fireEvent(new TableDefinitionChangeEvent(def, TableDefinitionChangeReason.COLUMN_VISIBLE));
                }
            });
            grid.setWidget(i + 1, 0, box);
        }
    }

    @Override
    public HandlerRegistration addTableDefinitionChangeHandler(TableDefinitionChangeHandler handler) {
        return addHandler(handler, TableDefinitionChangeEvent.getType());
    }
}
