package com.zenvonor.swt.client.customization;

/** Identifies a generic widget in a property editor that can be added to a dialog for editing */
public interface PropertyEditorWidget {
    /** Gets the value entered into this property editor widget */
    public Object getPropertyValue();
}
