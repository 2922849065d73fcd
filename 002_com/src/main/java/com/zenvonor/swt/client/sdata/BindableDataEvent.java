package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Supports the notification of when a property was changed regardless if it
 * was programmatic or by the user.  This class extends EventObject.
 *     
 */
public class BindableDataEvent extends EventObject {

	/**
	 * Changing this value breaks deserialization of instances serialized with the old one.
	 */
	private static final long serialVersionUID = -4677602699323564925L;
	
	/**
	 * The data provider instance.
	 */
	private final BindableDataProvider dataProvider;

	/**
	 * The list of properties that were changed.
	 */
	private final Collection<String> changedProperties;
	
	/**
	 * Constructor.
	 * @param dataProvider The data provider instance.
	 */
	public BindableDataEvent(final BindableDataProvider dataProvider) {

		// An event built this way reports no changed properties.
		this(dataProvider, new ArrayList<String>());
	}
	
	/**
	 * Constructor that allows all the properties that were changed
	 * to be included in the event.
	 * @param dataProvider The data provider instance.
	 * @param changedProperties A list of properties that were changed.
	 */
	public BindableDataEvent(final BindableDataProvider dataProvider,
							 final Collection<String> changedProperties) {

		// EventObject rejects a null data provider with an IllegalArgumentException.
		super(dataProvider);

		this.dataProvider = dataProvider;

		// Null becomes an empty collection. The caller's collection is wrapped, not copied, so
		// later changes to it still show up.
		this.changedProperties = Collections.unmodifiableCollection(
			(null != changedProperties) ? changedProperties : new ArrayList<String>());
	}
	
	/**
	 * Getter for the list of changed properties.
	 * @return The list of properties that were changed.
	 */
	public Collection<String> getChangedProperties() {
		
		return this.changedProperties;
	}

	/**
	 * Getter for the data provider instance.
	 * @return The data provider instance.
	 */
	public BindableDataProvider getDataProvider() {

		return dataProvider;
	}
}
