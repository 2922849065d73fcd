/*
 * Stores the attributes of one link as plain mutable strings with no checks. Each setter keeps its
 * argument as given and each getter returns it unchanged, so null, empty or malformed values pass
 * through as they are.
 */
package com.zenvonor.swt.client.sdata;

/**
 * An Atom link: href (the URL), rel, type, title, sdata:payloadPath and sdata:lookup. Unset
 * values are null.
 */
public class Link {

	/**
	 * Holds the href value that getURL and setURL read and write.
	 */
	private String url;
	private String relationship;
	private String mimeType;
	private String title;
	private String payloadPath;
	/**
	 * Kept apart from url, so setting one never changes the other.
	 */
	private String lookupURL;

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPayloadPath() {
		return payloadPath;
	}

	public void setPayloadPath(String payloadPath) {
		this.payloadPath = payloadPath;
	}

	public String getLookupURL() {
		return lookupURL;
	}

	public void setLookupURL(String lookupURL) {
		this.lookupURL = lookupURL;
	}
}
