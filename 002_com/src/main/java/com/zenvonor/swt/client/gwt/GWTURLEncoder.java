/*
 * Encodes strings for URLs through GWT's URL class, behind the URLEncoder interface.
 */
package com.zenvonor.swt.client.gwt;

import com.google.gwt.http.client.URL;

public class GWTURLEncoder implements URLEncoder {

    @Override
    public String encode(String decoded) {
        return URL.encode(decoded);
    }

    @Override
    public String encodeComponent(String decoded) {
        // GWT writes spaces as "+"; this turns them back into %20.
        return URL.encodeComponent(decoded).replace("+", "%20");
    }
}
