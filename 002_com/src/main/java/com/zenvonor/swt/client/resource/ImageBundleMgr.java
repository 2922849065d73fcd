package com.zenvonor.swt.client.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.SelectableItemList;

/**
 * Handles all non-reference image resources
 */
public final class ImageBundleMgr
{
	/***************************************************************************
	 * Predefines the allowable image names in code, each one backed by an
	 * image of the SWT bundle (basic types) or of the designer bundle
	 * (SWT* designer types)
	 */
	public static enum BundledImage
	{
		/**
		 * Constant order is part of the contract: getEnum(int) maps a stored ordinal back by
		 * position, so inserting, removing or reordering constants makes existing ordinals resolve
		 * to different images. Add new constants only at the end.
		 */
		ADDBUTTON(SWT_BUNDLE.addButton()),
		ADDBUTTONROUND(SWT_BUNDLE.addButtonRound()),
		ADDBUTTONROUNDSMALL(SWT_BUNDLE.addButtonRoundSmall()),
		ADDBUTTONROUNDSMALLDISABLED(SWT_BUNDLE.addButtonRoundSmallDisabled()),
		ADDBUTTONOVER(SWT_BUNDLE.addButtonOver()),
		BLANK(SWT_BUNDLE.blank()),
		BLUESKYPIXEL(SWT_BUNDLE.blueSkyPixel()),
		BULLETS(SWT_BUNDLE.bullets()),
		CALENDAR(SWT_BUNDLE.calendar()),
		CALENDARDOWN(SWT_BUNDLE.calendarDown()),
		CALENDAROVER(SWT_BUNDLE.calendarOver()),
		CLOSEBUTTON(SWT_BUNDLE.closeButton()),
		CLOSEBUTTONOVER(SWT_BUNDLE.closeButtonOver()),
		CLOSEBUTTONDIALOGTOPDOWN(SWT_BUNDLE.closeButtonDialogTopDown()),
		CLOSEMENUBUTTON(SWT_BUNDLE.closeMenuButton()),
		COMBODROPARROW(SWT_BUNDLE.comboDropArrow()),
		COMBODROPARROWDOWN(SWT_BUNDLE.comboDropArrowDown()),
		COMBODROPARROWOVER(SWT_BUNDLE.comboDropArrowOver()),
		COMPANYBULB(SWT_BUNDLE.companyBulb()),
		COMPANYLOGO(SWT_BUNDLE.companyLogo()),
		CONFIRM(SWT_BUNDLE.confirm()),
		DELETEFILTER(SWT_BUNDLE.deleteFilter()),
		DELETEFILTERDISABLED(SWT_BUNDLE.deleteFilterDisabled()),
		DELETEFILTEROVER(SWT_BUNDLE.deleteFilterOver()),
		DIALOGCONFIRMATION(SWT_BUNDLE.dialogConfirmation()),
		DISCLOSUREPANELCLOSED(SWT_BUNDLE.disclosurePanelClosed()),
		DISCLOSUREPANELCLOSEDOVER(SWT_BUNDLE.disclosurePanelClosedOver()),
		DISCLOSUREPANELOPEN(SWT_BUNDLE.disclosurePanelOpen()),
		DISCLOSUREPANELOPENOVER(SWT_BUNDLE.disclosurePanelOpenOver()),
		DIVIDEN(SWT_BUNDLE.dividen()),
		DIVIDENBANNER(SWT_BUNDLE.dividenBanner()),
		ERROR(SWT_BUNDLE.error()),
		FINDER(SWT_BUNDLE.finder()),
		FINDERNOBACKGROUND(SWT_BUNDLE.finderNoBackground()),
		FINDERDOWN(SWT_BUNDLE.finderDown()),
		FINDERSMALL(SWT_BUNDLE.finderSmall()),
		FINDEROVER(SWT_BUNDLE.finderOver()),
		GEAR(SWT_BUNDLE.gear()),
		GEARDISABLED(SWT_BUNDLE.gearDisabled()),
		GREYPIXEL(SWT_BUNDLE.greyPixel()),
		HELPBUTTON(SWT_BUNDLE.helpButton()),
		HELPBUTTONROUND(SWT_BUNDLE.helpButtonRound()),
		HELPBUTTONOVER(SWT_BUNDLE.helpButtonOver()),
		INFORMATION(SWT_BUNDLE.information()),
		LEFTARROW(SWT_BUNDLE.leftArrow()),
		LEFTARROWDISABLED(SWT_BUNDLE.leftArrowDisabled()),
		LOADING(SWT_BUNDLE.loading()),
		MENUBUTTON(SWT_BUNDLE.menuButton()),
		MENUBUTTONOVER(SWT_BUNDLE.menuButtonOver()),
		MYSHORTCUTS(SWT_BUNDLE.myShortcuts()),
		NAVIGATIONDOWN(SWT_BUNDLE.navigationDown()),
		NAVIGATIONDOWNDOWN(SWT_BUNDLE.navigationDownDown()),
		NAVIGATIONDOWNOVER(SWT_BUNDLE.navigationDownOver()),
		NAVIGATIONFIRST(SWT_BUNDLE.navigationFirst()),
		NAVIGATIONFIRSTDOWN(SWT_BUNDLE.navigationFirstDown()),
		NAVIGATIONFIRSTOVER(SWT_BUNDLE.navigationFirstOver()),
		NAVIGATIONLAST(SWT_BUNDLE.navigationLast()),
		NAVIGATIONLASTDOWN(SWT_BUNDLE.navigationLastDown()),
		NAVIGATIONLASTOVER(SWT_BUNDLE.navigationLastOver()),
		NAVIGATIONNEXT(SWT_BUNDLE.navigationNext()),
		NAVIGATIONNEXTDOWN(SWT_BUNDLE.navigationNextDown()),
		NAVIGATIONNEXTOVER(SWT_BUNDLE.navigationNextOver()),
		NAVIGATIONPREVIOUS(SWT_BUNDLE.navigationPrevious()),
		NAVIGATIONPREVIOUSDOWN(SWT_BUNDLE.navigationPreviousDown()),
		NAVIGATIONPREVIOUSOVER(SWT_BUNDLE.navigationPreviousOver()),
		NAVIGATIONUP(SWT_BUNDLE.navigationUp()),
		NAVIGATIONUPDOWN(SWT_BUNDLE.navigationUpDown()),
		NAVIGATIONUPOVER(SWT_BUNDLE.navigationUpOver()),
		NEXTBUTTON(SWT_BUNDLE.nextButton()),
		NEXTBUTTONDISABLED(SWT_BUNDLE.nextButtonDisabled()),
		NEXTBUTTONOVER(SWT_BUNDLE.nextButtonOver()),
		NUMBERONE(SWT_BUNDLE.numberOne()),
		NUMBERTWO(SWT_BUNDLE.numberTwo()),
		PLUSBUTTON(SWT_BUNDLE.plusButton()),
		PLUSBUTTONDISABLED(SWT_BUNDLE.plusButtonDisabled()),
		PORTLETWINDOWCLOSE(SWT_BUNDLE.portletWindowClose()),
		PORTLETWINDOWCLOSEOVER(SWT_BUNDLE.portletWindowCloseOver()),
		PORTLETWINDOWHELP(SWT_BUNDLE.portletWindowHelp()),
		PORTLETWINDOWHELPOVER(SWT_BUNDLE.portletWindowHelpOver()),
		PORTLETWINDOWMAXIMIZE(SWT_BUNDLE.portletWindowMaximize()),
		PORTLETWINDOWMAXIMIZEOVER(SWT_BUNDLE.portletWindowMaximizeOver()),
		PORTLETWINDOWMENU(SWT_BUNDLE.portletWindowMenu()),
		PORTLETWINDOWMENUOVER(SWT_BUNDLE.portletWindowMenuOver()),
		PORTLETWINDOWMINIMIZE(SWT_BUNDLE.portletWindowMinimize()),
		PORTLETWINDOWMINIMIZEOVER(SWT_BUNDLE.portletWindowMinimizeOver()),
		PREVIOUSBUTTON(SWT_BUNDLE.previousButton()),
		PREVIOUSBUTTONDISABLED(SWT_BUNDLE.previousButtonDisabled()),
		PREVIOUSBUTTONOVER(SWT_BUNDLE.previousButtonOver()),
		PRODUCTLOGO(SWT_BUNDLE.productLogo()),
		PRODUCTNAME(SWT_BUNDLE.productName()),
		RIGHTARROW(SWT_BUNDLE.rightArrow()),
		RIGHTARROWDISABLED(SWT_BUNDLE.rightArrowDisabled()),
		SCROLLTABLEASCENDING(SWT_BUNDLE.scrollTableAscending()),
		SCROLLTABLEDESCENDING(SWT_BUNDLE.scrollTableDescending()),
		SUCCESS(SWT_BUNDLE.success()),
		TABLEASCENDING(SWT_BUNDLE.tableAscending()),
		TABLEDESCENDING(SWT_BUNDLE.tableDescending()),
		TABLEMENUNEXT(SWT_BUNDLE.tableMenuNext()),
		TABLEREORDER(SWT_BUNDLE.tableReorder()),
		UACMOTIF(SWT_BUNDLE.uacMotif()),
		WARNING(SWT_BUNDLE.warning()),
		/**
		 * The designer-bundle constants follow the basic SWT ones. Only the position in the list
		 * matters for ordinals, not which bundle a constant comes from.
		 */
		SWTACCPACSHOWCURRENCY(DESIGNER_BUNDLE.swtDalriliaShowCurrency()),
		SWTBARCHART(DESIGNER_BUNDLE.swtBarChart()),
		SWTBUTTON(DESIGNER_BUNDLE.swtButton()),
		SWTCALENDAR(DESIGNER_BUNDLE.swtCalendar()),
		SWTCAPTIONPANEL(DESIGNER_BUNDLE.swtCaptionPanel()),
		SWTCHARTLEGEND(DESIGNER_BUNDLE.swtChartLegend()),
		SWTCHECKBOX(DESIGNER_BUNDLE.swtCheckBox()),
		SWTCUSTOMFIELDSPANEL(DESIGNER_BUNDLE.swtCustomFieldsPanel()),
		SWTDATALABEL(DESIGNER_BUNDLE.swtDataLabel()),
		SWTDATAPANEL(DESIGNER_BUNDLE.swtDataPanel()),
		SWTDATEBOX(DESIGNER_BUNDLE.swtDateBox()),
		SWTDECORATORPANEL(DESIGNER_BUNDLE.swtDecoratorPanel()),
		SWTDISCLOSUREPANEL(DESIGNER_BUNDLE.swtDisclosurePanel()),
		SWTDOCKPANEL(DESIGNER_BUNDLE.swtDockPanel()),
		SWTFINDER(DESIGNER_BUNDLE.swtFinder()),
		SWTFLOWPANEL(DESIGNER_BUNDLE.swtFlowPanel()),
		SWTGRIDPANEL(DESIGNER_BUNDLE.swtGridPanel()),
		SWTHELPLINK(DESIGNER_BUNDLE.swtHelpLink()),
		SWTHORIZONTALPANEL(DESIGNER_BUNDLE.swtHorizontalPanel()),
		SWTHOVERHELP(DESIGNER_BUNDLE.swtHoverHelp()),
		SWTIMAGEBUTTON(DESIGNER_BUNDLE.swtImageButton()),
		SWTLABEL(DESIGNER_BUNDLE.swtLabel()),
		SWTLAYOUTPORTLET(DESIGNER_BUNDLE.swtLayoutPortlet()),
		SWTLINECHART(DESIGNER_BUNDLE.swtLineChart()),
		SWTLINESEPARATOR(DESIGNER_BUNDLE.swtLineSeparator()),
		SWTLISTBOX(DESIGNER_BUNDLE.swtListBox()),
		SWTMENUBAR(DESIGNER_BUNDLE.swtMenuBar()),
		SWTMENUBUTTON(DESIGNER_BUNDLE.swtMenuButton()),
		SWTNODATAPANEL(DESIGNER_BUNDLE.swtNoDataPanel()),
		SWTPASSWORDTEXTBOX(DESIGNER_BUNDLE.swtPasswordTextBox()),
		SWTPIECHART(DESIGNER_BUNDLE.swtPieChart()),
		SWTPORTALMENUBAR(DESIGNER_BUNDLE.swtPortalMenuBar()),
		SWTPROGRESS(DESIGNER_BUNDLE.swtProgress()),
		SWTQUERYPANEL(DESIGNER_BUNDLE.swtQueryPanel()),
		SWTRADIOBUTTON(DESIGNER_BUNDLE.swtRadioButton()),
		SWTRADIOGROUP(DESIGNER_BUNDLE.swtRadioGroup()),
		SWTTAB(DESIGNER_BUNDLE.swtTab()),
		SWTTABLE(DESIGNER_BUNDLE.swtTable()),
		SWTTABLEWITHFOOTER(DESIGNER_BUNDLE.swtTableWithFooter()),
		SWTTABPANEL(DESIGNER_BUNDLE.swtTabPanel()),
		SWTTEXTAREA(DESIGNER_BUNDLE.swtTextArea()),
		SWTTEXTBOX(DESIGNER_BUNDLE.swtTextBox()),
		SWTTHUMBNAILDOCK(DESIGNER_BUNDLE.swtThumbnailDock()),
		SWTTREE(DESIGNER_BUNDLE.swtTree()),
		SWTURLPORTLET(DESIGNER_BUNDLE.swtUrlPortlet()),
		SWTVERTICALPANEL(DESIGNER_BUNDLE.swtVerticalPanel()),
		SWTWORKSPACE(DESIGNER_BUNDLE.swtWorkspace());
		
