package com.zenvonor.swt.client.sdata.datasource;

/**
 * Object which gets passed around to store information required in the data request.
 */
interface DataRequest
{
    /**
     * The kind of work a request does. The comments say which kinds go to the server and which
     * stay in the cache.
     */
    public enum RequestType 
    {
        READ,           // Read link from server           
        INSERT,         // Insert into cache 
        TEMPLATE,       // Template link from server 
        UPDATE,         // Update link to server 
        DELETE,         // Delete to server 
        MOVE,           // Move link to server 
        MOVETOINSERT,   // Move to insert
        UNCOMMITTEDPUT  // Uncommitted update link to cache
    };
    
    // Get the request type associated with this request
    public RequestType getRequestType();
}
