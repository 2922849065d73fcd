package com.zenvonor.swt.client.portal;

import com.google.gwt.core.client.GWT;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

/**
 * The information describing a portlet in the portal
 * 
 * 
 */
public class PortletInfo
{
    private static final String ID = "id";

    private static final String CAPTION_ID = "captionID";

    private static final String CAPTION_PROPERTY_NAME = "captionString";

    private static final String TYPE = "type";

    private static final String CONTENT_TYPE = "contentType";

    private static final String THUMBNAIL_IMAGE = "thumbnailImage";

    private static final String PREVIEW_IMAGE = "previewImage";
    
    private static final String HELP_ID = "helpID";
    
    private static final String SHOW_CONFIGURE_MENU = "showConfigureMenu";
    
    private static final String SHOW_REPORT_MENU = "showReportMenu";
    
    private static final String SHOW_REFRESH_MENU = "showRefreshMenu";
    
    private static final String CATEGORY_ID = "categoryID";

    private static final String APPLICATION_URL = "applicationURL";

    private static final String UIDEF_VERSION = "uiDefVersion";

    private static final String UIDEF_CATEGORY = "uiDefCategory";

    private static final String UIDEF_NAME = "uiDefName";

    private static final String LINK = "link";

    private static final String PREVIEW_ID = "previewID";

    private static final String PREVIEW_STRING = "previewString";

    private static final String LEGACY_CLS_ID = "legacyClsID";

    private static final String LEGACY_FILENAME = "legacyFileName";

    private static final String APP_ID = "appID";

    private static final String APP_VERSION = "appVersion";

    private static final String SHORT_CATEGORY_STRING = "shortCategoryString";

    private static final String SHORT_CATEGORY_ID = "shortCategoryID";
    
    private static final String IMAGES_FOLDER = "images/";
    
    /**
     * Holds the XML element only for instances built by the Element constructor, and only until
     * the first getter that needs an optional field. finishLazyInitializationIfNeeded reads the
     * element and then sets this back to null. Null means every field is already populated.
     */
    private Element portletElem;
    
    private String captionString;
    
    /**
     * categoryID, id and portletType are set in every constructor, so their getters never trigger
     * lazy initialization. portletType can still be null when the entity data or element carries
     * no type.
     */
    private final String categoryID;
    
    private final String id;
    
    private final PortletType portletType;
    
    private String captionID;
    
    private String uiDefVersion;
    
    private String uiDefCategory;
    
    private String uiDefName;
    
    private Images thumbnailImage;

    private Images previewImage;

    private boolean showConfigureMenu;

    private boolean showReportMenu;

    private boolean showRefreshMenu;

    private String applicationURL;
    
    private String link;
    
    private PortletContentType portletContentType;

    private String shortCategoryString;

    private String shortCategoryID;

    private String previewID;

    private String previewString;

    private String legacyClsID;

    private String legacyFileName;
    
    private String legacyAppID;
    
    private String legacyAppVersion;
    
    private String helpID;
    
    /**
     * Null means no extension. Lazy initialization never touches this field, so an extension set
     * before the first getter call survives it.
     */
    private String captionExtensionString;

    private String portletCommunicationID;
    
