/*
 * Builds a combo box out of a text box and a picker button laid out side by side in a horizontal
 * panel, with a popup grid of selectable items that drops down below the panel. Clicking a grid
 * row writes that item's data into the text box, which is the only place the value is held, and
 * fires a change event when the value actually changed. Setters funnel through setClientProperty,
 * and setPropertyValue then applies each property to the text box, the panel or the popup. Click,
 * focus and keyboard listeners registered on the combo are held by forwarders attached to the
 * inner text box. The item list and the popup built from it are replaced together whenever the
 * selectable items property changes, so a row index in the popup always matches an index in
 * valueListItems.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.DataPropertyBindingProperty;
import com.zenvonor.swt.client.widget.property.DatasourceIDProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

/**
 * The root widget handed to initWidget is comboPanel, and getWidget returns that panel; the popup
 * is a separate panel that is shown and hidden on demand.
 */
public class SwtTextComboBox extends AbstractSwtDataWidget implements BehavesAsFocusWidget, Resizeable, HasSelectableItems, HasBindableWidgets {

	private MultiSelectComboPanel comboPanel;
	/**
	 * Rebuilt from valueListItems whenever the selectable items property is set; its own flag
	 * tracks whether it is showing.
	 */
	private MultiSelectPopupPanel msPopupPanel;

	/**
	 * The three forwarders are created in init and attached only to the text box, so events on the
	 * picker button do not reach them.
	 */
	private ClickEventForwarder clickEventForwarder;
	private CancellableFocusEventForwarder focusEventForwarder;
	private KeyboardEventForwarder keyboardEventForwarder;

	/**
	 * Built once in the static block and shared by all instances as an unmodifiable collection.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;

	/**
	 * Replaced by any non-empty StyleProperty value; the panel takes it as is, and the text box
	 * gets the same name plus "-textBox".
	 */
	private String styleName = "swt-MultiComboBox";
	private String DropdownstyleName = "swt-MultiComboBox-dropdown";
	/**
	 * Added to a popup label on mouse enter and removed on mouse leave.
	 */
	private String MouseOverStyleName = "swt-CheckBox-highlight";

	final int VISIBLE_DELAY = 500;

	private CustomTextBox textBox;
	/**
	 * Set to true on picker mouse-down, on grid hover and after a grid click that changes the
	 * value; in this class only setInternalFocus sets it back to false.
	 */
	private boolean bInternalFocusChange = false;

	/**
	 * Rows of the popup grid map one to one onto indices of this list, and onCellClicked reads the
	 * clicked row's data straight from it.
	 */
	private SelectableItemList valueListItems;

	/**
	 * When true, the text box's change listener does not call fireChangeEvent; setUseInCellEditor
	 * copies the flag into the text box so both layers stay in step.
	 */
	private boolean bUsedByCellEditor = false;

	static {
		// Starts from the text box defaults and adds the combo's own properties; the set drops any
		// property already present.
		Set<Property> properties = new HashSet<Property>( AbstractSwtTextBox.getDefaultProperties() );
		properties.add( WidthProperty.getInstance() );
		properties.add( TabIndexProperty.getInstance() );
		properties.add( AccessKeyProperty.getInstance() );
		properties.add( ReadOnlyProperty.getInstance() );
		properties.add( VisibleProperty.getInstance() );
		properties.add( SelectableItemsProperty.getInstance() );
		WIDGET_PROPERTIES = Collections.unmodifiableCollection( properties );
	}

	public SwtTextComboBox() {
		this( null, null );
	}

	public SwtTextComboBox( WidgetKey widgetKey, SwtErrorStack errorStack ) {
		super( widgetKey, errorStack );
		init();
	}

