package com.zenvonor.swt.client.widget;

/**
 * Implemented by widgets that hold translatable text through a TransText.
 */
public interface HasTransText {

  /**
   * Sets the data structure that hosts available translatable text types
   * 
   * @param transText
   */
  public void setTransText(TransText transText);

  /**
   * Retrieves immediate translatable text types hold by current widget
   * @return
   */
  public TransText getTransText();

}
