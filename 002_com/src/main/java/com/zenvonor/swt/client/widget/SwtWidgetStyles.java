/*
 * Collects the style-name strings for the widget package as public constants in one holder that
 * cannot be instantiated. Nothing here is computed. Each field is a string literal, so the field
 * is a compile-time constant and javac copies its value into every class that reads it. A changed
 * value therefore reaches those classes only when they are recompiled too. Many full names carry
 * the swt- prefix, and a group's sub-part names follow it without a prefix. Some constants share
 * one value, so a value found in markup does not always point back to a single field.
 */
package com.zenvonor.swt.client.widget;

/**
 * Wrapper class for style names.
 */
public final class SwtWidgetStyles {
  /**
   * The private constructor and the final class together mean there is no instance and no
   * subclass. Every member is a static constant, so the class holds no state and nothing has to be
   * called before the fields are read.
   */
  private SwtWidgetStyles() {}

  /**
   * Full widget names follow the form swt- plus the widget name, so BUTTON is swt-Button and
   * TEXTBOX is swt-TextBox. Declaration order has no effect, because each field is initialised
   * from a literal with no dependence on another field. Entries can be regrouped freely.
   */
  public static final String BUTTON = "swt-Button";
  public static final String CHECKBOX = "swt-CheckBox";
  public static final String DATEBOX = "swt-DateBox";
  public static final String DATEPICKER = "swt-DatePicker";
  public static final String FINDER = "swt-Finder";
  public static final String HOVER_HELP = "swt-HoverHelp";
  public static final String HOVER_HELP_POPUP = "swt-HoverHelp-Popup";
  /**
   * The field IMAGE holds swt-ImageButton rather than swt-Image. Field name and value differ, so
   * search the code by value when tracing where this style ends up.
   */
  public static final String IMAGE = "swt-ImageButton";
  public static final String LABEL = "swt-Label";
  /**
   * Each label variant is its own complete string, not a suffix added to LABEL. Changing LABEL
   * leaves swt-BoldLabel and the hyperlink variants untouched, and each value has to be edited
   * separately.
   */
  public static final String LABEL_BOLD = "swt-BoldLabel";
  public static final String LABEL_BOLD_MEDIUM = "swt-BoldMediumLabel";
  public static final String LABEL_HYPERLINK = "swt-HyperlinkLabel";
  public static final String LABEL_HYPERLINK_MEDIUM = "swt-HyperlinkMediumLabel";
  public static final String MESSAGEDIALOG = "swt-MessageDialog";
  /**
   * The message dialog sub-names have no widget prefix. ContentPanel is also the value of
   * PORTAL_MENU_CONTENT_PANEL, so this text alone does not tell the two groups apart.
   */
  public static final String MESSAGEDIALOG_BUTTONS_PANEL = "ButtonsPanel";
  public static final String MESSAGEDIALOG_CONTENT_PANEL = "ContentPanel";
  public static final String MESSAGEDIALOG_ICON = "Icon";
  public static final String MESSAGEDIALOG_MAIN_PANEL = "MainPanel";
  public static final String MESSAGEDIALOG_MESSAGE_LABEL = "MessageLabel";
  public static final String MESSAGEDIALOG_TEXT_PANEL = "TextPanel";
  public static final String MESSAGEDIALOG_TITLE_LABEL = "TitleLabel";
  /**
   * The field name spells EDITTILE while the value reads EditTitle-MainPanel. Search by the value
   * when looking for it.
   */
  public static final String EDITTILE_MAIN_PANEL = "EditTitle-MainPanel";
  /**
   * This run of message names uses camelCase values with no prefix and no hyphen. Java string
   * comparison is case-sensitive, so selectedMessage and SelectedMessage would be different
   * values.
   */
  public static final String SELECTED_MESSAGE_TITLE = "selectedMessageTitle";
  public static final String SELECTED_MESSAGE_TYPE = "selectedMessageType";
  public static final String SELECTED_MESSAGE = "selectedMessage";
  public static final String MESSAGE_TITLE = "messageTitle";
  public static final String MESSAGE_TYPE = "messageType";
  public static final String SELECTED_MESSAGE_TEXT_PANEL = "selectedMessageTextPanel";
  public static final String MULTIPLE_MESSAGES_PANEL = "multipleMessagesPanel";
  public static final String ERROR_PRINT_PANEL = "errorPrintPanel";
  public static final String LISTBOX = "swt-ListBox";
  public static final String CUSTOMLISTBOX = "swt-CustomListBox";
  public static final String LIST_ITEM_STYLE = "listItem";
  /**
   * LIST_ITEM_SELECTED is written out as the full text listItem-selected, not built by joining
   * LIST_ITEM_STYLE with a suffix. If LIST_ITEM_STYLE is renamed, this value keeps the old base
   * until it is edited by hand.
   */
  public static final String LIST_ITEM_SELECTED = "listItem-selected";
  /**
   * MENUBAR uses the gwt- prefix where its neighbours use swt-. The value is gwt-MenuBar, and a
   * search for swt- names will not find it.
   */
  public static final String MENUBAR = "gwt-MenuBar";
  public static final String PASSWORDTEXTBOX = "swt-PasswordTextBox";
  public static final String PROGRESS = "swt-Progress";
  public static final String RADIOBUTTON = "swt-RadioButton";
  public static final String RADIOGROUP = "swt-RadioGroup";
  public static final String TABLE = "swt-Table";
  public static final String PAGETABLE = "swt-PageTable";
  public static final String TEXTBOX = "swt-TextBox";
  public static final String TEXTAREA = "swt-TextArea";
  public static final String LINESEPARATOR = "swt-LineSeparator";
  /**
   * The chart tooltip's part names (valuePanel, title, valueLabel and the positive and negative
   * labels) are short and unprefixed. Only CHARTTOOLTIP itself carries the swt-Chart- form.
   */
  public static final String CHARTTOOLTIP = "swt-Chart-tooltip";
  public static final String CHARTTOOLTIP_VALUE_PANEL = "valuePanel";
  public static final String CHARTTOOLTIP_TITTLE = "title";
  public static final String CHARTTOOLTIP_VALUE_LABEL = "valueLabel";
  public static final String CHARTTOOLTIP_POSITIVE_VALUE_LABEL = "positiveValueLabel";
  public static final String CHARTTOOLTIP_NEGATIVE_VALUE_LABEL = "negativeValueLabel";
  /**
   * The three chart kinds each get their own top-level name, and they share no constant. A style
   * change meant for all charts has to reach swt-PieChart, swt-BarChart and swt-LineChart one by
   * one.
   */
  public static final String PIECHART = "swt-PieChart";
  public static final String BARCHART = "swt-BarChart";
  public static final String LINECHART = "swt-LineChart";
  public static final String SWTLEGEND = "swt-Legend";
  /**
   * SWTLEGEND and GWTLEGEND differ only in prefix, swt-Legend against gwt-Legend. They are two
   * distinct strings, so choosing one of them picks exactly one of the two.
   */
  public static final String GWTLEGEND = "gwt-Legend";
  public static final String SWTLEGEND_PANEL = "legendPanel";
  public static final String SWTLEGEND_LABEL = "legendLabel";
  public static final String SWTLEGEND_RECTANGLE_ICON = "legendRectangleIcon";
  public static final String SWTLEGEND_HYPERLINK_LABEL = "legendHyperlinkLabel";
  /**
   * SWTLEGEND_TOOLTIP is a full prefixed name, swt-Legend-ToolTip, while its label part
   * toolTipLabel is short. The tooltip is a top-level name of its own, not a sub-part of the
   * legend.
   */
  public static final String SWTLEGEND_TOOLTIP = "swt-Legend-ToolTip";
  public static final String SWTLEGEND_TOOLTIP_LABEL = "toolTipLabel";

