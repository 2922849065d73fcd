/*
 * Enumerates diagnosis codes about character mapping, truncation and a stateful connection's
 * sequence number; the constants carry no values or behaviour.
 */
package com.zenvonor.swt.common.dalrilia;

public enum SDataDiagnosisApplicationCode {
	SDataCharacterMappingIssue,
	SDataCharacterMappingQueryLanguage,
	SDataCharacterMappingQueryLanguageWhere,
	SDataCharacterMappingQueryLanguageResourceSelector,
	SDataCharacterTruncation,
	SDataStatefulConnectionSequenceNumberIncremented
};
