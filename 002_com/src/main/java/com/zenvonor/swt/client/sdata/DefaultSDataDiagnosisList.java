/*
 * Collects diagnoses in a private list that each constructor copies from its source, so later
 * changes to the source do not reach this list. Readers get a read-only view that still shows
 * later additions.
 */
package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A default implementation of {@link SDataDiagnosisList}.
 */
public class DefaultSDataDiagnosisList implements SDataDiagnosisList {
    private final List<SDataDiagnosis> diagnoses;

    public DefaultSDataDiagnosisList() {
        // The cast picks the List overload, because a bare null would match both one-argument
        // constructors.
        this((List<SDataDiagnosis>) null);
    }

    public DefaultSDataDiagnosisList(List<SDataDiagnosis> diagnoses) {
        if (null == diagnoses) {
            this.diagnoses = new ArrayList<SDataDiagnosis>();
        } else {
            this.diagnoses = new ArrayList<SDataDiagnosis>(diagnoses);
        }
    }

    public DefaultSDataDiagnosisList(SDataDiagnosisList diagnoses) {
        this(diagnoses.getDiagnoses());
    }

    public void addDiagnosis(SDataDiagnosis diagnosis) {
        diagnoses.add(diagnosis);
    }

    public void addDiagnoses(SDataDiagnosisList list) {
        addDiagnoses(list.getDiagnoses());
    }

    public void addDiagnoses(List<SDataDiagnosis> list) {
        for (SDataDiagnosis diagnosis : list) {
            diagnoses.add(diagnosis);
        }
    }

    @Override
    public List<SDataDiagnosis> getDiagnoses() {
        // Callers cannot add through the returned list; additions must go through the add methods.
        return Collections.unmodifiableList(diagnoses);
    }
}
