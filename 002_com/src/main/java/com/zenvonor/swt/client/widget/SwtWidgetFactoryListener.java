package com.zenvonor.swt.client.widget;

/**
 * Listener on widget events.
 * <p>
 * {@link SwtWidgetEvent}.
 */
public interface SwtWidgetFactoryListener
{
    /**
     * Called when the user has added a widget to the view.
     * @param event add event
     */
    public void onAdd(SwtWidgetEvent event);
    /**
     * Called when the user has deleted a widget or widgets to the view.
     * @param event delete event
     */
    public void onDelete(SwtWidgetEvent event);
    /**
     * Called when the user has copied a widget to the copy buffer.
     * @param event copy event
     */
    public void onCopy(SwtWidgetEvent event);
    /**
     * Called when the user has cut a widget to the copy buffer.
     * @param event cut event
     */
    public void onCut(SwtWidgetEvent event);
    /**
     * Called when the user has pasted the contents of the copy buffer
     * into the view.
     * @param event paste event
     */
    public void onPaste(SwtWidgetEvent event);
}
