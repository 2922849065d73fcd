/*
 * Receives a password change result: success, or failure with a status code.
 */
package com.zenvonor.swt.client.widget;

public interface ChangePasswordListener
{
    public void onSuccess();
    
    public void onFailure(ChangePasswordStatusCode code_arg);
}
