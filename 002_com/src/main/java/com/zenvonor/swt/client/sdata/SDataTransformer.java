package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;

/**
 * Transformer that converts an text representation of a SData document into a
 * ResourceStateRepresentationModel object, or the other way round. 
 */
public interface SDataTransformer {

	public ResourceStateRepresentationModel parse(String representation);

    /**
     * Same result as parse, but starts from an already built DOM document.
     */
    ResourceStateRepresentationModel parseDOM(Document document);

    /**
     * SDataRequestBuilder rejects a null or empty result.
     */
    public String toString(ResourceStateRepresentationModel model);
}
