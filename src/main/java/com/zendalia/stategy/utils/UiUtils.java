package com.zendalia.stategy.utils;

/**
 * The same helpers as {@link com.zendalia.stategy.support.UiUtils}, under the name the adapters import.
 */
public class UiUtils extends com.zendalia.stategy.support.UiUtils {
}