	private void init() {

		// The empty item list is typed by this widget's data type, and the popup is built on it
		// before the panel exists.
		valueListItems = new SelectableItemList( getDataType() );
		msPopupPanel = new MultiSelectPopupPanel( valueListItems );

		initComponents();

		initEventForwarders();
		setupPropertyDefaultValues();

		// The debug IDs are applied only when the widget key carries a non-empty widget ID.
		if ( !getWidgetHelper().getWidgetKey().getWidgetID().isEmpty() ) {
			//Make sure that the Debug ID is set up
			setDebugID();
		}

	}

	private void initComponents() {
		// addChangeListener may already have created the text box; reusing it keeps listeners
		// registered there.
		if ( null == textBox  ) {
			textBox = new CustomTextBox( new WidgetKey( "", getWidgetHelper().getDebugID() + "-textBox" ), getErrorStack(), bUsedByCellEditor );
		}

		// The panel constructor adds textBox to itself, so textBox must exist before this line
		// runs.
		comboPanel = new MultiSelectComboPanel( getErrorStack() );
		initWidget( comboPanel );
	}

	private void initEventForwarders() {
		clickEventForwarder = new ClickEventForwarder( this );
		focusEventForwarder = new CancellableFocusEventForwarder( this );
		keyboardEventForwarder = new KeyboardEventForwarder( this );

		textBox.addClickListener( clickEventForwarder );
		textBox.addFocusListener( focusEventForwarder );
		textBox.addKeyboardListener( keyboardEventForwarder );
	}

	@Override
	public void onUnload() {
		super.onUnload();
		// Hides the popup when the widget leaves the page, so it does not stay visible on its own.
		hideDropDown();
	}

	@Override
	public void setHeight( int height ) {
		// Height goes through the property path, whose HeightProperty branch turns an Integer such
		// as 24 into "24px".
		setClientProperty( HeightProperty.getInstance(), height );
	}

	@Override
	public void setWidth( String width ) {
		// A string width resizes the whole panel directly, whereas the int overload goes through
		// WidthProperty and resizes only the text box.
		comboPanel.setWidth( width );
	}

	@Override
	public void setWidth( int width ) {
		setClientProperty( WidthProperty.getInstance(), width );
	}

	@Override
	public void setSize( String width, String height ) {
		comboPanel.setSize( width, height );
	}

	@Override
	public void setupDefaultSizeProperties() {
		AbstractSwtWidget.setupDefaultWidthProperty( this );
	}

	public void setReadOnly( boolean readOnly ) {
		setClientProperty( ReadOnlyProperty.getInstance(), readOnly );
	}

