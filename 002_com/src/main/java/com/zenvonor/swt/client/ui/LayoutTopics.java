package com.zenvonor.swt.client.ui;

import com.zenvonor.swt.client.portal.communication.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * Conveys a portlet published topics by the layout.  
 */
public class LayoutTopics {
   private List<Topic> topics;
   
   public LayoutTopics() {
      this(null);
   }
   
   public LayoutTopics(final List<Topic> topics) {
      this.topics = topics != null ? new ArrayList<Topic>(topics) : new ArrayList<Topic>();
   }
   
   public void setTopics(final List<Topic> topics) {
      // Null leaves the current list unchanged instead of clearing it.
      if (null != topics) {
         this.topics = new ArrayList<Topic>(topics);
      } // else leave the existing (initial) list alone
   }
   
   public void addTopic(final Topic topic) {
      this.topics.add(topic);
   }
      
   /**
    * Returns the live list, so changes made through it change this object.
    */
   public List<Topic> getTopics() {
      return topics;
   }

}
