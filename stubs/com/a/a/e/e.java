/*
 * Stand-in for xUtils' ResponseInfo under the obfuscated name the app imports: field a is the result
 * (the downloaded file).
 */
package com.a.a.e;

public class e<T> {

    public final T a;

    public e(T result) {
        a = result;
    }
}
