/*
 * Signs a user on to and off from a server session through two SData service operations, and
 * reports each outcome to a listener supplied by the caller. signon validates its arguments into a
 * DalriliaSignonInfo. requestOpenSession then builds the openSession operation once and reuses it,
 * fills its request properties with a freshly generated session id, and invokes it with an
 * OpenSessionInvokeHandler. signoff follows the same path with closeSession and a
 * CloseSessionInvokeHandler. Both handlers store failure details on the shared error stack before
 * notifying their listener, and they turn listener exceptions into log warnings. The two operation
 * fields start null and are created lazily, and signoff refuses to run until an earlier signon
 * call has created the openSession operation.
 */
package com.dalrilia.swt.client.signon;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.ServiceInvocationPreferredMode;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.util.UUID;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the <tt>DalriliaSignon</tt> interface.
 */
public class DefaultDalriliaSignon implements DalriliaSignon {
    /**
     * Both invoke handlers write SData diagnoses or plain messages here when an open or close
     * session call fails. Listeners are only told that the call failed, so the details must be
     * read from this stack.
     */
    private final SwtErrorStack errorStack;
    /**
     * Handed to each DefaultServiceOperation built by this class, together with the error stack,
     * to carry the requests.
     */
    private final SwtRequestDispatcher requestDispatcher;
    /**
     * Created on the first signon request and reused for every later one, so each call overwrites
     * the request property values left by the previous call. Being non-null is the only state that
     * signoff checks before allowing a close.
     */
    private ServiceOperation openSessionService;
    /**
     * Created on the first signoff request and reused afterwards, and each call overwrites its
     * session id value.
     */
    private ServiceOperation closeSessionService;

    /**
     * Application name passed to both service operations, next to the shared resource name.
     */
    private static final String APPLICATION = "sageERP";

    /**
     * Endpoint for openSession. The closeSession URL below differs from it only in its final
     * operation segment.
     */
    private static final String OPEN_SESSION_OPERATION_URL = "SDataServlet/sdata/sageERP/dalrilia/-/asSessions/$service/openSession";

    private static final String CLOSE_SESSION_OPERATION_URL = "SDataServlet/sdata/sageERP/dalrilia/-/asSessions/$service/closeSession";

    /**
     * Resource name shared by the openSession and closeSession operations.
     */
    private static final String SESSIONS_RESOURCE_NAME = "asSessions";

    /**
     * Name of the outermost complex type built by generateOpenSessionTypeInfo. The close constant
     * below plays the same role for generateCloseSessionTypeInfo.
     */
    private static final String OPENSESSIONS_TYPE_NAME = "asSessionsOpenSession";

    private static final String CLOSESESSIONS_TYPE_NAME = "asSessionsCloseSession";

    /**
     * The property names from here on are used both when the type info is declared and in the
     * setPropertyValue and getProperty calls. A rename must keep both sides matching, or values
     * are written to or read from an undeclared property.
     */
    private static final String DATASET_PROPERTY = "dataset";

    private static final String SESSIONDATE_PROPERTY = "sessionDate";

    private static final String SESSIONID_PROPERTY = "sessionID";

    private static final String LOGINTOKEN_PROPERTY = "loginToken";

    private static final String USERID_PROPERTY = "userID";

    private static final String PASSWORD_PROPERTY = "password";

    private static final String STATUS_PROPERTY = "status";

    private static final String USERNAME_PROPERTY = "userName";

    private static final String DATASETNAME_PROPERTY = "datasetName";

    private static final String LANGUAGE_PROPERTY = "language";

    /**
     * Read by getKeepSessionAlive. When the response leaves this property out, the session is kept
     * alive.
     */
    private static final String KEEPSESSIONALIVE_PROPERTY = "keepSessionAlive";

    private static final String CHARSET_PROPERTY = "characterSet";

