/*
 * Strips one kind of diagnosis from a list: an application diagnosis whose application code
 * reports an incremented stateful-connection sequence number is dropped, and every other entry is
 * copied, in its original order, into a new DefaultSDataDiagnosisList.
 */
package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataDiagnosisList;
import com.zenvonor.swt.common.SDataCode;
import com.zenvonor.swt.common.dalrilia.SDataDiagnosisApplicationCode;

import java.util.ArrayList;
import java.util.List;

public final class StatefulConnectionHelper {
	private StatefulConnectionHelper() {
	}
	
	public static SDataDiagnosisList filterDiagnoses(List<SDataDiagnosis> fullDiagnosisList) {
		List<SDataDiagnosis> includedDiagnoses = new ArrayList<SDataDiagnosis>();
		for (SDataDiagnosis d : fullDiagnosisList) {
			if (shouldIncludeDiagnosis(d)) {
				includedDiagnoses.add(d);
			}
		}
		return new DefaultSDataDiagnosisList(includedDiagnoses);
	}
	
	private static boolean shouldIncludeDiagnosis(SDataDiagnosis d) {
		// Both codes must match for an entry to be excluded, so a non-application diagnosis with
		// the same application code is kept; a null code from either getter would throw here.
		if (d.getSDataCode().equals(SDataCode.ApplicationDiagnosis.name()) 
		 && d.getAppCode().equals(SDataDiagnosisApplicationCode.SDataStatefulConnectionSequenceNumberIncremented.name())) {
			return false;
		}
		return true;
	}
}
