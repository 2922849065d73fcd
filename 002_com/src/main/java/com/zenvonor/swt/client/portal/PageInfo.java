package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.sdata.EntityData;

/**
 * This class provides summary information for portal pages, such as landing pages: the caption to display
 * and the version, category and name of the UI definition.
 */
public class PageInfo {
    private static final String CAPTION_PROPERTY_NAME = "captionString";
    private static final String CUSTOM_CAPTION_PROPERTY_NAME = "customCaption";
    private static final String UI_DEFINITION_VERSION = "uiDefVersion";
    private static final String UI_DEFINITION_CATEGORY = "uiDefCategory";
    private static final String UI_DEFINITION_NAME = "uiDefName";

    private final String caption;
    private final String uiDefinitionVersion;
    private final String uiDefinitionCategory;
    private final String uiDefinitionName;

    /**
     * Initializes a new instance of the {@code PageInfo} class from the properties of the specified entity.
     * A non-empty custom caption takes precedence over the caption string; missing values become empty strings.
     * 
     * @param data
     *            The page entity data from which to initialize, which must not be {@code null}.
     * @throws NullPointerException
     *             if {@code data} is {@code null}.
     */
    public PageInfo(EntityData data) {
        // Checked first so a null entity fails with this message rather than from the first
        // getProperty call.
        if (null == data) {
            throw new NullPointerException("The data parameter cannot be null.");
        }
        // Each property is cast to String; a value of another type throws ClassCastException.
        String captionStringProperty = (String) data.getProperty(CAPTION_PROPERTY_NAME);
        String customCaptionStringProperty = (String) data.getProperty(CUSTOM_CAPTION_PROPERTY_NAME);
        String uiDefinitionVersionProperty = (String) data.getProperty(UI_DEFINITION_VERSION);
        String uiDefinitionCategoryProperty = (String) data.getProperty(UI_DEFINITION_CATEGORY);
        String uiDefinitionNameProperty = (String) data.getProperty(UI_DEFINITION_NAME);

        // An empty custom caption counts as absent: customCaption "" with captionString "Orders"
        // gives "Orders"; customCaption "My orders" gives "My orders" whatever captionString
        // holds.
        if (null != customCaptionStringProperty && !customCaptionStringProperty.isEmpty()) {
            this.caption = customCaptionStringProperty;
        } else {
            // The caption is never null; with neither property set it is empty.
            this.caption = (captionStringProperty == null ? "" : captionStringProperty);
        }
        // Missing UI definition values become empty strings, so the getters never return null.
        this.uiDefinitionVersion = (uiDefinitionVersionProperty == null ? "" : uiDefinitionVersionProperty);
        this.uiDefinitionCategory = (uiDefinitionCategoryProperty == null ? "" : uiDefinitionCategoryProperty);
        this.uiDefinitionName = (uiDefinitionNameProperty == null ? "" : uiDefinitionNameProperty);
    }

    /**
     * Gets the caption of the page.
     * 
     * @return the caption of the page.
     */
    public String getCaption() {
        return this.caption;
    }

    /**
     * Gets the version of the UI definition of this page.
     * 
     * @return the UI definition version.
     */
    public String getUIDefinitionVersion() {
        return this.uiDefinitionVersion;
    }

    /**
     * Gets the category of the UI definition of this page.
     * 
     * @return the UI definition category.
     */
    public String getUIDefinitionCategory() {
        return this.uiDefinitionCategory;
    }

    /**
     * Gets the name of the UI definition of this page.
     * 
     * @return the UI definition name.
     */
    public String getUIDefinitionName() {
        return this.uiDefinitionName;
    }
}
