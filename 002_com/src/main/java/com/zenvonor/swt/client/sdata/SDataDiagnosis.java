/*
 * Read-only view of one SData diagnosis: its severity, SData and application codes, message, stack
 * trace and payload path.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorLevel;

public interface SDataDiagnosis {

    public SwtErrorLevel getErrorLevel();

    public String getSDataCode();

    public String getAppCode();
    
    public String getMessage();

    public String getStackTrace();

    public String getPayloadPath();
}
