package com.zenvonor.swt.client.sdata;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * An event containing information when a bindable data provider is about to
 * have its property changed.  It supports the handling of cancels.
 * This class extends EventObject.
 *     
 */
public class BindableDataChangingEvent extends EventObject implements CancelArguments {

	/**
	 * Changing this value breaks deserialization of instances serialized with the old one.
	 */
	private static final long serialVersionUID = -4141260837319577573L;

	/**
	 * The flag representing whether this operation. has been canceled.
	 */
	private boolean canceled = false;

	/**
	 * The list of reasons of why this operation has been canceled.
	 */
	private SDataDiagnosisList reasons = new DefaultSDataDiagnosisList();

	/**
	 * The map of property changing information keyed by the property name.
	 */
	private Map<String, PropertyChangingInfo> propertyChangingInfoMap = new HashMap<String, PropertyChangingInfo>();

	/**
	 * Gets the property changing information for the property name.
	 * @param propertyName The property name to look for.
	 * @return The property changing information for the passed in property name.
	 */
	public PropertyChangingInfo getPropertyChangingInfo(
			final String propertyName) {

		// Returns null when no info exists for the name.
		final PropertyChangingInfo toReturn =
			propertyChangingInfoMap.get(propertyName);

		return toReturn;
	}

	/**
	 * Constructor.
	 * @param dataProvider The data provider.
	 * @param propertyChangingInfoList The list of property changing information.
	 */
	public BindableDataChangingEvent(
		final BindableDataProvider dataProvider,
		final Collection<PropertyChangingInfo> propertyChangingInfoList) {

		// EventObject rejects a null data provider with an IllegalArgumentException.
		super(dataProvider);

		// A null collection throws a NullPointerException here. A property name that appears twice
		// aborts construction.
		for (PropertyChangingInfo propertyChangingInfo: propertyChangingInfoList) {

			if (!propertyChangingInfoMap.containsKey(
					propertyChangingInfo.getPropertyName())) {

				propertyChangingInfoMap.put(
						propertyChangingInfo.getPropertyName(),
						propertyChangingInfo);
			}
			else {
				throw new IllegalArgumentException(
					"Property changing information already exists for property "
					+ propertyChangingInfo.getPropertyName() + ".");
			}
		}
	}

	
	/**
	 * @see com.zenvonor.swt.client.sdata.CancelArguments#cancelOperation()
	 */
	@Override
	public void cancelOperation() {
		
		this.canceled = true;
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.CancelArguments#cancelOperation(SDataDiagnosis)
	 */
	@Override
	public void cancelOperation(SDataDiagnosis reason) {
		
		// Cancel the operation and add the reason to the list.
		this.cancelOperation();
		// The cancel is recorded even when no reason is given.
		if (null == reason) {
			return;
		}
		if (null == reasons) {
			this.reasons = new DefaultSDataDiagnosisList();
		}
		reasons.getDiagnoses().add(reason);
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.CancelArguments#isOperationCanceled()
	 */
	@Override
	public boolean isOperationCanceled() {
		
		return this.canceled;
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.CancelArguments#getCancelReasons()
	 */
	@Override
	public SDataDiagnosisList getCancelReasons() {
		
		return this.reasons;
	}

}
