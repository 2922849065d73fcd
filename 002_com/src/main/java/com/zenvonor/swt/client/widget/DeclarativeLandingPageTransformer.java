package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.ScriptEventBag;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.event.SwtEventSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Generates a declarative XML layout from the widgets of a landing page UI.
 * 
 */
public final class DeclarativeLandingPageTransformer
{
	/**
	 * Prefix-to-package pairs for the namespaces section. This is a HashMap underneath, so the
	 * order of namespace elements is not fixed.
	 */
	private static final Map<String, String> ID_TO_NAMESPACE_MAP;
	
	static
	{
		// a static HashMap is instantiated to contain mappings between some of the prefix/reference
		// pairs that we anticipate using.
		Map<String, String> idToNamespaceMap = new HashMap<String, String>();
		idToNamespaceMap.put("swt", "com.zenvonor.swt.client.widget");
		idToNamespaceMap.put("dalrilia", "com.dalrilia.swt.client.widget");
		
		ID_TO_NAMESPACE_MAP = Collections.unmodifiableMap(idToNamespaceMap);
	}
	/**
	 * This purpose of this method is to generate a layout (xml) in the current state or configuration that
	 * the <code>uiPanel</code> is currently in and return this layout in the form of a <code>String</code>.
	 * This <code>String</code> is wrapped in the <code>ui</code> XML element at the root of the returned <code>String</code>.
	 * 
	 * @param uiPanel
	 * 			The AbsolutePanel that contains the UI that is being converted into XML.
	 * @param uiDefinitionID
	 * 			The ID to place on the <code>ui</code> element.
	 * @param formID
	 * 			The namespace prefix used for the widget types in the definition being saved.
	 * @return A String representation of the XML that represents the definition of the UI that was passed.
	 */
	public static String generateLayoutFromLandingPage(AbsolutePanel uiPanel, String uiDefinitionID, String formID)
	{	
		Document doc = XMLParser.createDocument();
		Element root = doc.createElement("ui");
		doc.appendChild(root);
		
		// The ID must be non-empty, the panel may hold at most one widget, and that widget must be
		// a container. An empty panel passes and yields an empty layout.
		if (null == uiDefinitionID || uiDefinitionID.isEmpty())
		{
			throw new IllegalArgumentException("You must specify an ID for the form."); 
		}
		else if (uiPanel.getWidgetCount() > 0)
		{
			Widget w = uiPanel.getWidget(0);
			if (!(w instanceof HasWidgets))
			{
				throw new IllegalArgumentException("The top-most widget in the UI must be a container widget - such as a tree widget or a type of panel widget.");
			}
		}
		
		if (uiPanel.getWidgetCount() > 1)
		{
			throw new IllegalArgumentException("There can only be one top-most widget in the UI layout.");
		}

		root.setAttribute("id", uiDefinitionID);
		
		String indent = "  ";
		// Namespaces are written first, so they come before the layout inside ui.
		saveNamespaceSection(doc, root, indent);
		
		// create the layout section
		saveLayoutSection(doc, root, indent, uiPanel, formID);
		
		// Puts the closing ui tag on its own line.
		root.appendChild(doc.createTextNode("\r\n"));
		String xmlString = ClientXMLUtils.getXMLStringWithHeader(doc.toString());
		return xmlString;
	}

	/**
	 * This method generates xml for the <code>children</code> child element of a <code>widget</code> element that is a
	 * <code>HasWidgets</code> <code>widget</code>. This method will recursively drill down through all sub-<code>HasWidgets</code>, <code>HasWidgetsInGrid</code> or
	 * <code>HasDockableWidgets</code> until it reaches a leaf <code>HasWidgets</code> with no sub <code>HasWidgets</code>, <code>HasWidgetsInGrid</code>, or
	 * <code>HasDockableWidgets</code> Widgets contained within.
	 *
	 * @param doc
	 * 			The <code>Document</code> instance of the XML layout currently being generated. This is needed in order to create text nodes.
	 * @param parentElem
	 * 			The calling parent Widget element. This is a <code>widget</code> element located in the layout.
	 * @param parent
	 * 			The <code>HasWidgets</code> instance from which <code>parentElem</code> was derived.
	 * @param widgetIndent
	 * 			The current indentation level of <code>parentElem</code>. This
	 * 			indentation is strictly for formatting purposes and holds no technical significance to the generated layout.
	 */
	private static void addChildrenToLayout(Document doc, Element parentElem, HasWidgets parent, String widgetIndent)
	{
		 // Children sit two levels below the widget, because the children wrapper sits between
		 // them.
		 String childrenIndent = widgetIndent + "  ";
		 String childIndent = childrenIndent + "  ";		
		 
		 Element childrenElem = doc.createElement("children");
		 Iterator<Widget> childWidgetIterator = parent.iterator();
		 while (childWidgetIterator.hasNext())
		 {
			 Widget childWidget = childWidgetIterator.next();
			 
			 // Recursion goes through addWidgetToLayout, which chooses grid, dock or plain
			 // handling for each child.
			 addWidgetToLayout(doc, childrenElem, childWidget, childIndent, false);
		 }

		 // set indenting for <children> that would wrap everything to make output xml
		 // readable
		 childrenElem.appendChild(doc.createTextNode("\r\n" + childrenIndent));
		 // Each element is preceded by a newline-and-indent text node. Its closing tag gets
		 // another such node, appended inside it last.
		 parentElem.appendChild(doc.createTextNode("\r\n" + childrenIndent));
		 parentElem.appendChild(childrenElem);
	}
	
