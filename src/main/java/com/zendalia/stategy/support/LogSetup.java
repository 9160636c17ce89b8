/*
 * Sets Logger.enabled only when GameConfig.showLogs is true and the app is built debuggable, so a
 * non-debuggable build logs nothing whatever the config says.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Turns the Logger on for debuggable builds when GameConfig.showLogs is set.
 */
public class LogSetup {

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.enabled = GameConfig.showLogs && debuggable;
    }
}
