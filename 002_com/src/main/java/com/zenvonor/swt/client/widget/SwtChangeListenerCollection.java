/*
 * Holds change listeners in an ArrayList, so duplicates are kept and each registration is called
 * once; remove drops only the first match.
 */
package com.zenvonor.swt.client.widget;

import java.util.ArrayList;
import java.util.Collection;

//###################################################################################
//##changeListener mgt.
//###################################################################################

public class SwtChangeListenerCollection {
	private Collection<SwtChangeListener> m_changeListeners = new ArrayList<SwtChangeListener>();

	public void add(SwtChangeListener listener) {
		m_changeListeners.add(listener);
	}

	public void remove(SwtChangeListener listener) {
		m_changeListeners.remove(listener);
	}

	public void fireChange(SwtChangeEvent evt) {
		// Loops over a copy so a listener can add or remove listeners during notification, and a
		// listener that throws does not stop the others.
		for (SwtChangeListener listener : new ArrayList<SwtChangeListener>(m_changeListeners)) {
			try {
				listener.onChange(evt);
			} catch (Exception exc) {
				// #todo: Let's at least log a warning...
			}
		}
	}
}
