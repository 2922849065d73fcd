package com.dalrilia.swt.client.resource;

import com.zenvonor.swt.client.resource.LanguageResources;

/**
 * Language resources for Dalrilia specific widgets
 */
public final class DalriliaLanguageResources {
    /**
     * The category used by the language resources in Dalrilia specific widgets
     */
    public static final String CATEGORY = "dalriliaWidgets";

    /**
     *  Enum for currency control contents that must be localized.
     */
    public enum ShowCurrencyContent {
    	/**
    	 * Each constant holds only a resource key within CATEGORY. The text is looked up on every
    	 * getValue call, so it follows the language resources loaded at that moment.
    	 */
    	SHOW_AMOUNT("fldShowCurrencyAmt"),
		FUNCTIONAL_CURRENCY("optFunctional"),
		CUSTOMER_CURRENCY("optSource");

		private final String id;
		private ShowCurrencyContent(final String id) {
			this.id = id;
		}

		public String getValue() {
			return LanguageResources.getInstance().getMessage("portal60a", CATEGORY, id);
		}
    };

    /**
     * Enum for Fiscal year control contents that must be localized.
     */
	public enum FiscalYearContent {
		/**
		 * Uses the same scheme as ShowCurrencyContent: the constant keeps the key, never the
		 * translated text.
		 */
		YEAR("fldFiscalYear"),
		ASOFPERIOD("fldAsOfPeriod"),
		SHOW("lblShow"),
		PERIOD("optShowPeriod"),
		QUARTER("optShowQuarter"),
		BETWEEN("optBetween"),
		IS("optIs");

		private final String id;
		private FiscalYearContent(final String id) {
			this.id = id;
		}

		public String getValue() {
			return LanguageResources.getInstance().getMessage("portal60a", CATEGORY, id);
		}
	};

	/**
	 * Usage private
	 */
    private DalriliaLanguageResources() {

    }

}
