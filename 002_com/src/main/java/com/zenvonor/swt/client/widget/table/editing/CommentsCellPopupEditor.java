/*
 * Edits a text cell by placing a focusable label in the table cell and opening a modal dialog with
 * a text area when the label is clicked or Enter or space is pressed. editCell stores the callback
 * and cell info, swaps the label into the cell, loads the text area and records the old value. OK
 * closes the dialog and shows the text in the label. The edit is handed back through onKeyAction
 * on Tab or through onComplete when the label loses focus, and both paths clear the stored state.
 * The bFireLostFocus flag keeps clicks, opening the dialog and Tab handling from counting as a
 * lost focus.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtDialogBox;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtTextArea;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

/**
 * 
 * A cell editor that uses a popup modal dialog to edit the value The editor appears as a simple label. Clicking on it brings the
 * modal edit dialog in focus. When done changes are saved.
 * 
 */
public class CommentsCellPopupEditor implements TableCellEditor<Object>
{
    private static final String DEBUG_ID_BASE = "CommentsCellPopupEditor";
    
    /**
     * Set by editCell and cleared after Tab or after completion on lost focus. While null,
     * doComplete reports nothing to the table.
     */
    private TableCallback<Object> curCallback = null;
    private TableCellEditInfo curCellEditInfo = null;
    
    /**
     * Compared against the native key code in doOnKeyDown; a space opens the dialog just as Enter
     * does.
     */
    private final static char SPACEBAR_KEYCODE = 32;
    
    private SwtVerticalPanel mainPanel;
    private SwtButton btnOk;
    private SwtLabel lblDescription;
    private GlassPanel glassPanel;
    private SwtDialogBox popup;
    /**
     * The value given to editCell. isValueChanged compares the text area against it, and Escape
     * restores it.
     */
    private Object oldValue;
    private SwtTextArea textArea;
    
    private String title;
    private String description;
    private String keyField;
    private SwtLabel editorWidget;
    private FocusPanel editorWidgetPanel;
    
    /**
     * True while the label has focus and a lost focus should complete the edit. Mouse down,
     * opening the dialog and the Tab callback set it to false so that those focus changes do not
     * complete the edit.
     */
    private boolean bFireLostFocus = false;
    
    /**
     * default ctor
     */
    public CommentsCellPopupEditor()
    {
        this(SystemLanguageResources.TableContent.POPUP_EDITOR_DEFAULT_CAPTION.getValue());
    }
    
    /**
     * ctor
     * 
     * @param title displayed to the user along with the value.
     */
    public CommentsCellPopupEditor(String title)
    {
        this(title, null, null);
    }
    
    /**
     * ctor
     * 
     * @param title displayed to the user along with the value.
     * @param description description - a longer description of 
     * information contained in this cell
     */
    public CommentsCellPopupEditor(String title, String description)
    {
        this(title, description, null);
    }
    
    /**
     * ctor
     * 
     * @param title The title 
     * @param description The description 
     * @param keyField the keyfield that determines editability
     */
    public CommentsCellPopupEditor(String title, String description, String keyField)
    {
        this.title = title;
        this.description = description;
        this.keyField = keyField;
        
        // Must run after the three fields are set, because initComponents reads title and
        // description.
        init();
    }
    
    /**
     * init the dialog
     */
    private void init()
    {
        initComponents();
        initEventHandlers();
        setDebugID(DEBUG_ID_BASE);
    }
    
    private void setDebugID(String debugID){
        popup.ensureDebugId(debugID);
        mainPanel.ensureDebugId(debugID + "-mainPanel");
        textArea.ensureDebugId(debugID + "-textArea");
        btnOk.ensureDebugId(debugID + "-buttonOk");
        popup.ensureDebugId(debugID + "-popup");
    }
    
    private void initComponents()
    {
        textArea = new SwtTextArea();
        // Added to the root panel behind the dialog while the dialog shows, and removed again by
        // OK.
        glassPanel = new GlassPanel(false);
        
        mainPanel = new SwtVerticalPanel();
        lblDescription = new SwtLabel();
        lblDescription.setText(description);
        lblDescription.setWordWrap(true);
        
        editorWidget = new SwtLabel();
        editorWidgetPanel = new FocusPanel();
        editorWidget.setSize("98%", "98%");
        editorWidgetPanel.add(editorWidget);
        editorWidgetPanel.setSize("100%", "100%");
        
        btnOk = new SwtButton();
        // Falls back to a fixed caption if the resource lookup throws, so the dialog can still be
        // built.
        try
        {
            btnOk.setCaption(SystemLanguageResources.ButtonContent.OK.getValue(), false);
        }
        catch (Exception e)
        {
            // to avoid crash due to a resource not found
            btnOk.setCaption("OK", false);
        }
        
        mainPanel.add(lblDescription);
        mainPanel.add(textArea);
        mainPanel.add(btnOk);
        
        btnOk.setHorizontalAlignmentInParent(HorizontalPanel.ALIGN_CENTER);
        
        lblDescription.setStyleName("commentsEditorDescription");
        mainPanel.setStyleName("commentsEditorMainPanel");
        
        popup = new SwtDialogBox(false);
        popup.setCaptionText(title);
        popup.setWidget(mainPanel);
        popup.addStyleName("commentsEditor");
    }
    
