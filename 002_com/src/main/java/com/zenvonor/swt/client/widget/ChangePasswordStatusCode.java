package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 *  The purpose of this class Maps the change password status code to change password status and its corresponding language content.
 */
public enum ChangePasswordStatusCode {
	/** Password change is not allowed at this time. */
	STATUS_NOT_AT_THIS_TIME("NotAtThisTime", SystemLanguageResources.SignonContent.STATUS_NOT_AT_THIS_TIME),
	/** User account is disabled. */
	STATUS_ACCOUNT_DISABLED("AccountDisabled", SystemLanguageResources.SignonContent.STATUS_ACCOUNT_DISABLED),
	/** User account is locked out. */
	STATUS_LOCKED_OUT("LockedOut", SystemLanguageResources.SignonContent.STATUS_LOCKED_OUT),
	/** Incorrect user/old password. */
	STATUS_INCORRECT_OLD_PASSWORD("IncorrectUserOrPassword", SystemLanguageResources.ChangePasswordContent.STATUS_OLD_PASSWORD_INCORRECT),
	/** Password is not complex enough. */
	STATUS_NOT_COMPLEX("NotComplex", SystemLanguageResources.ChangePasswordContent.STATUS_NOT_COMPLEX),
	/** Password is too short. */
	STATUS_TOO_SHORT("TooShort", SystemLanguageResources.ChangePasswordContent.STATUS_TOO_SHORT),
	/** Password was used before. */
	STATUS_ALREADY_USED("AlreadyUsed", SystemLanguageResources.ChangePasswordContent.STATUS_ALREADY_USED),
	/** Password is too long. */
	STATUS_TOO_LONG("TooLong", SystemLanguageResources.ChangePasswordContent.STATUS_TOO_LONG),
	/** Password contains invalid characters. */
	CONTAINS_INVALID_CHARACTERS("ContainsInvalidCharacters", SystemLanguageResources.ChangePasswordContent.CONTAINS_INVALID_CHARACTERS),
	/** Password does not start with a letter. */
	STATUS_STARTS_WITH_NON_LETTER("HasNonLetterFirst", SystemLanguageResources.ChangePasswordContent.STATUS_STARTS_WITH_NON_LETTER),
	/** The password is not allowed to be changed. */
	STATUS_CHANGE_NOT_ALLOWED("NotAllowedToChange", SystemLanguageResources.ChangePasswordContent.STATUS_NOT_ALLOWED_TO_CHANGE);
	
	/** The value used as the status code in the response. */
	private final String statusCode;
	/** The content responsible to this status code. */
	private final SystemLanguageResources.SystemContent content;
	
	/**
	 * Constructor - No external instantiation possible.
	 * 
	 * @param statusCode The status code.
	 * @param content The resource responsible to this status code.
	 */
	private ChangePasswordStatusCode(String statusCode, SystemLanguageResources.SystemContent content ) {
		// The statusCode string is what parse matches against, so it must be unique across all
		// constants.
		this.statusCode = statusCode;
		this.content = content;
	}
	
    /**
     * Translates the raw value to a {@link ChangePasswordStatusCode}.
     * 
     * @param statusCode
     *            The raw status code.
     * @return The parsed enum value.
     */
    public static ChangePasswordStatusCode parse(String statusCode) {
        // An empty string is treated like null and also raises NullPointerException, not
        // IllegalArgumentException.
        if (statusCode == null || statusCode.isEmpty()) {
            throw new NullPointerException("The statusCode is null.");
        }
        // This is a linear, case-sensitive, exact match over every constant. "TooShort" matches,
        // but "tooshort" or " TooShort" fall through to the exception below.
        for (ChangePasswordStatusCode status : values()) {
            if (status.statusCode.equals(statusCode)) {
                return status;
            }
        }
        throw new IllegalArgumentException("The statusCode is not valid.");
    }	
    
    /**
     * Looks up and returns the message of the status code.
     * 
     * @return The localized message.
     */
    public String getMessage() {
    	// The text is looked up on every call rather than stored when the enum is created.
    	return content.getValue();
    }
}
