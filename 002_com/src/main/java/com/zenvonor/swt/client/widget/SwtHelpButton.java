/*
 * Image button that, on each click, publishes the web help topic for its current help ID and
 * instance context. It uses one fixed set of four images, both passed to the base constructor and
 * registered as the default for ImagesProperty. A static creator lets the designer build it from a
 * widget key and error stack.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.property.ImagesProperty;

public class SwtHelpButton extends SwtImageButton {

  /**
   * One shared instance for all help buttons, used for both construction and the property default.
   */
  private static final Images defaultImages = new Images(
      "images/helpButton.png",
      "images/helpButton.png",
      "images/helpButton_Over.png",
      "images/helpButton.png");

  public SwtHelpButton() {
    this(null, null);
  }

  public SwtHelpButton(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack, defaultImages);
    init();
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.BUTTONS;
  }

  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.HELPBUTTON;
  }

  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.HELPBUTTON.getTypeName();
  }

  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.HELPBUTTON.getTooltip();
  }

  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtHelpButtonCreator();
  }

  private void init() {

    // Added once per instance; the help ID is read at click time, so a later change to it takes
    // effect on the next click.
    addClickListener(new ClickListener() {

      @Override
      public void onClick(Widget sender) {
        // publish the help topic assigned to this button
        ClientMiscUtils.publishWebHelpTopic(getHelpID(), getInstanceContext());
      }
    });
  }

  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();

    // Matches the images given to the base constructor, so the default equals the initial look.
    setPropertyDefaultValue(ImagesProperty.getInstance(), defaultImages);
  }

  private static class SwtHelpButtonCreator implements SwtWidgetCreator {

    @Override
    public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
      return new SwtHelpButton(widgetKey, errorStack);
    }
  }

}
