package com.dalrilia.swt.client.sdata;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names of the properties changed locally and not yet sent to the server, each once, in the order
 * they were first changed.
 */
class PropertyChangeList implements Iterable<String> {

	private final Set<String> propertyNames = new LinkedHashSet<String>();

	void add(String propertyName) {
		propertyNames.add(propertyName);
	}

	void clear() {
		propertyNames.clear();
	}

	@Override
	public Iterator<String> iterator() {
		return propertyNames.iterator();
	}
}
