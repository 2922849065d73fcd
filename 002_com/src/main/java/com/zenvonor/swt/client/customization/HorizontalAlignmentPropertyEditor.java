/*
 * Edits a horizontal-alignment property as a choice among four alignment constants, each paired
 * with a display name. A static block builds a constant-to-name map and its reverse once, at class
 * load, and wraps both as unmodifiable. The constructor hands the parent editor a selectable list
 * built from the forward map. The two conversion methods then look values up in one map or the
 * other.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HorizontalAlignmentPropertyEditor extends EnumPropertyEditor {
    private static final Map<HasHorizontalAlignment.HorizontalAlignmentConstant,String> ALIGNMENT_TO_NAME_MAP;
    private static final Map<String,HasHorizontalAlignment.HorizontalAlignmentConstant> NAME_TO_ALIGNMENT_MAP;

    static {
        Map<HasHorizontalAlignment.HorizontalAlignmentConstant,String> alignmentToNameMap = new HashMap<HasHorizontalAlignment.HorizontalAlignmentConstant,String>();
        Map<String,HasHorizontalAlignment.HorizontalAlignmentConstant> nameToAlignmentMap = new HashMap<String,HasHorizontalAlignment.HorizontalAlignmentConstant>();

        alignmentToNameMap.put(HasHorizontalAlignment.ALIGN_CENTER,  "Center"); //$NON-NLS-1$
        alignmentToNameMap.put(HasHorizontalAlignment.ALIGN_LEFT, "Left");                //$NON-NLS-1$
        alignmentToNameMap.put(HasHorizontalAlignment.ALIGN_RIGHT, "Right");             //$NON-NLS-1$
        alignmentToNameMap.put(HasHorizontalAlignment.ALIGN_DEFAULT, "Default");         //$NON-NLS-1$

        // The reverse map is derived from the forward one so the two stay in step; this relies on
        // every name being distinct, since a duplicate name would keep only one constant.
        for (Map.Entry<HasHorizontalAlignment.HorizontalAlignmentConstant,String> entry : alignmentToNameMap.entrySet()) {
            nameToAlignmentMap.put(entry.getValue(), entry.getKey());
        }

        ALIGNMENT_TO_NAME_MAP = Collections.unmodifiableMap(alignmentToNameMap);
        NAME_TO_ALIGNMENT_MAP = Collections.unmodifiableMap(nameToAlignmentMap);
    }

    public HorizontalAlignmentPropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
        // getEnumList has to be static because an argument to super cannot use instance members,
        // so it reads only the static map.
        super(content, tagName, getEnumList());
    }

    private static SelectableItemList getEnumList() {
        SelectableItemList enumList = new SelectableItemList(SwtDataType.OBJECT);
        
        // Items follow HashMap iteration order, so the list order is not set by the order of the
        // puts above.
        for (Map.Entry<HasHorizontalAlignment.HorizontalAlignmentConstant,String> entry : ALIGNMENT_TO_NAME_MAP.entrySet()) {
            enumList.addItem(entry.getValue(), entry.getKey());
        }
        
        return enumList;
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#convertStringToValue(java.lang.String) */
    public Object convertStringToValue (String s) {
        if (null == s) {
            throw new NullPointerException("Horizontal alignment constant name cannot be null"); //$NON-NLS-1$
        }

        // The lookup is case-sensitive: "Left" gives ALIGN_LEFT, while "left" finds no entry and
        // reaches the exception below.
        HasHorizontalAlignment.HorizontalAlignmentConstant alignment = NAME_TO_ALIGNMENT_MAP.get(s);
        if (null == alignment) {
            throw new IllegalArgumentException ("Invalid horizontal alignment constant name: '"+s+"'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        return alignment;
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object) */
    public String convertValueToString (Object value) {
        if (null == value) {
            throw new NullPointerException("value cannot be null"); //$NON-NLS-1$
        }

        // A value of another type throws ClassCastException, and a constant that is not one of the
        // four keys returns null.
        return ALIGNMENT_TO_NAME_MAP.get((HasHorizontalAlignment.HorizontalAlignmentConstant) value);
    }
}
