/*
 * Binds property bags to one property of a bindable data provider and turns that property's meta
 * data attributes into property change events. mapPropertyBag records the binding in two maps and
 * fires one event per known attribute at once; metaDataChanged later fires events for the changed
 * attributes to every bag bound to the changed provider property; getPropertyValue reads an
 * attribute's current value straight from the meta data. Only the seven attribute ids set up in
 * the constructor are translated into properties, and all other attributes are skipped. Events
 * reach the listeners registered through addPropertyChangeListener.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.widget.property.DataTypeProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.MaxLengthProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultMetaDataConnector implements MetaDataConnector 
{
	/**
	 * Lookup key for a data provider and property name pair; equals and hashCode compare both
	 * fields and the enclosing connector, so keys made by different connectors never match.
	 */
	private class DataProviderProperty
	{
		private final BindableDataProvider dataProvider;
		private final String propertyName;

		public DataProviderProperty(BindableDataProvider dataProvider, String propertyName)
		{
			this.dataProvider = dataProvider;
			this.propertyName = propertyName;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// Mixing in the outer connector's hash keeps hashCode consistent with equals, which
			// also compares the outer instances.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((dataProvider == null) ? 0 : dataProvider.hashCode());
			result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (!(obj instanceof DataProviderProperty))
			{
				return false;
			}
			final DataProviderProperty other = (DataProviderProperty) obj;
			if (!getOuterType().equals(other.getOuterType()))
			{
				return false;
			}
			if (dataProvider == null)
			{
				if (other.dataProvider != null)
				{
					return false;
				}
			}
			else
				if (!dataProvider.equals(other.dataProvider))
				{
					return false;
				}
			if (propertyName == null)
			{
				if (other.propertyName != null)
				{
					return false;
				}
			}
			else
				if (!propertyName.equals(other.propertyName))
				{
					return false;
				}
			return true;
		}

		private DefaultMetaDataConnector getOuterType()
		{
			return DefaultMetaDataConnector.this;
		}
	}

	/**
	 * Pairs a property name with the meta data that describes it, so attribute reads need only the
	 * attribute id.
	 */
	private class MetaDataProperty
	{
		private final String propertyName;
		private final DataProviderMetaData metaData;

		public MetaDataProperty(String propertyName, DataProviderMetaData metaData)
		{
			this.propertyName = propertyName;
			this.metaData = metaData;
		}

		public Object getAttributeValue(String attribID)
		{
			return this.metaData.getAttributeValue(this.propertyName, attribID);
		}

		public Set<String> getAttributes()
		{
			return this.metaData.getAttributes(this.propertyName);
		}

		private DefaultMetaDataConnector getOuterType()
		{
			return DefaultMetaDataConnector.this;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((this.metaData == null) ? 0 : this.metaData.hashCode());
			result = prime * result + ((this.propertyName == null) ? 0 : this.propertyName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (!(obj instanceof MetaDataProperty))
			{
				return false;
			}
			final MetaDataProperty other = (MetaDataProperty) obj;
			if (!getOuterType().equals(other.getOuterType()))
			{
				return false;
			}
			if (this.metaData == null)
			{
				if (other.metaData != null)
				{
					return false;
				}
			}
			else
				if (!this.metaData.equals(other.metaData))
				{
					return false;
				}
			if (this.propertyName == null)
			{
				if (other.propertyName != null)
				{
					return false;
				}
			}
			else
				if (!this.propertyName.equals(other.propertyName))
				{
					return false;
				}
			return true;
		}
	}

	// property bags bound to each data provider property
	private Map<DataProviderProperty, Set<PropertyBag>> mapDataProviderPropertyToPropertyBag = new HashMap<DefaultMetaDataConnector.DataProviderProperty, Set<PropertyBag>>();
	// the meta data property bound to each property bag
	private Map<PropertyBag, MetaDataProperty> mapPropertyToMetaData;
	// mapping of meta data attribute ids to properties
	private Map<String, Property> metaDataAttributeToProperty;
	// mapping of properties to meta data attribute ids
	private Map<Property, String> propertyToMetaDataAttribute;
	// the meta data being handled by the connector
	private Collection<DataProviderMetaData> metaData;
	// list of property change listeners
	private Collection<PropertyChangeListener> propertyChangeListeners = new HashSet<PropertyChangeListener>();

	/**
	 * Fills two inverse tables with the same seven attribute and property pairs; a pair added to
	 * one table needs its match in the other, since events use the first and getPropertyValue uses
	 * the second.
	 */
	public DefaultMetaDataConnector()
	{
		this.mapPropertyToMetaData = new HashMap<PropertyBag, MetaDataProperty>();
		this.metaData = new ArrayList<DataProviderMetaData>();
		this.metaDataAttributeToProperty = new HashMap<String, Property>();
		this.metaDataAttributeToProperty.put("type", DataTypeProperty.getInstance());
		this.metaDataAttributeToProperty.put("sme:isReadOnly", ReadOnlyProperty.getInstance());
		this.metaDataAttributeToProperty.put("POSSIBLE_VALUES", SelectableItemsProperty.getInstance());
		this.metaDataAttributeToProperty.put("PATTERN", FormatPatternProperty.getInstance());
		this.metaDataAttributeToProperty.put("sme:fractionDigits", FractionDigitsProperty.getInstance());
		this.metaDataAttributeToProperty.put("sme:totalDigits", TotalDigitsProperty.getInstance());
		this.metaDataAttributeToProperty.put("sme:maxLength", MaxLengthProperty.getInstance());
		this.propertyToMetaDataAttribute = new HashMap<Property, String>();
		this.propertyToMetaDataAttribute.put(DataTypeProperty.getInstance(), "type");
		this.propertyToMetaDataAttribute.put(ReadOnlyProperty.getInstance(), "sme:isReadOnly");
		this.propertyToMetaDataAttribute.put(SelectableItemsProperty.getInstance(), "POSSIBLE_VALUES");
		this.propertyToMetaDataAttribute.put(FormatPatternProperty.getInstance(), "PATTERN");
		this.propertyToMetaDataAttribute.put(FractionDigitsProperty.getInstance(), "sme:fractionDigits");
		this.propertyToMetaDataAttribute.put(TotalDigitsProperty.getInstance(), "sme:totalDigits");
		this.propertyToMetaDataAttribute.put(MaxLengthProperty.getInstance(), "sme:maxLength");
	}

	@Override
	public void mapPropertyBag(PropertyBag propertyBag, BindableDataProvider dataProvider, String propertyName)
	{
		// validate the incoming parameters
		if (null == propertyBag)
		{
			// The checks run before any map is touched, so a rejected call leaves all bindings
			// unchanged.
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the propertyBag parameter.");
		}
		else if (null == dataProvider)
		{
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the dataProvider parameter.");
		}
		else if (null == propertyName)
		{
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the propertyName parameter.");
		}

		// add the mapping
		DataProviderProperty lookup = new DataProviderProperty(dataProvider, propertyName);
		Set<PropertyBag> bagSet = this.mapDataProviderPropertyToPropertyBag.get(lookup);

		if (bagSet == null)
		{
			bagSet = new HashSet<PropertyBag>();
			// The new set is stored before the loop below, so the loop also visits it; it is still
			// empty then, so nothing is lost.
			this.mapDataProviderPropertyToPropertyBag.put(lookup, bagSet);
		}

		// Removes the bag from every binding so it ends up bound to one provider property only;
		// the old entry stays in the map with a possibly empty set. Example: a bag bound to (P,
		// "id") and then mapped to (P, "name") leaves the "id" set empty and sits only in the
		// "name" set.
		for (Set<PropertyBag> mappedBags : this.mapDataProviderPropertyToPropertyBag.values())
		{
			mappedBags.remove(propertyBag);
		}

		// Adding to a HashSet ignores a bag that is already present.
		bagSet.add(propertyBag);

		// initialize the property
		DataProviderMetaData metaData = dataProvider.getMetaData();
		this.metaData.add(metaData);
		MetaDataProperty metaDataProperty = new MetaDataProperty(propertyName, metaData);
		// Replaces any earlier meta data binding for this bag, in step with the removal loop
		// above.
		this.mapPropertyToMetaData.put(propertyBag, metaDataProperty);
		// Fires events for the current attributes right away, so listeners see the initial values
		// without waiting for a metaDataChanged call.
		this.initPropertyBag(propertyBag, metaDataProperty);
	}

	@Override
	public void unmapPropertyBag(PropertyBag propertyBag, BindableDataProvider dataProvider, String propertyName)
	{
		// validate the incoming parameters
		if (null == propertyBag)
		{
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the propertyBag parameter.");
		}
		else if (null == dataProvider)
		{
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the dataProvider parameter.");
		}
		else if (null == propertyName)
		{
			throw new NullPointerException("DefaultMetaDataConnector: you must specify a non null value for the propertyName parameter.");
		}

		// remove the mapping
		DataProviderProperty lookup = new DataProviderProperty(dataProvider, propertyName);
		Set<PropertyBag> bagSet = this.mapDataProviderPropertyToPropertyBag.get(lookup);

		// early exit strategy if the data provider property is not registered
		if (bagSet == null)
		{
			return;
		}

		// A bag not in this set was never bound here or has since moved to another binding, and
		// then its meta data binding is left in place. Example: after the move from "id" to "name"
		// above, unmapping "id" returns here and the "name" binding stays.
		if (!bagSet.remove(propertyBag))
		{
			return;
		}

		// destroy the property
		this.mapPropertyToMetaData.remove(propertyBag);
	}

	/**
	 * Applies the default values as specified by the meta data.
	 * @param propertyBag		property bag being handled by the connector
	 * @param metaDataProperty	meta data property being applied to the specified property bag
	 */
	private void initPropertyBag(PropertyBag propertyBag, MetaDataProperty metaDataProperty)
	{
		// apply each meta data attribute
		Set<String> attribIDs = metaDataProperty.getAttributes();

		for (String attribID : attribIDs)
		{
			// Attributes with no matching property are dropped inside applyAttribute.
			Object value = metaDataProperty.getAttributeValue(attribID);
			this.applyAttribute(propertyBag, attribID, value);
		}
	}

	@Override
	public void metaDataChanged(MetaDataEvent event)
	{
		// update the bound properties with the new attribute values
		DataProviderMetaData metaData = (DataProviderMetaData) event.getSource();
		// Each changed column id is handled with only the attributes the event reports as changed
		// for it.
		Set<String> colIDs = event.getChangedProperties();

		for (String colID : colIDs)
		{
			// update the bound property bags with the new values
			Set<String> attribIDs = event.getChangedAttributes(colID);

			for (String attribID : attribIDs)
			{
				// Reads the attribute's current value from the meta data rather than from the
				// event.
				Object value = metaData.getAttributeValue(colID, attribID);
				// Bags are found by the event's data provider and the column id used as property
				// name; if none are bound, the set is null and applyAttribute returns without
				// firing.
				Set<PropertyBag> bagSet = this.mapDataProviderPropertyToPropertyBag.get(new DataProviderProperty(event.getDataProvider(), colID));
				this.applyAttribute(attribID, value, bagSet);
			}
		}
	}

	@Override
	public Object getPropertyValue(PropertyBag propertyBag, Property property)
	{
		// Reads the value live from the bound meta data, so it reflects changes even without an
		// event; returns null for an unmapped bag or a property with no attribute id. Example:
		// ReadOnlyProperty maps to "sme:isReadOnly", which is read for the bag's bound property
		// name.
		MetaDataProperty metaData = this.mapPropertyToMetaData.get(propertyBag);

		if (metaData != null)
		{
			String attribID = this.propertyToMetaDataAttribute.get(property);

			if (attribID != null)
			{
				return metaData.getAttributeValue(attribID);
			}
		}

		return null;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Listeners sit in a HashSet, so adding one twice keeps a single copy and the firing order
		// is not defined.
		this.propertyChangeListeners.add(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		this.propertyChangeListeners.remove(listener);
	}

	@Override
	public void firePropertyChangeEvent(PropertyChangeEvent evt)
	{
		// Listeners are called in turn on the calling thread; an exception from one stops the rest
		// from being notified.
		for (PropertyChangeListener listener : this.propertyChangeListeners)
		{
			listener.propertyChanged(evt);
		}
	}

	/**
	 * Translates one attribute id into its property and fires a change event carrying the bag and
	 * the raw attribute value; ids not in the table are ignored. Both the initial apply and
	 * metaDataChanged go through this protected method, so a subclass can change how attributes
	 * become events.
	 */
	protected void applyAttribute(PropertyBag propertyBag, String attribID, Object value)
	{
		Property property = this.metaDataAttributeToProperty.get(attribID);

		if (property != null)
		{
			this.firePropertyChangeEvent(new PropertyChangeEvent(propertyBag, property, value));
		}
	}

	/**
	 * Fans one attribute change out to every bag in the set; a null set means no bags are bound.
	 */
	private void applyAttribute(String attribID, Object value, Set<PropertyBag> propertyBagSet)
	{
		if (propertyBagSet == null)
		{
			return;
		}

		for (PropertyBag propertyBag : propertyBagSet)
		{
			this.applyAttribute(propertyBag, attribID, value);
		}
	}
}
