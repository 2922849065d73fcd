package com.zenvonor.swt.client.widget;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.impl.FocusImpl;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.util.DateFormat;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a portal widget that's the UI designer can drop to a Sage SWT form.
 * This widget contains both personalization for the user and personalization
 * for the session.
 */
public class SwtPortalBanner extends AbstractSwtWidget
{
    // Text for the panel
    private String userName;
    private String companyName;

    private static final String WELCOME = SystemLanguageResources.PortalBannerContent.WELCOME.getValue();
    private static final String THIS_SESSION = SystemLanguageResources.PortalBannerContent.THISSESSION.getValue();
    private static final String LOGOUT = SystemLanguageResources.PortalBannerContent.SIGNOUT.getValue();
    private static final String CHANGE_PASSWORD = SystemLanguageResources.PortalBannerContent.CHANGEPASSWORD.getValue();

    private static final int WIDGET_MIN_WIDTH = 1133;
    private static final int PANELS_HEIGHT = 25;
    private static final int SAGE_LOGO_WIDTH = 110;
    private static final int SAGE_LOGO_HEIGHT = 13;
    private static final int ACCPAG_LOGO_WIDTH = 16;
    private static final int ACCPAG_LOGO_HEIGHT = 16;
    private static final int DIVISION_LINE_WIDTH = 1;
    private static final int DIVISION_LINE_HEIGHT = 20;
    private static final int USERNAME_MAXIMUM_LENGTH = 20;
    private static final int COMPANYNAME_MAXIMUM_LENGTH = 48;
    private int widgetWidth;

    // images and their divisions lines
    private Image sageLogo;
    private Image dalriliaLogo;
    private Image squigglyLines;
    private Image supportSpacingImage;
    private Image userGreetingDivisionLine;
    private Image sessionInformationDivisionLine;
    private Image settingsDivisionLine;
    private Image helpDivisionLine;

    // labels for username, title, company name, date and the links
    private SwtLabel welcomeLabel;
    private SwtLabel userNameLabel;
    private SwtLabel sessionLabel;
    private SwtLabel sessionDateLabel;
    private SwtLabel sessionCompanyNameLabel;
    private SwtLabel changePasswordLabel;
    private SwtHelpLinksDropDown helpLinksDropDown;
    private SwtLabel signOutLabel;

    // main swt panel
    private SwtHorizontalPanel brandingPanel;
    private SwtHorizontalPanel squigglyLinesPanel;
    private SwtHorizontalPanel sessionOptionsPanel;

    // helper string truncation tool
    private TruncationHelperTool truncationTool;

    // gwt main panel
    private DockPanel mainPanel;

    // window listener that adjusts the banner size while it is attached
    private WindowResizeListener windowListener;

    // popup panel
    private ChangePasswordPopup changePasswordPopup;
    private ChangePassword changePassword;

    private static final String SEPARATOR = "-";
    private static final String CHANGE_PASSWORD_POP_UP = SEPARATOR + "changePasswordPopup";

    private static final Collection<Property> WIDGET_PROPERTIES;

    static
    {
        // This widget adds no properties of its own. The set is a copy of the defaults, wrapped so
        // callers cannot change it.
        Set<Property> properties = new HashSet<>(AbstractSwtWidget.getDefaultProperties());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Creates a new instance.
     */
    public SwtPortalBanner(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);
        init();
    }

    /**
     * Initializes the widget components and layout.
     */
    private void init()
    {
        // mainPanel is created inside initComponents, so this call must run before initWidget.
        initComponents();

        initWidget(mainPanel);

        // Runs after initWidget, so the style default can apply to the wrapped mainPanel.
        setupPropertyDefaultValues();

        // Debug IDs are only set for widgets with a non-empty widget ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) // Setting
                                                                       // the
                                                                       // debug
                                                                       // ID
        {
            setDebugID();
        }
    }

