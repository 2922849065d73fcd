/*
 * Records every request in order and answers it synchronously inside request() with status 200, no
 * headers and the oldest queued body, so a test can queue bodies with answer, run code, and assert
 * right after. Each request takes exactly one body, and a request with none queued makes the list
 * removal throw IndexOutOfBoundsException. XML requests are not supported.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.http.client.Header;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test double for the server: keeps each request and answers it at once, 200 with the next queued
 * body.
 */
public class ScriptedDispatcher implements SwtRequestDispatcher {

    private final List<SwtHttpRequest> requests = new ArrayList<SwtHttpRequest>();
    private final List<String> bodies = new ArrayList<String>();

    public void answer(String body) {
        bodies.add(body);
    }

    /**
     * Throws if no request has been made yet.
     */
    public SwtHttpRequest lastRequest() {
        return requests.get(requests.size() - 1);
    }

    /**
     * Returns the value of the first header of the last request whose name matches exactly, case
     * included, or null when none matches.
     */
    public String lastHeader(String name) {
        for (Header header : lastRequest().getHeaders()) {
            if (header.getName().equals(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    @Override
    public void request(SwtHttpRequest request, SwtHttpResponseHandler responseHandler) {
        requests.add(request);
        // Removed from the front, so bodies are served first in, first out.
        final String body = bodies.remove(0);
        responseHandler.onResponseReceived(request, new SwtHttpResponse() {
            public List<Header> getHeaders() {
                return Collections.emptyList();
            }
            public int getStatusCode() {
                return 200;
            }
            public String getStatusText() {
                return "OK";
            }
            public String getPayload() {
                return body;
            }
        });
    }

    @Override
    public void requestXML(SwtHttpRequest request, SwtXmlResponseHandler responseHandler) {
        throw new UnsupportedOperationException("only plain requests are scripted");
    }

    /** A callback that remembers how the request ended. */
    public static class Outcome implements DataRequestCallback {
        /**
         * Starts as pending so that a callback that never ran can be told from one that did; a
         * failure records its status code, for example failure 404.
         */
        public String result = "pending";

        public void onSuccess(DataRequestEvent dataEvent) {
            result = "success";
        }

        public void onFailure(DataRequestEvent dataEvent, int statusCode) {
            result = "failure " + statusCode;
        }
    }
}
