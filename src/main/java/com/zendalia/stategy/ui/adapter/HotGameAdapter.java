/*
 * Feeds a grid of GameInfoBean and also listens to DownloadManager2, redrawing the whole grid on
 * every progress or finish event. Each bind picks the button state from three sources: a package
 * name found in MyApplication.getCache() means installed, and a DownloadInfo that is waiting or
 * downloading means running; anything else is idle. The button launches the game, does nothing, or
 * calls download. download records the game's name, registers this adapter as a listener and
 * starts the download, and onDownloadFinished uses those names to act only on downloads that a
 * grid started.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.content.download.DownloadInfo;
import com.zendalia.stategy.content.download.DownloadInfo2;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.GameRecommedActivity;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * A grid of recommended games (home, search, recommend tab): icon, name and a button that opens an
 * installed game (MyApplication.getCache(), filled by PackageQuery), shows a running download's
 * percentage, or starts the download (DownloadManager2, into AppUtils.getDownloadDir()) and
 * installs it when done. A tap on the game opens its page (GameRecommedActivity). downloadingNames
 * holds the games downloading now.
 */
public class HotGameAdapter extends BaseAdapter implements DownloadManager2.DownloadListener2 {

    /**
     * The set is static and so shared by every grid: when two grids list the same game, the first
     * to see the finish event removes the name, and only that grid installs or shows the toast.
     * synchronizedSet keeps an add and a remove from different threads from corrupting it.
     */
    public static final Collection<String> downloadingNames = Collections.synchronizedSet(new HashSet<String>());

    private final Activity activity;
    private final ArrayList<GameInfoBean> games;

    /** type: the grid's kind; every caller shows the same grid (1). */
    public HotGameAdapter(Activity activity, ArrayList<GameInfoBean> games, int type) {
        this.activity = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(MyApplication.getAppContext(), R.layout.item_hot_game, null);
        final GameInfoBean game = games.get(position);
        ImageLoaderHelper.displayImageSimple(game.icon, (ImageView) view.findViewById(R.id.iv_game_icon));
        ((TextView) view.findViewById(R.id.tv_game_name)).setText(game.getName());
        TextView button = (TextView) view.findViewById(R.id.tv_game_button);
        // A game without a package name is never treated as installed.
        final boolean installed = game.getPackage_name() != null
                && MyApplication.getCache().containsKey(game.getPackage_name());
        DownloadInfo info = DownloadManager2.getInstance().getDownloadInfo(game.getId());
        final boolean running = info != null && (info.getState() == DownloadInfo.STATE_WAITING
                || info.getState() == DownloadInfo.STATE_DOWNLOADING);
        // Installed wins over running: an installed game with a download at 40% still shows the
        // open text. A running game shows the number from getProgress with a percent sign.
        button.setText(installed ? "打开" : running ? info.getProgress() + "%" : "下载");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installed) {
                    AppUtils.launchApp(game.getPackage_name());
                } else if (!running) {
                    download(game);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GameRecommedActivity.class);
                intent.putExtra(GameRecommedActivity.EXTRA_GAME_INFO, game);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    private void download(GameInfoBean game) {
        DownloadInfo2 request = new DownloadInfo2();
        request.setGameId(game.getId());
        request.setDownloadUrl(game.getDownload_url());
        request.setName(game.getName());
        downloadingNames.add(game.getName());
        DownloadManager2.getInstance().addListener(this);
        DownloadManager2.getInstance().startDownload(request, AppUtils.getDownloadDir().getAbsolutePath());
    }

    /** A download that this grid started and that ended is installed, or its failure told, once. */
    @Override
    public void onDownloadFinished(DownloadInfo info) {
        int state = info.getState();
        // Only the downloaded and failed states end a download here; any other state just
        // refreshes the grid.
        if (state == DownloadInfo.STATE_DOWNLOADED || state == DownloadInfo.STATE_FAILED) {
            boolean started = false;
            for (GameInfoBean game : games) {
                // Matching is by id, but claiming is by name. remove returns true only the first
                // time, so a repeated finish event installs or shows the toast no more than once.
                if (game.getId() == info.getId() && downloadingNames.remove(game.getName())) {
                    started = true;
                }
            }
            if (started && state == DownloadInfo.STATE_DOWNLOADED) {
                new ApkCache(activity).save(new File(info.getPath()), activity);
            } else if (started) {
                ToastUtils.show(activity, "下载失败,请重试");
            }
        }
        // The grid is refreshed in every case, so a finished game's button drops its percent text.
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgress(DownloadInfo info) {
        // Every progress step re-binds all visible cells to update their percent.
        notifyDataSetChanged();
    }
}
