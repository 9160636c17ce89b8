/*
 * Shows a home screen as a pull-to-refresh list whose adapter always reports six rows: a banner
 * carousel, a search box, a button grid, a hot-article list, a native ad and a recommended-game
 * grid. A response string is parsed by Gson into a HomepagInfo and stored in the homepageInfo
 * field, then notifyDataSetChanged makes each row's getView branch reread its part of that shared
 * object. Banner, hot-list and button-grid taps arrive at the inner adapter, which turns them into
 * intents for DetailActivity or ReplacFragmentActivity. createContentView may request a native ad,
 * and row 4 renders whatever adverList holds through bindAdView.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.sdk.ad.ssp_sdk.HjNativeAd;
import com.zendalia.stategy.content.exposure.PackageQuery;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.mode.HomepagInfo.HjItemInfo;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.SwitchDialog;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.support.UiUtils;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.adapter.HotGameAdapter;
import com.zendalia.stategy.ui.adapter.ImageAdapter;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.stategy.ui.view.NoScroolGridView;
import com.zendalia.stategy.ui.view.RatioImageView;
import com.zendalia.stategy.ui.view.hodler.BannerViewHolder;
import com.zendalia.stategy.ui.view.hodler.GrideButtongViewHodler;
import com.zendalia.stategy.ui.view.hodler.ListInfoViewHolder;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class HomeFragment extends AbsNetFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Wired only on the first createContentView call, since setup runs only while this is null;
     * refreshData, showHomepage and onRefresh all use it, and refreshData skips its call until it
     * exists.
     */
    PullToRefreshListView refreshListView;
    /**
     * Native ad responses for row 4; that row is shown only when this list is non-null and
     * non-empty, and bindAdView renders only its first element.
     */
    List<HjNativeAd.NativeResponse> adverList;
    private ListView listView;
    private HomeListAdapter adapter;
    private View rootView;
    /**
     * Starts as an empty HomepagInfo so getView can read its fields before the first response
     * arrives; a field that is still null then either hits row 5's null check or throws inside
     * that row's try block, which turns the row into a blank TextView.
     */
    private HomepagInfo homepageInfo = new HomepagInfo();

    /**
     * Replaced by a new instance on each loadNativeAd call made while an activity is attached.
     */
    private HjNativeAd nativeAd;

    @Override
    protected Object parseResponse(String result) {
        // onDataLoaded casts its argument to HomepagInfo, so the object returned here and the one
        // that method receives must stay the same type.
        return parseHomepage(result);
    }

    @Override
    protected void onDataLoaded(Object data) {
        // A value of any other type throws ClassCastException here; a null passes the cast and is
        // then ignored by showHomepage.
        showHomepage((HomepagInfo) data);
    }

    @Override
    protected View createContentView() {
        // A fresh rootView is inflated on every call, while the list, adapter and listeners are
        // wired only when refreshListView is still null. If any step throws, the hosting activity
        // is finished, and the method still runs the ad check and returns rootView as it stands.
        try {
            rootView = UiUtils.inflateView(R.layout.fragment_home_layout);
            if (refreshListView == null) {
                refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_home_refresh);
                // PULL_FROM_START allows only the pull-down gesture, which onRefresh handles by
                // reloading the home data.
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshListView.setOnRefreshListener(this);
                // 获取可刷新视图
                refreshListView.getRefreshableView();
                adapter = new HomeListAdapter();
                listView = refreshListView.getRefreshableView();
                listView.setDividerHeight(0);
                listView.setSelector(android.R.color.transparent);
                listView.setVerticalScrollBarEnabled(false);

                listView.setOnScrollListener(new HomeScrollListener(this));
                refreshListView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        // 广告开关打开时加载广告
        if (!GameConfig.adsDisabled) {
            // Both conditions are needed: ads not disabled in GameConfig and the stored "initad"
            // value equal to 1; the default of 0 means a missing preference sends no request.
            if (PrefUtils.getInt("initad", 0) == 1) {
                loadNativeAd();
            }
        }
        return rootView;
    }

    /**
     * 加载网络广告
     */
    private void loadNativeAd() {
        // getActivity returns null once the fragment is detached, and then no ad is requested;
        // otherwise the request for placement GameConfig.adGonglueHome goes to HjAdManager with a
        // HomeAdListener that holds this fragment.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            nativeAd = new HjNativeAd(activity, GameConfig.adGonglueHome);
            if (nativeAd != null) {
                HjAdManager.reqNativeAd(nativeAd, new HomeAdListener(this));
            }
        }
    }

    @Override
    protected String buildUrl() {
        // String.format gets no arguments here, so homeListUrl comes back with only escapes such
        // as %% resolved; a specifier that needs an argument would throw
        // MissingFormatArgumentException.
        return String.format(ApiUrls.homeListUrl);
    }

    @Override
    protected void refreshData() {
        // Does nothing until createContentView has built the list; after that the refresh is
        // started through the list's own autoRefresh.
        if (refreshListView != null) {
            refreshListView.autoRefresh();
        }

    }

    protected HomepagInfo parseHomepage(String data) {
        // A new Gson per call; malformed JSON throws JsonSyntaxException, and JSON fields that are
        // absent leave the matching HomepagInfo fields at their defaults.
        Gson gson = new Gson();
        return gson.fromJson(data, HomepagInfo.class);
    }

    protected void showHomepage(HomepagInfo homepageInfo) {

        // Only a non-null result replaces the stored data and ends the refresh indicator; with
        // null the previous homepage stays on screen.
        if (homepageInfo != null) {// 取出homepage携带的数据

            this.homepageInfo = homepageInfo;
            // This makes the ListView call getView again for the six rows, and each row rereads
            // the field just replaced.
            adapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();// 关闭刷新图标

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * Whether the cache is enabled
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Serves six fixed rows and picks each row's content by position. Each section's view is built
     * once, kept in a field and returned on later calls, so convertView is never used. The same
     * object is the click listener for the banner, the hot-article list and the button grid, and
     * those taps end in openBannerOrList, onItemClick or openItem.
     */
    public class HomeListAdapter extends BaseAdapter implements ListAdapter,
            ImageAdapter.OnImageClickListener,
            BannerViewHolder.OnBannerViewClickListener,
            ListInfoViewHolder.OnListInfoViewClickListener {

        /**
         * These views and holders are created lazily on first use and live as long as this
         * adapter, so a given row always gets the same View instance.
         */
        private BannerViewHolder bannerHolder;
        private ListInfoViewHolder listInfoHolder;
        private GrideButtongViewHodler buttonHolder;
        private View buttonView;
        private View seekView;
        private View gameView;

        private NoScroolGridView buttonGrid;
        private NoScroolGridView gameGrid;

        private TextView gameMoreButton;

        /**
         * Rebuilt from homepageInfo.buttons on each showButtons call.
         */
        private ArrayList<HjItemInfo> buttonList;
        /**
         * Holds the rec_game list that the current gameAdapter was built from; getView compares by
         * reference, so a newly parsed response, which brings a different list object, gets a new
         * HotGameAdapter.
         */
        private ArrayList<GameInfoBean> gameList;
        private HotGameAdapter gameAdapter;

        private View adContainer;

        @Override
        public int getCount() {
            // Always 6 regardless of the data; a row whose data is missing shows a blank TextView
            // rather than being dropped.
            return 6;// 首页固定6个条目
        }

        @Override
        public Object getItem(int position) {
            // Only the position is returned, since getView picks each row by position and not by
            // item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each case runs in its own try block; any exception while building a section replaces
            // just that row with an empty TextView on the application context, and the other rows
            // are unaffected.
            View view = null;
            switch (position) {

                case 0:
                    try {
                        if (bannerHolder == null) {
                            bannerHolder = new BannerViewHolder(this);
                        }
                        // setData receives the current carousels on every redraw, so a new
                        // response reaches the banner through notifyDataSetChanged.
                        view = bannerHolder.setData(homepageInfo.carousels);
                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                case 1:
                    try {
                        if (seekView == null) {
                            seekView = UiUtils
                                    .inflateView(R.layout.view_seek_layout);
                        }
                        final EditText seekEdit = (EditText) seekView
                                .findViewById(R.id.ed_home_seek);
                        // The editor-action and icon-click listeners are recreated on every redraw
                        // and replace the previous ones; both are given seekEdit itself.
                        seekEdit.setOnEditorActionListener(new SeekEditorActionListener(this, seekEdit));

                        ImageView iv_seek = (ImageView) seekView
                                .findViewById(R.id.iv_seek);
                        iv_seek.setOnClickListener(new SeekClickListener(this, seekEdit));
                        view = seekView;
                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                case 2:
                    try {
                        if (buttonView == null) {
                            buttonView = View.inflate(MyApplication.getAppContext(), R.layout.view_button_layout, null);
                            // buttonGrid is looked up only together with the first inflate, so
                            // showButtons always fills the grid inside this cached view.
                            buttonGrid = (NoScroolGridView) buttonView.findViewById(R.id.noscrool_gridview);
                        }
                        showButtons();
                        view = buttonView;

                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                case 3:

                    try {
                        if (listInfoHolder == null) {
                            // getActivity is captured when the holder is first created and is not
                            // updated on later redraws.
                            listInfoHolder = new ListInfoViewHolder(
                                    this, new HotListClickListener(this), getActivity());
                        }

                        view = listInfoHolder
                                .setDate(homepageInfo.hot_article);

                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                case 4:
                    try {
                        // With ads disabled the row is a blank TextView, and adContainer is never
                        // inflated.
                        if (GameConfig.adsDisabled) {
                            view = new TextView(MyApplication.getAppContext());
                        } else {
                            if (adContainer == null) {
                                adContainer = UiUtils.inflateView(R.layout.view_native_ad_layout);
                            }
                            // With no responses the cached container is hidden and a blank
                            // TextView takes its place; with at least one, the container is shown
                            // and bound again on every redraw.
                            if (adverList != null && !adverList.isEmpty()) {
                                adContainer.setVisibility(View.VISIBLE);
                                bindAdView(adverList, adContainer);
                                view = adContainer;
                            } else {
                                adContainer.setVisibility(View.GONE);
                                view = new TextView(MyApplication.getAppContext());
                            }
                        }
                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                case 5:
                    try {

                        ArrayList<GameInfoBean> dataList = homepageInfo.rec_game;
                        // The whole section exists only while rec_game has at least one entry;
                        // otherwise the row is a blank TextView.
                        if (dataList != null && dataList.size() > 0) {
                            if (gameView == null) {
                                gameView = UiUtils
                                        .inflateView(R.layout.view_hot_game_layout);
                                gameMoreButton = (TextView) gameView
                                        .findViewById(R.id.home_hot_game_more);
                                gameGrid = (NoScroolGridView) gameView
                                        .findViewById(R.id.gv_home_hot_game);
                            }

                            // The more-games listener is recreated on every redraw, replacing the
                            // previous one.
                            gameMoreButton.setOnClickListener(new HotGameMoreClickListener(this));

                            gameGrid.setSelector(android.R.color.transparent);

                            // The adapter is created from the rec_game list present at that time,
                            // and again when a later response brings a new list.
                            if (gameAdapter == null || gameList != dataList) {
                                gameList = dataList;
                                // homepageInfo.rec_game is the same list as dataList here, so
                                // gameList records exactly the list this adapter holds.
                                gameAdapter = new HotGameAdapter(
                                        getActivity(),
                                        homepageInfo.rec_game, 1);

                            }
                            // The grid's adapter is set again on each redraw, even when
                            // gameAdapter did not change.
                            gameGrid.setAdapter(gameAdapter);
                            // Runs on every redraw of this row, so each notifyDataSetChanged from
                            // showHomepage or onResume starts a new package query.
                            loadGamePackages(dataList);
                            view = gameView;

                        } else {
                            view = new TextView(MyApplication.getAppContext());
                        }
                    } catch (Exception ex) {
                        view = new TextView(MyApplication.getAppContext());
                    }
                    break;
                default:
                    view = new TextView(MyApplication.getAppContext());
                    break;
            }
            return view;
        }

        private void loadGamePackages(ArrayList<GameInfoBean> dataList) {
            // Collects each game's package name in list order, adding whatever getPackage_name
            // returns, null included; for three games it builds three names and starts one
            // PackageQuery with them and a PackageQueryCallback bound to this adapter, while an
            // empty or null list starts nothing.
            ArrayList<String> packageList = new ArrayList<>();
            if (dataList != null && !dataList.isEmpty()) {
                for (GameInfoBean infoBean : dataList) {
                    packageList.add(infoBean.getPackage_name());
                }
                Log.e("Main", "packageList = " + packageList);
                // 开始查询
                if (packageList != null && !packageList.isEmpty()) {
                    new PackageQuery(
                            MyApplication.getAppContext(),
                            packageList, new PackageQueryCallback(this)).start();
                }
            }
        }

        /**
         * 展示分类
         */
        private void showButtons() {

            // Copies the values of the buttons map into a fresh list, sorts it and installs a new
            // ImageAdapter whose clicks come back to onItemClick; a null or empty map leaves the
            // grid with the adapter it already had.
            HashMap<String, HjItemInfo> listmap = homepageInfo.buttons;
            if (listmap != null && listmap.size() != 0) {

                Set<String> keys = listmap.keySet();
                buttonList = new ArrayList<HjItemInfo>();
                for (String key : keys) {

                    HjItemInfo button = listmap.get(key);
                    buttonList.add(button);
                }

                // HashMap iteration order is unspecified, so sorting with ButtonOrderComparator is
                // what gives the grid a stable order between responses.
                Collections.sort(buttonList, new ButtonOrderComparator(this));

                buttonGrid.setAdapter(new ImageAdapter(buttonList, this));
            }
        }

        @Override
        public void OnBannerViewClick(HjItemInfo itemInfo) {
            // The "home_banner" tag makes openBannerOrList record from as "100" for detail pages.
            openBannerOrList(itemInfo, "home_banner");
        }

        /**
         * 打开bannr或者list项
         */
        private void openBannerOrList(HjItemInfo itemInfo, String from) {
            // Nothing happens for a null item or a detached fragment. The switch on redirect_type
            // sends 1, 2, 3, 5 and 500 to DetailActivity with the item's id, 4 and 501 to
            // ReplacFragmentActivity, 504 to DetailActivity with redirect_val as a URL and 505 to
            // openUrl, and it ignores any other value.
            Activity activity = getActivity();
            if (itemInfo != null && activity != null) {
                HjSaveArticleInfo saveInfo = new HjSaveArticleInfo();
                switch (itemInfo.redirect_type) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 500:
                        if (activity != null) {
                            Intent intent = new Intent(activity,
                                    DetailActivity.class);
                            saveInfo.setArticleName(itemInfo.title);
                            saveInfo.setCtime(itemInfo.mtime);
                            // Only "home_banner" maps to "100"; every other source, such as
                            // "hot_list" from OnListInfoViewClick, maps to "102".
                            if (from.equals("home_banner")) {
                                saveInfo.setFrom("100");
                            } else {
                                saveInfo.setFrom("102");
                            }
                            saveInfo.setId(itemInfo.redirect_val);
                            intent.putExtra(DetailActivity.EXTRA_INFO, saveInfo);
                            activity.startActivity(intent);
                        }
                        break;
                    case 4:
                        Intent intentGallery = new Intent(activity,
                                ReplacFragmentActivity.class);
                        // The extra key is the position number as a string, 36 and "36" here, the
                        // same pairing used with 33 and 16 further down.
                        intentGallery.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 36);
                        GalleryInfo galleryInfo = new GalleryInfo();
                        galleryInfo.from = from;
                        galleryInfo.title = itemInfo.title;
                        // Integer.valueOf throws NumberFormatException if redirect_val is not a
                        // decimal integer, and nothing in this method catches it; the 501 branch
                        // parses the same way.
                        galleryInfo.gallery_id = Integer
                                .valueOf(itemInfo.redirect_val);
                        intentGallery.putExtra("36", galleryInfo);
                        activity.startActivity(intentGallery);
                        break;
                    case 501:
                        Shop_Detail info = new Shop_Detail();
                        info.gift_id = Integer.valueOf(itemInfo.redirect_val);
                        info.title = itemInfo.title;
                        info.from = from;
                        Intent shopIntent = new Intent(activity, ReplacFragmentActivity.class);
                        shopIntent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 33);
                        shopIntent.putExtra("33", info);
                        activity.startActivity(shopIntent);
                        break;
                    case 504:
                        Intent intentArticleUrl = new Intent(activity,
                                DetailActivity.class);
                        saveInfo.setArticleName(itemInfo.title);
                        // For 504, redirect_val is passed as the article URL instead of an id,
                        // with is_url set to "1".
                        saveInfo.setArticle_url(itemInfo.redirect_val);
                        saveInfo.setFrom("108");
                        saveInfo.setIs_url("1");
                        intentArticleUrl.putExtra(DetailActivity.EXTRA_INFO, saveInfo);
                        activity.startActivity(intentArticleUrl);
                        break;
                    case 505:
                        openUrl(itemInfo.redirect_val);
                        break;
                    default:
                        break;
                }
            }
        }

        private void openUrl(String url) {
            // With no network a toast is shown; on Wi-Fi the URL goes to dialog.open, on any other
            // connection it goes to openWithActivity with the current activity, and an empty or
            // null URL opens nothing.
            SwitchDialog dialog = new SwitchDialog();
            if (AppUtils.isNetworkAvailable()) {
                if (AppUtils.isWifiConnected()) {
                    if (!TextUtils.isEmpty(url)) {
                        dialog.open(url, true, true);
                    }
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        dialog.openWithActivity(url, getActivity(), true);
                    }
                }

            } else {
                ToastUtils.show(getActivity());
            }
        }

        @Override
        public void OnListInfoViewClick(int position, HjItemInfo item) {
            // The position argument is not used; "hot_list" makes detail pages record from as
            // "102".
            openBannerOrList(item, "hot_list");
        }

        @Override
        public void onItemClick(HjItemInfo info) {
            // Branches are tested in order: is_tool equal to 1 wins over any is_list value,
            // is_list 0 opens DetailActivity with source "104", is_list 1 goes to openItem, and
            // any other is_list value does nothing.
            Activity activity = getActivity();// 判断存活，防治获取异常的
            if (info.is_tool == 1) {
                if (activity != null) {
                    Intent intent = new Intent(activity,
                            ReplacFragmentActivity.class);
                    intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 25);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            } else if (info.is_list == 0) {
                if (activity != null) {
                    DetailActivity.start(activity, info, "104");
                }
            } else if (info.is_list == 1) {
                openItem(info);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull-down with the header enabled reloads. While HotGameAdapter.downloadingNames
        // has entries, a DelayedRefreshRunnable is posted to the main thread 1000 ms later instead
        // of loading at once.
        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            if (refreshListView.isHeaderEnabled()) {
                if (HotGameAdapter.downloadingNames.size() > 0) {
                    AppUtils.postToMainDelayed(new DelayedRefreshRunnable(this), 1000);
                } else {
                    loadData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing all six rows on resume also rebinds the ad row and starts a new package query
        // for row 5.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the activity only when the item and both its apk_type_id and tags are non-null,
     * passing the item under key "16" with position 16; otherwise the tap does nothing.
     */
    private void openItem(HjItemInfo info) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            if (info != null && info.apk_type_id != null && info.tags != null) {
                intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 16);
                intent.putExtra("16", info);
                activity.startActivity(intent);
                activity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }
    }

    /**
     * 渲染广告信息
     */
    protected void bindAdView(List<HjNativeAd.NativeResponse> nativeResponseList, View view) {

        // Returns without binding when there is no response or no view.
        if (nativeResponseList == null || nativeResponseList.isEmpty() || view == null) {
            return;
        }
        Log.e("Main", "刷新广告");
        // 只显示第一条广告
        HjNativeAd.NativeResponse adInfo = nativeResponseList.get(0);
        if (adInfo != null) {
            // The click listener covers the whole container and is set for every ad type,
            // including types the switch below does not handle.
            view.setOnClickListener(new AdClickListener(this, adInfo, view));
            // Type 1 fills the three-image layout, 2 the image-with-text layout and 3 the single
            // big-image layout; any other type binds no content.
            switch (adInfo.getType()) {
                case 1:
                    Log.e("Main", "组图");
                    LinearLayout ll_adver_group_images = (LinearLayout) view
                            .findViewById(R.id.ll_adver_group_images);
                    Log.e("Main", "组图布局 = " + ll_adver_group_images);
                    if (ll_adver_group_images != null) {
                        ll_adver_group_images.setVisibility(View.VISIBLE);
                        Log.e("Main", "组图布局 不为空显示了");
                        RatioImageView iv_adver_group_images_image1 = (RatioImageView) view
                                .findViewById(R.id.iv_adver_group_images_image1);
                        // The ratio is width over height, so a 640 by 320 ad gives 2.0; a zero or
                        // negative dimension leaves the view's own ratio in place and avoids
                        // dividing by zero.
                        if (adInfo.getW() > 0 && adInfo.getH() > 0) {
                            iv_adver_group_images_image1.setRatio((float) adInfo.getW() / adInfo.getH());
                        }
                        RatioImageView iv_adver_group_images_image2 = (RatioImageView) view
                                .findViewById(R.id.iv_adver_group_images_image2);
                        if (adInfo.getW() > 0 && adInfo.getH() > 0) {
                            iv_adver_group_images_image2.setRatio((float) adInfo.getW() / adInfo.getH());
                        }

                        RatioImageView iv_adver_group_images_image3 = (RatioImageView) view
                                .findViewById(R.id.iv_adver_group_images_image3);
                        if (adInfo.getW() > 0 && adInfo.getH() > 0) {
                            iv_adver_group_images_image3.setRatio((float) adInfo.getW() / adInfo.getH());
                        }
                        // Title, source and images are bound by view id, then recordImpression is
                        // called on the container once per bindAdView call, so each redraw of row
                        // 4 calls it again.
                        adInfo.bindingTitle(R.id.tv_adver_group_images_title);
                        adInfo.bindingSource(R.id.tv_adver_group_images_source);
                        adInfo.bindingImgurl(R.id.iv_adver_group_images_image1,
                                R.id.iv_adver_group_images_image2,
                                R.id.iv_adver_group_images_image3);
                        adInfo.recordImpression(view);
                        Log.e("Main", "组图绑定完毕");
                    }
                    break;
                case 2:
                    Log.e("Main", "小图");
                    LinearLayout ll_adver_image_text = (LinearLayout) view
                            .findViewById(R.id.ll_adver_image_text);
                    if (ll_adver_image_text != null) {
                        ll_adver_image_text.setVisibility(View.VISIBLE);
                        TextView tv_adver_image_text_image_download = (TextView) view
                                .findViewById(R.id.tv_adver_image_text_image_download);
                        // The download label is shown only for ads where isDownloadApp is true.
                        tv_adver_image_text_image_download.setVisibility(adInfo
                                .isDownloadApp() ? View.VISIBLE : View.GONE);
                        RatioImageView iv_adver_image_text_image = (RatioImageView) view
                                .findViewById(R.id.iv_adver_image_text_image);
                        if (adInfo.getW() > 0 && adInfo.getH() > 0) {
                            iv_adver_image_text_image.setRatio((float) adInfo.getW() / adInfo.getH());
                        }
                        adInfo.bindingTitle(R.id.tv_adver_image_text_title);
                        adInfo.bindingSub_title(R.id.tv_adver_image_text_sub_title);
                        adInfo.bindingSource(R.id.tv_adver_image_text_resource);
                        adInfo.bindingImgurl(R.id.iv_adver_image_text_image);
                        adInfo.recordImpression(view);
                        Log.e("Main", "小图绑定完毕");
                    }

                    break;
                case 3:
                    Log.e("Main", "大图");
                    LinearLayout ll_adver_big_image = (LinearLayout) view
                            .findViewById(R.id.ll_adver_big_image);
                    ll_adver_big_image.setVisibility(View.VISIBLE);
                    if (ll_adver_big_image != null) {
                        TextView tv_adver_big_image_download = (TextView) view
                                .findViewById(R.id.tv_adver_big_image_download);
                        tv_adver_big_image_download.setVisibility(adInfo
                                .isDownloadApp() ? View.VISIBLE : View.GONE);
                        RatioImageView iv_adver_big_image_image = (RatioImageView) view
                                .findViewById(R.id.iv_adver_big_image_image);
                        if (adInfo.getW() > 0 && adInfo.getH() > 0) {
                            iv_adver_big_image_image.setRatio((float) adInfo.getW() / adInfo.getH());
                        }
                        // Same binding order as the other layouts: text and image ids first,
                        // recordImpression last.
                        adInfo.bindingTitle(R.id.tv_adver_big_image_title);
                        adInfo.bindingSource(R.id.tv_adver_big_image_source);
                        adInfo.bindingImgurl(R.id.iv_adver_big_image_image);
                        adInfo.recordImpression(view);
                        Log.e("Main", "大图绑定完毕");
                    }

                    break;
                default:
                    break;
            }
        }


    }
}