  public static final String DISCLOSUREPANEL = "swt-DisclosurePanel";
  /**
   * The closed state is the full string swt-DisclosurePanel-closed, not DISCLOSUREPANEL plus a
   * suffix. The two values are kept in step only by hand.
   */
  public static final String DISCLOSUREPANEL_CLOSED = "swt-DisclosurePanel-closed";
  /**
   * DISCLOSUREPANEL_SPAN is swt-DisclosurePanelSpanWindow, with no hyphen after the panel name. It
   * is a separate name, not a state variant like the closed one above it.
   */
  public static final String DISCLOSUREPANEL_SPAN = "swt-DisclosurePanelSpanWindow";
  public static final String GRIDPANEL = "swt-GridPanel";
  public static final String HORIZONTALPANEL = "swt-HorizontalPanel";
  public static final String VERTICALPANEL = "swt-VerticalPanel";
  public static final String DOCKPANEL = "swt-DockPanel";
  public static final String FLOWPANEL = "swt-FlowPanel";
  public static final String CAPTIONALPANEL = "swt-CaptionPanel";
  public static final String TREE = "swt-Tree";
  public static final String TREE_NODE = "node";
  public static final String DATAPANEL = "swt-DataPanel";
  public static final String CUSTOMPANEL = "swt-CustomFieldsPanel";
  public static final String QUERYPANEL = "swt-QueryPanel";
  /**
   * The query panel's sub-names are unprefixed CamelCase words such as RemovableFilterPanel. Only
   * QUERYPANEL itself carries the swt- prefix.
   */
  public static final String QUERYPANEL_REMOVABLEFILTERPANEL = "RemovableFilterPanel";
  public static final String QUERYPANEL_FIELD_LIST_BOX = "ListFieldListBox";
  public static final String QUERYPANEL_OPERATOR_LIST_BOX = "ListOperatorListBox";
  public static final String QUERYPANEL_DELETE_FILTER_IMAGE_PANEL = "DeleteFilterImagePanel";
  public static final String QUERYPANEL_ADD_FILTER_BUTTON_PANEL = "AddFilterButtonPanel";
  public static final String FILTERPANEL = "swt-FilterPanel";
  public static final String FILTERPANEL_BOOLEANFIELDVALUES = "BooleanFieldValues";
  public static final String FILTERPANEL_NONRANGEDOPERATORLABEL = "NonRangedOperatorLabel";
  /**
   * QUERYPANEL_OPERATOR_LISTBOX_SPACER sits among the filter panel entries, but its name ties it
   * to the query panel. Placement in this list carries no meaning.
   */
  public static final String QUERYPANEL_OPERATOR_LISTBOX_SPACER = "ListBoxValueSpacer";
  public static final String DATECOMBOBOX_TEXTBOX = "swt-DateComboBox-TextBox";
  public static final String DATECOMBOBOX_BTNPICKER = "swt-DateComboBox-BtnPicker";
  public static final String TEXTCOMBOBOX_DROPDOWN = "swt-TextComboBox-dropdown";
  /**
   * DNDPANEL's value dnd-paneloutline is all lowercase with a dnd- prefix, so it follows neither
   * the swt- nor the gwt- form.
   */
  public static final String DNDPANEL = "dnd-paneloutline";
  public static final String PORTLETWINDOW = "swt-PortletWindow";
  public static final String PORTLETWINDOW_TITLE_TOOL_TIP = "PortletToolTip";
  /**
   * ENABLED, DISABLED and LOCKED are bare state words with no widget prefix. They are not tied to
   * any one widget group here.
   */
  public static final String ENABLED = "Enabled";
  public static final String DISABLED = "Disabled";
  public static final String LOCKED = "Locked";
  /**
   * FORMAT_ERROR is the camelCase word formatError, with no prefix.
   */
  public static final String FORMAT_ERROR = "formatError";

