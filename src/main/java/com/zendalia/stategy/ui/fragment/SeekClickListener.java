/*
 * Search button of the home list. It stores the trimmed box text under search_word, then opens
 * ReplacFragmentActivity at position 34 with a fade. The query travels only through the
 * preference, never in the intent.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.activity.BaseActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;

/** The home search box: keeps the word (pref search_word) and opens the search page (34). */
class SeekClickListener implements View.OnClickListener {
    final HomeFragment.HomeListAdapter adapter;
    final EditText editText;

    SeekClickListener(HomeFragment.HomeListAdapter adapter, EditText editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's current activity starts the page. With none, the click does nothing and
        // the word isn't saved.
        Activity activity = BaseActivity.getCurrent();
        if (activity == null) {
            return;
        }
        // Trimmed, so " boss " is stored as "boss"; an empty box still stores its text and opens
        // the page.
        PrefUtils.putString("search_word", editText.getText().toString().trim());
        Intent intent = new Intent(activity, ReplacFragmentActivity.class);
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 34);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
