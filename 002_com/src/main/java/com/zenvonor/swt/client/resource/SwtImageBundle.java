package com.zenvonor.swt.client.resource;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.ImageBundle;

/**
 * This interface holds all of the image resources used by SWT along with
 * methods for obtaining the corresponding GWT native image resources
 */
public interface SwtImageBundle extends ImageBundle
{
   /**
    * The addButton image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/addButton.png")
   public AbstractImagePrototype addButton();
   
   /**
    * The addButtonRound image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/addButtonRound.png")
   public AbstractImagePrototype addButtonRound();
   
   /**
    * The addButtonRound small image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/addButtonRoundSmall.png")
   public AbstractImagePrototype addButtonRoundSmall();
   
   /**
    * The addButtonRound small disabled image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/addButtonRoundSmall_Disabled.png")
   public AbstractImagePrototype addButtonRoundSmallDisabled();

   /**
    * The addButton mouse over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/addButton_Over.png")
   public AbstractImagePrototype addButtonOver();
   
   /**
    * A blank image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/blank.jpg")
   public AbstractImagePrototype blank();

   /**
    * The blue sky pixel image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/blueSkyPixel.png")
   public AbstractImagePrototype blueSkyPixel();   
    
   /**
    * The bullets image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/bullets.png")
   public AbstractImagePrototype bullets();

   /**
    * The calendar image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/calendar.png")
   public AbstractImagePrototype calendar();

   /**
    * The calendar down button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/calendar_Down.png")
   public AbstractImagePrototype calendarDown();

   /**
    * The calendar over button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/calendar_Over.png")
   public AbstractImagePrototype calendarOver();  
   
   /**
    * The close button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/closeButton.png")
   public AbstractImagePrototype closeButton();
    
   /**
    * The close button over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/closeButton_Over.png")
   public AbstractImagePrototype closeButtonOver();

   /**
    * The dialog top close button down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/closeButton_DialogTop_Down.png")
   public AbstractImagePrototype closeButtonDialogTopDown();

   /**
    * The close menu button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/closeMenuButton.png")
   public AbstractImagePrototype closeMenuButton();   
   
   /**
    * The combo drop arrow image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/comboDropArrow.png")
   public AbstractImagePrototype comboDropArrow();

   /**
    * The combo drop arrow down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/comboDropArrow_Down.png")
   public AbstractImagePrototype comboDropArrowDown();
   
   /**
    * The combo drop arrow over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/comboDropArrow_Over.png")
   public AbstractImagePrototype comboDropArrowOver();
   
   /**
    * The company bulb image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/companyBulb.png")
   public AbstractImagePrototype companyBulb();
   
   /**
    * The company logo image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/companyLogo.png")
   public AbstractImagePrototype companyLogo();
   
   /**
    * The confirm image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/confirm.png")
   public AbstractImagePrototype confirm();
   
   /**
    * The delete filter image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/deleteFilter.png")
   public AbstractImagePrototype deleteFilter();

   /**
    * The delete filter disabled image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/deleteFilter_Disabled.png")
   public AbstractImagePrototype deleteFilterDisabled();

   /**
    * The delete filter mouse over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/deleteFilter_Over.png")
   public AbstractImagePrototype deleteFilterOver();
	   
   /**
    * The dialog confirmation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/dialogConfirmation.png")
   public AbstractImagePrototype dialogConfirmation();

   /**
    * The  disclosure panel closed image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/disclosurePanelClosed.png")
   public AbstractImagePrototype disclosurePanelClosed();

   /**
    * The disclosure panel closed mouse over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/disclosurePanelClosed_Over.png")
   public AbstractImagePrototype disclosurePanelClosedOver();

   /**
    * The  disclosure panel open image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/disclosurePanelOpen.png")
   public AbstractImagePrototype disclosurePanelOpen();

   /**
    * The  disclosure panel open mouse over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/disclosurePanelOpen_Over.png")
   public AbstractImagePrototype disclosurePanelOpenOver();
   
   /**
    * The dividen image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/dividen.jpg")
   public AbstractImagePrototype dividen();

   /**
    * The dividenBanner image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/dividenBanner.jpg")
   public AbstractImagePrototype dividenBanner();
   
   /**
    * The error message image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/error.png")
   public AbstractImagePrototype error();
   
   /**
    * The finder image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/finder.png")
   public AbstractImagePrototype finder();
   
   /**
    * The finder no background image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/finderNoBackground.png")
   public AbstractImagePrototype finderNoBackground();
   
   /**
    * The finder down button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/finder_Down.png")
   public AbstractImagePrototype finderDown();
   
   /**
    * The small finder image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/finderSmall.png")
   public AbstractImagePrototype finderSmall();

   /**
    * The finder over button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/finder_Over.png")
   public AbstractImagePrototype finderOver();
   
   /**
    *  The gear image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/gear.png")
   public AbstractImagePrototype gear();
   
   /**
    *  The gear image disabled
    * 
    */
   @Resource("com/zenvonor/swt/public/images/gear_Disabled.png")
   public AbstractImagePrototype gearDisabled();
   
