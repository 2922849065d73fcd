/*
 * Names the SData error codes; each constant's name() equals the matching SDATA_CODE_ string in
 * SDataConstants.
 */
package com.zenvonor.swt.common;

public enum SDataCode {
	BadUrlSyntax,
  BadQueryParameter,
  ApplicationNotFound,
  ApplicationUnavailable,
  DatasetNotFound,
  DatasetUnavailable,
  ContractNotFound,
  ResourceKindNotFound,
  BadWhereSyntax,
  ApplicationDiagnosis
};
