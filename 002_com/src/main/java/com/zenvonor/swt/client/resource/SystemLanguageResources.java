package com.zenvonor.swt.client.resource;

/**
 * Definitions for SYSTEM specific localized message and string resources.
 * 
 * Typed definitions for UI labels and messages. These definitions are 
 * intended to be used for all SYSTEM specific dictionary content.
 */
public final class SystemLanguageResources {
 
	/** UI Content version used as the dictionary key for all system content. */
	public static final String UICONTENT_VERSION = "portal60a";
	/**
	 * This message is held as a literal rather than looked up like the enum values. Reading it
	 * never depends on the dictionary or on the current locale, and it is always shown in this one
	 * language.
	 */
	public static final String UICONTENT_DOWNLOAD_ERROR = "The server cannot process the request for UI content. Contact your Bluefin Ledger administrator for assistance.";
	
	
	
	/** Interface implemented by SYSTEM Content Enums */
	public interface SystemContent {		
		/** Obtains the localized string value defined on the current locale.
		 * @return String	the localized string value.
		 */
		public String getValue();
	}	
	
	//
	//	System Content Enums 
	//
	
	/** SYSTEM: Enum of localizable sign-on specific messages.
	 * Category = "signon".
	 */	
	public enum SignonContent implements SystemContent {
		/** "&Sign In". */
		SIGNIN_LABEL("lblSignIn"),
		/** "&User ID:". */
		USERID_LABEL("fldUserID"),
		/** "&Password:". */
		PASSWORD_LABEL("fldPassword"),				
		/** "Com&pany:". */
		COMPANY_LABEL("fldCompany"),				
		/** "Ses&sion Date:" */
		SESSION_DATE_LABEL("fldSessionDate"),		
		/** "Sign In". */
		SIGN_IN_BUTTON("btnSignIn"),			
		/** Help link at bottom of sign in page. */
		HELP_LINK_TEXT("pnlSigninHelpLink"),		
		
		/** In case of an unknown error signing in tell the user to use 'Sign out' when they are in doubt what is done. */		
		SIGNON_UNKNOWNERROR("msgSignonError"),		
		/** "There was an unknown error signing off. Use the sign off before signing in again." */		
		SIGNOFF_UNKNOWNERROR("msgSignoffError"),		
		/** Please select a company to sign in to. */
		SPECIFYCOMPANY("msgEnterCompany"),
		
		/*=================================**
		 * Sign-on specific messages (Status) 
		 *=================================*/
		
		/** "Please enter your user ID."  */
		SPECIFYUSER("msgEnterUserID"),				
		/** "Please enter your password."  */
		SPECIFYPASSWORD("msgEnterPassword"),			
		/** "Please enter the session date."  */
		SPECIFYSESSIONDATE("msgEnterDate"),					
		/** Your user account has not been assigned to any companies, you cannot log in. See your administrator. */		
		NOCOMPANIES("msgNoCompanies"),				
		/** "Session Date Alert". */
		SESSIONDATE_TITLE("msgSessionDateTitle"),			
		/** "The session date you selected is outside the fiscal calendar. Although not recommended, you can continue with this session date." */
		STATUS_SESSIONDATE_OUTSIDE_FISCAL_CALENDAR("msgStatusSessionDateOutsideFiscalCalendar"),	
		/** "The session date you selected falls within a locked or closed period. You will be unable to continue with this session date." */
		STATUS_SESSIONDATE_IN_LOCKED_FISCAL_PERIOD("msgStatusSessionDateInLockedFiscalPeriod"),	
		/** "You specified an incorrect user ID or password. Please try again." */
		STATUS_INCORRECT_USER_OR_PASSWORD("msgStatusUserPassword"),	
		 /** "Your user account has been locked out. See your administrator." */
		STATUS_LOCKED_OUT("msgStatusLockedOut"),				
		/** "Your user account status is set to disabled. See your administrator." */
		STATUS_ACCOUNT_DISABLED("msgStatusDisabled"),			
		/** "You are not permitted to log in at this time of day. See your administrator." */
		STATUS_NOT_AT_THIS_TIME("msgStatusNotNow"),				
		/** Portal: "You have to change your password before you sign in to this company. Click ok to change your password now, or cancel to exit" */
		STATUS_PASSWORD_MUSTCHANGE("msgPasswordMustChange");
		
		/**
		 * Changing this string moves every sign-on id to a different category, so each id must
		 * also exist under the new name. As a compile-time constant it is inlined where it is
		 * read.
		 */
		public static final String CATEGORY = "signon";
		private final String id;
		
