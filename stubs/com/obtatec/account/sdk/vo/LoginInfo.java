/*
 * Stand-in for the Gionee account sign-in SDK's signed-in user (an outside sign-in service, not rebuilt).
 */
package com.obtatec.account.sdk.vo;

public class LoginInfo {

    private final String name;
    private final String uid;
    private final String token;

    public LoginInfo(String name, String uid, String token) {
        this.name = name;
        this.uid = uid;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
