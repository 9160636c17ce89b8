/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtatec.ad;

public class ErrorCode {
}
