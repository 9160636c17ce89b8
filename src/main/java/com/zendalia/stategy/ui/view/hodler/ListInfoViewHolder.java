/*
 * A holder that inflates the hot-list layout once, wires its "more" link, and on each setDate
 * rebuilds one row per article inside its LinearLayout. Each row is filled by the static bindRow,
 * which sets title, date and image on a list_item view and can also be used by other lists with
 * the same row layout. A row tap calls the listener with the article's index and the article.
 */
package com.zendalia.stategy.ui.view.hodler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.stategy.mode.HomepagInfo.HjItemInfo;
import com.zendalia.stategy.support.DateUtils;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * The home's hot articles: a header with a "more" link and one row per article (title and
 * date); a tap on a row goes to the listener with its position.
 */
public class ListInfoViewHolder {

    public interface OnListInfoViewClickListener {
        void OnListInfoViewClick(int position, HjItemInfo itemInfo);
    }

    private final OnListInfoViewClickListener listener;
    private final Activity activity;
    private final View rootView;
    private final LinearLayout rows;

    public ListInfoViewHolder(OnListInfoViewClickListener listener, View.OnClickListener moreListener,
                              Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // Inflated with no parent; the caller adds the returned view into its own list.
        rootView = View.inflate(activity, R.layout.view_hot_list_layout, null);
        rows = (LinearLayout) rootView.findViewById(R.id.ll_hot_list);
        rootView.findViewById(R.id.tv_hot_list_more).setOnClickListener(moreListener);
    }

    public View setDate(ArrayList<HjItemInfo> hotArticles) {
        // Rows are cleared first, so calling setDate again replaces the list instead of appending;
        // an empty list leaves only the header.
        rows.removeAllViews();
        for (int i = 0; i < hotArticles.size(); i++) {
            // Final copies of the index and article are captured by each row's click listener.
            final int position = i;
            final HjItemInfo item = hotArticles.get(i);
            View row = View.inflate(activity, R.layout.list_item, null);
            // ctime is in seconds; bindRow multiplies it by 1000L, so 1500000000 s becomes
            // 1500000000000 ms, computed in long without int overflow.
            bindRow(row, item.title, item.ctime, item.image_url);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnListInfoViewClick(position, item);
                }
            });
            rows.addView(row);
        }
        return rootView;
    }

    /** An article row (list_item): its title, its date (ctime in seconds) and its image. */
    public static void bindRow(View row, String title, long ctime, String imageUrl) {
        ((TextView) row.findViewById(R.id.tv_home_list_info_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_home_list_info_content))
                .setText(DateUtils.formatMillis(ctime * 1000L, DateUtils.datePattern));
        // The image goes through the app's image loader, which handles the download off the row's
        // own code path.
        ImageLoaderHelper.displayImageSimple(imageUrl,
                (ImageView) row.findViewById(R.id.iv_home_list_info_icon));
    }
}
