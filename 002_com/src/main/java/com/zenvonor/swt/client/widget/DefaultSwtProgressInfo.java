/*
 * Holds the text and percentage that a progress dialog displays. The setters normalize their input
 * so the getters never return null. A null title or details message becomes an empty string. A
 * null time string falls back to the localized unknown-time text. The percentage is clamped to the
 * range 0 to 100.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 * Contains the data to be displayed in a progress dialog.
 *
 */
public class DefaultSwtProgressInfo implements SwtProgressInfo {
    /**
     * The localized unknown-time text is read once, when the class is initialized, and every
     * instance shares it.
     */
    private static final String DEFAULT_TIME_DISPLAY = (SystemLanguageResources.WidgetsContent.UNKNOWN_TIME_PANEL.getValue());
    
    private String phaseTitle = "";
    private String phaseDetailsMessage = "";
    private String elapsedTimeDisplay = DEFAULT_TIME_DISPLAY;
    private String remainingTimeDisplay = DEFAULT_TIME_DISPLAY;
    private int progressPercentage = 0;
    
    public DefaultSwtProgressInfo() {
    }
    
    @Override
    public String getPhaseTitle() {
        return phaseTitle;
    }
    
    public void setPhaseTitle(String phaseTitle) {
        this.phaseTitle = null != phaseTitle ? phaseTitle : "";
    }
    
    @Override
    public String getPhaseDetailsMessage() {
        return phaseDetailsMessage;
    }
    
    public void setPhaseDetailsMessage(String phaseDetailsMessage) {
        this.phaseDetailsMessage = null != phaseDetailsMessage ? phaseDetailsMessage : "";
    }
    
    @Override
    public String getElapsedTimeDisplay() {
        return elapsedTimeDisplay;
    }
    
    public void setElapsedTimeDisplay(String elapsedTimeDisplay) {
        // A null value restores the unknown-time text instead of clearing the field, so the dialog
        // goes back to showing that text.
        this.elapsedTimeDisplay = null != elapsedTimeDisplay ? elapsedTimeDisplay : DEFAULT_TIME_DISPLAY;
    }
    
    @Override
    public String getRemainingTimeDisplay() {
        return remainingTimeDisplay;
    }
    
    public void setRemainingTimeDisplay(String remainingTimeDisplay) {
        this.remainingTimeDisplay = null != remainingTimeDisplay ? remainingTimeDisplay : DEFAULT_TIME_DISPLAY;
    }
    
    /**
     * Returns a value between 0 and 100 representing how many percent of the long operation is completed.
     */
    @Override
    public int getProgressPercentage() {
        return progressPercentage;
    }
    
    /**
     * @param progressPercentage A value between 0 and 100.
     */
    public void setProgressPercentage(int progressPercentage) {
        // Out-of-range values are clamped rather than rejected: 150 is stored as 100, -5 as 0, and
        // 42 stays 42.
        if (progressPercentage > 100) {
            this.progressPercentage = 100;
        } else if (progressPercentage < 0) {
            this.progressPercentage = 0;
        } else {
            this.progressPercentage = progressPercentage;
        }
    }
}
