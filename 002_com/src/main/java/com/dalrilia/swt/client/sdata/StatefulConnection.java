package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataDiagnosisList;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.UUID;
import com.zenvonor.swt.client.widget.StatefulClickEventController;
import com.zenvonor.swt.client.widget.SwtProgressEvent;
import com.zenvonor.swt.client.widget.SwtProgressInfo;
import com.zenvonor.swt.client.widget.SwtProgressListener;
import com.zenvonor.swt.common.SDataCode;
import com.zenvonor.swt.common.dalrilia.SDataDiagnosisApplicationCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal Class that represents an stateful connection through the RR. 
 * Callers use the request(SDataRequestBuilder requestBuilder, SwtHttpResponseHandler responseHandler) 
 * method in order to send the request to the server.  The StatefulConnection object will
 * find out if a connection exists and if not it will make one and link it to our sequenceNumber. It'll then send the request type and wait for the response. If the response comes back then it's put through to the caller's handler.  
 *
 */
public class StatefulConnection {

	/**
	 * Sequence numbers start at 1, and 0 means not connected; see clearConnectionInfo and
	 * isConnected.
	 */
	private static final int FIRST_SEQUENCE_NUMBER = 1;

	private String application; 
	private String resourceKindUrl;
	private SwtRequestDispatcher requestDispatcher;


	/**
	 * Advanced only after a response the server counted, so it stays in step with the server's
	 * count.
	 */
	private int nextSequenceNumber;
	private String connectionID;

	/**
	 * Holds requests in send order. Only the head of the list is ever in flight.
	 */
	private StatefulRequestList queuedRequests;
	private SwtProgressListener progressListener;

	/**
	 * Internal helper class to track/queue up requests to the server so that they do not overlap each other.
	 */
	private class StatefulRequestList {
		private List<StatefulRequest> requestList = new ArrayList<StatefulRequest>();

		public StatefulRequestList() {
		}
		public void appendRequest(final StatefulRequest request) {

			requestList.add(request);
			// If this is the only one then kick it off now.
			if (requestList.size() == 1) {
				// Otherwise the request waits until the one before it completes and calls
				// removeCurrentRequestAndSendNext.
				request.send();
			}
		}
		// Called once a request has completed so that we can remove it from the queue and send the next request in line.
		public void removeCurrentRequestAndSendNext() {
			// Remove the request that just got completed. 
			requestList.remove(0);
			// Now if there are any more requests that are still queued up send them now.
			if (requestList.size() > 0) {
				// Must run exactly once per sent request. A missed call stalls the queue, and an
				// extra call drops the request in flight and starts the next one early.
				requestList.get(0).send();
			}
		}
	}

	/**
	 * Internal helper class to help in synchronizing requests to the server and queuing them up so that there is only one request it the air
	 * at any one time for each StatefulConnection.
	 */
	private class StatefulRequest implements SwtProgressInfo {
		private SDataRequestBuilder requestBuilder;
		private SwtHttpResponseHandler responseHandler;
		private SwtProgressListener progressListener;

		public StatefulRequest (final SDataRequestBuilder requestBuilder, final SwtHttpResponseHandler responseHandler,  final SwtProgressListener progressListener) {
			this.requestBuilder = requestBuilder;
			this.responseHandler = responseHandler;
			this.progressListener = progressListener;
		}

		/**
		 * Every completion path ends here so the queue advances. The success flag is passed on to
		 * StatefulClickEventController.
		 */
		private void requestComplete(final boolean success){
			if (progressListener != null){
				progressListener.onProgressEnded();
				StatefulClickEventController.process(success);
			}
			queuedRequests.removeCurrentRequestAndSendNext();
		}

		private void handleFailure(final Throwable exc){
			if (progressListener != null){
				ClientLogManager.info("BeforeClickController::handleFailure ");//$NON-NLS-1$
			}
			// The finally advances the queue even if the caller's error handler throws.
			try {
				responseHandler.onError(null, exc);
			}
			finally {
				requestComplete(false);
			}
		}

