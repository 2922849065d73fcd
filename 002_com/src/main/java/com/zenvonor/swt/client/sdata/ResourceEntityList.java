package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * An Atom feed: the common parts plus its entries.
 */
public interface ResourceEntityList extends ResourceStateRepresentationModel {

	public List<ResourceEntity> getEntities();
}
