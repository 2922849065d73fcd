/*
 * Creates DataEngine instances given an error stack, and receives a progress listener through
 * SetProgressListener.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtProgressListener;

public interface DataEngineFactory 
{    
	DataEngine createEngine(SwtErrorStack errorStack);
	
	void SetProgressListener(SwtProgressListener progressListener);
}