  /**
   * The thumbnail dock group mixes full names such as swt-ThumbnailDock-MainPanel with short part
   * names such as dock and HPanel. Only the full ones carry the swt-ThumbnailDock- form.
   */
  public static final String THUMBDOCK = "swt-ThumbnailDock";
  public static final String THUMBDOCKMAINPANEL  = "swt-ThumbnailDock-MainPanel";
  public static final String THUMBDOCKBG = "ThumbnailDockBG";
  public static final String DECORATORBUTTON = "swt-DecoratorButton";
  public static final String DECORATORPANEL = "swt-DecoratorPanel";
  public static final String THUMBLEFTBUTTON = "LeftButton";
  public static final String THUMBRIGHTBUTTON = "RightButton";
  public static final String THUMBNDOCK = "dock";
  public static final String THUMBHPANEL = "HPanel";
  public static final String THUMBTHUMBNAIL = "Thumbnail";
  public static final String THUMBSCROLLPANEL = "ScrollPanel";
  public static final String THUMBSIMAGENOTHING = "Image-nothing";
  /**
   * THUMBBTHUMBVPLABEL and THUMBBTHUMBVPLABELCUST differ only by a trailing Cust. Both are full
   * swt-ThumbnailDock- strings and change independently.
   */
  public static final String THUMBBTHUMBVPLABEL = "swt-ThumbnailDock-thumbVPLabel";
  public static final String THUMBBTHUMBLABEL = "swt-ThumbnailDock-thumbLabelCust";
  public static final String THUMBBTHUMBVPLABELCUST = "swt-ThumbnailDock-thumbVPLabelCust";
  public static final String THUMBALFA = "swt-ThumbnailDock-ThumbnailAlfa";
  public static final String THUMBANIMATION = "swt-ThumbnailDock-ThumbAnimation";
  public static final String THUMBNOALFA = "swt-ThumbnailDock-NoThumbnailAlfa";
  public static final String THUMBHIMAGE = "swt-Thumbnail-Image";
  public static final String THUMBTEXT = "swt-ThumbnailDock-text";
  public static final String THUMBHIDDEN = "swt-Thumbnail-Hidden";
  public static final String THUMBDECORATOR = "swt-Thumbnail-Decorator";
  public static final String THUMBDIALOGTEST = "swt-ThumbnailDock-dialogTest";
  /**
   * THUMBNAILDOCKADDSHORTCUT holds swt-CursorPointer, a value that does not mention the dock. The
   * field name says nothing about what the string contains.
   */
  public static final String THUMBNAILDOCKADDSHORTCUT = "swt-CursorPointer";

  /**
   * The workspace group mixes prefixed values such as swt-Workspace-ScrollPanel with short ones
   * such as Task, AllTab and MenuBar.
   */
  public static final String WORKSPACE = "swt-Workspace";
  public static final String WORKSPACEINDIVIDUALTABS = "IndividualTabs";
  public static final String WORKSPACEINDIVIDUALTABSFOCUS = "IndividualTabs-focus";
  public static final String WORKSPACEINDIVIDUALTABSLABEL = "IndividualTabs-Label";
  public static final String WORKSPACETASK = "Task";
  public static final String WORKSPACEALLTAB = "AllTab";
  /**
   * WORKSPACEMENUBAR is just MenuBar. WORKSPACEDROPDOWNMENUBAR, further down, is
   * swt-Workspace-MenuBar, so the two field names map to different strings.
   */
  public static final String WORKSPACEMENUBAR = "MenuBar";
  public static final String WORKSPACEMENUBUTTONTRANSPARENT = "MenuButtonTransparent";
  public static final String WORKSPACEMENUBUTTONOPACITY = "MenuButtonOpacity";
  public static final String WORKSPACEDECKGENERAL = "DeckGeneral";
  public static final String WORKSPACEIMAGEANIMATION = "swt-Workspace-ImageAnimation";
  public static final String WORKSPACENOMARGIN = "swt-Workspace-NoMargin";
  public static final String WORKSPACEHOMETAB = "swt-Workspace-HomeTab";
  public static final String WORKSPACEMAINPANEL = "swt-Workspace-WorkspaceMainPanel";
  public static final String WORKSPACECUSTLABEL = "swt-CustomizePage-Label";
  public static final String WORKSPACEIMAGETRANSPARENCY = "ImageTransparency";
  public static final String WORKSPACESCROLLPANEL = "swt-Workspace-ScrollPanel";
  public static final String WORKSPACEFORMPANEL = "swt-Workspace-FormPanel";
  public static final String WORKSPACETASKTABS = "swt-Workspace-TaskTab";
  public static final String WORKSPACECUSTOMIZEPAGEPANEL = "swt-Workspace-CustomizePagePanel";
  public static final String WORKSPACESETTINGS = "swt-Workspace-Settings";
  /**
   * DISPLAYNONE is declared inside the workspace block, but its value DisplayNone carries no
   * workspace prefix.
   */
  public static final String DISPLAYNONE = "DisplayNone";
  public static final String WORKSPACECOPYRIGHT = "swt-Workspace-Copyright";
  public static final String WORKSPACECOPYRIGHTPANEL = "swt-Workspace-CopyrightPanel";
  public static final String WORKSPACESAGELOGO = "swt-Workspace-SageLogo";
  public static final String WORKSPACESETTINGSBUTTON = "swt-Workspace-SettingsButton";
  public static final String WORKSPACECOLUMS = "swt-Workspace-Colums";
  public static final String WORKSPACETABPANEL = "swt-Workspace-TabPanel";
  public static final String WORKSPACETABMOUSEOVER = "swt-Workspace-TabMouseOver";
  public static final String WORKSPACETABUNFOCUS = "swt-Workspace-UnfocusLabel";
  public static final String WORKSPACECUSTOMIZELINK = "swt-Workspace-CustomizeLink";
  public static final String WORKSPACELANDINGTAB = "swt-Workspace-LandingTab";
  /**
   * WORKSPACETABFOCUS and WORKSPACETABDEFAULT use the swt-WorkspaceTab- form, while
   * WORKSPACETABPANEL uses swt-Workspace-TabPanel. Both forms occur in this group, so a prefix
   * search needs both.
   */
  public static final String WORKSPACETABFOCUS = "swt-WorkspaceTab-Focus";
  public static final String WORKSPACETABDEFAULT = "swt-WorkspaceTab-Default";
  public static final String WORKSPACEUNDERLINEDECORATION = "swt-Workspace-UnderlineDecoration";
  public static final String WORKSPACEDROPDOWNMENUBAR = "swt-Workspace-MenuBar";
  public static final String WORKSPACEMENUITEMSELECTED= "swt-Workspace-MenuItem-Selected";
  /**
   * Each shortcut control comes as three full strings: a base name and the -OnMouseOver and
   * -OnMouseDown variants. None is derived from another, so renaming the base means editing all
   * three.
   */
  public static final String THUMBCUSTOMIZESHORTCUTS = "swt-CustomizeShortcuts";
  public static final String THUMBCUSTOMIZESHORTCUTSMOUSEOVER = "swt-CustomizeShortcuts-OnMouseOver";
  public static final String THUMBCUSTOMIZESHORTCUTSMOUSEDOWN = "swt-CustomizeShortcuts-OnMouseDown";
  public static final String THUMBADDSHORTCUTS = "swt-AddShortcuts";
  public static final String THUMBADDSHORTCUTSMOUSEOVER = "swt-AddShortcuts-OnMouseOver";
  public static final String THUMBADDSHORTCUTSMOUSEDOWN = "swt-AddShortcuts-OnMouseDown";
  public static final String THUMBSDOCKPANEL = "dockPanel";
  public static final String THUMBSWESTPANEL = "westDockPanel";

