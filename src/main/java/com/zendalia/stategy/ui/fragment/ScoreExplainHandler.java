/*
 * Main-thread handler for the score rules page. It holds its fragment only through a
 * WeakReference, so pending messages never keep the fragment alive.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The score rules page's main-thread handler.
 */
class ScoreExplainHandler extends Handler {
    final WeakReference<ScoreExplainFragment> fragmentRef;

    ScoreExplainHandler(ScoreExplainFragment fragment) {
        fragmentRef = new WeakReference<ScoreExplainFragment>(fragment);
    }
}
