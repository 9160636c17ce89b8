/*
 * Stand-in for xUtils' RequestCallBack under the obfuscated name the app imports; every method runs on
 * the main thread: a() start, a(total, current, uploading) progress, b() cancelled,
 * a(ResponseInfo) success, a(HttpException, message) failure.
 */
package com.a.a.e.a;

import com.a.a.d.c;
import com.a.a.e.e;

public abstract class d<T> {

    public void a() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public void b() {
    }

    public abstract void a(e<T> info);

    public abstract void a(c error, String message);
}