  /**
   * The ThumbCust entries mostly share the swt-ThumbCust-tc prefix, with the part name after tc.
   * The two instruction images differ only by a trailing 2 in the value.
   */
  public static final String THUMBCUSTMAINVERTICAL = "swt-ThumbCust-tcMainVertical";
  public static final String THUMBCUSTRIGHTVERTICAL = "swt-ThumbCust-tcRightVertical";
  public static final String THUMBCUSTHWRAPPER = "swt-ThumbCust-tcVerticalWrapper";
  public static final String THUMBCUSTCATLABELS = "swt-ThumbCust-tcCatLabels";
  public static final String THUMBCUSTINSTRUCTIONIMAGE1 = "swt-ThumbCust-instructionNumberImage";
  public static final String THUMBCUSTINSTRUCTIONIMAGE2 = "swt-ThumbCust-instructionNumberImage2";
  public static final String THUMBCUSTLNONSELECTED = "swt-ThumbCust-tcLNonSelected";
  public static final String THUMBCUSTLSELECTED = "swt-ThumbCust-tcLSelected";
  public static final String THUMBCUSTHNUMBERONE = "swt-ThumbCust-tcHNumberOne";
  public static final String THUMBCUSTHLISTBOX = "swt-ThumbCust-tcHListBox";
  public static final String THUMBCUSTHDOCKDOWNWRAPPER = "swt-ThumbCust-tcHDockDownWrapper";
  public static final String THUMBCUSTBUTTONDONE = "swt-ThumbCust-tcButtonDone";
  public static final String THUMBCUSTDIALOGBOX = "swt-ThumbCust-tcDialogBox";
  public static final String THUMBADDCUSTSHORTCUTS = "swt-ThumbCust-tcAddShortcuts";
  
  public static final String THUMBCUSTHPSELECTED = "swt-ThumbCust-tcHPSelected";
  /**
   * From here the values switch to swt-ThumbCustHP-, while THUMBCUSTHPSELECTED just above still
   * uses swt-ThumbCust-. A selected and non-selected pair therefore spans two prefixes.
   */
  public static final String THUMBCUSTHPNONSELECTED = "swt-ThumbCustHP-tcHPNonSelected";
  public static final String THUMBCUSTBMAINMENU = "swt-ThumbCustHP-tcBMainMenu";
  public static final String THUMBCUSTLISTBOX = "swt-ThumbCustHP-tcListBox";
  public static final String THUMBCUSTBHELP = "swt-ThumbCustHP-tcBHelp";
  public static final String THUMBCUSTBMAINCLOSE = "swt-ThumbCustHP-tcMainClose";
  public static final String THUMBCUSTLABELPANEL = "swt-ThumbCustHP-labelPanel";

  public static final String THUMBCUSTCATEGORYLABEL = "swt-ThumbCust-tcCategoryLabel";
  public static final String THUMBCUSTDCRIGHTPANEL = "swt-ThumbCust-tcRightPanel";
  public static final String THUMBCUSTDCLEFTPANEL = "swt-ThumbCust-tcLeftPanel";
  public static final String THUMBCUSTRIGHTDECORATOR = "swt-ThumbCust-tcRightDecorator";
  public static final String THUMBCUSTRIGHTDECORATOR2 = "swt-ThumbCust-tcRightDecorator2";
  public static final String THUMBCUSTCUSTOMIZE = "swt-ThumbCust-tcCustomize";
  public static final String THUMBCUSTCUSTDECPANEL = "ss";
  public static final String THUMBCUSTADDBUTTONVISIBLE = "swt-ThumbCust-AddButtonVisible";
  public static final String THUMBCUSTADDBUTTONNOTVISIBLE = "swt-ThumbCust-AddButtonNotVisible";
  
  /**
   * The bar entries use swt-ThumbCustBar-tcb, plus a LeftPanel and RightPanel pair without tcb.
   */
  public static final String THUMBCUSTBARSCROLL = "swt-ThumbCustBar-tcbScroll";
  public static final String THUMBCUSTBARLABEL = "swt-ThumbCustBar-tcbLabel";
  public static final String THUMBCUSTBARMAIN = "swt-ThumbCustBar-tcbMain";
  public static final String THUMBCUSTBARBLEFT = "swt-ThumbCustBar-tcbBLeft";
  public static final String THUMBCUSTBARBRIGHT = "swt-ThumbCustBar-tcbBRight";
  public static final String THUMBCUSTBARLEFTPANEL = "swt-ThumbCustBar-LeftPanel";
  public static final String THUMBCUSTBARRIGHTPANEL = "swt-ThumbCustBar-RightPanel";
  
