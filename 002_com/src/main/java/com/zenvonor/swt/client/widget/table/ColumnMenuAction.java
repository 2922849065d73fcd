/*
 * Describes one entry of a column menu: its action id, label, indent level and either a check mark
 * or an image, plus the enabled, visible and user-defined flags. The first two constructors build
 * check-mark entries through a shared initializer. The third builds an image entry with no check
 * mark. Callers can later change only the check value, the enabled flag and the visibility.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.ui.Image;
import com.zenvonor.swt.client.widget.table.event.TableAction;

public class ColumnMenuAction
{
    TableAction id;

    String label;

    Image image;

    boolean hasCheckMark;

    boolean isChecked;

    boolean isEnable;

    boolean visible;

    boolean userDefined;

    int indent;

    /**
     * Each field first gets its default and is then overwritten from the arguments; visible is
     * never passed in, so it stays true.
     */
    private void initialize(TableAction actionID, String actionLabel, int indentLevel, boolean isChecked,
            boolean enabled,
            boolean isUserDefinedAction)
    {
        this.isChecked = false;
        isEnable = true;
        visible = true;
        userDefined = true;
        indent = 0;

        id = actionID;
        label = actionLabel;
        indent = indentLevel;
        hasCheckMark = true;
        this.isChecked = isChecked;
        isEnable = enabled;
        // Check-mark entries carry no image, so getImage returns null for them.
        image = null;
        userDefined = isUserDefinedAction;

    }

    public ColumnMenuAction(TableAction actionID, String actionLabel, boolean isChecked, boolean enabled,
            boolean isUserDefinedAction)
    {
        initialize(actionID, actionLabel, 0, isChecked, enabled, isUserDefinedAction);
    }

    public ColumnMenuAction(TableAction actionID, String actionLabel, int indentLevel, boolean isChecked,
            boolean enabled,
            boolean isUserDefinedAction)
    {
        initialize(actionID, actionLabel, indentLevel, isChecked, enabled, isUserDefinedAction);
    }

    /**
     * Image entries have no check mark, start unchecked, use indent level 0 and start visible.
     */
    public ColumnMenuAction(TableAction actionID, String actionLabel, Image image, boolean enabled,
            boolean isUserDefinedAction)
    {
        isChecked = false;
        isEnable = true;
        visible = true;
        userDefined = true;
        indent = 0;

        id = actionID;
        label = actionLabel;
        hasCheckMark = false;
        isEnable = enabled;
        this.image = image;
        userDefined = isUserDefinedAction;
    }

    public TableAction getActionID()
    {
        return id;
    }

    public Image getImage()
    {
        return image;
    }

    public String getLabel()
    {
        return label;
    }

    public int getIndentLevel()
    {
        return indent;
    }

    public boolean hasCheckMark()
    {
        return hasCheckMark;
    }

    public void setCheckValue(boolean value)
    {
        isChecked = value;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setEnabled(boolean enabled)
    {
        isEnable = enabled;
    }

    public boolean isEnabled()
    {
        return isEnable;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isUserDefinedAction()
    {
        return userDefined;
    }
};
