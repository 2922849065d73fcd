/*
 * Describes where a piece of SData lives and builds request URLs for it. Instances form a chain: a
 * root must carry a resource, a resource kind and a connection ID, while a child may leave any of
 * them null and its getters then fall back to the parent. An empty schema path also falls back up
 * the chain. URLs join the connection's SData path, application and contract with the
 * application's dataset and the resource or schema. The fields can be written to an sdataInfo XML
 * element and read back, and equality covers only the four local fields, not the parent.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;

/**
 * A default implementation of {@link SDataInfo}.
 */
public class DefaultSDataInfo implements SDataInfo {
    protected static final String SCHEMA_IDENTIFIER = "$schema";

    protected static final String PATH_SEPARATOR = "/";

    protected static final String SDATA_PATH_ELEMENT = "sdata";

    /**
     * Null for a root; the getters reach it only when a local field is null or, for the schema
     * path, empty.
     */
    private final DefaultSDataInfo parent;

    private final String resource;

    private final String resourceKind;

    private final String connectionID;

    private final String schemaPath;

    /**
     * Creates a child that inherits every value from its parent; with a null parent the
     * constructor below throws, because a root needs all three required values.
     */
    public DefaultSDataInfo(DefaultSDataInfo parent) {
        this(parent, null, null, null, null);
    }

    public DefaultSDataInfo(DefaultSDataInfo parent, String connectionID,
            String resource, String resourceKind, String schemaPath) {
        // These checks apply only to a root, so a null parent always comes with a non-null
        // resource, kind and connection ID, and the fallback getters never dereference a null
        // parent.
        if (null == parent) {
            if ((null == resource) || resource.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the resource parameter.");
            }

            if ((null == resourceKind) || resourceKind.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the resourceKind parameter.");
            }

            if ((null == connectionID) || connectionID.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the connectionID parameter.");
            }
        }

        this.parent = parent;
        this.resource = resource;
        this.resourceKind = resourceKind;
        this.connectionID = connectionID;
        // Null is normalized to empty here, so getSchemaPath can call isEmpty without a null check
        // and treats empty as "inherit".
        this.schemaPath = null != schemaPath ? schemaPath : "";
    }

    @Override
    public String getSDataURL(ConnectionInfo connectionInfo) {
        // getDataSet returns "-" when the application has no DATASET parameter, so this check
        // fails only when that parameter is set to an empty string.
        String dataset = getDataSet(connectionInfo.getApplication());
        if ((null == dataset) || dataset.isEmpty()) {
            throw new IllegalArgumentException(
                    "You must specify a value for the dataset parameter.");
        }
        // Example: SData path "/base", application "app", contract "c", dataset "d" and resource
        // "orders" give "/base/sdata/app/c/d/orders".
        String url = new StringBuilder().append(
                connectionInfo.getSDataPath()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                DefaultSDataInfo.SDATA_PATH_ELEMENT).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                connectionInfo.getApplication()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                connectionInfo.getContract()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(dataset).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(getResource()).toString();

        ClientLogManager.info("SDATA URL: " + url);

        return url;
    }

    @Override
    public String getSchemaURL(ConnectionInfo connectionInfo) {
        String dataset = getDataSet(connectionInfo.getApplication());
        if ((null == dataset) || dataset.isEmpty()) {
            throw new IllegalArgumentException(
                    "You must specify a value for the dataset parameter.");
        }

        String schema;

        // A non-empty schema path anywhere up the chain replaces the default. The default appends
        // "$schema" to the resolved resource, so with the values above the URL becomes
        // "/base/sdata/app/c/d/orders/$schema".
        if ((null != getSchemaPath()) && !getSchemaPath().isEmpty()) {
            schema = getSchemaPath();
        } else {
            schema = new StringBuilder().append(getResource()).append(
                    DefaultSDataInfo.PATH_SEPARATOR).append(
                    DefaultSDataInfo.SCHEMA_IDENTIFIER).toString();
        }

        String url = new StringBuilder().append(
                connectionInfo.getSDataPath()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                DefaultSDataInfo.SDATA_PATH_ELEMENT).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                connectionInfo.getApplication()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(
                connectionInfo.getContract()).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(dataset).append(
                DefaultSDataInfo.PATH_SEPARATOR).append(schema).toString();

        ClientLogManager.info("Schema URL: " + url);

        return url;
    }

