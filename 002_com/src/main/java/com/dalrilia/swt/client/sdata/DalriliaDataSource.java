package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.widget.HasStatefulConnection;
import com.zenvonor.swt.common.filter.QueryExpression;

/**
 * This interface should be implemented if a DataSource needs to support Dalrilia
 * specific operations
 * 
 */
public interface DalriliaDataSource extends DataSource, HasStatefulConnection {

		/**
	     * Gets the StatefulConnection for the requests to this entity.
	     * 
	     * @return StatefulConnection for the requests to this entity.
	     */
	    @Override
	    StatefulConnection getStatefulConnection();
	
	    /**
         * Refreshes the current entity: resets the entity to be a copy of the server
         * 
         * @param callback Callback to run when the refresh completes. 
         */
        public void refreshCurrentEntity(DataRequestCallback callback);
	    
        /**
         * Refreshes the meta data of this source. 
         * The operation asynchronously invalidates the type and schema information and reloads them from the server. 
         * The current entity is not immediately changed. 
         * The new metadata will be used when the displayed data is reloaded.
         * 
         * @param callback Callback to run when the refresh completes. 
         */
        public void refreshMetaData(DataRequestCallback callback);
        
        /**
         * Sets a property value on the underlying source of record.
         * @param propertyName Property name
         * @param value Property value
 	     * @param processAutopost when true, the autopost scripts will be executed when posting the property change
         * @param callback Callback to run when the refresh completes. 
         */
        public void setPropertyValue(final String propertyName, final Object value, final boolean processAutopost, final DataRequestCallback callback);

        /**
         * Sets the UserQueryString Filter Expression.
         * 
         * @param filter the query expression
         * @param callback Callback to run when the call is complete. 
         */
        public void setFilter(QueryExpression filter, DataRequestCallback callback);

}
