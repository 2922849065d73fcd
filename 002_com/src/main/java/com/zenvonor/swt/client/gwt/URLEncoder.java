/*
 * Declares two encodings: one for a whole URL and one for a single component.
 */
package com.zenvonor.swt.client.gwt;

public interface URLEncoder {

    public String encode(String decoded);

    public String encodeComponent(String decoded);
}
