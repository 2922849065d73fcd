/*
 * Edits a color property through a list box whose choices come from one static table that pairs
 * localized color names with six-digit hex codes. The table is filled once, when the class loads,
 * and every editor instance shares it. The constructor wraps a new SwtListBox as the composite's
 * widget and then calls init. init loads the choices, and only when the edited widget is a
 * PropertyBag does it show the current or default value and attach listeners on both the box and
 * the bag. getPropertyValue reads whatever the box currently holds.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.Composite;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.DefaultPropertyEditorChangeListener;
import com.zenvonor.swt.client.customization.DefaultPropertyEditorPropertyChangeListener;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * A GWT Composite whose single wrapped widget is the color list box. It also implements
 * PropertyEditorWidget, so the property editing code can ask it for the chosen value.
 */
public class FontColorPropertyEditorWidget
                               extends Composite implements PropertyEditorWidget {

    /**
     * The property being edited, as passed to the constructor; init uses it to look up the stored
     * and default values and to build both listeners.
     */
    private Property property;
    /**
     * The widget whose property is edited. It is protected so a subclass overriding init can reach
     * it, and only a PropertyBag target gets its value shown and listened to.
     */
    protected SwtWidget swtWidget;
    /**
     * Created in the constructor before init runs; it is both the visible widget and the source of
     * getPropertyValue.
     */
    private SwtListBox colorBox;
    /**
     * Static and final, so one list of choices is built per class load and handed to every box.
     * Its CHAR data type matches the type that init sets on the box.
     */
    private static final SelectableItemList COLORS = new SelectableItemList(SwtDataType.CHAR);
    
    static {
    	// Rows are added in the order written here. Every code in this table is six hex digits
    	// with no leading '#', and a new row should keep that form so the values stay uniform.
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ALICEBLUE.getValue(), "F0F8FF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ANTIQUEWHITE.getValue(), "FAEBD7");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_AQUAMARINE.getValue(), "7FFFD4");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_AZURE.getValue(), "F0FFFF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BEIGE.getValue(), "F5F5DC");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BISQUE.getValue(), "FFE4C4");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BLACK.getValue(), "000000");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BLANCHEDALMOND.getValue(), "FFEBCD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BLUEVIOLET.getValue(), "8A2BE2");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BROWN.getValue(), "A52A2A");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_BURLYWOOD.getValue(), "DEB887");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CADETBLUE.getValue(), "5F9EA0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CHARTREUSE.getValue(), "7FFF00");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CHOCOLATE.getValue(), "D2691E");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CORAL.getValue(), "FF7F50");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CORNFLOWERBLUE.getValue(), "6495ED");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CORNSILK.getValue(), "FFF8DC");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CRIMSON.getValue(), "DC143C");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_CYAN.getValue(), "00FFFF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKBLUE.getValue(), "00008B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKCYAN.getValue(), "008B8B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKGOLDENROD.getValue(), "B8860B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKGRAY.getValue(), "A9A9A9");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKGREEN.getValue(), "006400");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKKHAKI.getValue(), "BDB76B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKMAGENTA.getValue(), "8B008B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKOLIVEGREEN.getValue(), "556B2F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKORANGE.getValue(), "FF8C00");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKORCHID.getValue(), "9932CC");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKRED.getValue(), "8B0000");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKSALMON.getValue(), "E9967A");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKSEAGREEN.getValue(), "8FBC8F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKSLATEBLUE.getValue(), "483D8B");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKSLATEGRAY.getValue(), "2F4F4F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKTURQOISE.getValue(), "00CED1");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DARKVIOLET.getValue(), "9400D3");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DEEPPINK.getValue(), "FF1493");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DEEPSKYBLUE.getValue(), "00BFFF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DIMGRAY.getValue(), "696969");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_DODGERBLUE.getValue(), "1E90FF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_FIREBRICK.getValue(), "B22222");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_FLORALWHITE.getValue(), "FFFAF0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_FORESTGREEN.getValue(), "228B22");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_GAINSBORO.getValue(), "DCDCDC");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_GHOSTWHITE.getValue(), "F8F8FF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_GOLD.getValue(), "FFD700");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_GOLDENROD.getValue(), "DAA520");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_GREENYELLOW.getValue(), "ADFF2F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_HONEYDEW.getValue(), "F0FFF0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_HOTPINK.getValue(), "FF69B4");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_INDIANRED.getValue(), "CD5C5C");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_INDIGO.getValue(), "4B0082");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_IVORY.getValue(), "FFFFF0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_KHAKI.getValue(), "F0E68C");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LAVENDER.getValue(), "E6E6FA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LAVENDERBLUSH.getValue(), "FFF0F5");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LAWNGREEN.getValue(), "7CFC00");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LEMONCHIFFON.getValue(), "FFFACD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTBLUE.getValue(), "ADD8E6");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTCORAL.getValue(), "F08080");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTCYAN.getValue(), "E0FFFF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTGOLDENRODYELLOW.getValue(), "FAFAD2");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTGREEN.getValue(), "90EE90");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTGREY.getValue(), "D3D3D3");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTPINK.getValue(), "FFB6C1");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTSALMON.getValue(), "FFA07A");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTSEAGREEN.getValue(), "20B2AA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTSKYBLUE.getValue(), "87CEFA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTSLATEGRAY.getValue(), "778899");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTSTEELBLUE.getValue(), "B0C4DE");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIGHTYELLOW.getValue(), "FFFFE0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LIMEGREEN.getValue(), "32CD32");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_LINEN.getValue(), "FAF0E6");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MAGENTA.getValue(), "FF00FF");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMAQUAMARINE.getValue(), "66CDAA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMBLUE.getValue(), "0000CD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMORCHID.getValue(), "BA55D3");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMPURPLE.getValue(), "9370DB");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMSEAGREEN.getValue(), "3CB371");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMSLATEBLUE.getValue(), "7B68EE");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMSPRINGGREEN.getValue(), "00FA9A");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMTURQOISE.getValue(), "48D1CC");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MEDIUMVIOLETRED.getValue(), "C71585");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MIDNIGHTBLUE.getValue(), "191970");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MINTCREAM.getValue(), "F5FFFA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MISTYROSE.getValue(), "FFE4E1");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_MOCCASIN.getValue(), "FFE4B5");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_NAVAJOWHITE.getValue(), "FFDEAD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_OLDLACE.getValue(), "FDF5E6");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_OLIVEDRAB.getValue(), "6B8E23");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ORANGE.getValue(), "FFA500");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ORANGERED.getValue(), "FF4500");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ORCHID.getValue(), "DA70D6");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PALEGOLDENROD.getValue(), "EEE8AA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PALEGREEN.getValue(), "98FB98");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PALETURQOISE.getValue(), "AFEEEE");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PALEVIOLETRED.getValue(), "DB7093");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PAPAYAWHIP.getValue(), "FFEFD5");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PEACHPUFF.getValue(), "FFDAB9");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PERU.getValue(), "CD853F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PINK.getValue(), "FFC0CB");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_PLUM.getValue(), "DDA0DD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_POWDERBLUE.getValue(), "B0E0E6");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ROSYBROWN.getValue(), "BC8F8F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_ROYALBLUE.getValue(), "4169E1");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SADDLEBROWN.getValue(), "8B4513");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SALMON.getValue(), "FA8072");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SANDYBROWN.getValue(), "F4A460");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SEAGREEN.getValue(), "2E8B57");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SEASHELL.getValue(), "FFF5EE");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SIENNA.getValue(), "A0522D");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SKYBLUE.getValue(), "87CEEB");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SLATEBLUE.getValue(), "6A5ACD");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SLATEGRAY.getValue(), "708090");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SNOW.getValue(), "FFFAFA");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_SPRINGGREEN.getValue(), "00FF7F");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_STEELBLUE.getValue(), "4682B4");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_TAN.getValue(), "D2B48C");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_THISTLE.getValue(), "D8BFD8");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_TOMATO.getValue(), "FF6347");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_TURQOISE.getValue(), "40E0D0");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_VIOLET.getValue(), "EE82EE");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_WHEAT.getValue(), "F5DEB3");
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_WHITESMOKE.getValue(), "F5F5F5");
    	// This is the last row; nothing else in this class adds to COLORS, so its contents are
    	// fixed once loading finishes.
    	COLORS.addItem(DesignerLanguageResources.ChartPropertyContent.COLOR_YELLOWGREEN.getValue(), "9ACD32");
    }

    /**
     * The order here matters: property and swtWidget are stored first because init reads both, and
     * the box must exist before initWidget wraps it and init fills it.
     */
    public FontColorPropertyEditorWidget(Property property,
            SwtWidget alayoutLineWidget, SwtErrorStack errorStack) {
        // Composite's no-argument constructor; the composite has no widget until initWidget is
        // called below.
        super();
        this.property = property;
        this.swtWidget = alayoutLineWidget;

        colorBox = new SwtListBox();
        // GWT requires initWidget to be called once before the composite is used. It makes
        // colorBox the element this editor displays.
        initWidget(colorBox);

        // Called last, once both fields and the wrapped box are in place. An override in a
        // subclass also runs here, before that subclass's own constructor body and field
        // initializers.
        init();
    }

    /**
     * Loads the choices and then, for a PropertyBag target only, shows its value and wires two
     * listeners. For any other target the box still gets the full list, but this method sets no
     * value and adds no listener.
     */
    protected void init() {
    	// Hands every editor the same static COLORS object.
    	colorBox.setSelectableItems(COLORS);    	
    	// Matches the data type COLORS was built with, so the box and the list agree on CHAR
    	// values.
    	colorBox.setDataType(SwtDataType.CHAR);
    	
        if (swtWidget instanceof PropertyBag) {
            final PropertyBag propertyBag = (PropertyBag) swtWidget;
            // The stored value is tried first; null means the bag holds none for this property, so
            // the default is used instead.
            Object value = propertyBag.getPropertyValue(property);
            if (null == value) {
                // The default may itself be null, and it is passed to setValue as it is, with no
                // further check.
                value = propertyBag.getPropertyDefaultValue(property);
            }
            // Set before either listener is attached, so filling in the starting value cannot
            // reach them.
            colorBox.setValue(value);

            // The box listener is given the property, the target widget and the box, linking edits
            // made in the box to that widget's property.
            colorBox.addChangeListener(new DefaultPropertyEditorChangeListener(property,
                                                                     swtWidget,
                                                                     colorBox));
            // Registered on the bag rather than the box, with only the property and the box. It
            // pairs with the box listener above, so there is one listener on each side of the
            // edit.
            propertyBag.addPropertyChangeListener(new DefaultPropertyEditorPropertyChangeListener(property,
                                                                                       colorBox));
        }
    }

    /**
     * Reads straight from the box, so it returns the latest selection, the value set in init, or
     * whatever the box holds when init set nothing.
     */
    @Override
    public Object getPropertyValue() {
    	return colorBox.getValue();
    }
}
