/*
 * Chooses whether HttpTask.run sends a GET, or a POST with buildPostBody.
 */
package com.obtatec.sdk.ad.asdkBase.core.http;

/**
 * 网络请求方式：Get Post
 *
 */
public enum HttpMethod {
    Get, Post
}
