/*
 * Stand-in for the Gionee account sign-in SDK (an outside sign-in service, not rebuilt). It signs in with
 * the device's account of type ACCOUNT_TYPE held by Android's AccountManager: none gives onCancel(5001);
 * otherwise onSucess with its name, a uid made from the name and a fresh token
 * "uid-random" (which the stand-in content server's oauth login reads).
 */
package com.obtatec.account.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.obtatec.account.sdk.listener.LoginResultListener;
import com.obtatec.account.sdk.vo.LoginInfo;

import java.util.UUID;

public class GioneeAccount {

    public static final String ACCOUNT_TYPE = "com.obtatec.account";
    private static GioneeAccount instance;
    private final Context context;

    private GioneeAccount(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GioneeAccount getInstance(Context context) {
        if (instance == null) instance = new GioneeAccount(context);
        return instance;
    }

    public void login(Context context, String appKey, LoginResultListener listener) {
        Account[] accounts = AccountManager.get(this.context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            listener.onCancel(5001);
            return;
        }
        String name = accounts[0].name;
        String uid = Integer.toHexString(name.hashCode());
        listener.onSucess(new LoginInfo(name, uid, uid + "-" + UUID.randomUUID().toString().replace("-", "")));
    }
}
