package com.zenvonor.swt.client.customization;

/**
 * Property editor for a compound value.
 */
public interface CompoundPropertyEditor extends PropertyEditor {

  /**
   * Get the string value of the given object value.
   *
   * @param value  the value to convert
   * @param indent the indentation to use
   * @return String
   */
  String convertValueToString(Object value, String indent);
}
