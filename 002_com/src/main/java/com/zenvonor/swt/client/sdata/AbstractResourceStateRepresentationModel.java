package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an base implementation to provide the basic behavior of a resource
 * state representation model.
 *     
 */
public abstract class AbstractResourceStateRepresentationModel implements ResourceStateRepresentationModel {

	/**
	 * See ResourceStateRepresentationModel.getID()
	 */
    private String id = "";

    /**
	 * See ResourceStateRepresentationModel.getTitle()
	 */
    private String title = "";

    /**
	 * See ResourceStateRepresentationModel.getTimestamp()
	 */
    private String timestamp = "";

    /**
	 * See ResourceStateRepresentationModel.getLinks().
	 */
    private List<Link> links = new ArrayList<Link>();
    
    /**
	 * See ResourceStateRepresentationModel.getCategories().
	 */
    private List<Category> categories = new ArrayList<Category>();

    /**
	 * See ResourceStateRepresentationModel.getDiagnosisList().
	 */
    private DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList();
    
    /**
	 * Initializes the instance members of this class to their defaults.
	 */
    public AbstractResourceStateRepresentationModel() {
    	
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getID()
	 */
    @Override
	public String getID() {
    	
		return this.id;
	}
    
    /**
	 * See ResourceStateRepresentationModel.getID.  Defaults to "".
	 * @param id The new ID.  If null, then the ID value is set to the empty
	 * string.
	 */
    public void setID(final String id) {
    	
        // A null ID is stored as "", so getID never returns null.
        this.id = (null != id) ? id : "";
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getTitle()
	 */
    @Override
	public String getTitle() {
		
		return this.title;
	}
    
	/**
	 * See ResourceStateRepresentationModel.getTitle. Defaults to "".
	 * @param title The new title.  If null, then title is set to empty string.
	 */
    public void setTitle(final String title) {
		
        // A null title is stored as "".
        this.title = (null != title) ? title : "";
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getTimestamp()
	 */
    @Override
	public String getTimestamp() {
		
		return this.timestamp;
	}
    
	/**
	 * See ResourceStateRepresentationModel.getTimestamp. Defaults to "".
	 * @param timestamp The new timestamp.  If null, then timestamp is set to
	 * empty string.
	 */
    public void setTimestamp(final String timestamp) {
		
        // A null timestamp is stored as "".
        this.timestamp = (null != timestamp) ? timestamp : "";
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getLinks()
	 */
    @Override
	public List<Link> getLinks() {
		
    	// Read-only view. Changes made through the list passed to setLinks still show up here.
    	return Collections.unmodifiableList(this.links);
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getLinkByRelationship(String)
	 */
    @Override
    public Link getLinkByRelationship(final String relationship) {
		
		Link link = null;
		
		// A null relationship always yields null.
		if (null != relationship) {
			// The loop stops at the first match, so with duplicate relationships the earliest link
			// wins. Links whose relationship is null are never matched.
			for (Iterator<Link> iterator = this.links.iterator(); iterator.hasNext() && null == link;) {
				Link currLink = iterator.next();
				String currRelationship = currLink.getRelationship();
				if (null != currRelationship && currRelationship.equals(relationship)) {
					link = currLink;
				}
			}
		}
		return link;
	}

	/**
	 * See ResourceStateRepresentationModel.getLinks.  Defaults to empty list.
	 * If null, then links is set to the empty list.
	 * @param links The new list of links.
	 */
    public void setLinks(final List<Link> links) {
        
        // The caller's list is kept by reference, not copied.
        this.links = (null != links) ?links : new ArrayList<Link>();
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getCategories()
	 */
    @Override
	public List<Category> getCategories() {
		
    	return Collections.unmodifiableList(this.categories);
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getCategoryByScheme(String)
	 */
    @Override
    public Category getCategoryByScheme(final String scheme) {
		
		Category category = null;
		
		// A null scheme always yields null. Otherwise the first category with an equal scheme
		// wins.
		if (null != scheme) {
			for (Iterator<Category> iterator = this.categories.iterator(); iterator.hasNext() && null == category;) {
				Category currCategory = iterator.next();
				String currScheme = currCategory.getScheme();
				if (null != currScheme && currScheme.equals(scheme)) {
					category = currCategory;
				}
			}
		}
		return category;
	}

	/**
	 * See ResourceStateRepresentationModel.getCategories.  Defaults to empty
	 * list. If null, then categories is set to the empty list.
	 * @param categories The new list of categories.
	 */
    public void setCategories(final List<Category> categories) {
        
        // The caller's list is kept by reference, not copied.
        this.categories = (null != categories) ? categories : new ArrayList<Category>();
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel#getDiagnosisList()
	 */
    @Override
    public final SDataDiagnosisList getDiagnosisList() {
    	
    	// Returns the live list, so diagnoses added later through addDiagnosis are visible to
    	// anyone holding it.
    	return diagnoses;
    }
    
    /**
     * Adds the specified diagnosis to this resource state representation.
     * @param diagnosis The diagnosis to add.
     */
    public final void addDiagnosis(final SDataDiagnosis diagnosis) {
    	
    	diagnoses.addDiagnosis(diagnosis);
    }
}
