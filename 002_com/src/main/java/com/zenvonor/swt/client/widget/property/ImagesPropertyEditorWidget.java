/*
 * Shows a button that opens a popup for editing a widget's four image slots: normal, mouse over,
 * mouse down and disabled. Each slot is set either as URL text or as an entry from
 * ImageBundleMgr's enum list. onClick reads the widget's current Images value, falling back to the
 * default, and hands it to the popup's show method. show builds the dialog on the first call and
 * fills it in. OK writes the choice into that Images object and sets itemsChanged, while Cancel
 * clears the flag. onPopupClosed writes the editor's Images back to the widget only when the flag
 * is set.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

final class ImagesPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

    /**
     * False until the button is first clicked; until then the editor's images field is still null,
     * so getPropertyValue returns null.
     */
    private boolean isDataLoaded = false;
    private ImagesPopupEditor editor;
    private Property property;
    private SwtWidget swtWidget;
    
    /**
     * Creates one popup per editor widget and reuses it on every click, so dialog fields keep
     * their state between openings.
     */
    public ImagesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        
        this.property = property;
        this.swtWidget = swtWidget;
        
        // Create the editor popup
        this.editor = new ImagesPopupEditor(errorStack);
        // Registering here is what routes the popup's close to onPopupClosed below, where the
        // edited value is saved.
        this.editor.addSwtPopupListener(this);
        
        // Create the widget that makes the editor appear
        SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITIMAGES.getValue());
        button.addClickListener(this);
        initWidget(button);
    }

    // When the widget is clicked show the editor
    public void onClick(Widget sender) 
    {
        // Casts swtWidget to PropertyBag, so a widget that does not implement it throws
        // ClassCastException; the value is looked up through the ImagesProperty singleton.
        Images images = (Images) ((PropertyBag) swtWidget).getPropertyValue(ImagesProperty.getInstance());
        if(null == images)
        {
            // The default value may itself be null; show handles a null Images by switching to URL
            // mode.
            images = (Images) ((PropertyBag) swtWidget).getPropertyDefaultValue(ImagesProperty.getInstance());
        }
        editor.show(images);
        
        // Set after show, so a click counts as loaded even if the user later cancels.
        isDataLoaded = true;
    }
    
    // When the editor closes, save the value if it has changed
    public void onPopupClosed(Widget sender, boolean autoClosed) 
    {
        // Cancel, or a close without OK, leaves itemsChanged false because show resets it on every
        // opening; nothing is written back then.
        if(!editor.itemsChanged())
        {
            return ;
        }
        
        // Stores either the Images object passed to show, now edited in place by OK, or a new one
        // that OK created when show was given null.
        swtWidget.setClientProperty(property, editor.getImages());
    }
    
    /**
     * Popup form with a checkbox choosing between URL text boxes and enum list boxes for the four
     * image slots.
     */
    private class ImagesPopupEditor extends SwtPopupForm {
        
        private SwtErrorStack errorStack;
        /**
         * Reset to false by each show and set to true only by the OK button; read by the outer
         * onPopupClosed.
         */
        private boolean itemsChanged = false;
        private SwtTextBox txtboxImage;
        private SwtTextBox txtboxDisabledImage;
        private SwtTextBox txtboxMouseOverImage;
        private SwtTextBox txtboxMouseDownImage;
        /**
         * The Images being edited; null until show is called, and replaced by a new instance on OK
         * if show received null.
         */
        private Images images;
        
        /**
         * Built lazily by the first show and kept; getDialogPanel must not run twice, since it
         * reassigns every control field.
         */
        private SwtVerticalPanel dialogPanel = null;
        
        /**
         * Checked selects URL mode (text boxes enabled, lists disabled); unchecked selects enum
         * mode.
         */
        private SwtCheckBox chkImageUrl;
        private SwtListBox listImageEnum;
        private SwtListBox listDisabledImageEnum;
        private SwtListBox listMouseOverImageEnum;
        private SwtListBox listMouseDownImageEnum;
        
        public ImagesPopupEditor(SwtErrorStack errorStack) {
            
            super(null, errorStack);
            this.errorStack = errorStack;
            
            setCaption(new Caption(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITIMAGES.getValue(), false));
        }
        
        public Images getImages()
        {
            return images;
        }

        /**
         * Builds an 11×2 grid: the checkbox in row 0, URL label and text-box pairs in rows 2–5,
         * enum label and list pairs in rows 7–10. Rows 1 and 6 are left empty as spacers. OK and
         * Cancel are added below, right-aligned.
         */
        private SwtVerticalPanel getDialogPanel()
        {
            int inputWidth = 220;
            
            SwtVerticalPanel mainPanel = new SwtVerticalPanel();
            
            SwtGridPanel grid = new SwtGridPanel(null, 11, 2, errorStack);
            
            chkImageUrl = new SwtCheckBox(null, DesignerLanguageResources.PropertyEditorContent.USE_IMAGE_URLS.getValue(), null);
            
            // Toggling the checkbox swaps which group of controls can be edited, using the same
            // rule as setURLOption.
            chkImageUrl.addChangeListener(new SwtChangeListener (){
                public void onChange(SwtChangeEvent evt)
                {
                    enableURLWidgets(((Boolean)chkImageUrl.getValue()).booleanValue());
                }
            });
            
            txtboxImage = new SwtTextBox(null, errorStack);
            txtboxImage.setDataType(SwtDataType.CHAR);
            txtboxImage.setWidth(inputWidth);
            
            txtboxMouseOverImage = new SwtTextBox(null, errorStack);
            txtboxMouseOverImage.setDataType(SwtDataType.CHAR);
            txtboxMouseOverImage.setWidth(inputWidth);
            
            txtboxMouseDownImage = new SwtTextBox(null, errorStack);
            txtboxMouseDownImage.setDataType(SwtDataType.CHAR);
            txtboxMouseDownImage.setWidth(inputWidth);
            
            txtboxDisabledImage = new SwtTextBox(null, errorStack);
            txtboxDisabledImage.setDataType(SwtDataType.CHAR);
            txtboxDisabledImage.setWidth(inputWidth);
            
            // The one SelectableItemList is shared by all four list boxes, so every slot offers
            // the same enum choices.
            SelectableItemList enumList = ImageBundleMgr.getEnumList();
            
            listImageEnum = new SwtListBox(null, errorStack);
            listImageEnum.setSelectableItems(enumList);
            listImageEnum.setDataType(SwtDataType.CHAR);
            listImageEnum.setWidth(inputWidth);
            
            listDisabledImageEnum = new SwtListBox(null, errorStack);
            listDisabledImageEnum.setSelectableItems(enumList);
            listDisabledImageEnum.setDataType(SwtDataType.CHAR);
            listDisabledImageEnum.setWidth(inputWidth);
            
            listMouseOverImageEnum = new SwtListBox(null, errorStack);
            listMouseOverImageEnum.setSelectableItems(enumList);
            listMouseOverImageEnum.setDataType(SwtDataType.CHAR);
            listMouseOverImageEnum.setWidth(inputWidth);
            
            listMouseDownImageEnum = new SwtListBox(null, errorStack);
            listMouseDownImageEnum.setSelectableItems(enumList);
            listMouseDownImageEnum.setDataType(SwtDataType.CHAR);
            listMouseDownImageEnum.setWidth(inputWidth);
            
            grid.setWidget(0,0,chkImageUrl);
            grid.setWidget(2,0,new HTML("    Normal Image"));
            grid.setWidget(2,1,txtboxImage);
            grid.setWidget(3,0,new HTML("    Mouse Over Image"));
            grid.setWidget(3,1,txtboxMouseOverImage);
            grid.setWidget(4,0,new HTML("    Mouse Down Image"));
            grid.setWidget(4,1,txtboxMouseDownImage);
            grid.setWidget(5,0,new HTML("    Disabled Image"));
            grid.setWidget(5,1,txtboxDisabledImage);
            grid.setWidget(7,0,new HTML("    Normal Image"));
            grid.setWidget(7,1,listImageEnum);
            grid.setWidget(8,0,new HTML("    Mouse Over Image"));
            grid.setWidget(8,1,listMouseOverImageEnum);
            grid.setWidget(9,0,new HTML("    Mouse Down Image"));
            grid.setWidget(9,1,listMouseDownImageEnum);
            grid.setWidget(10,0,new HTML("    Disabled Image"));
            grid.setWidget(10,1,listDisabledImageEnum);

            mainPanel.add(grid);
                
            SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
            ok.setWidth("75px");
                      
            ok.addClickListener(new ClickListener (){
                public void onClick(Widget sender){
                
                    // show was given null (no value and no default), so OK creates the Images that
                    // will be saved.
                    if( images == null )
                    {
                        images = new Images();

                    }
                    
                    // URL mode stores the four texts and nulls all four enums, and enum mode does
                    // the reverse, so the saved Images only ever holds one kind of reference.
                    if( ((Boolean)chkImageUrl.getValue()).booleanValue() == true )
                    {                                 
                        images.setImageUrl( txtboxImage.getText() );
                        images.setMouseOverImageUrl( txtboxMouseOverImage.getText() );
                        images.setMouseDownImageUrl( txtboxMouseDownImage.getText() );
                        images.setDisabledImageUrl( txtboxDisabledImage.getText() );

                        images.setImageEnum(null);
                        images.setMouseOverImageEnum(null);
                        images.setMouseDownImageEnum(null);
                        images.setDisabledImageEnum(null);
                    }
                    else
                    {               
                        // show selects list entries by BundledImage.toString(), and here the
                        // selected strings are turned back into BundledImage values through
                        // ImageBundleMgr.getEnum.
                        images.setImageEnum(ImageBundleMgr.getEnum(   (String)listImageEnum.getValue()) );
                        images.setMouseOverImageEnum(ImageBundleMgr.getEnum((String)listMouseOverImageEnum.getValue()));
                        images.setMouseDownImageEnum(ImageBundleMgr.getEnum((String)listMouseDownImageEnum.getValue()));
                        images.setDisabledImageEnum(ImageBundleMgr.getEnum((String)listDisabledImageEnum.getValue()));
                        
                        images.setImageUrl(null);
                        images.setMouseOverImageUrl(null);
                        images.setMouseDownImageUrl(null);
                        images.setDisabledImageUrl(null);
                    }
                       
                    // Set before hide() so the flag is already true when the close reaches
                    // onPopupClosed.
                    itemsChanged = true;
                    hide();
                
                }//end onClick
            });
                
            SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
            cancel.setWidth("75px");
                
            cancel.addClickListener(new ClickListener (){
                
                public void onClick(Widget sender)
                {
                    // Explicitly false, so a Cancel after OK-less editing never saves, even if the
                    // form was changed.
                    itemsChanged = false;
                    hide();
                }
                
                
            });
            
            SwtHorizontalPanel buttons = new SwtHorizontalPanel();
            buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
            buttons.add(ok);
            buttons.add(new HTML("  "));
            buttons.add(cancel);
            
            mainPanel.add(buttons);
            
            return mainPanel;
        }//end getDialogPanel
        
        /**
         * Read by the outer class after the popup closes to decide whether to call
         * setClientProperty.
         */
        public boolean itemsChanged()
        {
            return itemsChanged;
        }
        
        /**
         * The order matters: the flag is reset and the value stored before the dialog exists, then
         * the dialog is built, the mode chosen and the fields filled, and only then is it shown
         * centred.
         */
        public void show(Images images) {
            
            itemsChanged = false;
            
            this.images = images;
            
            if(null == this.dialogPanel)
            {
                this.dialogPanel = getDialogPanel();
                this.add(this.dialogPanel);
            }
            
            if( images != null )
            {
                boolean usingUrls  = this.images.isUsingURLs();
                boolean usingEnums = this.images.isUsingENUMs();                
                
                // Example: an Images with no URLs and no enums gives usingUrls=false and
                // usingEnums=false, so the checkbox is checked and the text boxes are enabled.
                // Only a value using enums and not URLs opens in enum mode.
                if( usingUrls == false && usingEnums == false )
                {
                    setURLOption( true );
                }
                else if( usingUrls == true )
                {
                    setURLOption( true );
                }
                else
                {
                    setURLOption( false );
                }
                
                // Both groups are filled whatever the mode, so toggling the checkbox shows the
                // stored values of the other group.
                txtboxImage.setText( images.getImageUrl() );
                txtboxDisabledImage.setText( images.getDisabledImageUrl() );
                txtboxMouseOverImage.setText( images.getMouseOverImageUrl() );
                txtboxMouseDownImage.setText( images.getMouseDownImageUrl() );
                
                ImageBundleMgr.BundledImage imageEnum = images.getImageEnum();
                if( imageEnum != null )
                {
                    listImageEnum.setValue( imageEnum.toString() );
                }
                else
                {
                    // A null enum still sets the list, so a selection from an earlier show is
                    // overwritten.
                    listImageEnum.setValue( "" );
                }
                
                imageEnum = images.getDisabledImageEnum();
                if( imageEnum != null )
                {
                    listDisabledImageEnum.setValue( imageEnum.toString() );
                }
                else
                {
                    listDisabledImageEnum.setValue( "" );
                }
                
                imageEnum = images.getMouseOverImageEnum();
                if( imageEnum != null )
                {
                    listMouseOverImageEnum.setValue( imageEnum.toString() );
                }
                else
                {
                    listMouseOverImageEnum.setValue( "" );
                }
                
                imageEnum = images.getMouseDownImageEnum();
                if( imageEnum != null )
                {
                    listMouseDownImageEnum.setValue( imageEnum.toString() );
                }
                else
                {                          
                    listMouseDownImageEnum.setValue( "" );
                }
            }
            else
            {
                // With no Images only the mode is set; text boxes and lists are not refilled and
                // keep what an earlier show put in them.
                setURLOption( true );
            }
            
            showCentered();
        }
        
        /**
         * Sets the checkbox and the enabled state together, so the two stay in step without
         * relying on the checkbox's change listener.
         */
        private void setURLOption( boolean value )
        {      
                chkImageUrl.setValue( Boolean.valueOf(value) );
            enableURLWidgets( value );
        }
        
        /**
         * Enables exactly one group: `enabled` true turns on the four text boxes and turns off the
         * four lists, and false does the opposite.
         */
        private void enableURLWidgets( boolean enabled )
        {
                txtboxImage.setEnabled( enabled );
                txtboxDisabledImage.setEnabled( enabled );
                txtboxMouseOverImage.setEnabled( enabled );
                txtboxMouseDownImage.setEnabled( enabled );
                
                listImageEnum.setEnabled( !enabled );
                listDisabledImageEnum.setEnabled( !enabled );
                listMouseOverImageEnum.setEnabled( !enabled );
                listMouseDownImageEnum.setEnabled( !enabled );

        }
        
        
                     
        
    }
    /**
     * Returns the editor's current Images whether or not OK was pressed; null until the first
     * click.
     */
    public Object getPropertyValue()
    {
         return editor.getImages();
    }
    
    /**
     * Satisfies HasDataToLoad; true only after onClick has run at least once.
     */
    public boolean isDataLoaded() 
    {
         return this.isDataLoaded;
    }
}
