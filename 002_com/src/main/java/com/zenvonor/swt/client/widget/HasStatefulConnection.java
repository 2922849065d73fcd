package com.zenvonor.swt.client.widget;

import com.dalrilia.swt.client.sdata.StatefulConnection;

/**
 * This interface allows implementing widgets to return the stateful connection
 * that they are using for all their sdata communications
 * 
 */
public interface HasStatefulConnection {

	/**
	 * Returns the stateful connection used by this component for all its sdata
	 * communications
	 * 
	 * @return
	 */
	public StatefulConnection getStatefulConnection();

}