  public static final String THUMBCUSTHEADERBUTTONPANEL = "swt-ThumbCust-HeaderButton";
  public static final String THUMBCUSTHEADERPANEL = "swt-ThumbCust-HeaderPanel";
  /**
   * THUMBDOCKWESTDOCKPANEL and THUMBDOCKWESTPANEL hold the identical string
   * swt-ThumbDock-WestDockPanel. Either field yields the same style, and changing one value alone
   * would make them differ.
   */
  public static final String THUMBDOCKWESTDOCKPANEL = "swt-ThumbDock-WestDockPanel";
  public static final String THUMBDOCKWESTPANEL = "swt-ThumbDock-WestDockPanel";
  public static final String THUMBCUSTCATEGORIESCONTENT = "swt-ThumbCust-CategoriesContent";
  public static final String THUMBCUSTCATEGORIESCONTENTPANEL = "swt-ThumbCust-CategoriesContentPanel";
  public static final String THUMBCUSTLOADINGIMAGE = "swt-ThumbCust-LoadingImage";
  public static final String THUMBCUSTMARGIN = "swt-ThumbCust-NoMargin";
  public static final String THUMBCUSTMYSHORTCUTSLABEL = "swt-ThumbCust-MyShortcutsLabel";

  /**
   * The single tab panel's parts, captionPanel and contentPanel, are short camelCase names under
   * one prefixed top-level name.
   */
  public static final String SWTSINGLETABPANEL = "swt-SingleTabPanel";
  public static final String SWTSINGLETABPANEL_CAPTIONPANEL = "captionPanel";
  public static final String SWTSINGLETABPANEL_CONTENTPANEL = "contentPanel";

  public static final String SHORTCUTSPANELSECONDROWPANEL = "swt-ShortcutsPanel-SecondRowPanel"; 
  public static final String SHORTCUTSPANELFIRSTROWPANEL = "swt-ShortcutsPanel-FirstRowPanel"; 
  public static final String SHORTCUTSPANELNAVIGATIONBAR = "swt-ShortcutsPanel-NavigationBar"; 
  public static final String SHORTCUTSNAVIGATIONPANEL = "swt-ShortcutsPanel-NavigationPanel"; 
  /**
   * The previous and next buttons use lowercase onMouseOver and onMouseDown. The customize
   * shortcuts above use OnMouseOver with a capital O, and since the strings are compared case by
   * case, these are different values.
   */
  public static final String SHORTCUTSPANELPREVIOUSBUTTON = "swt-PreviousButton"; 
  public static final String SHORTCUTSPANELPREVIOUSBUTTONONMOUSEOVER = "swt-PreviousButton-onMouseOver"; 
  public static final String SHORTCUTSPANELPREVIOUSBUTTONONMOUSEDOWN = "swt-PreviousButton-onMouseDown"; 
  public static final String SHORTCUTSPANELNEXTBUTTON = "swt-NextButton"; 
  public static final String SHORTCUTSPANELNEXTBUTTONONMOUSEOVER = "swt-NextButton-onMouseOver"; 
  public static final String SHORTCUTSPANELNEXTBUTTONONMOUSEDOWN = "swt-NextButton-onMouseDown"; 
  public static final String SHORTCUTSCAPTIONLABEL = "swt-Shortcuts-CaptionLabel";

  /**
   * The two drop positioners use different top-level prefixes, swt-Portal- and swt-LandingPage-,
   * though they sit together.
   */
  public static final String PORTALDRAGDROPPOSITIONER = "swt-Portal-DragDropPositioner";
  public static final String PORTALLANDINGPAGEDROPPOSITIONER = "swt-LandingPage-DropPositioner";

  public static final String THUMBPREVIEWHPTOP = "swt-ThumbPreview-HPTop";
  public static final String THUMBPREVIEWBCLOSE = "swt-ThumbPreview-BClose";
  public static final String THUMBPREVIEWLNAME = "swt-ThumbPreview-LName";
  public static final String THUMBPREVIEWLDESC = "swt-ThumbPreview-LDescription";
  public static final String THUMBPREVIEWMAINVERTICAL = "swt-ThumbPreview-MainVertical";
  public static final String THUMBPREVIEWBADDSHORTCUT = "swt-ThumbPreview-BAddShortcut";
  public static final String THUMBPREVIEWCLOSE = "swt-ThumbPreview-Close";
  /**
   * THUMBPREVIEWMAINPANEL holds swt-Thumbnail-DecoratorPanel, the same string as EMPTYSTYLE below.
   * Both fields name one style.
   */
  public static final String THUMBPREVIEWMAINPANEL = "swt-Thumbnail-DecoratorPanel";
  public static final String THUMBPREVIEWBACKGROUND = "swt-Thumbnail-PreviewBG";
  public static final String THUMBPREVIEWINFORMATIONPANEL = "PreviewRightSidePanel";
  public static final String THUMBPREVIEWDESCRIPTIONPANEL = "PreviewDescriptionPanel";
  /**
   * The two description panel variants are whole separate strings,
   * PreviewDescriptionPanelWithImage and PreviewDescriptionPanelWithoutImage, not a base plus a
   * flag.
   */
  public static final String THUMB_PREVIEW_DESCRIPTION_PANEL_WITH_IMAGE = "PreviewDescriptionPanelWithImage";
  public static final String THUMB_PREVIEW_DESCRIPTION_PANEL_WITHOUT_IMAGE = "PreviewDescriptionPanelWithoutImage";
  public static final String THUMBPREVIEWBOTTOMBUTTONSPANEL = "swt-ThumbPreview-ButtonsPanel";
  public static final String THUMBPREVIEWIMAGE = "swt-ThumbPreview-Image";
  public static final String THUMBPREVIEWLANDINGINFOPANEL = "swt-ThumbPreview-LandingInfoPanel";
  public static final String THUMBPREVIEWCONTENTPANEL = "swt-ThumbPreview-ContentPanel";

  public static final String THUMBSPACERIMAGE = "swt-Thumb-spacerImage";
  
  public static final String THUMBCLOSEBUTTON = "swt-ThumbCust-CloseButton";
  /**
   * EMPTYSTYLE is not an empty string. Its value is swt-Thumbnail-DecoratorPanel, shared with
   * THUMBPREVIEWMAINPANEL.
   */
  public static final String EMPTYSTYLE = "swt-Thumbnail-DecoratorPanel";
  
