package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

/**
 * Interface for GUIWeaver widget support all mandatory services/properties.
 * <p>This interface help to be flexible from the technology actually use to render a widget. Using
 * this abstraction, SwtWidget can be built from other framework or technology than just GWT.</p>
 */
public interface SwtWidget
{
    /**
     * Gets the instance context for the runtime execution of the form.
     * @return The instance context for the executing form.
     */
    public InstanceContext getInstanceContext();

    /**
     * Sets the instance context for the runtime execution of the form.
     * @param context The instance context for the executing form.
     */
    public void setInstanceContext(InstanceContext context);

    /**
     * Get the widget key for the widget.
     * @return The widget key for the widget
     */
    public WidgetKey getWidgetKey();

    /**
     * Set the widget key for the widget.
     * This is done when the widget is created by the {@link SwtWidgetCreator} instance.
     * @param widgetKey The widget key for the widget
     */
    public void setWidgetKey(WidgetKey widgetKey);

    /**
     * Get the erorr stack of this widget.
     * @return The error stack of this widget.
     */
    public SwtErrorStack getErrorStack();

    /**
     * Gets whether the widget is enabled.
     * @return true if enabled, false if disabled
     */
    public boolean isEnabled();

    /**
     * Sets whether the widget is enabled.
     * @param enabled true to enable, false to disable
     */
    public void setEnabled(boolean enabled);

    /**
     * Gets whether the widget's visible.
     * When a UIObject is laid out, it will only be for elements where calls to setVisible are true. If a UIObject is visible, setVisible will do nothing.
     * @return true if visible, false if invisible
     */
    public boolean isVisible();

    /**
     * Sets whether the widget's visible. When a UIObject is laid out, 
     * it will only be for elements where calls to setVisible are true. If a UIObject is visible, setVisible will do nothing.
     * Note this object width and height is lost after calling this method with a false value as parameter.
     * @param visible true to visible, false to invisible
     */
    public void setVisible(boolean visible);

    /**
     * Retrieve the configuration for the horizontal alignment of this widget in its parent.
     * @return the horizontal alignment constant.
     */
    public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignmentInParent();

    /**
     * Configure the horizontal alignment of this widget in its parent.
     * @param horizontalAlignmentConstant the new horizontal alignment. Valid values are
     * HorizontalAlignmentConstant.ALIGN_DEFAULT, HorizontalAlignmentConstant.ALIGN_LEFT,
     * HorizontalAlignmentConstant.ALIGN_CENTER and HorizontalAlignmentConstant.ALIGN_RIGHT.
     */
    public void setHorizontalAlignmentInParent(HasHorizontalAlignment.HorizontalAlignmentConstant horizontalAlignmentConstant);

    /**
     * Retrieve the configuration for the vertical alignment of this widget in its parent.
     * @return the vertical alignment constant.
     */
    public HasVerticalAlignment.VerticalAlignmentConstant getVerticalAlignmentInParent();

    /**
     * Configure the vertical alignment of this widget in its parent.
     * @param verticalAlignmentConstant the new vertical alignment. Valid values are
     * VerticalAlignmentConstant.ALIGN_DEFAULT, VerticalAlignmentConstant.ALIGN_TOP,
     * VerticalAlignmentConstant.ALIGN_BOTTOM and VerticalAlignmentConstant.ALIGN_MIDDLE.
     */
    public void setVerticalAlignmentInParent(HasVerticalAlignment.VerticalAlignmentConstant verticalAlignmentConstant);

    /**
     * Set the default horizontal and vertical alignment in parent for this widget.
     * This value are retrieve using the {@link #getHorizontalAlignmentInParent()} and the {@link #getVerticalAlignmentInParent()} method.
     * In this implementation, the horizontal and vertical alignment in parent default value will be render as a Css style if standard gwt
     * implementation (predefined value) are not provided and if this widget need a default value. So this widget need to be set in its
     * implementation the default value to be use as part of the widget Css style. The Css style will be render only if the default
     * horizontal alignment and default vertical alignment are set to 'ALIGN_DEFAULT' or if the widget has been configured as read-only.
     */
    public void setupDefaultAlignmentInParentProperties();

    /**
     * Gets the datasource id. Used in a DataBrowser widget.
     * @return datasource id.
     */
    public String getDatasourceID();

    /**
     * Sets the datasource id.
     * @param _datasourceID datasource id to use when the widget is in a DataBrowser widget.
     */
    public void setDatasourceID(String _datasourceID);

    /**
     * Gets the attached help ID.
     *
     * @return string instance for help ID.
     */
    public String getHelpID();

    /**
     * Sets the attached help ID.
     *
     * @param helpID string instance for help ID.
     */
    public void setHelpID(String helpID);

    /**
     * Set a client property for this widget to the given value.
     * <p>
     * The type of the value and the range of possible values depend on the property itself.
     * </p>
     * @param property The client property to assign the value to.
     * @param value The value of the client property to assign to the given property.
     */
    public void setClientProperty(Property property, Object value);

    /**
     * Adds a WidgetKeyListener to this widget. WidgetKeyListeners are core Key-down, Key-up, Key-press Listeners.
     * @param listener the listener to add
     */
    public void addWidgetKeyListener(WidgetKeyListener listener);

    /**
     * Removes a WidgetKeyListener from this widget. If the listener was not previously registered, does nothing.
     * @param listener the listener to remove
     */
    public void removeWidgetKeyListener(WidgetKeyListener listener);

    /**
     * Sets the preferenceStore ID property of a widget, this is to be unique within all the widgets in a single form
     * @param preferenceStoreID the preference store ID property to add
     */
    public void setPreferenceStoreID(String preferenceStoreID);

    /**
     * Gets the preferenceStoreID ex tfDateFrom, used as the key in the preference store
     * @return string instance for preferenceStoreID ID.
     */
    public String getPreferenceStoreID();

    /**
     * Sets the preferenceBinding property which is the "example_grid" of the tag <record>.<field>
     * Value = null or empty signifies not in report mode
     *
     * @param preferenceBinding the preference binding
     */
    public void setPreferenceBinding(String preferenceBinding);
    
    /**
     * Gets the preferenceBinding property which is the "example_grid" of the tag <record>.<field>
     * @return string instance for preferenceBinding.
     */
    public String getPreferenceBinding();
}