    private void initEventHandlers()
    {
        editorWidgetPanel.addFocusListener(new FocusListener(){
            public void onFocus(Widget arg0)
            {
                bFireLostFocus = true;
            }
            
            public void onLostFocus(Widget arg0)
            {
                // Clearing the flag first makes each focus complete at most once. The edit is
                // completed without a row callback, then the state is cleared so that later events
                // do not reach the previous cell.
                if (bFireLostFocus)
                {
                    bFireLostFocus = false;
                    ClientLogManager.info("CommentsCellPopupEditor::onLostFocus,");
                    doComplete(null);
                    curCallback = null;
                    curCellEditInfo = null;
                }
            }
            
        });
        
        btnOk.addClickListener(new ClickListener()
        {   
            public void onClick(Widget sender)
            {
                // The text area keeps the edited text, which getValue later reports. The label
                // shows the trimmed text, or the title when the text is empty.
                glassPanel.removeFromParent();
                popup.hide();
                
                // display the updated text
                String displayValue = textArea.getText().isEmpty() ? title : textArea.getText().trim();
                editorWidget.setText(displayValue);
                setFocus();
            }
        });
        
        initEventHandlersForEditorWidget();
    }
    
    private void setFocus()
    {
        // Deferred so that focus moves only after the current event is handled. Focusing the panel
        // runs onFocus, which turns bFireLostFocus back on.
        Command setFocusCommand = new Command() {
            public void execute()
            {
                editorWidgetPanel.setFocus(true);
            }
        };
        DeferredCommand.addCommand(setFocusCommand);
    }
    
    /**
     * set the editor widget
     */
    private void setEditorWidget()
    {
        if (null != curCellEditInfo)
        {
            HTMLTable table = curCellEditInfo.getTable();
            int row = curCellEditInfo.getRowIndex();
            int cell = curCellEditInfo.getCellIndex();
            FormatPatternInfo formatInfo = curCellEditInfo.getFormatInfo();
            if (formatInfo != null)
            {
                int maxLength = formatInfo.getMaxLength();
                
                // -1 means no limit was given, and in that case the text area keeps whatever
                // maximum length it already had.
                if (maxLength != -1)
                {
                    // -1 if not given
                    textArea.setMaxLength(maxLength);
                }
            }
            
            // Replaces the text that editCell set just before, so the label shows what the table
            // currently displays in that cell before the panel takes its place.
            editorWidget.setText((curCellEditInfo.getTable().getText(row, cell)));
            table.setWidget(row, cell, editorWidgetPanel);
            setFocus();
        }
    }
    