   /**
    * The grey pixel image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/greyPixel.png")
   public AbstractImagePrototype greyPixel();
   
   /**
    * The help button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/helpButton.png")
   public AbstractImagePrototype helpButton();
   
   /**
    *  The round help button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/helpButtonRound.png")
   public AbstractImagePrototype helpButtonRound();
   
   /**
    * The help button over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/helpButton_Over.png")
   public AbstractImagePrototype helpButtonOver();
   
   /**
    * The information message image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/information.png")
   public AbstractImagePrototype information();

   /**
    * The left arrow image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/leftArrow.png")
   public AbstractImagePrototype leftArrow();
   
   /**
    * The disabled left arrow image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/leftArrow_Disabled.png")
   public AbstractImagePrototype leftArrowDisabled();

   /**
    * The loading image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/loading.gif")
   public AbstractImagePrototype loading();

   /**
    * The menu button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/menuButton.png")
   public AbstractImagePrototype menuButton(); 

   /**
    * The menu button over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/menuButton_Over.png")
   public AbstractImagePrototype menuButtonOver();       
   
   /**
    * The my shortcuts image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/myShortcuts.png")
   public AbstractImagePrototype myShortcuts();
   
   /**
    * The down navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationDown.png")
   public AbstractImagePrototype navigationDown();

   /**
    * The down navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationDown_Down.png")
   public AbstractImagePrototype navigationDownDown();
   
   /**
    * The down navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationDown_Over.png")
   public AbstractImagePrototype navigationDownOver();
   
   /**
    * The first navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationFirst.png")
   public AbstractImagePrototype navigationFirst();

   /**
    * The first navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationFirst_Down.png")
   public AbstractImagePrototype navigationFirstDown();

   /**
    * The first navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationFirst_Over.png")
   public AbstractImagePrototype navigationFirstOver();

   /**
    * The last navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationLast.png")
   public AbstractImagePrototype navigationLast();

   /**
    * The last navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationLast_Down.png")
   public AbstractImagePrototype navigationLastDown();

   /**
    * The last navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationLast_Over.png")
   public AbstractImagePrototype navigationLastOver();
   
   /**
    * The next navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationNext.png")
   public AbstractImagePrototype navigationNext();
   
   /**
    * The next navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationNext_Down.png")
   public AbstractImagePrototype navigationNextDown();

   /**
    * The next navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationNext_Over.png")
   public AbstractImagePrototype navigationNextOver();
    
   /**
    * The previous navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationPrevious.png")
   public AbstractImagePrototype navigationPrevious();

   /**
    * The previous navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationPrevious_Down.png")
   public AbstractImagePrototype navigationPreviousDown();

   /**
    * The previous navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationPrevious_Over.png")
   public AbstractImagePrototype navigationPreviousOver();
   
   /**
    * The up navigation image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationUp.png")
   public AbstractImagePrototype navigationUp();
   
   /**
    * The up navigation down image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationUp_Down.png")
   public AbstractImagePrototype navigationUpDown();

   /**
    * The up navigation over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/navigationUp_Over.png")
   public AbstractImagePrototype navigationUpOver();

   /**
    * The numberOne image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/numberOne.png")
   public AbstractImagePrototype numberOne();
   
   /**
    * The numberTwo image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/numberTwo.png")
   public AbstractImagePrototype numberTwo();

   /**
    * The next button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/nextButton.png")
   public AbstractImagePrototype nextButton();
   
   /**
    * The next disabled button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/nextButton_Disabled.png")
   public AbstractImagePrototype nextButtonDisabled();
   
   /**
    * The next button over image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/nextButton_Over.png")
   public AbstractImagePrototype nextButtonOver();
   
   /**
    * The plus button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/plusButton.png")
   public AbstractImagePrototype plusButton();
   
   /**
    * The plus button disabled image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/plusButton_Disabled.png")
   public AbstractImagePrototype plusButtonDisabled();

   /**
    * The portlet window close image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Close.png")
   public AbstractImagePrototype portletWindowClose();

   /**
    * The portlet window close over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Close_Over.png")
   public AbstractImagePrototype portletWindowCloseOver();

   /**
    * The portlet window help image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Help.png")
   public AbstractImagePrototype portletWindowHelp();

   /**
    * The portlet window help over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Help_Over.png")
   public AbstractImagePrototype portletWindowHelpOver();

   /**
    * The portlet window maximize image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Maximize.png")
   public AbstractImagePrototype portletWindowMaximize();
   
   /**
    * The portlet window maximize over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Maximize_Over.png")
   public AbstractImagePrototype portletWindowMaximizeOver();
   
   /**
    * The portlet window menu image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Menu.png")
   public AbstractImagePrototype portletWindowMenu();

   /**
    * The portlet window menu over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Menu_Over.png")
   public AbstractImagePrototype portletWindowMenuOver();

   /**
    * The portlet window minimize image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Minimize.png")
   public AbstractImagePrototype portletWindowMinimize();
   
   /**
    * The portlet window minimize over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/portletWindow_Minimize_Over.png")
   public AbstractImagePrototype portletWindowMinimizeOver();

   /**
    * The previous button image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/previousButton.png")
   public AbstractImagePrototype previousButton();
   
   /**
    * The previous button disabled image
    * 
    */   
   @Resource("com/zenvonor/swt/public/images/previousButton_Disabled.png")
   public AbstractImagePrototype previousButtonDisabled();  
   
