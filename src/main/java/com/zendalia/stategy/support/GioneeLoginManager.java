/*
 * Keeps one lazily created account object and starts SDK logins with it. initAccount must succeed
 * before login, because login does nothing while the account is null.
 */
package com.zendalia.stategy.support;

import android.os.Handler;

import com.obtatec.account.sdk.GioneeAccount;
import com.zendalia.stategy.global.MyApplication;

public class GioneeLoginManager {
    
    private static GioneeLoginManager instance;
    
    private GioneeAccount account;
    
    public static GioneeLoginManager getInstance() {
        if (instance == null) {
            instance = new GioneeLoginManager();
        }
        return instance;
    }
    
    public void initAccount () {
        try {
            // Any exception is swallowed and the account stays null, so a later login call
            // silently does nothing.
            if (instance != null && account == null) {
                account = GioneeAccount.getInstance(MyApplication.getAppContext());
            }
        } catch (Exception e) {
        }
    }
    
    private GioneeLoginManager(){ }

    public void login(Handler handler) {
        if (account != null) {
            try {
                // A new listener is made on each call, tying that call's handler to its result
                // messages.
                account.login(MyApplication.getAppContext(), GameConfig.gioneeAppKey, new GioneeLoginListener(this, handler));
            } catch (Exception e) {
            }
        }
    }

}
