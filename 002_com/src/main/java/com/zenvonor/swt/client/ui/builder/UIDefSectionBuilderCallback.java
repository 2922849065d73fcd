/*
 * Receives the done-or-error outcome of building one UI definition section.
 */
package com.zenvonor.swt.client.ui.builder;

public interface UIDefSectionBuilderCallback
{
    void onDone();
    void onError();
}
