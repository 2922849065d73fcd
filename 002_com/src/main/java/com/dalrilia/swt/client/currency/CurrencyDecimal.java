/*
 * Loads the number of decimals for each currency from a data source and answers lookups from the
 * loaded set. load creates the DefaultDataSource on first use and requests all entities through a
 * CurrencyDataRequestCallback. On success the callback parses each entity into a
 * CurrencyDecimalInfo, swaps in the new map, records diagnoses, sets isLoaded and notifies the
 * listener. getDecimal and containsCurrency throw until a load has succeeded, and unknown codes
 * fall back to a default count.
 */
package com.dalrilia.swt.client.currency;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyDecimal {

	private final SwtErrorStack errorStack;

	private final SwtRequestDispatcher requestDispatcher;

	/**
	 * Value getDecimal returns for a code that has no loaded entry.
	 */
	private static final int DEFAULT_DECIMAL = 3;

	/**
	 * Created lazily by the first load call and reused by every later call.
	 */
	private DataSource dsCurrencies;

	/**
	 * Set only by a successful load and never reset, so lookups keep working after a later failed
	 * reload.
	 */
	private boolean isLoaded;

	/**
	 * Keyed by currency id and replaced as a whole on each successful parse, so readers see either
	 * the old set or the new one.
	 */
	private Map<String, CurrencyDecimalInfo> currencies;

	/**
	 * One instance per load call, carrying that call's listener, which may be null.
	 */
	private final class CurrencyDataRequestCallback implements
			DataRequestCallback {

		private final CurrencyDecimalsListener currencyListener;

		public CurrencyDataRequestCallback(
				CurrencyDecimalsListener currencyListener) {
			this.currencyListener = currencyListener;
		}

		/**
		 * A listener exception is logged as a warning and not rethrown, so the data source's
		 * callback returns normally.
		 */
		private void reportFailure() {
			if (null != currencyListener) {
				try {
					currencyListener.onCurrenciesFailure();
				} catch (Exception e) {
					ClientLogManager
							.warning(
									"The CurrencyDecimalsListener failed to handle the onFailure  notification. Reason: "
											+ ClientMiscUtils
													.getSafeExceptionMessage(e),
									null, e);
				}
			}
		}

		/**
		 * A new map is filled while parsing and replaces the previous set only when parsing
		 * succeeds. A duplicate CURID keeps the last entity.
		 */
		public void onSuccess(DataRequestEvent event) {
			List<CurrencyDecimalInfo> list = new ArrayList<CurrencyDecimalInfo>();
			Map<String, CurrencyDecimalInfo> loaded = new HashMap<String, CurrencyDecimalInfo>();
			try {
				for (EntityData entity : event.getEntities()) {
					CurrencyDecimalInfo info = new CurrencyDecimalInfo(entity);
					list.add(info);
					loaded.put(info.getId(), info);
				}
			} catch (Exception e) {
				ClientLogManager.severe(ClientMiscUtils
						.getSafeExceptionMessage(e), null, e);
				// Any parse error, such as a blank CURID or a missing DECIMALS, rejects the whole
				// batch and leaves the previous map and isLoaded unchanged.
				reportFailure();
				return;
			}
			currencies = loaded;
			try {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
				// Set before the listener runs so that onCurrenciesSuccess can already call
				// getDecimal and containsCurrency.
				isLoaded = true;
				if (null != currencyListener) {
					currencyListener.onCurrenciesSuccess(list);
				}
			} catch (Exception e) {
				ClientLogManager
						.warning(
								"The CurrencyDecimalsListener failed to handle the onSuccess  notification. Reason: "
										+ ClientMiscUtils
												.getSafeExceptionMessage(e),
								null, e);
			}
		}

		/**
		 * Diagnoses are recorded before the listener is told; status is not used.
		 */
		public void onFailure(DataRequestEvent event, int status) {
			errorStack.putSDataDiagnoses(event.getDiagnoses());
			reportFailure();
		}
	}

	public CurrencyDecimal(InstanceContext context) {
		if (null == context) {
			throw new IllegalArgumentException(
					"You must specify a value for the context parameter.");
		}
		this.requestDispatcher = context.getRequestDispatcher();
		this.errorStack = context.getErrorStack();
		this.dsCurrencies = null;
		this.isLoaded = false;
		this.currencies = new HashMap<String, CurrencyDecimalInfo>();
	}

	/**
	 * Each call sends a new request, even when data is already loaded; with a null listener the
	 * result only updates this object's state.
	 */
	public void load(CurrencyDecimalsListener currencyListener) {
		if (dsCurrencies == null) {
			dsCurrencies = new DefaultDataSource(CurrencyDecimalInfo
					.getTypeInfo(), "sageERP", 
					CurrencyDecimalInfo.getResourceKindURL(), requestDispatcher, errorStack);
		}
		dsCurrencies.getEntities(new CurrencyDataRequestCallback(
				currencyListener));
	}

	/**
	 * For example, if the loaded set holds USD with 2, then "USD" gives 2 and "XYZ" gives 3. A
	 * null or empty code throws even after loading.
	 */
	public int getDecimal(String currencyCode) {
		if (!isLoaded) {
			throw new IllegalStateException(
					"You must call the load method before calling this method.");
		}
		if (null == currencyCode || currencyCode.isEmpty()) {
			throw new IllegalArgumentException(
					"You must specify a value for the currencyCode parameter.");
		}
		CurrencyDecimalInfo info = currencies.get(currencyCode);
		return info == null ? DEFAULT_DECIMAL : info.getDecimals();
	}

	/**
	 * Lets callers tell a real entry apart from the default that getDecimal returns for an unknown
	 * code.
	 */
	public boolean containsCurrency(String currencyCode) {
		if (!isLoaded) {
			throw new IllegalStateException(
					"You must call the load method before calling this method.");
		}
		if (null == currencyCode || currencyCode.isEmpty()) {
			throw new IllegalArgumentException(
					"You must specify a value for the currencyCode parameter.");
		}
		return this.currencies.containsKey(currencyCode);
	}

}
