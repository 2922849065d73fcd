package com.zenvonor.swt.client.sdata;

/**
 * Represents the progress of a service job execution.
 */
public interface ServiceProgressInfo {
    /**
     * Get the current phase.
     *
     * @return the current phase.
     */
    String getPhase();

    /**
     * Get the current phase detail.
     *
     * @return the current phase detail.
     */
    String getPhaseDetail();

    /**
     * Get the progress.
     *
     * @return the progress.
     */
    double getProgress();

    /**
     * Get the time elapsed since the execution started.
     *
     * @return the time elapsed since the execution started.
     */
    String getElapsedSeconds();

    /**
     * Get the time remaining before the execution finishes.
     *
     * @return the time remaining before the execution finishes.
     */
    String getRemainingSeconds();
}
