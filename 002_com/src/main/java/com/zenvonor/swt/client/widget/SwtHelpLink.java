/*
 * Label styled as a hyperlink that publishes the web help topic for its help ID and instance
 * context when clicked. Mouse movement over it adds a dependent hover style, and leaving removes
 * it. The default style is applied in both constructors and registered as the StyleProperty
 * default.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.property.StyleProperty;

public class SwtHelpLink extends SwtLabel {

	/**
	 * Used both as the style set in each constructor and as the StyleProperty default.
	 */
	private static String DEFAULT_STYLE = "swt-HyperlinkLabel";

	/**
	 * Added as a dependent style name, which GWT appends to the primary style, e.g.
	 * swt-HyperlinkLabel-Hover while the default style is primary.
	 */
	private static String DEPENDANT_STYLE = "Hover";

	public SwtHelpLink() {
		this(null, null);
	}

  public SwtHelpLink(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);

	  // Set after the base constructor so this style replaces whatever the label set.
	  setStyleName(DEFAULT_STYLE);

	  init();
  }

  public SwtHelpLink(WidgetKey widgetKey, String text, SwtErrorStack errorStack) {
    super(widgetKey, text, errorStack);

	  setStyleName(DEFAULT_STYLE);

	  init();
  }

	private void init()
  {
    // The help ID is read on each click, so changes after construction apply.
    addClickListener(new ClickListener() {

      @Override
      public void onClick(Widget sender) {
        //publish the help topic assigned to this link
        ClientMiscUtils.publishWebHelpTopic(getHelpID(), getInstanceContext());
	  }
	  });

	  addMouseListener(new MouseListenerAdapter() {

		  // Fires on every movement; adding a class name the element already has leaves one copy,
		  // so repeated moves keep a single hover style.
		  public void onMouseMove(Widget sender, int x, int y) {
			  getWidget().addStyleDependentName(SwtHelpLink.DEPENDANT_STYLE);
		  }

		  // Removal on leave restores the plain style until the next movement over the link.
		  public void onMouseLeave(Widget sender) {
			  getWidget().removeStyleDependentName(SwtHelpLink.DEPENDANT_STYLE);
		  }
		  });
	}

    @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();

    setPropertyDefaultValue(StyleProperty.getInstance(), DEFAULT_STYLE);
  }

  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.OTHERS;
  }
  
  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.HELPLINK.getTypeName();
  }

  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.HELPLINK.getTooltip();
  }

  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtHelpLinkCreator();
  }

  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.SWTHELPLINK;
  }

  private static class SwtHelpLinkCreator implements SwtWidgetCreator {

    @Override
    public SwtWidget createWidget(WidgetKey widgetKey,SwtErrorStack errorStack) {
      return new SwtHelpLink(widgetKey,errorStack);
    }
  }
}
