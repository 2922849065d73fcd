/*
 * The four values of a stored connection are held in plain mutable fields. Every setter stores its
 * value unchanged with no check, and every getter returns the last value set, or null before any
 * set.
 */
package com.zenvonor.swt.client.sdata;

/**
 * A connection as written in a UI definition, kept for editing.
 */
public class DefaultStoredConnectionInfo implements StoredConnectionInfo
{
    private String sdataPath;
    private String application;
    private String contract;
    /**
     * The ID is a plain field like the others; nothing here keeps it unique.
     */
    private String id;

    @Override
    public String getSDataPath()
    {
        return sdataPath;
    }

    @Override
    public void setSDataPath(String value)
    {
        this.sdataPath = value;
    }

    @Override
    public String getApplication()
    {
        return application;
    }

    @Override
    public void setApplication(String value)
    {
        this.application = value;
    }

    @Override
    public String getContract()
    {
        return contract;
    }

    @Override
    public void setContract(String value)
    {
        this.contract = value;
    }

    @Override
    public String getID()
    {
        return id;
    }

    @Override
    public void setID(String value)
    {
        this.id = value;
    }
}