	/**
	 * This method generates xml for the <code>dockedWidgets</code> child element of a <code>widget</code> element that is a
	 * <code>HasDockableWidgets</code> <code>widget</code>. This method will recursively drill down through all sub-<code>HasWidgets</code>, <code>HasWidgetsInGrid</code> or
	 * <code>HasDockableWidgets</code> until it reaches a leaf <code>HasWidgets</code> with no sub <code>HasWidgets</code>, <code>HasWidgetsInGrid</code>, or
	 * <code>HasDockableWidgets</code> Widgets contained within.
	 *
	 * @param doc
	 * 			The <code>Document</code> instance of the XML layout currently being generated. This is needed in order to create text nodes.
	 * @param parentElem
	 * 			The calling parent <code>widget</code> element. This is an element that already exists in the layout.
	 * @param parent
	 * 			The <code>HasDockableWidgets</code> instance from which <code>parentElem</code> was derived.
	 * @param widgetIndent
	 * 			The current indentation level of <code>parentElem</code>. This
	 * 			indentation is strictly for formatting purposes and holds no technical significance to the generated layout.
	 */
	private static void addDockContentsToLayout(Document doc, Element parentElem, HasDockableWidgets parent, String widgetIndent)
	{
		// generate the xml representation of the dock positioning of the child widget of parent
		String dockedWidgetsIndent = widgetIndent + "  ";
		String dockIndent = dockedWidgetsIndent + "  ";
		String childIndent = dockIndent + "  ";
		
		// for every dock direction a <DIRECTION> element is nested inside the <dockedWidgets> element.
		// it holds the <widget> element docked in that direction as a child element.
		Element dockedElem = doc.createElement("dockedWidgets");		
		// One element is written for every tag in this list, even with nothing docked there. Empty
		// directions therefore appear as empty elements.
		List<String> dockLayoutTags = DeclarativeLayoutConstants.getDockLayoutTags();
		Element dockElem = null;
		Widget childWidget = null;
		for (String tag : dockLayoutTags)
		{
			dockElem = doc.createElement(tag);
			DockPanel.DockLayoutConstant dockLayout = DeclarativeLayoutConstants.getDockLayout(tag);
			
			// iterate through the widgets of parent
			Iterator<Widget> iter =  parent.iterator();
			// The children are scanned again for each direction, and only the first widget with a
			// matching direction is kept.
			while (iter.hasNext())
			{
				// get the associated direction of this widget within parent
				childWidget = iter.next();
				if (parent.getWidgetDirection(childWidget) != dockLayout)
				{
					continue;
				}
				else
				{
					// unwrap the child widget from its SimplePanel container
					Widget childWidgetToUse = null;
					// A SimplePanel wrapper is skipped and its content saved. An empty wrapper
					// still ends the search for this direction, leaving its element empty.
					if (childWidget instanceof SimplePanel)
					{
						childWidgetToUse = ((SimplePanel)childWidget).getWidget();
					}
					else
					{
						childWidgetToUse = childWidget;
					}
					
					if(null != childWidgetToUse)
					{
						addWidgetToLayout(doc, dockElem, childWidgetToUse, childIndent, false);
					}
					
					break; // only the first widget docked in this direction is saved
				}
			}
			
			// set indenting  - dockIndent
			// append the <dockEl> element (the <NORTH> element) as a child to <dockedWidgets>
			dockElem.appendChild(doc.createTextNode("\r\n" + dockIndent));
			dockedElem.appendChild(doc.createTextNode("\r\n" + dockIndent));
			dockedElem.appendChild(dockElem);
		}
		
		// set indenting - dockedWidgetsIndent
		// append the <dockedWidgets> element to the <widget> element
		dockedElem.appendChild(doc.createTextNode("\r\n" + dockedWidgetsIndent));
		parentElem.appendChild(doc.createTextNode("\r\n" + dockedWidgetsIndent));
		parentElem.appendChild(dockedElem);
	}

