/*
 * Checks the layout section and stores its first "widget" child element as the UI definition's
 * root widget element, returning true on success. A null section or a missing widget element also
 * puts a layout error on the error stack, while a null UI definition is only logged.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

public class LayoutSectionBuilder extends AbstractSynchronousUIDefSectionBuilder
{

   @Override
   protected boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack)
   {
      // check input data
      if(null == sectionRootElem) {
         ClientLogManager.info("Layout section builder failed because section root element was null.");
         errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_LAYOUT_ERROR.getValue());
         return false;
      }
      if(null == uiDefinition) {
         ClientLogManager.info("Layout section builder failed because UI definition was null.");
         return false;
      }

      // Get the root element of the UI definition tree.
      Element rootWidgetElement = ClientXMLUtils.getFirstChildElementByTagName(sectionRootElem, "widget");
      if(null == rootWidgetElement) {
         ClientLogManager.info("Layout section builder failed because it could not find any root widget element.");
         errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_LAYOUT_ERROR.getValue());
         return false;
      }
      // Set only after the element is found, so a failed build leaves the definition's root widget
      // element unchanged.
      uiDefinition.setRootWidgetElement(rootWidgetElement);

      ClientLogManager.info("Layout section builder finished successfully.");
      return true;
   }

}
