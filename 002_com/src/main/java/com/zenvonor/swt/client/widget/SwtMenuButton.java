/*
 * Builds a menu button from a horizontal panel that holds a configurable image button and a fixed
 * down-arrow button. Clicking the arrow opens a popup that holds a vertical MenuBar placed just
 * under the panel. The constructor marks the widget as a menu button and then runs init, which
 * creates the components before wiring handlers, defaults and debug IDs, because those later steps
 * use the buttons. Each image state is kept as either a URL or a bundled image, never both, and is
 * pushed to the left image button whenever it is set.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.ImagesProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SwtMenuButton extends AbstractSwtMenuWidget
{
    
    /**
     * Root widget passed to initWidget; its absolute position and height also anchor the popup.
     */
    private SwtHorizontalPanel menuPanel;
    private SwtImageButton m_menuImage;
    private SwtImageButton m_downArrowImage;
    
    /**
     * Image set handed to the left image button when that button is created.
     */
    private Images menuImage = new Images();
    /**
     * Recreated on every showSwtPopupMenu call, so it stays null until the popup is first opened.
     */
    private PopupPanel panel;
    private MenuBar menuBar;
    
    /**
     * Each state (normal, mouse-over, mouse-down, disabled) pairs a URL field with a bundled-image
     * field below it; each setter clears one when it fills the other, and the apply methods prefer
     * the bundled image when it is non-null.
     */
    private String m_bNormalUrl = null;
    private String m_bMouseOverUrl = null;
    private String m_bMouseDownUrl = null;
    private String m_bDisabledUrl = null;
    
    private ImageBundleMgr.BundledImage m_NormalEnum = null;
    private ImageBundleMgr.BundledImage m_DisabledEnum = null;
    private ImageBundleMgr.BundledImage m_MouseOverEnum = null;
    private ImageBundleMgr.BundledImage m_MouseDownEnum = null;
    private HasVerticalAlignment.VerticalAlignmentConstant align = HasVerticalAlignment.ALIGN_MIDDLE; 
    
    private static final Collection<Property> WIDGET_PROPERTIES;
    static
    {
        // Copies the shared menu properties and adds the images property; the set drops duplicates
        // and is wrapped read-only, so every instance returns the same collection.
        Set<Property> properties = new HashSet<Property>(AbstractSwtMenuWidget.getMenuProperties());
        properties.add(ImagesProperty.getInstance());
        
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }
    
    public SwtMenuButton()
    {
        this(null, null);
    }
    
    public SwtMenuButton(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);
        
        this.setIsMenuButton(true);
        this.init();
    }
    
    private void init()
    {
        this.initComponents();
        this.setEnabled(true);
        this.initEventHandlers();
        this.initEventForwarders();
        this.setupPropertyDefaultValues();
        
        // Debug IDs are assigned only when the widget key carries a non-empty widget ID.
        if (!this.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
        {
            this.setDebugID();
        }
    }

    private void initComponents()
    {
        this.menuPanel = new SwtHorizontalPanel();
        
        this.initWidget(this.menuPanel);
        
        // Passing true makes the bar vertical, and auto-open expands submenus on hover without a
        // click.
        this.menuBar = new MenuBar(true);
        this.menuBar.setAutoOpen(true);
        
        this.m_menuImage = new SwtImageButton(null, this.getErrorStack(), this.menuImage);
        
        this.m_downArrowImage = new SwtImageButton(null, this.getErrorStack(), new Images(
                "images/navigationDown.png",
                "images/navigationDown_Down.png",
                "images/navigationDown_Over.png",
                "images/navigationDown_Down.png"));
        
        this.menuPanel.add(this.m_menuImage);
        this.menuPanel.add(this.m_downArrowImage);
        
        // Only the arrow is given middle vertical alignment; the left image keeps its own.
        this.m_downArrowImage.setVerticalAlignmentInParent(align);
    }
    
    private void initEventHandlers()
    {
        SwtMenuButton self = this;
        
        // Only the arrow opens the popup; clicks on the left image button are not handled here.
        this.m_downArrowImage.addClickListener(new ClickListener() {
            public void onClick(Widget sender)
            {
                self.showSwtPopupMenu();
            }
        });
    }
    
    /**
     * Computes the popup anchor from the panel's absolute position: for a panel at left 40 and top
     * 100 with height 24, the popup's top-left corner lands at (40, 124), directly below it. Each
     * call makes a new auto-hiding PopupPanel and moves the shared menuBar into it, and the popup
     * is shown only when a menu item list is set.
     */
    public void showSwtPopupMenu()
    {
        int leftOfDataWidget = this.menuPanel.getAbsoluteLeft();
        int bottomOfDataWidget = this.menuPanel.getAbsoluteTop() + this.menuPanel.getOffsetHeight();
        
        this.panel = new PopupPanel(true);
        
        if (null != this.panel)
        {
            // Tags each new popup with the derived debug ID, because setDebugID cannot tag a popup
            // that does not exist yet.
            String parentID = this.getWidgetHelper().getDebugID();
            
            this.panel.ensureDebugId(parentID + "-panel");
        }
        
        this.panel.add(this.menuBar);
        this.panel.setPopupPosition(leftOfDataWidget, bottomOfDataWidget);
        
        if (this.getMenuItemList() != null)
        {
            this.panel.show();
        }
    }

    protected MenuBar getMenuWidget()
    {
        return this.menuBar;
    }
    
    protected Widget getWidget()
    {
        return this.menuPanel;
    }

    public PopupPanel getPopupPanel()
    {
        return this.panel;
    }
    
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }
    

    /**
     * Clears the enum so that setNormalImage falls back to this URL; setImage then refreshes
     * whichever image matches the enabled state.
     */
    public void setImageUrl(String url)
    {
        this.m_bNormalUrl = url;
        this.m_NormalEnum = null; //We not use Enum and URL, so set Enum to null
        this.setImage();
    }
    
    public void setImageEnum(ImageBundleMgr.BundledImage imageEnum)
    {
        this.m_NormalEnum = imageEnum;
        this.m_bNormalUrl = null; //We not use Enum and URL, so set URL to null
        this.setImage();
    }
    
    public void setMouseOverImageUrl(String url)
    {
        this.m_bMouseOverUrl = url;
        this.m_MouseOverEnum = null;
        this.setMouseOverImage();
    }
    
    public void setMouseOverImageEnum(ImageBundleMgr.BundledImage imageEnum)
    {
        this.m_MouseOverEnum = imageEnum;
        this.m_bMouseOverUrl = null;
        this.setMouseOverImage();
    }
    
    /**
     * The disabled image reaches the button at once only if the widget is currently disabled,
     * because setImage picks the state from getEnabled.
     */
    public void setDisabledImageUrl(String url)
    {
        this.m_bDisabledUrl = url;
        this.m_DisabledEnum = null;
        this.setImage();
    }
    
    public void setDisabledImageEnum(ImageBundleMgr.BundledImage imageEnum)
    {
        this.m_DisabledEnum = imageEnum;
        this.m_bDisabledUrl = null;
        this.setImage();
    }
    
    public void setMouseDownImageUrl(String url)
    {
        this.m_bMouseDownUrl = url;
        this.m_MouseDownEnum = null;
        this.setMouseDownImage();
    }
    
    public void setMouseDownImageEnum(ImageBundleMgr.BundledImage imageEnum)
    {
        this.m_MouseDownEnum = imageEnum;
        this.m_bMouseDownUrl = null;
        this.setMouseDownImage();
    }

    /**
     * Chooses by the current enabled state: disabled pushes the disabled image to the left button,
     * and enabled pushes the normal one.
     */
    protected void setImage()
    {
        if (!this.getEnabled())
        {
            this.setDisabledImage();
        }
        else
        {
            this.setNormalImage();
        }
    }
    
    /**
     * Switches both buttons to their disabled or normal image first, then passes the enabled flag
     * to each of them, so the arrow and the image change together.
     */
    protected void enabledChanged() 
    {
        Boolean enabled = this.getEnabled();
        
        if (!enabled)
        {
            this.m_menuImage.setDisabledImage();
            this.m_downArrowImage.setDisabledImage();
        }
        else
        {
            this.m_menuImage.setNormalImage();
            this.m_downArrowImage.setNormalImage();
        }
        
        this.m_menuImage.setEnabled(enabled);
        this.m_downArrowImage.setEnabled(enabled);
    }
    
    /**
     * A bundled image takes precedence; otherwise the URL is passed on, and that URL is null if
     * neither was ever set.
     */
    protected void setNormalImage()
    {
        if (this.m_NormalEnum != null)
        {
            this.m_menuImage.setImageEnum(this.m_NormalEnum);
        }
        else
        {
            this.m_menuImage.setImageUrl(this.m_bNormalUrl);
        }
    }
    
    public void setMouseOverImage()
    {
        if (this.m_MouseOverEnum != null)
        {
            this.m_menuImage.setMouseOverImageEnum(this.m_MouseOverEnum);
        }
        else
        {
            this.m_menuImage.setMouseOverImageUrl(this.m_bMouseOverUrl);
        }
    }
    
    protected void setDisabledImage()
    {
        if (this.m_DisabledEnum != null)
        {
            this.m_menuImage.setDisabledImageEnum(this.m_DisabledEnum);
        }
        else
        {
            this.m_menuImage.setDisabledImageUrl(this.m_bDisabledUrl);
        }
    }
    
    public void setMouseDownImage()
    {
        if (this.m_MouseDownEnum != null)
        {
            this.m_menuImage.setMouseDownImageEnum(this.m_MouseDownEnum);
        }
        else
        {
            this.m_menuImage.setMouseDownImageUrl(this.m_bMouseDownUrl);
        }
    }

    /**
     * Extends the parent's debug ID to the two buttons and the menu bar; the popup is tagged only
     * if one has already been created.
     */
    @Override
    protected void setDebugID()
    {
        super.setDebugID();
        
        String parentID = this.getWidgetHelper().getDebugID();

        this.m_menuImage.ensureDebugId(parentID + "-m_menuImage");
        this.m_downArrowImage.ensureDebugId(parentID + "-m_downArrowImage");
        this.menuBar.ensureDebugId(parentID + "-menuBar");
        
        if (null != this.panel)
        {
            this.panel.ensureDebugId(parentID + "-panel");
        }
    }

    /**
     * The designer accessors return the menu-button entry's localized name and tooltip, its
     * bundled icon, and the lists-and-menus category.
     */
    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.MENUBUTTON.getTypeName();
    }

    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.MENUBUTTON.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTMENUBUTTON;
    }

    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.LISTSANDMENUS;
    }
    
    /**
     * Returns a new creator on each call; its createWidget builds a SwtMenuButton from the given
     * key and error stack.
     */
    public static SwtWidgetCreator getWidgetCreator()
    {
        return new SwtMenuButtonCreator();
    }
    
    private static class SwtMenuButtonCreator implements SwtWidgetCreator
    {
        public SwtMenuButtonCreator()
        {
            super();
        }

        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            return new SwtMenuButton(widgetKey, errorStack);
        }
    }
}
