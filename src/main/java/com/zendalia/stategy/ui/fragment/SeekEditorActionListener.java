/*
 * Editor listener for the home search box. It reuses a SeekClickListener built from the same
 * adapter and box, so the keyboard path and the button path are one code path.
 */
package com.zendalia.stategy.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/** The keyboard's search key in the home search box searches as the search button does. */
class SeekEditorActionListener implements TextView.OnEditorActionListener {
    final SeekClickListener search;

    SeekEditorActionListener(HomeFragment.HomeListAdapter adapter, EditText editText) {
        search = new SeekClickListener(adapter, editText);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the IME search action, or on a hardware Enter key-down. Enter key-up returns
        // false, so one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            search.onClick(v);
            return true;
        }
        return false;
    }
}
