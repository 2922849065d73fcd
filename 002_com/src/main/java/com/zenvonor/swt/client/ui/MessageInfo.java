/*
 * Read-only message ID and text pair, kept in a TransText and read back through it.
 */
package com.zenvonor.swt.client.ui;

import com.zenvonor.swt.client.widget.TransText;

/**
 * Conveys a messageID from the layout.  
 */
public class MessageInfo {
   private TransText transText;
   
   public MessageInfo(final String textID, final String text) {
      // TransText takes the text first and the ID second, the reverse of this constructor.
      this.transText = new TransText(text, textID);
   }
   
   public String getTextID() {
      return transText.getTextID();
   }
   
   public String getText() {
      return transText.getText();
   }
}
