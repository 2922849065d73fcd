/*
 * Defines sign-on and sign-off as operations that report their outcome through listener callbacks
 * rather than return values. The nested SignonStatus maps status strings to constants, each paired
 * with a localized message resource. It also classifies them: the two fiscal-date statuses count
 * as warnings that still succeed.
 */
package com.dalrilia.swt.client.signon;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.Date;

public interface DalriliaSignon
{
	void signon(String userId, String password, String companyId, String language, Date sessionDate,  DalriliaSignonListener signonListener);
	
	void signoff(String sessionId, DalriliaSignoffListener signoffListener);
	
	enum SignonStatus
	{
		/**
		 * SUCCESS has no message resource, so getMessage returns an empty string for it.
		 */
		SUCCESS("Success", null),
		DATE_OUTSIDE_FISCAL_CALENDAR("DateOutsideFiscalCalendar", SystemLanguageResources.SignonContent.STATUS_SESSIONDATE_OUTSIDE_FISCAL_CALENDAR),
		DATE_IN_LOCKED_FISCAL_PERIOD("DateInLockedFiscalPeriod", SystemLanguageResources.SignonContent.STATUS_SESSIONDATE_IN_LOCKED_FISCAL_PERIOD),
		NOT_AT_THIS_TIME("NotAtThisTime", SystemLanguageResources.SignonContent.STATUS_NOT_AT_THIS_TIME),
		ACCOUNT_DISABLED("AccountDisabled", SystemLanguageResources.SignonContent.STATUS_ACCOUNT_DISABLED),
		LOCKED_OUT("LockedOut", SystemLanguageResources.SignonContent.STATUS_LOCKED_OUT),
		INCORRECT_USER_OR_PASSWORD("IncorrectUserOrPassword", SystemLanguageResources.SignonContent.STATUS_INCORRECT_USER_OR_PASSWORD),
		PASSWORD_MUSTCHANGE("MustChangePassword", SystemLanguageResources.SignonContent.STATUS_PASSWORD_MUSTCHANGE);

		private final String value;
		private final SystemLanguageResources.SignonContent content;

		SignonStatus(String value, SystemLanguageResources.SignonContent content) {
			this.value = value;
			this.content = content;
		}

		/**
		 * Matching is exact and case-sensitive, so "LockedOut" gives LOCKED_OUT but "lockedout"
		 * throws IllegalArgumentException; a null value throws NullPointerException on the first
		 * equals call.
		 */
		public static SignonStatus fromValue(String value) {
			if (value.equals(SUCCESS.value)) return SUCCESS;
			else if (value.equals(DATE_OUTSIDE_FISCAL_CALENDAR.value)) return DATE_OUTSIDE_FISCAL_CALENDAR;
			else if (value.equals(DATE_IN_LOCKED_FISCAL_PERIOD.value)) return DATE_IN_LOCKED_FISCAL_PERIOD;
			else if (value.equals(NOT_AT_THIS_TIME.value)) return NOT_AT_THIS_TIME;
			else if (value.equals(ACCOUNT_DISABLED.value)) return ACCOUNT_DISABLED;
			else if (value.equals(LOCKED_OUT.value)) return LOCKED_OUT;
			else if (value.equals(INCORRECT_USER_OR_PASSWORD.value)) return INCORRECT_USER_OR_PASSWORD;
			else if (value.equals(PASSWORD_MUSTCHANGE.value)) return PASSWORD_MUSTCHANGE;
			throw new IllegalArgumentException("Invalid signon status : '" + value + "'");
		}

		public String getMessage() {
			String message = "";
			if (null != content) {
				message = content.getValue();
			}
			return message;
		}

		/**
		 * True for SUCCESS and for both warnings: DATE_IN_LOCKED_FISCAL_PERIOD gives true here and
		 * from isWarning, while LOCKED_OUT gives false from both.
		 */
		public boolean isSuccess() {
			return this.equals(SUCCESS) ||  isWarning();
		}

		public boolean isWarning() {
			return this.equals(DATE_OUTSIDE_FISCAL_CALENDAR) || this.equals(DATE_IN_LOCKED_FISCAL_PERIOD);
		}
	}
}
