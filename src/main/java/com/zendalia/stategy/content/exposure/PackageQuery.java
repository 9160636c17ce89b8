package com.zendalia.stategy.content.exposure;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.CommonInfoProducer;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Which of the shown games are installed: start() or execute() first puts each installed package
 * into MyApplication.getCache() (package name -> version name) and takes out the others, at once,
 * so the game lists bind with it; then, in the background, it reports the shown and installed
 * packages (ApiUrls.packageListUrl) and calls back on the main thread with the server's answer
 * (callback) or when done (onDone).
 */
public class PackageQuery extends Thread {

    private final Context context;
    private final ArrayList<String> packages;
    private final PackageQueryCallback callback;
    private final Runnable onDone;
    private final ArrayList<String> installed = new ArrayList<String>();

    public PackageQuery(Context context, ArrayList<String> packages, PackageQueryCallback callback) {
        this(context, packages, callback, null);
    }

    public PackageQuery(Context context, ArrayList<String> packages, Runnable onDone) {
        this(context, packages, null, onDone);
    }

    private PackageQuery(Context context, ArrayList<String> packages, PackageQueryCallback callback, Runnable onDone) {
        this.context = context;
        this.packages = packages;
        this.callback = callback;
        this.onDone = onDone;
    }

    public void execute() {
        start();
    }

    @Override
    public synchronized void start() {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            try {
                PackageInfo info = pm.getPackageInfo(name, 0);
                MyApplication.getCache().put(name, String.valueOf(info.versionName));
                installed.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                MyApplication.getCache().remove(name);
            }
        }
        super.start();
    }

    @Override
    public void run() {
        String answer = null;
        String error = null;
        try {
            String form = "packages=" + URLEncoder.encode(TextUtils.join(",", packages), "UTF-8")
                    + "&installed=" + URLEncoder.encode(TextUtils.join(",", installed), "UTF-8");
            answer = SimpleHttp.post(CommonInfoProducer.getInstance(context).buildQuery(ApiUrls.packageListUrl), form);
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
        final String body = answer;
        final String reason = error;
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
                if (callback == null) {
                    return;
                }
                try {
                    if (body == null) {
                        callback.onFailure(reason);
                    } else {
                        callback.onSuccess(new JSONObject(body));
                    }
                } catch (Exception e) {
                    callback.onFailure(body);
                }
            }
        });
    }
}
