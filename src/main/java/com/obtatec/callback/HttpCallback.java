/*
 * Abstract callback that gets an Apache HttpResponse or the exception from a request.
 */
package com.obtatec.callback;

import org.apache.http.HttpResponse;

public abstract class HttpCallback {

	public abstract void onResponse(HttpResponse response);

	public abstract void onError(Exception e);
}