   /**
    * The previous button over image
    * 
    */   
   @Resource("com/zenvonor/swt/public/images/previousButton_Over.png")
   public AbstractImagePrototype previousButtonOver();
    
   /**
    * The product logo image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/productLogo.png")
   public AbstractImagePrototype productLogo();

   /**
    * The product name image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/productName.png")
   public AbstractImagePrototype productName();
   
   /**
    * The right pointing arrow image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/rightArrow.png")
   public AbstractImagePrototype rightArrow();
   
   /**
    * The disabled right pointing arrow image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/rightArrow_Disabled.png")
   public AbstractImagePrototype rightArrowDisabled();


   /**
    * The scroll tables ascending image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/scrollTableAscending.gif")
   public AbstractImagePrototype scrollTableAscending();
   
   /**
    * The scroll tables descending image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/scrollTableDescending.gif")
   public AbstractImagePrototype scrollTableDescending();
     
   /**
    * The table scroll bar slider image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarSlider.png")
   public AbstractImagePrototype tableScrollBarSlider();
   
   /**
    * The table scroll bar slider over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarSlider_Over.png")
   public AbstractImagePrototype tableScrollBarSliderOver();
   
   /**
    * The table horizontal scroll bar slider image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableHScrollBarSlider.png")
   public AbstractImagePrototype tableHScrollBarSlider();
   
   /**
    * The table horizontal scroll bar slider over image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableHScrollBarSlider_Over.png")
   public AbstractImagePrototype tableHScrollBarSliderOver();
   
   /**
    * The table scroll bar down arrow image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarDownArrow.png")
   public AbstractImagePrototype tableScrollBarDownArrow();
   
   /**
    * The table scroll bar up arrow image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarUpArrow.png")
   public AbstractImagePrototype tableScrollBarUpArrow();
   
   /**
    * The table scroll bar right arrow image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarRightArrow.png")
   public AbstractImagePrototype tableScrollBarRightArrow();
   
   /**
    * The table scroll bar left arrow image 
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableScrollBarLeftArrow.png")
   public AbstractImagePrototype tableScrollBarLeftArrow();
   
   /**
    * The success message image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/success.png")
   public AbstractImagePrototype success();
   
   /**
    * The table ascending image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableAscending.png")
   public AbstractImagePrototype tableAscending();
   
   /**
    * The table descending image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableDescending.png")
   public AbstractImagePrototype tableDescending();
   
   /**
    * The table menu next image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableMenuNext.gif")
   public AbstractImagePrototype tableMenuNext();
   
   /**
    * The table reorder image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/tableReorder.png")
   public AbstractImagePrototype tableReorder();
   
   /**
    * The uac motif image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/uac_motif.png")
   public AbstractImagePrototype uacMotif();
   
   /**
    * The warning message image
    * 
    */
   @Resource("com/zenvonor/swt/public/images/warning.png")
   public AbstractImagePrototype warning();

}
