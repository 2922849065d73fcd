/*
 * Reads an XML snippet into a property editor's value and writes it back, then checks that one
 * attribute survived. Each test casts a property singleton's editor to CompoundPropertyEditor and
 * passes it with the snippet to readAndWriteBack.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;

/**
 * Property values as a UI definition stores them: read from their element and written back.
 */
public class UIDefinitionFormatTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    private static String readAndWriteBack(CompoundPropertyEditor editor, String xml) {
        // An empty string goes in as convertValueToString's second argument, and the tests search
        // the returned XML by substring.
        return editor.convertValueToString(editor.convertStringToValue(xml), "");
    }

    public void testSortableColumnsStaySortableWhenTheTableIsSaved() {
        String saved = readAndWriteBack((CompoundPropertyEditor) ColumnDefinitionsProperty.getInstance().getEditor(),
                "<columnHeaders><item propertyBinding=\"CustNumber\" columnID=\"CustNumber\" dataType=\"Char\" width=\"90\" readOnly=\"true\" sorting=\"true\">"
                + "<text><transText text=\"Customer\" textID=\"\"/></text></item></columnHeaders>");
        // The saved XML doubles as the failure message, so a failing run shows everything that was
        // written.
        assertTrue(saved, saved.contains("sorting=\"true\""));
    }

    public void testADateListItemWithoutADateIsSavedAgain() {
        String saved = readAndWriteBack((CompoundPropertyEditor) SelectableItemsProperty.getInstance().getEditor(),
                "<selectableItems dataType=\"Date\"><item data=\"\"><display><transText text=\"None\" textID=\"\"/></display></item></selectableItems>");
        assertTrue(saved, saved.contains("data=\"\""));
    }
}