    /**
     * Initializes the components.
     */
    private void initComponents()
    {
        userName = null;
        companyName = null;
        changePasswordPopup = null;
        changePassword = null;
        // Starts at the 1133px minimum until setWidgetMinWidth raises it.
        widgetWidth = WIDGET_MIN_WIDTH;

        dalriliaLogo = new Image("images/productLogo.png");
        sageLogo = new Image("images/productName.png");
        squigglyLines = new Image("images/blank.jpg");

        userGreetingDivisionLine = new Image("images/dividenBanner.jpg");
        sessionInformationDivisionLine = new Image("images/dividenBanner.jpg");
        settingsDivisionLine = new Image("images/dividenBanner.jpg");
        helpDivisionLine = new Image("images/dividenBanner.jpg");
        supportSpacingImage = new Image("images/blank.jpg");

        Date sageERPSessionDate = ApplicationParameters.getSageERPSessionDate();
        // Uses the session date from the application parameters, or the browser's current date
        // when there is none. The label text is fixed when the banner is built.
        Date sessionDateToUse = null != sageERPSessionDate ? sageERPSessionDate : new Date();

        DateTimeFormat dateFormatter = DateFormat.getDateFormat();

        userNameLabel = new SwtLabel(null, "", null);
        sessionCompanyNameLabel = new SwtLabel(null, "", null);
        welcomeLabel = new SwtLabel(null, WELCOME, null);
        sessionLabel = new SwtLabel(null, THIS_SESSION, null);
        sessionDateLabel = new SwtLabel(null, dateFormatter.format(sessionDateToUse), null);
        changePasswordLabel = new SwtLabel(null, CHANGE_PASSWORD, null);
        helpLinksDropDown = new SwtHelpLinksDropDown(null, null);
        signOutLabel = new SwtLabel(null, LOGOUT, null);

        // the image panels
        brandingPanel = new SwtHorizontalPanel();
        sessionOptionsPanel = new SwtHorizontalPanel();
        squigglyLinesPanel = new SwtHorizontalPanel();

        truncationTool = new TruncationHelperTool();

        mainPanel = new DockPanel();

        // default height and width, might change with css so that the
        // application can be configurable
        dalriliaLogo.setPixelSize(ACCPAG_LOGO_WIDTH, ACCPAG_LOGO_HEIGHT);
        dalriliaLogo.setStyleName("swt-PortalBanner-DalriliaLogo");

        sageLogo.setPixelSize(SAGE_LOGO_WIDTH, SAGE_LOGO_HEIGHT);
        sageLogo.setStyleName("swt-PortalBanner-SageLogo");

        userGreetingDivisionLine.setPixelSize(DIVISION_LINE_WIDTH, DIVISION_LINE_HEIGHT);
        sessionInformationDivisionLine.setPixelSize(DIVISION_LINE_WIDTH, DIVISION_LINE_HEIGHT);
        settingsDivisionLine.setPixelSize(DIVISION_LINE_WIDTH, DIVISION_LINE_HEIGHT);
        helpDivisionLine.setPixelSize(DIVISION_LINE_WIDTH, DIVISION_LINE_HEIGHT);

        brandingPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        brandingPanel.setHeight(PANELS_HEIGHT + "px");
        brandingPanel.add(dalriliaLogo);
        brandingPanel.add(sageLogo);

        // Zero size keeps this image from adding width, which resizePortalBanner relies on.
        squigglyLines.setHeight("0px");
        squigglyLines.setWidth("0px");
        squigglyLinesPanel.add(squigglyLines);
        squigglyLinesPanel.add(supportSpacingImage);

        sessionOptionsPanel.setHeight(PANELS_HEIGHT + "px");
        sessionOptionsPanel.setStyleName("swt-PortalBanner-SessionOptionPanel");
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        sessionOptionsPanel.add(welcomeLabel);
        sessionOptionsPanel.add(userNameLabel);
        // A HorizontalPanel applies its current vertical alignment to cells added after the call.
        // The division lines are added top-aligned and each label middle-aligned, so each toggle
        // must stay right before its add.
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        sessionOptionsPanel.add(userGreetingDivisionLine);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        sessionOptionsPanel.add(sessionLabel);
        sessionOptionsPanel.add(sessionDateLabel);
        sessionOptionsPanel.add(sessionCompanyNameLabel);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        sessionOptionsPanel.add(sessionInformationDivisionLine);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        sessionOptionsPanel.add(helpLinksDropDown);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        sessionOptionsPanel.add(settingsDivisionLine);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        sessionOptionsPanel.add(changePasswordLabel);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        sessionOptionsPanel.add(helpDivisionLine);
        sessionOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        sessionOptionsPanel.add(signOutLabel);

        mainPanel.setStyleName("swt-PortalBanner");
        mainPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        mainPanel.setHeight(PANELS_HEIGHT + "px");

        // The branding goes west, the spacer fills the center, and the session options go east.
        // Widening the spacer pushes the options to the right edge.
        mainPanel.add(brandingPanel, DockPanel.WEST);
        mainPanel.add(squigglyLinesPanel, DockPanel.CENTER);
        mainPanel.add(sessionOptionsPanel, DockPanel.EAST);

        // default style, might change with css
        sessionInformationDivisionLine.setStyleName("swt-PortalBanner-DivisionLine");
        settingsDivisionLine.setStyleName("swt-PortalBanner-DivisionLine");
        helpDivisionLine.setStyleName("swt-PortalBanner-DivisionLine");
        welcomeLabel.setStyleName("swt-PortalBanner-Label");
        sessionLabel.setStyleName("swt-PortalBanner-Label");
        sessionLabel.addStyleName("swt-PortalBanner-CurrentSessionLabel");
        sessionDateLabel.setStyleName("swt-PortalBanner-SessionDate");

        supportSpacingImage.setStyleName("swt-PortalBanner-ImageNothing");
        // A zero width with 1px height is the starting size. resizePortalBanner sets the real
        // width.
        supportSpacingImage.setPixelSize(0, 1);

        userNameLabel.setStyleName("swt-PortalBanner-Bold");
        sessionCompanyNameLabel.setStyleName("swt-PortalBanner-Label");
        changePasswordLabel.setStyleName("swt-PortalBanner-Underline");
        changePasswordLabel.addMouseListener(new LinkMouseListener());
        changePasswordLabel.addClickListener(new ChangePasswordLinkClickListener());

        signOutLabel.setStyleName("swt-PortalBanner-Underline");
        signOutLabel.addMouseListener(new LinkMouseListener());
        signOutLabel.addClickListener(new LogoutLinkClickListener());

        helpLinksDropDown.addStyleName("swt-PortalBanner-Label");

        // window listener to adjust the banner size, registered while the banner is attached
        windowListener = new WindowListener();

        // initialize widget width
        Timer setInitialWidgetWidth = new Timer()
        {
            @Override
            public void run()
            {
                resizePortalBanner();
            }
        };
        // Runs one tick later, after the banner has been laid out. Before that, getOffsetWidth()
        // reports 0 for the panels and the spacer would be sized from wrong totals.
        setInitialWidgetWidth.schedule(1);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        Window.addWindowResizeListener(windowListener);
        resizePortalBanner();
    }

