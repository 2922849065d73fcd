package com.zenvonor.swt.client.widget;

import java.util.ArrayList;

/**
 * Class that contains a list of DataPoint objects with a set of convenience
 * methods to add new items to this list.
 */
public class DataPointList extends ArrayList<DataPoint> {

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 110111612476763262L;
	
	// Constructor
	public DataPointList() {
		super();
	}

	/* ******************************************************************************** */
	/* ********************************* Constructors ********************************* */
	/* ******************************************************************************** */

	/**
	 * Constructor
	 */
	public DataPointList(DataPointList dPL) {
		this();

		// Builds a new DataPoint for each entry, so the copy shares no DataPoint objects with dPL,
		// only the TransText labels. Any null binding in the source becomes "" in the copy. A null
		// dPL throws NullPointerException here.
		for (DataPoint dPL_i : dPL) {
			addItem(dPL_i.getLabel(), dPL_i.getTooltipLabel(),
					dPL_i.getLabelBinding(), dPL_i.getTooltipLabelBinding(),
					dPL_i.getPropertyBinding());
		}
	}

	/* ******************************************************************************** */
	/* ******************************** Public Methods ******************************** */
	/* ******************************************************************************** */

	/**
	 * Add a new DataPoint to the DataPointList.
	 * 
	 * @see com.zenvonor.swt.client.widget.DataPoint
	 */
	public void addItem(TransText labelText, TransText tooltipLabelText,
			String labelBinding, String tooltipLabelBinding,
			String propertyBinding) {
		DataPoint point = new DataPoint(labelText, tooltipLabelText,
				labelBinding, tooltipLabelBinding, propertyBinding);
		this.add(point);
	}

	/**
	 * Add a new DataPoint to the DataPointList.
	 * 
	 * @see com.zenvonor.swt.client.widget.DataPoint
	 * 
	 * @param labelText
	 *            The series label translatable.
	 * @param labelBinding
	 *            The series label property binding.
	 */
	public void addItem(TransText labelText, String labelBinding,
			String propertyBinding) {
		// The tooltip reuses the label and label binding, so both show the same text.
		DataPoint point = new DataPoint(labelText, labelText, labelBinding,
				labelBinding, propertyBinding);
		this.add(point);
	}

	/**
	 * Any argument of the wrong type is treated as null. The DataPoint constructor then turns null
	 * bindings into "" and leaves null labels as null.
	 */
	public void addItem(Object oLabel, Object oTooltipLabel,
			Object oLabelBinding, Object oTooltipLabelBinding,
			Object oPropertyBinding) {
		TransText label = null;
		TransText tooltipLabel = null;
		String labelBinding = null;
		String tooltipLabelBinding = null;
		String propertyBinding = null;

		if (oLabel instanceof TransText) {
			label = (TransText) oLabel;
		}

		if (oTooltipLabel instanceof TransText) {
			tooltipLabel = (TransText) oTooltipLabel;
		}

		if (oLabelBinding instanceof String) {
			labelBinding = (String) oLabelBinding;
		}

		if (oTooltipLabelBinding instanceof String) {
			tooltipLabelBinding = (String) oTooltipLabelBinding;
		}

		if (oPropertyBinding instanceof String) {
			propertyBinding = (String) oPropertyBinding;
		}

		this.addItem(label, tooltipLabel, labelBinding, tooltipLabelBinding,
				propertyBinding);
	}

	/**
	 * Shallow copy: the new list holds the same DataPoint objects, so a setter called through one
	 * list is seen through the other. The copy constructor builds new DataPoint objects instead.
	 */
	public DataPointList makeCopy() {
		DataPointList listCopy = new DataPointList();
		listCopy.addAll(this);

		return listCopy;
	}
}
