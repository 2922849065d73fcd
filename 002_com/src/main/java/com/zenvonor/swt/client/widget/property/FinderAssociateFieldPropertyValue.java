/*
 * Holds one field reference for a finder: a data source ID, a property binding and an optional
 * width. Equality and hash code use only the data source ID and the binding, so two values that
 * differ only in width compare equal and hash alike. Every field starts as null.
 */
package com.zenvonor.swt.client.widget.property;

/**
 * 這個類主要用在finder裡放其他欄位或是加在advanced的欄位
 */
public class FinderAssociateFieldPropertyValue {
	private String dsID = null;
	private String propertyBinding = null;
	/**
	 * Left out of equals and hashCode, so changing the width never changes a value's identity in a
	 * set or map key.
	 */
	private Integer width = null;

	public void setWidth(Integer width){
		this.width = width;
	}
	
	public Integer getWidth(){
		return width;
	}
	
	public void setPropertyBinding(String propertyBinding) {
		this.propertyBinding = propertyBinding;
	}

	public String getPropertyBinding() {
		return propertyBinding;
	}

	public String getDataSourceID() {
		return dsID;
	}

	public void setDataSourceID(String dsID) {
		this.dsID = dsID;
	}

	@Override
	public int hashCode() {
		// Folds the two fields with multiplier 31, and a null field adds 0; this uses the same two
		// fields that equals compares, which keeps equal values at equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dsID == null) ? 0 : dsID.hashCode());
		result = prime * result + ((propertyBinding == null) ? 0 : propertyBinding.hashCode());

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof FinderAssociateFieldPropertyValue)) {
			return false;
		}
		final FinderAssociateFieldPropertyValue other = (FinderAssociateFieldPropertyValue) obj;

		// A null ID matches only another null ID; otherwise String.equals decides. The binding
		// below follows the same rule.
		if (dsID == null) {
			if (other.dsID != null) {
				return false;
			}

		} else if (!dsID.equals(other.dsID)) {
			return false;

		}

		if (propertyBinding == null) {
			if (other.propertyBinding != null) {
				return false;
			}

		} else if (!propertyBinding.equals(other.propertyBinding)) {
			return false;

		}

		return true;
	}
}
