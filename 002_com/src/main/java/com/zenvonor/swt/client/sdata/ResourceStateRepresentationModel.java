package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * The parts an Atom feed and an Atom entry share: id, title, updated timestamp, links,
 * categories and SData diagnoses.
 */
public interface ResourceStateRepresentationModel {

	public String getID();

	public String getTitle();

	public String getTimestamp();

	public List<Link> getLinks();

	/**
	 * @param relationship the "rel" value, e.g. "self" or "next".
	 * @return the first link with that relationship, or null.
	 */
	public Link getLinkByRelationship(String relationship);

	public List<Category> getCategories();

	/**
	 * @return the first category with that scheme, or null.
	 */
	public Category getCategoryByScheme(String scheme);

	public SDataDiagnosisList getDiagnosisList();
}