    /**
     * Create a portlet info instance with the needed data in order to allow the
     * portlet to be created
     * 
     * @param caption - The caption for the portlet
     * @param portletType - The portlet type (e.g. data, task, etc.)
     * @param thumbnailImageURL - The URL for the portlet thumbnail image
     *          NOTE: This could be null if no preview image exists
     * @param previewImageURL - The URL for the portlet preview image
     * @param id - The ID for the portlet
     * @param captionID - The caption ID string
     * @param uiDefVersion - The UI definition version
     * @param uiDefCategory - The UI definition category
     * @param uiDefName - The UI definition name
     * @param applicationURL - The application URL
     * @param link - The portlet link
     * @param portletContentType - The portlet content type
     * @param showConfigureMenu - Whether or not the portlet supports a configure menu option
     * @param showReportMenu - Whether or not the portlet supports a report menu option
     * @param showRefreshMenu - Whether or not the portlet supports a refresh menu option
     * @param shortCategoryString - The short category string value
     * @param shortCategoryID - The short category ID
     * @param previewString - The preview string value
     * @param previewID - the preview ID
     * @param helpID - Help ID
     * @param legacyClsID - The CLS id
     * @param legacyFileName - The legacy file name
     * @param legacyAppID - The legacy app id
     * @param legacyAppVersion - The legacy app version
     */
    public PortletInfo(String caption, String categoryID, PortletType portletType,
            String thumbnailImageURL, String previewImageURL, String id,
            String captionID, String uiDefVersion, String uiDefCategory,
            String uiDefName, String applicationURL, String link,
            PortletContentType portletContentType, boolean showConfigureMenu,
            boolean showReportMenu, boolean showRefreshMenu, String shortCategoryString,
            String shortCategoryID, String previewString, String previewID, 
            String helpID, String legacyClsID, String legacyFileName,
            String legacyAppID, String legacyAppVersion)
    {
        // This constructor is the only one that rejects a null type or content type; the other two
        // leave either field null when the source lacks it. Every other null String argument is
        // stored as "".
        if (null == portletType)
        {
            throw new NullPointerException("The type parameter cannot be null.");
        }
        if (null == portletContentType)
        {
            throw new NullPointerException(
                    "The portlet content type parameter cannot be null.");
        }
        portletElem = null;
        this.portletType = portletType;
        this.captionString = (null == caption) ? "" : caption;
        this.categoryID = (null == categoryID) ? "" : categoryID;
        this.id = (null == id) ? "" : id;
        this.captionID = (null == captionID) ? "" : captionID;
        this.uiDefVersion = (null == uiDefVersion) ? "" : uiDefVersion;
        this.uiDefCategory = (null == uiDefCategory) ? "" : uiDefCategory;
        this.uiDefName = (null == uiDefName) ? "" : uiDefName;
        // An Images object is always created, even for a null URL, in which case it receives a
        // null path.
        this.thumbnailImage = new Images(getImagePath(thumbnailImageURL));
        this.previewImage = new Images(getImagePath(previewImageURL));
        this.portletContentType = portletContentType;
        this.link = (null == link) ? "" : link;
        this.applicationURL = (null == applicationURL) ? "" : applicationURL;
        this.showConfigureMenu = showConfigureMenu;
        this.showReportMenu = showReportMenu;
        this.showRefreshMenu = showRefreshMenu;
        this.shortCategoryString = (null == shortCategoryString) ? "" : shortCategoryString;
        this.shortCategoryID = (null == shortCategoryID) ? "" : shortCategoryID;
        this.previewString = (null == previewString) ? "" : previewString;
        this.previewID = (null == previewID) ? "" : previewID;
        this.helpID = (null == helpID) ? "" : helpID;
        this.legacyClsID = (null == legacyClsID) ? "" : legacyClsID;
        this.legacyFileName = (null == legacyFileName) ? "" : legacyFileName;
        this.legacyAppID = (null == legacyAppID) ? "" : legacyAppID;
        this.legacyAppVersion = (null == legacyAppVersion) ? "" : legacyAppVersion;
        // The communication ID starts blank, which getPortletCommunicationID documents as meaning
        // the portlet is not displayed in the portal.
        this.captionExtensionString = null;
        this.portletCommunicationID = "";
    }
    
