/*
 * Holds connection infos keyed by ID; a null map becomes an empty one, and callers get a read-only
 * view, since nothing here copies the map.
 */
package com.zenvonor.swt.client.sdata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultConnectionsDefinition implements ConnectionsDefinition {
	private final Map<String, ConnectionInfo> allConnectionInfos;
	
	public DefaultConnectionsDefinition(Map<String, ConnectionInfo> allConnectionInfos) {
		this.allConnectionInfos = null != allConnectionInfos ? allConnectionInfos : new HashMap<String, ConnectionInfo>();	
	}
	
	@Override
	public Map<String, ConnectionInfo> getAllConnectionInfos() {
		// The view is backed by the stored map, so later changes to the map passed into the
		// constructor still show through it.
		return Collections.unmodifiableMap(allConnectionInfos);
	}
}