  /**
   * SWTBUTTON is swt-SwtButton, but its mouse states use swt-DecButton-. Its panels and label use
   * swtButton- with no swt- prefix, and the root part is just RootPanel.
   */
  public static final String SWTBUTTON = "swt-SwtButton";
  public static final String SWTBUTTONMOUSEOVER = "swt-DecButton-onMouseOver";
  public static final String SWTBUTTONMOUSEDOWN = "swt-DecButton-onMouseDown";
  public static final String SWTBUTTONPANEL =  "swtButton-contentPanel";
  public static final String SWTBUTTONPANELS = "swtButton-Panels";
  public static final String SWTBUTTONLABEL = "swtButton-label";
  public static final String SWTBUTTONROOTPANEL = "RootPanel";
  
  /**
   * The banner group's values all start with swt-PortalBanner-, except PORTALWORKSPACE
   * (Portal-workspace) and PORTALMENUBAR (swt-PortalMenuBar).
   */
  public static final String PORTALBANNER = "swt-PortalBanner";
  public static final String PORTALBANNERLABEL = "swt-PortalBanner-Label";
  public static final String PORTALBANNERBOLD = "swt-PortalBanner-Bold";
  public static final String PORTALBANNERBOLDUNDERLINE = "swt-PortalBanner-BoldUnderline";
  public static final String PORTALBANNERUNDERLINE = "swt-PortalBanner-Underline";
  public static final String PORTALBANNERIMAGENOTHING = "swt-PortalBanner-ImageNothing";
  public static final String PORTALWORKSPACE = "Portal-workspace";
  public static final String PORTALBANNERACCPACLOGO = "swt-PortalBanner-DalriliaLogo";
  public static final String PORTALBANNERSAGELOGO = "swt-PortalBanner-SageLogo";
  public static final String PORTALBANNERDIVISIONLINE = "swt-PortalBanner-DivisionLine";
  public static final String PORTALBANNERSESSIONDATE = "swt-PortalBanner-SessionDate";
  public static final String PORTALBANNERUNDERLINESTYLE = "swt-PortalBanner-UnderlineStyle";
  public static final String PORTALBANNERBRANDONMOUSEENTER = "swt-PortalBanner-BrandOnMouseEnter";
  public static final String PORTALBANNERSESSIONOPTIONSPANEL = "swt-PortalBanner-SessionOptionPanel";
  public static final String PORTALBANNERCURRENTSESSIONLABEL = "swt-PortalBanner-CurrentSessionLabel";
  public static final String PORTALMENUBAR = "swt-PortalMenuBar";
  
  /**
   * These portal label states are short CamelCase names. The mouse-on and mouse-down variants are
   * full strings rather than suffixes on PortalLabel.
   */
  public static final String PORTALIMAGE = "PortalImage";
  public static final String PORTALLABEL = "PortalLabel";
  public static final String PORTALLABELMOUSEON = "PortalLabelMouseOn";
  public static final String PORTALLABELMOUSEDOWN = "PortalLabelMouseDown";
  public static final String PORTALTEXTMOUSEDOWN = "PortalTextMouseDown";
  
  /**
   * PORTLETFRAMEDECORATOR's value is ThickWindowDecorator, and the field name does not show that
   * text. Search by value.
   */
  public static final String PORTLETFRAMEDECORATOR = "ThickWindowDecorator";
  public static final String PORTLETDROPDOWNMENU = "PortletDropDownMenu";
  
  public static final String PORTLETMENUPOPUPPANEL = "PortletMenuPopupPanel";
  /**
   * PORTAL_DIALOG_BOX is the camelCase portletDialogBox, with no prefix.
   */
  public static final String PORTAL_DIALOG_BOX = "portletDialogBox";
  public static final String PORTAL_MENU_MAIN_PANEL = "swt-PortalMenu";
  public static final String PORTAL_MENU_CLOSE_IMAGE = "CloseImage";
  public static final String PORTAL_MENU_FIND_DECORATOR = "ThickFindDecorator";
  public static final String PORTAL_MENU_FIND_CONTAINER_PANEL = "FindContainerPanel";
  public static final String PORTAL_MENU_FIND_CONTAINER_PARENT_PANEL = "FindContainerParent";
  public static final String PORTAL_MENU_FIND_CONTENT_PANEL = "FindContentPanel";
  public static final String PORTAL_MENU_BUTTON_PANEL = "BottomPanel";
  /**
   * PORTAL_MENU_BUTTON_PANEL_CONTENT and PORTAL_MENU_TEXT further down both hold Text. Either
   * field gives the same style.
   */
  public static final String PORTAL_MENU_BUTTON_PANEL_CONTENT = "Text";
  public static final String PORTAL_MENU_TOP_PANEL = "TopPanel";
  public static final String PORTAL_MENU_SEARCH_LABEL = "SearchLabel";
  public static final String PORTAL_MENU_SEARCH_TEXT = "SearchText";
  public static final String PORTAL_MENU_DEFAULT_SEARCH_TEXT = "DefaultSearchText";
  public static final String PORTAL_MENU_SEARCH_BOX = "SearchBox";
  public static final String PORTAL_MENU_FINDER = "Finder";
  public static final String PORTAL_MENU_CUSTOM_PARENT_PANEL = "customParentPanel";
  public static final String PORTAL_MENU_FIRST_CUSTOM_PANEL = "firstCustomPanel";
  public static final String PORTAL_MENU_CUSTOM_PANEL = "customPanel";
  public static final String PORTAL_MENU_CONTENT_PANEL = "ContentPanel";
  public static final String PORTAL_MENU_CONTAINER_PANEL = "ContainerPanel";
  public static final String PORTAL_MENU_RIGHT_CONTAINER_PANEL = "RightContainerPanel";
  public static final String PORTAL_MENU_LEFT_PANEL = "LeftPanel";
  public static final String PORTAL_MENU_RIGHT_PANEL = "RightPanel";
  public static final String PORTAL_MENU_THICK_DECORATOR = "ThickDecorator";
  /**
   * PORTAL_MENU_THIN_DECORATOR is lowercase and hyphenated, thin-decorator, while its thick
   * counterpart is ThickDecorator. The two do not share a casing pattern.
   */
  public static final String PORTAL_MENU_THIN_DECORATOR = "thin-decorator";
  public static final String PORTAL_MENU_SUB_CATEGORY = "SubCategory";
  public static final String PORTAL_MENU_SUB_CATEGORY_UIWIDGET = "SubCategoryUIWidget";
  public static final String PORTAL_MENU_TEXT = "Text";
  public static final String PORTAL_MENU_TEXT_HOVER = "Text-Hover";
  public static final String PORTAL_MENU_TEXT_WRAP = "Text-Wrap";
  public static final String PORTAL_MENU_TEXT_TRUNCATE = "Text-Truncate";
  /**
   * TAB_PANEL, swt-TabPanel, sits among the portal menu names but carries no portal prefix.
   */
  public static final String TAB_PANEL = "swt-TabPanel";
  public static final String PORTAL_MENU_CONTENT_ITEM_PORTLET = "ContentItem-Portlet";
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE = "ContentItem-Module";
  /**
   * The module item states are separate full strings, built from ContentItem-Module plus
   * -Selected, -First-Selected or -Rest-Selected.
   */
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE_SELECTED = "ContentItem-Module-Selected";
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE_FIRST_SELECTED = "ContentItem-Module-First-Selected";
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE_REST_SELECTED = "ContentItem-Module-Rest-Selected";
  /**
   * The tooltip panel and text names spell out the whole path,
   * swt-PortalMenu-ContentPanel-ContentItem-Portlet, in one literal instead of joining the shorter
   * constants above.
   */
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE_TOOLTIP_PANEL = "swt-PortalMenu-ContentPanel-ContentItem-Portlet-TooltipPanel";
  public static final String PORTAL_MENU_CONTENT_ITEM_MODULE_TOOLTIP_TEXT = "swt-PortalMenu-ContentPanel-ContentItem-Portlet-TooltipText";
  
