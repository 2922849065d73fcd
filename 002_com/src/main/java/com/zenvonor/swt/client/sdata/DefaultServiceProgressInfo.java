/*
 * Job progress is held in plain fields: each setter stores its value unchanged and each getter
 * returns it, with no check of range or format. The progress is a double, so it reads 0 until it
 * is set; the other four values are strings and stay null until set.
 */
package com.zenvonor.swt.client.sdata;

/**
 * Progress of a service job as read from an sdata:tracking body. Unset values are null, the
 * progress 0.
 */
public class DefaultServiceProgressInfo implements ServiceProgressInfo
{
    private String phase;
    private String phaseDetail;
    private double progress;
    /**
     * Elapsed and remaining times are kept as the strings that were read, not parsed into numbers.
     */
    private String elapsedSeconds;
    private String remainingSeconds;

    @Override
    public String getPhase()
    {
        return phase;
    }

    public void setPhase(String phase)
    {
        this.phase = phase;
    }

    @Override
    public String getPhaseDetail()
    {
        return phaseDetail;
    }

    public void setPhaseDetail(String phaseDetail)
    {
        this.phaseDetail = phaseDetail;
    }

    @Override
    public double getProgress()
    {
        return progress;
    }

    public void setProgress(double progress)
    {
        this.progress = progress;
    }

    @Override
    public String getElapsedSeconds()
    {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(String elapsedSeconds)
    {
        this.elapsedSeconds = elapsedSeconds;
    }

    @Override
    public String getRemainingSeconds()
    {
        return remainingSeconds;
    }

    public void setRemainingSeconds(String remainingSeconds)
    {
        this.remainingSeconds = remainingSeconds;
    }
}
