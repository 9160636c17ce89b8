/*
 * One static flag, volatile so a write on any thread is seen by readers on others.
 */
package com.zendalia.stategy.content.updata;

/**
 * Whether the app's own update is downloading.
 */
public class UpdateState {

    public static volatile boolean isUpdating = false;
}
