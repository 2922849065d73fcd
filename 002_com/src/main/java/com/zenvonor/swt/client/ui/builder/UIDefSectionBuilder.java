/*
 * Declares how one section of a UI definition is built from its XML element into a
 * DefaultUIDefinition. The builder uses a request dispatcher and an error stack, and reports the
 * outcome to a callback.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

public interface UIDefSectionBuilder
{
    void startBuild
    (
            final Element sectionElement,
            final DefaultUIDefinition uiDef,
            final SwtRequestDispatcher requestDispatcher,
            final SwtErrorStack errorStack,
            final UIDefSectionBuilderCallback callback
    );
}
