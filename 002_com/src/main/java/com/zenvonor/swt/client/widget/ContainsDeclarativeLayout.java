package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasWidgets;

/**
 * A widget container that can be given a {@link DeclarativeLayout}.
 */
public interface ContainsDeclarativeLayout extends ContainsInstanceLoader, HasWidgets{
    /**
     * Sets the {@link DeclarativeLayout} for the panel.
     * @param layout The declarative layout.
     */
    public void setLayout(DeclarativeLayout layout);
}