    private void initEventHandlersForEditorWidget()
    {
        editorWidgetPanel.addMouseDownHandler(new MouseDownHandler()
        {
            public void onMouseDown(MouseDownEvent arg0)
            {
                // Mouse down comes before the focus changes that a click and the dialog it opens
                // cause, so clearing the flag here keeps them from completing the edit.
                bFireLostFocus = false;
            }
        });

        editorWidgetPanel.addClickHandler(new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                showCommentsCellPopup();
            }
        });
        
        editorWidgetPanel.addKeyDownHandler(new KeyDownHandler()
        {
            public void onKeyDown(KeyDownEvent event)
            {
                // ignore keys pressed together with the control key
                if (event.isControlKeyDown())
                {
                    return;
                }
                
                doOnKeyDown(event.getNativeKeyCode(), event.isShiftKeyDown());
            }
        });
        
    }
    
    private void doOnKeyDown(int keyCode, boolean isSHIFT)
    {
        // Tab hands the edit back to the table. Escape reloads oldValue into the text area and the
        // label without completing. Enter and space open the dialog.
        if (keyCode == KeyCodes.KEY_TAB)
        {
            doOnTabKeyDown(keyCode, isSHIFT);
        }
        else if (keyCode == KeyCodes.KEY_ESCAPE)
        {
            ClientLogManager.info("CommentsCellPopupCellEditor::onKeyDown, KEY_ESCAPE");
            setValue(oldValue);
            // oldValue is treated as a String here. When it is null or empty the label shows the
            // title; for example, an empty old value displays the title.
            String displayValue = (String) oldValue != null && !((String) oldValue).isEmpty() ? (String) oldValue : title;
            editorWidget.setText(displayValue);
            setFocus();
        }
        else if (keyCode == KeyCodes.KEY_ENTER)
        {
            ClientLogManager.info("CommentsCellPopupCellEditor::onKeyDown, KEY_ENTER");
            showCommentsCellPopup();
        }
        else if (keyCode == SPACEBAR_KEYCODE)
        {
            ClientLogManager.info("CommentsCellPopupCellEditor::onKeyDown, KEY_SPACEBAR");
            showCommentsCellPopup();
        }
    }
    
    private void doOnTabKeyDown(int keyCode, boolean isSHIFT)
    {
        String tab = isSHIFT ? "BACK_TAB " : "TAB";
        ClientLogManager.info("CommentsCellPopupCellEditor::onKeyDown, " + tab);
        // The value is read before the callback runs, so the callback receives the text as it was
        // when Tab was pressed.
        Object cellValue = getValue();
        
        if (null != curCallback)
        {
            // The flag is off during onKeyAction so that focus moves caused by the table do not
            // also complete the edit through the lost-focus handler. It is turned back on
            // afterwards.
            bFireLostFocus = false;
            curCallback.onKeyAction(curCellEditInfo, cellValue, keyCode, isSHIFT, isValueChanged());
            bFireLostFocus = true;
        }
        
        editorWidgetPanel.setVisible(false);
        curCallback = null;
        curCellEditInfo = null;
    }
    
    private void showCommentsCellPopup()
    {
        // Keeps the focus move into the text area from completing the edit.
        bFireLostFocus =false;
        // The glass panel goes to the root panel at 0,0 before the dialog is centered above it.
        RootPanel.get().add(glassPanel, 0, 0);
        popup.showCentered();
        textArea.setFocus(true);
    }
    
    public void doComplete()
    {
        doComplete(null);
    }
    
    /**
     * When no cell is being edited, the given callback succeeds at once so its caller can
     * continue. This method does not clear the stored state itself.
     */
    public void doComplete(IRowDataCallback callback)
    {
        String cellValue = getValue();
        
        if (null != curCallback)
        {
        	curCallback.onComplete(curCellEditInfo, cellValue, isValueChanged(), callback);
        }	else if(callback != null){
        	callback.onSuccess();
        }
    }
    
    /**
     * @return true if and only if the cell value has been changed
     */
    private boolean isValueChanged()
    {
        // For example: old null and text "" is unchanged; old null and "a" is changed; old "a" and
        // "a" is unchanged. An old value that is not a String never equals the text.
        Object cellValue = getValue();
        
        // Null to null is unchanged. If oldValue is null, any text but an empty one counts as
        // changed. Otherwise String equality decides.
        if (null == oldValue && null == cellValue)
        {
            return false;
        }
        
        if (null == oldValue)
        {
            return !"".equals(cellValue);
        }
        
        return (!oldValue.equals(cellValue));
    }
    
    public Widget getWidget()
    {
        // Returns the dialog, not the label panel that editCell places in the cell.
        return popup;
    }
    
    public String getValue()
    {
        return textArea.getText();
    }
    
    protected void setValue(Object cellValue)
    {
        // Any value that is not a String, including null, empties the text area.
        if (cellValue != null && cellValue instanceof String)
        {
            textArea.setText(cellValue.toString());
        }
        else
        {
            textArea.setText("");
        }
    }
    
	public void editCell(boolean isTableReadOnly, TableCellEditInfo cellEditInfo, Object cellValue, RowData rowValue, TableCallback<Object> callback)
	{
        // Set before anything else, so the label's next lost focus completes this edit.
        bFireLostFocus = true;
	    ClientLogManager.info("CommentsCellPopupCellEditor::editCell, begin");
	    // cellValue must be a String or null, since it is cast here.
	    String value = (String) cellValue;
	    
	    if (value == null || value.isEmpty())
	    {
    	    value = title;
	    }
	    
	    editorWidget.setText(value); 
	    editorWidgetPanel.setVisible(true);
	    // Editable is restored first because the text area is shared between cells. A read-only
	    // table then wins. Otherwise, with a keyField, the text area stays read-only unless that
	    // row's keyField cell holds a non-empty String; for example, "abc" makes it editable and
	    // "" does not.
	    textArea.setReadOnly(false);
	    
	    if (isTableReadOnly)
	    {
	        textArea.setReadOnly(isTableReadOnly);
	    }
	    else if (keyField != null)
	    {
	        // whereever there is a keyfield specified, text area should by default be read-only. If the keyfield is defined and has 
	        // a value, then set it to editable
	        textArea.setReadOnly(true);
	        CellData cd = rowValue.getCellData(keyField);
	        
	        if (cd != null)
	        {
	            Object oValue = cd.getValue();
	        
	            if (oValue != null && oValue instanceof String && ((String) oValue).length() > 0)
	            {
	                textArea.setReadOnly(false);
	            }
	        }
	    }
	    
	    curCallback = callback;
		curCellEditInfo = cellEditInfo;
        // Returns before placing the widget, loading the text or recording oldValue, so the text
        // area keeps its previous contents.
        if (null == curCellEditInfo)
        {
            ClientLogManager.info("curCellEditInfo is null");
            return;
        }

        // The widget is placed and the text loaded before oldValue is recorded, so isValueChanged
        // measures edits made from this point on.
        setEditorWidget();
        setValue(cellValue);
        oldValue = cellValue;
	}

    @Override
    public void doOpenEditor()
    {
        // Opens the dialog only if it is not already showing, which keeps the glass panel from
        // being added twice.
        if (!popup.isShowing())
        {
            showCommentsCellPopup();
        }
    }

    @Override
    public Focusable getFocusableWidget()
    {
        // Table focus goes to the label panel in the cell, not to the dialog's text area.
        return editorWidgetPanel;
    }
}
