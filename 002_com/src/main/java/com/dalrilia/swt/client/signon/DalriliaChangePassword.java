/*
 * Builds a service operation from a hand-made type description and then uses it to change a
 * password. The request part holds userID, oldPassword and newPassword, and the response part
 * holds status. The constructor builds that operation once, and every changePassword call writes
 * the three request values into it and invokes it. A fresh handler per call reports the result to
 * that call's listener. On failure, the handler puts either the server's diagnoses or a message on
 * the shared error stack before the listener is told.
 */
package com.dalrilia.swt.client.signon;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.ServiceInvocationPreferredMode;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.widget.ChangePassword;
import com.zenvonor.swt.client.widget.ChangePasswordListener;
import com.zenvonor.swt.client.widget.ChangePasswordStatusCode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes the signed-on user's password through the changePassword operation of the Dalrilia
 * sessions service.
 */
public class DalriliaChangePassword implements ChangePassword {
    /**
     * Fixed at construction, so every request names this user and changePassword takes no user
     * argument.
     */
    private final String userId;
    private final SwtErrorStack errorStack;
    /**
     * One operation object serves all calls, and each call overwrites the request values left by
     * the previous one.
     */
    private final ServiceOperation changePasswordService;

    private static final String APPLICATION = "sageERP";

    private static final String CHANGE_PASSWORD_OPERATION_URL = "SDataServlet/sdata/sageERP/dalrilia/-/asSessions/$service/changePassword";

    private static final String SESSIONS_RESOURCE_NAME = "asSessions";

    /**
     * Name of the outermost complex type, whose two children are the request and response
     * elements.
     */
    private static final String CHANGEPASSWORD_TYPE_NAME = "asSessionsChangePassword";

    private static final String USERID_PROPERTY = "userID";

    private static final String OLDPASSWORD_PROPERTY = "oldPassword";

    private static final String NEWPASSWORD_PROPERTY = "newPassword";

    private static final String STATUS_PROPERTY = "status";

    /**
     * Compared with equals, so only this exact, case-sensitive text counts as success.
     */
    private static final String SUCCESS_STATUS = "Success";

    /**
     * <p>
     * Constructs a DalriliaChangePassword object.
     * </p>
     * 
     * @param userId
     *            the id of the signed-on user whose password is changed
     * 
     * @param requestDispatcher
     *            the request dispatcher of the signed-on session
     * 
     * @param errorStack
     *            the error stack to which failure messages are stored
     */
    public DalriliaChangePassword(String userId, SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
        this.userId = userId;
        this.errorStack = errorStack;
        // generateChangePasswordTypeInfo reads only static constants, so it does not depend on the
        // fields assigned above.
        this.changePasswordService = new DefaultServiceOperation(SESSIONS_RESOURCE_NAME,
                generateChangePasswordTypeInfo(), APPLICATION, CHANGE_PASSWORD_OPERATION_URL,
                requestDispatcher, errorStack);
    }

    /**
     * The confirmation is not sent; the popup has already checked that it equals the new password.
     */
    @Override
    public void changePassword(String oldPassword_arg, String newPassword_arg, String newCPassword_arg,
                               ChangePasswordListener listener_arg) {
        // Paths are "request." plus the property name, for example "request.userID", and address
        // the "request" child of the type built in generateChangePasswordTypeInfo.
        changePasswordService.setPropertyValue("request." + USERID_PROPERTY, userId);
        changePasswordService.setPropertyValue("request." + OLDPASSWORD_PROPERTY, oldPassword_arg);
        changePasswordService.setPropertyValue("request." + NEWPASSWORD_PROPERTY, newPassword_arg);

        // The handler captures this call's listener, so the result goes to the listener that asked
        // for it.
        changePasswordService.invoke(ServiceInvocationPreferredMode.SYNC, null,
                new ChangePasswordInvokeHandler(listener_arg));
    }

    /**
     * <p>
     * Represents the invocation handler for the changePassword service operation.
     * </p>
     */
    private class ChangePasswordInvokeHandler implements ServiceOperationCallback {
        private final ChangePasswordListener listener;