    /**
     * Create a portlet info instance with the needed data in order to allow the
     * portlet to be created
     * 
     * @param data - The entity data containing the portlet information.
     *          NOTE: The required fields in the initial request should contain
     *              the fields needed for this constructor.
     */
    public PortletInfo(EntityData data)
    {
        if (null == data)
        {
            throw new NullPointerException("The data parameter cannot be null.");
        }
        portletElem = null;
        // Each property is cast to its expected type, so a property stored as a different type
        // throws ClassCastException here.
        String captionStr = (String) data.getProperty(CAPTION_PROPERTY_NAME);
        String categoryID = (String) data.getProperty(CATEGORY_ID);
        String id = (String) data.getProperty(ID);
        String capID = (String) data.getProperty(CAPTION_ID);
        String uiDefVersion = (String) data.getProperty(UIDEF_VERSION);
        String uiDefCategory = (String) data.getProperty(UIDEF_CATEGORY);
        String uiDefName = (String) data.getProperty(UIDEF_NAME);
        // The type is optional: a missing TYPE property leaves portletType null. A value other
        // than 1 to 7 makes PortletType.fromValue throw IllegalArgumentException.
        Integer portletType = (Integer) data.getProperty(TYPE);
        String link = (String) data.getProperty(LINK);
        String applicationURL = (String) data.getProperty(APPLICATION_URL);
        // Unlike the other properties, the content type is unboxed without a null check, so data
        // lacking CONTENT_TYPE throws NullPointerException.
        int portletContentType = ((Integer) data.getProperty(CONTENT_TYPE)).intValue();
        String thumbnailImageURL = (String) data.getProperty(THUMBNAIL_IMAGE);
        String previewImageURL = (String) data.getProperty(PREVIEW_IMAGE);
        Boolean showConfigureMenu = (Boolean) data.getProperty(SHOW_CONFIGURE_MENU);
        Boolean showReportMenu = (Boolean) data.getProperty(SHOW_REPORT_MENU);
        Boolean showRefreshMenu = (Boolean) data.getProperty(SHOW_REFRESH_MENU);
        String shortCategoryString = (String) data.getProperty(SHORT_CATEGORY_STRING);
        String shortCategoryID = (String) data.getProperty(SHORT_CATEGORY_ID);
        String previewID = (String) data.getProperty(PREVIEW_ID);
        String previewString = (String) data.getProperty(PREVIEW_STRING);
        String helpID = (String) data.getProperty(HELP_ID);
        String legacyClsID = (String) data.getProperty(LEGACY_CLS_ID);
        String legacyFileName = (String) data.getProperty(LEGACY_FILENAME);
        String legacyAppID = (String) data.getProperty(APP_ID);
        String legacyAppVersion = (String) data.getProperty(APP_VERSION);
        this.captionString = (null == captionStr) ? "" : captionStr;
        this.categoryID = (null == categoryID) ? "" : categoryID;
        this.id = (null == id) ? "" : id;
        this.captionID = (null == capID) ? "" : capID;
        this.uiDefVersion = (null == uiDefVersion) ? "" : uiDefVersion;
        this.uiDefCategory = (null == uiDefCategory) ? "" : uiDefCategory;
        this.uiDefName = (null == uiDefName) ? "" : uiDefName;
        this.portletType = (portletType == null) ? null : PortletType.fromValue(portletType.intValue());
        this.link = (null == link) ? "" : link;
        this.applicationURL = (null == applicationURL) ? "" : applicationURL;
        this.portletContentType = PortletContentType.fromValue(portletContentType);
        this.thumbnailImage = new Images(getImagePath(thumbnailImageURL));
        this.previewImage = new Images(getImagePath(previewImageURL));
        // Missing menu flags default to false.
        this.showConfigureMenu = (null == showConfigureMenu) ? false : showConfigureMenu.booleanValue();
        this.showReportMenu = (null == showReportMenu) ? false : showReportMenu.booleanValue();
        this.showRefreshMenu = (null == showRefreshMenu) ? false : showRefreshMenu.booleanValue();
        this.shortCategoryString = (null == shortCategoryString) ? "" : shortCategoryString;
        this.shortCategoryID = (null == shortCategoryID) ? "" : shortCategoryID;
        this.previewString = (null == previewString) ? "" : previewString;
        this.previewID = (null == previewID) ? "" : previewID;
        this.helpID = (null == helpID) ? "" : helpID;
        this.legacyClsID = (null == legacyClsID) ? "" : legacyClsID;
        this.legacyFileName = (null == legacyFileName) ? "" : legacyFileName;
        this.legacyAppID = (null == legacyAppID) ? "" : legacyAppID;
        this.legacyAppVersion = (null == legacyAppVersion) ? "" : legacyAppVersion;
        this.captionExtensionString = null;
        this.portletCommunicationID = "";
    }
    
