/*
 * Maps pieces of designer UI text to lookup keys and fetches the text on demand through
 * LanguageResources. Every getter passes UICONTENT_VERSION, its enum's CATEGORY and the constant's
 * key to getMessage. PropertyContent, DalriliaPropertyContent and DesignerContent build a name key
 * by putting "fld" before a stem, and a tooltip key by adding "Tooltip" to that name key. They
 * expose these keys through the two interfaces declared here. The other enums store a full key and
 * expose it through getValue from SystemContent. Constants hold only key strings, set once when
 * the class is initialized, so the only shared state is the instance that
 * LanguageResources.getInstance() returns on each call. A message is found by version, category
 * and key together, so one key can name different texts in different categories.
 */
package com.zenvonor.swt.client.resource;

import com.zenvonor.swt.client.resource.SystemLanguageResources.SystemContent;

/**
 * Only the nested types and the two string constants are meant for use. All of them are static, so
 * callers reach them through the class name, e.g.
 * DesignerLanguageResources.PropertyContent.WIDTH.getPropertyName().
 */
public final class DesignerLanguageResources {
   
    /**
     * This is the first argument of every getMessage call in this file, and it is the only version
     * value used here. Changing it moves every lookup below to a different set of UI content at
     * once.
     */
    public final static String UICONTENT_VERSION = "designer60a";
    /**
     * This is a fixed English sentence that is not looked up through LanguageResources, so reading
     * it does not depend on any localized content having been obtained.
     */
    public final static String UICONTENT_DOWNLOAD_ERROR = "An unexpected error has occurred during the loading of UI content.";

    private DesignerLanguageResources() {
        // Prevent instantiation.
    }
    
    /**
     * This is the text for a widget type. DesignerContent implements it, returning a type name and
     * a tooltip from two keys derived from one stem.
     */
    public interface WidgetContent {
        public String getTypeName();
        public String getTooltip();
    }
    
    /**
     * This is the text for an editable widget property. PropertyContent and
     * DalriliaPropertyContent both implement it, so code can handle either enum through this type
     * while each reads from its own category.
     */
    public interface WidgetPropertyContent {
        public String getPropertyName();        
        public String getTooltip();
    }
    
    // begin properties content
    public enum PropertyContent implements WidgetPropertyContent {
        /**
         * Each argument is a stem, not a key. The constructor turns ACCESS_KEY's "AccessKey" into
         * the name key "fldAccessKey" and the tooltip key "fldAccessKeyTooltip", both read under
         * "properties". A new property therefore needs two resource entries. A stem that already
         * began with "fld" would get the prefix twice.
         */
        ACCESS_KEY( "AccessKey" ),
        MULTI_QUERY_FIELD_SELECTION( "MultiQueryFieldSelection" ),
        ALLOW_SCREEN_PERCENTAGE_WIDTH( "AllowScreenPercentageWidth" ),
        ALLOW_SORTING( "AllowSorting" ),
        ALLOW_TABLE_CONFIG( "AllowTableConfig" ),
        ANIMATION_ENABLED( "AnimationEnabled" ),
        AUTO_LOAD( "AutoLoad" ),
        AUTO_OPEN( "AutoOpen" ),
        AUTO_SIZE( "AutoSize" ),
        BAR_TYPE( "BarType" ),
        BUTTON_IMAGES( "ButtonImages" ),
        CAPTION( "Caption" ),
        GRID_LINES( "GridLines" ),
        SHADOW("Shadow"),
        XAXIS( "XAxis" ),
        YAXIS( "YAxis" ),
        COLUMN_COUNT( "ColumnCount" ),
        COLUMNS( "Columns" ),
        /**
         * The key follows the stem, not the constant name. CRITERIA_TEXT reads "fldCriteriaTitle"
         * and "fldCriteriaTitleTooltip", and CUSTOM_TEXT reads "fldCustomizeText". Renaming a
         * constant leaves its text unchanged, while editing a stem needs matching resource
         * entries.
         */
        CRITERIA_TEXT( "CriteriaTitle" ),
        CURRENT_TAB( "CurrentTab" ),
        CUSTOM_TEXT( "CustomizeText" ),
        /**
         * DATA_PANEL and DATA_POINTS read "fldDataPanelProperties" and "fldDataPointsProperties".
         * Both keys come from their stems rather than from the constant names.
         */
        DATA_PANEL( "DataPanelProperties" ),
        DATA_POINTS( "DataPointsProperties" ),
        DATA_PROPERTY_BINDING( "DataPropertyBinding" ),
        DATASOURCE_ID( "DataSourceID" ),
        DATASOURCES( "DataSources" ),
        DATATYPE( "DataType" ),
        DECLARATIVELAYOUT("DeclarativeLayout"),
        DIRECTION( "Direction" ),
        DISPLAY_LABELS( "DisplayLabels" ),
        ENABLED( "Enabled" ),
        FILTERS( "Filters" ),
        FILTERS_TITLE( "FiltersTitle" ),
        ASSOCIATED_FIELD( "AssociatedField" ),
        /**
         * FINDER reads "fldFinder" here. DesignerContent.FINDER builds the same key but under
         * "designer", so the property label and the widget name are separate entries.
         */
        FINDER( "Finder" ),
        FONT_COLOR( "FontColor" ),
        FONT( "Font" ),
        FORMAT_PATTERN( "FormatPattern" ),
        FRACTION_DIGITS( "FractionDigits" ),
        GAP( "Gap" ),
        GROUP_NAME( "GroupName" ),
        HEADER_TEXT( "HeaderText" ),
        HEIGHT( "Height" ),
        HELPID("HelpID"),
        HELPTITLE("HelpTitle"),
        HELPTOPICS( "HelpTopics" ),
        HINT( "Hint" ),
        HOZ_ALIGNPARENT("HozAlignInParent"),
        HOZ_ALIGN("HozAlign"),
        HELP_CONTENT("HelpContent"),
        HELP_CONTENTSTYLE("HelpContentStyle"),
        HELP_CONTENTWIDTH("HelpContentWidth"),
        HELP_LINKS( "HelpLinks" ),
        HOVER_HELPTITLE("HoverHelpTitle"),
        IMAGES( "Images" ),
        LABEL_OFFSET("LabelOffset"),
        SCRIPTS( "Scripts" ),
        STYLES( "Styles" ),
        LEGEND_ID( "LegendID" ),
        LINE_TYPE( "LineType" ),
        MAX_FILTERPANEL( "MaxFilterPanel" ),
        MAX_LENGTH( "MaxLength" ),
        VERTICAL_MENUBAR( "VerticalMenuBar" ),
        MENU_IMAGEURL( "MenuImageURL" ),
        MENU_ITEMS( "MenuItems" ),
        MENU_TYPE( "MenuType" ),
        MESSAGES( "Messages" ),
        MINIMIZE( "Minimize" ),
        OPEN( "Open" ),
        OPERATOR_WIDTH( "OperatorWidth" ),
        OPTIONS( "Options" ),
        OPTIONS_TITLE( "OptionsTitle" ),
        PAGE_SIZE( "PageSize" ),
        PORTLET_ID( "PortletID" ),
        PRECISION( "Precision" ),
        PREFERENCE_ID( "PreferenceID" ),
        PREFERENCE_STORES("PreferenceStores"),
        QUERY_FIELDS( "QueryFields" ),
        QUERY_BINDING( "QueryBinding" ),
        READONLY( "ReadOnly" ),
        REASONS_SOLUTIONS( "ReasonsSolutions" ),
        REASONS_SOLUTIONS_TITLE( "ReasonsSolutionsTitle" ),
        ROW_COUNT( "RowCount" ),
        SCREEN_PERCENTAGE_WIDTH( "ScreenPercentageWidth" ),
        SELECTABLE_ITEMS( "SelectableItems" ),
        SELECT_FIELD_WIDTH( "SelectFieldWidth" ),
        SERIES_LIST( "SeriesList" ),
        /**
         * SHOW_SEARCH resolves to "fldShowAdvancedSearch". The next stem extends this one, giving
         * the separate key "fldShowAdvancedSearchQueryPanel" and its own tooltip key.
         */
        SHOW_SEARCH( "ShowAdvancedSearch" ),
        SHOW_SEARCH_QUERY_PANEL( "ShowAdvancedSearchQueryPanel" ),
        SHOW_OUTLINE( "ShowOutline" ),
        SHOW_RECORDNUMBER( "ShowRecordNumber" ),
        MOUSE_DOWN_STYLE( "MouseDownStyle" ),
        MOUSE_OVER_STYLE( "MouseOverStyle" ),
        STYLE( "Style" ),
        SWT_UI( "SwtUI" ),
        TAB_INDEX( "TabIndex" ),
        TAB_ORDER( "TabOrder" ),
        TENSION( "Tension" ),
        TEXT( "Text" ),
        THEME("Theme"),
        TITLE_BAR_VISIBLE( "TitleBarVisible" ),
        TITLE( "Title" ),
        TOOLTIP_TITLE( "TooltipTitle" ),
        TOPICS( "Topics" ),
        TOTAL_DIGITS( "TotalDigits" ),
        TREE_STATE( "TreeState" ),
        URL( "URL" ),
        VALUE_FIELDS_WIDTH( "ValueFieldsWidth" ),
        VRT_ALIGNPARENT("VrtAlignInParent"),
        VRT_ALIGN("VrtAlign"),
        VRT_DISPLAY("VrtDisplay"),
        VISIBLE( "Visible" ),
        WIDGET_ID( "WidgetID" ),
        WIDTH( "Width" ),
        WRAP( "Wrap" ),
        SHOW_CONFIGURE_MENU( "ShowConfigureMenu" ),
        SHOW_REPORT_MENU( "ShowReportMenu" ),
        SHOW_REFRESH_MENU( "ShowRefreshMenu" ),
        SHOW_CUSTOM_FIELDS( "ShowCustomFields" ),
        SHOW_HELP_BUTTON( "ShowHelpButton" );        
                               
