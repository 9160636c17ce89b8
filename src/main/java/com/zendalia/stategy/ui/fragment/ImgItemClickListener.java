/*
 * Opens DetailActivity for a tapped ImgItme; openArticle is static so that ListInfoFragment's own
 * item listener reuses it. It copies the id, title and time into an HjSaveArticleInfo tagged with
 * source 104, passes that as the EXTRA_INFO extra, and fades between screens.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.ImgListBean;
import com.zendalia.stategy.ui.activity.DetailActivity;

/** A tap on a category list's article opens it (from 104, a home button's list). */
class ImgItemClickListener implements AdapterView.OnItemClickListener {
    final ImgListFragment fragment;

    ImgItemClickListener(ImgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openArticle(fragment.getActivity(), (ImgListBean.ImgItme) parent.getItemAtPosition(position));
    }

    static void openArticle(Activity activity, ImgListBean.ImgItme item) {
        // Returns quietly if the fragment is detached or the tapped row has no item behind it.
        if (activity == null || item == null) {
            return;
        }
        HjSaveArticleInfo info = new HjSaveArticleInfo();
        info.setId(item.detail_id);
        info.setArticleName(item.title);
        info.setCtime(item.ctime);
        info.setFrom("104");
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(DetailActivity.EXTRA_INFO, info);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
