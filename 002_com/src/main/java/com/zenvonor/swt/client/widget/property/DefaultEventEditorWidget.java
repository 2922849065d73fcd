/*
 * Shows an edit button that opens a popup action editor for one event, then copies the edited
 * action info back into that event when the popup closes with changes. The constructor registers
 * this widget as the popup's close listener and hands the popup the event before any click. Each
 * click rebuilds the table rows from the event's current info, so changes saved earlier appear on
 * the next open.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.builder.EventInfo;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.table.RowData;

import java.util.List;

/**
 * This event editor launches the DefaultActionPopupEditor on a button click.  After closing,
 * it commits the changes to the event object.
 *
 */
public final class DefaultEventEditorWidget extends Composite implements ClickListener, SwtPopupListener {
    private DefaultActionPopupEditor editorActions;
    private SwtEvent event;

    /**
     * Construct a new DefaultEventEditorWidget
     *
     * @param event the event to edit
     * @param errorStack the error stack
     */
    public DefaultEventEditorWidget(SwtEvent event, SwtErrorStack errorStack) {
        this.event = event;
        this.editorActions = new DefaultActionPopupEditor(errorStack);
        this.editorActions.addSwtPopupListener(this);
        this.editorActions.setEvent(event);

        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.ActionsContent.BUTTON_EDIT.getValue());
        button.addClickListener(this);
        initWidget(button);
    }

    public void onClick(Widget sender) {
        // Rows are rebuilt from the event's info on every click rather than cached, so they always
        // match what the last close wrote back.
        List<RowData> rows = editorActions.getRows(event.getEventInfo());
        editorActions.show(rows, 300, 230);
    }

    public void onPopupClosed(Widget sender, boolean autoClosed) {
        // Closing with no changed items leaves the event untouched, whether the popup was closed
        // by the user or automatically.
        if (!editorActions.itemsChanged()) {
            return;
        }

        EventInfo eventInfo = editorActions.getItemList();
        // Only the action info is taken from the editor's EventInfo; the rest of the event's info
        // stays as it was.
        event.getEventInfo().setActionInfo(eventInfo.getActionInfo());
    }
}
