/*
 * Shows a paged grid of image items for the apk_type_id and tag passed in the fragment's
 * arguments. buildUrl puts those values, the current page and PAGE_SIZE into
 * ApiUrls.articleListUrl, Gson turns each response into an ImgListBean, and showImages appends its
 * items to imageList, the list the ImgListAdapter was created with. A pull-down resets to page 1
 * and clears the list, and a pull-up loads the next page while the last response reported more.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.mode.ImgListBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.ui.adapter.ImgListAdapter;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImgListFragment extends AbsNetFragment implements
        PullToRefreshBase.OnRefreshListener<GridView> {

    /**
     * Items requested per page, passed as the last argument of the URL format.
     */
    private static final int PAGE_SIZE = 12;
    ArrayList<ImgListBean.ImgItme> imageList;
    private View rootView;

    private PullToRefreshGridView gridRefresh;
    private GridView gridView;
    private HomepagInfo.HjItemInfo itemInfo;
    private String apkTypeId;
    private String tag;
    /**
     * Counts from 1; page 1 is the only page that clears imageList before appending.
     */
    private int page = 1;
    private ImgListAdapter imageAdapter;
    /**
     * Set from each response's has_more; it starts false, so a pull-up before any response loads
     * nothing.
     */
    private boolean hasMore = false;

    @Override
    protected Object parseResponse(String result) {
        return parseImgList(result);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showImages((ImgListBean) data);

    }

    @Override
    protected View createContentView() {
        try {
            rootView = View.inflate(MyApplication.getAppContext(),
                    R.layout.imglist_fragment_layout, null);
            // A null argument bundle throws here and the catch returns a blank TextView; an empty
            // apk_type_id leaves the grid unwired, so gridRefresh stays null.
            Bundle bundle = getArguments();
            itemInfo = (HomepagInfo.HjItemInfo) bundle.getSerializable("32");
            tag = bundle.getString("tag");
            apkTypeId = bundle.getString("apk_type_id");
            if (!TextUtils.isEmpty(apkTypeId)) {
                initGrid();
            }
        } catch (Exception e) {
            return new TextView(MyApplication.getAppContext());
        }
        return rootView;
    }

    /**
     * 初始化GridView
     */
    private void initGrid() {
        gridRefresh = (PullToRefreshGridView) rootView
                .findViewById(R.id.img_gridview);
        gridRefresh.setOnRefreshListener(this);
        gridRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = gridRefresh.getRefreshableView();
        imageList = new ArrayList<ImgListBean.ImgItme>();
        imageAdapter = new ImgListAdapter(imageList);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new ImgItemClickListener(this));
    }

    @Override
    protected String buildUrl() {
        String encodedTag = tag;
        try {
            // URLEncoder turns spaces into plus signs, so a tag "boss guide" is sent as
            // "boss+guide"; if encoding fails, the raw tag is used.
            encodedTag = URLEncoder.encode(tag, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format(ApiUrls.articleListUrl, apkTypeId, encodedTag, page,
                PAGE_SIZE);
    }

    protected ImgListBean parseImgList(String data) {
        Gson gson = new Gson();

        return gson.fromJson(data, ImgListBean.class);

    }

    protected void showImages(ImgListBean list) {

        if (list != null) {
            // has_more is parsed as an integer, so "0" gives false and "1" gives true; a value
            // that is not a number throws NumberFormatException.
            hasMore = Integer.parseInt(list.getHas_more())>0 ? true : false ;//是否有下一页数据的标志
            if (!hasMore){
                gridRefresh.setFooterEnabled(false);//没有更多数据时，刷新底部不生效
            }
            if (page == 1) {
                imageList.clear();
                imageAdapter.notifyDataSetChanged();
            }
            if (list.getList() == null || list.getList().size() == 0) {
                // The load-failed state only while no earlier page is shown.
                showLoadFailed(imageList.isEmpty());
                gridRefresh.onRefreshComplete();
                return;
            }
            // Appends after any earlier pages, so page 3 adds to the 24 items already loaded from
            // pages 1 and 2.
            imageList.addAll(list.getList());

            imageAdapter.notifyDataSetChanged();
            gridRefresh.onRefreshComplete();
        }else {
            gridRefresh.onRefreshComplete();
        }

    }

    @Override
    public void showLoadFailed(boolean result) {

        super.showLoadFailed(result);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {

        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (refreshView.isFooterEnabled()) {
                if (hasMore) {
                    // The page is advanced before loadData so that buildUrl asks for the next
                    // page.
                    page++;
                    loadData();
                }
            } else {
                gridRefresh.onRefreshComplete();
            }
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            if (refreshView.isHeaderEnabled()) {
                if (!hasMore){
                    // Reopens the footer that showImages closed when the last response had no more
                    // items.
                    gridRefresh.setFooterEnabled(true);//刷新之前要将底部刷新恢复
                }
                page = 1;
                loadData();
            } else {
                gridRefresh.onRefreshComplete();
            }
        }
    }

}
