/*
 * Receives the outcome of a CurrencyDecimal.load request: the parsed list on success, or a failure
 * notice.
 */
package com.dalrilia.swt.client.currency;

import java.util.List;

public interface CurrencyDecimalsListener {

	void onCurrenciesSuccess(List<CurrencyDecimalInfo> currencies);

	void onCurrenciesFailure();

}
