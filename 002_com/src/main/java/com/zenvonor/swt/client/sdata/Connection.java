package com.zenvonor.swt.client.sdata;

/**
 * Represents connection info to a resource kind (~=entity).
 */
public class Connection
{
	public void setConnectionID(String connectionID) { this.connectionID = connectionID; }
	public String getConnectionID()     { return this.connectionID; }

	public void setNextSequenceNumber(int sequenceNumber) { this.nextSequenceNumber = sequenceNumber; }
	/**
	 * Returns the current number, then advances it. After initalizeSequenceNumber, the first call
	 * gives 1 and the next gives 2.
	 */
	public int getNextSequenceNumberAndIncrement()        { return this.nextSequenceNumber++; }

	public void initalizeSequenceNumber() { this.nextSequenceNumber = FIRST_SEQUENCE_NUMBER; }

	private static final int FIRST_SEQUENCE_NUMBER = 1; // The sequence number of the first request on a connection is 1.
	private String connectionID;
	private int nextSequenceNumber;


	TypeInfo info;
	String application;
	String resourceKindURL;
	boolean stateful;
}