        public ChangePasswordInvokeHandler(ChangePasswordListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(ServiceOperationEvent event, Throwable exc) {
            // Server diagnoses take precedence, and the generic change-password message is stored
            // only when the event carries none.
            if (null != event.getDiagnoses()) {
                errorStack.putSDataDiagnoses(event.getDiagnoses());
            } else {
                errorStack.putError(SystemLanguageResources.ChangePasswordContent.CHANGE_PASSWORD_ERROR.getValue());
            }
            // Both branches pass a null status code, so the listener cannot tell diagnoses from
            // the generic message.
            listener.onFailure(null);
        }

        /**
         * "Success" reaches onSuccess; any other status is shown and passed to onFailure. A
         * missing or unknown status is reported as an unknown error.
         */
        @Override
        public void onSuccess(ServiceOperationEvent event) {
            // A response without a status yields null here, which fails the equals check and goes
            // on to parse.
            final String status = (String)event.getResponseData().getProperty(STATUS_PROPERTY);
            if (SUCCESS_STATUS.equals(status)) {
                listener.onSuccess();
                return;
            }

            ChangePasswordStatusCode statusCode;
            try {
                // Any exception from parse, not one particular type, sends the generic message to
                // the stack and a null code to the listener.
                statusCode = ChangePasswordStatusCode.parse(status);
            } catch (Exception e) {
                errorStack.putError(SystemLanguageResources.ChangePasswordContent.CHANGE_PASSWORD_ERROR.getValue());
                listener.onFailure(null);
                return;
            }
            // The code's own message is stored before the listener receives the code.
            errorStack.putError(statusCode.getMessage());
            listener.onFailure(statusCode);
        }

        /**
         * A cancelled invocation stores no error and leaves the listener uncalled.
         */
        @Override
        public void onCancel(ServiceOperationEvent event) {
        }
    }

    /**
     * <p>
     * Method to generate the type info for the changePassword service operation.
     * </p>
     * 
     * @return the type info
     */
    private TypeInfo generateChangePasswordTypeInfo() {
        // This one empty map serves as the attributes of every type info built below.
        final Map<String, Object> attributes = new HashMap<String, Object>();

        // A single string type instance is reused for all four leaf properties.
        final DefaultTypeInfo stringType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(
                TypeElementInfo.DataType.STRING), false, attributes);

        // Insertion order is kept, so the request properties stay in the order userID,
        // oldPassword, newPassword.
        final LinkedHashMap<String, TypeInfo> requestPropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        requestPropertyTypeInfos.put(USERID_PROPERTY, stringType);
        requestPropertyTypeInfos.put(OLDPASSWORD_PROPERTY, stringType);
        requestPropertyTypeInfos.put(NEWPASSWORD_PROPERTY, stringType);

        final ComplexTypeElementInfo requestElementInfo = new ComplexTypeElementInfo(
                requestPropertyTypeInfos, attributes, "request");
        final DefaultTypeInfo requestTypeInfo = new DefaultTypeInfo(requestElementInfo, false,
                attributes);

        final LinkedHashMap<String, TypeInfo> responsePropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        // The response has a single status property, which onSuccess reads.
        responsePropertyTypeInfos.put(STATUS_PROPERTY, stringType);

        final ComplexTypeElementInfo responseElementInfo = new ComplexTypeElementInfo(
                responsePropertyTypeInfos, attributes, "response");
        final DefaultTypeInfo responseTypeInfo = new DefaultTypeInfo(responseElementInfo, false,
                attributes);

        // The "request" and "response" keys must match the element names given above and the
        // "request." prefix used in changePassword.
        final LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        propertyTypeInfos.put("request", requestTypeInfo);
        propertyTypeInfos.put("response", responseTypeInfo);

        final ComplexTypeElementInfo elementInfo = new ComplexTypeElementInfo(propertyTypeInfos,
                attributes, CHANGEPASSWORD_TYPE_NAME);
        return new DefaultTypeInfo(elementInfo, false, attributes);
    }
}
