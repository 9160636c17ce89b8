/*
 * Shows a grid of recommended games, 30 per page, with pull-down refresh and pull-up load-more.
 * pageType, read from the arguments, picks the list variant that buildUrl requests. When pageType
 * is 1, each load also starts a check of installed packages. showGames merges each page into
 * gameList, the list the adapter draws from, and turns the footer on or off from has_more.
 * onRefresh moves page and calls loadData. The content view is built once and reused while
 * rootView is set.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.content.exposure.PackageQuery;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.mode.GameRecommendBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.ui.adapter.HotGameAdapter;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * 游戏推荐界面
 */
public class GameRecommedFragment extends AbsNetFragment implements
		PullToRefreshBase.OnRefreshListener<GridView> {

	private View rootView;
	PullToRefreshGridView gridView;
	private HotGameAdapter adapter;
	private ArrayList<GameInfoBean> gameList;
	// 页面类型
	private int pageType;

	private int page = 1;
	/**
	 * Package names handed to PackageQuery, refilled from the whole of gameList on each load.
	 */
	private ArrayList<String> packageNames = new ArrayList<String>();
	private Activity activity;

	@Override
	protected Object parseResponse(String response) {
		return parseGameBean(response);
	}

	@Override
	protected void onDataLoaded(Object data) {
		showGames((GameRecommendBean) data);
	}

	@Override
	protected View createContentView() {
		try {
			// 避免重复加载数据
			if (rootView == null) {
				rootView = AppUtils.inflateView(R.layout.recommend_fragment_game_page);
				// Must run before anything reads pageType, and it depends on setArguments having
				// stored the bundle first.
				readArguments();
				gridView = (PullToRefreshGridView) rootView
						.findViewById(R.id.prgv_recommend_game);
				gridView.setMode(PullToRefreshBase.Mode.BOTH);
				gridView.setOnRefreshListener(this);
				gameList = new ArrayList<GameInfoBean>();
				adapter = new HotGameAdapter(getActivity(), gameList, 1);
				gridView.setAdapter(adapter);
			}

		} catch (Exception e) {
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	@Override
	protected void refreshData() {
		if (gridView != null) {
			// Starts the grid's own refresh instead of calling loadData directly.
			gridView.autoRefresh();
		}
	}

	@Override
	protected String buildUrl() {
		// Any pageType other than 1, including the default 0, requests variant 2. For example,
		// page 2 with type 1 fills the template with 2, 30 and 1.
		if (pageType == 1) {
			return String.format(ApiUrls.recGameListUrl, page, 30, 1);
		} else {
			return String.format(ApiUrls.recGameListUrl, page, 30, 2);
		}
	}

	/**
	 * 将json数据解析成相应的对象
	 * 
	 * @param response
	 *            返回数据
	 */
	protected GameRecommendBean parseGameBean(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response,
				GameRecommendBean.class);
	}

	/**
	 * 展示数据
	 * 
	 * @param info
	 *            数据
	 */
	protected void showGames(GameRecommendBean info) {
		if (info != null) {
			if (info.getList() != null && !info.getList().isEmpty()) {
				ArrayList<GameInfoBean> list = info.getList();
				// The list is cleared only after a non-empty page arrives, so a refresh that
				// returns nothing keeps the old games.
				if (page == 1) {
					gameList.clear();
				}
				gameList.addAll(list);
				// Queries every game loaded so far, not only the new page: after two pages of 30
				// it checks 60 package names.
				if (pageType == 1) {
					// 批量查询安装的应用
					fetchPackageInfo(gameList);
				}
				adapter.notifyDataSetChanged();
				gridView.onRefreshComplete();
				// A has_more of 1 or more keeps load-more available.
				if (info.getHas_more() >= 1) {
					gridView.setFooterEnabled(true);
				} else {
					gridView.setFooterEnabled(false);
				}
			} else { // 获取数据为空
				// An empty list shows the load-failed state on any page, including a load-more
				// past the end.
				showLoadFailed(true);
				gridView.onRefreshComplete();
			}
		} else {
			showLoadFailed(true);
			gridView.onRefreshComplete();
		}
	}

	/**
	 * 查询安装了的应用情况
	 */
	private void fetchPackageInfo(ArrayList<GameInfoBean> data) {
		if (pageType == 1) {
			// The local name list and the application-wide cache are both emptied first. Without
			// clearing packageNames, names from the previous load would be queried twice.
			if (packageNames != null && !packageNames.isEmpty()) {
				Log.e("Main", "进来清空集合了");
				packageNames.clear();
			}
			if (MyApplication.getCache() != null
					&& !MyApplication.getCache().isEmpty()) {
				Log.e("Main", "进来清空全局集合了");
				MyApplication.getCache().clear();
			}
			if (data != null && !data.isEmpty()) {
				for (GameInfoBean dataBean : data) {
					packageNames.add(dataBean.getPackage_name());
				}
				Log.e("Main", "packageList = " + packageNames);
				if (packageNames != null && !packageNames.isEmpty()) {
					// The Runnable passed in notifies the adapter, which redraws the grid from the
					// current gameList.
					new PackageQuery(MyApplication.getAppContext(),
							packageNames, new Runnable() {

								@Override
								public void run() {
									// 刷新界面
									adapter.notifyDataSetChanged();
								}
							}).execute();
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> grid) {
		if (grid.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (grid.isHeaderEnabled()) {
				page = 1;
				gridView.setFooterEnabled(true);
				loadData();
			} else {
				// With the header disabled, a pull from the start closes at once, while a pull
				// from the end waits one second before closing.
				gridView.onRefreshComplete();
			}

		} else if (grid.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

			if (grid.isFooterEnabled()) {
				page++;
				loadData();
			} else {
				AppUtils.postToMainDelayed(new Runnable() {

					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 1000);
			}

		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			// Keeps its own reference so that readArguments can read the bundle later; a null args
			// leaves the earlier bundle in place.
			this.arguments = args;
		}
	}

	private Bundle arguments;

	/**
	 * 获取传入的参数数据
	 */
	public void readArguments() {
		if (arguments != null) {
			pageType = arguments.getInt("page_type", 0);
		}
	}

}
