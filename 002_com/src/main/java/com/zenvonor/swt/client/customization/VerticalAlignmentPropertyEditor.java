/*
 * Offers the three GWT vertical alignment constants as an enum-style property, with the names Top,
 * Middle and Bottom as the string form and the HasVerticalAlignment constants as values. A static
 * block fills the constant-to-name map and inverts it, the constructor passes the superclass a
 * selectable list built from that map, and the convert methods look up either direction.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VerticalAlignmentPropertyEditor
extends EnumPropertyEditor
{
	private static final Map<HasVerticalAlignment.VerticalAlignmentConstant, String> ALIGNMENT_TO_NAME_MAP;
	private static final Map<String, HasVerticalAlignment.VerticalAlignmentConstant> NAME_TO_ALIGNMENT_MAP;
	
	static 
	{
		Map<HasVerticalAlignment.VerticalAlignmentConstant, String> alignmentToNameMap = new HashMap<HasVerticalAlignment.VerticalAlignmentConstant, String>(); 
		Map<String, HasVerticalAlignment.VerticalAlignmentConstant> nameToAlignmentMap = new HashMap<String, HasVerticalAlignment.VerticalAlignmentConstant>();
		
		alignmentToNameMap.put(HasVerticalAlignment.ALIGN_BOTTOM, "Bottom");
		alignmentToNameMap.put(HasVerticalAlignment.ALIGN_MIDDLE, "Middle");
		alignmentToNameMap.put(HasVerticalAlignment.ALIGN_TOP, "Top");
		
		// Inverting the map gives the name lookup without repeating the three pairs; the names are
		// distinct, so nothing is lost.
		for (Map.Entry<HasVerticalAlignment.VerticalAlignmentConstant, String> entry : alignmentToNameMap.entrySet())
		{
			nameToAlignmentMap.put(entry.getValue(), entry.getKey());
		}
		
		ALIGNMENT_TO_NAME_MAP = Collections.unmodifiableMap(alignmentToNameMap);
		NAME_TO_ALIGNMENT_MAP = Collections.unmodifiableMap(nameToAlignmentMap);
	}

	public VerticalAlignmentPropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName)
	{
		super(content, tagName, getEnumList());
	}
	
	/**
	 * Builds the list of selectable vertical alignments.
	 */
	private static SelectableItemList getEnumList()
	{
		// Each item is added as display name then constant, e.g. 'Top' with ALIGN_TOP, and the
		// order follows HashMap iteration, not declaration.
		SelectableItemList retval = new SelectableItemList(SwtDataType.OBJECT);
		
		for (Map.Entry<HasVerticalAlignment.VerticalAlignmentConstant, String> entry : ALIGNMENT_TO_NAME_MAP.entrySet())
		{
			retval.addItem(entry.getValue(), entry.getKey());
		}
		
		return retval;
	}
	
	/*
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#convertStringToValue(java.lang.String)
	 */
	public Object convertStringToValue(String s)
	{
		if (null == s)
		{
			throw new NullPointerException("Vertical alignment constant name cannot be null");
		}
		
		// Exact match only: 'Middle' returns ALIGN_MIDDLE, while 'middle' or 'Center' falls
		// through to the IllegalArgumentException below.
		HasVerticalAlignment.VerticalAlignmentConstant alignment = NAME_TO_ALIGNMENT_MAP.get(s);
		if (null == alignment)
		{
			throw new IllegalArgumentException("Invalid vertical alignment constant name: '"+s+"'");
		}
		
		return alignment;
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object)
	 */
	public String convertValueToString(Object value)
	{
		if (null == value)
		{
			throw new NullPointerException("value cannot be null");
		}
		
		// A value that is not one of the three constants returns null rather than throwing.
		return ALIGNMENT_TO_NAME_MAP.get(value);
	}
}
