/*
 * Empty package-private class with no members or behavior.
 */
package com.obtatec.sdk.ad.asdkBase.internal.model;

class PoolMarker {
}
