package com.zenvonor.swt.client.widget;

/**
 * The call gives no result directly. The outcome is reported only through the listener passed in.
 */
public interface ChangePassword
{
    /**
     * Change password
     * 
     * @param oldPassword_arg
     * @param newPassword_arg
     * @param newCPassword_arg
     * @param listener_arg the onSuccess or onFailure method is called when this service returns.
     * onFailure is called with the error code.
     */
    public void changePassword(String oldPassword_arg,
                               String newPassword_arg,
                               String newCPassword_arg,
                               ChangePasswordListener listener_arg);
}
