/*
 * Creates DefaultDataEngine instances that all receive the listener last passed to
 * SetProgressListener; engines created before that call receive a null listener.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtProgressListener;

/*
 * Factory class for the default data engine
 */
public class DefaultDataEngineFactory implements DataEngineFactory {
    
    SwtProgressListener listener;
    @Override
    public DataEngine createEngine(SwtErrorStack errorStack) {
        // The engine constructor throws NullPointerException if errorStack is null.
        DefaultDataEngine dataEngine = new DefaultDataEngine(errorStack, listener);
        return dataEngine;
    }
    
    @Override
    public void SetProgressListener(SwtProgressListener listener){
        this.listener = listener;
    }
}
