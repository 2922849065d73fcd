/*
 * Holds one data point's display settings: two TransText labels (main and tooltip) and three
 * binding strings (label, tooltip label and property). Every shorter constructor delegates to the
 * five-argument one, which turns null bindings into empty strings but stores the labels as given.
 * A freshly built point therefore never returns null bindings, though its labels may be null. The
 * setters store values unchanged, so a later setter call can still leave a binding null.
 */
package com.zenvonor.swt.client.widget;

public class DataPoint {
	private String labelBinding;
	private String tooltipLabelBinding;
	private String propertyBinding;

	private TransText label;
	private TransText tooltipLabel;

	public DataPoint() {

		this(null, null, null, null, null);
	}

	/**
	 * The two strings become labelBinding and propertyBinding. The tooltip binding is set to "",
	 * and both labels are null.
	 */
	public DataPoint (String labelBinding, String propertyBinding) {
		this(null, null, labelBinding, null, propertyBinding);
	}

	public DataPoint(TransText label, String propertyBinding) {
		this(label, null, null, null, propertyBinding);
	}

	public DataPoint(TransText label, TransText tooltipLabel,
		String labelBinding, String tooltipLabelBinding,
		String propertyBinding)
	{
		this.labelBinding = null != labelBinding ? labelBinding : "";
		this.tooltipLabelBinding = null != tooltipLabelBinding ? tooltipLabelBinding : "";
		this.propertyBinding = null != propertyBinding ? propertyBinding : "";

		this.label = label;
		this.tooltipLabel = tooltipLabel;
	}

	public void setPropertyBinding(String propertyBinding) {
		this.propertyBinding = propertyBinding;
	}

	public String getPropertyBinding() {
		return this.propertyBinding;
	}

	public void setLabelBinding(String labelBinding) {
		this.labelBinding = labelBinding;
	}

	public String getLabelBinding() {
		return this.labelBinding;
	}

	public void setTooltipLabelBinding(String tooltipLabelBinding) {
		this.tooltipLabelBinding = tooltipLabelBinding;
	}

	public String getTooltipLabelBinding() {
		return this.tooltipLabelBinding;
	}

	public void setLabel(TransText label) {
		this.label = label;
	}

	public TransText getLabel() {
		return this.label;
	}

	public void setTooltipLabel(TransText tooltipLabel) {
		this.tooltipLabel = tooltipLabel;
	}

	public TransText getTooltipLabel() {
		return this.tooltipLabel;
	}
}
