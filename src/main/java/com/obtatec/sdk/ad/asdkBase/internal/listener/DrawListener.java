package com.obtatec.sdk.ad.asdkBase.internal.listener;

import android.graphics.Canvas;

public interface DrawListener {
    void onDraw(Canvas canvas);
}
