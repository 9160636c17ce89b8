/*
 * Stand-in for xUtils' HttpException under the obfuscated name the app imports: an HTTP status (0 when
 * the connection itself failed) and a message.
 */
package com.a.a.d;

public class c extends Exception {

    private final int code;

    public c(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