    /**
     * Create a portlet info instance with the minimal data in order to allow
     * the portlet to be created with lazy initialization performed later on.
     * 
     * @param portletElem - The portlet XML element containing the 
     *          required fields in order to create the portlet
     *          NOTE: This element must contain the required items needed
     *              including the portlet ID and portlet type.
     */
    public PortletInfo(Element portletElem)
    {
        if (null == portletElem)
        {
            throw new NullPointerException("The portletElem parameter cannot be null.");
        }
        // Keeping the element defers reading every optional attribute to
        // finishLazyInitializationIfNeeded; only the ID, type and category are read now.
        this.portletElem = portletElem;
        String id = portletElem.getAttribute(ID);
        String type = portletElem.getAttribute(TYPE);
        String categoryID = portletElem.getAttribute(CATEGORY_ID);
        this.id = (null == id) ? "" : id;
        // Null and empty type attributes both mean no type. Any other text must be an integer from
        // 1 to 7. Otherwise Integer.parseInt throws NumberFormatException or PortletType.fromValue
        // throws IllegalArgumentException, and the instance is not created.
        this.portletType = (null == type || type.isEmpty()) ? null : PortletType.fromValue(Integer.parseInt(type));
        this.categoryID = categoryID == null ? "" : categoryID;
        this.captionString = "";
        this.captionID = "";
        this.uiDefVersion = "";
        this.uiDefCategory = "";
        this.uiDefName = "";
        this.link = "";
        this.applicationURL = "";
        // The content type and both images stay null only until lazy initialization, which every
        // getter for them runs first.
        this.portletContentType = null;
        this.thumbnailImage = null;
        this.previewImage = null;
        this.showConfigureMenu = false;
        this.showReportMenu = false;
        this.showRefreshMenu = false;
        this.shortCategoryString = "";
        this.shortCategoryID = "";
        this.previewString = "";
        this.previewID = "";
        this.helpID = "";
        this.legacyClsID = "";
        this.legacyFileName = "";
        this.legacyAppID = "";
        this.legacyAppVersion = "";
        this.captionExtensionString = null;
        this.portletCommunicationID = "";
    }
    
    /**
     * Get the full image path for a provided image name. The image name
     * will be relative to the adjacent images folder.
     * 
     * @param imageName - The image name
     * @return The full image path
     */
    private static String getImagePath(String imageName)
    {
        // Null names pass through as null. In compiled script mode, a name starting with "http" in
        // any case, or with "/", is kept as is. Any other name gets "../images/" in front, so
        // "chart.png" becomes "../images/chart.png". Outside script mode, every name, absolute or
        // not, gets "images/" in front, giving "images/chart.png".
        if (null == imageName)
        {
            return null;
        }
        String imageURL;
        // GWT.isScript() is true only when running as compiled JavaScript, so the two modes build
        // different paths for the same name.
        if (GWT.isScript())
        {
            // If the provided image path is an absolute URL then just use it as is
            //      otherwise build a path relative to the parent images folder
            if (imageName.toUpperCase().startsWith("HTTP") || imageName.startsWith("/"))
            {
                imageURL = imageName;
            }
            else
            {
                imageURL = "../images/" + imageName;
            }
        }
        else
        {
            imageURL = IMAGES_FOLDER + imageName;
        }
        return imageURL;
    }
    
    /**
     * Get the caption string for the portlet
     * @return The caption string
     */
    public String getCaption()
    {
        // Lazy initialization must run before captionString is read, or an element-built instance
        // would return "". The extension is appended when set: "Sales" with " (2)" gives "Sales
        // (2)".
        finishLazyInitializationIfNeeded();
        String retVal = captionString;
        if (null != captionExtensionString)
        {
            retVal += captionExtensionString;
        }
        return retVal;
    }
    
    /**
     * Get the original caption string for the portlet.
     * @return The caption string
     */
    public String getOriginalCaption()
    {
        // Returns the caption without any extension set through setCaptionExtension.
        finishLazyInitializationIfNeeded();
        return captionString;
    }
    
    /**
     * Set the portlet caption extension string
     * @param captionExtension - The caption extension string
     */
    public void setCaptionExtension(String captionExtension)
    {
        // Passing null removes the extension. No lazy initialization is needed, since this field
        // does not come from the element.
        this.captionExtensionString = captionExtension;
    }
    
