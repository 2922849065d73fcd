package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * A stored data source whose children are themselves stored data sources, forming a tree.
 */
public interface StoredDataSourceInfo extends BaseDataSourceInfo {

    /**
     * All children of this data source.
     * <p/>
     * The children should be other StoredDataSourceInfo objects.
     *
     * @return all children of this data source.
     */
    List<StoredDataSourceInfo> getChildren();
}