		public void send() {
			if (progressListener != null) {
				// On a new connection, send runs twice (once to connect, once for the request
				// itself), so the listener gets two progress events for one request.
				progressListener.onProgress(new SwtProgressEvent(this, this));
			}
			// If this is the first request connect, then get the connectionID and the next sequence number.
			if (!isConnected()) {
				// Handshake: a new connection id, sequence 1, and a POST to the resource kind's
				// "/$connection". When it answers, the number becomes 2 and send runs again, now
				// taking the connected branch. Example: the connect uses 1, the first queued
				// request 2, the next 3.
				try {
					// Connect the connectionID and set the sequence number to the first expected number.
					connectionID = UUID.uuid();
					nextSequenceNumber = FIRST_SEQUENCE_NUMBER;
					final SDataRequestBuilder connectRequestBuilder = new SDataRequestBuilder(SDataRequestBuilder.POST, application,
							URLKey.createKeyForSDATAQuery(resourceKindUrl).toString() + "/$connection");
					connectRequestBuilder.setConnectionID(connectionID);
					connectRequestBuilder.setSequenceNumber(nextSequenceNumber);
					requestDispatcher.request(connectRequestBuilder.getRequest(), new SwtHttpResponseHandler() {
						@Override
						public void onError(final SwtHttpRequest httpRequest, final Throwable exc) {
							// A failed connect resets the state, so the next queued request starts
							// a new handshake.
							clearConnectionInfo();
							handleFailure(exc);
						}
						@Override
						public void onResponseReceived(final SwtHttpRequest httpRequest, final SwtHttpResponse httpResponse) {
							nextSequenceNumber++;
							// Now that we have gotten a response from the connect then go ahead and send the request that we were given.
							send();
						}
					});

				}
				catch (final Throwable exc) {
					// Clear all of the connection data.
					clearConnectionInfo();
					// Report the failure and clear the request from the queue.
					handleFailure(exc);
				}
			}
			else {
				try {
					requestBuilder.setConnectionID(connectionID);
					requestBuilder.setSequenceNumber(nextSequenceNumber);
					requestDispatcher.request(requestBuilder.getRequest(), new SwtHttpResponseHandler() {
						@Override
						public void onError(final SwtHttpRequest httpRequest, final Throwable exc) {
							// Report the failure and clear the request from the queue without incrementing the sequence number.
							handleFailure(exc);
						}
						@Override
						public void onResponseReceived(final SwtHttpRequest httpRequest,final SwtHttpResponse response) {
							// The finally keeps the sequence number and the queue moving even if
							// the caller's handler throws.
							try {
								responseHandler.onResponseReceived(httpRequest, response);
							}
							finally {
								// Must run before requestComplete, because that sends the next
								// queued request with nextSequenceNumber.
								if (isConnected() && shouldIncrementSequenceNumber(response)) {
									nextSequenceNumber++;
								}
								requestComplete(isResponseSuccessful(response));
							}
						}
						
						// Increment on success, or when the server reports that it incremented the sequence number despite the failure.
						private boolean shouldIncrementSequenceNumber(SwtHttpResponse response) {
							// A 2xx response always counts. A failure counts only when its payload
							// has an application diagnosis saying the server advanced the number.
							// A payload that cannot be parsed counts as not advanced.
							try {
								if ( isResponseSuccessful(response) ) {
									return true;
								} else {
									final SDataDiagnosisList diagnosisList = new DefaultSDataDiagnosisList(new DefaultSDataDiagnosisTransformer().parse(response.getPayload()));
									for (SDataDiagnosis diagnosis : diagnosisList.getDiagnoses()){
										if (diagnosis.getSDataCode().equals(SDataCode.ApplicationDiagnosis.name())
											&&  diagnosis.getAppCode().equals(SDataDiagnosisApplicationCode.SDataStatefulConnectionSequenceNumberIncremented.name())) {
											return true;
										}
									}
									return false;
								}
							} catch (Throwable exp) {
								return false;
							}
						}
					});
				}
				catch (Throwable exc) {
					// Report the failure and clear the request from the queue.
					handleFailure(exc);
				}
			}
		}