    /**
     * Get the category to which the portlet belongs
     * @return The category
     */
    public String getCategory()
    {
        // No lazy initialization here, because every constructor reads the category eagerly.
        return categoryID;
    }

    /**
     * Get the portlet type
     * 
     * @return The portlet type
     */
    public PortletType getPortletType()
    {
        // Can be null for instances built from entity data or from an element without a type.
        return portletType;
    }
    
    /**
     * Get the portlet ID
     * @return The ID
     */
    public String getID()
    {
        return id;
    }
    
    /**
     * Get the portlet caption ID
     * @return The caption ID
     */
    public String getCaptionID()
    {
        finishLazyInitializationIfNeeded();
        return captionID;
    }

    /**
     * Get the portlet UI definition version
     * @return The UI definition version
     */
    public String getUIDefVersion()
    {
        finishLazyInitializationIfNeeded();
        return uiDefVersion;
    }

    /**
     * Get the portlet UI definition category
     * @return The UI definition category
     */
    public String getUIDefCategory()
    {
        finishLazyInitializationIfNeeded();
        return uiDefCategory;
    }

    /**
     * Get the portlet UI definition name
     * @return The UI definition name
     */
    public String getUIDefName()
    {
        finishLazyInitializationIfNeeded();
        return uiDefName;
    }
    
    /**
     * Get the portlet preview image
     * @return The portlet preview image
     */
    public Images getPreviewImage()
    {
        finishLazyInitializationIfNeeded();
        return previewImage;
    }
    
    /**
     * Get whether or not the configure Menu should be displayed
     * @return The flag that indicates whether or not the configure Menu should be displayed
     */
    public boolean isConfigureMenu()
    {
        finishLazyInitializationIfNeeded();
        return showConfigureMenu;
    }
    
    /**
     * Get whether or not the report Menu should be displayed
     * @return The flag that indicates whether or not the report Menu should be displayed
     */
    public boolean isReportMenu()
    {
        finishLazyInitializationIfNeeded();
        return showReportMenu;
    }
    
    /**
     * Get whether or not the refresh Menu should be displayed
     * @return The flag that indicates whether or not the refresh Menu should be displayed
     */
    public boolean isRefreshMenu()
    {
        finishLazyInitializationIfNeeded();
        return showRefreshMenu;
    }
    
    /**
     * Get the thumbnail image for the portlet
     * @return The thumbnail image
     */
    public Images getImage()
    {
        finishLazyInitializationIfNeeded();
        return thumbnailImage;
    }

    /**
     * Get the portlet content type
     * @return The portlet content type
     */
    public PortletContentType getPortletContentType()
    {
        // After lazy initialization this is still null when the element's content type attribute
        // is missing or empty.
        finishLazyInitializationIfNeeded();
        return portletContentType;
    }

    /**
     * Get the portlet application URL (blank if none was provided).
     * @return The portlet application URL
     */
    public String getApplicationURL()
    {
        finishLazyInitializationIfNeeded();
        return applicationURL;
    }

    /**
     * Get the portlet link (blank if none was provided).
     * @return The portlet link
     */
    public String getLink()
    {
        finishLazyInitializationIfNeeded();
        return link;
    }

    /**
     * Get the portlet short category string
     * @return The portlet short category string
     */
    public String getShortCategoryString()
    {
        finishLazyInitializationIfNeeded();
        return shortCategoryString;
    }

    /**
     * Get the portlet short category ID
     * @return The portlet short category ID
     */
    public String getShortCategoryID()
    {
        finishLazyInitializationIfNeeded();
        return shortCategoryID;
    }

    /**
     * Get the portlet preview ID
     * @return The portlet preview ID
     */
    public String getPreviewID()
    {
        finishLazyInitializationIfNeeded();
        return previewID;
    }

    /**
     * Get the portlet preview string
     * @return The portlet preview string
     */
    public String getPreviewString()
    {
        finishLazyInitializationIfNeeded();
        return previewString;
    }

