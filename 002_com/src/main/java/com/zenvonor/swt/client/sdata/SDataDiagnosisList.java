package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * SDataDiagnosisList interface.
 */
public interface SDataDiagnosisList {

    /**
     * Get the Diagnosis associated with this list
     * @return list of diagnosis
     */
    public List<SDataDiagnosis> getDiagnoses();
}
