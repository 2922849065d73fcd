/*
 * Holds one diagnosis as an immutable value. The constructor replaces each null string with an
 * empty string, so every string getter returns non-null. The error level is stored exactly as
 * passed and may be null.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorLevel;

/**
 * A default implementation of {@link SDataDiagnosis}.
 */
public class DefaultSDataDiagnosis implements SDataDiagnosis {
    private final String appCode;

    private final SwtErrorLevel errorLevel;

    private final String message;

    private final String payloadPath;

    private final String sdataCode;

    private final String stackTrace;

    /**
     * Argument order differs from field order: the level comes first, then the five strings, which
     * callers such as the transformer pass by position.
     */
    public DefaultSDataDiagnosis(SwtErrorLevel errorLevel, String appCode,
            String message, String payloadPath, String sdataCode,
            String stackTrace) {
        this.errorLevel = errorLevel;
        this.appCode = null != appCode ? appCode : "";
        this.message = null != message ? message : "";
        this.payloadPath = null != payloadPath ? payloadPath : "";
        this.sdataCode = null != sdataCode ? sdataCode : "";
        this.stackTrace = null != stackTrace ? stackTrace : "";
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public SwtErrorLevel getErrorLevel() {
        return errorLevel;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getPayloadPath() {
        return payloadPath;
    }

    @Override
    public String getSDataCode() {
        return sdataCode;
    }

    @Override
    public String getStackTrace() {
        return stackTrace;
    }
}