    /**
     * Get the portlet help ID
     * @return The help ID for the portlet
     */
    public String getHelpID()
    {
        finishLazyInitializationIfNeeded();
        return helpID;
    }

    /**
     * Get the portlet legacy CLS ID
     * @return The portlet legacy CLS ID
     */
    public String getLegacyClsID()
    {
        finishLazyInitializationIfNeeded();
        return legacyClsID;
    }

    /**
     * Get the portlet legacy file name
     * @return The portlet legacy file name
     */
    public String getLegacyFileName()
    {
        finishLazyInitializationIfNeeded();
        return legacyFileName;
    }

    /**
     * Get the portlet legacy App ID
     * @return The legacy App ID
     */
    public String getLegacyAppID()
    {
        finishLazyInitializationIfNeeded();
        return legacyAppID;
    }

    /**
     * Get the portlet legacy App version
     * @return The legacy App version
     */
    public String getLegacyAppVersion()
    {
        finishLazyInitializationIfNeeded();
        return legacyAppVersion;
    }

    /**
     * Create a filter that allows searching for a portlet by the caption string.
     * 
     * @param caption The caption string
     * @return The search filter
     */
    public static QueryExpression createPortletSearchFilter(String caption)
    {
        // Matches on the captionString property with LIKE; this is the same property name the
        // entity data constructor reads the caption from.
        return QueryExpression.identifierOpLiteral(CAPTION_PROPERTY_NAME, Operator.LIKE, caption);
        
    }
    
    /**
     * Generate a filter for getting portlets for the application
     * based on the specified sub-category and portlet type.
     * 
     * @param subCategoryID - The sub-category ID for which content is being retrieved
     * @param portletType - The type of portlets desired
     * @return The filter for retrieving specific portlets
     */
    public static QueryExpression getPortletsForSubCategoryFilter(String subCategoryID, PortletType portletType)
    {
        // Matches portlets whose categoryID equals the sub-category and whose type equals the
        // numeric value of portletType, for example 2 for TASK. A null portletType throws
        // NullPointerException.
        return QueryExpression.identifierOpLiteral(CATEGORY_ID, Operator.EQUALS, subCategoryID).and(QueryExpression.identifierOpLiteral(
                TYPE, Operator.EQUALS, portletType.getValue()));
    }

    /**
     * Finds sub-categories by their parentID, restricted to the numeric value of portletType. A
     * null portletType throws NullPointerException.
     */
    public static QueryExpression getSubCategoryForCategoryFilter(String categoryID, PortletType portletType)
    {
        return QueryExpression.identifierOpLiteral("parentID", Operator.EQUALS, categoryID).and(
                QueryExpression.identifierOpLiteral(TYPE, Operator.EQUALS, portletType.getValue()));
    }
    
    /**
     * Same parentID match as the overload above, with no restriction on type.
     */
    public static QueryExpression getSubCategoryForCategoryFilter(String categoryID)
    {
        return QueryExpression.identifierOpLiteral("parentID", Operator.EQUALS, categoryID);
    }

    /**
     * Set the portlet communication ID which uniquely identifies the widget within
     * the portal for communication with other portlets.
     * 
     * @param communicationID - The portletGUID for this page-load.
     */
    public void setPortletCommunicationID(String communicationID)
    {
        // A blank value marks the portlet as not displayed in the portal, per
        // getPortletCommunicationID.
        this.portletCommunicationID = communicationID;
    }

    /**
     * Get the portlet communication ID within the portal for communication with
     * other portlets. NOTE: If this is blank then it indicates this portlet has
     * not or will not be displaying in the portal.
     * 
     * @return The portlet communication ID.
     */
    public String getPortletCommunicationID()
    {
        return portletCommunicationID;
    }

