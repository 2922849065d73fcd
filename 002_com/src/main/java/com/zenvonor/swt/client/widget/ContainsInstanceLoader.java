package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.ui.builder.InstanceLoader;

/**
 * A widget that can be given an {@link InstanceLoader}.
 */
public interface ContainsInstanceLoader {
    /**
     * Sets the {@link InstanceLoader} which will be responsible for loading the widget.
     * @param loader The loader.
     */
    public void setInstanceLoader(InstanceLoader loader);
}
