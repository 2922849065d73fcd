/*
 * Offers a Boolean cell editor as a drop down by wrapping a ListBoxCellEditor that holds two
 * items, the localized Yes caption bound to true and the No caption bound to false. Value, open
 * and focus calls are forwarded to that wrapped editor, and its widget becomes this editor's
 * widget.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.Focusable;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;

/**
 * Editor for Boolean cell values. Renders as a drop down with Yes/No items.
 *
 */
public class BooleanCellEditor extends AbstractCellEditor
{
    private ListBoxCellEditor<Boolean> listBoxCellEditor = new ListBoxCellEditor<Boolean>();
    
    /**
     * ctor
     */
    public BooleanCellEditor(String name)
    {
        setWidget(listBoxCellEditor.getWidget());
        setName(name);
        
        // The list is typed BOOL and lists Yes before No, so the two entries carry the Boolean
        // values true and false.
        SelectableItemList itemValues = new SelectableItemList(SwtDataType.BOOL);
        itemValues.add(new SelectableItem(SystemLanguageResources.ButtonContent.YES.getValue(), true));
        itemValues.add(new SelectableItem(SystemLanguageResources.ButtonContent.NO.getValue(), false));
        
        listBoxCellEditor.setSelectableItemList(itemValues);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.table.editing.AbstractCellEditor#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object cellValue)
    {
        // A null cell selects the No item, because null is mapped to false. A value that is not a
        // Boolean leaves the current selection unchanged.
        if (cellValue == null)
        {
            listBoxCellEditor.setValue(false);
        }
        else if (cellValue instanceof Boolean)
        {
            listBoxCellEditor.setValue(cellValue);
        }
    }
    
    @Override
    public Boolean getValue()
    {
        return listBoxCellEditor.getValue();
    }
    
    @Override
    public void doOpenEditor()
    {
        listBoxCellEditor.doOpenEditor();
    }
    
    @Override
    public Focusable getFocusableWidget()
    {
        return listBoxCellEditor.getFocusableWidget();
    }
}
