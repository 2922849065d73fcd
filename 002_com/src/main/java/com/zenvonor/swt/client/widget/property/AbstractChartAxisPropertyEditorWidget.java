/*
 * Provides a popup form for editing one chart axis as a designer property. showEditor reads the
 * widget's current Axis, falling back to the property default, and passes it to the inner
 * AxisPopupEditor, which fills its controls from the axis options. On OK, onClick writes every
 * control back into that same Axis, runs a tick-count check for non-x axes, sets a changed flag
 * and hides the form; Cancel clears the flag instead. onPopupClosed stores the axis on the widget
 * only when the flag is set, and getPropertyValue returns the editor's current axis. A static
 * color list is shared by every instance for the tick and font color choices.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.Axis;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.ChartPropertyContent;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtRadioButton;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.chart.HasChartYAxis;

import java.util.Map;

/**
 * The inner editor reads swtWidget and isXAxis and calls roundItUp and roundItDown, so each
 * instance ties one editor to one property on one widget.
 */
public abstract class AbstractChartAxisPropertyEditorWidget extends Composite implements SwtPopupListener, PropertyEditorWidget {

    /**
     * Created once in the constructor and reused for every showEditor call; its controls are built
     * on the first show and kept after that.
     */
    private AxisPopupEditor editor;
    /**
     * The key under which onPopupClosed stores the edited axis; showEditor does not use it and
     * reads through its own argument instead.
     */
    private Property property;
    /**
     * Cast to PropertyBag in showEditor and to HasChartYAxis in areTicksRenderable for non-x axes,
     * so the widget must implement whichever interface its path reaches, or a ClassCastException
     * follows.
     */
    private SwtWidget swtWidget;
    /**
     * Static, so it is filled once per class load and the same list object is handed to the tick
     * and font color boxes of every editor. Each value is a six-digit hex string with no leading
     * mark, and the display labels are read from the resources when the static block runs.
     */
    private final static SelectableItemList COLORS = new SelectableItemList(SwtDataType.CHAR);
    /**
     * Used only to pick the default entry of the position list when the dialog is first built.
     */
    private boolean isXAxis;

