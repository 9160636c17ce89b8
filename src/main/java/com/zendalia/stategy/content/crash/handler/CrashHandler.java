package com.zendalia.stategy.content.crash.handler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.GameConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;

/**
 * The app's default uncaught-exception handler: logs the crash, reports it to ApiUrls.apkCrashUrl when
 * the server's strategy asked for error logs (report_error_log 1), then hands it to the handler that was
 * the default before. It never ends the process itself.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e("CrashHandler", trace.toString());
        if (shouldReport()) {
            // off this thread (it may be the main one), waiting a little so the report leaves first
            final String name = thread.getName(), text = trace.toString();
            Thread sender = new Thread() {
                @Override
                public void run() {
                    report(name, text);
                }
            };
            sender.start();
            try {
                sender.join(5000);
            } catch (InterruptedException ignored) {
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private boolean shouldReport() {
        return context.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE)
                .getInt(Constants.timeSettingReportErrorLogKey, 0) == 1;
    }

    private void report(String threadName, String trace) {
        try {
            String form = "apk_version=" + URLEncoder.encode(GameConfig.apkVersion, "UTF-8")
                    + "&channel_id=" + URLEncoder.encode(GameConfig.channelId, "UTF-8")
                    + "&os_level=" + Build.VERSION.SDK_INT
                    + "&thread=" + URLEncoder.encode(threadName, "UTF-8")
                    + "&log=" + URLEncoder.encode(trace, "UTF-8");
            SimpleHttp.post(ApiUrls.apkCrashUrl, form);
        } catch (Exception e) {
            Log.e("CrashHandler", "crash report failed", e);
        }
    }
}
