/*
 * Provides the designer's editor for a widget's topic list: a single button that opens a popup
 * table where each row is one topic, given by a namespace and a topic ID. A click reads the
 * widget's current LayoutTopics value, or its default when none is set, turns it into rows through
 * the inner TopicsPopupEditor, and shows the popup. When the popup closes and the editor reports
 * changed items, a new LayoutTopics is rebuilt from the rows and written back with
 * setClientProperty. Each row also carries its Topic object in a zero-width, read-only column, so
 * event-handler actions attached to a topic survive editing and rebuilding.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.LayoutTopics;
import com.zenvonor.swt.client.ui.builder.EventInfo;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

final class TopicsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
   /**
    * Becomes true once onClick has filled the popup from the widget's value, and stays true after
    * that; isDataLoaded reports it.
    */
   private boolean isDataLoaded = false;
   
   private TopicsPopupEditor editor;
   
   private Property property;
   private SwtWidget swtWidget;
   
   private final static String COLUMN_NAMESPACE = "Namespace";
   private final static String COLUMN_TOPIC = "Topic";
   private final static String COLUMN_EVENTS = "Event Handlers";
   
   public TopicsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
   {
      this.property = property;
      this.swtWidget = swtWidget;
      this.editor = new TopicsPopupEditor(errorStack);
      
      // Registering here is what makes onPopupClosed run, and onPopupClosed is the only place
      // edits reach the widget.
      this.editor.addSwtPopupListener(this);
      
      SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITTOPICS.getValue());
      button.addClickListener(this);
            
      // The button is the composite's only visible content; the table exists only inside the
      // popup.
      initWidget(button);
   }
   
   /**
    * Show the editor with rows built from the current topics property value,
    * falling back to the default value when none is set.
    */
   public void onClick(Widget sender)
   {
      // The cast requires the edited SwtWidget to also implement PropertyBag. The value is looked
      // up through the TopicsProperty singleton, not through the property field.
      LayoutTopics list = (LayoutTopics)((PropertyBag)swtWidget).getPropertyValue(TopicsProperty.getInstance());
      
      // With no value set, the default is used instead; if that is null too, getRows returns an
      // empty list and the table opens without topic rows.
      if(null == list)
      {
         list = (LayoutTopics)((PropertyBag)swtWidget).getPropertyDefaultValue(TopicsProperty.getInstance());
      }
     
      List<RowData> rows = editor.getRows(list);
      editor.show(rows, 330, 230);
      
      isDataLoaded = true;
   }
   
   /**
    * Returns early unless the editor reports changed items, so a popup closed without edits, by
    * the user or automatically, leaves the widget's property untouched.
    */
   public void onPopupClosed(Widget sender, boolean autoClosed)
   {
      if (!editor.itemsChanged())
         return;
      
      // A fresh list is built from the rows here, so rows lacking a namespace or topic ID are
      // dropped at this point.
      swtWidget.setClientProperty(property, editor.getTopicList());
   }
   
   /**
    * Popup table with Namespace, Topic and Event Handlers columns; the last column holds each
    * row's Topic object rather than text.
    */
   private class TopicsPopupEditor extends AbstractTablePopupEditor
   {
      private SwtErrorStack errorStack;
      
      public TopicsPopupEditor(SwtErrorStack errorStack)
      {
         super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITTOPICS.getValue(), errorStack);
         this.errorStack = errorStack;
      }
      
      /**
       * Adds an Edit button, 100px wide, after the base class's buttons; it opens the event editor
       * for the selected row's topic.
       */
      protected List<SwtButton> getVerticalButtons()
      {
         List<SwtButton> buttons = super.getVerticalButtons();
         
         SwtButton editEvents = new SwtButton(null, errorStack, DesignerLanguageResources.ActionsContent.BUTTON_EDIT.getValue());
         editEvents.setWidth("100px");
         editEvents.addClickListener(new ClickListener()
         {
            public void onClick(Widget sender)
            {
               Integer rowIdx = getSelectedRow();
               if(null != rowIdx)
               {
                  RowData row = getTableModel().getRow(rowIdx);
                  Object value = row.getCellData(COLUMN_EVENTS).getValue();
                  
                  Topic topic;
                  // A row the user typed in has no Topic yet, so one is built from its cells and
                  // cached in the row; handler edits made now are then copied over when
                  // getTopicList rebuilds. If building fails, getTopic has already pushed the
                  // error and nothing opens.
                  if (null == value)
                  {
                     topic = getTopic(row);
                     if (topic != null)
                     {
                        row.setCellData(COLUMN_EVENTS, topic, SwtDataType.OBJECT);
                     }
                  }
                  else
                  {
                     topic = (Topic) value;
                  }
                  if (topic != null)
                  {
                     // The editor works on the Topic's "topicEvent" event object itself, so its
                     // changes land in the Topic cached in the row.
                     DefaultEventEditorWidget w = new DefaultEventEditorWidget(topic.getEvent("topicEvent"), errorStack);
                     // Calling onClick with a null sender opens the event editor directly, without
                     // a button press.
                     w.onClick(null);
                  }
               }
            }
         });
         buttons.add(editEvents);
         return buttons;
      }
      
      private LayoutTopics getTopicList()
      {
         LayoutTopics list = new LayoutTopics();
         RowData row = null;
         
         int count = getTableModel().getRowCount();
         
         // The loop stops one row short of the count; with 3 rows, only rows 0 and 1 become
         // topics.
         for (int i = 0; i < count - 1; i++)
         {
            row = getTableModel().getRow(i);
            
            String nameSpace = "";
            String topicID = "";
            Topic oldTopic = null;
            
            CellData cdNameSpace = row.getCellData(COLUMN_NAMESPACE);
            if (null != cdNameSpace)
            {  
               Object oValue = cdNameSpace.getValue();
               if (null != oValue)
                  nameSpace = (String)oValue;
            }
            
            CellData cdTopicID = row.getCellData(COLUMN_TOPIC);
            if (null != cdTopicID)
            {  
               Object oValue = cdTopicID.getValue();
               if (null != oValue)
                  topicID = (String)oValue;
            }
            
            CellData cdTopic = row.getCellData(COLUMN_EVENTS);
            if (null != cdTopic)
            {  
               Object oValue = cdTopic.getValue();
               if (null != oValue && oValue instanceof Topic)
                  oldTopic = (Topic)oValue;
            }
            
            // Both strings must be non-empty; for example, namespace "a" with an empty topic ID
            // yields no topic for that row.
            if (null != nameSpace && !nameSpace.isEmpty()
                  && null != topicID && !topicID.isEmpty())
            {
               // A new Topic is made from the current cells because they may have been edited
               // after the cached Topic was created.
               Topic topic = new Topic(nameSpace, topicID);
               
               if (null != oldTopic)
               {
                  // Copies the action info of each event in the cached Topic onto the same-named
                  // event of the new Topic; getEvent's result is used without a null check, so
                  // each name is expected to exist on the new Topic too.
                  for (String eventName : oldTopic.getEvents().keySet())
                  {
                     SwtEvent oldEvent = oldTopic.getEvent(eventName);
                     EventInfo oldInfo = oldEvent.getEventInfo();
                     topic.getEvent(eventName).getEventInfo().setActionInfo(
                           oldInfo.getActionInfo());
                  }
               }
               
               list.addTopic(topic);
            }
            
         }
         return list;
      }
      
      /**
       * Missing or empty cells become empty strings; if the Topic constructor throws, its message
       * is put on the error stack and null is returned.
       */
      private Topic getTopic(RowData row)
      {
         String nameSpace = "";
         String topicID = "";
         CellData cdNameSpace = row.getCellData(COLUMN_NAMESPACE);
         if (null != cdNameSpace)
         {  
            Object oValue = cdNameSpace.getValue();
            if (null != oValue)
               nameSpace = (String)oValue;
         }
         
         CellData cdTopicID = row.getCellData(COLUMN_TOPIC);
         if (null != cdTopicID)
         {  
            Object oValue = cdTopicID.getValue();
            if (null != oValue)
               topicID = (String)oValue;
         }
         
         Topic topic = null;
         try
         {
            topic = new Topic(nameSpace, topicID);
         }
         catch (Exception e)
         {
            errorStack.putError(e.getMessage());
         }
         return topic;
      }
      
      /**
       * Text cells start as empty strings and the Topic cell as null; the dirty flag is cleared
       * after the cells are set, so the blank row starts out unedited.
       */
      public RowData getBlankRow()
      {
         RowData row = super.getBlankRow();
         row.setCellData(COLUMN_NAMESPACE, new CellData(SwtDataType.CHAR, COLUMN_NAMESPACE, ""));
         row.setCellData(COLUMN_TOPIC, new CellData(SwtDataType.CHAR, COLUMN_TOPIC, ""));
         row.setCellData(COLUMN_EVENTS, new CellData(SwtDataType.OBJECT, COLUMN_EVENTS, null));
         row.setDirty(false);
         return row;
      }
      
      /**
       * Each Topic becomes one row, indexed in list order, with the Topic itself stored in the
       * events column so its handlers travel with the row; a null list gives an empty list.
       */
      private List<RowData> getRows(LayoutTopics topicList)
      {
         List<RowData> rows = new ArrayList<RowData>();
         if(topicList != null)
         {
            int idx = 0;
            for(Topic topic : topicList.getTopics())
            {
               RowData row = createNewRow(idx ++);
               row.setCellData(COLUMN_NAMESPACE, new CellData(SwtDataType.CHAR, COLUMN_NAMESPACE, topic.getNameSpace()));
               row.setCellData(COLUMN_TOPIC, new CellData(SwtDataType.CHAR, COLUMN_TOPIC, topic.getTopicID()));
               row.setCellData(COLUMN_EVENTS, new CellData(SwtDataType.OBJECT, COLUMN_EVENTS, topic));
                              
               rows.add(row);
            }
         }
         return rows;
      }

      /**
       * Empty: this table registers no cell editors of its own.
       */
      void setCellEditors()
      {
      }

      /**
       * Empty: this table registers no cell renderers of its own.
       */
      void setCellRenders()
      {
      }

      /**
       * Column keys are the COLUMN_* constants and labels come from language resources; the two
       * text columns are 150 wide, while the events column has a preferred width of 0 and is
       * read-only.
       */
      RowDataTableDefinition getTableDefinition()
      {
         RowDataTableDefinition tableDef = new RowDataTableDefinition("TopicsPopupEditor", false, getErrorStack());
         tableDef.addColumnDefinition(COLUMN_NAMESPACE, DesignerLanguageResources.PropertyEditorContent.TOPIC_NAMESPACE.getValue(), SwtDataType.CHAR, 150);
         tableDef.addColumnDefinition(COLUMN_TOPIC, DesignerLanguageResources.PropertyEditorContent.TOPIC.getValue(), SwtDataType.CHAR, 150);
         
         RowDataColumnDefinition topicsColumn = tableDef.createColumnDefinition(COLUMN_EVENTS, SwtDataType.OBJECT);
         
         topicsColumn.setPreferredColumnWidth(0);
         topicsColumn.setColumnText(DesignerLanguageResources.PropertyEditorContent.TOPIC_EVENTHANDLER.getValue());
         topicsColumn.setReadOnly(true);
         tableDef.addColumnDefinition(topicsColumn);
         
         return tableDef;
      }
   }

   /**
    * Returns a new list built from the popup table's current rows, not from the widget's stored
    * value.
    */
   public Object getPropertyValue()
   {
      return editor.getTopicList();
   }

   /**
    * False until the first button click has loaded the widget's topics into the popup.
    */
   public boolean isDataLoaded()
   {
      return isDataLoaded;
   }
}
