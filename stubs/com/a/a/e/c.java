/*
 * Stand-in for xUtils' HttpHandler under the obfuscated name the app imports: a running download;
 * k() cancels it, and the callback then gets onCancelled.
 */
package com.a.a.e;

public abstract class c<T> {

    public abstract void k();

    public abstract boolean isCancelled();
}
