package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;

/**
 * The SData information of a service operation: the resource's information plus the operation
 * name, read from the "serviceOperation" attribute.
 */
public class DefaultServiceSDataInfo extends DefaultSDataInfo {

    private final String serviceOperation;

    public DefaultServiceSDataInfo(DefaultSDataInfo parent, String connectionID,
            String resource, String resourceKind, String schemaPath, String serviceOperation) {
        super(parent, connectionID, resource, resourceKind, schemaPath);
        this.serviceOperation = serviceOperation;
    }

    public String getServiceOperation() {
        return serviceOperation;
    }

    /**
     * The invocation URL: the resource URL followed by "/$service/{operation}", e.g.
     * "base/sdata/acc/crm/-/asSessions/$service/openSession".
     */
    @Override
    public String getSDataURL(ConnectionInfo connectionInfo) {
        return new StringBuilder().append(super.getSDataURL(connectionInfo)).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                SDataConstants.KEYWORD_SERVICE).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(serviceOperation).toString();
    }

    @Override
    public Element getSDataInfoElement(Document doc) {
        Element sdataInfoElem = super.getSDataInfoElement(doc);
        // The superclass gives null for a child that adds nothing to its parent.
        if (null != sdataInfoElem) {
            sdataInfoElem.setAttribute(DeclarativeLayoutConstants.SERVICE_OP_ATTRIB, serviceOperation);
        }
        return sdataInfoElem;
    }

    public static DefaultServiceSDataInfo createFromElement(DefaultSDataInfo parent,
            Element sdataInfoElem) {
        return new DefaultServiceSDataInfo(parent,
                sdataInfoElem.getAttribute("connectionID"),
                sdataInfoElem.getAttribute("resource"),
                sdataInfoElem.getAttribute("resourceKind"),
                sdataInfoElem.getAttribute("schemaPath"),
                sdataInfoElem.getAttribute(DeclarativeLayoutConstants.SERVICE_OP_ATTRIB));
    }
}