    /**
     * <p>
     * Constructs a DefaultDalriliaSignon object.
     * </p>
     * 
     * @param requestDispatcher
     *            the request dispatcher that will be invoked to make SData
     *            calls
     * 
     * @param errorStack
     *            the error stack to which error details will be stored
     */
    public DefaultDalriliaSignon(SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
        // Argument checks run before any field is assigned, so a failed construction leaves no
        // partly built object.
        if (null == requestDispatcher) {
            throw new IllegalArgumentException(
                    "You must specify a value for the requestDispatcher parameter.");
        }
        if (null == errorStack) {
            throw new IllegalArgumentException(
                    "You must specify a value for the errorStack parameter.");
        }

        this.requestDispatcher = requestDispatcher;
        this.errorStack = errorStack;

        // Left null on purpose: each operation is built on first use, by requestOpenSession or
        // requestCloseSession.
        this.openSessionService = null;
        this.closeSessionService = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dalrilia.swt.client.signon.DalriliaSignon#signon(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, java.util.Date,
     * com.dalrilia.swt.client.signon.DalriliaSignonListener)
     */
    @Override
    public void signon(String companyId, String companyName, String userId, String password,
                       Date sessionDate, DalriliaSignonListener signonListener) {
        // The listener is checked first, so a null listener is rejected even when the other
        // arguments are also invalid.
        if (null == signonListener) {
            throw new IllegalArgumentException(
                    "You must specify a value for the signonListener parameter.");
        }

        // The DalriliaSignonInfo constructor throws IllegalArgumentException for a null or empty
        // companyId, userId or password, or a null sessionDate. It does this before any request is
        // sent, and the listener is not notified.
        final DalriliaSignonInfo signonInfo = new DalriliaSignonInfo(companyId, userId, password,
                sessionDate);
        // The outcome arrives through signonListener rather than as a return value.
        requestOpenSession(signonInfo, signonListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dalrilia.swt.client.signon.DalriliaSignon#signoff(java.lang.String,
     * com.dalrilia.swt.client.signon.DalriliaSignoffListener)
     */
    @Override
    public void signoff(String sessionId, DalriliaSignoffListener signoffListener) {
        // The checks run in this order: listener, then session id, then state. The first one that
        // fails decides the exception.
        if (null == signoffListener) {
            throw new IllegalArgumentException(
                    "You must specify a value for the signoffListener parameter.");
        }

        // A null or empty session id is rejected here, before any request is built.
        if (null == sessionId || sessionId.isEmpty()) {
            throw new IllegalArgumentException(
                    "You must specify a value for the sessionId parameter.");
        }

        // This only shows that signon has been called at least once on this instance, whatever its
        // outcome, because requestOpenSession creates the operation before invoking it.
        if (null == openSessionService) {
            throw new IllegalStateException(
                    "You cannot call signoff if you have not yet signed on.");
        }

        // The session id is passed through as given. It is not checked against the id generated by
        // the last signon.
        requestCloseSession(sessionId, signoffListener);
    }

    /**
     * Invokes openSession on the SData endpoint.
     * 
     * @param signonInfo
     *            the signon info
     * 
     * @param signonListener
     *            the listener that will be notified once the operation
     *            completes
     */
    private void requestOpenSession(DalriliaSignonInfo signonInfo, DalriliaSignonListener signonListener) {
        // The type info is generated only on this first creation. Later calls reuse the same
        // operation and its declared structure.
        if (null == openSessionService) {
            openSessionService = new DefaultServiceOperation(SESSIONS_RESOURCE_NAME,
                    generateOpenSessionTypeInfo(), APPLICATION, OPEN_SESSION_OPERATION_URL,
                    requestDispatcher, errorStack);
        }

        // Prepare input
        final String sessionId = UUID.uuid();
        // Each value is addressed as "request." plus the property name, which matches the element
        // named "request" in generateOpenSessionTypeInfo. The session id is generated on the
        // client for every call, rather than returned by the server.
        openSessionService.setPropertyValue("request." + DATASET_PROPERTY, signonInfo.getCompanyId());
        openSessionService.setPropertyValue("request." + SESSIONDATE_PROPERTY, signonInfo.getSessionDate());
        // The same generated id is also handed to the handler, so that the success event can
        // report it.
        openSessionService.setPropertyValue("request." + SESSIONID_PROPERTY, sessionId);
        // This userId has already been upper-cased by DalriliaSignonInfo.
        openSessionService.setPropertyValue("request." + USERID_PROPERTY, signonInfo.getUserId());
        // The handler keeps the session id and signon info because the response properties
        // declared for this operation do not include them.
        openSessionService.setPropertyValue("request." + PASSWORD_PROPERTY, signonInfo.getPassword());

        // Invoke
        openSessionService.invoke(ServiceInvocationPreferredMode.SYNC, null,
                new OpenSessionInvokeHandler(sessionId, signonInfo, signonListener));
    }

    /**
     * Invokes closeSession on the SData endpoinds<br/>
     * 
     * @param sessionId
     *            the session id
     * 
     * @param signoffListener
     *            the close session event listener
     */
    private void requestCloseSession(String sessionId, DalriliaSignoffListener signoffListener) {
        // Built lazily, like the openSession operation, but from the smaller closeSession type
        // info.
        if (null == closeSessionService) {
            closeSessionService = new DefaultServiceOperation(SESSIONS_RESOURCE_NAME,
                    generateCloseSessionTypeInfo(), APPLICATION, CLOSE_SESSION_OPERATION_URL,
                    requestDispatcher, errorStack);
        }

        // This is the only request property the closeSession type declares.
        closeSessionService.setPropertyValue("request." + SESSIONID_PROPERTY, sessionId);

        // Only the listener is captured, because the success path reads nothing from the response.
        closeSessionService.invoke(ServiceInvocationPreferredMode.SYNC, null,
                new CloseSessionInvokeHandler(signoffListener));
    }

    /**
     * <p>
     * Represents the invocation handler for the openSession service operation.
     * </p>
     */
    private class OpenSessionInvokeHandler implements ServiceOperationCallback {
        private final DalriliaSignonListener signonListener;
        /**
         * Generated in requestOpenSession and passed unchanged to the success event.
         */
        private final String sessionId;
        /**
         * Holds the validated values, so the event reports the upper-cased user id rather than the
         * caller's original text.
         */
        private final DalriliaSignonInfo signonInfo;

        public OpenSessionInvokeHandler(String sessionId, DalriliaSignonInfo signonInfo,
                                        DalriliaSignonListener signonListener) {
            this.sessionId = sessionId;
            this.signonInfo = signonInfo;
            this.signonListener = signonListener;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onFailure(com
         * .sage.swt.client.sdata.ServiceOperationEvent, java.lang.Throwable)
         */
        @Override
        public void onFailure(ServiceOperationEvent event, Throwable exc) {
            // Builds the fallback text: the localized unknown-error message, followed after a
            // space by the exception's localized message when an exception is given. This text is
            // stored only when the event carries no diagnoses.
            String message = SystemLanguageResources.SignonContent.SIGNON_UNKNOWNERROR.getValue();
            if (null != exc) {
                message = message.concat(" " + exc.getLocalizedMessage());
            }
            // When the event has diagnoses, those go to the error stack and the message built
            // above is dropped.
            reportError(event.getDiagnoses(), message);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onSuccess(com
         * .sage.swt.client.sdata.ServiceOperationEvent)
         */
        @Override
        public void onSuccess(ServiceOperationEvent event) {
            // Properties are read straight from the response data by their bare names.
            final EntityData responseData = event.getResponseData();
            // The status is cast to String. A missing status therefore reaches fromValue as null.
            final String status = (String)responseData.getProperty(STATUS_PROPERTY);

            SignonStatus signonStatus;
            try {
                // Whatever fromValue throws for a status it does not accept is turned into a
                // generic unknown-error failure. No diagnoses are passed, so that message is put
                // on the error stack.
                signonStatus = SignonStatus.fromValue(status);
            } catch (Exception e) {
                reportError(null, SystemLanguageResources.SignonContent.SIGNON_UNKNOWNERROR
                        .getValue());
                return;
            }

            // The catch below covers reading the response, the keep-alive setting and the listener
            // call alike.
            if (signonStatus.isSuccess()) {
                // Any exception here, whether from reading the response or from the listener, is
                // only logged. onSignonFailure is not called for it.
                try {
                    final String language = (String)responseData.getProperty(LANGUAGE_PROPERTY);
                    final String userName = (String)responseData.getProperty(USERNAME_PROPERTY);
                    final String companyName = (String)responseData
                            .getProperty(DATASETNAME_PROPERTY);
                    final String characterSet = (String)responseData
                            .getProperty(CHARSET_PROPERTY);
                    // The result is also placed in the event, so the listener sees the same value
                    // that was just applied application-wide.
                    final boolean keepSessionAlive = getKeepSessionAlive(responseData);
                    // Set this field for the entire app
                    ApplicationParameters.setKeepSessionAlive(keepSessionAlive);

                    // The keep-alive setting above has already been applied before this call, so
                    // it stays in effect even if the listener throws. Language is the only value
                    // that is normalised: "EN" becomes "en", and a missing language stays null.
                    // The status is parsed again here, with the same result as above.
                    signonListener.onSignonSuccess(new DalriliaSignonEvent(this, SignonStatus
                            .fromValue(status), sessionId, signonInfo.getUserId(), signonInfo
                            .getCompanyId(), signonInfo.getSessionDate(),
                            null == language ? null : language.toLowerCase(),
                            userName, companyName, characterSet, keepSessionAlive));
                } catch (Exception e) {
                    ClientLogManager.warning(
                            "The DalriliaSignonListener failed to handle the "
                                    + "onSuccess  notification. Reason: "
                                    + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
                }
            } else {
                // A status that is recognised but unsuccessful is reported with its own message.
                // reportError stores that message on the error stack because no diagnoses are
                // passed.
                reportError(null, signonStatus.getMessage());
            }
        }

        /**
         * <p>
         * Method to evaluate the <code>keepSessionAlive</code> property. <br/>
         * Will return true if "false" or "no" (case insensitive) are not found
         * </p>
         */
        private boolean getKeepSessionAlive(EntityData responseData) {
            boolean keepSessionAlive;
            String keepSessionAliveString = (String)responseData
                    .getProperty(KEEPSESSIONALIVE_PROPERTY);
            // Only "false" or "no", compared case-insensitively, turn the flag off. For example,
            // "No" or "FALSE" give false, while null, "", "yes" or "0" give true.
            if (keepSessionAliveString != null
                    && (keepSessionAliveString.equalsIgnoreCase("false") || keepSessionAliveString
                            .equalsIgnoreCase("no"))) {
                keepSessionAlive = false;
            } else {
                keepSessionAlive = true;
            }
            return keepSessionAlive;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onCancel(com
         * .sage.swt.client.sdata.ServiceOperationEvent)
         */
        @Override
        public void onCancel(ServiceOperationEvent event) {
        }

        /**
         * <p>
         * Reports an error to the end-user.
         * </p>
         * 
         * @param diagnoses
         *            the SData diagnoses
         * 
         * @param message
         *            the error message
         */
        private void reportError(List<SDataDiagnosis> diagnoses, String message) {
            // Diagnoses take precedence: when they are present, they are stored and the message is
            // ignored.
            if (null != diagnoses) {
                errorStack.putSDataDiagnoses(diagnoses);
            } else {
                errorStack.putError(message);
            }

            try {
                // The failure event carries only its source, so the listener has to read the
                // details from the error stack. A listener exception is logged and not rethrown,
                // so it never reaches the service operation.
                signonListener.onSignonFailure(new DalriliaSignonEvent(this));
            } catch (Exception e) {
                ClientLogManager.warning(
                        "The DalriliaSignonListener failed to handle the "
                                + "onFailure  notification. Reason: "
                                + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            }
        }
    }

    /**
     * <p>
     * Represents the invocation handler for the closeSession service
     * operation.<br/>
     * </p>
     */
    private class CloseSessionInvokeHandler implements ServiceOperationCallback {
        /**
         * The only state this handler holds. The session id is not kept, because the success path
         * does not need it.
         */
        private final DalriliaSignoffListener signoffListener;

        /**
         * Constructor
         * 
         * @param signoffListener
         *            the signoff event listener
         */
        public CloseSessionInvokeHandler(DalriliaSignoffListener signoffListener) {
            this.signoffListener = signoffListener;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onFailure(com
         * .sage.swt.client.sdata.ServiceOperationEvent, java.lang.Throwable)
         */
        @Override
        public void onFailure(ServiceOperationEvent event, Throwable exc) {
            // Same fallback scheme as openSession, but it starts from the sign-off unknown-error
            // text.
            String message = SystemLanguageResources.SignonContent.SIGNOFF_UNKNOWNERROR.getValue();
            if (null != exc) {
                message = message.concat(" " + exc.getLocalizedMessage());
            }

            // Stored diagnoses replace the message, as in the openSession handler.
            reportError(event.getDiagnoses(), message);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onSuccess(com
         * .sage.swt.client.sdata.ServiceOperationEvent)
         */
        @Override
        public void onSuccess(ServiceOperationEvent event) {
            // Notify the signoff listener that the end-user session has been
            // terminated
            try {
                // Success is reported without looking at the response, because the closeSession
                // type info declares no response element.
                signoffListener.onSignoffSuccess();
            } catch (Exception e) {
                ClientLogManager.warning(
                        "The DalriliaSignoffListener failed to handle the "
                                + "onSuccess  notification. Reason: "
                                + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zenvonor.swt.client.sdata.ServiceOperationCallback#onCancel(com
         * .sage.swt.client.sdata.ServiceOperationEvent)
         */
        @Override
        public void onCancel(ServiceOperationEvent event) {
        }

        /**
         * <p>
         * Reports an error to the end-user.
         * </p>
         * 
         * @param diagnoses
         *            the SData diagnoses
         * 
         * @param message
         *            the error message
         */
        private void reportError(List<SDataDiagnosis> diagnoses, String message) {
            // When diagnoses are present, the message is discarded, as in the openSession handler.
            if (null != diagnoses) {
                errorStack.putSDataDiagnoses(diagnoses);
            } else {
                errorStack.putError(message);
            }

            try {
                // The sign-off listener's failure callback takes no arguments, so any details must
                // come from the error stack.
                signoffListener.onSignoffFailure();
            } catch (Exception e) {
                ClientLogManager.warning(
                        "The DalriliaSignoffListener failed to handle the "
                                + "onFailure  notification. Reason: "
                                + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            }
        }
    }

    /**
     * <p>
     * Method to generate the type info for the openSession service operation.
     * </p>
     * 
     * @return the type info
     */
    private TypeInfo generateOpenSessionTypeInfo() {
        // One attributes map is shared by every type info built here, from the primitive types up
        // to the outermost type.
        final Map<String, Object> attributes = new HashMap<String, Object>();

        // This single string type instance backs every string property, on both the request side
        // and the response side.
        final DefaultTypeInfo stringType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(
                TypeElementInfo.DataType.STRING), false, attributes);
        // The session date is the only property declared with a date type.
        final DefaultTypeInfo dateType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(
                TypeElementInfo.DataType.DATE), false, attributes);

        // A LinkedHashMap keeps the properties in the order they are put, unlike the HashMap used
        // for the attributes.
        final LinkedHashMap<String, TypeInfo> requestPropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        requestPropertyTypeInfos.put(DATASET_PROPERTY, stringType);
        requestPropertyTypeInfos.put(USERID_PROPERTY, stringType);
        requestPropertyTypeInfos.put(PASSWORD_PROPERTY, stringType);
        requestPropertyTypeInfos.put(LOGINTOKEN_PROPERTY, stringType);
        requestPropertyTypeInfos.put(SESSIONDATE_PROPERTY, dateType);
        requestPropertyTypeInfos.put(SESSIONID_PROPERTY, stringType);

        // The element is named "request", which matches the prefix that requestOpenSession uses in
        // its property paths.
        final ComplexTypeElementInfo requestElementInfo = new ComplexTypeElementInfo(
                requestPropertyTypeInfos, attributes, "request");
        final DefaultTypeInfo requestTypeInfo = new DefaultTypeInfo(requestElementInfo, false,
                attributes);

        // Response properties read in onSuccess are declared here.
        final LinkedHashMap<String, TypeInfo> responsePropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        // These response names match the getProperty keys read in
        // OpenSessionInvokeHandler.onSuccess and getKeepSessionAlive.
        responsePropertyTypeInfos.put(STATUS_PROPERTY, stringType);
        responsePropertyTypeInfos.put(USERNAME_PROPERTY, stringType);
        responsePropertyTypeInfos.put(LANGUAGE_PROPERTY, stringType);
        responsePropertyTypeInfos.put(DATASETNAME_PROPERTY, stringType);
        responsePropertyTypeInfos.put(KEEPSESSIONALIVE_PROPERTY, stringType);
        responsePropertyTypeInfos.put(CHARSET_PROPERTY, stringType);

        // Named "response", parallel to the request element above.
        final ComplexTypeElementInfo responseElementInfo = new ComplexTypeElementInfo(
                responsePropertyTypeInfos, attributes, "response");
        final DefaultTypeInfo responseTypeInfo = new DefaultTypeInfo(responseElementInfo, false,
                attributes);

        // The outer type holds exactly two properties, request and response, inserted in that
        // order.
        final LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        propertyTypeInfos.put("request", requestTypeInfo);
        propertyTypeInfos.put("response", responseTypeInfo);

        // The outer element takes the operation's type name, while the inner elements keep the
        // generic names "request" and "response".
        final ComplexTypeElementInfo elementInfo = new ComplexTypeElementInfo(propertyTypeInfos,
                attributes, OPENSESSIONS_TYPE_NAME);
        // This is the TypeInfo passed to the openSession DefaultServiceOperation.
        final DefaultTypeInfo typeInfo = new DefaultTypeInfo(elementInfo, false, attributes);

        return typeInfo;
    }

    /**
     * <p>
     * Method to generate the type info for the closeSession service operation.
     * </p>
     * 
     * @return the type info
     */
    private TypeInfo generateCloseSessionTypeInfo() {
        // Mirrors generateOpenSessionTypeInfo, but needs only the string primitive type.
        final Map<String, Object> attributes = new HashMap<String, Object>();

        final DefaultTypeInfo stringType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(
                TypeElementInfo.DataType.STRING), false, attributes);

        final LinkedHashMap<String, TypeInfo> requestPropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        // The session id is the only request property, and it is filled by requestCloseSession.
        requestPropertyTypeInfos.put(SESSIONID_PROPERTY, stringType);

        final ComplexTypeElementInfo requestElementInfo = new ComplexTypeElementInfo(
                requestPropertyTypeInfos, attributes, "request");
        final DefaultTypeInfo requestTypeInfo = new DefaultTypeInfo(requestElementInfo, false,
                attributes);

        // No "response" entry is added, so this operation declares nothing for the server to
        // return.
        final LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        propertyTypeInfos.put("request", requestTypeInfo);

        final ComplexTypeElementInfo elementInfo = new ComplexTypeElementInfo(propertyTypeInfos,
                attributes, CLOSESESSIONS_TYPE_NAME);
        // This is the TypeInfo passed to the closeSession DefaultServiceOperation.
        final DefaultTypeInfo typeInfo = new DefaultTypeInfo(elementInfo, false, attributes);

        return typeInfo;
    }

    /**
     * <p>
     * Encapsulates the dalrilia signon information.
     * </p>
     */
    private class DalriliaSignonInfo {
        /**
         * The company id is sent as the dataset property and reported back in the success event.
         */
        private final String companyId;
        /**
         * Stored upper-cased, so that form is what is sent and what is reported.
         */
        private final String userId;
        private final String password;
        private final Date sessionDate;

        /**
         * <p>
         * Constructs an DalriliaSignonInfo object.
         * </p>
         * 
         * @param companyId
         *            the company id
         * 
         * @param userId
         *            the user id
         * 
         * @param password
         *            the password
         * 
         * @param sessionDate
         *            the session date
         */
        public DalriliaSignonInfo(String companyId, String userId, String password, Date sessionDate) {
            // The checks run in this order: company id, user id, password, then session date. The
            // first one that fails is the one reported.
            if (null == companyId || companyId.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the companyId parameter.");
            }

            if (null == userId || userId.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the userId parameter.");
            }

            if (null == password || password.isEmpty()) {
                throw new IllegalArgumentException(
                        "You must specify a value for the password parameter.");
            }

            if (null == sessionDate) {
                throw new IllegalArgumentException(
                        "You must specify a value for the sessionDate parameter.");
            }

            this.companyId = companyId;
            // Upper-casing here means "jdoe" is both sent and reported as "JDOE". toUpperCase
            // without a locale argument follows the JVM default locale.
            this.userId = userId.toUpperCase();
            // The password is kept exactly as given; only the user id is normalised.
            this.password = password;
            this.sessionDate = sessionDate;
        }

        /**
         * <p>
         * Gets the company id.
         * </p>
         * 
         * @return the company id
         */
        public String getCompanyId() {
            return companyId;
        }

        /**
         * <p>
         * Gets the user id.
         * </p>
         * 
         * @return the user id
         */
        public String getUserId() {
            return userId;
        }

        /**
         * <p>
         * Gets the password.
         * </p>
         * 
         * @return the password
         */
        public String getPassword() {
            return password;
        }

        /**
         * <p>
         * Gets the session date.
         * </p>
         * 
         * @return the session date
         */
        public Date getSessionDate() {
            return sessionDate;
        }
    }
}
