/*
 * Growable list of MessageInfo entries from a layout; the constructor copies its argument, turning
 * null into an empty list.
 */
package com.zenvonor.swt.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Conveys a list of messages from the layout.  
 */
public class MessagesList {
   private List<MessageInfo> messages;
   
   public MessagesList() {
      this(null);
   }
   
   public MessagesList(final List<MessageInfo> messages) {
      this.messages = messages != null ? new ArrayList<MessageInfo>(messages) : new ArrayList<MessageInfo>();
   }
   
   public void addMessage(final MessageInfo message) {
      this.messages.add(message);
   }
   
   public List<MessageInfo> getMessages() {
      // Returns the live list, so changes made by the caller alter this object.
      return messages;
   }
}
