/*
 * Builds one dialog and one container in the constructor and reuses both on every show. The image
 * is requested only after the dialog is on screen.
 */
package com.zendalia.stategy.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.zendalia.stategy.support.ImageLoaderHelper;

/**
 * Shows one image over the screen; when it has loaded, CloseButtonImageListener puts it and a
 * close button into the popup.
 */
public class PopupHost {

    final Context context;
    private final Dialog dialog;
    private final RelativeLayout container;

    public PopupHost(Context context) {
        this.context = context;
        container = new RelativeLayout(context);
        // Translucent theme with no title bar, so only the container's content covers the screen.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(container);
    }

    public void show(String imageUrl) {
        dialog.show();
        ImageLoaderHelper.getImageLoader().loadImage(imageUrl, new CloseButtonImageListener(this, container));
    }

    /**
     * Only hides the dialog; the container keeps its views.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