        /**
         * A derived key is not unique across this file, e.g. "fldFinder" is also built by
         * DesignerContent. So this category is what makes these lookups distinct.
         */
        public static final String CATEGORY = "properties";
        /**
         * The name key is "fld" plus the stem. It is computed once when the constant is created
         * and never changes afterwards.
         */
        private final String propertyNameID;
        /**
         * This is the name key with "Tooltip" appended, so both keys of one constant share the
         * same prefix, e.g. "fldWidth" and "fldWidthTooltip".
         */
        private final String tooltipID;

        /**
         * Runs once per constant during class initialization. It only concatenates strings and
         * performs no lookup, so loading this enum does not touch LanguageResources.
         */
        PropertyContent( String property ) {
            propertyNameID = "fld" + property;
            tooltipID = propertyNameID + "Tooltip";
        }

        /**
         * Looks the text up at call time instead of caching it. Each call goes through
         * LanguageResources.getInstance() again, and the result is whatever getMessage gives for
         * this version, category and key.
         */
        public String getPropertyName() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, propertyNameID );
        }

        /**
         * This is the same lookup as getPropertyName, but with the tooltip key, e.g. HEIGHT reads
         * "fldHeightTooltip" under "properties".
         */
        public String getTooltip() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, tooltipID );
        }
    };
    
    // begin dalrilia properties content
    public enum DalriliaPropertyContent implements WidgetPropertyContent {
        /**
         * This enum uses the same stem-to-key scheme as PropertyContent, under its own category
         * "dalriliaProperties". PERIOD_RANGE reads "fldPeriodRangeVisible", because the key follows
         * the stem rather than the constant name.
         */
        ASOFPERIOD( "AsOfPeriod" ),
        /**
         * CURRENCY_CODE reads "fldCurrencyCode" and "fldCurrencyCodeTooltip". SOURCE_CURR and
         * SOURCE_CURR_LABEL take their keys from the stems "SourceCurrEnabled" and
         * "SourceCurrLabel".
         */
        CURRENCY_CODE( "CurrencyCode" ),
        FISCAL_CALENDAR( "FiscalCalendar" ),
        /**
         * FISCAL_YEAR reads "fldFiscalYear" here. DesignerContent.FISCALYEAR builds the same key
         * under "designer", so the widget name and this property name can hold different texts.
         */
        FISCAL_YEAR( "FiscalYear" ),
        PERIOD_RANGE( "PeriodRangeVisible" ),
        SOURCE_CURR( "SourceCurrEnabled" ),        
        SOURCE_CURR_LABEL( "SourceCurrLabel" );        

        public static final String CATEGORY = "dalriliaProperties";
        private final String propertyNameID;
        private final String tooltipID;

        /**
         * This derivation is a separate copy of the one in PropertyContent and DesignerContent. A
         * change to the key scheme has to be repeated in each to keep all derived keys alike.
         */
        DalriliaPropertyContent( String property ) {
            propertyNameID = "fld" + property;
            tooltipID = propertyNameID + "Tooltip";
        }

        /**
         * Performs a fresh lookup under "dalriliaProperties" on each call. Nothing is cached on
         * the constant.
         */
        public String getPropertyName() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, propertyNameID );
        }

        /**
         * This is the same lookup with the tooltip key, e.g. "fldFiscalCalendarTooltip" for
         * FISCAL_CALENDAR.
         */
        public String getTooltip() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, tooltipID );
        }
    };

    
    //begin widget content
    public enum DesignerContent implements WidgetContent {
        /**
         * These stems name widget types. UNKNOWN reads "fldUnknown" and "fldUnknownTooltip" like
         * any other constant. Because it is declared first, UNKNOWN has ordinal 0, and values()
         * returns the constants in the order written here.
         */
        UNKNOWN( "Unknown" ),
        BARCHART( "BarChart" ),
        BUTTON( "Button" ),
        CALENDAR( "Calendar" ),
        CAPTIONPANEL( "CaptionPanel" ),
        CHARTLEGEND( "ChartLegend" ),
        CHECKBOX( "CheckBox" ),
        CUSTOMFIELDSPANEL( "CustomFieldsPanel" ),
        DATALABEL( "DataLabel" ),
        DATAPANEL( "DataPanel" ),
        DATEBOX( "DateBox" ),
        DECORATORPANEL( "DecoratorPanel" ),
        DISCLOSUREPANEL( "DisclosurePanel" ),
        DOCKPANEL( "DockPanel" ),
        FINDER( "Finder" ),
        FISCALYEAR( "FiscalYear" ),
        FLOWPANEL( "FlowPanel" ),
        GRIDPANEL( "GridPanel" ),
        QUERYPANEL("QueryPanel"),
        HELPBUTTON( "HelpButton" ),
        HELPLINK( "HelpLink" ),
        HORIZONTALPANEL( "HorizontalPanel" ),
        HOVERHELP( "HoverHelp" ),
        IMAGEBUTTON( "ImageButton" ),
        LABEL( "Label" ),
        LAYOUTPORTLET( "LayoutPortlet" ),
        LINECHART( "LineChart" ),
        LINESEPARATOR( "LineSeparator" ),
        LISTBOX( "ListBox" ),
        MENUBAR( "MenuBar" ),
        MENUBUTTON( "MenuButton" ),
        MULTICOMBOBOX("MultiComboBox"),
        DATECOMBOBOX("DateComboBox"),
        TEXTCOMBOBOX("TextComboBox"),
        NODATAPANEL( "NoDataPanel" ),
        PASSWORD( "Password" ),
        PIECHART( "PieChart" ),
        POPUPFORM("PopupForm"),
        PORTALBANNER( "PortalBanner" ),
        PORTALMENUBAR( "PortalMenuBar" ),        
        PROGRESS( "Progress" ),
        PROGRESSINDICATOR( "ProgressIndicator" ),
        RADIOBUTTON( "RadioButton" ),
        RADIOGROUP( "RadioGroup" ),
        SINGLETABPANEL( "SingleTabPanel" ),
        SHOWCURRENCY( "ShowCurrency" ),
        TAB( "Tab" ),
        TABLE( "Table" ),
        TABLEWITHFOOTER( "TableWithFooter" ),
        TABPANEL( "TabPanel" ),
        TEXTAREA( "TextArea" ),
        TEXTBOX( "TextBox" ),
        THUMBNAILDOCK( "ThumbnailDock" ),
        TREE( "Tree" ),
        URLPORTLET( "URLPortlet" ),
        VERTICALPANEL( "VerticalPanel" ),
        WORKSPACE( "Workspace" );

        /**
         * DesignerCategoryContent and DesignerUIContent also use this category, so all three enums
         * read from one key space. A key derived here, such as "fldLayoutPortlet", must differ
         * from the full keys of the other two, or two constants would read one message.
         */
        public static final String CATEGORY = "designer";
        private final String typeNameID;
        private final String tooltipID;

        /**
         * Builds typeNameID and tooltipID the same way as the property enums, e.g. TEXTBOX gives
         * "fldTextBox" and "fldTextBoxTooltip".
         */
        DesignerContent( String widget ) {
            typeNameID = "fld" + widget;
            tooltipID = typeNameID + "Tooltip";
        }

        /**
         * Performs a fresh lookup of the widget's display name under "designer" on every call.
         * Nothing is stored besides the two key strings.
         */
        public String getTypeName() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, typeNameID );
        }

        /**
         * This is the tooltip lookup, e.g. DATEBOX reads "fldDateBoxTooltip" under "designer".
         */
        public String getTooltip() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, tooltipID );
        }
    };
    
    //begin events content 
    public enum EventsContent implements SystemContent {
        /**
         * Unlike the three enums above, these arguments are complete keys used as given; nothing
         * adds a prefix or a tooltip key. Each key here begins with "pnl", e.g. PARAMETERS reads
         * "pnlParameters" under "events".
         */
        PARAMETERS( "pnlParameters" ),
        PARAMETERS_NONE( "pnlNoParameters" ),
        RETURN_VALUES( "pnlReturnValues" ),
        RETURN_VALUES_NONE( "pnlNoReturnValues" ),
        PARAM_INSTANCEID( "pnlInstanceID" ),
        PARAM_WIDGETID( "pnlWidgetID" ),
        PARAM_INDEX( "pnlIndex" ),
        PARAM_NEWVALUE( "pnlNewValue" ),
        PARAM_HIGHLIGHT_VALUE( "pnlHighlightedValue" ),
        PARAM_ROW( "pnlRow" ),
        PARAM_CELL( "pnlCell" ),
        PARAM_VALUE( "pnlValue" ),
        PARAM_KEYCODE( "pnlKeyCode" ),
        PARAM_MODIFIERS( "pnlModifiers" ),
        PARAM_DELTA( "pnlDelta" ),
        PARAM_AUTOCLOSED( "pnlAutoClosed" ),
        PARAM_NAMESPACE( "pnlNamespace" ),
        PARAM_TOPIC( "pnlTopic" ),
        PARAM_ACTION( "pnlAction" ),
        PARAM_PORTLET_IPC_ID( "pnlPortletIPCID" ),
        PARAM_DATA( "pnlData" ),
        PARAM_EVENTTYPE( "pnlEventType" ),
        PARAM_ELEMENTTYPE( "pnlElementType" ),
        PARAM_XVALUE( "pnlXValue" ),
        PARAM_YVALUE( "pnlYValue" ),
        PARAM_ID( "pnlID" ),
        PARAM_CAPTION_ID( "pnlCaptionID" ),
        PARAM_CAPTION_PROPERTY_NAME( "pnlCaptionString" ),
        PARAM_TYPE( "pnlType" ),
        PARAM_PORTLET_CONTENT_TYPE( "pnlPortletContentType" ),
        PARAM_THUMBNAIL_IMAGE( "pnlThumbnailImage" ),
        PARAM_PREVIEW_IMAGE( "pnlPreviewImage" ),
        PARAM_SHOW_CONFIGURE_MENU( "pnlShowConfigureMenu"),
        PARAM_SHOW_REPORT_MENU( "pnlShowReportMenu" ),
        PARAM_SHOW_REFRESH_MENU( "pnlShowRefreshMenu" ),
        PARAM_CATEGORY_ID( "pnlCategoryID" ),
        PARAM_APPLICATION_URL( "pnlApplicationURL" ),
        PARAM_UIDEF_VERSION( "pnlUIDefVersion" ),
        PARAM_UIDEF_CATEGORY( "pnlUIDefCategory" ),
        PARAM_UIDEF_NAME( "pnlUIDefName" ),
        PARAM_LINK( "pnlLink" ),
        BEFORE_POPUP_CLOSED( "pnlBeforePopupClosed"),
        BEFORE_TAB_SELECTED( "pnlBeforeTabSelected"),
        BEFORE_CLICK( "pnlBeforeClick"),
        BEFORE_FOCUS( "pnlBeforeFocus"),
        /**
         * The BEFORE_PORTLET_ keys put "Before" after the portlet action, e.g.
         * "pnlPortletCloseBeforeClick", so a key cannot be rebuilt from its constant name.
         */
        BEFORE_PORTLET_CLOSECLICK( "pnlPortletCloseBeforeClick" ),
        BEFORE_PORTLET_DOWNCLICK( "pnlPortletDownBeforeClick" ),
        BEFORE_PORTLET_HELPCLICK( "pnlPortletHelpBeforeClick" );
        
        /**
         * Every constant in this enum uses this one category, so within it the key alone selects
         * the message.
         */
        public static final String CATEGORY = "events";
        private final String id;

        /**
         * Stores the key unchanged, with no check. Two constants given the same string would read
         * the same message.
         */
        EventsContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a single lookup per call with the version, "events" and the stored key. Each
         * remaining enum in this file implements getValue in this same way with its own category.
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    }
    //begin actions content
    public enum ActionsContent implements SystemContent {
        /**
         * These are full keys under "actions". ID reads "fldID" here, while
         * PropertyEditorContent.ID reads "fldWidgetID", so equal constant names in different enums
         * do not mean equal keys.
         */
        ACTION( "fldAction" ),
        PARAMETERS( "fldParameters" ),
        PARAMS_VALUE( "fldParametersValue" ),
        ID("fldID"),
        VALUE("fldValue"),
        /**
         * The "caption" and "btn" prefixes are part of the key strings themselves. These keys
         * share the "actions" category with the "fld" keys above.
         */
        EDIT_PARAMS( "captionEditParameters" ),
        BUTTON_EDIT( "btnEditActions" );

        public static final String CATEGORY = "actions";
        private final String id;

        ActionsContent( String id ) {
            this.id = id;
        }

        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };
    
    //begin property editor content
    public enum PropertyEditorContent implements SystemContent {

        /**
         * DATASOURCE_ID reads "fldDataSourceID" under "propertyEditors".
         * PropertyContent.DATASOURCE_ID derives the same key under "properties", and
         * TablePropertyContent.COLUMN_DATASOURCE uses it under "tableProperties", giving three
         * separate entries.
         */
        DATASOURCE_ID( "fldDataSourceID" ),
        PROPERTY_BINDING( "fldDataPropertyBinding" ),
        WIDTH( "fldWidth" ),
        BUTTON_EDITASSOCIATEFIELD( "btnEditAssociateField" ),
        BUTTON_EDITIMAGES( "btnEditImages" ),
        BUTTON_EDITXAXIS( "btnEditXAxis" ),
        BUTTON_EDITYAXIS( "btnEditYAxis" ),
        BUTTON_EDITCOLUMNS( "btnEditColumns" ),
        BUTTON_EDITDATAPANEL( "btnEditDataPanel" ),
        BUTTON_EDITDATAPOINTS( "btnEditDataPoints" ),
        BUTTON_EDITFILTERS( "btnEditFilters" ),
        BUTTON_EDITFINDER( "btnEditFinder" ),
        BUTTON_EDITSEARCH( "btnEditAdvancedSearch" ),
        BUTTON_EDITSORTING( "btnEditSortingField" ),
        BUTTON_EDITHELPTOPICS( "btnEditHelpTopics" ),
        BUTTON_EDITHELPLINKS( "btnEditHelpLinks" ),
        BUTTON_EDITSCRIPTS( "btnEditScripts" ),
        BUTTON_EDITSTYLES( "btnEditStyles" ),
        BUTTON_EDITMENUITEMS("btnEditMenuItems"),
        BUTTON_EDITMESSAGES("btnEditMessages"),
        BUTTON_EDITOPTIONS("btnEditOptions"),
        BUTTON_EDITPREFERENCESTORES("btnEditPreferenceStores"),
        BUTTON_EDITQUERYFIELDS("btnEditQueryFields"),
        BUTTON_EDITPROPERTYBINDINGS("btnEditPropertyBindings"),
        BUTTON_EDITREASONSSOLUTIONS("btnEditReasonsSolutions"),
        BUTTON_EDITITEMS("btnEditItems"),
        BUTTON_EDITSERIES("btnEditSeries"),
        BUTTON_EDITTOPICS("btnEditTopics"),
        /**
         * Each CAPTION_EDIT key matches a BUTTON_EDIT key above by subject, but they are separate
         * entries. Nothing in this enum links a button to its caption.
         */
        CAPTION_EDITIMAGES( "captionEditImages" ),
        CAPTION_EDITXAXIS( "captionEditXAxis" ),
        CAPTION_EDITYAXIS( "captionEditYAxis" ),
        CAPTION_EDITCOLUMNS( "captionEditColumns" ),
        CAPTION_EDITDATAPANEL( "captionEditDataPanel" ),
        CAPTION_EDITDATAPOINTS( "captionEditDataPoints" ),
        CAPTION_EDITFILTERS( "captionEditFilters" ),
        CAPTION_EDITFINDER( "captionEditFinder" ),
        CAPTION_EDITSEARCH( "captionEditAdvancedSearch" ),
        CAPTION_EDITHELPTOPICS( "captionEditHelpTopics" ),
        CAPTION_EDITHELPLINKS( "captionEditHelpLinks" ),
        CAPTION_EDITSCRIPTS( "captionEditScripts" ),
        CAPTION_EDITSTYLES( "captionEditStyles" ),
        CAPTION_EDITMENUITEMS("captionEditMenuItems"),
        CAPTION_EDITCHILDMENUS("captionEditChildMenus"),
        CAPTION_EDITEVENTHANDLERS("captionEditEventHandlers"),
        CAPTION_EDITEVENTS("captionEditEvents"),
        CAPTION_EDITMESSAGES("captionEditMessages"),
        CAPTION_EDITOPTIONS( "captionEditOptions" ),
        CAPTION_EDITPREFERENCESTORES("captionEditPreferenceStores" ),
        CAPTION_EDITQUERYFIELDS("captionEditQueryFields"),
        CAPTION_EDITFINDERVALUE("captionEditFinderValue"),
        CAPTION_EDITSEARCHFIELDS("captionEditSearchFields"),
        CAPTION_EDITPROPERTYBINDINGS("captionEditPropertyBindings"),
        CAPTION_EDITREASONSSOLUTIONS("captionEditReasonsSolutions"),
        CAPTION_EDITITEMS("captionEditItems"),
        CAPTION_EDITSERIES("captionEditSeries"),
        CAPTION_EDITTOPICS("captionEditTopics"),
        CAPTION_EDITSORTINGFIELDS("captionEditSortingFields"),
        IMAGE_WEST("fldWestImage"),
        IMAGE_EAST("fldEastImage"),
        IMAGE_NORTH("fldNorthImage"),
        IMAGE_SOUTH("fldSouthImage"),
        IMAGE_NORMAL("fldImageNormal"),
        IMAGE_MOUSEOVER("fldImageMouseOver"),
        IMAGE_MOUSEDOWN("fldImageMouseDown"),
        IMAGE_DISABLED("fldImageDisabled"),
        DISABLED_IMAGE_WEST("fldDisabledWestImage"),
        DISABLED_IMAGE_EAST("fldDisabledEastImage"),
        DISABLED_IMAGE_NORTH("fldDisabledNorthImage"),
        DISABLED_IMAGE_SOUTH("fldDisabledSouthImage"),
        HTML("fldHTML"),
        LAYOUT_CONTRACT( "fldLayoutContractPath" ),
        LAYOUT_VERSION( "fldLayoutVersion" ),
        LAYOUT_CATEGORY( "fldLayoutCategory" ),
        LAYOUT_NAME( "fldLayoutName" ),
        
        /**
         * TEXT_ID reads "fldTextID" here. TablePropertyContent.COLUMN_TEXT_ID uses the same key
         * under "tableProperties", so the two texts are kept apart by category.
         */
        DISPLAY_TEXT( "fldDisplay" ),
        TEXT_ID( "fldTextID" ),
        HELP_ID( "fldHelpID" ),
        HELP_TEXT( "fldHelpText" ),
        EXTERNAL_SCRIPT("fldExternalScript"),
        INTERNAL_SCRIPT("fldInternalScript"),
        EXTERNAL_STYLES("fldExternalStyles"),
        INTERNAL_STYLES("fldInternalStyles"),        
        /**
         * ID reads "fldWidgetID", the key that PropertyContent derives for WIDGET_ID, but here it
         * is looked up under "propertyEditors".
         */
        ID("fldWidgetID"),
        MENU_TYPE("fldMenuType"),
        IMAGE("fldImage"),
        EVENTS("fldEvents"),
        SUB_MENU("fldSubMenu"),
        EVENT_HANDLER("fldEventHandler"),
        EVENT("fldEvent"),
        FROM_FINDERDS( "fldFromFinderDS" ),
        TO_FINDERRDS( "fldToFinderDS" ),
        RETURN_FIELDID( "fldReturnFieldID" ),
        PLUGIN_WIDGET("fldPluginWidgetID"),
        HAS_FINDER( "fldHasFinder" ),
        SEARCH_FIELDS( "fldSearchFields" ),
        FILTER_FIELD("fldFilterField"),
        FILTER_OPERATOR("fldFilterOperator"),
        FILTER_FROMVALUE("fldFilterFromValue"),
        FILTER_TOVALUE("fldFilterToValue"),
        TOPIC_NAMESPACE("fldNamespace"),
        TOPIC("fldTopic"),
        /**
         * TOPIC_EVENTHANDLER reads "fldEventHandlers", and EVENT_HANDLER reads "fldEventHandler".
         * The keys differ only by the final letter, so each needs its own resource entry.
         */
        TOPIC_EVENTHANDLER("fldEventHandlers"),

        
        /**
         * The "lst", "msg" and "chk" keys below share the "propertyEditors" category with the
         * "fld", "btn" and "caption" keys. Only the full string separates them.
         */
        MENU_ITEM( "lstMenuItem" ),
        MENU_SEPARATOR( "lstMenuSeparator" ),
        MENU_LIST( "lstMenuList" ),

        /**
         * getValue passes no substitution values, so these messages come back exactly as
         * getMessage provides them.
         */
        ERROR_EMPTYCOLUMN( "msgEmptyColumnError" ),
        ERROR_FORMATPATTERN( "msgInvalidFormatError" ),
        USE_IMAGE_URLS( "chkUseImageURLs" );

        /**
         * Property names come from PropertyContent under "properties". This separate category
         * holds the editors' own labels, buttons, captions and messages.
         */
        public static final String CATEGORY = "propertyEditors";
        private final String id;

        PropertyEditorContent( String id ) {
            this.id = id;
        }

        /**
         * This is the same one-call lookup as EventsContent.getValue, under "propertyEditors" with
         * the stored key.
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };

    //Begin Table Property Content
    public enum TablePropertyContent implements SystemContent {
        /**
         * These are full keys under "tableProperties". The four button keys are separate from any
         * similar keys in other categories.
         */
        BUTTON_INSERT( "btnInsert" ),
        BUTTON_DELETE( "btnDelete" ),
        BUTTON_UP( "btnUp" ), 
        BUTTON_DOWN( "btnDown" ),        
        
        /**
         * The column labels reuse plain "fld" names, e.g. COLUMN_WIDTH reads "fldWidth", the same
         * key that PropertyEditorContent.WIDTH reads under "propertyEditors". The category keeps
         * the column text independent.
         */
        COLUMN_PROPERTYBINDING("fldPropertyBinding"),
        COLUMN_COLUMNID("fldColumnID"),
        COLUMN_TEXT("fldText"),
        COLUMN_TEXT_ID("fldTextID"),
        COLUMN_DATA("fldData"),
        COLUMN_DATATYPE("fldDataType"),
        COLUMN_WIDTH("fldWidth"),
        COLUMN_READONLY("fldReadOnly"),
        COLUMN_VISIBLE("fldVisible"),
        COLUMN_HYPERLINK("fldHyperLink"),
        COLUMN_SORTING("fldSorting"),
        COLUMN_FORMATPATTERN("fldFormatPattern"),
        COLUMN_FRACTIONDIGITS("fldFractionDigits"),
        COLUMN_TOTALDIGITS("fldTotalDigits"),
        COLUMN_MAXLENGTH("fldMaxLength"),
        COLUMN_DATASOURCE("fldDataSourceID");        

        
        public static final String CATEGORY = "tableProperties";
        private final String id;

        TablePropertyContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a single lookup under "tableProperties" with the stored key on each call.
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };
    //end Table Prop Content
    
    //Begin DataSource Property Content
    public enum DatasourcePropertyContent implements SystemContent {
        /**
         * These are full keys under "datasourceProperties", grouped by prefix into edit buttons,
         * dialog captions and field labels.
         */
        BUTTON_EDITDATASOURCES( "btnEditDataSources" ),
        BUTTON_EDITINTERNALDS( "btnEditInternalDS" ),
        BUTTON_EDITCONNECTIONS( "btnEditConnections" ),
        
        CAPTION_EDITDATASOURCES( "captionEditDataSources" ),
        CAPTION_EDITCHILDDS( "captionEditChildDS" ),
        CAPTION_EDITCONNECTIONS( "captionEditConnections" ),
        CAPTION_EDITINTERNALDS( "captionEditInternalDS" ),
        /**
         * FIELD_ID reads "fldID", the same key as ActionsContent.ID, but the category keeps them
         * apart. Some FIELD_ names differ from their keys, e.g. FIELD_URL reads "fldConstructURL"
         * and FIELD_RESOURCE reads "fldSDATAResource".
         */
        FIELD_ID("fldID"),
        FIELD_TYPE("fldType"),
        FIELD_CONNECTIONID("fldConnectionID"),
        FIELD_KEY("fldKey"),
        FIELD_STATEFUL("fldStateful"),
        FIELD_DELAYED("fldDelayed"),
        FIELD_RELATION("fldRelation"),
        FIELD_URL("fldConstructURL"),
        FIELD_PROPERTYPATH("fldPropertyPath"),
        FIELD_RESOURCE("fldSDATAResource"),
        FIELD_RESOURCEKIND("fldSDATAResourceKind"),
        FIELD_SCHEMA("fldSDATASchemaPath"),
        FIELD_OPERATION("fldSDATAServiceOperation"),
        FIELD_INCLUDED("fldHasIncludedProperties"),
        FIELD_EXCLUDED("fldHasExcludedProperties"),
        FIELD_CHILDREN("fldHasChildren"),
        FIELD_EXTERNAL("fldExternalSourceFile"),
        FIELD_PATH("fldSDATAPath"),
        FIELD_APPLICATION("fldSDATAApplication"),
        FIELD_CONTRACT("fldSDATAContract");
        
        public static final String CATEGORY = "datasourceProperties";
        private final String id;

        DatasourcePropertyContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a single lookup under "datasourceProperties" with the stored key.
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };
    //end DataSource Property Content
    
    //Begin designer category content
    public enum DesignerCategoryContent implements SystemContent {
        /**
         * Each key here starts with "category", which keeps it apart from the "fld" keys that
         * DesignerContent derives in the same "designer" category. LISTSANDMENUS, for example,
         * reads "categoryListsMenus".
         */
        DALRILIA("categoryDalrilia"),
        CHART( "categoryChart" ),
        LAYOUTPANEL( "categoryLayoutPanel" ),
        DATAINPUT( "categoryDataInput" ),
        BUTTONS( "categoryButtons" ),
        LISTSANDMENUS( "categoryListsMenus" ),
        TABS( "categoryTabs" ),
        PORTAL( "categoryPortal" ),
        OTHERS( "categoryOthers" );
        
        /**
         * This holds the same value as DesignerContent.CATEGORY but is declared separately.
         * Changing one without the other would move only that enum's lookups to another category.
         */
        public static final String CATEGORY = "designer";
        private final String id;

        DesignerCategoryContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a lookup under "designer" with the full key, e.g. PORTAL reads
         * "categoryPortal".
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };        
    //end designer category content    
    
    //Begin Designer UI content
    public enum DesignerUIContent implements SystemContent {
        /**
         * This is the third enum that reads from "designer". Its keys use the "lbl", "lst", "btn",
         * "fld", "mnu", "msg" and "tab" prefixes. Its "fld" keys, such as "fldLocation" and
         * "fldLayoutName", share a key space with the keys DesignerContent derives.
         */
        CAPTION_EVENTS( "lblEventHandlers" ),
        CAPTION_HELPTEXT( "lblHelpText" ),
        CAPTION_PROPERTIES( "lblProperties" ),
        RESOURCE_FORM( "lstForm" ),
        DELETE_WIDGET("btnDeleteWidget"),
        CUT_WIDGET("btnCutWidget"),
        COPY_WIDGET("btnCopyWidget"),
        PASTE_WIDGET("btnPasteWidget"),        
        HINT_LOCATION("fldLocationHint"),
        HINT_LAYOUT_NAME("fldLayoutNameHint"),
        LOCATION("fldLocation"),
        LAYOUT_NAME("fldLayoutName"),
        CAPTION_LAYOUT("lblLayout"),
        LOAD_LAYOUT("btnLoadLayout"),
        SAVE_LAYOUT("btnSaveLayout"),
        VIEW_XML("btnViewXML"),
        VIEW_PREVIEW("mnuPreview"),
        VIEW_TREEVIEW("mnuTree"),
        FORM_INSERT("mnuInsert"),
        FORM_RESET("mnuReset"),
        FORM_RESETALL("mnuResetAll"),
        FORM_DELETE("mnuDelete"),
        MENU_FILE("mnuFile"),
        MENU_VIEW("mnuView"),
        MENU_FORMS("mnuForms"),
        MESSAGE_SPECIFY_LOCATION("msgSpecifyLocation"),
        MESSAGE_SPECIFY_LAYOUTNAME("msgSpecifyLayoutName"),
        CAPTION_LAYOUTXML("lblLayoutXML"),
        MESSAGE_DELETEWIDGETCHILDREN("msgDeleteChildren"),
        MESSAGE_DELETEWIDGET("msgDeleteWidget"),
        CAPTION_MAINFORM("lblMainForm"),
        /**
         * TITLE_PREVIEWFORM reads the full key "tabFormTooltip". It ends in "Tooltip" but is
         * stored as written, not derived from a name key.
         */
        TITLE_PREVIEWFORM("tabFormTooltip"),
        MESSAGE_SELECT_PANEL_WIDGET("msgSelectPanelWidget"),
        MESSAGE_WIDGETID("msgWidgetID"),
        CAPTION_WIDGETS("lblWidgets"),
        CAPTION_TEMPLATES("lblTemplates"),
        CLIPBOARD_CLEAR_WIDGET("btnClearWidget"),
        CLIPBOARD_CAPTION("lblClipboard"),
        CLIPBOARD_EMPTY("lblEmptyClipboard"),
        MESSAGE_CREATETEMPLATE("msgCreateTemplateError"),
        MESSAGE_WIDGETKEY("msgWidgetKey");
        
        /**
         * Unlike the other CATEGORY constants, this one is private, so code outside this enum
         * cannot read it. Its value equals DesignerContent.CATEGORY.
         */
        private final static String CATEGORY = "designer";
        private final String id;

        DesignerUIContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a lookup under "designer" with the stored key, e.g. SAVE_LAYOUT reads
         * "btnSaveLayout".
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };    
    //end Designer UI Content
    
    // begin chart properties content
    public enum ChartPropertyContent implements SystemContent {
         /**
          * Colour names are list entries keyed "lst" plus the name, e.g. COLOR_ALICEBLUE reads
          * "lstAliceBlue" under "chartProperties". Each key is matched exactly as written,
          * independent of its constant name.
          */
         COLOR_ALICEBLUE( "lstAliceBlue" ),
         COLOR_ANTIQUEWHITE( "lstAntiqueWhite" ),
         COLOR_AQUAMARINE( "lstAquamarine" ),
         COLOR_AZURE( "lstAzure" ),
         COLOR_BEIGE( "lstBeige" ),
         COLOR_BISQUE( "lstBisque" ),
         COLOR_BLACK( "lstBlack" ),
         COLOR_BLANCHEDALMOND( "lstBlanchedAlmond" ),
         COLOR_BLUEVIOLET( "lstBlueViolet" ),
         COLOR_BROWN( "lstBrown" ),
         COLOR_BURLYWOOD( "lstBurlyWood" ),
         COLOR_CADETBLUE( "lstCadetBlue" ),
         COLOR_CHARTREUSE( "lstChartreuse" ),
         COLOR_CHOCOLATE( "lstChocolate" ),
         COLOR_CORAL( "lstCoral" ),
         COLOR_CORNFLOWERBLUE( "lstCornflowerBlue" ),
         COLOR_CORNSILK( "lstCornsilk" ),
         COLOR_CRIMSON( "lstCrimson" ),
         COLOR_CYAN( "lstCyan" ),
         COLOR_DARKBLUE( "lstDarkBlue" ),
         COLOR_DARKCYAN( "lstDarkCyan" ),
         COLOR_DARKGOLDENROD( "lstDarkGoldenrod" ),
         COLOR_DARKGRAY( "lstDarkGray" ),
         COLOR_DARKGREEN( "lstDarkGreen" ),
         COLOR_DARKKHAKI( "lstDarkKhaki" ),
         COLOR_DARKMAGENTA( "lstDarkMagenta" ),
         COLOR_DARKOLIVEGREEN( "lstDarkOliveGreen" ),
         COLOR_DARKORANGE( "lstDarkOrange" ),
         COLOR_DARKORCHID( "lstDarkOrchid" ),
         COLOR_DARKRED( "lstDarkRed" ),
         COLOR_DARKSALMON( "lstDarkSalmon" ),
         COLOR_DARKSEAGREEN( "lstDarkSeaGreen" ),
         COLOR_DARKSLATEBLUE( "lstDarkSlateBlue" ),
         COLOR_DARKSLATEGRAY( "lstDarkSlateGray" ),
         COLOR_DARKTURQOISE( "lstDarkTurqoise" ),
         COLOR_DARKVIOLET( "lstDarkViolet" ),
         COLOR_DEEPPINK( "lstDeepPink" ),
         COLOR_DEEPSKYBLUE( "lstDeepSkyBlue" ),
         COLOR_DIMGRAY( "lstDimGray" ),
         COLOR_DODGERBLUE( "lstDodgerBlue" ),
         COLOR_FIREBRICK( "lstFirebrick" ),
         COLOR_FLORALWHITE( "lstFloralWhite" ),
         COLOR_FORESTGREEN( "lstForestGreen" ),
         COLOR_GAINSBORO( "lstGainsboro" ),
         COLOR_GHOSTWHITE( "lstGhostWhite" ),
         COLOR_GOLD( "lstGold" ),
         COLOR_GOLDENROD( "lstGoldenrod" ),
         COLOR_GREENYELLOW( "lstGreenYellow" ),
         COLOR_HONEYDEW( "lstHoneydew" ),
         COLOR_HOTPINK( "lstHotPink" ),
         COLOR_INDIANRED( "lstIndianRed" ),
         COLOR_INDIGO( "lstIndigo" ),
         COLOR_IVORY( "lstIvory" ),
         COLOR_KHAKI( "lstKhaki" ),
         COLOR_LAVENDER( "lstLavender" ),
         COLOR_LAVENDERBLUSH( "lstLavenderBlush" ),
         COLOR_LAWNGREEN( "lstLawnGreen" ),
         COLOR_LEMONCHIFFON( "lstLemonChiffon" ),
         COLOR_LIGHTBLUE( "lstLightBlue" ),
         COLOR_LIGHTCORAL( "lstLightCoral" ),
         COLOR_LIGHTCYAN( "lstLightCyan" ),
         COLOR_LIGHTGOLDENRODYELLOW( "lstLightGoldenrodYellow" ),
         COLOR_LIGHTGREEN( "lstLightGreen" ),
         COLOR_LIGHTGREY( "lstLightGrey" ),
         COLOR_LIGHTPINK( "lstLightPink" ),
         COLOR_LIGHTSALMON( "lstLightSalmon" ),
         COLOR_LIGHTSEAGREEN( "lstLightSeaGreen" ),
         COLOR_LIGHTSKYBLUE( "lstLightSkyBlue" ),
         COLOR_LIGHTSLATEGRAY( "lstLightSlateGray" ),
         COLOR_LIGHTSTEELBLUE( "lstLightSteelBlue" ),
         COLOR_LIGHTYELLOW( "lstLightYellow" ),
         COLOR_LIMEGREEN( "lstLimeGreen" ),
         COLOR_LINEN( "lstLinen" ),
         COLOR_MAGENTA( "lstMagenta" ),
         COLOR_MEDIUMAQUAMARINE( "lstMediumAquamarine" ),
         COLOR_MEDIUMBLUE( "lstMediumBlue" ),
         COLOR_MEDIUMORCHID( "lstMediumOrchid" ),
         COLOR_MEDIUMPURPLE( "lstMediumPurple" ),
         COLOR_MEDIUMSEAGREEN( "lstMediumSeaGreen" ),
         COLOR_MEDIUMSLATEBLUE( "lstMediumSlateBlue" ),
         COLOR_MEDIUMSPRINGGREEN( "lstMediumSpringGreen" ),
         COLOR_MEDIUMTURQOISE( "lstMediumTurqoise" ),
         COLOR_MEDIUMVIOLETRED( "lstMediumVioletRed" ),
         COLOR_MIDNIGHTBLUE( "lstMidnightBlue" ),
         COLOR_MINTCREAM( "lstMintCream" ),
         COLOR_MISTYROSE( "lstMistyRose" ),
         COLOR_MOCCASIN( "lstMoccasin" ),
         COLOR_NAVAJOWHITE( "lstNavajoWhite" ),
         COLOR_OLDLACE( "lstOldLace" ),
         COLOR_OLIVEDRAB( "lstOliveDrab" ),
         COLOR_ORANGE( "lstOrange" ),
         COLOR_ORANGERED( "lstOrangeRed" ),
         COLOR_ORCHID( "lstOrchid" ),
         COLOR_PALEGOLDENROD( "lstPaleGoldenrod" ),
         COLOR_PALEGREEN( "lstPaleGreen" ),
         COLOR_PALETURQOISE( "lstPaleTurqoise" ),
         COLOR_PALEVIOLETRED( "lstPaleVioletRed" ),
         COLOR_PAPAYAWHIP( "lstPapayaWhip" ),
         COLOR_PEACHPUFF( "lstPeachPuff" ),
         COLOR_PERU( "lstPeru" ),
         COLOR_PINK( "lstPink" ),
         COLOR_PLUM( "lstPlum" ),
         COLOR_POWDERBLUE( "lstPowderBlue" ),
         COLOR_ROSYBROWN( "lstRosyBrown" ),
         COLOR_ROYALBLUE( "lstRoyalBlue" ),
         COLOR_SADDLEBROWN( "lstSaddleBrown" ),
         COLOR_SALMON( "lstSalmon" ),
         COLOR_SANDYBROWN( "lstSandyBrown" ),
         COLOR_SEAGREEN( "lstSeaGreen" ),
         COLOR_SEASHELL( "lstSeashell" ),
         COLOR_SIENNA( "lstSienna" ),
         COLOR_SKYBLUE( "lstSkyBlue" ),
         COLOR_SLATEBLUE( "lstSlateBlue" ),
         COLOR_SLATEGRAY( "lstSlateGray" ),
         COLOR_SNOW( "lstSnow" ),
         COLOR_SPRINGGREEN( "lstSpringGreen" ),
         COLOR_STEELBLUE( "lstSteelBlue" ),
         COLOR_TAN( "lstTan" ),
         COLOR_THISTLE( "lstThistle" ),
         COLOR_TOMATO( "lstTomato" ),
         COLOR_TURQOISE( "lstTurqoise" ),
         COLOR_VIOLET( "lstViolet" ),
         COLOR_WHEAT( "lstWheat" ),
         COLOR_WHITESMOKE( "lstWhiteSmoke" ),
         COLOR_YELLOWGREEN( "lstYellowGreen" ),
    
         /**
          * The position, tick and font entries follow the same "lst" pattern, e.g. TICK_MAJOR
          * reads "lstTickMajor".
          */
         POSITION_TOP( "lstTop" ),
         POSITION_BOTTOM( "lstBottom" ),
         POSITION_LEFT( "lstLeft" ),
         POSITION_RIGHT( "lstRight" ),

         TICK_NONE("lstTickNone"),
         TICK_MAJOR("lstTickMajor"),
         TICK_MINOR("lstTickMinor"),
         TICK_MICRO("lstTickMicro"),

         FONT_NORMAL("lstFontNormal"),
         FONT_ITALIC("lstFontItalic"),
         FONT_OBLIQUE("lstFontOblique"),
         FONT_VARNORMAL("lstFontVarNormal"),
         FONT_VARSMALLCAPS("lstFontVarSmallCaps"),
         FONT_WEIGHTNORMAL("lstFontWeightNormal"),
         FONT_WEIGHTBOLD("lstFontWeightBold"),
         FONT_WEIGHTBOLDER("lstFontWeightBolder"),
         FONT_WEIGHTLIGHTER("lstFontWeightLighter"),

         /**
          * The CHART_ field labels use "fld" keys in the same category as the "lst" list entries
          * and the "msg" messages.
          */
         CHART_POSITION("fldPosition"),
         CHART_FIXUPPERTICK("fldFixUpperTick"),
         CHART_FIXLOWERTICK("fldFixLowerTick"),
         CHART_TICKSONNATURALNUMBERS("fldTicksOnNaturalNumbers"),
         CHART_INCLUDEZERO("fldIncludeZero"),
         CHART_FIXEDPRECISION("fldFixedPrecision"),
         CHART_SHOWMAJORLABELS("fldShowMajorLabels"),
         CHART_SHOWMINORLABELS("fldShowMinorLabels"),
         CHART_SHOWMAJORTICKS("fldShowMajorTicks"),
         CHART_SHOWMINORTICKS("fldShowMinorTicks"),
         CHART_SHOWMICROTICKS("fldShowMicroTicks"),
         CHART_MINVALUE("fldMinValue"),
         CHART_MAXVALUE("fldMaxValue"),
         CHART_MAJORTICKCOLOR("fldMajorTickColor"),
         CHART_MINORTICKCOLOR("fldMinorTickColor"),
         CHART_MICROTICKCOLOR("fldMicroTickColor"),
         CHART_MAJORTICKLENGTH("fldMajorTickLength"),
         CHART_MINORTICKLENGTH("fldMinorTickLength"),
         CHART_MICROTICKLENGTH("fldMicroTickLength"),
         CHART_MAJORTICKSTEP("fldMajorTickStep"),
         CHART_MINORTICKSTEP("fldMinorTickStep"),
         CHART_MICROTICKSTEP("fldMicroTickStep"),
         CHART_FONTCOLOR("fldFontColor"),
         CHART_FONTSTYLE("fldFontStyle"),
         CHART_FONTVARIANT("fldFontVariant"),
         CHART_FONTWEIGHT("fldFontWeight"),
         CHART_FONTSIZE("fldFontSize"),
         CHART_FONTFAMILY("fldFontFamily"),
         /**
          * CHART_COLOR through CHART_FAMILY pass the same keys as CHART_FONTCOLOR through
          * CHART_FONTFAMILY. Each pair, such as CHART_SIZE and CHART_FONTSIZE, reads one message,
          * yet stays two distinct values for ==, equals and switch.
          */
         CHART_COLOR("fldFontColor"),
         CHART_STYLE("fldFontStyle"),
         CHART_VARIANT("fldFontVariant"),
         CHART_WEIGHT("fldFontWeight"),
         CHART_SIZE("fldFontSize"),
         CHART_FAMILY("fldFontFamily"),

         /**
          * These messages are returned as stored, because the lookup takes only the version,
          * category and key and inserts no values.
          */
         ERROR_VALUELESSTHANMIN("msgValueLessThanMin"),
         ERROR_VALUEGREATERTHANMAX("msgValueGreaterThanMax"),
         ERROR_TICKS("msgChartTickCountError"),

         /**
          * Keys come from the strings, not the constant names. PLOT_TYPE_MARKERS reads
          * "lstPlotTypeLineswithMarkers", and PLOT_TYPE_STACKEDCOLS reads
          * "lstPlotTypeStackedColumns".
          */
         PLOT_TYPE_BARS("lstPlotTypeBars"),
         PLOT_TYPE_COLUMNS("lstPlotTypeColumns"),
         PLOT_TYPE_STACKEDBARS("lstPlotTypeStackedBars"),
         PLOT_TYPE_STACKEDCOLS("lstPlotTypeStackedColumns"),
         PLOT_TYPE_CLUSTEREDBARS("lstPlotTypeClusteredBars"),
         PLOT_TYPE_CLUSTEREDCOLS("lstPlotTypeClusteredColumns"),
         PLOT_TYPE_LINES("lstPlotTypeLines"),
         PLOT_TYPE_AREAS("lstPlotTypeAreas"),
         PLOT_TYPE_STACKEDLINES("lstPlotTypeStackedLines"),
         PLOT_TYPE_STACKEDAREAS("lstPlotTypeStackedAreas"),
         PLOT_TYPE_MARKERS("lstPlotTypeLineswithMarkers"),
         PLOT_TYPE_SCATTER("lstPlotTypeScatter"),

         STROKE_COLOR_GREEN("lstStrokeColorGreen"),
         STROKE_COLOR_BLUE("lstStrokeColorBlue"),
         STROKE_COLOR_RED("lstStrokeColorRed"),

         /**
          * MARKER_TYPE_SELECT reads "lstSelect", without the "lstMarker" start that the other
          * marker keys share.
          */
         MARKER_TYPE_SELECT("lstSelect"),
         MARKER_TYPE_CIRCLE("lstMarkerCircle"),
         MARKER_TYPE_CROSS("lstMarkerCross"),
         MARKER_TYPE_DIAMOND("lstMarkerDiamond"),
         MARKER_TYPE_SQUARE("lstMarkerSquare"),
         MARKER_TYPE_TRIANGLE("lstMarkerTriangle"),
         MARKER_TYPE_INVTRIANGLE("lstMarkerInvertedTriangle"),
         MARKER_TYPE_X("lstMarkerX"),
         MARKER_TYPE_STRAIGHTLINE("lstMarkerStraightLine"),
         MARKER_TYPE_NOMARKER("lstMarkerNoMarker"),

         LINES_HORZMAJOR("fldHorizontalMajorLines"),
         LINES_HORZMINOR("fldHorizontalMinorLines"),
         LINES_VERTMAJOR("fldVerticalMajorLines"),
         LINES_VERTMINOR("fldVerticalMinorLines"),

         SHADOW_WIDTH("fldShadowWidth"),
         SHADOW_XPOS("fldShadowRelativeXPosition"),
         SHADOW_YPOS("fldShadowRelativeYPosition"),

         /**
          * DATAPOINTS_PROPERTYBINDING reads "fldDataPointPropertyValue". The label and tooltip
          * bindings end in "Label" and "Tooltip" as full keys.
          */
         DATAPOINTS_PROPERTYBINDING( "fldDataPointPropertyValue"),
         DATAPOINTS_LABELBINDING("fldDataPointPropertyLabel"),
         DATAPOINTS_TOOLTIPLABELBINDING("fldDataPointPropertyTooltip"),
         DATAPOINTS_TEXT("fldDataPointLabelText"),
         DATAPOINTS_TEXT_ID("fldDataPointLabelTextID"),
         DATAPOINTS_TOOLTIPTEXT("fldDataPointTooltipLabelText"),
         DATAPOINTS_TOOLTIPTEXT_ID("fldDataPointTooltipLabelTextID"),

         SERIES_TOOLTIPTITLETEXT("fldSeriesTooltipTitleText"),
         SERIES_TOOLTIPTITLETEXTID("fldSeriesTooltipTitleTextID"),
         SERIES_STROKECOLOR("fldSeriesStrokeColor"),
         SERIES_MARKERTYPE("fldSeriesMarkerType"),

         DATA_POINTS("fldDataPoints");
        
        public static final String CATEGORY = "chartProperties";
        private final String id;

        ChartPropertyContent( String id ) {
            this.id = id;
        }

        /**
         * Performs a lookup under "chartProperties". List entries, field labels and error messages
         * all share this category, so only distinct keys yield distinct text.
         */
        public String getValue() {
               return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    };
    
    // begin dalrilia property editor content
    public enum DalriliaPropertyEditorContent implements SystemContent {
        /**
         * These are full keys, used as written under "dalriliaPropertyEditors". That category is
         * separate from "dalriliaProperties", which DalriliaPropertyContent uses.
         */
        FISCAL_YEAR_PROPERTY( "fldFiscalYearProperty" ),
        MAX_PERIOD_PROPERTY( "fldMaxPeriodProperty" ),
        SELECT_PROPERTY( "fldSelectProperty" ),
        RANGE_PROPERTY( "fldRangeProperty" ),
        FROMQUARTER_PROPERTY( "fldFromQuarterProperty" ),
        TOQUARTER_PROPERTY( "fldToQuarterProperty" ),
        FROMPERIOD_PROPERTY( "fldFromPeriodProperty" ),
        TOPERIOD_PROPERTY( "fldToPeriodProperty" ),
        
        /**
         * These are the button and caption keys for the calendar and fiscal-year editors, e.g.
         * BUTTON_EDITFY reads "btnEditFiscalYear" and CAPTION_EDITFY reads
         * "captionEditFiscalYear".
         */
        BUTTON_EDITCALENDAR("btnEditCalendar"),
        BUTTON_EDITFY("btnEditFiscalYear"),
        
        CAPTION_EDITCALENDAR("captionEditCalendar"),
        CAPTION_EDITFY("captionEditFiscalYear");

        public static final String CATEGORY = "dalriliaPropertyEditors";
        private final String id;

        DalriliaPropertyEditorContent( String id ) {
            this.id = id;
        }

        /**
         * This is the same single lookup as the other getValue methods, under
         * "dalriliaPropertyEditors" with the stored key.
         */
        public String getValue() {
            return LanguageResources.getInstance().getMessage(
                    UICONTENT_VERSION, CATEGORY, id );
        }
    }    
    // end dalrilia property editor content
}
