package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;

/**
 * URLs are computed per ConnectionInfo passed in, not stored here.
 */
public interface SDataInfo {

	/**
	 * @return SData URL of this SData connection, with or without schema requested.
	 */
	public abstract String getSDataURL(ConnectionInfo connection);

	/**
	 * @return Schema URL of this SData connection, including the request for
	 *         schema when needed.
	 */
	public abstract String getSchemaURL(ConnectionInfo connection);

	/**
	 * @return the dataset named by the datasetKey if found or the global
	 *         dataset, if no dataset named by datasetKey is found.
	 * @param datasetKey
	 *            The key to the explicit dataset in the schema
	 */
	public abstract String getDataSet(String datasetKey);

	/**
	 * Returns an element belonging to the given document.
	 */
	public abstract Element getSDataInfoElement(Document document);

	/**
	 * Identifier of this connection as kept by the implementation.
	 */
	public abstract String getConnectionID();

}
