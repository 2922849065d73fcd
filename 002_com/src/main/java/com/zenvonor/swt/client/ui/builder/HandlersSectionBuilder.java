/*
 * Reads the handler elements of a UI definition's handlers section and stores them on the
 * definition as one synchronous section build step. A null section root logs, puts a localized
 * error on the error stack and reports failure, while a null definition only logs and fails.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.List;

/**
 * Builds the handlers section of a UI definition.
 *
 */
public class HandlersSectionBuilder extends AbstractSynchronousUIDefSectionBuilder
{
   /**
    * @see com.zenvonor.swt.client.ui.builder.AbstractSynchronousUIDefSectionBuilder#doBuild(com.google.gwt.xml.client.Element,
    *      com.zenvonor.swt.client.ui.builder.DefaultUIDefinition, com.zenvonor.swt.client.error.SwtErrorStack)
    */
   @Override
   protected boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack)
   {
      if (null == sectionRootElem)
      {
         ClientLogManager.info("Handlers section builder failed because section root element was null.");
         errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_HANDLERS_ERROR.getValue());
         return false;
      }

      // Unlike the null-root case, nothing goes on the error stack here, so callers see only the
      // false result.
      if (null == uiDefinition)
      {
         ClientLogManager.info("Handlers section builder failed because UI definition was null.");
         return false;
      }

      // The handler elements are stored as they are and not parsed here; a section with no
      // handlers still succeeds.
      List<Element> handlerElements = ClientXMLUtils.getChildElementsByTagName(sectionRootElem, "handler");
      uiDefinition.setHandlerElements(handlerElements);

      ClientLogManager.info("Handlers section builder finished successfully.");

      // section built successfully
      return true;
   }
}
