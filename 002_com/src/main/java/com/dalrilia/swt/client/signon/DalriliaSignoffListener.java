package com.dalrilia.swt.client.signon;

/**
 * Receives the outcome of DalriliaSignon.signoff.
 */
public interface DalriliaSignoffListener
{
	void onSignoffSuccess();
	
	void onSignoffFailure();
}
