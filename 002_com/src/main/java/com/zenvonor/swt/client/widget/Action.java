package com.zenvonor.swt.client.widget;

/**
 * An action statement, consisting of a type and a datasource ID.
 */
public class Action {
    // FIELDS
    private String type;
    private String datasourceID;
    
    /**
     * The no argument constructor.
     */
    public Action() {
        // Both fields start as empty strings here. The single-argument constructor leaves
        // datasourceID null instead, so callers must handle both.
        this("","");
    }
    
    /**
     * A constructor accepting the type of action.
     * 
     * @param type                    The type associated with this action.
     */
    public Action(final String type) {
        // datasourceID is left null, unlike the no-argument constructor.
        this.type = type;
    }
    
    /**
     * A full constructor for all action parameters.
     * 
     * @param type                    The type associated with this action.
     * @param datasourceID            The string identifying the datasource of this action.
     */
    public Action(final String type, final String datasourceID) {
        this.type = type;
        this.datasourceID = datasourceID;
    }
    
    /**
     * Method allowing access to the datasource associated with this action.
     * 
     * @return String returns the datasource ID of this action
     */
    public String getDataSourceID() {
        // May be null when the single-argument constructor was used.
        return datasourceID;
    }
    
    /**
     * Method allowing the setting of the datasource to be used in conjunction with this action.
     * 
     * @param datasourceID            The new datasource ID to associate with this action.
     */
    public void setDataSourceID(final String datasourceID) {
        this.datasourceID = datasourceID;
    }
    
    /**
     * Method allowing access to the type of this action.
     * 
     * @return String Returns the action type associated with this action object.
     */
    public String getType() {
        return type;
    }
    
    /**
     * Method allowing for the setting of the action type of this action.
     * 
     * @param type                   The type associated with this action.
     */
    public void setType(final String type) {
        this.type = type;
    }
}
