package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.core.SwtDataType;

/**
 * Interface for Data-Bind capable widgets without client-side WidgetKey support.
 * <p>
 * Use {@link SwtDataWidget} interface, which exposes the WidgetKey 
 * to the Swt {@link Form#bind() binding} mechanism, when dealing with
 * new widgets whose main purpose is data input/display. This way the 
 * widgets can be bound to data columns.
 * <p>
 * This interface is for those widgets that does not need the WidgetKey
 * infrastructure, but still needs data type information, like the type 
 * of data, format pattern, formatted values or even just a raw value.
 * 
 * 
 */
public interface SwtSimpleDataWidget extends SwtSimpleBindableWidget {
	
	/**
	 * Method used to retrieve the current value.  For use by programmers and the
	 * {@link Form#update()} mechanism.
	 * <p>
	 * It is up to the implementing widget to determine if the value
	 * returned is the raw or formatted value. 
	 * 
	 * @return This widget's current raw value setting.
	 */
	Object getValue();

	/**
	 * Returns this widget's data type.
	 * 
	 * @return The data type (see {@link SwtDataType}) for this widget.
	 */
	SwtDataType getDataType ();

	/**
	 * Sets the data type for this widget.
	 * <p>
	 * Note that some widgets have a dependency on prior property settings,
	 * like {@link #setTotalDigits(Integer)}.
	 * 
	 * @param dataType The new data type.  Must not be <code>null</code>
	 */
	void setDataType (SwtDataType dataType);

	/**
	 * Returns this widget format pattern.
	 * 
	 * @return The format pattern String.
	 */
	String getFormatPattern ();

	/**
	 * Sets this widget's format pattern.
	 * <p>
	 * Note that some widgets, such as {@link SwtLabel}, does not have an
	 * internal half of the formatting infrastructure.  {@link SwtSimpleDataWidget} ensure
	 * the internals always holds this setting while actual display formatting is
	 * implemented by {@link SwtDisplayFormat}.
	 * <p>
	 * If this widget is bound to data, meaning its 
	 * {@link WidgetKey#getDataPropertyBinding()} property has been <code>null</code>,
	 * or binding is initiated manually by {@link #setValue(Object)}
	 * only the internal form pattern is set.
	 * 
	 * @param formatPattern The format pattern.
	 */
	void setFormatPattern (String formatPattern);
	
    /**
     * This property is needed for form packing.
     * 
     * @return the property's data property binding.
     */
    String getDataPropertyBinding();
    
    /**
     * This property is needed for form packing.
     * 
     * @param dataPropertyBinding the data property binding
     */
    void setDataPropertyBinding(String dataPropertyBinding);

	/**
	 * Gets the total number digits for this widget.
	 * 
	 * @return The total number of digits.
	 */
	public Integer getTotalDigits();

	/**
	 * Sets the total number of digits this widget can handle.
	 * <p>
	 * DataType must be one of {@link SwtDataType#Decimal}, {@link SwtDataType#Integer}
	 * for this setting to have an specific effect.
	 * 
	 * @param totalDigits The number of total digits for this widget.
     * @see WidgetKey#setTotalDigits(Integer)
	 */
	public void setTotalDigits(Integer totalDigits);

    /** 
     * Gets the number of digits allowed in the fraction part of a 
     * {@link SwtZxDoubleBox} or {@link SwtZxNumberBox}.
     * 
     * @return The fraction.
     */
	public Integer getFractionDigits();

    /** 
     * Sets the number of digits allowed in the fraction part of a 
     * {@link SwtZxDoubleBox} or {@link SwtZxNumberBox}.
     * 
     * @param fractionDigits The fraction.
     * @see WidgetKey#setFractionDigits(Integer)
     */
	public void setFractionDigits(Integer fractionDigits);
	
	/**
	 * Retrieves this widget's max text storage length if applicable.
	 * 
	 * @return The max length, or <code>null</code> if not applicable.
	 */
	public Integer getMaxLength();
	
	/**
	 * Sets this widget's max text storage length if applicable.
	 * 
	 * @param maxLength The max length.
	 */
	public void setMaxLength(Integer maxLength);
	
	/**
	 * Refreshes the formatted value produced by this widget.
	 * <p>
	 * This is done by setting the current value again through {@link #setValue(Object)}.
	 */
	void refreshFormattedValue();
}
