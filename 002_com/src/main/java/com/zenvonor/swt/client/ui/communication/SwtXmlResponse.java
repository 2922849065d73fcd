package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.xml.client.Document;

/**
 * This class is a read only representation of an XML HTTP response.
 */
public interface SwtXmlResponse extends SwtHttpResponse
{
    /**
     * @return the HTTP response payload converted to XML
     */
    public Document getPayloadAsXML();
}
