/*
 * Edits a cell by choosing from a list box filled from a SelectableItemList. List box positions
 * match item list indices, which lets setValue and getValue translate between cell values and the
 * selected position. setSelectableItemList must be called before either, because the item list
 * starts null.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.ListBox;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;

public class ListBoxCellEditor<ColType> extends AbstractCellEditor {

	private SelectableItemList itemValues;
	private final ListBox listBox;

	public ListBoxCellEditor() {
		super(new ListBox(), "listBox"); //$NON-NLS-1$
		listBox = (ListBox) getWidget();
		listBox.setStyleName("swt-Table dataTable editcellText"); //$NON-NLS-1$
	}

	public void setSelectableItemList(SelectableItemList list) {
		itemValues = list;
		// Clearing before refilling keeps each list box position equal to its item index.
		listBox.clear();
		for (SelectableItem item : itemValues) {
			listBox.addItem(item.getDisplay().getText());
		}
	}

	@Override
	public void setValue(final Object cellValue) {

		// A null value leaves the previous selection unchanged.
		if (cellValue == null)
			return;
		int index = itemValues.getItemIndex(cellValue);
		
		ClientLogManager.info("ListBoxCellEditor:index=" + Integer.toString(index), null); //$NON-NLS-1$
		// A negative index is clamped, so the first entry is selected: index -1 selects position
		// 0.
		listBox.setSelectedIndex(Math.max(0, index));
	}

	@SuppressWarnings("unchecked")
	@Override
	public ColType getValue() {
		int index = listBox.getSelectedIndex();
		// With nothing selected the editor returns null.
		if (index < 0)
			return null;
		
		// The cast is not checked at run time, so a data object of another type fails only where
		// the caller uses it as ColType.
		Object oValue = itemValues.get(index).getData();
		return (ColType) oValue;
	}

	@Override
	public void doOpenEditor() {

	}

	
    @Override
    public Focusable getFocusableWidget() {
        return listBox;
    }

}