    @Override
    protected void onUnload()
    {
        Window.removeWindowResizeListener(windowListener);
        super.onUnload();
    }

    /**
     * Sets the minimum width of the widget
     * 
     * @param width the minimum width of the widget
     */
    public void setWidgetMinWidth(String width)
    {
        // resets the widget width, never going below the minimum
        int requestedWidth = Integer.parseInt(width);
        // Values below 1133 are raised to 1133. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException before any width changes.
        if (requestedWidth < WIDGET_MIN_WIDTH)
        {
            widgetWidth = WIDGET_MIN_WIDTH;
        }
        else
        {
            widgetWidth = requestedWidth;
        }

        // after setting the width, we resize the banner.
        resizePortalBanner();
    }

    /**
     * This method will resize the picture inside the panels to make sure it can
     * be displayed properly
     */
    public void resizePortalBanner()
    {
        // gets the client width
        int width = Window.getClientWidth();

        // gets the total width of the panels and squiggly lines (Split in three
        // parts the portal banner)
        int panelsTotalWidth = (brandingPanel.getOffsetWidth() + squigglyLines.getOffsetWidth() + sessionOptionsPanel
                .getOffsetWidth());

        // sets width of the mainPanel
        mainPanel.setWidth(width + "px");

        // adjusts the image to make it look better when the window size is
        // resized.
        if (width < widgetWidth)
        {
            // The spacer is the only stretchable part of the banner and fills whatever width the
            // three panels leave over. squigglyLines is a 0x0 image, so the sum leaves out the
            // spacer's own width and repeated resizes do not grow it. For example, panels
            // totalling 800px in a 900px window (below the 1133 minimum) give a 333px spacer. In a
            // 1400px window they give 600px.
            supportSpacingImage.setWidth((widgetWidth - panelsTotalWidth) + "px");
        }
        else
        {
            supportSpacingImage.setWidth((width - panelsTotalWidth) + "px");
        }
    }