  /**
   * The no-data panel's parts are short camelCase names. headerLabel and disclosurePanel are also
   * the values of BUILD_ERROR_PANEL_HEADER_LABEL and BUILD_ERROR_PANEL_DISCLOSURE_PANEL, so the
   * text alone does not tell the panels apart.
   */
  public static final String NO_DATA_PANEL = "swt-NoDataPanel";
  public static final String NO_DATA_PANEL_BOLD_LEFT_MARGIN_CAPTION_PANEL = "boldLeftMarginCaptionPanel";
  public static final String NO_DATA_PANEL_LEFT_MARGIN_CAPTION_PANEL = "leftMarginCaptionPanel";
  public static final String NO_DATA_PANEL_HORIZONTAL_PANEL = "horizontalPanel";
  public static final String NO_DATA_PANEL_UNDERLINE_LABEL = "underlineLabel";
  public static final String NO_DATA_PANEL_HYPERLINK_LABEL = "hyperlinkLabel";
  public static final String NO_DATA_PANEL_LABEL_LEVEL1 = "labelLevel1";
  public static final String NO_DATA_PANEL_HEADER_LABEL = "headerLabel";
  public static final String NO_DATA_PANEL_DISCLOSURE_PANEL = "disclosurePanel";
  public static final String NO_DATA_PANEL_BULLET_IMAGE = "bulletImage";
  /**
   * CLIPBOARD_SCROLL_PANEL's value clipboard sits in the no-data block but carries no no-data
   * prefix.
   */
  public static final String CLIPBOARD_SCROLL_PANEL = "clipboard";
  public static final String NO_DATA_PANEL_OPTIONS_PANEL = "optionsPanel";
  public static final String NO_DATA_PANEL_FILTERS_PANEL = "filtersPanel";
  public static final String NO_DATA_PANEL_REASON_LABEL = "reasonLabel";
  public static final String NO_DATA_PANEL_TAB_HEADER_BOX = "tabHeaderBox";
  public static final String NO_DATA_PANEL_CRITERIA_CHILD_PANEL = "criteriaChildPanel";
  public static final String NO_DATA_PANEL_SELECTED_CRITERIA_LABEL = "selectedCriteriaLabel";
  public static final String NO_DATA_PANEL_SELECTED_HELP_LABEL = "selectedHelpLabel";
  /**
   * The edit title popup names use an underscore, PortalCustomizedTitle_TextBox, where most other
   * values here use a hyphen.
   */
  public static final String PORTAL_POPUP_EDITTITLE_TEXTBOX = "PortalCustomizedTitle_TextBox";
  public static final String PORTAL_POPUP_EDITTITLE_LABLE = "PortalCustomizedTitle_Label";
  
  public static final String PORTAL_SIGNON_HEADER = "SignInToDalriliaHeader";
  public static final String PORTAL_SIGNON_LABEL = "signonLabel";
  public static final String PORTAL_SIGNON_TEXT_BOX = "signonTextBox";
  public static final String PORTAL_SIGNON_LIST_BOX = "signonListBox";
  public static final String PORTAL_SIGNON_DATE_BOX = "signonDateBox";
  /**
   * PORTAL_SIGNIN_BUTTON holds signonButton, the same stem as the other sign-on names, even though
   * the field says SIGNIN.
   */
  public static final String PORTAL_SIGNIN_BUTTON = "signonButton";
  public static final String PORTAL_SIGNON_HELP_LINK = "signonHelpLink";
  public static final String PORTAL_SIGNON_CONTAINER_PANEL = "PortalSignon";
  public static final String PORTAL_SIGNON_DECORATOR_PANEL = "signonDecorator";
  public static final String PORTAL_SIGNON_PARENT_PANEL = "signonPanel";
  public static final String PORTAL_SIGNON_COMPANY_INFO_PANEL = "companyInfoPanel";
  public static final String PORTAL_SIGNON_LOGIN_PANEL = "loginPanel";
  public static final String PORTAL_SIGNON_HEADER_PANEL = "signonHeaderPanel";
  public static final String PORTAL_SIGNON_FOOTER_PANEL = "signonFooterPanel";
  public static final String PORTAL_SIGNON_GRID_PANEL = "signonGridPanel";
  public static final String PORTAL_SIGNON_COMPANY_TOOLTIP = "signonCompanyTooltip";
  
