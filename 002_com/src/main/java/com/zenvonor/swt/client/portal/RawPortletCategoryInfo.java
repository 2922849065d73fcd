package com.zenvonor.swt.client.portal;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.EntityData;

/**
 * This class identifies a portlet category. The category may also describe
 * itself as a valid portlet type. This information is used to determine whether
 * a portlet can be included within the category.
 * 
 */
public final class RawPortletCategoryInfo {

	private static final String ID = "id";
	private static final String CAPTION_ID = "captionID";
	private static final String CAPTION_STRING = "captionString";
	private static final String PARENT_ID = "parentID";
	private static final String TYPE = "type";

	/**
	 * A portlet category ID is its primary key
	 */
	private final String id;

	/**
	 * The captionID portion of a localized English EntityCaption from the
	 * PortletsAndCategories request
	 */
	private final String captionID;

	/**
	 * The captionString portion of a localized English EntityCaption from the
	 * PortletsAndCategories request
	 */
	private final String captionString;
	/**
	 * Both constructors fill the same fields, from XML attributes or from entity properties.
	 */
	private final String parentID;
	/**
	 * A null value means the source gave no type.
	 */
	private final PortletType portletType;

	/**
	 * Element constructor. We are initialized from <category id="myID ...
	 * 
	 * @param categoryElem
	 *            the element to use for construction
	 * @throws NullPointerException if the given categoryElem is null
	 */
	public RawPortletCategoryInfo(Element categoryElem) {

		if (null == categoryElem) {
			throw new NullPointerException("Category element is null"); //$NON-NLS-1$
		}

		id = categoryElem.getAttribute(ID);
		captionID = categoryElem.getAttribute(CAPTION_ID);
		captionString = categoryElem.getAttribute(CAPTION_STRING);
		parentID = categoryElem.getAttribute(PARENT_ID);
		String type = categoryElem.getAttribute(TYPE);
		// A missing or empty type attribute gives a null portlet type. A non-numeric value throws
		// NumberFormatException.
		portletType = null == type || type.isEmpty() ? null : PortletType.fromValue(Integer.parseInt(type));
	}
	
	/**
	 * EntityData constructor. We are initialized from a ResourceEntity's
	 * EntityData. The entity data must contain properties named id, captionID,
	 * captionString, parentID and type.
	 * 
	 * @param data
	 *            entity data for construction
	 * @throws NullPointerException if the given data is null
	 */
	public RawPortletCategoryInfo(EntityData data) {

		if (null == data) {
			throw new NullPointerException("Entity data is null"); //$NON-NLS-1$
		}

		// Each property must already hold the declared type. A property of another type throws
		// ClassCastException.
		id = (String)data.getProperty(ID);
		captionID = (String)data.getProperty(CAPTION_ID);
		captionString = (String)data.getProperty(CAPTION_STRING);
		parentID = (String)data.getProperty(PARENT_ID);

		// Here type must be an Integer property, whereas the element constructor parses it from an
		// attribute string.
		Integer type = (Integer)data.getProperty(TYPE);

		portletType = null == type ? null : PortletType.fromValue(type.intValue());
	}

	public String getId() {
		return id;
	}

	public String getCaptionID() {
		return captionID;
	}

	public String getCaptionString() {
		return captionString;
	}

	public String getParentID() {
		return parentID;
	}

	public PortletType getPortletType() {
		return portletType;
	}

}
