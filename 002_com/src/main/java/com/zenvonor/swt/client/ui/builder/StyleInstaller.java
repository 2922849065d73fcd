package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.Collection;

/**
 * Responsible for injecting CSS style/stylesheet rules into the loaded browser page.
 */
public final class StyleInstaller {

    /**
     * Hidden constructor.
     */
    private StyleInstaller() {
    }

    /**
     * Installs a collection of style blocks to the current page.
     *
     * @param styleContents collection of style blocks
     */
    public static void installStyles(Collection<String> styleContents) {
        // styleContents must not be null, because only failures inside a single block are caught.
        for (String styleContent : styleContents) {
            installStyle(styleContent);
        }
    }

    /**
     * Installs a single style block to the current page.
     *
     * @param styleContent a style block
     */
    public static void installStyle(String styleContent) {
        // A block that fails to install is logged and skipped, so the blocks after it in
        // installStyles are still installed.
        try {
            addStyleItem(styleContent);
        } catch (Exception e) {
            ClientLogManager.warning("The following error occurred while installing a style block: " + e.getMessage(), null, e);
        }
    }

    /**
     * Adds a new <style></style> block to the current active page, with the
     * given content.
     *
     * @param content a style block content
     */
    private static native void addStyleItem(String content) /*-{
        // create style tag
        var head = $doc.head || $doc.getElementsByTagName('head')[0], style = $doc.createElement('style');
        // set style content
        style.type = 'text/css';
        if (style.styleSheet) {
            // support IE
            style.styleSheet.cssText = content;
        } else {
            // the other ones
            style.appendChild($doc.createTextNode(content));
        }
        // add style block
        head.appendChild(style);
    }-*/;
}