		@Override
		public int getProgressPercentage() {return 0;}
		@Override
		public String getPhaseTitle() {return "Requesting data";}
		@Override
		public String getPhaseDetailsMessage() {return "Sending request to the server";}
		@Override
		public String getElapsedTimeDisplay() {return "0s";}
		@Override
		public String getRemainingTimeDisplay() {return "Unknown";}
	}

	/**
	 * Used as a helper method to determine if the given response from the server indicates a sucessful post or not.
	 * @param response - The given response to a post operation. 
	 * @return True if the status code is at least 200 and below 300.  False otherwise.
	 */
	private boolean isResponseSuccessful(final SwtHttpResponse response) {
		return (response.getStatusCode() >= 200 && response.getStatusCode() < 300);
	}

	/**
	 * The Default constructor for the Stateful Connection Object.
	 * @param application - The application token used in creating URLs.
	 * @param resourceKindUrl - The ResourceKindURL that this stateful connection object represents.
	 * @param requestDispatcher - The request dispatchter used to request and receive responses.
	 */
	public StatefulConnection(final String application, final String resourceKindUrl, final SwtRequestDispatcher requestDispatcher) {
		this(application, resourceKindUrl, requestDispatcher, null);
	}

	/**
	 * The Constructor for the Stateful Connection object that takes a progress listener as well.
	 * @param application - The application token used in creating URLs.
	 * @param resourceKindUrl - The ResourceKindURL that this stateful connection object represents.
	 * @param requestDispatcher - The request dispatchter used to request and receive responses.
	 * @param progressListener - The progresslistener to fire on requests.
	 */
	public StatefulConnection(final String application, final String resourceKindUrl, final SwtRequestDispatcher requestDispatcher, final SwtProgressListener progressListener) {
		// Start out without a connection.
		clearConnectionInfo();
		queuedRequests = new StatefulRequestList();
		this.application = application;
		this.resourceKindUrl = resourceKindUrl;
		this.requestDispatcher = requestDispatcher;
		this.progressListener = progressListener;
	}

	/**
	 * Queues a request so that the sequence number and connection handling are done for it.
	 * @param requestBuilder - The request builder describing the request.
	 * @param responseHandler - The response handler to which the response will be routed.
	 */
	public void request(SDataRequestBuilder requestBuilder, SwtHttpResponseHandler responseHandler) {
		StatefulRequest statefulRequest = new StatefulRequest(requestBuilder, responseHandler, progressListener);
		// Requests are never sent directly. Queuing keeps at most one request per connection in
		// flight, so sequence numbers reach the server in order.
		queuedRequests.appendRequest(statefulRequest);
	}

	/**
	 * The method to call to disconnect the connection again.
	 */
	public void closeConnection() {
		// Without a connection there is nothing to close, so no request is sent.
		if (!isConnected()) {
			return;
		}
		// Send the disconnect and then clear out the active connection info.
		SDataRequestBuilder disconnectRequestBuilder = new SDataRequestBuilder(SDataRequestBuilder.DELETE, application,
				URLKey.createKeyForSDATAQuery(resourceKindUrl).toString() + "/$connection");
		// The disconnect is queued like any other request, so it goes out after earlier requests
		// with the current id and sequence number. The connection info is cleared whether it
		// succeeds or fails.
		request(disconnectRequestBuilder, new SwtHttpResponseHandler() {
			@Override
			public void onError(final SwtHttpRequest httpRequest, final Throwable exc) {
				// Clear the connection info even if talking to the server failed.
				clearConnectionInfo();
				// We are not going to report the error to the caller.
			}
			@Override
			public void onResponseReceived(final SwtHttpRequest httpRequest,final SwtHttpResponse response) {
				// Clear out the connection information once we get a response from the server.
				clearConnectionInfo();
			}
		});
	}

	private void clearConnectionInfo() {
		connectionID = "";
		nextSequenceNumber = 0;
	}

	private boolean isConnected() {
		return nextSequenceNumber >= FIRST_SEQUENCE_NUMBER;
	}

}