	@Override
	public void setPropertyValue( Property property, Object newValue ) {

		// Records the new value through the superclass before the property is applied to the inner
		// widgets below.
		super.setDefaultPropertyValue( property, newValue );

		if ( property.equals( FormatPatternProperty.getInstance() ) ) {
			textBox.setFormatPattern( (String) newValue );

		} else if ( property.equals( TabIndexProperty.getInstance() ) ) {
			textBox.setTabIndex( (Integer) newValue );

		} else if ( property.equals( AccessKeyProperty.getInstance() ) ) {
			// A string value uses only its first character, so it must be non-empty.
			textBox.setAccessKey( newValue instanceof Character ? (Character) newValue : ( (String) newValue ).charAt( 0 ) );

		} else if ( property.equals( SelectableItemsProperty.getInstance() ) ) {
			// A null value resets the list to an empty one of the widget's data type. The old
			// popup is hidden before it is replaced, because once the field points to the new
			// popup the old one can no longer be reached to hide it.
			valueListItems = null != newValue ? (SelectableItemList) newValue : new SelectableItemList( getDataType() );
			hideDropDown();
			msPopupPanel = new MultiSelectPopupPanel( valueListItems );

		} else if ( property.equals( HeightProperty.getInstance() ) ) {
			// An Integer such as 120 becomes "120px"; a string value is passed to the panel
			// unchanged.
			comboPanel.setHeight( newValue instanceof Integer ? newValue + "px" : (String) newValue );

		} else if ( property.equals( WidthProperty.getInstance() ) ) {
			// Calls the panel's int overload, which sizes the text box and leaves pickerWidth
			// pixels for the button.
			comboPanel.setWidth( (Integer) newValue );

		} else if ( property.equals( VisibleProperty.getInstance() ) ) {
			comboPanel.setVisible( (Boolean) newValue );
			hideDropDown();

		} else if ( property.equals( ReadOnlyProperty.getInstance() ) ) {
			textBox.setReadOnly( (Boolean) newValue );
			// In read-only mode the picker button is hidden, so the button can no longer open the
			// drop-down.
			comboPanel.getPickerButton().setVisible( !(Boolean) newValue );

		} else if ( property.equals( DatasourceIDProperty.getInstance() ) ) {
			textBox.setDatasourceID( (String) newValue );

		} else if ( property.equals( DataPropertyBindingProperty.getInstance() ) ) {
			textBox.setDataPropertyBinding( (String) newValue );

		} else if ( property.equals( EnabledProperty.getInstance() ) ) {
			enabledChanged( (Boolean) newValue );

		} else if ( property.equals( VisibleProperty.getInstance() ) ) {
			visibleChanged( (Boolean) newValue );

		} else if ( property.equals( StyleProperty.getInstance() ) && newValue instanceof String && !( (String) newValue ).isEmpty() ) {

			//Ensure new style overrides old.
			styleName = (String) newValue;

			if ( null != comboPanel ) {
				comboPanel.setStyleName( styleName );
			}
		}
	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		setPropertyDefaultValue( StyleProperty.getInstance(), styleName );
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	private void enabledChanged( boolean enabled ) {
		// Disabling the panel both disables the text box and hides the picker button.
		comboPanel.setEnabled( enabled );

	}

	private void visibleChanged( boolean visible ) {
		hideDropDown();
	}

	private void hideDropDown() {
		ClientLogManager.info( "SwtTextComboBox::hideDropDown ", null );
		//Make sure that the drop down is not showing

		if ( msPopupPanel != null && msPopupPanel.isShown() ) {
			msPopupPanel.hide();
		}
	}

	private void showDropDown() {
		ClientLogManager.info( "SwtTextComboBox::showDropDown ", null );
		if ( !msPopupPanel.isShown() ) {
			// Places the popup flush under the panel: with the panel at top 100 and 22 pixels
			// high, the popup's top is 122, aligned to the panel's left edge.
			msPopupPanel.setPopupPosition( comboPanel.getAbsoluteLeft(), comboPanel.getAbsoluteTop() + comboPanel.getOffsetHeight() );

			msPopupPanel.show();

			//Make sure that the proper row is highlighted
			msPopupPanel.setFocusAndHighlightRow( 0, true );

		}
	}

	@Override
	public void setValue( Object value ) {
		ClientLogManager.info( "SwtTextComboBox::setValue " + value, null );

		// The value is kept only in the text box; getValue reads it back from there.
		textBox.setValue( value );
	}

	public void setText( String value ) {
		ClientLogManager.info( "SwtTextComboBox::setText " + value, null );
		// Writes raw text into the inner GWT text box, bypassing SwtTextBox.setValue.
		textBox.getTextBox().setText( value );

	}

	@Override
	public Object getValue() {
		Object value = textBox.getValue();
		ClientLogManager.info( "SwtTextComboBox::getValue " + value, null );

		return value;
	}

	public String getText() {
		return textBox.getTextBox().getText();
	}

	@Override
	public int getTabIndex() {
		return textBox.getTabIndex();
	}

	@Override
	public void setAccessKey( char key ) {
		setClientProperty( AccessKeyProperty.getInstance(), key );
	}

	@Override
	public void setFocus( boolean focused ) {
		textBox.setFocus( focused );
	}

	@Override
	public void setTabIndex( int index ) {
		setClientProperty( TabIndexProperty.getInstance(), index );
	}

	@Override
	protected Widget getWidget() {
		return comboPanel;
	}

	@Override
	protected void setDebugID() {
		super.setDebugID();
		String widgetDebugID = getWidgetHelper().getDebugID();
		// Child debug IDs are derived from this widget's debug ID by adding fixed suffixes.
		comboPanel.setDebugID( widgetDebugID + "-comboPanel" );
		if ( null != msPopupPanel ) {
			msPopupPanel.setDebugID( widgetDebugID + "-finderPopupPanel" );
		}
	}

	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.TEXTCOMBOBOX.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.TEXTCOMBOBOX.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTLISTBOX;
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.DATAINPUT;
	}

