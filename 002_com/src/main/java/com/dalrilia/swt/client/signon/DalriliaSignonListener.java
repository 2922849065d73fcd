package com.dalrilia.swt.client.signon;

/**
 * Receives an DalriliaSignonEvent describing the outcome of DalriliaSignon.signon.
 */
public interface DalriliaSignonListener
{
	void onSignonSuccess(DalriliaSignonEvent resultEvent);
	
	void onSignonFailure(DalriliaSignonEvent resultEvent);
}