	private static void addGridContentsToLayout(Document doc, Element parentElem, HasWidgetsInGrid grid, String widgetIndent)
	{
		 String rowsIndent = widgetIndent + "  ";
		 String rowIndent = rowsIndent + "  ";
		 String cellIndent = rowIndent + "  ";
		 String childIndent = cellIndent + "  ";
		 
		 Element rowsElem = doc.createElement("rows");
		 int iRowCount = grid.getRowCount();
		 
		 // iterate through all rows
		 for(int rowNum = 0; rowNum < iRowCount; rowNum++)
		 {
			 Element rowElem = doc.createElement("row");
			 
			 // now iterate through all cells within the row, and add any widgets
			 // that are present
			 int iColCount = grid.getColumnCount();			
			 // The column count is read again for every row. Every cell gets a cell element, empty
			 // where no widget is present.
			 for(int colNum = 0; colNum < iColCount; colNum++)
			 {
				 Element cellElem = doc.createElement("cell");
				 
				 Widget childWidget = grid.getWidget(rowNum, colNum);
				 // As with docked widgets, a SimplePanel wrapper is replaced by its content, which
				 // may be null.
				 if(childWidget instanceof SimplePanel) // unwrap the widget from its SimplePanel container
				 {
					 childWidget = ((SimplePanel)childWidget).getWidget(); 
				 }
				 
				 if(null!=childWidget)
				 {
					 addWidgetToLayout(doc, cellElem, childWidget, childIndent, false);						
				 }

				 // set indenting for <children> that would wrap everything within <cell> elements
				 cellElem.appendChild(doc.createTextNode("\r\n" + cellIndent));
				 rowElem.appendChild(doc.createTextNode("\r\n" + cellIndent));
				 rowElem.appendChild(cellElem);			 
			  }// end iteration of rows*columns

			 // set indentation - rowIndent
			 // add the row to the <rows></rows> element
			 rowElem.appendChild(doc.createTextNode("\r\n" + rowIndent));
			 rowsElem.appendChild(doc.createTextNode("\r\n" + rowIndent));
			 rowsElem.appendChild(rowElem);			 
		 }
		 // set indentation - rowsIndent
		 rowsElem.appendChild(doc.createTextNode("\r\n" + rowsIndent));
		 parentElem.appendChild(doc.createTextNode("\r\n" + rowsIndent));
		 parentElem.appendChild(rowsElem);
	}
	
	private static void addWidgetToLayout(Document doc, Element parent, Widget w, String widgetIndent, boolean rootPanel)
	{
		Element widgetElem;
		// The root panel gets no widget element of its own. Its children go straight into the
		// layout element at the same indent.
		if (!rootPanel)
		{
			widgetElem = doc.createElement("widget");
			// Attributes are filled in before the element is attached, and siblings keep the order
			// of the calls.
			generateLayout(doc, w, widgetElem, widgetIndent);
			// create a text node containing the whitespace that will precede
			// the <widget> element.
			parent.appendChild(doc.createTextNode("\r\n" + widgetIndent));
			parent.appendChild(widgetElem);
		}
		else
		{
			widgetElem = parent;
		}
		
		// A popup form keeps its widget element and attributes, but its contents are never
		// written. Grids are checked before HasWidgets, so a grid that is also a container is
		// saved as rows and cells.
		if (w instanceof SwtPopupForm)
		{
			// no sense saving contents to the file
			return;
		}
		else if (w instanceof HasWidgetsInGrid)
		{
			// save the rows and cells of the grid under the current widget element
			addGridContentsToLayout(doc, widgetElem, (HasWidgetsInGrid)w, widgetIndent);
			widgetElem.appendChild(doc.createTextNode("\r\n" + widgetIndent));
		}
		else if (w instanceof HasWidgets && !(w instanceof ContainsDeclarativeLayout))
		{
			// Widgets carrying their own declarative layout are saved without contents. Dockable
			// containers become dockedWidgets, and other containers become children.
			if (!rootPanel)
			{
				if (w instanceof HasDockableWidgets)
				{
					addDockContentsToLayout(doc, widgetElem, (HasDockableWidgets)w, widgetIndent);
				}
				else
				{
					addChildrenToLayout(doc, widgetElem, (HasWidgets)w, widgetIndent);
				}
			}
			else
			{
				Iterator<Widget> iter =  ((HasWidgets)w).iterator();
				while (iter.hasNext())
				{
					Widget childWidget = iter.next();
					addWidgetToLayout(doc, widgetElem, childWidget, widgetIndent, false);
				}
			}
			
			if (!rootPanel)
			{
				widgetElem.appendChild(doc.createTextNode("\r\n" + widgetIndent));
			}
		}
	}
	
