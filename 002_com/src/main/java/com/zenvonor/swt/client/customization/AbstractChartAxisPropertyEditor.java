/*
 * Converts a chart Axis to a single XML element and back. The element is named by the subclass's
 * tag and carries one attribute per axis setting. Writing reads the axis options map, including
 * the majorTick, minorTick and microTick sub-maps. Reading starts from a new Axis and applies each
 * attribute, skipping numeric ones that do not parse. Subclasses supply the display name, tag name
 * and editor widget.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.objetdirect.tatami.client.charting.Axis;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.Map;

public abstract class AbstractChartAxisPropertyEditor implements
		CompoundPropertyEditor {
	/**
	 * These attribute names form the stored XML format in both directions. Renaming one means
	 * previously saved strings no longer supply that setting when read.
	 */
	private static final String POSITION_ATTRIB = "position";

	private static final String UPPERFIX_ATTRIB = "upperFix";
	private static final String LOWERFIX_ATTRIB = "lowerFix";
	private static final String FORCENATURAL_ATTRIB = "forceNatural";
	private static final String INCLUDEZERO_ATTRIB = "includeZero";
	private static final String FIXPRECISION_ATTRIB = "fixPrecision";

	private static final String SHOWMAJORLABELS_ATTRIB = "showMajorLabels";
	private static final String SHOWMINORLABELS_ATTRIB = "showMinorLabels";
	private static final String SHOWMAJORTICKS_ATTRIB = "showMajorTicks";
	private static final String SHOWMINORTICKS_ATTRIB = "showMinorTicks";
	private static final String SHOWMICROTICKS_ATTRIB = "showMicroTicks";

	private static final String MINVALUE_ATTRIB = "minValue";
	private static final String MAXVALUE_ATTRIB = "maxValue";

	private static final String MAJORCOLOR_ATTRIB = "majorColor";
	private static final String MINORCOLOR_ATTRIB = "minorColor";
	private static final String MICROCOLOR_ATTRIB = "microColor";

	private static final String MAJORLENGTH_ATTRIB = "majorLength";
	private static final String MINORLENGTH_ATTRIB = "minorLength";
	private static final String MICROLENGTH_ATTRIB = "microLength";

	private static final String MAJORSTEP_ATTRIB = "majorStep";
	private static final String MINORSTEP_ATTRIB = "minorStep";
	private static final String MICROSTEP_ATTRIB = "microStep";

	private static final String FONTCOLOR_ATTRIB = "fontColor";
	private static final String FONT_ATTRIB = "font";

	/**
	 * valueIndent is ignored, and the element has no children. The value must be an Axis.
	 */
	@Override
	public String convertValueToString(Object value, String valueIndent) {
		final Axis axis = (Axis) value;

		final Document doc = XMLParser.createDocument();
		final Element chartAxisElem = doc.createElement(getTagName());

		// Each tick sub-map must be present in the options. If one is missing, the color and
		// length reads below call get on null and throw NullPointerException.
		@SuppressWarnings("unchecked")
		final Map<String, Object> majorOptions = (Map<String, Object>) axis
				.getOptions().get("majorTick");
		@SuppressWarnings("unchecked")
		final Map<String, Object> minorOptions = (Map<String, Object>) axis
				.getOptions().get("minorTick");
		@SuppressWarnings("unchecked")
		final Map<String, Object> microOptions = (Map<String, Object>) axis
				.getOptions().get("microTick");

		// The leftBottom and vertical options are folded into one position string by
		// parsePosition.
		chartAxisElem.setAttribute(POSITION_ATTRIB, parsePosition(axis
				.getOptions().get("leftBottom"), axis.getOptions()
				.get("vertical")));

		chartAxisElem.setAttribute(UPPERFIX_ATTRIB, axis.getFixUpper());
		chartAxisElem.setAttribute(LOWERFIX_ATTRIB, axis.getFixLower());
		// Booleans are written as "true" or "false", which Boolean.valueOf reads back in
		// convertStringToValue.
		chartAxisElem.setAttribute(FORCENATURAL_ATTRIB, axis.getNatural()
				.toString());
		chartAxisElem.setAttribute(INCLUDEZERO_ATTRIB, axis.getIncludeZero()
				.toString());
		chartAxisElem.setAttribute(FIXPRECISION_ATTRIB, axis.getFixed()
				.toString());

		chartAxisElem.setAttribute(SHOWMAJORLABELS_ATTRIB, axis
				.getMajorLabels().toString());
		chartAxisElem.setAttribute(SHOWMINORLABELS_ATTRIB, axis
				.getMinorLabels().toString());
		chartAxisElem.setAttribute(SHOWMAJORTICKS_ATTRIB, axis.getMajorTicks()
				.toString());
		chartAxisElem.setAttribute(SHOWMINORTICKS_ATTRIB, axis.getMinorTicks()
				.toString());
		chartAxisElem.setAttribute(SHOWMICROTICKS_ATTRIB, axis.getMicroTicks()
				.toString());

		// String.valueOf turns a missing option into the text "null". On reading, isDouble rejects
		// it, so min stays at the new Axis's default.
		chartAxisElem.setAttribute(MINVALUE_ATTRIB, String.valueOf(axis
				.getOptions().get("min")));
		chartAxisElem.setAttribute(MAXVALUE_ATTRIB, String.valueOf(axis
				.getOptions().get("max")));

		chartAxisElem.setAttribute(MAJORCOLOR_ATTRIB,
				((String) majorOptions.get("color")));
		chartAxisElem.setAttribute(MINORCOLOR_ATTRIB,
				((String) minorOptions.get("color")));
		chartAxisElem.setAttribute(MICROCOLOR_ATTRIB,
				((String) microOptions.get("color")));

		chartAxisElem.setAttribute(MAJORLENGTH_ATTRIB,
				String.valueOf(majorOptions.get("length")));
		chartAxisElem.setAttribute(MINORLENGTH_ATTRIB,
				String.valueOf(minorOptions.get("length")));
		chartAxisElem.setAttribute(MICROLENGTH_ATTRIB,
				String.valueOf(microOptions.get("length")));

		chartAxisElem.setAttribute(MAJORSTEP_ATTRIB, String.valueOf(axis
				.getOptions().get("majorTickStep")));
		chartAxisElem.setAttribute(MINORSTEP_ATTRIB, String.valueOf(axis
				.getOptions().get("minorTickStep")));
		chartAxisElem.setAttribute(MICROSTEP_ATTRIB, String.valueOf(axis
				.getOptions().get("microTickStep")));

		chartAxisElem.setAttribute(FONTCOLOR_ATTRIB,
				((String) axis.getOptions().get("fontColor")));
		chartAxisElem.setAttribute(FONT_ATTRIB,
				((String) axis.getOptions().get("font")));

		// The element is attached only after all attributes are set. The serialized document
		// string is the result.
		doc.appendChild(chartAxisElem);

		return doc.toString();
	}

	/**
	 * The root element is read without comparing it to getTagName. Attributes that are absent or
	 * unusable leave the fresh Axis's own defaults in place.
	 */
	@Override
	public Object convertStringToValue(String s) {
		final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
		final Element axisElem = doc.getDocumentElement();

		final Axis axis = new Axis();

		// Each string from parsePosition maps to the position number set here, for example
		// "horizontalbottom" maps to 0. Any other or missing value leaves the position unset.
		final String position = axisElem.getAttribute(POSITION_ATTRIB);
		if (position != null) {
			if (position.equals("verticalleft")) {
				axis.setPosition(1);
			} else if (position.equals("horizontalbottom")) {
				axis.setPosition(0);
			} else if (position.equals("verticalright")) {
				axis.setPosition(3);
			} else if (position.equals("horizontaltop")) {
				axis.setPosition(2);
			}
		}

		axis.setFixUpper(axisElem.getAttribute(UPPERFIX_ATTRIB));
		axis.setFixLower(axisElem.getAttribute(LOWERFIX_ATTRIB));
		// Boolean.valueOf yields true only for "true" in any case, so a missing attribute or one
		// such as "yes" sets false.
		axis.setNatural(Boolean.valueOf(axisElem
				.getAttribute(FORCENATURAL_ATTRIB)));
		axis.setIncludeZero(Boolean.valueOf(axisElem
				.getAttribute(INCLUDEZERO_ATTRIB)));
		axis.setFixed(Boolean.valueOf(axisElem.getAttribute(FIXPRECISION_ATTRIB)));

		axis.setMajorLabels(Boolean.valueOf(axisElem
				.getAttribute(SHOWMAJORLABELS_ATTRIB)));
		axis.setMinorLabels(Boolean.valueOf(axisElem
				.getAttribute(SHOWMINORLABELS_ATTRIB)));
		axis.setMajorTicks(Boolean.valueOf(axisElem
				.getAttribute(SHOWMAJORTICKS_ATTRIB)));
		axis.setMinorTicks(Boolean.valueOf(axisElem
				.getAttribute(SHOWMINORTICKS_ATTRIB)));
		axis.setMicroTicks(Boolean.valueOf(axisElem
				.getAttribute(SHOWMICROTICKS_ATTRIB)));

		// Numeric attributes are applied only when isDouble accepts them. For example, "12.5" sets
		// min to 12.5, while "null" or "" leaves it unset.
		if (isDouble(axisElem.getAttribute(MINVALUE_ATTRIB))) {
			axis.setMin(Double.valueOf(axisElem.getAttribute(MINVALUE_ATTRIB)));
		}
		if (isDouble(axisElem.getAttribute(MAXVALUE_ATTRIB))) {
			axis.setMax(Double.valueOf(axisElem.getAttribute(MAXVALUE_ATTRIB)));
		}

		// Colors, fix bounds and font values are passed through unchecked as the raw attribute
		// strings.
		axis.setMajorTicksColor(axisElem
				.getAttribute(MAJORCOLOR_ATTRIB));
		axis.setMinorTicksColor(axisElem
				.getAttribute(MINORCOLOR_ATTRIB));
		axis.setMicroTicksColor(axisElem
				.getAttribute(MICROCOLOR_ATTRIB));

		if (isDouble(axisElem.getAttribute(MAJORLENGTH_ATTRIB))) {
			axis.setMajorTicksLength(Double.valueOf(axisElem
					.getAttribute(MAJORLENGTH_ATTRIB)));
		}
		if (isDouble(axisElem.getAttribute(MINORLENGTH_ATTRIB))) {
			axis.setMinorTicksLength(Double.valueOf(axisElem
					.getAttribute(MINORLENGTH_ATTRIB)));
		}
		if (isDouble(axisElem.getAttribute(MICROLENGTH_ATTRIB))) {
			axis.setMicroTicksLength(Double.valueOf(axisElem
					.getAttribute(MICROLENGTH_ATTRIB)));
		}

		if (isDouble(axisElem.getAttribute(MAJORSTEP_ATTRIB))) {
			axis.setMajorTickStep(Double.valueOf(axisElem
					.getAttribute(MAJORSTEP_ATTRIB)));
		}
		if (isDouble(axisElem.getAttribute(MINORSTEP_ATTRIB))) {
			axis.setMinorTickStep(Double.valueOf(axisElem
					.getAttribute(MINORSTEP_ATTRIB)));
		}
		if (isDouble(axisElem.getAttribute(MICROSTEP_ATTRIB))) {
			axis.setMicroTickStep(Double.valueOf(axisElem
					.getAttribute(MICROSTEP_ATTRIB)));
		}

		axis.setFontColor(axisElem.getAttribute(FONTCOLOR_ATTRIB));
		axis.setFont(axisElem.getAttribute(FONT_ATTRIB));

		return axis;
	}

	/**
	 * Delegates with an empty indent, which the two-argument form ignores anyway.
	 */
	@Override
	public String convertValueToString(Object value) {
		return convertValueToString(value, "");
	}

	/**
	 * The tag returned here names the root element on writing.
	 */
	@Override
	public abstract String getDisplayName();

	@Override
	public abstract String getTagName();

	@Override
	public abstract PropertyEditorWidget getWidget(Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack);

	/**
	 * Inverse of the mapping in convertStringToValue. For example, left true and vertical false
	 * gives "horizontalbottom". Both options must be non-null Booleans, otherwise the cast or
	 * booleanValue call throws.
	 */
	private String parsePosition(Object leftoption, Object verticaloption) {

		final boolean left = ((Boolean) leftoption).booleanValue();
		final boolean vertical = ((Boolean) verticaloption).booleanValue();

		if (left) {
			if (vertical) {
				return "verticalleft";
			} else {
				return "horizontalbottom";
			}
		} else {
			if (vertical) {
				return "verticalright";
			} else {
				return "horizontaltop";
			}
		}
	}

	/**
	 * Tries Double.valueOf and reports whether it succeeded. Strings such as "3", " 2.5 " or "NaN"
	 * pass. "abc" or "null" fail through NumberFormatException, and a null argument fails through
	 * the NullPointerException catch.
	 */
	private boolean isDouble(String element) {
		try {
			Double.valueOf(element);
			return true;

		} catch (final NumberFormatException e) {
			return false;
		} catch (final NullPointerException e) {
			return false;
		}
	}
}
