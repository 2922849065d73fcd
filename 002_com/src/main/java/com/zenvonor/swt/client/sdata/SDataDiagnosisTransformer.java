package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * Transformer that converts an text representation of a SData document into a
 * list of Diagnosis objects. 
 */
public interface SDataDiagnosisTransformer {

	/**
	 * Returns the diagnoses found in the given text representation.
	 */
	public List<SDataDiagnosis> parse(String representation);

}