		private SignonContent(String id) {			
			this.id = id;
		}
		/**
		 * All values of this enum are read through this method. The dictionary key is the shared
		 * UICONTENT_VERSION plus CATEGORY plus the id.
		 */
		public String getValue() {
			// The lookup runs on every call, and nothing is cached on the constant. A string
			// fetched earlier keeps the old locale's text, while the next call reflects whatever
			// locale is current then. The three keys together identify the entry: version,
			// category and this constant's id.
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of localizable generic user interface messages (labels and captions). 
	 * Category = "buttons"
	 */	
	public enum ButtonContent implements SystemContent {		
		SAVE("btnSave"), 
		OK("btnOK"), 	
		/**
		 * The comment on this line records where the caption is used. The lookup itself is only
		 * version, "buttons" and "btnCancel".
		 */
		CANCEL("btnCancel"),	//Exiting a popup dialog (without saving in a modal editor)
		CLOSE("btnClose"),		//Exiting a browse field tab 
		PRINT("btnPrint"),	
		YES("btnYes"),
		NO("btnNo"),
		
		PREVIOUS("btnPrevious"),	
		NEXT("btnNext"),
		DONE("btnDone"),
		/** Softkey label for the TRUE*/
		TRUE("optTrue"),
		/** Softkey label for the FALSE*/
		FALSE("optFalse");

		public static final String CATEGORY = "buttons";
		private final String id;		
		
		private ButtonContent (String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}	
	}
	
	/** An enum of localizable filter definition panel labels and messages */
	public enum FilterPanelContent implements SystemContent {
		/** id = "btnAddFilter" */
		ADD_FILTER("btnAddFilter"), 
		/** id = "hintFirst" */
		FIRST("hintFirst"),
		/** id = "hintLast" */
		LAST("hintLast"),				
		/** id = "btnSubmit" */
		SUBMIT("btnSubmit"),			
		/** id = "lstSelectFilter" */
		SELECT("lstSelectFilter"),		
		/** id = "lstIs" */
		IS("lstIs"),					
		/** id = "lstBetween" */
		BETWEEN("lstBetween"),			
		/** id = "lstGreaterThan" */
		GE("lstGreaterThan"),			
		/** id = "lstLessThan" */
		LE("lstLessThan"),				
		/** id = "lstIsNot" */
		NIS("lstIsNot"),				
		/** id = "lstContains" */
		INCL("lstContains"),			
		/** id = "lstIncludes" */
		IN("lstIncludes"),				
		/** id = "lstExcludes" */
		EXCL("lstExcludes"),			
		/** id = "lstIsToday" */
		ISTOD("lstIsToday"),			
		/** id = "lstIsYesterday" */
		ISYEST("lstIsYesterday"),		
		/** id = "lstMonthToDate" */
		MTODATE("lstMonthToDate"),		
		/** id = "lstYearToDate" */
		YTODATE("lstYearToDate"),		
		/** id = "lstPriorYearToDate" */
		PYTODATE("lstPriorYearToDate"),		
		/** id = "hintSpecifyFilter" */
		SPECIFY("hintSpecifyFilter"),	
		/** id = "lblSelectField" */
		SELECTFIELD("lblSelectField"),	
		/** id = "lblEnterField" */
		ENTERFIELD("lblEnterField"),	

		/** id = "msgSpecifyFilterValue"
		 * You must specify a value for the filter in order to submit. */
		SPECIFYVALUE("msgSpecifyFilterValue"), 

		/* "msgInvalidBetweenValuesBody" */
		MSG_INVALID_BETWEEN("msgInvalidBetweenValuesBody"),
		/* "msgNotEnterValueBody" */
		MSG_NOT_ENTER_VALUE("msgNotEnterValueBody"),
		/* "msgInvalidNullValueBody" */
		MSG_INVALID_NULLVALUE("msgInvalidNullValueBody"),
		/* "msgInvalidBlankValueBody" */
		MSG_INVALID_BLANKVALUE("msgInvalidBlankValueBody"),
		/**
		 * The lone semicolon ends the constant list. With the last constant ending in a comma, a
		 * new constant can be added above this line without touching the previous one.
		 */
		;
		
		/**
		 * This is the category for every filter panel id. Ids that are also used in other enums,
		 * such as "btnSubmit"-style names, resolve separately because the category differs.
		 */
		public static final String CATEGORY = "filterPanel";
		private final String id;		
		
		private FilterPanelContent (String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of localizable content for dialogs
	 * Category = "dialogs"
	 */
	public enum DialogContent implements SystemContent {
		/** id = "msgWarningTitle" */
		WARNING("msgWarningTitle"), 
		/** id = "msgErrorTitle" */
		ERROR("msgErrorTitle"), 
		/** id = "msgInfoTitle" */
		INFO("msgInfoTitle"),
		/** id = "msgConfirmationTitle" */
		CONFIRMATION("msgConfirmationTitle"),		
		/** id = "msgSuccessTitle" */
		SUCCESS("msgSuccessTitle"),
		/** id = "msgErrorsText" */
		MULTIPLE_ERROR_TITLE("msgErrorsText"),
		
		/** id = "msgProgressTitle" */
		PROGRESS_CAPTION("msgProgressTitle"),				//Title in the window
		/** id = "msgCancelingText" */
		CANCELING("msgCancelingText"),						//Button caption when already clicked
		/** id = "msgProgressText" */
		PROGRESS_TITLE("msgProgressText"),					//Text message over dialog contents
		/** id = "msgLoadingText" */
		PROGRESS_TEXT("msgLoadingText");					//Text message over progress bar
		
		public static final String CATEGORY = "dialogs";
		private final String id;
		
		private DialogContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of localizable build error panel content
	 * Category = "buildErrorPanel"
	 */
	public enum BuildErrorPanelContent implements SystemContent {
		
		/** id = "pnlBuildErrSource" */
		SOURCE("pnlBuildErrSource"), 
		/** id = "pnlBuildErrMainTitle" */
		HEADER_TEXT("pnlBuildErrMainTitle"), 
		/** id = "pnlBuildErrReasonsTitle" */
		REASONS_TITLE("pnlBuildErrReasonsTitle"),
		/** id = "pnlBuildErrIntro" */
		INTRODUCTION("pnlBuildErrIntro"),
		/** id = "pnlBuildErrPrint" */
		PRINT("pnlBuildErrPrint");
		
		public static final String CATEGORY = "buildErrorPanel";
		private final String id;

		private BuildErrorPanelContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of captions and messages used in the Shortcuts portlet
	 * Category = "thumbnail"
	 */
	public enum ThumbnailContent implements SystemContent {
		
		/** id = "btnAddShortcuts" */
		ADDS_SHORTCUTS("btnAddShortcuts"), 
		/** id = "lblMyShortcuts" */
		DEFAULT_CAPTION("lblMyShortcuts"), 
		/** id = "btnCustomizeShortcuts" */
		DEFAULT_CUSTOMCAPTION("btnCustomizeShortcuts"),
		/** id = "lblSelectCategory" */
		SELECT_A_CATEGORY("lblSelectCategory"), 
		/** id = "lblCustomizeInstructions" */
		CLICK_DD("lblCustomizeInstructions"),
		/** id = "btnAddToShortcuts" */
		ADD_SHORTCUTS("btnAddToShortcuts"),
		/** id = "lblAddToPage" */
		ADD_LANDING("lblAddToPage"),
		/** id = "lblPageNofN" */
		BARTEXT("lblPageNofN"),
		/** id = "msgPreferencesNotFound" */
		ERROR_PREFSTORE("msgPreferencesNotFound");
		
		public static final String CATEGORY = "thumbnail";
		private final String id;
		
		private ThumbnailContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of captions and messages used in the Workspace widgets
	 * Category = "workspace"
	 */
	public enum WorkspaceContent implements SystemContent {
	
		/** id = "lblAddSnapshotsToHome" */
		CUST("lblAddSnapshotsToHome"),
		/** id = "lblSnapshotsInstructions" */
		DRAG_SNAPSHOTS_HOMEPAGE("lblSnapshotsInstructions"),
		/** id = "lblLearningCenter" */
		LEARNING_CENTER("lblLearningCenter"),
		/** id = "lblCopyright" */
		COPYRIGHT("lblCopyright"),
		/** id = "lblCustomize" */
		CUSTOMIZE_TEXT("lblCustomize"),
		/** id = "lblAddSnapshots" */
		ADDSNAPSHOTS("lblAddSnapshots");	
		
		public static final String CATEGORY = "workspace";
		private final String id;
		
		private WorkspaceContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of captions and messages for the portal banner
	 * Category = "portalBanner"
	 */
	public enum PortalBannerContent implements SystemContent {
	
		/** id = "lblWelcome" */
		WELCOME("lblWelcome"),
		/** id = "lblThisSession" */
		THISSESSION("lblThisSession"),
		/** id = "lblHelpLink" */
		HELP("lblHelpLink"),
		/** id = "lblSignOut" */
		SIGNOUT("lblSignOut"),
		/** id = "lblChangePassword" */
		CHANGEPASSWORD("lblChangePassword");	
		
		public static final String CATEGORY = "portalBanner";
		private final String id;
		
		private PortalBannerContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}

	/** An enum of captions for the help links
	 * Category = "portalHelpLinksDropDownMenu"
	 */
	public enum PortalHelpLinksDropDownMenuContent implements SystemContent {
	
		/** id = "lnkSageDalriliaERPCommunity" */
		COMMUNITY("lnkSageDalriliaERPCommunity"),
		/** id = "lnkSageUniversity" */
		UNIVERSITY("lnkSageUniversity"),
		/** id = "lnkGiveUsFeedback" */
		FEEDBACK("lnkGiveUsFeedback"),
		/** id = "lnkLearningCenter" */
		LEARNINGCENTER("lnkLearningCenter");	
		
		public static final String CATEGORY = "portalHelpLinksDropDownMenu";
		private final String id;
		
		private PortalHelpLinksDropDownMenuContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}

	/** An enum of captions and messsages used in the change password dialog.
	 * Category = "changePassword"
	 */
	public enum ChangePasswordContent implements SystemContent {

		/** id = "popChangePasswordTitle" */
		POP_UP_TITLE("popChangePasswordTitle"),
		/** id = "popChangePasswordDescription" */
		POP_UP_DESCRIPTION("popChangePasswordDescription"),
		/** id = "fldOldPassword" */
		OLD_PASSWORD("fldOldPassword"),
		/** id = "fldNewPassword" */
		NEW_PASSWORD("fldNewPassword"),
		/** id = "fldCfmNewPassword" */
		CONFIRM_NEW_PASSWORD("fldCfmNewPassword"),
		
		/** id = "msgSpecifyOldPasswordBody" */
		SPECIFY_OLD_PASSWORD("msgSpecifyOldPasswordBody"),
		/** id = "msgSpecifyNewPasswordBody" */
		SPECIFY_NEW_PASSWORD("msgSpecifyNewPasswordBody"),
		/** id = "msgSpecifyConfirmNewPasswordBody" */
		SPECIFY_CONFIRM_NEW_PASSWORD("msgSpecifyConfirmNewPasswordBody"),
		/** id = "msgNewPasswordNotMatchBody" */
		CHECK_MUST_MATCH("msgNewPasswordNotMatchBody"),

		/** id = "msgSuccessBody" */
		STATUS_SUCCESS_BODY("msgSuccessBody"),
		/** id = "msgPasswordUnknownErrorBody" */
		CHANGE_PASSWORD_ERROR("msgPasswordUnknownErrorBody"),

		/** id = "msgPasswordTooSimpleBody" */
		STATUS_NOT_COMPLEX("msgPasswordTooSimpleBody"),
		/** id = "msgPasswordTooShortBody" */
		STATUS_TOO_SHORT("msgPasswordTooShortBody"),
		/** id = "msgCannotUseExistingPasswordBody" */
		STATUS_ALREADY_USED("msgCannotUseExistingPasswordBody"),
		/** id = "msgPasswordTooLongBody" */
		STATUS_TOO_LONG("msgPasswordTooLongBody"),
		/** id = "msgPasswordContainsInvalidCharsBody" */
		CONTAINS_INVALID_CHARACTERS("msgPasswordContainsInvalidCharsBody"),
		/** id = "msgPasswordStartsWithNonLetterBody" */
		STATUS_STARTS_WITH_NON_LETTER("msgPasswordStartsWithNonLetterBody"),
		/** id = "msgNotAllowedToChangePasswordBody" */
		STATUS_NOT_ALLOWED_TO_CHANGE("msgNotAllowedToChangePasswordBody"),
		/** id = "msgOldPasswordIncorrectBody" */
		STATUS_OLD_PASSWORD_INCORRECT("msgOldPasswordIncorrectBody");

		public static final String CATEGORY = "changePassword";
		private final String id;
		
		private ChangePasswordContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}

	/** An enum of captions for the portal menu
	 * Category = "portalMenus"
	 */
	public enum PortalMenuContent implements SystemContent {
	
		/** id = "mnuTasks" */
		TASK("mnuTasks"),
		/** id = "mnuReports" */
		REPORTS("mnuReports"),
		/** id = "mnuInquiry" */
		INQUIRY("mnuInquiry"),
		/** id = "mnuBrowse" */
		BROWSE_TAB_CAPTION("mnuBrowse"),
		/** id = "mnuInquiryTemplate" */
		INQUIRY_TAB_FROM_TEMPLATE_CAPTION("mnuInquiryTemplate"),
		/** id = "mnuInquirySaved" */
		INQUIRY_TAB_SAVED_CAPTION("mnuInquirySaved"),
		/** id = "mnuSetup" */
		SETUP_TAB_CAPTION("mnuSetup");
		
		public static final String CATEGORY = "portalMenus";
		private final String id;
		
		private PortalMenuContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}

	/** An enum of localizable content for the no data panel
	 * Category = "noDataPanel"
	 */
	public enum NoDataPanelContent implements SystemContent {
		
		/** id = "pnlNoResultsMainTitle" */
		HEADER_TEXT("pnlNoResultsMainTitle"), 
		/** id = "pnlNoResultsReasonsTitle" */
		REASONS_AND_SOLUTIONS_TITLE("pnlNoResultsReasonsTitle"),
		/** id = "pnlNoResultsCriteriaTitle" */
		CRITERIA_TITLE("pnlNoResultsCriteriaTitle"),
		/** id = "tabOptionsTitle" */
		OPTIONS_TITLE("tabOptionsTitle"),
		/** id = "tabFiltersTitle" */
		FILTERS_TITLE("tabFiltersTitle"),
		/** id = "tabTransTitle" */
		TRANSACTIONS_TITLE("tabTransTitle"),
		/** id = "pnlNoResultsHelpTitle" */
		HELP_TOPICS_TITLE("pnlNoResultsHelpTitle");
		
		public static final String CATEGORY = "noDataPanel";
		private final String id;

		private NoDataPanelContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}	
	
	/** An enum of localizable content for the custom field panel
	 * Category = "customFieldPanel"
	 */
	public enum CustomFieldPanelContent implements SystemContent {
		
		/** id = "lblRequiredFields" */
		REQUIREDFIELDS("lblRequiredFields"), 
		/** id = "lblOptionalFields" */
		OPTIONALFIELDS("lblOptionalFields"), 
		/** id = "titleCustomFields" */
		TITLE("titleCustomFields"),
		/** id = "titleCustomFieldCount" */
		TITLE_COUNT("titleCustomFieldCount");
	
		
		public static final String CATEGORY = "customFieldPanel";
		private final String id;

		private CustomFieldPanelContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
		
	/** An enum of captions and messages used in the Snapshot portlets
	 * Category = "portlet"
	 */
	public enum PortletContent implements SystemContent {
	
		/** Snapshot default caption. */
		TITLEBAR_DEFAULT_CAPTION("titlePortletBlank"),
		/** Snapshot caption for the Configuration menu item. */
		MENUITEM_CONFIG("mmuConfig"),
		/** Snapshot caption for the Refresh menu item. */
		MENUITEM_REFRESH("mnuRefresh"),
		/** Snapshot caption for the Open Report menu item. */
		MENUITEM_OPENREPORT("mnuOpenReport"),
		/** Snapshot caption for the Print menu item. */
		MENUITEM_PRINT("mnuPrint"),
		/** Snapshot caption for the Edit Title menu item. */
		MENUITEM_EDITTITLE("mnuEditTitle"),

		/**
		 * The trailing comment on this line only records the caption text; the key is the id
		 * "titleCustomizeSnapshot".
		 */
		CUSTOMIZE_SNAPSHOT_TITLE("titleCustomizeSnapshot"),//Customize Snapshot",
		CUSTOMIZE_SNAPSHOT_TITLE_LABEL("fldCustomizeSnapshot"),

		/**
		 * These portlet type ids follow the "lstPortletType" prefix; they are looked up under the
		 * "portlet" category.
		 */
		DATA("lstPortletTypeData"),
		TASK("lstPortletTypeTask"),
		TASKSETUP("lstPortletTypeTaskSetup"),
		REPORT("lstPortletTypeReport"),
		REPORTSETUP("lstPortletTypeReportSetup"),
		INQUIRY_TEMPLATE("lstPortletTypeInquiryTemplate"),
		INQUIRY_SAVED("lstPortletTypeInquirySaved"),
		/** "External URL (iFrame): Displays an external URL in the portlet, such as a partner site." */
		URLPORTLET("lstPortletTypeURLPortlet"),
		/** "UI Layout Component (<DIV>): Displays an internal UI Layout component without Data Binding or UI Builder Object."	 */
		LAYOUTPORTLET("lstPortletTypeLayoutPortlet"),
		/** "Legacy UI (iFrame): Displays a legacy UI screen in the portlet, such as an AIM or GCF Session Gadget."	*/
		LEGACYUI("lstPortletTypeLegacyPortlet");
		
		public static final String CATEGORY = "portlet";
		private final String id;
		
		private PortletContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}	
	
	/** An enum of captions and messages used in the table component
	 * Category = "table"
	 */
	public enum TableContent implements SystemContent {
	
		/** id = "lblSortAscending" */
		SORT_ASCENDING("lblSortAscending"),
		/** id = "lblSortDescending" */
		SORT_DESCENDING("lblSortDescending"),
		/** id = "lblView" */
		VIEW_SETTING("lblView"),
		/** id = "lblAddComment" */
		POPUP_EDITOR_DEFAULT_CAPTION("lblAddComment"),
		/** id = "titleAdvancedSearch" */
		ADVANCED_SEARCH_TITLE("titleAdvancedSearch"),
		/** id = "lblFind" */
		ADVANCED_SEARCH_FIND("lblFind"),
		/** id = "lblSearchResults" */
		ADVANCED_SEARCH_RESULTS_CAPTION("lblSearchResults"),
		/** id = "pnlNoDataHeaderTitle" */
		ADVANCED_SEARCH_NO_DATA_HEADER_TITLE("pnlNoDataHeaderTitle"),
		/** id = "pnlNoDataReasonsTitle" */
		ADVANCED_SEARCH_NO_DATA_REASONS_TITLE("pnlNoDataReasonsTitle"),
		/** id = "pnlNoDataReasonsText1" */
		ADVANCED_SEARCH_NO_DATA_REASONS_TEXT1("pnlNoDataReasonsText1"),
		/** id = "pnlNoDataReasonsText2" */
		ADVANCED_SEARCH_NO_DATA_REASONS_TEXT2("pnlNoDataReasonsText2"),
		/** id = "pnlNoDataReasonsText3" */
		ADVANCED_SEARCH_NO_DATA_REASONS_TEXT3("pnlNoDataReasonsText3"),
		/** id = "pnlNoDataHelpTitle" */
		ADVANCED_SEARCH_NO_DATA_HELP_TITLE("pnlNoDataHelpTitle"),
		/** id = "pnlNoDataHelpText" */
		ADVANCED_SEARCH_NO_DATA_HELP_TEXT("pnlNoDataHelpText"),
		
		/** id = "mnuInsertBelow" */
		TABLE_MENU_INSERTBELOW("mnuInsertBelow"),
		/** id = "mnuDelete" */
		TABLE_MENU_DELETE("mnuDelete"),
		/** id = "mnuUndo" */
		TABLE_MENU_UNDO("mnuUndo"),
		/** id = "mnuShowColumns" */
		TABLE_MENU_SHOW_COLUMNS("mnuShowColumns"),
		/** id = "msgConfirmDelete" */
		DELETE_CONFIRMATION("msgConfirmDelete"),
		
		/** id = "lblLineNumber" */
		TABLE_MENU_LINENUMBER("lblLineNumber");
		
		/**
		 * "msgConfirmDelete" is also used by SDataContent under "sdata". This enum reads it from
		 * "table".
		 */
		public static final String CATEGORY = "table";
		private final String id;
		
		private TableContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	
	/** An enum of captions and messages used in the Chart widget
	 * Category = "chart"
	 */
	public enum ChartContent implements SystemContent {	
		
		/** id = "keyReportDrilldownTooltip" */
		LEGEND_TOOLTIP_TEXT("keyReportDrilldownTooltip");
		
		
		public static final String CATEGORY = "chart";
		private final String id;

		private ChartContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}

	/** An enum of short and long captions for each month. Months are zero based (January is 0).
	 */
	public enum CalendarMonthContent {
		/** id = "lblShortMonthJanuary", "lblLongMonthJanuary" */
		JAN ("lblShortMonthJanuary", "lblLongMonthJanuary", 0),
		/** id = "lblShortMonthFebruary","lblLongMonthFebruary" */
		FEB("lblShortMonthFebruary","lblLongMonthFebruary", 1),
		/** id = "lblShortMonthMarch","lblLongMonthMarch" */
		MAR("lblShortMonthMarch","lblLongMonthMarch", 2),
		/** id = "lblShortMonthApril","lblLongMonthApril" */
		APR("lblShortMonthApril","lblLongMonthApril", 3),
		/** id = "lblShortMonthMay","lblLongMonthMay" */
		MAY("lblShortMonthMay","lblLongMonthMay", 4),
		/** id = "lblShortMonthJune","lblLongMonthJune" */
		JUNE("lblShortMonthJune","lblLongMonthJune", 5),
		/** id = "lblShortMonthJuly","lblLongMonthJuly" */
		JULY("lblShortMonthJuly","lblLongMonthJuly", 6),
		/** id = "lblShortMonthAugust","lblLongMonthAugust" */
		AUGUST("lblShortMonthAugust","lblLongMonthAugust", 7),
		/** id = "lblShortMonthSeptember","lblLongMonthSeptember" */
		SEPT("lblShortMonthSeptember","lblLongMonthSeptember", 8),
		/** id = "lblShortMonthOctober","lblLongMonthOctober" */
		OCT("lblShortMonthOctober","lblLongMonthOctober", 9),
		/** id = "lblShortMonthNovember","lblLongMonthNovember" */
		NOV("lblShortMonthNovember","lblLongMonthNovember", 10),
		/** id = "lblShortMonthDecember","lblLongMonthDecember" */
		DEC("lblShortMonthDecember","lblLongMonthDecember", 11);
		
		/**
		 * There is no CATEGORY in this enum. Both month ids are passed to the lookup without one.
		 */
		private final String shortID;
		private final String longID;
		/**
		 * This holds the zero-based month number used by getShortMonth and getLongMonth, 0 for
		 * January through 11 for December.
		 */
		private final int month;
		
		private CalendarMonthContent(String shortID, String longID, int month) {			
			this.shortID = shortID;
			this.longID = longID;
			this.month = month;
		}
		/**
		 * The primitive field is boxed on every call. Callers that need a number use intValue(),
		 * as the lookups below do.
		 */
		public Integer getMonth() {
			return month;
		}
		public String getShortMonthValue() {
			return getValue(shortID);
		}
		public String getLongMonthValue() {
			return getValue(longID);
		}
		private String getValue(String id) {
			// Unlike the other lookups here, no category is passed. The short and long month ids
			// go straight to the two-argument getMessage under the version key, so they are not
			// grouped under "dateBox" or any other category.
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, id);
		}
		
		/**
		 * This is a linear search over the twelve constants by their stored month number, not by
		 * ordinal(). Reordering the declarations therefore does not change results, but two
		 * constants with the same number would make the first declared one win. For example, 0
		 * gives JAN's short caption.
		 */
		public static String getShortMonth(int month) {
			for (CalendarMonthContent monthContent : CalendarMonthContent.values()) {
				// Here the stored int is compared with the argument as plain numbers. The boxed
				// Integer from getMonth is only unwrapped again.
				if(monthContent.getMonth().intValue() == month) {
					return monthContent.getShortMonthValue();
				}
			}
			// Only 0 to 11 are accepted. A 1-based month such as 12 for December ends up here with
			// the message "Invalid month : '12'".
			throw new IllegalArgumentException("Invalid month : " + '\'' + month + '\'');
		}
		/**
		 * This follows the same rule as getShortMonth: months are zero based, and any value
		 * outside 0 to 11 throws IllegalArgumentException.
		 */
		public static String getLongMonth(int month) {
			for (CalendarMonthContent monthContent : CalendarMonthContent.values()) {
				if(monthContent.getMonth().intValue() == month) {
					return monthContent.getLongMonthValue();
				}
			}
			// The message is built the same way as in getShortMonth, so -1 gives "Invalid month :
			// '-1'".
			throw new IllegalArgumentException("Invalid month : " + '\'' + month + '\'');
		}
   }
	
	/** An enum of localizable captions for each day of week. Days are zero based (Sunday is 0).
	 * Category = "dateBox"
	 */
	public enum CalendarDayContent {
		/** id = "lblShortDaySunday" */
		SUN ("lblShortDaySunday", 0),
		/** id = "lblShortDayMonday" */
		MON("lblShortDayMonday",  1),
		/** id = "lblShortDayTuesday" */
		TUES("lblShortDayTuesday", 2),
		/** id = "lblShortDayWednesday" */
		WED("lblShortDayWednesday", 3),
		/** id = "lblShortDayThursday" */
		THURS("lblShortDayThursday", 4),
		/** id = "lblShortDayFriday" */
		FRI("lblShortDayFriday", 5),
		/** id = "lblShortDaySaturday" */
		SAT("lblShortDaySaturday", 6);

		/**
		 * This is the same category string as DateBoxContent.CATEGORY. The ids of both enums are
		 * therefore looked up in one category, and a new id in either enum must not reuse one from
		 * the other.
		 */
		public static final String CATEGORY = "dateBox";
		private final String id;
		/**
		 * This holds the zero-based day number used by getShortDayOfWeek, 0 for Sunday through 6
		 * for Saturday.
		 */
		private final int day;
		
		private CalendarDayContent(String id,  int day) {			
			this.id = id;
			this.day = day;
		}
		
		public Integer getDay() {
			return day;
		}
		
		/**
		 * The days run 0 to 6 with Sunday as 0, which matches java.util.Date#getDay.
		 * java.util.Calendar numbers Sunday as 1, so its DAY_OF_WEEK value must be reduced by one
		 * before being passed here. For example, Calendar.SATURDAY (7) becomes 6, which is SAT.
		 */
		public static String getShortDayOfWeek(int day) {
			for (CalendarDayContent dayContent : CalendarDayContent.values()) {
				if(dayContent.getDay().intValue() == day) {
					return dayContent.getValue();
				}
			}
			// Any value outside 0 to 6 ends up here, including negative numbers. Because the left
			// operand is a String, the char quotes are appended as text, so 7 gives "Invalid day :
			// '7'".
			throw new IllegalArgumentException("Invalid day : " + '\'' + day + '\'');
		}
		/**
		 * This method is private, and the enum does not implement SystemContent. Callers reach the
		 * text only through getShortDayOfWeek by number.
		 */
		private String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
   }
   
	/** An enum of localizable error messages for date fields (DateBox)
	 * Category = "dateBox"
	 */
	public enum DateBoxContent implements SystemContent {
		/** id = "msgInvalidDateFormat" */
		INVALID_FORMAT("msgInvalidDateFormat"),
		/** id = "msgNonExistentDate" */
		NON_EXISTING_DATE("msgNonExistentDate"),
		
		/** id = "msgMinDateError" */
		MIN_DATE_VALIDATION("msgMinDateError"),	
		/**
		 * This lone semicolon ends the constant list in the same way as in FilterPanelContent, so
		 * the last constant can keep its trailing comma.
		 */
		;
		/**
		 * This category is shared with CalendarDayContent, so ids added here must stay distinct
		 * from the short day ids.
		 */
		public static final String CATEGORY = "dateBox";
		private final String id;		
		
		private DateBoxContent (String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}

	}
	/** An enum of localizable content for the any other widget. (Long running operations progress, etc.)
	 * Category = "widgets"
	 */
	public enum WidgetsContent implements SystemContent {
		
		/** id = "pnlMenuEmpty" */
		EMPTY_PANEL("pnlMenuEmpty"), 
				
		/** id = "pnlUnknownTime" */
		UNKNOWN_TIME_PANEL("pnlUnknownTime"), 
		
		/** id = "pnlPhaseTitle" */
		PHASE_TITLE("pnlPhaseTitle"),
		/** id = "pnlPhaseDetails" */
		PHASE_DETAILS("pnlPhaseDetails"),
		/** id = "pnlProgressPercentage" */
		PROGRESS_PERCENT("pnlProgressPercentage"),
		/** id = "pnlElapsedTime" */
		PROGRESS_ELAPSED("pnlElapsedTime"),
		/** id = "pnlRemainingTime" */
		PROGRESS_REMAINING("pnlRemainingTime"),
		/** id = "optSelectAll" */
		MULTICOMBO_SELECT_ALL("optSelectAll"),
		/** id = "textAll" */
		MULTICOMBO_ALL("textAll"),
		/** id = "textMultiple" */
		MULTICOMBO_MULTIPLE("textMultiple"),  	
		/** id = "pnlDefaultTabCaption" */
		TAB_CAPTION("pnlDefaultTabCaption"),
		/** id = "msgLoadLayoutError" */
		LAYOUT_ERROR("msgLoadLayoutError")
		
		;
		/**
		 * "msgLoadLayoutError" is also used by UIBuilderContent. There it is looked up under
		 * "uiBuilder", so the two keys differ by category.
		 */
		public static final String CATEGORY = "widgets";
		private final String id;
		
		private WidgetsContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	/** An enum of localizable content for the SData Utils class.
	 * Category: "sdata" 
	 */
	public enum SDataContent implements SystemContent {
		/** id = "msgReportServiceError" */
		REPORT_ERROR("msgReportServiceError"),
		/** id = "msgInvalidKeyError" */
		KEY_FIELD_ERROR("msgInvalidKeyError"),
		/** id = "msgConfirmDelete" */
		CONFIRM_DELETE("msgConfirmDelete"),
		
		/** id = "fldSDATADiagnosesAppCode" */
		DIAGNOSES_APPCODE("fldSDATADiagnosesAppCode"),
		/** id = "fldSDATADiagnosesMessage" */
		DIAGNOSES_MESSAGE("fldSDATADiagnosesMessage"),
		/** id = "fldSDATARequestFailedMessage" */
		DIAGNOSES_REQUESTFAILED("fldSDATARequestFailedMessage");
		
		
		/**
		 * "msgConfirmDelete" is also used by TableContent. Since that enum looks it up under
		 * "table", the two lookups pass different categories and do not share a key.
		 */
		public static final String CATEGORY = "sdata";
		private final String id;

		private SDataContent(String id) {			
			this.id = id;
		}
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	}
	/** An enum of labels/messages specific to the building of the UIs.
	 * Category: uiBuilder
	 */
	public enum UIBuilderContent implements SystemContent {
		
		/* Parsing error messages */
		/** id = "msgExternalDSParsingError" */
		PARSING_DS_ERROR("msgExternalDSParsingError"),
		/** id = "msgInternalDSParsingError" */
 		PARSING_INTERNALDS_ERROR("msgInternalDSParsingError"),
 		/** id = "msgPSParsingError" */
		PARSING_PS_ERROR("msgPSParsingError"),
		/** id = "msgSchemaParsingError" */
		PARSING_SCHEMA_ERROR("msgSchemaParsingError"),
			
		/* Download error messages */
		/** id = "msgDSDownloadError" */
		DOWNLOAD_DS_ERROR("msgDSDownloadError"),
		/** id = "msgScriptsDownloadError" */
		DOWNLOAD_SCRIPTS_ERROR("msgScriptsDownloadError"), 
		/** id = "msgStylesDownloadError" */
		DOWNLOAD_STYLES_ERROR("msgStylesDownloadError"), 
		/** id = "msgSchemaDownloadError" */
		DOWNLOAD_SCHEMA_ERROR("msgSchemaDownloadError"), 
		/** id = "msgUIDefinitionDownloadError" */
		DOWNLOAD_UIDEF_ERROR("msgUIDefinitionDownloadError"), 
		
		/* UI Server specific error messages */		
		/** id = "msgMissingConnectionError" */
		MISC_CONNECTION_ERROR("msgMissingConnectionError"),	
		/** id = "msgInvalidPreferenceStoreIDError" */
		MISC_INVALID_PSID_ERROR("msgInvalidPreferenceStoreIDError"),
		/** id = "msgInvalidDataBindingIDError" */
		MISC_INVALID_DSID_ERROR("msgInvalidDataBindingIDError"),
		/** id = "msgLoadLayoutError" */
		MISC_LOAD_LAYOUT_ERROR("msgLoadLayoutError"),
		
		/* UIJSON parsing error messages */
		/** id = "msgInvalidDSError" */
		SECTION_DS_ERROR("msgInvalidDSError"),	
		/** id = "msgInvalidPSError" */
		SECTION_PS_ERROR("msgInvalidPSError"),	
		/** id = "msgInvalidScriptsError" */
		SECTION_SCRIPTS_ERROR("msgInvalidScriptsError"),	
		/** id = "msgInvalidStylesError" */
		SECTION_STYLES_ERROR("msgInvalidStylesError"),
		/** id = "msgInvalidUIDefinitionError" */
		SECTION_UIDEF_ERROR("msgInvalidUIDefinitionError"),	
		/** id = "msgInvalidHandlersError" */
		SECTION_HANDLERS_ERROR("msgInvalidHandlersError"),	
		/** id = "msgInvalidLayoutError" */
		SECTION_LAYOUT_ERROR("msgInvalidLayoutError"), 
		/** id = "msgInvalidMessagesError" */
		SECTION_MESSAGES_ERROR("msgInvalidMessagesError"), 
		/** id = "msgInvalidNamespaceError" */
		SECTION_NAMESPACES_ERROR("msgInvalidNamespaceError"), 
		/** id = "msgInvalidPopupsError" */
		SECTION_POPUPS_ERROR("msgInvalidPopupsError"),	
		/** id = "msgInvalidTopicsError" */
		SECTION_TOPICS_ERROR("msgInvalidTopicsError"),
		
		/* UIJSON specific error messages */
		/** id = "msgInvalidActionError" */
		HANDLER_ACTION_ERROR("msgInvalidActionError"),
		/** id = "msgHandlerEventEmptyError" */
		HANDLER_EVENTEMPTY_ERROR("msgHandlerEventEmptyError"),
		/** id = "msgHandlerActionEmptyError" */
		HANDLER_ACTIONEMPTY_ERROR("msgHandlerActionEmptyError"),
		/** id = "msgHandlerTopicEmptyError" */
		HANDLER_TOPICEMPTY_ERROR("msgHandlerTopicEmptyError"),
		/** id = "msgHandlerEventUnknownError" */
		HANDLER_EVENTUNKNOWN_ERROR("msgHandlerEventUnknownError"),
		/** id = "msgHandlerWidgetIDError" */
		HANDLER_WIDGETID_ERROR("msgHandlerWidgetIDError"),	
		/** id = "msgTopicIDError" */
		TOPICID_ERROR("msgTopicIDError"),		
		/** id = "msgDataSourceIDError" */
		DATASOURCE_ID_ERROR("msgDataSourceIDError"),	
		/** id = "msgDataSourceTypeError" */
		DATASOURCE_TYPE_ERROR("msgDataSourceTypeError"),	
		/** id = "msgDataSourceParentNotFoundError" */
		DATASOURCE_PARENTNOTFOUND_ERROR("msgDataSourceParentNotFoundError"),	
		/** id = "msgPreferenceStoreIDError" */
		PREFERENCESTORE_ID_ERROR("msgPreferenceStoreIDError"),	
		/** id = "msgWidgetTypeError" */
		WIDGET_TYPE_ERROR("msgWidgetTypeError"),	
		/** id = "msgWidgetIDDuplicateError" */
		WIDGET_DUPLICATEID_ERROR("msgWidgetIDDuplicateError") ;
	
		/**
		 * The ids listed here are looked up under this category. Moving one to another enum
		 * changes the category it is read from.
		 */
		public static final String CATEGORY = "uiBuilder";
		private final String id;

		/**
		 * Enum constructors are implicitly private, so leaving out the modifier here makes no
		 * difference.
		 */
		UIBuilderContent (String id) {			
			this.id = id;
		}
		
		public String getValue() {
			return LanguageResources.getInstance().getMessage(SystemLanguageResources.UICONTENT_VERSION, CATEGORY, this.id);
		}
	} 

	/**
	 * No instances are made; the class only holds constants and nested types.
	 */
	private SystemLanguageResources() {}
}
