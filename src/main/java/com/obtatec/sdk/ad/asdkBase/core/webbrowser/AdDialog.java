/*
 * Shows the ad browser full screen inside an AlertDialog and turns its lifecycle into numeric
 * progress codes for an optional ProgressListener. The constructor builds the BrowserView and the
 * dialog together, then show() sizes the window, attaches the browser view and loads the URL. The
 * dialog receives its own show and dismiss events, and BrowserView feeds page start and finish
 * back through the BrowserCallback methods. Showing, dismissal, page start and page finish report
 * 1, 2, 3 and 4. Dismissal also destroys the browser view.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AdDialog implements OnDismissListener, OnKeyListener, OnShowListener, BrowserCallback {

    private Context context;
    private AlertDialog dialog;
    private BrowserView browserView;

    private ProgressListener listener;

    public AdDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * Any exception while building the browser view or dialog is printed and swallowed, so the
     * fields may stay null. close() and show() check dialog for null for this reason.
     */
    private void initDialog() {
        try {
            browserView = new BrowserView(context, this);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setOnKeyListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnDismissListener(this);
            // The no-title feature is requested here, before the dialog is first shown, because
            // window features must be set before its content is created.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void report(int status, String packageName) {
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void show(String url, boolean fromReceiver) {

        // A finishing Activity can no longer host a new window, so nothing is shown in that case.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (dialog != null && !dialog.isShowing()) {
            Window dialogWindow = dialog.getWindow();
            // When the caller is a broadcast receiver there is no activity window to attach to, so
            // the window is given the system-alert type.
            if (fromReceiver) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
            // The window is sized after show(), once the dialog's own layout has been applied, so
            // that the MATCH_PARENT values make it fill the screen.
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);

            // getView() is null when BrowserView failed to build its layout. In that case the
            // dialog stays shown with no content and no page is loaded.
            if (browserView.getView() != null) {
                dialog.setContentView(browserView.getView(), new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                browserView.loadUrl(url);
            }
        }
    }

    @Override
    public void onPageStarted() {
        // Code 3 marks a page load start.
        if (listener != null) {
            listener.onProgress(3);
        }
    }

    @Override
    public void onPageFinished() {
        // Code 4 marks a page load finish.
        if (listener != null) {
            listener.onProgress(4);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            // Code 2 marks dismissal.
            listener.onProgress(2);
        }
        // destroy() calls back into close(). The dialog no longer reports showing at this point,
        // so close() does not call dismiss() again.
        browserView.destroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back is consumed, and only when the page had history to step back
        // through. In every other case false is returned, so the dialog's normal Back handling
        // dismisses it.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && browserView.tryGoBack();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (listener != null) {
            // Code 1 marks the dialog being shown.
            listener.onProgress(1);
        }
    }

}