    /**
     * Sets the user name to be displayed in the banner.
     * 
     * @param userName the user name to be displayed in the banner
     */
    public void setUserName(String userName)
    {
        // Null is stored as "", so after this call the name is never null.
        this.userName = null == userName ? "" : userName;
    }

    /**
     * Sets the company name to be displayed in the banner.
     * 
     * @param companyName the company name to be displayed in the banner
     */
    public void setCompanyName(String companyName)
    {
        // Null is stored as "", so after this call the company name is never null.
        this.companyName = null == companyName ? "" : companyName;
    }

    /**
     * Used to set the change password controller.
     * 
     * @param changePassword this can't be null
     */
    public void setChangePasswordController(ChangePassword changePassword)
    {
        // Rejects null at once, so the missing controller shows up here and not on the first
        // click.
        if (changePassword == null)
        {
            throw new NullPointerException("The ChangePassword object shouldn\'t be null");
        }

        this.changePassword = changePassword;
    }

    /**
     * This method sets the user name on the session banner
     */
    private void displayUsername()
    {
        // Null means setUserName was never called. The setter maps null to "", so an explicit null
        // shows an empty name and not this log line.
        if (null == userName)
        {
            ClientLogManager.info("This portal banner's user name was not set by its host UI.");
            return;
        }

        // A 25-character name is shown as its first 20 characters plus "...", which makes 23
        // characters.
        if (userName.length() > USERNAME_MAXIMUM_LENGTH)
        {
            userNameLabel.setText(truncationTool.truncateString(userName, USERNAME_MAXIMUM_LENGTH));
        }
        else
        {
            userNameLabel.setText(userName);
        }

        // The tooltip always carries the full, untruncated name.
        userNameLabel.setTitle(userName);
    }

    /**
     * This method sets the company name on the session banner
     */
    private void displayCompanyName()
    {
        // Null means setCompanyName was never called. The setter maps null to "", so an explicit
        // null shows an empty name and not this log line.
        if (null == companyName)
        {
            ClientLogManager.info("This portal banner's company name was not set by its host UI.");
            return;
        }

        // A 60-character company name is shown as its first 48 characters plus "...".
        if (companyName.length() > COMPANYNAME_MAXIMUM_LENGTH)
        {
            sessionCompanyNameLabel.setText(truncationTool.truncateString(companyName, COMPANYNAME_MAXIMUM_LENGTH));
        }
        else
        {
            sessionCompanyNameLabel.setText(companyName);
        }

        // The tooltip always carries the full, untruncated company name.
        sessionCompanyNameLabel.setTitle(companyName);
    }

    /**
     * This method reloads the browser. It is used to be a logout button
     */
    private void reloadBrowser()
    {
        // Sign out only reloads the page.
        Window.Location.reload();
    }

    /**
     * Returns this widget's {@code Widget} implementation.
     * 
     * @return a {@code Widget} implementation.
     */
    @Override
    protected Widget getWidget()
    {
        return mainPanel;
    }

    /**
     * Only the default property values are applied.
     */
    @Override
    public void setPropertyValue(Property property, Object newValue)
    {
        // Only the default properties are handled. Any other property is ignored without an error.
        if (setDefaultPropertyValue(property, newValue))
        {
            return;
        }
    }