    @Override
    public String getConnectionID() {
        return null != connectionID ? connectionID : parent.getConnectionID();
    }

    public String getResource() {
        return null != resource ? resource : parent.getResource();
    }

    public String getResourceKind() {
        return null != resourceKind ? resourceKind : parent.getResourceKind();
    }

    public String getSchemaPath() {
        if (!schemaPath.isEmpty()) {
            return schemaPath;
        }

        if (null != parent) {
            return parent.getSchemaPath();
        }

        return "";
    }

    @Override
    public Element getSDataInfoElement(Document doc) {
        // A child whose four local fields equal its parent's adds nothing, so it produces no
        // element; callers must handle the null return.
        if ((null != parent) && equals(parent)) {
            return null;
        }

        Element sdataInfoElem = doc.createElement("sdataInfo");
        // Only locally set values are written, so inherited values are left out and are resolved
        // again from the parent when createFromElement reads the element back.
        if (null != resource) {
            sdataInfoElem.setAttribute("resource", resource);
        }
        if (null != resourceKind) {
            sdataInfoElem.setAttribute("resourceKind", resourceKind);
        }
        if (null != connectionID) {
            sdataInfoElem.setAttribute("connectionID", connectionID);
        }

        if ((null != schemaPath) && !schemaPath.isEmpty()) {
            sdataInfoElem.setAttribute("schemaPath", schemaPath);
        }

        return sdataInfoElem;
    }

    /**
     * Uses the same four fields as equals and leaves out the parent, which keeps the two methods
     * consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime
                * result
                + ((resource == null) ? 0 : resource.hashCode());

        result = prime
                * result
                + ((resourceKind == null) ? 0 : resourceKind.hashCode());

        result = prime
                * result
                + ((schemaPath == null) ? 0 : schemaPath.hashCode());

        result = prime
                * result
                + ((connectionID == null) ? 0 : connectionID.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DefaultSDataInfo)) {
            return false;
        }

        DefaultSDataInfo other = (DefaultSDataInfo) obj;

        if (resource == null) {
            if (other.resource != null) {
                return false;
            }
        } else if (!resource.equals(other.resource)) {
            return false;
        }

        if (resourceKind == null) {
            if (other.resourceKind != null) {
                return false;
            }
        } else if (!resourceKind.equals(other.resourceKind)) {
            return false;
        }

        if (connectionID == null) {
            if (other.connectionID != null) {
                return false;
            }
        } else if (!connectionID.equals(other.connectionID)) {
            return false;
        }

        if (schemaPath == null) {
            if (other.schemaPath != null) {
                return false;
            }
        } else if (!schemaPath.equals(other.schemaPath)) {
            return false;
        }

        return true;
    }

    public static DefaultSDataInfo createFromElement(DefaultSDataInfo parent,
            Element sdataInfoElem) {

        // Each attribute is passed on as read. Whether a missing attribute arrives as null or
        // empty depends on getAttribute, and when the parent is null the constructor's root checks
        // reject both.
        String resource = sdataInfoElem.getAttribute("resource");
        String resourceKind = sdataInfoElem.getAttribute("resourceKind");
        String connectionID = sdataInfoElem.getAttribute("connectionID");
        String schemaPath = sdataInfoElem.getAttribute("schemaPath");

        return new DefaultSDataInfo(parent, connectionID, resource, resourceKind,
                schemaPath);
    }

    @Override
    public String getDataSet(String application) {
        // Reads the per-application DATASET parameter; the fixed "-" is returned when the
        // parameter is absent.
        String dataSet = ApplicationParameters.get(application, "DATASET");
        if (dataSet != null) {
            return dataSet;
        }

        return "-";
    }
}
