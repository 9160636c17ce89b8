/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

public interface AdCallback {
}
