/*
 * Stand-in for the Gionee account sign-in SDK's result callback (an outside sign-in service, not rebuilt).
 */
package com.obtatec.account.sdk.listener;

public abstract class LoginResultListener {

    public LoginResultListener() {
    }

    /** The user is signed in; result is a LoginInfo. */
    public abstract void onSucess(Object result);

    /** No sign-in: an Integer code (5001 when the device has no account), or null when the user backed out. */
    public abstract void onCancel(Object result);

    public abstract void onGetTokenError(Object result);
}
