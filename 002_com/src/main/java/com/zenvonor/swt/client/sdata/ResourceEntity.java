package com.zenvonor.swt.client.sdata;

/**
 * An Atom entry: the common parts plus content, the HTTP etag and the payload data.
 */
public interface ResourceEntity extends ResourceStateRepresentationModel {

	public String getContent();

	public String getETag();

	/**
	 * @return the payload data, or null when the entry has no payload.
	 */
	public EntityData getEntityData();
}
