package com.zendalia.stategy.content.updata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.CommonInfoProducer;
import com.zendalia.stategy.support.SwitchDialog;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.fragment.MeFragment;
import com.zendalia.stategy.ui.view.dialog.UpdataDialog;

import org.json.JSONObject;

/**
 * Asks the content server whether a newer version exists (ApiUrls.checkUpdateUrl with the common query,
 * whose version_code the server compares). check() is quiet: a new version is downloaded on Wi-Fi (or
 * when the strategy forces it) and handed to the listener. startCheck() is the Me tab's: it shows the
 * checking, then the offer, and downloads with progress when accepted; the Me tab is told when done.
 */
public class UpdateChecker {

    private static UpdateChecker instance;
    private Context context;
    private SwitchDialog.OnDownloadRequestListener listener;
    private MeFragment callback;
    private Activity activity;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context.getApplicationContext());
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setListener(SwitchDialog.OnDownloadRequestListener listener) {
        this.listener = listener;
    }

    public void setCallback(MeFragment callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The server's answer, or null when it could not be had. */
    JSONObject query() {
        try {
            return new JSONObject(SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(ApiUrls.checkUpdateUrl)));
        } catch (Exception e) {
            Log.w("UpdateChecker", "update check failed: " + e);
            return null;
        }
    }

    public void check() {
        final SwitchDialog.OnDownloadRequestListener target = listener;
        new Thread() {
            @Override
            public void run() {
                final JSONObject answer = query();
                if (answer == null || answer.optInt("has_update") != 1 || UpdateState.isUpdating
                        || !(AppUtils.isWifiConnected() || UpdateManager.compelUpdate)) {
                    return;
                }
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new UpdateManager(context).download(answer.optString("download_url"), null, target);
                    }
                });
            }
        }.start();
    }

    public void startCheck() {
        final Activity owner = activity;
        final MeFragment done = callback;
        if (owner == null) {
            return;
        }
        final UpdataDialog checking = new UpdataDialog(owner);
        checking.setMessage("正在检查更新...");
        checking.setButton();
        checking.setButtonText("取消");
        checking.show();
        new Thread() {
            @Override
            public void run() {
                final JSONObject answer = query();
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checking.dismiss();
                        if (done != null) done.setUpdating(false);
                        if (answer == null) {
                            ToastUtils.showDefault(context);
                        } else if (answer.optInt("has_update") != 1) {
                            ToastUtils.show(context, "已是最新版本");
                        } else if (!owner.isFinishing()) {
                            offer(owner, answer);
                        }
                    }
                });
            }
        }.start();
    }

    private void offer(final Activity owner, final JSONObject answer) {
        final UpdataDialog dialog = new UpdataDialog(owner);
        dialog.setTitle("发现新版本 " + answer.optString("version_name"));
        dialog.setMessage(answer.optString("update_info"));
        dialog.setButtonText("立即更新");
        dialog.setConfrim(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new UpdateManager(context).download(answer.optString("download_url"), owner, null);
            }
        });
        dialog.show();
    }
}
