/*
 * Provides a property-editor control made of a single button. Clicking it loads the widget's data
 * point list into a popup table, or the default list when none is set, with one row per data
 * point. When the popup closes with changes, the rows are read back into a new DataPointList and
 * stored on the widget as a client property. getPropertyValue rebuilds the list from the current
 * table. isDataLoaded reports whether the popup has been opened at least once.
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
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

import java.util.ArrayList;
import java.util.List;

final class DataPointsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad
{
   /**
    * Starts false and is set only in onClick, so it becomes true after the first click and is
    * never cleared.
    */
   private boolean isDataLoaded = false;
   private DataPointsPopupEditor editor;
   private Property property;
   private SwtWidget swtWidget;

   /**
    * Column names of the data point table
    */
   private static final String COLUMN_PROPERTYBINDING = "Property for Value";
   private static final String COLUMN_LABELBINDING = "Property for Label (optional)";
   private static final String COLUMN_TOOLTIPLABELBINDING = "Property for Tooltip Label (optional)";
   private static final String COLUMN_TEXT = "Label Text";
   private static final String COLUMN_TEXT_ID = "Label Text ID";
   private static final String COLUMN_TOOLTIPTEXT = "Tooltip Label Text";
   private static final String COLUMN_TOOLTIPTEXT_ID = "Tooltip Label Text ID";

   /**
    * One popup editor is created here and reused by every click. Registering this object as its
    * popup listener is what routes the close event to onPopupClosed.
    */
   public DataPointsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
   {
      this.property = property;
      this.swtWidget = swtWidget;

      this.editor = new DataPointsPopupEditor(errorStack);
      editor.addSwtPopupListener(this);

      final SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITDATAPOINTS.getValue());
      button.addClickListener(this);

      initWidget(button);
   }

   public void onClick(Widget sender)
   {
      // The widget must also be a PropertyBag, or this cast throws ClassCastException. The list is
      // read through the DataPointsProperty singleton, while onPopupClosed saves under the
      // property passed to the constructor.
      DataPointList list = (DataPointList) ((PropertyBag) swtWidget).getPropertyValue(DataPointsProperty.getInstance());

      // When no value is set, the default is used; if that is also null, getRows returns an empty
      // list and the popup opens with no data rows.
      if(null == list)
      {
         list = (DataPointList) ((PropertyBag) swtWidget).getPropertyDefaultValue(DataPointsProperty.getInstance());
      }

      final List<RowData> rows = editor.getRows(list);
      editor.show(rows, 500, 230);

      // Set only after the popup is shown, so the flag means the table has been filled from the
      // widget at least once.
      isDataLoaded = true;
   }

   public void onPopupClosed(Widget sender, boolean autoClosed)
   {
      // If nothing was edited, the widget's stored property is left untouched. Otherwise the whole
      // list is rebuilt from the table and replaces the old value.
      if (!editor.itemsChanged()) { return; }
      swtWidget.setClientProperty(property, editor.getItemList());
   }

   private class DataPointsPopupEditor extends AbstractTablePopupEditor
   {
      public DataPointsPopupEditor(SwtErrorStack errorStack)
      {
         super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITDATAPOINTS.getValue(), errorStack);
      }

      /**
       * Builds a new DataPointList from the table model on each call. Any cell that is missing or
       * holds a non-String value leaves that DataPoint field unset.
       */
      public DataPointList getItemList()
      {
         final DataPointList list = new DataPointList();

         // Example: a model with 4 rows reads indices 0 to 2 and yields 3 data points. With 0
         // rows, count - 1 is -1, the loop does not run, and the list is empty.
         final int count = getTableModel().getRowCount();
         for (int i = 0; i < count - 1; i++) // ie, don't include the blank row
         {
            final RowData row = getTableModel().getRow(i);
            final DataPoint dataPoint = new DataPoint();

            CellData propertyBindingCD = row.getCellData(COLUMN_PROPERTYBINDING);
            if(null != propertyBindingCD)
            {
               Object oValue = propertyBindingCD.getValue();
               if(oValue instanceof String)
               {
                  dataPoint.setPropertyBinding((String)oValue);
               }
            }

            CellData labelBindingCD = row.getCellData(COLUMN_LABELBINDING);
            if(null != labelBindingCD)
            {
               Object oValue = labelBindingCD.getValue();
               if(oValue instanceof String)
               {
                  dataPoint.setLabelBinding((String)oValue);
               }
            }

            CellData tooltipLabelBindingCD = row.getCellData(COLUMN_TOOLTIPLABELBINDING);
            if(null != tooltipLabelBindingCD)
            {
               Object oValue = tooltipLabelBindingCD.getValue();
               if(oValue instanceof String)
               {
                  dataPoint.setTooltipLabelBinding((String)oValue);
               }
            }

            // The ID is read before the text so it is ready when the TransText is built; it
            // defaults to "" when its cell is absent.
            String text_id = "";

            CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
            if(null != cdTextID)
            {
               Object oValue = cdTextID.getValue();
               if(oValue instanceof String)
               {
                  text_id = (String)oValue;
               }
            }

            CellData cdText = row.getCellData(COLUMN_TEXT);
            if(null != cdText)
            {
               Object oValue = cdText.getValue();
               if(oValue instanceof String)
               {
                  String text = (String) oValue;

                  // Empty text means no label is set at all, even when an ID was entered. For
                  // example, text "" with ID "A" leaves the label unset.
                  if(!text.isEmpty())
                  {
                     dataPoint.setLabel(new TransText(text, text_id));
                  }
               }
            }

            // Tooltip handling mirrors the label: the ID defaults to "", and empty tooltip text
            // drops the tooltip along with its ID.
            String tooltipText_id = "";

            CellData cdTooltipTextID = row.getCellData(COLUMN_TOOLTIPTEXT_ID);
            if(null != cdTooltipTextID)
            {
               Object oValue = cdTooltipTextID.getValue();
               if(oValue instanceof String)
               {
                  tooltipText_id = (String)oValue;
               }
            }

            CellData cdTooltipText = row.getCellData(COLUMN_TOOLTIPTEXT);
            if(null != cdTooltipText)
            {
               Object oValue = cdTooltipText.getValue();
               if(oValue instanceof String)
               {
                  String text = (String) oValue;

                  if(!text.isEmpty())
                  {
                     dataPoint.setTooltipLabel(new TransText(text, tooltipText_id));
                  }
               }
            }

            list.add(dataPoint);
         }

         return list;
      }

      /**
       * Produces one row per data point, with row indices counting from 0. A null list yields an
       * empty list.
       */
      public List<RowData> getRows(DataPointList itemList)
      {
         final List<RowData> rows = new ArrayList<RowData>();

         if (itemList != null)
         {
            int idx = 0;

            for (DataPoint item : itemList)
            {
               final RowData row = createNewRow(idx++);

               // A missing label becomes an empty text and an empty ID. getItemList turns empty
               // text back into no label, so an unset label survives a round trip.
               TransText transText = item.getLabel();
               String text = "";
               String textID = "";
               if(null != transText)
               {
                  text = transText.getText();
                  textID = transText.getTextID();
               }

               TransText tooltipTransText = item.getTooltipLabel();
               String tooltipText = "";
               String tooltipTextID = "";
               if(null != tooltipTransText)
               {
                  tooltipText = tooltipTransText.getText();
                  tooltipTextID = tooltipTransText.getTextID();
               }

               // getItemList only checks that a cell's value is a String, so the data type given
               // here does not affect how the value is read back.
               row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.OBJECT, COLUMN_TEXT, text));
               row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.OBJECT, COLUMN_TEXT_ID, textID));
               row.setCellData(COLUMN_TOOLTIPTEXT, new CellData(SwtDataType.OBJECT, COLUMN_TOOLTIPTEXT, tooltipText));
               row.setCellData(COLUMN_TOOLTIPTEXT_ID, new CellData(SwtDataType.OBJECT, COLUMN_TOOLTIPTEXT_ID, tooltipTextID));
               row.setCellData(COLUMN_LABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_LABELBINDING, item.getLabelBinding()));
               row.setCellData(COLUMN_TOOLTIPLABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPLABELBINDING, item.getTooltipLabelBinding()));
               row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, item.getPropertyBinding()));
               rows.add(row);
            }
         }

         return rows;
      }

      @Override
      public RowDataTableDefinition getTableDefinition()
      {
         // Each column key is the same constant used as the cell key in getRows, getBlankRow and
         // getItemList; that shared key is what lines cells up with columns. Captions come from
         // the language resources.
         final RowDataTableDefinition tableDef = new RowDataTableDefinition("DataPointsPopupEditor", false, getErrorStack());
         tableDef.addColumnDefinition(COLUMN_LABELBINDING, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_LABELBINDING.getValue(), SwtDataType.CHAR, 100);
         tableDef.addColumnDefinition(COLUMN_TOOLTIPLABELBINDING, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_TOOLTIPLABELBINDING.getValue(), SwtDataType.CHAR, 100);
         tableDef.addColumnDefinition(COLUMN_PROPERTYBINDING, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 100);
         tableDef.addColumnDefinition(COLUMN_TEXT, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_TEXT.getValue(), SwtDataType.CHAR, 100);
         tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_TEXT_ID.getValue(), SwtDataType.CHAR, 50);
         tableDef.addColumnDefinition(COLUMN_TOOLTIPTEXT, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_TOOLTIPTEXT.getValue(), SwtDataType.CHAR, 100);
         tableDef.addColumnDefinition(COLUMN_TOOLTIPTEXT_ID, DesignerLanguageResources.ChartPropertyContent.DATAPOINTS_TOOLTIPTEXT_ID.getValue(), SwtDataType.CHAR, 50);
         return tableDef;
      }

      @Override
      public RowData getBlankRow()
      {
         // Fills all seven columns with empty strings, so getItemList finds a String in every
         // cell. The dirty flag is cleared after the cells are set.
         final RowData row = super.getBlankRow();
         row.setCellData(COLUMN_LABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_LABELBINDING, ""));
         row.setCellData(COLUMN_TOOLTIPLABELBINDING, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPLABELBINDING, ""));
         row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, ""));
         row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, ""));
         row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, ""));
         row.setCellData(COLUMN_TOOLTIPTEXT, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPTEXT, ""));
         row.setCellData(COLUMN_TOOLTIPTEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TOOLTIPTEXT_ID, ""));
         row.setDirty(false);
         return row;
      }

      /**
       * Left empty, so the table gets no custom cell renderers or editors from this class.
       */
      @Override
      void setCellRenders()
      {
      }

      @Override
      void setCellEditors()
      {
      }
   }// class DataPointsPopupEditor

   /**
    * Reads the editor's table, not the widget's stored property, and builds a new list on every
    * call.
    */
   public Object getPropertyValue()
   {
      return editor.getItemList();
   }

   public boolean isDataLoaded()
   {
      return isDataLoaded;
   }
}