    /**
     * Gets the type name of this widget.
     */
    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.PORTALBANNER.getTypeName();
    }

    /**
     * Gets the tooltip for this widget type.
     */
    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.PORTALBANNER.getTooltip();
    }

    /**
     * Gets this widget's creator.
     */
    public static SwtWidgetCreator getWidgetCreator()
    {
        return new SwtPortalBannerCreator();
    }

    private static class SwtPortalBannerCreator implements SwtWidgetCreator
    {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            SwtWidget swtPortalBanner = new SwtPortalBanner(widgetKey, errorStack);
            return swtPortalBanner;
        }
    }

    /** {@inheritDoc} * */
    @Override
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    /**
     * Sets default property appearance value.
     */
    @Override
    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-PortalBanner");
    }

    /** {@inheritDoc} * */
    @Override
    public void setInstanceContext(InstanceContext context)
    {
        // verifying if the context is null
        if (null == context)
        {
            // A null context returns before super is called, so no names are shown and the help
            // drop-down gets no context.
            ClientLogManager.info("The InstanceContext is null (SwtPortalBanner). ");
            return;
        }

        // else, continue with the instance context
        super.setInstanceContext(context);

        // The names are pushed to the labels only here. setUserName and setCompanyName only store
        // the value, so they must be called before setInstanceContext, or the labels keep their
        // earlier text.
        displayUsername();
        displayCompanyName();
        // Passes the same context to the help drop-down, which its Learning Center link uses when
        // publishing the help topic.
        helpLinksDropDown.setInstanceContext(context);
    }

    /**
     * Set the debug IDs on any of the embedded widgets.
     */
    @Override
    protected void setDebugID()
    {
        super.setDebugID();
        String parentID = getWidgetHelper().getDebugID();

        brandingPanel.ensureDebugId(parentID + "-brandingPanel");
        sessionOptionsPanel.ensureDebugId(parentID + "-sessionOptionsPanel");
        mainPanel.ensureDebugId(parentID + "-mainPanel");

        sageLogo.ensureDebugId(parentID + "-image_sage_logo");
        dalriliaLogo.ensureDebugId(parentID + "-image_dalrilia_logo");
        squigglyLines.ensureDebugId(parentID + "-image_squiggly_lines");

        userGreetingDivisionLine.ensureDebugId(parentID + "-userGreetingDivisionLine");
        sessionInformationDivisionLine.ensureDebugId(parentID + "-sessionInformationDivisionLine");
        helpDivisionLine.ensureDebugId(parentID + "-helpDivisionLine");

        welcomeLabel.ensureDebugId(parentID + "-welcomeLabel");
        userNameLabel.ensureDebugId(parentID + "-nameLabel");
        sessionLabel.ensureDebugId(parentID + "-sessionLabel");
        sessionDateLabel.ensureDebugId(parentID + "session_dateLabel");
        helpLinksDropDown.ensureDebugId(parentID + "-label_help");
        signOutLabel.ensureDebugId(parentID + "-label_logout");
        supportSpacingImage.ensureDebugId(parentID + "-spacing_image");
        settingsDivisionLine.ensureDebugId(parentID + "-settings_division_line");
        sessionCompanyNameLabel.ensureDebugId(parentID + "-session_company_nameLabel");
        changePasswordLabel.ensureDebugId(parentID + "-settingsLabel");

        squigglyLinesPanel.ensureDebugId(parentID + "-squiggly_linesPanel");
    }

    /**
     * The mouse listener for the links: switches the link style while the
     * mouse is over the link.
     */
    private final class LinkMouseListener extends MouseListenerAdapter
    {
        public void onMouseEnter(Widget sender)
        {
            // Replaces all style names on the link, not just the underline style.
            sender.setStyleName("swt-PortalBanner-UnderlineStyle");
        }

        public void onMouseLeave(Widget sender)
        {
            sender.setStyleName("swt-PortalBanner-Underline");
        }
    }

    /**
     * The click listener for the change password link.
     * <p>
     * Once the user clicked the link, the mouse style will turn back and the
     * popup display the change password dialog will be displayed.
     */
    private final class ChangePasswordLinkClickListener implements ClickListener
    {
        @Override
        public void onClick(Widget sender)
        {
            // setStyleName replaces every style name. This puts the link back to its non-hover
            // style before the popup shows.
            sender.setStyleName("swt-PortalBanner-Underline");

            // The popup is built on the first click and reused after that. A controller set later
            // through setChangePasswordController is not passed on to a popup that already exists.
            if (changePasswordPopup == null)
            {
                // Clicking before a controller is set throws. No popup is created, so the next
                // click tries again.
                if (changePassword == null)
                {
                    throw new IllegalStateException("The setChangePasswordController method " +
                            "should be called in order for this class to work properly.");
                }

                // Creates the WidgetKey for the ChangePasswordPopup.
                WidgetKey bannerKey = SwtPortalBanner.this.getWidgetKey();
                // The popup's widget ID is the banner's widget ID followed by
                // "-changePasswordPopup".
                WidgetKey key = new WidgetKey(bannerKey.getFormID(), bannerKey.getWidgetID() + CHANGE_PASSWORD_POP_UP);
                changePasswordPopup = new ChangePasswordPopup(key, SwtPortalBanner.this.getErrorStack());

                // The controller is handed to the popup only once, when the popup is first built.
                changePasswordPopup.setChangePasswordController(changePassword);
            }

            // The same popup instance is shown again on later clicks.
            changePasswordPopup.showCentered();
        }
    }

    /**
     * The click listener for the Sign Out link.
     * <p>
     * Once the user clicked the Sign Out link, the browser is reloaded.
     * <p>
     * 
     * @see #reloadBrowser()
     */
    private final class LogoutLinkClickListener implements ClickListener
    {
        @Override
        public void onClick(Widget sender)
        {
            reloadBrowser();
        }
    }

    /**
     * The window resize listener, implement the {@link WindowResizeListener}
     * interface.
     * <p>
     * Once the browser window trigger a resize event, then the
     * {@link #onWindowResized(int, int)} will be invoked and the banner will
     * also need to be resized accordingly by calling
     * {@link #resizePortalBanner()}.
     * </p>
     */
    private final class WindowListener implements WindowResizeListener
    {
        public void onWindowResized(int width, int height)
        {
            // Each browser resize works out the spacer width again from the new client width.
            resizePortalBanner();
        }
    }

    /**
     * Helper tool to assist in string truncation.
     * <p>
     * This tool can truncate a given {@code String} to a user-specified length.
     * A truncated {@code String} will have "..." appended to the end.
     */
    private final class TruncationHelperTool
    {

        private static final int MINIMUM_SUPPORTED_LENGTH = 1;

        /**
         * Truncates the given {@code String} till the given length is reached.
         * A {@code String} longer than the given length gets "..." appended to
         * the end of the returned {@code String}.
         * 
         * @param text the {@code String} to be truncated
         * @param length the requested length of the {@code String} to contain.
         *        The minimum length is 1.
         * @return the text itself if it is not longer than {@code length},
         *         otherwise the first {@code length} characters with "..."
         *         appended to the end of the {@code String}.
         */
        public String truncateString(String text, int length)
        {
            // Lengths below 1 throw. A null text fails on text.length().
            if (length < MINIMUM_SUPPORTED_LENGTH)
            {
                throw new IllegalArgumentException("Requested length too short (must be 1 or greater)");
            }

            // Text of exactly the requested length is returned unchanged, with no "...".
            if (text.length() <= length)
            {
                return text;
            }

            // The result is length + 3 characters long. For example, "abcdef" with length 4 gives
            // "abcd...".
            return text.substring(0, length) + "...";
        }

    }

    /**
     * Help links drop down, built on {@code AbstractSwtMenuWidget}.
     * 
     */
    private static final class SwtHelpLinksDropDown extends AbstractSwtMenuWidget
    {
        // constants
        private static final String FEEDBACK_URL = "https://ideas.example/erp/product";
        private static final String DALRILIA_COMMUNITY_URL = "http://community.example";
        private static final String SAGE_UNIVERSITY_URL = "http://university.example/erp";
        private static final String LEARNING_CENTER_RELATIVE_URL = "/Portal/index_CSH.htm#110010001";
        private static final String WELCOME_BAR_IMAGE = "images/welcomeBar_DownArrow.png";

        private static final String HELP_TEXT = SystemLanguageResources.PortalBannerContent.HELP.getValue();
        private static final String COMMUNITY_LINK = SystemLanguageResources.PortalHelpLinksDropDownMenuContent.COMMUNITY
                .getValue();
        private static final String UNIVERSITY_LINK = SystemLanguageResources.PortalHelpLinksDropDownMenuContent.UNIVERSITY
                .getValue();
        private static final String FEEDBACK_LINK = SystemLanguageResources.PortalHelpLinksDropDownMenuContent.FEEDBACK
                .getValue();
        private static final String LEARNING_CENTER_LINK = SystemLanguageResources.PortalHelpLinksDropDownMenuContent.LEARNINGCENTER
                .getValue();

        // offsets of the popup from the menu panel
        private static final int ADJUST_LEFT = 5;
        private static final int ADJUST_TOP = 3;

        private final FocusImpl focusMaker;

        private final MenuItemList helpLinks;

        // menu panel components
        private final SwtLabel helpLabel;
        private final SwtImageButton downArrow;

        private final MenuBar menuBar;

        private final SwtHorizontalPanel menuPanel;

        private final PopupPanel popup;

        // window resize handler, registered while the drop-down is attached
        private final ResizeHandler resizeHandler;
        private HandlerRegistration resizeRegistration;

        public SwtHelpLinksDropDown(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            super(widgetKey, errorStack);

            // set to IsMenuButton
            setIsMenuButton(true);

            // initialize the panels
            menuPanel = new SwtHorizontalPanel();
            menuBar = new MenuBar(true);

            // create a popup for the MenuBar
            popup = new PopupPanel(true);

            // instantiate components for the menuPanel
            helpLabel = new SwtLabel(null, HELP_TEXT, null);
            downArrow = new SwtImageButton(null, null, WELCOME_BAR_IMAGE, null, null);

            // add components to PopupPanel
            popup.add(menuBar);

            // add components to MenuPanel
            menuPanel.add(helpLabel);
            menuPanel.add(downArrow);

            // init the widget
            initWidget(menuPanel);

            // set the alignment of the menuPanel
            menuPanel.setCellVerticalAlignment(helpLabel, VerticalPanel.ALIGN_MIDDLE);
            menuPanel.setCellVerticalAlignment(downArrow, VerticalPanel.ALIGN_MIDDLE);

            // listen for main widget clicks
            sinkEvents(Event.ONCLICK);

            // set default stylenames
            setStyleName("HelpLinksDropDown");
            helpLabel.setStylePrimaryName("HelpLinksDropDown");
            helpLabel.addStyleDependentName("helpLabel");
            downArrow.setStylePrimaryName("HelpLinksDropDown");
            downArrow.addStyleDependentName("downArrow");

            // window resize handler, registered in onLoad
            resizeHandler = new ResizeHandler()
            {
                public void onResize(ResizeEvent event)
                {
                    // The popup's position was worked out from the old layout, so any window
                    // resize closes it.
                    popup.hide();
                }
            };

            ///
            // customize the help panel's components
            ///

            // add the default links
            addHelpLinks();

            // load up the menu items into the help dropdown panel
            loadMenuItemList();

            // create focus impl and make this widget tab-able
            focusMaker = FocusImpl.getFocusImplForWidget();
            // A tab index of 0 puts the drop-down in the normal tab order so it can take keyboard
            // focus.
            focusMaker.setTabIndex(getElement(), 0);

            // set link list
            helpLinks = getMenuItemList();
        }

        /**
         * Determine whether the user clicked on the menuPanel to display the
         * menuBar dropdown.
         */
        @Override
        public void onBrowserEvent(Event event)
        {
            // Clicks reach this method only because the constructor sinks Event.ONCLICK. The event
            // is still passed to super afterwards.
            switch (DOM.eventGetType(event))
            {
            case Event.ONCLICK:
                showHelpLinkDropDown();
                break;
            }
            super.onBrowserEvent(event);
        }

        @Override
        protected void onLoad()
        {
            super.onLoad();
            resizeRegistration = Window.addResizeHandler(resizeHandler);
        }

        @Override
        protected void onUnload()
        {
            resizeRegistration.removeHandler();
            super.onUnload();
        }

        @Override
        protected void setDebugID()
        {
            super.setDebugID();
            String parentID = getWidgetHelper().getDebugID();

            menuBar.ensureDebugId(parentID + "-menuBar");
            menuPanel.ensureDebugId(parentID + "-menuPanel");
            helpLabel.ensureDebugId(parentID + "-helpLabel");
            downArrow.ensureDebugId(parentID + "-downArrow");
        }

        @Override
        protected Widget getWidget()
        {
            return menuPanel;
        }

        @Override
        protected MenuBar getMenuWidget()
        {
            return menuBar;
        }

        @Override
        public PopupPanel getPopupPanel()
        {
            return popup;
        }

        /**
         * Add the help links.
         * 
         */
        private void addHelpLinks()
        {
            // add Learning Center link
            addMenuItem(null, LEARNING_CENTER_LINK, true, new ClickListener()
            {
                @Override
                public void onClick(Widget sender)
                {
                    ClientMiscUtils.publishWebHelpTopic(LEARNING_CENTER_RELATIVE_URL, getInstanceContext());
                }
            });

            // add University link
            addMenuItem(null, UNIVERSITY_LINK, true, new ClickListener()
            {
                @Override
                public void onClick(Widget sender)
                {
                    Window.open(SAGE_UNIVERSITY_URL, "_blank", "");
                }
            });

            // add Community link
            addMenuItem(null, COMMUNITY_LINK, true, new ClickListener()
            {
                @Override
                public void onClick(Widget sender)
                {
                    Window.open(DALRILIA_COMMUNITY_URL, "_blank", "");
                }
            });

            // add Feedback link
            addMenuItem(null, FEEDBACK_LINK, true, new ClickListener()
            {
                @Override
                public void onClick(Widget sender)
                {
                    Window.open(FEEDBACK_URL, "_blank", "");
                }
            });
        }

        /**
         * Display the popup reference, positioned directly under this Panel
         * widget.
         */
        private void showHelpLinkDropDown()
        {
            // helpLinks is assigned as the last step of the constructor, after the menu items are
            // loaded. Until then a click shows nothing.
            if (helpLinks == null)
            {
                return;
            }

            // Calculate the left position and top position to make it sit
            // straight
            popup.setPopupPositionAndShow(new PopupPanel.PositionCallback()
            {
                public void setPosition(int offsetWidth, int offsetHeight)
                {
                    // Right-aligns the popup with the menu panel, 5px past its right edge. For a
                    // panel at left 1000 and width 50, a 150px popup starts at 1000 + 50 + 5 - 150
                    // = 905. Its top is 3px below the panel's bottom.
                    int popupLeft = menuPanel.getAbsoluteLeft() + menuPanel.getOffsetWidth() + ADJUST_LEFT - offsetWidth;
                    int popupTop = menuPanel.getAbsoluteTop() + menuPanel.getOffsetHeight() + ADJUST_TOP;

                    // The popup is in view on the left
                    if (popupLeft > Window.getScrollLeft())
                    {
                        // If the popup runs past the right edge, move it to
                        // end at the left side of the menu panel.
                        if (popupLeft + offsetWidth > Window.getClientWidth())
                        {
                            // When the popup would pass the window's right edge, it ends 5px right
                            // of the panel's left edge instead. In the example above it starts at
                            // 1000 + 5 - 150 = 855.
                            popupLeft = menuPanel.getAbsoluteLeft() + ADJUST_LEFT - offsetWidth;
                        }

                        popup.setPopupPosition(popupLeft, popupTop);
                    }
                    // The popup would be out of the view on the left edge.
                    else
                    {
                        // When the right-aligned position is at or left of the scrolled edge, the
                        // popup is left-aligned with the menu panel. If that is still off view, it
                        // aligns with the down arrow.
                        popupLeft = menuPanel.getAbsoluteLeft();

                        if (popupLeft < Window.getScrollLeft())
                        {
                            popupLeft = downArrow.getAbsoluteLeft();
                        }

                        popup.setPopupPosition(popupLeft, popupTop);
                    }
                }
            });

            // apply css styling
            menuBar.setStylePrimaryName("HelpLinksDropDown");
            // The styling is applied on each show, after the popup is positioned, and then focus
            // moves into the menu.
            menuBar.addStyleDependentName("menu");

            // focus the menuBar
            focusMaker.focus(menuBar.getElement());
        }
    }
}