	private static void generateLayout(Document doc, Widget w, Element widgetElem, String widgetIndent)
	{
		if (null == w)
		{
			return;
		}
		
		// The full class name is stored here and shortened later by shrinkWidgetTypeQualifiers.
		widgetElem.setAttribute("type", w.getClass().getName());
		
    	if (w instanceof PropertyBag)
		{
    		DeclarativeLayoutConstants.setPropertyBagWidgetAttributes(widgetElem, (PropertyBag)w, widgetIndent);
		}

		// set the scripts
		if (w instanceof ScriptEventBag)
		{
			DeclarativeLayoutConstants.saveScriptEventsSection(doc, widgetElem, (ScriptEventBag)w, widgetIndent, true);
		}
		
		if (w instanceof SwtEventSource)
		{
			DeclarativeLayoutConstants.saveEventsSection(doc, widgetElem, (SwtEventSource)w, widgetIndent, true);
		}
	}
	
    private static void saveLayoutSection(Document doc, Element root, String sectionIndent, AbsolutePanel uiPanel, String formID)
    {
    	Element layoutElem = doc.createElement("layout");
 	   
 	   	// create the layout contents where every widget is saved out as <widget> nodes.
 	    String widgetIndent = sectionIndent + "  ";
 	   	// recursively add <widget> info to the <layout> node	
 	   	addWidgetToLayout(doc, layoutElem, uiPanel, widgetIndent, true);
 	   	
 	   	// replace the fully qualified type names of all widgets with the form ID prefix
 	   	// and the class name without the package name
 	   	shrinkWidgetTypeQualifiers(layoutElem, formID, "widget");
 	   	
 	   	// set indentation for </layout>
	   	layoutElem.appendChild(doc.createTextNode("\r\n" + sectionIndent));
	   	root.appendChild(doc.createTextNode("\r\n" + sectionIndent));
	   	// add the <layout> node
	   	root.appendChild(layoutElem);
    }
    
    private static void saveNamespaceSection(Document doc, Element root, String sectionIndent)
    {
 	   	// create the <namespaces> node
 	   	Element namespacesElm = doc.createElement("namespaces");
 	   	// indenting for namespaces element
 	   	String namespaceIndent = sectionIndent + "  ";

	   	// loop over the map adding each namespace listed as a separate <namespace> node
	   	for (Entry<String, String> idToNamespaceEntry : ID_TO_NAMESPACE_MAP.entrySet())
	   	{
	   		// create the <namespace> element
	   		Element namespaceElment = doc.createElement("namespace");
	   		// One namespace element per map entry, with the prefix as id and the package as ns.
	   		namespaceElment.setAttribute("id", idToNamespaceEntry.getKey());
	   		namespaceElment.setAttribute("ns", idToNamespaceEntry.getValue());
	   		
	   		// set indenting for <namespace> nodes
	   		namespacesElm.appendChild(doc.createTextNode("\r\n" + namespaceIndent));	   					
	   		// add created namespace element to <namespaces> node
	   		namespacesElm.appendChild(namespaceElment);
	   	}
	   	
	   	// reset indent for </namespaces>
	   	namespacesElm.appendChild(doc.createTextNode("\r\n" + sectionIndent));
	   	root.appendChild(doc.createTextNode("\r\n" + sectionIndent));
	   	// append the <namespaces> node to <ui>
	   	root.appendChild(namespacesElm);	   	 
    }
    
    private static void shrinkWidgetTypeQualifiers(Element layoutElem, String formID, String tag)
    {    	    	
    	// getElementsByTagName finds widget elements at every depth, so nested widgets are
    	// shortened too.
    	NodeList allWidgets = layoutElem.getElementsByTagName(tag);
    	int allWidgetCount = allWidgets.getLength();
    	
    	for (int i = 0; i < allWidgetCount; i++)
    	{
    	    Element widgetElem = (Element)allWidgets.item(i);

    	    String widgetExpandedTypeName = widgetElem.getAttribute("type");
    	    if ((null != widgetExpandedTypeName) && (!widgetExpandedTypeName.isEmpty()))
    	    {
    	    	int namespaceClassSplitIdx = widgetExpandedTypeName.lastIndexOf(".");
    	    	// lastIndexOf gives -1 for a name without a dot, so the whole name is kept.
    	    	// "pkg.sub.Foo" with form ID "abc" becomes "abc:Foo".
    	    	String shortClassName = widgetExpandedTypeName.substring(namespaceClassSplitIdx+1);
    	    	
    	    	String namespaceID = formID;
    	    	// With a null or empty form ID, the fully qualified name stays unchanged.
    	    	if ((null != namespaceID) && (!namespaceID.isEmpty()))
    	    	{
    	    		widgetElem.setAttribute("type", namespaceID + ":" + shortClassName);
    	    	}
    	    }
    	}
    }

}
