/*
 * Runs configured actions when a table cell in a hyperlink column is clicked, passing the row, the
 * column index and the cell text. Construction registers the instance as a table listener.
 * onCellClicked filters each click; when a click qualifies, it adds the three extra values to the
 * default parameter map and calls the inherited executeActions. The static parameter list declares
 * those three values after the defaults, so it matches the map built per click.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.zenvonor.swt.client.widget.SwtTable;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtHyperlinkCellClickEvent extends AbstractSwtEvent implements TableListener {

    private final SwtEventEditor editor = new MouseWheelEventEditor();
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;

    static {
        List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
        parameters.add(FunctionParameter.PARAM_ROW);
        parameters.add(FunctionParameter.PARAM_CELL);
        parameters.add(FunctionParameter.PARAM_VALUE);
        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
    }

    public SwtHyperlinkCellClickEvent(SourcesTableEvents source) {
        source.addTableListener(this);
    }

    @Override
    public Collection<FunctionParameter> getFunctionParameters() {
        return FUNCTION_PARAMETERS;
    }

    @Override
    public FunctionReturn getFunctionReturn() {
        return null;
    }

    @Override
    public SwtEventEditor getEditor() {
        return editor;
    }

    private static class MouseWheelEventEditor extends AbstractEventEditor {

        @Override
        public String getDisplayName() {
            return "Hyperlink Cell Clicked";
        }

        @Override
        public String getTagName() {
            return "hyperLinkCellClicked";
        }
    }


    @Override
    public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
        String sCellValue = "";
        // Clicks from any source that is not an SwtTable, or on a column without a hyperlink, are
        // dropped without running any actions.
        if (sender instanceof SwtTable) {
            SwtTable table = (SwtTable)sender;
            // The cell index is looked up among the visible column definitions, so it is read as a
            // position among visible columns only.
            RowDataColumnDefinition colDef = table.getTableModel().getTableDefinition().getVisibleColumnDefinitions().get(cell);
            if (colDef.hasHyperLink()) {
                sCellValue = table.getText(row, cell);
                LinkedHashMap<String, Object> params = getDefaultParams(sender);
                // Example: a click on row 3, cell 1 whose text is Open adds row 3, cell 1 and
                // value Open after the default entries.
                params.put(FunctionParameter.PARAM_ROW.getName(), row);
                params.put(FunctionParameter.PARAM_CELL.getName(), cell);
                params.put(FunctionParameter.PARAM_VALUE.getName(), sCellValue);
                executeActions(params);
            }
        }
    }
}
