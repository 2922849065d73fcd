package com.zenvonor.swt.client.sdata;

import java.util.Map;

/**
 * Represents a collection of <code>ConnectionInfo</code> classes.
 */
public interface ConnectionsDefinition
{
	/**
	 * Returns all the <code>ConnectionInfo</code>s, keyed by connection ID.
	 * 
	 * @return A map of connection IDs to their <code>ConnectionInfo</code>s.
	 */
	public Map<String, ConnectionInfo> getAllConnectionInfos();
}
