/*
 * Shows a BrowserPagNative web page inside a full-screen AlertDialog. It reports progress to a
 * ClickAdStateChangListener as numbers: 1 when shown, 3 when the page starts loading, 4 when it
 * finishes and 2 when dismissed. The dialog and page are built once in the constructor. load()
 * shows the dialog and loads the URL, and every dismissal destroys the page.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;

/**
 * 生产web放dialog
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BrowserDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        DialogInterface.OnShowListener, BrowserPagNative.BrowserPageStateListener {

    private BrowserPagNative pagNative;
    private AlertDialog dialog;
    private Context mCx;
    private ClickAdStateChangListener listener;

    public BrowserDialog(Context context) {
        this.mCx = context;
        // Any exception during construction is only printed, which can leave dialog null; load()
        // checks for that and then does nothing.
        init();
    }

    private void init() {

        try {
            pagNative = new BrowserPagNative(mCx, this);
            dialog = new AlertDialog.Builder(mCx).create();
            dialog.setOnKeyListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnDismissListener(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载URL
     */
    public void load(String url, boolean systemAlert) {
        // Proceeds unless the context is an Activity that is already finishing. A non-Activity
        // context always passes this check.
        if (mCx == null || !(mCx instanceof Activity) || !((Activity) mCx).isFinishing()) {
            // If the dialog is already showing, the call returns without loading the new URL.
            if (dialog != null && !dialog.isShowing()) {

                Window window = dialog.getWindow();
                // The window type has to be set before show(), because it takes effect when the
                // window is added.
                if (systemAlert) {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.show();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
                if (pagNative.getWebPage() != null) {
                    dialog.setContentView(pagNative.getWebPage(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it holds no editable views, so
                    // these flags are cleared to let the page's text fields take focus and raise
                    // the soft keyboard.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    pagNative.loadUrl(url);
                }
            }
        }
    }

    public void setWebPagLisener(ClickAdStateChangListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (listener != null) {
            listener.onClickAdStateChang(1);
        }
    }

    @Override
    public void onWebStartLoad() {
        if (listener != null) {
            listener.onClickAdStateChang(3);
        }
    }

    @Override
    public void onWebLoadFinish() {
        if (listener != null) {
            listener.onClickAdStateChang(4);
        }
    }

    @Override
    public void onCloseBtnClick() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {

        if (listener != null) {
            listener.onClickAdStateChang(2);
        }
        // Runs on every dismissal, whether from the close button, default Back handling or any
        // other path.
        pagNative.destroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back only on key-up, and only when the page actually stepped back in its
        // history. Otherwise it returns false and the dialog's own Back handling dismisses it.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && pagNative.goback();
    }

    @Override
    public void onDownLoadChange(int id, String url) {

    }
}
