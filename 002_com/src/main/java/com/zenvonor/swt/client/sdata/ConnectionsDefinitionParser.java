package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for parsing connections definition XML. The input is a list of XML elements corresponding to the
 * top-level connection elements. The output is a definition holding all connections represented by that XML,
 * keyed by their IDs.
 */
public final class ConnectionsDefinitionParser
{
	/**
	 * Only static members, so instances are never created.
	 */
	private ConnectionsDefinitionParser()
	{
	}

	/**
	 * A method for parsing connections definition XML. The input is a list of parsed XML elements
	 * corresponding to the top-level connection elements.
	 * 
	 * @return The parsed ConnectionsDefinition object corresponding with the input XML.
	 */
	public static ConnectionsDefinition parse(Iterable<Element> topConnectionElems)
	{
		// A null list fails at once. An empty list yields an empty definition.
		if (null == topConnectionElems) {
			throw new ParseException("Connections definition parser got a null list of top-level connection elements.");
		}

		// Create all the connections.
		Map<String, ConnectionInfo> allConnectionInfos = new HashMap<String, ConnectionInfo>();
		for (Element topConElem : topConnectionElems) {
			if (null == topConElem) {
				throw new ParseException("Connections definition parser got a null top-level connection element.");
			}

			// Top-level elements have no parent. The first bad element aborts the whole parse, so
			// no partial definition is returned.
			createConnectionInfo(null, topConElem, allConnectionInfos);
		}

		return new DefaultConnectionsDefinition(allConnectionInfos);
	}

	/**
	 * Creates a <code>ConnectionInfo</code> object and adds it to <code>allConnectionInfos</code>.
	 * 
	 * @param parentInfo
	 *            Not used; {@code null} for top-level <code>connection</code> elements.
	 * @param conElem
	 *            The XML element for which to create the <code>ConnectionInfo</code> object.
	 * @param allConnectionInfos
	 *            A map of all the <code>ConnectionInfo</code>s in the application.
	 * @return The <code>ConnectionInfo</code> corresponding to the <code>connection</code> element in
	 *         <code>conElem</code>.
	 */
	private static ConnectionInfo createConnectionInfo(DefaultSDataInfo parentInfo, Element conElem,
													   Map<String, ConnectionInfo> allConnectionInfos)
	{
		// The SData path (the required "sdataPath" attr)
		String sdataPath = conElem.getAttribute("sdataPath");
		// Attributes are checked in the order sdataPath, application, contract, id, so an element
		// missing several reports only the first.
		if ((null == sdataPath) || sdataPath.isEmpty()) {
			throw new ParseException("Connections definition parser got a connection element without an SDATA Path.");
		}
		
		String application = conElem.getAttribute("application");
		if ((null == application) || application.isEmpty()) {
			throw new ParseException("Connections definition parser got a connection element without an Application.");
		}
		
		String contract = conElem.getAttribute("contract");
		if ((null == contract) || contract.isEmpty()) {
			throw new ParseException("Connections definition parser got a connection element without a Contract.");
		}
		
		String id = conElem.getAttribute("id");
		if ((null == id) || id.isEmpty()) {
			throw new ParseException("Connections definition parser got a connection element without an ID.");
		}
		
		// Make sure there are no duplicate IDs.
		if (allConnectionInfos.containsKey(id)) {
			// Rejected because a second put would silently replace the earlier entry in the map.
			// IDs are compared case-sensitively.
			throw new ParseException("Datasources definition parser got a duplicate connection element with ID: '" + id
									 + "'.");
		}

		DefaultConnectionInfo conInfo = new DefaultConnectionInfo(sdataPath, application, contract, id);
		// Registered before returning so that later elements are checked against this ID.
		allConnectionInfos.put(id, conInfo);
		return conInfo;
	}

}