    /**
     * Read the remaining optional fields from the stored portlet element the first
     * time one of them is requested, then drop the element so this happens only once.
     */
    private void finishLazyInitializationIfNeeded()
    {
        // Null means the instance was built from entity data or explicit values, or this method
        // has already completed.
        if (null == portletElem)
        {
            return;
        }
        // All optional attributes are read at once, so the first call to any lazy getter populates
        // every lazy field.
        String captionString = portletElem.getAttribute(CAPTION_PROPERTY_NAME);
        String captionID = portletElem.getAttribute(CAPTION_ID);
        String uiDefVersion = portletElem.getAttribute(UIDEF_VERSION);
        String uiDefCategory = portletElem.getAttribute(UIDEF_CATEGORY);
        String uiDefName = portletElem.getAttribute(UIDEF_NAME);
        String link = portletElem.getAttribute(LINK);
        String applicationURL = portletElem.getAttribute(APPLICATION_URL);
        String contentType = portletElem.getAttribute(CONTENT_TYPE);
        String thumbnailImageName = portletElem.getAttribute(THUMBNAIL_IMAGE);
        String previewImageName = portletElem.getAttribute(PREVIEW_IMAGE);
        String showConfigureMenuAttrib = portletElem.getAttribute(SHOW_CONFIGURE_MENU);
        String showReportMenuAttrib = portletElem.getAttribute(SHOW_REPORT_MENU);
        String showRefreshMenuAttrib = portletElem.getAttribute(SHOW_REFRESH_MENU);
        String shortCategoryString = portletElem.getAttribute(SHORT_CATEGORY_STRING);
        String shortCategoryID = portletElem.getAttribute(SHORT_CATEGORY_ID);
        String previewID = portletElem.getAttribute(PREVIEW_ID);
        String previewString = portletElem.getAttribute(PREVIEW_STRING);
        String helpID = portletElem.getAttribute(HELP_ID);
        String legacyClsID = portletElem.getAttribute(LEGACY_CLS_ID);
        String legacyFileName = portletElem.getAttribute(LEGACY_FILENAME);
        String legacyAppID = portletElem.getAttribute(APP_ID);
        String legacyAppVersion = portletElem.getAttribute(APP_VERSION);
        this.captionString = (null == captionString) ? "" : captionString;
        this.captionID = (null == captionID) ? "" : captionID;
        this.uiDefVersion = (null == uiDefVersion) ? "" : uiDefVersion;
        this.uiDefCategory = (null == uiDefCategory) ? "" : uiDefCategory;
        this.uiDefName = (null == uiDefName) ? "" : uiDefName;
        this.link = (null == link) ? "" : link;
        this.applicationURL = (null == applicationURL) ? "" : applicationURL;
        // An empty or missing content type leaves it null. Non-numeric text makes Integer.parseInt
        // throw NumberFormatException. In that case the fields assigned above are already updated,
        // but the element is still held, so the next getter repeats the read and throws again.
        this.portletContentType = (null == contentType || contentType.isEmpty()) ? null : PortletContentType
                .fromValue(Integer.parseInt(contentType));
        // As in the other constructors, an Images object is created even when the attribute is
        // missing.
        this.thumbnailImage = new Images(getImagePath(thumbnailImageName));
        this.previewImage = new Images(getImagePath(previewImageName));
        // Boolean.parseBoolean gives true only for "true" in any case; a missing attribute or any
        // other text gives false.
        this.showConfigureMenu = Boolean.parseBoolean(showConfigureMenuAttrib);
        this.showReportMenu = Boolean.parseBoolean(showReportMenuAttrib);
        this.showRefreshMenu = Boolean.parseBoolean(showRefreshMenuAttrib);
        this.shortCategoryString = (null == shortCategoryString) ? "" : shortCategoryString;
        this.shortCategoryID = (null == shortCategoryID) ? "" : shortCategoryID;
        this.previewString = (null == previewString) ? "" : previewString;
        this.previewID = (null == previewID) ? "" : previewID;
        this.helpID = (null == helpID) ? "" : helpID;
        this.legacyClsID = (null == legacyClsID) ? "" : legacyClsID;
        this.legacyFileName = (null == legacyFileName) ? "" : legacyFileName;
        this.legacyAppID = (null == legacyAppID) ? "" : legacyAppID;
        this.legacyAppVersion = (null == legacyAppVersion) ? "" : legacyAppVersion;
        
        // Cleared last, so the element is dropped only after every field has been set. Clearing it
        // earlier would let a failed read leave the remaining fields at their defaults for good.
        portletElem = null;
    }

}