    static {
        // Entries appear in the order they are added. The COLOR_BLACK entry's value "000000" is
        // the default that getDialogPanel selects for every color box, so that entry must stay in
        // the list.
        COLORS.addItem(ChartPropertyContent.COLOR_ALICEBLUE.getValue(), "F0F8FF");
        COLORS.addItem(ChartPropertyContent.COLOR_ANTIQUEWHITE.getValue(), "FAEBD7");
        COLORS.addItem(ChartPropertyContent.COLOR_AQUAMARINE.getValue(), "7FFFD4");
        COLORS.addItem(ChartPropertyContent.COLOR_AZURE.getValue(), "F0FFFF");
        COLORS.addItem(ChartPropertyContent.COLOR_BEIGE.getValue(), "F5F5DC");
        COLORS.addItem(ChartPropertyContent.COLOR_BISQUE.getValue(), "FFE4C4");
        COLORS.addItem(ChartPropertyContent.COLOR_BLACK.getValue(), "000000");
        COLORS.addItem(ChartPropertyContent.COLOR_BLANCHEDALMOND.getValue(), "FFEBCD");
        COLORS.addItem(ChartPropertyContent.COLOR_BLUEVIOLET.getValue(), "8A2BE2");
        COLORS.addItem(ChartPropertyContent.COLOR_BROWN.getValue(), "A52A2A");
        COLORS.addItem(ChartPropertyContent.COLOR_BURLYWOOD.getValue(), "DEB887");
        COLORS.addItem(ChartPropertyContent.COLOR_CADETBLUE.getValue(), "5F9EA0");
        COLORS.addItem(ChartPropertyContent.COLOR_CHARTREUSE.getValue(), "7FFF00");
        COLORS.addItem(ChartPropertyContent.COLOR_CHOCOLATE.getValue(), "D2691E");
        COLORS.addItem(ChartPropertyContent.COLOR_CORAL.getValue(), "FF7F50");
        COLORS.addItem(ChartPropertyContent.COLOR_CORNFLOWERBLUE.getValue(), "6495ED");
        COLORS.addItem(ChartPropertyContent.COLOR_CORNSILK.getValue(), "FFF8DC");
        COLORS.addItem(ChartPropertyContent.COLOR_CRIMSON.getValue(), "DC143C");
        COLORS.addItem(ChartPropertyContent.COLOR_CYAN.getValue(), "00FFFF");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKBLUE.getValue(), "00008B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKCYAN.getValue(), "008B8B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKGOLDENROD.getValue(), "B8860B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKGRAY.getValue(), "A9A9A9");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKGREEN.getValue(), "006400");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKKHAKI.getValue(), "BDB76B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKMAGENTA.getValue(), "8B008B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKOLIVEGREEN.getValue(), "556B2F");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKORANGE.getValue(), "FF8C00");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKORCHID.getValue(), "9932CC");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKRED.getValue(), "8B0000");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKSALMON.getValue(), "E9967A");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKSEAGREEN.getValue(), "8FBC8F");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKSLATEBLUE.getValue(), "483D8B");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKSLATEGRAY.getValue(), "2F4F4F");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKTURQOISE.getValue(), "00CED1");
        COLORS.addItem(ChartPropertyContent.COLOR_DARKVIOLET.getValue(), "9400D3");
        COLORS.addItem(ChartPropertyContent.COLOR_DEEPPINK.getValue(), "FF1493");
        COLORS.addItem(ChartPropertyContent.COLOR_DEEPSKYBLUE.getValue(), "00BFFF");
        COLORS.addItem(ChartPropertyContent.COLOR_DIMGRAY.getValue(), "696969");
        COLORS.addItem(ChartPropertyContent.COLOR_DODGERBLUE.getValue(), "1E90FF");
        COLORS.addItem(ChartPropertyContent.COLOR_FIREBRICK.getValue(), "B22222");
        COLORS.addItem(ChartPropertyContent.COLOR_FLORALWHITE.getValue(), "FFFAF0");
        COLORS.addItem(ChartPropertyContent.COLOR_FORESTGREEN.getValue(), "228B22");
        COLORS.addItem(ChartPropertyContent.COLOR_GAINSBORO.getValue(), "DCDCDC");
        COLORS.addItem(ChartPropertyContent.COLOR_GHOSTWHITE.getValue(), "F8F8FF");
        COLORS.addItem(ChartPropertyContent.COLOR_GOLD.getValue(), "FFD700");
        COLORS.addItem(ChartPropertyContent.COLOR_GOLDENROD.getValue(), "DAA520");
        COLORS.addItem(ChartPropertyContent.COLOR_GREENYELLOW.getValue(), "ADFF2F");
        COLORS.addItem(ChartPropertyContent.COLOR_HONEYDEW.getValue(), "F0FFF0");
        COLORS.addItem(ChartPropertyContent.COLOR_HOTPINK.getValue(), "FF69B4");
        COLORS.addItem(ChartPropertyContent.COLOR_INDIANRED.getValue(), "CD5C5C");
        COLORS.addItem(ChartPropertyContent.COLOR_INDIGO.getValue(), "4B0082");
        COLORS.addItem(ChartPropertyContent.COLOR_IVORY.getValue(), "FFFFF0");
        COLORS.addItem(ChartPropertyContent.COLOR_KHAKI.getValue(), "F0E68C");
        COLORS.addItem(ChartPropertyContent.COLOR_LAVENDER.getValue(), "E6E6FA");
        COLORS.addItem(ChartPropertyContent.COLOR_LAVENDERBLUSH.getValue(), "FFF0F5");
        COLORS.addItem(ChartPropertyContent.COLOR_LAWNGREEN.getValue(), "7CFC00");
        COLORS.addItem(ChartPropertyContent.COLOR_LEMONCHIFFON.getValue(), "FFFACD");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTBLUE.getValue(), "ADD8E6");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTCORAL.getValue(), "F08080");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTCYAN.getValue(), "E0FFFF");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTGOLDENRODYELLOW.getValue(), "FAFAD2");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTGREEN.getValue(), "90EE90");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTGREY.getValue(), "D3D3D3");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTPINK.getValue(), "FFB6C1");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTSALMON.getValue(), "FFA07A");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTSEAGREEN.getValue(), "20B2AA");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTSKYBLUE.getValue(), "87CEFA");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTSLATEGRAY.getValue(), "778899");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTSTEELBLUE.getValue(), "B0C4DE");
        COLORS.addItem(ChartPropertyContent.COLOR_LIGHTYELLOW.getValue(), "FFFFE0");
        COLORS.addItem(ChartPropertyContent.COLOR_LIMEGREEN.getValue(), "32CD32");
        COLORS.addItem(ChartPropertyContent.COLOR_LINEN.getValue(), "FAF0E6");
        COLORS.addItem(ChartPropertyContent.COLOR_MAGENTA.getValue(), "FF00FF");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMAQUAMARINE.getValue(), "66CDAA");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMBLUE.getValue(), "0000CD");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMORCHID.getValue(), "BA55D3");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMPURPLE.getValue(), "9370DB");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMSEAGREEN.getValue(), "3CB371");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMSLATEBLUE.getValue(), "7B68EE");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMSPRINGGREEN.getValue(), "00FA9A");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMTURQOISE.getValue(), "48D1CC");
        COLORS.addItem(ChartPropertyContent.COLOR_MEDIUMVIOLETRED.getValue(), "C71585");
        COLORS.addItem(ChartPropertyContent.COLOR_MIDNIGHTBLUE.getValue(), "191970");
        COLORS.addItem(ChartPropertyContent.COLOR_MINTCREAM.getValue(), "F5FFFA");
        COLORS.addItem(ChartPropertyContent.COLOR_MISTYROSE.getValue(), "FFE4E1");
        COLORS.addItem(ChartPropertyContent.COLOR_MOCCASIN.getValue(), "FFE4B5");
        COLORS.addItem(ChartPropertyContent.COLOR_NAVAJOWHITE.getValue(), "FFDEAD");
        COLORS.addItem(ChartPropertyContent.COLOR_OLDLACE.getValue(), "FDF5E6");
        COLORS.addItem(ChartPropertyContent.COLOR_OLIVEDRAB.getValue(), "6B8E23");
        COLORS.addItem(ChartPropertyContent.COLOR_ORANGE.getValue(), "FFA500");
        COLORS.addItem(ChartPropertyContent.COLOR_ORANGERED.getValue(), "FF4500");
        COLORS.addItem(ChartPropertyContent.COLOR_ORCHID.getValue(), "DA70D6");
        COLORS.addItem(ChartPropertyContent.COLOR_PALEGOLDENROD.getValue(), "EEE8AA");
        COLORS.addItem(ChartPropertyContent.COLOR_PALEGREEN.getValue(), "98FB98");
        COLORS.addItem(ChartPropertyContent.COLOR_PALETURQOISE.getValue(), "AFEEEE");
        COLORS.addItem(ChartPropertyContent.COLOR_PALEVIOLETRED.getValue(), "DB7093");
        COLORS.addItem(ChartPropertyContent.COLOR_PAPAYAWHIP.getValue(), "FFEFD5");
        COLORS.addItem(ChartPropertyContent.COLOR_PEACHPUFF.getValue(), "FFDAB9");
        COLORS.addItem(ChartPropertyContent.COLOR_PERU.getValue(), "CD853F");
        COLORS.addItem(ChartPropertyContent.COLOR_PINK.getValue(), "FFC0CB");
        COLORS.addItem(ChartPropertyContent.COLOR_PLUM.getValue(), "DDA0DD");
        COLORS.addItem(ChartPropertyContent.COLOR_POWDERBLUE.getValue(), "B0E0E6");
        COLORS.addItem(ChartPropertyContent.COLOR_ROSYBROWN.getValue(), "BC8F8F");
        COLORS.addItem(ChartPropertyContent.COLOR_ROYALBLUE.getValue(), "4169E1");
        COLORS.addItem(ChartPropertyContent.COLOR_SADDLEBROWN.getValue(), "8B4513");
        COLORS.addItem(ChartPropertyContent.COLOR_SALMON.getValue(), "FA8072");
        COLORS.addItem(ChartPropertyContent.COLOR_SANDYBROWN.getValue(), "F4A460");
        COLORS.addItem(ChartPropertyContent.COLOR_SEAGREEN.getValue(), "2E8B57");
        COLORS.addItem(ChartPropertyContent.COLOR_SEASHELL.getValue(), "FFF5EE");
        COLORS.addItem(ChartPropertyContent.COLOR_SIENNA.getValue(), "A0522D");
        COLORS.addItem(ChartPropertyContent.COLOR_SKYBLUE.getValue(), "87CEEB");
        COLORS.addItem(ChartPropertyContent.COLOR_SLATEBLUE.getValue(), "6A5ACD");
        COLORS.addItem(ChartPropertyContent.COLOR_SLATEGRAY.getValue(), "708090");
        COLORS.addItem(ChartPropertyContent.COLOR_SNOW.getValue(), "FFFAFA");
        COLORS.addItem(ChartPropertyContent.COLOR_SPRINGGREEN.getValue(), "00FF7F");
        COLORS.addItem(ChartPropertyContent.COLOR_STEELBLUE.getValue(), "4682B4");
        COLORS.addItem(ChartPropertyContent.COLOR_TAN.getValue(), "D2B48C");
        COLORS.addItem(ChartPropertyContent.COLOR_THISTLE.getValue(), "D8BFD8");
        COLORS.addItem(ChartPropertyContent.COLOR_TOMATO.getValue(), "FF6347");
        COLORS.addItem(ChartPropertyContent.COLOR_TURQOISE.getValue(), "40E0D0");
        COLORS.addItem(ChartPropertyContent.COLOR_VIOLET.getValue(), "EE82EE");
        COLORS.addItem(ChartPropertyContent.COLOR_WHEAT.getValue(), "F5DEB3");
        COLORS.addItem(ChartPropertyContent.COLOR_WHITESMOKE.getValue(), "F5F5F5");
        COLORS.addItem(ChartPropertyContent.COLOR_YELLOWGREEN.getValue(), "9ACD32");
    }
    
    /**
     * Only stores the references and creates the popup; no controls exist yet. Registering this as
     * a popup listener is what lets onPopupClosed persist the result when the form closes.
     */
    public AbstractChartAxisPropertyEditorWidget(String caption, 
                                                 Property property, 
                                                 SwtWidget swtWidget , 
                                                 SwtErrorStack errorStack, 
                                                 boolean isXAxis) {
        this.property = property;
        this.swtWidget = swtWidget;
        this.isXAxis = isXAxis;
        this.editor = new AxisPopupEditor(caption, errorStack);
        this.editor.addSwtPopupListener(this);
    }
    
    // Rounds val up to the next multiple of step
    protected double roundItUp(double val, double step) {
    	// Worked numbers: val 7, step 5 gives distance -2, raised to 3, returning 10. val 10
    	// returns 10 unchanged. val 3 returns 5. A step of 0 or less has no multiples to round to,
    	// so val is returned unchanged.
    	if (step <= 0.0) {
    		return val;
    	}
    	// With val at or below zero the distance is already non-negative, so step itself comes
    	// back: val 0, step 5 returns 5, and val -3, step 5 returns 5. The same holds for any val
    	// up to step, for example val 5 returns 5.
    	double distance = step - val;
    	while (distance < 0.0) {
    		distance += step;
    	}
    	return distance + val;
    }
    
    // Rounds val down to the previous multiple of step
    protected double roundItDown(double val, double step) {
    	// Counts up from 0 in whole steps, so it returns the largest multiple of step that is <=
    	// val. For example, val 7, step 5 returns 5, and val 10 returns 10. A negative val skips
    	// the loop and returns 0. The loop runs about val/step times. A step of 0 or less has no
    	// multiples to round to, so val is returned unchanged.
    	if (step <= 0.0) {
    		return val;
    	}
    	// When val lies between 0 and one step the loop runs once and prevValue stays 0: val 3,
    	// step 5 returns 0.
    	double prevValue = 0.0;
    	double v = 0.0;
    	while (v <= val) {
    		prevValue = v;
    		v += step;
    	}
    	return prevValue;
    }

    /**
     * Any argument that is not a ChartXAxisProperty is cast to ChartYAxisProperty, so other types
     * throw ClassCastException. The two branches differ only in that cast.
     */
    public void showEditor(Object propertyInstance) {
        Axis axis;
        if (propertyInstance instanceof ChartXAxisProperty) {
            axis = (Axis)((PropertyBag)swtWidget).getPropertyValue((ChartXAxisProperty)propertyInstance);
            // A null stored value falls back to the property default. If the default is null too,
            // show(null) leaves the controls as they were, and onClick later creates a fresh Axis.
            if (null == axis) {
                axis = (Axis)((PropertyBag)swtWidget).getPropertyDefaultValue((ChartXAxisProperty)propertyInstance);
            }
        }
        else {
            axis = (Axis)((PropertyBag)swtWidget).getPropertyValue((ChartYAxisProperty)propertyInstance);
            if (null == axis) {
                axis = (Axis)((PropertyBag)swtWidget).getPropertyDefaultValue((ChartYAxisProperty)propertyInstance);
            }
        }
        this.editor.show(axis);
    }
    
    /**
     * Runs for every close, whether OK, Cancel or auto-close. itemsChanged is reset in show and
     * only a successful OK sets it, so auto-closed and cancelled forms store nothing.
     */
    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed) {
        // persist in property bag
        if (!editor.itemsChanged()) {
            return;
        }
        // Stores the same Axis object the editor changed in place, under this.property rather than
        // the instance passed to showEditor.
        swtWidget.setClientProperty(property, editor.getAxis());
    }
    
    /**
     * Maps the two axis flags onto the position list values: left and vertical gives verticalleft,
     * left and not vertical gives horizontalbottom, not left and vertical gives verticalright, and
     * neither gives horizontaltop. Both arguments must be non-null Booleans, because unboxing a
     * null throws NullPointerException.
     */
    private String parsePosition(Object leftoption, Object verticaloption) {
        boolean left = (Boolean)leftoption;
        boolean vertical = (Boolean)verticaloption;
        if (left) {
            if (vertical) {
                return "verticalleft";
            }
            else {
                return "horizontalbottom";
            }
        }
        else {
            if (vertical) {
                return "verticalright";
            }
            else {
                return "horizontaltop";
            }
        }
    }
    
    /**
     * The popup form behind the property editor. Its controls map one to one onto the axis
     * options, and its itemsChanged flag tells the outer class whether the last close was a
     * confirmed edit. It acts as the click listener for OK only, since Cancel has its own
     * anonymous listener.
     */
    protected class AxisPopupEditor extends SwtPopupForm implements ClickListener {

        private SwtErrorStack errorStack;
        /**
         * Reset to false at each show, set to true only after OK passes every step, and cleared by
         * Cancel.
         */
        private boolean itemsChanged = false;
        private SwtListBox position;
        private SwtListBox upperFix;
        private SwtListBox lowerFix;
        private SwtRadioButton naturalTrue;
        private SwtRadioButton naturalFalse;
        private SwtRadioButton includeZeroTrue;
        private SwtRadioButton includeZeroFalse;
        private SwtRadioButton precisionTrue;
        private SwtRadioButton precisionFalse;
        private SwtCheckBox majorLabels;
        private SwtCheckBox minorLabels;
        private SwtCheckBox majorTicks;
        private SwtCheckBox minorTicks;
        private SwtCheckBox microTicks;
        private RealSpinEditor minValue;
        private RealSpinEditor maxValue;
        private SwtListBox majorColor;
        private SwtListBox minorColor;
        private SwtListBox microColor;
        private RealSpinEditor majorLength;
        private RealSpinEditor minorLength;
        private RealSpinEditor microLength;
        private RealSpinEditor majorStep;
        private RealSpinEditor minorStep;
        private RealSpinEditor microStep;
        private SwtListBox fontColor;
        private SwtListBox fontStyle;
        private SwtListBox fontVariant;
        private SwtListBox fontWeight;
        private RealSpinEditor fontSize;
        private SwtListBox fontFamily;
        /**
         * The axis being edited. show sets it, onClick creates it when it is null, and getAxis
         * hands it to the outer class.
         */
        private Axis axis;
        
        /**
         * Stays null until the first show builds the controls. After that the panel is kept, so
         * when show receives a null axis the controls still hold the values from the previous
         * edit.
         */
        private SwtVerticalPanel dialogPanel = null;
        
        
        /**
         * No controls are built here, so fields such as position and upperFix stay null until show
         * has run once.
         */
        public AxisPopupEditor(String caption, SwtErrorStack errorStack) {
            super(null, errorStack);
            this.errorStack = errorStack;
            setCaption(caption, false);

        }
        
        /**
         * Returns null until show has received an axis or onClick has created one.
         */
        public Axis getAxis() {
            return axis;
        }
        
        // Checks that a Y axis would not render more than 1500 ticks
        protected boolean areTicksRenderable() {
        	// is x axis
        	if (axis.getId().equals("x")) {
        		return true;
        	}

        	// major step
        	double majStep = ((Double) axis.getOptions().get("majorTickStep"));
        	// minor step
        	double minStep = (Double) axis.getOptions().get("minorTickStep");
        	// micro step
        	double micStep = (Double) axis.getOptions().get("microTickStep");
        	// upper fix
        	String fUpper = (String) upperFix.getValue();
        	// lower fix
        	String fLower = (String) lowerFix.getValue();
        	// min options
        	Double min = (Double) axis.getOptions().get("min");
        	// max options
        	Double max = (Double) axis.getOptions().get("max");
        	// include zero
        	boolean zero = (Boolean) includeZeroTrue.getValue();
        	//upper value
        	double upperValue = ((HasChartYAxis) swtWidget).getMaxValue();
        	// highest value
        	double highestValue = upperValue;
        	// lowest value
        	double lowestValue = 0.0;

        	// An explicit max replaces the largest data value reported by the widget as the top of
        	// the range.
        	if (max != null) {
        		highestValue = max;
        	}

        	// The three fix values are distinct, so at most one of these rounds the top. For
        	// example, highest 47 with majStep 10 and fix "major" becomes 50; "none" leaves it at
        	// 47.
        	if (fUpper.equals("major")) {
            		highestValue = roundItUp(highestValue, majStep);
            	}

        	if (fUpper.equals("minor")) {
            		highestValue = roundItUp(highestValue, minStep);
            	}

           	if (fUpper.equals("micro")) {
           		highestValue = roundItUp(highestValue, micStep);
           	}

        	// Include-zero pins the bottom at 0 and skips the lower-fix rounding entirely.
        	if (zero) {
        		lowestValue = 0;
        	} else {
        		if (min != null) {
        			lowestValue = min;
        		} else if (highestValue / majStep >= 27) {
        			lowestValue = majStep;
        		}
        	
        		// roundItDown returns 0 for any bottom below one step or below zero, so with a
        		// lower fix a small or negative bottom becomes 0.
        		if (fLower.equals("major")) {
        			lowestValue = roundItDown(lowestValue, majStep);
        		}

        		if (fLower.equals("minor")) {
        			lowestValue = roundItDown(lowestValue, minStep);
        		}

           		if (fLower.equals("micro")) {
           			lowestValue = roundItDown(lowestValue, micStep);
           		}
        	}

        	// Ticks are counted only when the axis has no max option. With a max set, the method
        	// returns true however dense the ticks would be.
        	if (axis.getOptions().get("max") == null) {
        		int tickCount = 0;
        		double range = highestValue - lowestValue;
        		if (axis.getMajorTicks()) {
        			// tickCount is an int, so each compound addition casts the running sum back to
        			// int and drops any fraction. For example, a range of 400 with steps 1, 0.5
        			// and 0.25 and all three tick kinds on gives 400 + 800 + 1600 = 2800. Tick
        			// kinds that are switched off add nothing.
        			tickCount += range / majStep;
           		}

        		if (axis.getMinorTicks()) {
        			tickCount += range / minStep;
        		}

        		if (axis.getMicroTicks()) {
        			tickCount += range / micStep;
        		}

        		// 2800 exceeds the 1500 limit, so the message gets the count and the limit as
        		// parameters. Returning false makes onClick stop before it sets the flag or hides
        		// the form.
        		if (tickCount > 1500) {
        			errorStack.putError(LanguageResources.setParameters(DesignerLanguageResources.
        					ChartPropertyContent.ERROR_TICKS.getValue(), Integer.toString(tickCount), "1500"));
        			return false;
        		}
           	}

        	return true;
        }
        
        /**
         * Creates every control, assigns it to its field, sets its default and lays the controls
         * out in a grid of label and control rows, then adds OK and Cancel below. show calls it
         * only once; a second call would replace every control field and discard the previous
         * controls.
         */
        private SwtVerticalPanel getDialogPanel() {
            
            SwtVerticalPanel mainPanel = new SwtVerticalPanel();

            // The 28 and the 3 match the rows filled below, 0 to 27, and the columns used, 0 to 2.
            SwtGridPanel panel = new SwtGridPanel(
                    null   ,
                    28   ,
                    3     ,
                    errorStack);

            position = new SwtListBox(null, errorStack);
            SelectableItemList selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.POSITION_TOP.getValue(), "horizontaltop");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.POSITION_BOTTOM.getValue(), "horizontalbottom");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.POSITION_LEFT.getValue(), "verticalleft");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.POSITION_RIGHT.getValue(), "verticalright");
            position.setSelectableItems(selectableList);
            position.setDataType(SwtDataType.CHAR);
            // These defaults hold only until show loads an axis, which overwrites the position
            // with parsePosition's result.
            if (isXAxis) {
                position.setValue("horizontalbottom");
            }
            else {
                position.setValue("verticalleft");
            }
            
            upperFix = new SwtListBox(null, errorStack);
            selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.TICK_NONE.getValue(), "none");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.TICK_MAJOR.getValue(), "major");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.TICK_MINOR.getValue(), "minor");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.TICK_MICRO.getValue(), "micro");
            upperFix.setSelectableItems(selectableList);
            upperFix.setDataType(SwtDataType.CHAR);
            
            // Reuses the list object built for upperFix, so both boxes offer none, major, minor
            // and micro. The selectableList variable is reassigned only afterwards, for fontStyle.
            lowerFix = new SwtListBox(null, errorStack);
            lowerFix.setSelectableItems(selectableList);
            lowerFix.setDataType(SwtDataType.CHAR);
            
            // Each True and False pair shares one group name. onClick reads only the True button
            // of each pair, cast to Boolean, and show sets both buttons from the axis.
            naturalTrue = new SwtRadioButton(null, "natural", errorStack);
            naturalTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
            naturalTrue.setValue("true");
            naturalTrue.setDataType(SwtDataType.CHAR);
            
            naturalFalse = new SwtRadioButton(null, "natural", errorStack);
            naturalFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
            naturalFalse.setValue("false");
            naturalFalse.setDataType(SwtDataType.CHAR);
            
            includeZeroTrue = new SwtRadioButton(null, "includeZero", errorStack);
            includeZeroTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
            includeZeroTrue.setValue("true");
            includeZeroTrue.setDataType(SwtDataType.CHAR);
            
            includeZeroFalse = new SwtRadioButton(null, "includeZero", errorStack);
            includeZeroFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
            includeZeroFalse.setValue("false");
            includeZeroFalse.setDataType(SwtDataType.CHAR);
            
            precisionTrue = new SwtRadioButton(null, "precision", errorStack);
            precisionTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
            precisionTrue.setValue("true");
            precisionTrue.setDataType(SwtDataType.CHAR);
            
            precisionFalse = new SwtRadioButton(null, "precision", errorStack);
            precisionFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
            precisionFalse.setValue("false");
            precisionFalse.setDataType(SwtDataType.CHAR);
            
            majorLabels = new SwtCheckBox(null, errorStack);
            majorLabels.setDataType(SwtDataType.BOOL);
            
            minorLabels = new SwtCheckBox(null, errorStack);
            minorLabels.setDataType(SwtDataType.BOOL);
            
            majorTicks = new SwtCheckBox(null, errorStack);
            majorTicks.setDataType(SwtDataType.BOOL);
            
            minorTicks = new SwtCheckBox(null, errorStack);
            minorTicks.setDataType(SwtDataType.BOOL);
           
            microTicks = new SwtCheckBox(null, errorStack);
            microTicks.setDataType(SwtDataType.BOOL);
            
            // Min, max and the three steps start empty. onClick treats empty text as "remove the
            // min or max option" and "use step 1.0".
            minValue = new RealSpinEditor(errorStack);
            minValue.setValue(null);
            
            maxValue = new RealSpinEditor(errorStack);
            maxValue.setValue(null);
            
            // "000000" is the value of the COLOR_BLACK entry in COLORS; the same default is used
            // for the minor, micro and font color boxes.
            majorColor = new SwtListBox(null, errorStack);
            majorColor.setSelectableItems(COLORS);
            majorColor.setDataType(SwtDataType.CHAR);
            majorColor.setValue("000000");
            
            minorColor = new SwtListBox(null, errorStack);
            minorColor.setSelectableItems(COLORS);
            minorColor.setDataType(SwtDataType.CHAR);
            minorColor.setValue("000000");
            
            microColor = new SwtListBox(null, errorStack);
            microColor.setSelectableItems(COLORS);
            microColor.setDataType(SwtDataType.CHAR);
            microColor.setValue("000000");
            
            // The defaults for major, minor and micro tick length are 5, 3 and 1. An empty length
            // is saved as 0.0 by onClick.
            majorLength = new RealSpinEditor(errorStack);
            majorLength.setValue(5.0);
            
            minorLength = new RealSpinEditor(errorStack);
            minorLength.setValue(3.0);
            
            microLength = new RealSpinEditor(errorStack);
            microLength.setValue(1.0);
            
            majorStep = new RealSpinEditor(errorStack);
            majorStep.setValue(null);
            
            minorStep = new RealSpinEditor(errorStack);
            minorStep.setValue(null);
            
            microStep = new RealSpinEditor(errorStack);
            microStep.setValue(null);
            
            fontColor = new SwtListBox(null, errorStack);
            fontColor.setSelectableItems(COLORS);
            fontColor.setDataType(SwtDataType.CHAR);
            fontColor.setValue("000000");
            
            fontStyle = new SwtListBox(null, errorStack);
            selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_NORMAL.getValue(), "normal");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_ITALIC.getValue(), "italic");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_OBLIQUE.getValue(), "oblique");
            fontStyle.setSelectableItems(selectableList);
            fontStyle.setDataType(SwtDataType.CHAR);
            
            fontVariant = new SwtListBox(null, errorStack);
            selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_VARNORMAL.getValue(), "normal");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_VARSMALLCAPS.getValue(), "small-caps");
            fontVariant.setSelectableItems(selectableList);
            fontVariant.setDataType(SwtDataType.CHAR);
            
            fontWeight = new SwtListBox(null, errorStack);
            selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTNORMAL.getValue(), "normal");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTBOLD.getValue(), "bold");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTBOLDER.getValue(), "bolder");
            selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTLIGHTER.getValue(), "lighter");
            fontWeight.setSelectableItems(selectableList);
            fontWeight.setDataType(SwtDataType.CHAR);
            
            // The default size is 10. An empty size field makes onClick write "1" into the font
            // string.
            fontSize = new RealSpinEditor(errorStack);
            fontSize.setValue(10.0);
            
            // Values are lowercase and some contain spaces. show rebuilds the family from the tail
            // of the font string so that multi-word values such as "times new roman" can be
            // selected.
            fontFamily = new SwtListBox(null, errorStack);
            selectableList = new SelectableItemList(SwtDataType.CHAR);
            selectableList.addItem("Arial", "arial");
            selectableList.addItem("Comic Sans MS", "comic sans ms");
            selectableList.addItem("Courier New", "courier new");
            selectableList.addItem("Cursive", "cursive");
            selectableList.addItem("Fantasy", "fantasy");
            selectableList.addItem("Georgia", "georgia");
            selectableList.addItem("Impact", "impact");
            selectableList.addItem("Lucida Sans", "lucida sans");
            selectableList.addItem("Monospace", "monospace");
            selectableList.addItem("Sans-Serif", "sans-serif");
            selectableList.addItem("Serif", "serif");
            selectableList.addItem("Tahoma", "tahoma");
            selectableList.addItem("Times New Roman", "times new roman");
            selectableList.addItem("Trebuchet MS", "trebuchet ms");
            selectableList.addItem("Verdana", "verdana");
            fontFamily.setSelectableItems(selectableList);
            fontFamily.setDataType(SwtDataType.CHAR);

            //0
            panel.setWidget(0, 0, 
                    new SwtLabel(
                            null, 
                            DesignerLanguageResources.ChartPropertyContent.CHART_POSITION.getValue(), 
                            errorStack));
            panel.setWidget(0, 1, position);
            //1
            panel.setWidget(1, 0, 
                    new SwtLabel(
                            null, 
                            DesignerLanguageResources.ChartPropertyContent.CHART_FIXUPPERTICK.getValue(), 
                            errorStack));
            
            panel.setWidget(1, 1, upperFix);
            //2
            panel.setWidget(2, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FIXLOWERTICK.getValue(), 
                    errorStack));
            
            panel.setWidget(2, 1, lowerFix);
            //3
            panel.setWidget(3, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_TICKSONNATURALNUMBERS.getValue(), 
                    errorStack));
            
            panel.setWidget(3, 1, naturalTrue);
            panel.setWidget(3, 2, naturalFalse);
            //4
            panel.setWidget(4, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_INCLUDEZERO.getValue(), 
                    errorStack));
            
            panel.setWidget(4, 1, includeZeroTrue);
            panel.setWidget(4, 2, includeZeroFalse);
            //5
            panel.setWidget(5, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FIXEDPRECISION.getValue(), 
                    errorStack));
            
            panel.setWidget(5, 1, precisionTrue);
            panel.setWidget(5, 2, precisionFalse);
            //6
            panel.setWidget(6, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_SHOWMAJORLABELS.getValue(), 
                    errorStack));
            
            panel.setWidget(6, 1, majorLabels);
            //7
            panel.setWidget(7, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_SHOWMINORLABELS.getValue(), 
                    errorStack));
            
            panel.setWidget(7, 1, minorLabels);
            //8
            panel.setWidget(8, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_SHOWMAJORTICKS.getValue(), 
                    errorStack));
            
            panel.setWidget(8, 1, majorTicks);
            //9
            panel.setWidget(9, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_SHOWMINORTICKS.getValue(), 
                    errorStack));
            
            panel.setWidget(9, 1, minorTicks);
            //10
            panel.setWidget(10, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_SHOWMICROTICKS.getValue(), 
                    errorStack));
            
            panel.setWidget(10, 1, microTicks);
            //11
            panel.setWidget(11, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MINVALUE.getValue(), 
                    errorStack));
            
            panel.setWidget(11, 1, minValue);
            //12
            panel.setWidget(12, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MAXVALUE.getValue(), 
                    errorStack));
            
            panel.setWidget(12, 1, maxValue);
            //13
            panel.setWidget(13, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MAJORTICKCOLOR.getValue(), 
                    errorStack));
            
            panel.setWidget(13, 1, majorColor);
            //14
            panel.setWidget(14, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MINORTICKCOLOR.getValue(), 
                    errorStack));
            
            panel.setWidget(14, 1, minorColor);
            //15
            panel.setWidget(15, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MICROTICKCOLOR.getValue(), 
                    errorStack));
            
            panel.setWidget(15, 1, microColor);
            //16
            panel.setWidget(16, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MAJORTICKLENGTH.getValue(), 
                    errorStack));
            
            panel.setWidget(16, 1, majorLength);
            //17
            panel.setWidget(17, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MINORTICKLENGTH.getValue(), 
                    errorStack));
            
            panel.setWidget(17, 1, minorLength);
            //18
            panel.setWidget(18, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MICROTICKLENGTH.getValue(), 
                    errorStack));
            
            panel.setWidget(18, 1, microLength);
            //19
            panel.setWidget(19, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MAJORTICKSTEP.getValue(), 
                    errorStack));
            
            panel.setWidget(19, 1, majorStep);
            //20
            panel.setWidget(20, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MINORTICKSTEP.getValue(), 
                    errorStack));
            
            panel.setWidget(20, 1, minorStep);
            //21
            panel.setWidget(21, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_MICROTICKSTEP.getValue(), 
                    errorStack));
            
            panel.setWidget(21, 1, microStep);
            //22
            panel.setWidget(22, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTCOLOR.getValue(), 
                    errorStack));
            
            panel.setWidget(22, 1, fontColor);
            //23
            panel.setWidget(23, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTSTYLE.getValue(), 
                    errorStack));
            
            panel.setWidget(23, 1, fontStyle);
            //24
            panel.setWidget(24, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTVARIANT.getValue(), 
                    errorStack));
            
            panel.setWidget(24, 1, fontVariant);
            //25
            panel.setWidget(25, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTWEIGHT.getValue(), 
                    errorStack));
            
            panel.setWidget(25, 1, fontWeight);
            //26
            panel.setWidget(26, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTSIZE.getValue(), 
                    errorStack));
            
            panel.setWidget(26, 1, fontSize);
            //27
            panel.setWidget(27, 0, 
                    new SwtLabel(null, 
                    DesignerLanguageResources.ChartPropertyContent.CHART_FONTFAMILY.getValue(), 
                    errorStack));
            
            panel.setWidget(27, 1, fontFamily);
                                    
            mainPanel.add(panel);
            // OK routes to this class's onClick. Cancel gets a separate listener, so onClick never
            // has to tell the two buttons apart.
            SwtButton ok = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
            ok.setWidth("75px");
            ok.addClickListener(this);
            SwtButton cancel = new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
            cancel.setWidth("75px");
            cancel.addClickListener(new ClickListener() {
                @Override
                public void onClick(Widget sender) {
                    // Cleared before hiding so that onPopupClosed sees false and stores nothing
                    // for a cancelled edit.
                    itemsChanged = false;
                    hide();
                }
            });
            SwtHorizontalPanel buttons = new SwtHorizontalPanel();
            buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
            buttons.add(ok);
            // A spacer between the two right-aligned buttons.
            buttons.add(new HTML("  "));
            buttons.add(cancel);
            mainPanel.add(buttons);
            
            return mainPanel;
        }

        public boolean itemsChanged() {
            return itemsChanged;
        }
        
        /**
         * The flag is reset and the axis stored before anything else, so a close without OK never
         * persists. The panel is built on the first call only, the control values are loaded, and
         * the form is centered last.
         */
        public void show(Axis axis) {
        	// used for parsing axes options keys
        	String key;
        	
            itemsChanged = false;
            this.axis = axis;
            if (null == this.dialogPanel) {
                this.dialogPanel = getDialogPanel();
                add(dialogPanel);
            }
            if (axis != null) {
            	// get major ticks options
            	Map<String, Object> majorOptions = (Map<String, Object>) axis.getOptions().get("majorTick");
            	// get minor ticks options
            	Map<String, Object> minorOptions = (Map<String, Object>) axis.getOptions().get("minorTick");
            	// get micro ticks options
            	Map<String, Object> microOptions = (Map<String, Object>) axis.getOptions().get("microTick");
            	
	            // The position is derived from the leftBottom and vertical flags rather than read
	            // as a stored string.
	            position.setValue(parsePosition(axis.getOptions().get("leftBottom"), axis.getOptions().get("vertical")));
	            
	            upperFix.setValue(axis.getFixUpper());
	            
	            lowerFix.setValue(axis.getFixLower());
	            
	            naturalTrue.setValue(axis.getNatural());
	            naturalFalse.setValue(!axis.getNatural());
	            
	            includeZeroTrue.setValue(axis.getIncludeZero());
	            includeZeroFalse.setValue(!axis.getIncludeZero());
	            
	            precisionTrue.setValue(axis.getFixed());
	            precisionFalse.setValue(!axis.getFixed());
	            
	            majorLabels.setValue(axis.getMajorLabels());
	            
	            minorLabels.setValue(axis.getMinorLabels());
	            
	            majorTicks.setValue(axis.getMajorTicks());
	            
	            minorTicks.setValue(axis.getMinorTicks());
	           
	            microTicks.setValue(axis.getMicroTicks());
	            
	            // An absent min or max yields null, the same value getDialogPanel uses for an
	            // empty field.
	            minValue.setValue(axis.getOptions().get("min"));
	            
	            maxValue.setValue(axis.getOptions().get("max"));
	            
	            // Major Ticks Color
	            key = "color";
	           majorColor.setValue(majorOptions.get(key));
	            
	            // Minor Ticks Color
	            key = "color";
	            minorColor.setValue(minorOptions.get(key));
	            
	            // Micro Ticks Color
	            key = "color";
	            microColor.setValue(microOptions.get(key));
	            
	            // Major Ticks Length
	            key = "length";
	            // length may be stored as an Integer
	            if (majorOptions.get(key) instanceof Integer) {
	            	majorLength.setValue(((Integer)majorOptions.get(key)).doubleValue());
	            }
	           else {
	        	   majorLength.setValue(majorOptions.get(key));
	           }
	            
	            // Minor Ticks Length
	            key = "length";
	            // length may be stored as an Integer
	            if (minorOptions.get(key) instanceof Integer) {
	            	minorLength.setValue(((Integer)minorOptions.get(key)).doubleValue());
	            }
	           else {
	        	   minorLength.setValue(minorOptions.get(key));
	           }
	   
	            // Micro Ticks Length
	            key = "length";
	            // length may be stored as an Integer
	            if (microOptions.get(key) instanceof Integer) {
	            	microLength.setValue(((Integer)microOptions.get(key)).doubleValue());
	            }
	           else {
	        	   microLength.setValue(microOptions.get(key));
	           }
	            
	            majorStep.setValue(axis.getOptions().get("majorTickStep"));
	           minorStep.setValue(axis.getOptions().get("minorTickStep"));
	           microStep.setValue(axis.getOptions().get("microTickStep"));
	            
	           fontColor.setValue(axis.getOptions().get("fontColor"));
	           // Expects "style variant weight size family", split on single spaces. Fewer than
	           // five tokens throws ArrayIndexOutOfBoundsException. Two spaces in a row make an
	           // empty fourth token, which clears the size field.
	           String font = (String) axis.getOptions().get("font");
	           String[] fonts = font.split(" ");
	           fontStyle.setValue(fonts[0]);
	           fontVariant.setValue(fonts[1]);
	           fontWeight.setValue(fonts[2]);
	           if (fonts[3].trim().isEmpty()) {
	                fontSize.setValue(null);
	           } else {
	               fontSize.setValue(Double.valueOf(fonts[3]));
	           }

	            // Rejoins every token after the fourth with single spaces. For example, "italic
	            // small-caps bold 12 times new roman" splits into seven tokens, and fonts[4]
	            // becomes "times new roman", matching a family list value.
	            for(int i=5; i<fonts.length;i++)
	            {
	                fonts[4] = fonts[4] + " " + fonts[i];
	            }
	           fontFamily.setValue(fonts[4]);
            }
            // Shown only after all values are loaded, so the user never sees the defaults flash
            // first.
            this.showCentered();
        }

        /**
         * Handles OK. Every control is written into the axis in place before the tick check runs,
         * so a failed check leaves those changes on the object while the flag stays false and the
         * form stays open. Any exception, such as a failed parse or cast, is reported to
         * errorStack and also leaves the form open.
         */
        @Override
        public void onClick(Widget sender) {
            if (this.axis == null) {
                this.axis = new Axis();
            }
            
            try {
                // position
                String sposition = (String) position.getValue();
                // The list values map to positions verticalleft 1, horizontalbottom 0,
                // verticalright 3 and horizontaltop 2. A value outside these four leaves the axis
                // position unchanged.
                if (sposition.equals("verticalleft")) {
                    axis.setPosition(1);
                }
                if (sposition.equals("horizontalbottom")) {
                    axis.setPosition(0);
                }
                if (sposition.equals("verticalright")) {
                    axis.setPosition(3);
                }
                if (sposition.equals("horizontaltop")) {
                    axis.setPosition(2);
                }
                // fixUpper
                axis.setFixUpper((String) upperFix.getValue());
                // fixLower
                axis.setFixLower((String) lowerFix.getValue());
                // natural
                axis.setNatural((Boolean) naturalTrue.getValue());
                // include zero
                axis.setIncludeZero((Boolean) includeZeroTrue.getValue());
                // fixed
                axis.setFixed((Boolean) precisionTrue.getValue());
                // major labels
                axis.setMajorLabels((Boolean) majorLabels.getValue());
                // minor labels
                axis.setMinorLabels((Boolean) minorLabels.getValue());
                // major ticks
                axis.setMajorTicks((Boolean) majorTicks.getValue());
                // minor ticks
                axis.setMinorTicks((Boolean) minorTicks.getValue());
                 // micro ticks
               axis.setMicroTicks((Boolean) microTicks.getValue());
                //  min
               if (!((String)minValue.getValue()).trim().isEmpty()) {
                    // An empty field removes the option key instead of storing a value, so
                    // areTicksRenderable and the next show both see null. Non-empty text is parsed
                    // by parseValue, and a parse failure lands in the catch.
                    axis.setMin(minValue.parseValue());
               }
               else {
                   axis.getOptions().remove("min");
               }
                //  max
                if (!((String)maxValue.getValue()).trim().isEmpty()) {
                    axis.setMax(maxValue.parseValue());
                }
                else {
                    axis.getOptions().remove("max");
                }
                // major ticks color
                axis.setMajorTicksColor((String) majorColor.getValue());
                // minor ticks color
                axis.setMinorTicksColor((String) minorColor.getValue());
                // micro ticks color
                axis.setMicroTicksColor((String) microColor.getValue());
                // major ticks length
                if (!((String)majorLength.getValue()).trim().isEmpty()) {
                    // An empty length field is saved as 0.0, not removed.
                    axis.setMajorTicksLength(majorLength.parseValue());
                }
                else {
                    axis.setMajorTicksLength(0.0);
                }
                // minor ticks length
                if (!((String)minorLength.getValue()).trim().isEmpty()) {
                    axis.setMinorTicksLength(minorLength.parseValue());
                }
                else {
                    axis.setMinorTicksLength(0.0);
                }
                // micro ticks length
                if (!((String)microLength.getValue()).trim().isEmpty()) {
                    axis.setMicroTicksLength(microLength.parseValue());
                }
                else {
                    axis.setMicroTicksLength(0.0);
                }
                // major ticks step
                if (!((String)majorStep.getValue()).trim().isEmpty()) {
                    // An empty step field is saved as 1.0. areTicksRenderable divides the range by
                    // these steps and rounds with them.
                    axis.setMajorTickStep(majorStep.parseValue());
                }
                else {
                    axis.setMajorTickStep(1.0);
                }
                // minor ticks step
                if (!((String)minorStep.getValue()).trim().isEmpty()) {
                    axis.setMinorTickStep(minorStep.parseValue());
                }
                else {
                    axis.setMinorTickStep(1.0);
                }
                // micro ticks step
                if (!((String)microStep.getValue()).trim().isEmpty()) {
                    axis.setMicroTickStep(microStep.parseValue());
                }
                else {
                    axis.setMicroTickStep(1.0);
                }
                // font color
                axis.setFontColor((String) fontColor.getValue());
                // font
                String font = fontStyle.getValue() + " " + fontVariant.getValue() + " " + fontWeight.getValue();
                if (!((String)fontSize.getValue()).trim().isEmpty()) {
                     font = font + " " + fontSize.getValue();
                }
                else {
                  font = font + " " + "1";
                }
                font = font + " " + fontFamily.getValue();
                axis.setFont(font);
                
                // The check comes last because it reads the step, min and max options written
                // above.
                if (!areTicksRenderable()) {
                	return;
                }

                // Set before hide so the flag is already true when onPopupClosed reads it.
                itemsChanged = true;
                hide();
            }
            catch (Exception e) {
                // The form stays open so the user can correct the input after seeing the error.
                errorStack.putError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the editor's current Axis object: the one show received, or the one onClick created.
     * It is null if neither has happened.
     */
    @Override
    public Object getPropertyValue() {
        return editor.getAxis();
    }
}
