/*
 * Holds the result of one sign-on attempt. Every string field is non-null because the constructor
 * replaces a null argument with an empty string. A null session date is replaced with the time of
 * construction, and only the status may remain null.
 */
package com.dalrilia.swt.client.signon;

import com.dalrilia.swt.client.signon.DalriliaSignon.SignonStatus;

import java.util.Date;
import java.util.EventObject;

/**
 * Carries the outcome and session details of a signon attempt to an DalriliaSignonListener.
 */
public class DalriliaSignonEvent extends EventObject {

	private static final long serialVersionUID = -6271741273975304255L;

	private final SignonStatus successStatus;
	private final String sessionId;
	private final String userId;
	private final String companyId;
	private final Date sessionDate;
	private final String userLanguage;
	private final String userName;
	private final String companyName;
	private final String characterSet;
	private final boolean keepSessionAlive;

	/**
	 * Yields an event with no status, empty strings, the current time as session date and
	 * keepSessionAlive set to true.
	 */
	public DalriliaSignonEvent(Object source) {
		this(source, null, null, null, null, null, null, null, null, null, true);
	}

	public DalriliaSignonEvent(Object source, SignonStatus status,
			String sessionId, String userId, String companyId,
			Date sessionDate, String userLanguage, String userName,
			String companyName, String characterSet, boolean keepSessionAlive) {
		super(source);
		// Stored as given, so getSuccessStatus returns null for an event built with the
		// source-only constructor.
		this.successStatus = status;
		this.sessionId = null != sessionId ? sessionId : "";
		this.userId = null != userId ? userId : "";
		this.companyId = null != companyId ? companyId : "";
		// The substitute date is taken when the event is built, so two events created from null
		// dates hold different times.
		this.sessionDate = null != sessionDate ? sessionDate : new Date();
		this.userLanguage = null != userLanguage ? userLanguage : "";
		this.userName = null != userName ? userName : "";
		this.companyName = null != companyName ? companyName : "";
		this.characterSet = null != characterSet ? characterSet : "";
		this.keepSessionAlive = keepSessionAlive;
	}

	public SignonStatus getSuccessStatus() {
		return successStatus;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public Date getSessionDate() {
		return sessionDate;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public String getUserName() {
		return userName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCharacterSet() {
		return characterSet;
	}

	public boolean getKeepSessionAlive() {
		return keepSessionAlive;
	}
}
