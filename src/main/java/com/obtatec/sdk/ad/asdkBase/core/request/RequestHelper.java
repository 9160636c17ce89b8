/*
 * Declares an empty package-private class with no members.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

class RequestHelper {

}
