package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.List;

/**
 * Finder table model with first option and last option on the top of the records from server
 */
public class FirstLastOptionFinderTableModel extends RowDataTableModel {
    private boolean bShowFirstOption = false;
    private boolean bShowLastOption = false;
    /**
     * 1 when either option is shown, otherwise 0. It is still 1 when both are shown, because
     * clearCache adds only one synthetic row.
     */
    private int offset = 0;

    /**
     * @param errorStack - error stack
     */
    public FirstLastOptionFinderTableModel(SwtErrorStack errorStack) {
        super(errorStack);
    }

    /**
     * @param bShowFirstOption true if first option is shown
     */
    public void setShowFirstOption(boolean bShowFirstOption) {
        ClientLogManager.info("FirstLastOptionFinderTableModel::setShowFirstOption, setShowFirstOption="
                + bShowFirstOption);
        this.bShowFirstOption = bShowFirstOption;

        // The offset is recomputed and the cache rebuilt so that the synthetic row matches the new
        // flags.
        if (bShowFirstOption == false && bShowLastOption == false) {
            offset = 0;
        } else {
            offset = 1;
        }
        this.clearCache();
    }

    /**
     * @param bShowLastOption true if last option is shown
     */
    public void setShowLastOption(boolean bShowLastOption) {
        ClientLogManager.info("FirstLastOptionFinderTableModel::setShowLastOption, setShowFirstOption="
                + bShowFirstOption);
        this.bShowLastOption = bShowLastOption;

        if (bShowFirstOption == false && bShowLastOption == false) {
            offset = 0;
        } else {
            offset = 1;
        }
        this.clearCache();

    }

    /**
     * @return boolean
     */
    public boolean getShowFirstOption() {
        return bShowFirstOption;
    }

    /**
     * @return boolean
     */
    public boolean getShowLastOption() {
        return bShowLastOption;
    }

    @Override
    public int getRowOffset() {
        // Either option adds one row ahead of the server rows.
        if (bShowFirstOption == false && bShowLastOption == false) { // if both are false
            return super.getRowOffset();
        } else {
            return super.getRowOffset() + 1;
        }
    }

    /**
     * Server rows are shifted past the synthetic row, so a startIndex of 0 is stored after it.
     */
    @Override
    public void setRows(int startIndex, List<RowData> rows) {

        // if there is a fixed option on top of the table then shift the index

        super.setRows(startIndex + this.getRowOffset(), rows);
    }

    /**
     * Return true if all rows are present for the index range.
     * 
     * @param startRow first row index
     * @param numRows number of rows
     * @return boolean
     */
    @Override
    public boolean containsAllKeys(int startRow, int numRows) {

        // With an offset, only the range is checked against rowCount minus offset, not the cached
        // rows. For example, with rowCount 11, start 5 and 5 rows is true, but start 6 and 5 rows
        // is false.
        if (offset == 0) {
            return super.containsAllKeys(startRow, numRows);
        }

        if (startRow < 0) {
            return false;
        }

        if (numRows < 0) {
            return false;
        }

        if (startRow + numRows > (getRowCount() - offset)) {
            return false;
        }

        return true;

    }

    @Override
    public void clearCache() {
        super.clearCache();

        // Only one synthetic row is added. The first option wins when both are set.
        if (bShowFirstOption) {
            RowData rowFirst = new RowData("FinderFirst", RowStatus.FINDER_FIRST, 0);

            this.addToCache(rowFirst, false);
        } else if (bShowLastOption) {
            RowData rowLast = new RowData("FinderLast", RowStatus.FINDER_LAST, 0);

            this.addToCache(rowLast, false);
        }
    }

    @Override
    public void requestRows(RowDataRequest request, IRowDataCallback callback) {

        ClientLogManager.info("FirstLastOptionFinderTableModel::requestRows, offset=" + offset);

        int startRow = request.getStartRow();
        // The synthetic row is not on the server, so later starts are shifted down, for example 10
        // becomes 9. Start 0 is passed unchanged.
        if (startRow > 0 && offset > 0) {
            startRow -= offset;

            RowDataRequest req = new RowDataRequest(request.getStartKey(), request.getStartTableRow(), startRow,
                    request.getNumRows(), request.getFireTableLoadEvent());

            super.requestRows(req, callback);
        } else {
            super.requestRows(request, callback);
        }
    }

    /**
     * @return int offset value
     */
    protected int getOffset() {
        return offset;
    }

    /**
     * Set offset to exclude first-last rows
     * 
     * @param offset offset value
     */
    protected void setOffset(int offset) {
        // Does not clear the cache, and the next setShowFirstOption or setShowLastOption
        // overwrites it.
        this.offset = offset;
    }

    @Override
    public void insertRows(int index, List<RowData> rows, boolean atBeginning) {

        // A null list is ignored.
        if (rows == null) {
            return;
        }

        ClientLogManager.info("FirstLastOptionFinderTableModel::insertRows, startIndex" + index, null);

        // Shifted by offset so that inserted rows land after the synthetic row.
        super.insertRows(index + offset, rows, atBeginning);
    }
}