	@Override
	public void addClickListener( ClickListener listener ) {
		this.clickEventForwarder.addClickListener( listener );
	}

	public void removeClickListener( ClickListener listener ) {
		this.clickEventForwarder.removeClickListener( listener );
	}

	public void removeFocusListener( FocusListener listener ) {
		this.focusEventForwarder.removeFocusListener( listener );
	}

	public void addKeyDownHandler_2( KeyDownHandler listener ) {
		textBox.getTextBox().addKeyDownHandler( listener );
	}

	public void removeKeyboardListener( KeyboardListener listener ) {

		keyboardEventForwarder.removeKeyboardListener( listener );
	}

	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtTextComboBoxCreator();
	}

	/**
	 * Factory returned by getWidgetCreator; each call builds a new combo box for the given key and
	 * error stack.
	 */
	private static class SwtTextComboBoxCreator implements SwtWidgetCreator {
		@Override
		public SwtWidget createWidget( WidgetKey widgetKey, SwtErrorStack errorStack ) {
			return new SwtTextComboBox( widgetKey, errorStack );
		}
	}

	private class MultiSelectComboPanel extends HorizontalPanel {

		private SwtImageButton btnPicker;
		/**
		 * Fixed cell width for the picker button, in pixels, which setWidth(int) subtracts from
		 * the total width.
		 */
		private int pickerWidth = 10;

		public MultiSelectComboPanel( SwtErrorStack errorStack ) {
			initComponents( errorStack );
			initEvent();
		}

		void initComponents( SwtErrorStack errorStack ) {

			btnPicker = new SwtImageButton( new WidgetKey( "", getWidgetHelper().getDebugID() + "-btnPicker" ), errorStack,
					new Images( "images/comboDropArrow.png", "images/comboDropArrow_Down.png",
							"images/comboDropArrow_Over.png", "images/comboDropArrow_Down.png" ) );

			setVerticalAlignment( HasVerticalAlignment.ALIGN_MIDDLE );

			// The text box is added first, so the picker button sits to its right.
			add( textBox );
			add( btnPicker );

			setCellWidth( btnPicker, pickerWidth + "px" );
			setSpacing( 0 );

			setCellHorizontalAlignment( btnPicker, HasHorizontalAlignment.ALIGN_RIGHT );
			setCellHorizontalAlignment( textBox, HasHorizontalAlignment.ALIGN_LEFT );

			setCellVerticalAlignment( textBox, HasVerticalAlignment.ALIGN_MIDDLE );
			setCellVerticalAlignment( btnPicker, HasVerticalAlignment.ALIGN_MIDDLE );

		}

		protected SwtImageButton getPickerButton() {
			return this.btnPicker;
		}

		void initEvent() {
			//Mouse events
			sinkEvents( 124 );

			//Mouse, keyboard and focus events, then keyboard events
			DOM.sinkEvents( textBox.getElement(), 7164 );
			DOM.sinkEvents( textBox.getElement(), 896 );

			btnPicker.addMouseListener( new MouseListenerAdapter() {
				@Override
				public void onMouseDown( Widget sender, int x, int y ) {
					// Mouse-down comes before the click, so the flag is already set when the click
					// handler toggles the popup.
					bInternalFocusChange = true;
				}

			} );

			btnPicker.addClickListener( new ClickListener() {

				@Override
				public void onClick( Widget sender ) {

					//Check to see if the drop down is showing
					if ( msPopupPanel.bIsPopupShow ) {
						//set back the focus to the text box
						textBox.setFocus( true );
						// Focus is returned to the text box before the popup closes.
						hideDropDown();
					} else {
						ClientLogManager.info( "SwtTextComboBox::btnPicker::onClick", null );

						showDropDown();
					}

				}
			} );

			textBox.getTextBox().addChangeListener( new ChangeListener() {

				@Override
				public void onChange( Widget sender ) {

					ClientLogManager.info( "SwtTextComboBox::TextBox::onChange ", null );
					// In cell-editor mode the text change is not reported as a change event.
					if ( !bUsedByCellEditor ) {
						fireChangeEvent();
					}

				}
			} );

			textBox.addKeyboardListener( new KeyboardListener() {

				@Override
				public void onKeyDown( Widget sender, char keyCode, int modifiers ) {

					// Tab closes the popup; Left and Right are ignored, and other keys fall
					// through with no action.
					switch ( keyCode ) {
						case KeyboardListener.KEY_TAB:

							hideDropDown();

							break;
						case KeyboardListener.KEY_LEFT:
						case KeyboardListener.KEY_RIGHT:
							break;
						case KeyboardListener.KEY_UP:
							//Check to see if the alt button is pressed.
							/*
							1 - shift
							2 - ctl
							4- alt
							 */
							if ( modifiers == 4 ) {
								hideDropDown();
							}

							break;

						case KeyboardListener.KEY_DOWN:
							//Check if the key code is mod 4, which is ALT
							//Set Visible

							if ( modifiers == 4 ) {
								showDropDown();

								//Set the focused row to 0

								if ( null != msPopupPanel && msPopupPanel.isShown() ) {
									msPopupPanel.setFocus( 0, true );
								}

							} else if ( null != msPopupPanel && msPopupPanel.isShown() ) {
								msPopupPanel.setFocus( 0, true );
							}

							break;
					}

				}

				@Override
				public void onKeyPress( Widget sender, char keyCode, int modifiers ) {

				}

				@Override
				public void onKeyUp( Widget sender, char keyCode, int modifiers ) {

					// Navigation and control keys are skipped; every other released key is only
					// logged.
					switch ( keyCode ) {
						case KeyboardListener.KEY_ALT:
						case KeyboardListener.KEY_PAGEUP:
						case KeyboardListener.KEY_PAGEDOWN:
						case KeyboardListener.KEY_TAB:
						case KeyboardListener.KEY_ENTER:
						case KeyboardListener.KEY_ESCAPE:
						case KeyboardListener.KEY_UP:
						case KeyboardListener.KEY_DOWN:
							break;
						default:
							ClientLogManager.info( "SwtTextComboBox::ComboPanel:onKeyUp  keyCode=" + Integer.toString( keyCode ), null );

					}

				}

			} );
		}

		@Override
		public void setStyleName( String style ) {
			super.setStyleName( style );

			//The text box gets a style derived from the panel's style.
			textBox.setStyleName( style + "-textBox" );

		}

		public void setEnabled( boolean enabled ) {

			textBox.setEnabled( enabled );

			// When disabled, the picker button is hidden as well as disabled.
			btnPicker.setVisible( enabled );
			btnPicker.setEnabled( enabled );

		}

		public void setWidth( int width ) {

			if ( btnPicker != null ) {
				// With width 150 the text box gets 140px; a width of 10 or less gives 0px rather
				// than a negative width.
				if ( width > pickerWidth ) {
					textBox.setWidth( ( width - pickerWidth ) + "px" );
				} else {
					textBox.setWidth( "0px" );
				}
			} else {
				textBox.setWidth( width + "px" );
			}

		}

		public void setDebugID( String debugID ) {
			// Debug IDs are suffixed per child, such as "-btnPicker" and "-textBox", under the ID
			// passed in.
			btnPicker.ensureDebugId( debugID + "-btnPicker" );
			textBox.ensureDebugId( debugID + "-textBox" );
		}
	}

	private class MouseOverLabelListener extends MouseListenerAdapter {

		private SwtLabel label;

		MouseOverLabelListener( SwtLabel label ) {
			this.label = label;
		}

		@Override
		public void onMouseLeave( Widget sender ) {
			label.removeStyleName( MouseOverStyleName );
		}

		@Override
		public void onMouseEnter( Widget sender ) {
			label.addStyleName( MouseOverStyleName );
		}
	}

	private class MultiSelectPopupPanel extends PopupPanel {

		private ScrollPanel scrollPanel;
		private SwtGridPanel valuesListGrid;

		private boolean bIsPopupShow = false;

		public MultiSelectPopupPanel( SelectableItemList selItemList ) {
			initComponents( selItemList );
		}

		private void initComponents( SelectableItemList selItemList ) {

			// The item count sets the grid's row count, with a single column.
			int selectableItemListCount = 0;
			if ( selItemList != null ) {
				selectableItemListCount = selItemList.size();
			}

			scrollPanel = new ScrollPanel();
			valuesListGrid = new SwtGridPanel( new WidgetKey( "", getWidgetHelper().getDebugID() + "-valuesListGrid" ), selectableItemListCount, 1, null );

			// Each item i goes to grid row i, which is the mapping onCellClicked relies on when it
			// indexes valueListItems by row.
			for ( int i = 0; i < selItemList.size(); i++ ) {
				SelectableItem element = selItemList.get( i );

				// The label's debug ID includes the item's display text, so items with the same
				// text get the same ID.
				SwtLabel label = new SwtLabel( new WidgetKey( "", getWidgetHelper().getDebugID() + "-ListItem-" + element.getDisplay().getText() ), null );
				label.setTransText( element.getDisplay() );

				label.addMouseListener( new MouseOverLabelListener( label ) );
				valuesListGrid.setWidget( i, 0, label );

			}

			scrollPanel.add( valuesListGrid );

			add( scrollPanel );

			//Add style name
			valuesListGrid.setStyleName( DropdownstyleName );
			valuesListGrid.addStyleName( "swt-TextComboBox-dropdown" );

			valuesListGrid.addTableListener( new TableListener() {

				@Override
				public void onCellClicked( SourcesTableEvents sender, int row, int col ) {

					//Capture the selected value, and put it into the text box
					Object oldValue = textBox.getValue();

					// Reads the outer valueListItems field; this popup was built from that same
					// list, so the row index is valid there.
					textBox.setValue( valueListItems.get( row ).getData() );

					// Resolves to the outer combo's getValue, which reads the text box back after
					// the update.
					Object newValue = getValue();

					//Check if the attributes have changed
					if ( newValue == null && oldValue == null ) {
						return;
					}

					if ( newValue != null && oldValue != null && ( newValue.equals( oldValue ) ) ) {
						return;
					}

					textBox.fireChangeEvent();
					// Marks the focus shift caused by the popup click as internal.
					bInternalFocusChange = true;
				}
			} );

			valuesListGrid.addMouseListener( new MouseListenerAdapter() {
				@Override
				public void onMouseLeave( Widget sender ) {

					// Moving the mouse out of the grid closes the current popup.
					msPopupPanel.hide();
				}

				@Override
				public void onMouseEnter( Widget sender ) {
					bInternalFocusChange = true;
				}
			} );
		}

		public void setFocus( int row, boolean focused ) {

			ClientLogManager.info( "SwtTextComboBox::PopupPanel, setFocus" + focused );
		}

		public void setFocusAndHighlightRow( int row, boolean focused ) {
			ClientLogManager.info( "SwtTextComboBox::PopupPanel, setFocus" );

			setFocus( row, focused );

		}

		public void setDebugID( String debugID ) {
			scrollPanel.ensureDebugId( debugID + "-scrollPanel" );
		}

		public boolean isShown() {
			return bIsPopupShow;
		}

		@Override
		public void hide() {
			super.hide();
			// The flag is updated after the superclass call so isShown follows show and hide.
			bIsPopupShow = false;
		}

		@Override
		public void show() {
			super.show();
			bIsPopupShow = true;
		}
	}

	private class CustomTextBox extends SwtTextBox {

		private boolean usedInCellEditor = false;

		public CustomTextBox( WidgetKey widgetKey, SwtErrorStack errorStack, boolean usedInCellEditor ) {
			super( widgetKey, errorStack );
			this.usedInCellEditor = usedInCellEditor;
		}

		@Override
		protected void fireChangeEvent() {
			// In cell-editor mode change events from the text box are suppressed; otherwise the
			// event fires with a null source event.
			if ( !usedInCellEditor ) {
				fireChangeEvent( null );
			}
		}

		public void setUseInCellEditor( boolean usedByCellEditor ) {
			usedInCellEditor = usedByCellEditor;
		}
	}

	public SwtTextBox getTextBox() {
		return textBox;
	}

	public void setInternalFocus( boolean bFocus ) {
		this.bInternalFocusChange = bFocus;
	}

	public boolean isInternalFocus() {
		return bInternalFocusChange;
	}

	@Override
	public void setValue( EventObject event, Object value ) {
		setValue( value );
	}

	@Override
	public void addChangeListener( SwtChangeListener listener ) {
		// Creates the text box on demand when a listener is added before init has run;
		// initComponents then reuses it.
		if ( null == textBox  ) {
			textBox = new CustomTextBox( new WidgetKey( "", getWidgetHelper().getDebugID() + "-textBox" ), getErrorStack(), bUsedByCellEditor );
		}
		textBox.addChangeListener( listener );
	}

	@Override
	public void removeChangeListener( SwtChangeListener listener ) {
		if ( textBox != null ) {
			textBox.removeChangeListener( listener );
		}
	}

	@Override
	public void addFocusListener( FocusListener listener ) {
		this.focusEventForwarder.addFocusListener( listener );
	}

	@Override
	public void addBeforeFocusListener( BeforeFocusListener listener ) {
		focusEventForwarder.addBeforeFocusListener( listener );
	}

	@Override
	public void removeBeforeFocusListener( BeforeFocusListener listener ) {
		focusEventForwarder.removeBeforeFocusListener( listener );
	}

	@Override
	public void addKeyboardListener( KeyboardListener listener ) {
		this.keyboardEventForwarder.addKeyboardListener( listener );
	}

	@Override
	public SelectableItemList getSelectableItems() {
		return this.valueListItems;
	}

	@Override
	public void setSelectableItems( SelectableItemList items ) {
		setClientProperty( SelectableItemsProperty.getInstance(), items );
	}

	@Override
	public void bindWidgets( BindableDataProvider dataProvider, WidgetDataBindingManager dataBindingManager, MetaDataConnector metaDataConnector ) {
		// Binding is skipped when any of the three collaborators is null.
		if ( null == dataProvider || null == dataBindingManager || null == metaDataConnector ) {
			return;
		}

		// Binds the inner text box as a simple data widget, then maps the property bag onto this
		// combo under its data property binding.
		DefaultDataBindingAssembler.bindSimpleDataWidget( textBox, dataProvider, dataBindingManager, metaDataConnector );

		metaDataConnector.mapPropertyBag( this, dataProvider, getDataPropertyBinding() );
	}

	public void setUseInCellEditor( boolean useInCellEditor ) {
		bUsedByCellEditor = useInCellEditor;
		// Updates the combo flag and the text box flag together, so both the change listener check
		// and fireChangeEvent honour the same mode.
		textBox.setUseInCellEditor( useInCellEditor );
	}

}