  /**
   * The help links dropdown has one CamelCase top-level name and three short parts: helpLabel,
   * downArrow and menu.
   */
  public static final String PORTAL_HELPLINKS_DROPDOWN = "HelpLinksDropDown";
  public static final String PORTAL_HELPLINKS_DROPDOWN_HELP ="helpLabel";   
  public static final String PORTAL_HELPLINKS_DROPDOWN_DOWNARROW ="downArrow";
  public static final String PORTAL_HELPLINKS_DROPDOWN_MENU = "menu";    
  
  public static final String COMMENTS_EDITOR = "commentsEditor";
  public static final String COMMENTS_EDITOR_DESCRIPTION = "commentsEditorDescription";   
  public static final String COMMENTS_EDITOR_MAIN_PANEL = "commentsEditorMainPanel";
  /**
   * COMMENTS_CELL_TEXT's value is ellipsis, a name that does not mention comments.
   */
  public static final String COMMENTS_CELL_TEXT = "ellipsis";
  	
  public static final String DIALOG_BOX_HELP_IMAGE_BUTTON = "swt-DialogBox-Help-ImageButton";
  
  /**
   * The spinner progress names share the SpinnerProgress stem with no hyphen or prefix, unlike the
   * swt-ProgressDialog group that follows.
   */
  public static final String SPINNER_PROGRESS_PANEL = "SpinnerProgress";
  public static final String SPINNER_PROGRESS_CAPTION_PANEL = "SpinnerProgressCaptionPanel";
  public static final String SPINNER_PROGRESS_TEXT = "SpinnerProgressText";
  public static final String SPINNER_PROGRESS_DYNAMIC_TEXT = "SpinnerProgressDynamicText";
  public static final String SPINNER_PROGRESS_IMAGE = "SpinnerProgressImage"; 
  
  public static final String PROGRESS_DIALOG = "swt-ProgressDialog";
  public static final String PROGRESS_DIALOG_CONTAINER_PANEL = "containerPanel";
  public static final String PROGRESS_DIALOG_BUTTON_PANEL = "buttonPanel";
  public static final String PROGRESS_DIALOG_CANCEL_BUTTON = "cancelButton";
  
  /**
   * The progress indicator fields are spelled IDICATOR, but the value reads swt-ProgressIndicator.
   * PROGRESS_IDICATOR_TITLE_TEXT holds titleLabel.
   */
  public static final String PROGRESS_IDICATOR = "swt-ProgressIndicator";
  public static final String PROGRESS_IDICATOR_TITLE_PANEL = "titlePanel";
  public static final String PROGRESS_IDICATOR_TITLE_TEXT = "titleLabel";
  public static final String PROGRESS_IDICATOR_IMAGE = "progressImage";
  
  public static final String BUILD_ERROR_PANEL = "swt-BuildErrorPanel";
  public static final String BUILD_ERROR_PANEL_HEADER_LABEL = "headerLabel";
  public static final String BUILD_ERROR_PANEL_DISCLOSURE_PANEL = "disclosurePanel";
  /**
   * BUILD_ERROR_PANEL_ERROR_TEXTBOX is the bare word textBox, so other fields could hold the same
   * text.
   */
  public static final String BUILD_ERROR_PANEL_ERROR_TEXTBOX = "textBox";
  public static final String BUILD_ERROR_PANEL_ERROR_HORIZONTALPANEL = "errorHorizontalPanel";
  public static final String BUILD_ERROR_PANEL_ERROR_INTRO_LABEL = "introLabel";
  public static final String BUILD_ERROR_PANEL_PRINT_LINK = "printLink";
  
  /**
   * The advanced search query rows are four fixed constants, queryPanelRow1 to queryPanelRow4. A
   * fifth row would need its own constant, since no row name is built from a number.
   */
  public static final String ADVANCEDSEARCHPOPUP = "AdvancedSearchPopup";
  public static final String ADVANCEDSEARCHPOPUP_SELECTLABEL = "selectLabel";
  public static final String ADVANCEDSEARCHPOPUP_FINDLABEL = "findLabel";
  public static final String ADVANCEDSEARCHPOPUP_CLOSEBUTTON_PANEL = "closeButtonPanel";
  public static final String ADVANCEDSEARCHPOPUP_QUERY_PANEL = "queryVerticalPanel"; 
  public static final String ADVANCEDSEARCHPOPUP_QUERYPANEL_ROW1 = "queryPanelRow1";
  public static final String ADVANCEDSEARCHPOPUP_QUERYPANEL_ROW2 = "queryPanelRow2";
  public static final String ADVANCEDSEARCHPOPUP_QUERYPANEL_ROW3 = "queryPanelRow3";
  public static final String ADVANCEDSEARCHPOPUP_QUERYPANEL_ROW4 = "queryPanelRow4";
  
  /**
   * Every change password part repeats the full changePasswordPopup- prefix inside its literal.
   * Renaming the popup means editing each of the seven values.
   */
  public static final String CHANGE_PASSWORD_POPUP = "changePasswordPopup";
  public static final String CHANGE_PASSWORD_POPUP_LABEL_PANEL = "changePasswordPopup-DescLabelPanel";
  public static final String CHANGE_PASSWORD_POPUP_LABEL = "changePasswordPopup-DescLabel";
  public static final String CHANGE_PASSWORD_POPUP_GRID_PANEL = "changePasswordPopup-GridPanel";
  public static final String CHANGE_PASSWORD_POPUP_GRID_PANEL_COLUMN1 = "changePasswordPopup-GridPanel-column1";
  public static final String CHANGE_PASSWORD_POPUP_GRID_PANEL_COLUMN2 = "changePasswordPopup-GridPanel-column2";
  public static final String CHANGE_PASSWORD_POPUP_BUTTON_PANEL = "changePasswordPopup-ButtonsPanel";
}
