/*
 * Shows a paged grid of gallery items with pull-down refresh and pull-up load-more. page selects
 * which page buildUrl asks for, 20 items at a time. parseGalleryBean parses each response and
 * showGalleries adds its items to galleryList, the list the adapter draws from. Pull-down resets
 * page to 1 and re-enables the footer. Pull-up increments page while the footer is enabled, and
 * showGalleries turns the footer off once has_more is zero or below.
 */
package com.zendalia.stategy.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GalleryBean;
import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.ui.adapter.GalleryAdapter;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshGridView;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * 美图列表页面
 */
public class GalleryFragment extends AbsNetFragment implements
		PullToRefreshBase.OnRefreshListener<GridView> {

	private View rootView;
	PullToRefreshGridView gridView;

	private GalleryAdapter adapter;
	private ArrayList<GalleryInfo> galleryList;
	/**
	 * 1-based page number. When it is 1, the next response replaces the list instead of appending
	 * to it.
	 */
	private int page = 1;

	@Override
	protected Object parseResponse(String response) {
		return parseGalleryBean(response);
	}

	@Override
	protected void onDataLoaded(Object data) {
		// The cast expects the GalleryBean built by parseResponse; any other type throws
		// ClassCastException.
		showGalleries((GalleryBean) data);
	}

	@Override
	protected View createContentView() {
		// An inflate or lookup failure returns a bare TextView, which leaves gridView and adapter
		// unset.
		try {
			rootView = View.inflate(MyApplication.getAppContext(),
					R.layout.fragment_gallery_layout, null);
			// 初始化GridView界面
			initGridView();
		} catch (Exception e) {
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化头部
		initTitleBar();
	}

	/**
	 * 初始化头部
	 */
	private void initTitleBar() {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle(AppUtils.getString(R.string.hot_gallery));
			titleBar.setBackBtnEnable(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = GalleryFragment.this
							.getFragmentManager();
					if (fragmentManager.getBackStackEntryCount() != 0) {
						fragmentManager.popBackStack();
					} else {
						activity.finish();
					}

				}
			});
		}
	}

	/**
	 * 初始化GridView界面
	 */
	private void initGridView() {
		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.gv_fragment_gallery_gv);
		galleryList = new ArrayList<GalleryInfo>();
		// BOTH allows pulls from the start and from the end; onRefresh tells them apart by the
		// current mode.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置GridView选中时的颜色
		gridView.getRefreshableView().setSelector(android.R.color.transparent);
		// The adapter is given galleryList, which showGalleries changes in place before calling
		// notifyDataSetChanged.
		adapter = new GalleryAdapter(getActivity(), galleryList);
		gridView.setOnRefreshListener(this);
		gridView.setAdapter(adapter);
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	/**
	 * 构建美图列表请求地址
	 */
	@Override
	protected String buildUrl() {
		// Example: page 3 fills the URL template with 3 and 20.
		return String.format(ApiUrls.galleryListUrl, page, 20);
	}

	/**
	 * 解析美图列表数据
	 * 
	 * @param response
	 *            返回数据
	 */
	protected GalleryBean parseGalleryBean(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response, GalleryBean.class);
	}

	protected void showGalleries(GalleryBean info) {
		if (info != null) {
			ArrayList<GalleryInfo> list = info.list;
			// A has_more of 0 or less turns the footer off, so later pull-ups only close the
			// indicator.
			if (info.has_more <= 0) {
				gridView.setFooterEnabled(false);
			}
			// 判断如果为刷新的话清空原先缓存
			if (page == 1) {
				galleryList.clear();
				adapter.notifyDataSetChanged();
			}
			if (list != null && !list.isEmpty()) {
				galleryList.addAll(list);
				adapter.notifyDataSetChanged();
			} else {// 没有数据
				// An empty list shows the load-failed state only while no earlier page is shown;
				// a load-more past the end keeps the loaded images.
				showLoadFailed(galleryList.isEmpty());
			}
			// onRefreshComplete runs in each branch, including a null bean, so the pull indicator
			// is closed whatever the response.
			gridView.onRefreshComplete();
		} else {
			gridView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> grid) {
		// 上拉加载更多
		if (grid.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

			if (grid.isFooterEnabled()) {
				page++;
				loadData();
			} else {
				// With the footer off, the indicator closes after a one-second delay and nothing
				// is loaded.
				AppUtils.postToMainDelayed(new Runnable() {

					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 1000);
			}

		} else { // 下拉刷新
			if (grid.isHeaderEnabled()) {
				// Resetting page before loadData makes showGalleries clear the old items when the
				// response arrives.
				page = 1;
				gridView.setFooterEnabled(true);
				loadData();
			} else {
				AppUtils.postToMainDelayed(new Runnable() {

					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 1000);

			}
			// Runs after every pull-down, whether or not a load started.
			grid.getRefreshableView().setSelection(1);
		}
	}
}