		/**
		 * The local instance of AbstractImagePrototype, one is created for every
		 * item in the enumeration
		 */
		public final AbstractImagePrototype abstractImage;
		/**
		 * Constructor for Enumeration
		 * @param final AbstractImagePrototype abstractImage
		 */
		BundledImage(final AbstractImagePrototype abstractImage)
		{
			// The prototype is shared by every caller of this constant. Widgets come from
			// createImage rather than from this field directly.
			this.abstractImage = abstractImage;
		}
		/**
		 * Returns the Image denoted by the BundledImage
		 * @return Image
		 */
		public final Image createImage()
		{
			// Each call builds a new Image from the shared prototype, so one widget never has to
			// be attached in two places.
			return abstractImage.createImage();
		}
	}
	/***************************************************************************
	 * Returns the local BundledImage enumeration that matches the passed in 
	 * value
	 * @param ordinalValue
	 * 		int value to instantiate the BundledImage enumeration for
	 * 		<br>Allowed Values: ordinal value of a BundledImage Enum
	 * @return BundledImage
	 */
	public static final BundledImage getEnum(final int ordinalValue)
	{
		try
		{
			// values() returns a fresh array on every call. There are 148 constants, so ordinals 0
			// to 147 are valid.
			return BundledImage.values()[ordinalValue];
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			// A negative or too-large ordinal, such as -1 or 148, falls back to ERROR instead of
			// propagating the exception.
			return BundledImage.ERROR;
		}
	}
	/***************************************************************************
	 * Returns the local BundledImage enumeration that matches the passed in 
	 * value
	 * @param valueOf
	 * 		String value to instantiate the BundledImage enumeration for
	 * 		<br>Allowed Values: BundledImage value
	 * @return BundledImage
	 */
	public static final BundledImage getEnum(final String valueOf)
	{
		try
		{
			// Null or empty input means no image and returns null. This is distinct from an
			// unknown name, which returns ERROR.
			if (valueOf == null || valueOf.isEmpty())
			{
				return null;
			}
			else
			{
				// The match is exact and case-sensitive against the constant name, so "addbutton"
				// or " ADDBUTTON" yields ERROR.
				return BundledImage.valueOf(valueOf);
			}
		}
		catch (IllegalArgumentException ex)
		{
			return BundledImage.ERROR;
		}
	}
	/***************************************************************************
	 * Takes the ImageBundleMgr.BundledImage enum types and loads the String
	 * each enum represents into a SelectableItemList, after an empty entry
	 * @return SelectableItemList, used for ComboBox initialization
	 */
	public static final SelectableItemList getEnumList()
	{
		// CHAR type, because the stored values are constant names rather than ordinals.
		SelectableItemList enumList = new SelectableItemList(SwtDataType.CHAR);
		// The leading blank entry lets a combo box hold "no image". Its value "" maps back to null
		// through getEnum(String). It also shifts every list index to ordinal + 1.
		enumList.addItem("", "");
		for (BundledImage bundledImage : BundledImage.values())
		{
			// Text and value are both the constant name, so a selected value round-trips through
			// getEnum(String).
			enumList.addItem(bundledImage.toString(), bundledImage.toString());
		}
		return enumList;
	}
	/**
	 * The local ImageBundle of all Non-reference SWT Images, cannot be
	 * instantiated by the user, but the data within it can through the 
	 * BundledImage enumeration
	 */
	private static final SwtImageBundle SWT_BUNDLE = (SwtImageBundle)GWT.create(SwtImageBundle.class);
	/**
	 * The local ImageBundle of all Non-reference SWT Designer Images
	 */
	private static final DesignerImageBundle DESIGNER_BUNDLE = (DesignerImageBundle)GWT.create(DesignerImageBundle.class);
	/***************************************************************************
	 * Private constructor, the class is not meant to be instantiated; its
	 * methods are static and accessible to all other classes
	 */
	private ImageBundleMgr(){}
}
