/*
 * Runs a paged article search. The query comes from the edit box, which is pre-filled with the
 * stored "search_word". buildUrl encodes the query together with the current page and a page size
 * of 15. Responses arrive through the parseResponse and onDataLoaded overrides, are decoded by
 * Gson into a SearchBean, and are handled by handleSearchResult. Articles and recommended games
 * accumulate in two lists shared with SearchResultAdapter. page resets to 1 on a new search or a
 * pull-down, and grows by one on each pull-up while the footer is enabled. has_more decides when
 * the footer is turned off.
 */
package com.zendalia.stategy.ui.fragment;

import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.SearchBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.adapter.SearchResultAdapter;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchArticleFragment extends AbsNetFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private View rootView;
	private EditText searchEdit;
	private ImageView searchButton;
	PullToRefreshListView resultList;
	/**
	 * Shared with the adapter by reference, and always cleared or appended in place, so the
	 * adapter sees changes after notifyDataSetChanged.
	 */
	private ArrayList<SearchBean.SearchArticleInfo> articleList;
	private ArrayList<GameInfoBean> gameList;
	private SearchResultAdapter adapter;
	private TextView resultHint;
	private LinearLayout loadingLayout;
	/**
	 * Page number starting at 1. buildUrl reads it, doSearch and pull-down reset it, and pull-up
	 * increments it.
	 */
	private int page = 1;
	Logger logger = Logger.getInstance("SearchArticleFragment");

	@Override
	protected Object parseResponse(String result) {
		return parseSearchBean(result);
	}

	@Override
	protected void onDataLoaded(Object data) {
		handleSearchResult((SearchBean) data);
	}

	@Override
	protected View createContentView() {
		try {
			rootView = View.inflate(MyApplication.getAppContext(),
					R.layout.fragment_search_layout, null);
			initViews();
			initTitleBar();
		} catch (Exception e) {
			// Any failure while building the view yields a blank TextView instead of a crash.
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	private void initViews() {
		// Pre-fills the search box with the stored query, if there is one.
		String search_word = PrefUtils.getString("search_word", "");
		searchEdit = (EditText) rootView.findViewById(R.id.ed_search_seek);
		searchEdit.setText(search_word);
		searchButton = (ImageView) rootView.findViewById(R.id.iv_search_seek);
		resultList = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_search_list);
		resultList.setOnScrollListener(new ListScrollListener(this));
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_search_loading);
		resultHint = (TextView) rootView
				.findViewById(R.id.tv_search_result);
		// BOTH allows pull-down refresh and pull-up loading; onRefresh tells them apart by the
		// current mode.
		resultList.setMode(PullToRefreshBase.Mode.BOTH);
		// Lists created earlier are kept, so a rebuilt view keeps the same list objects and their
		// results.
		if (articleList == null) {
			articleList = new ArrayList<SearchBean.SearchArticleInfo>();
		}
		if (gameList == null) {
			gameList = new ArrayList<GameInfoBean>();
		}
		resultList.setOnRefreshListener(this);
		resultList.setOnScrollListener(new LoadMoreScrollListener(this));
		searchButton.setOnClickListener(this);
		adapter = new SearchResultAdapter(getActivity(), articleList, gameList,
				new SearchResultCallback(this));
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
		searchEdit.setOnEditorActionListener(this);
	}

	private void initTitleBar() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle(AppUtils.getString(R.string.home_search));
			titleBar.setBackBtnEnable(new SearchBackListener(this, titleBar, activity));
		}
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected String buildUrl() {
		// The hint shows at most 8 characters of long queries: a 10-character query shows its
		// first 8 followed by "...", while a 9-character query is shown in full.
		String word = searchEdit.getText().toString().trim();
		if (word.length() >= 10) {
			resultHint.setText("\"" + word.substring(0, 8) + "..." + "\"搜索结果");
		} else {
			resultHint.setText("\"" + word + "\"搜索结果");
		}
		try {
			// Encoding keeps spaces and non-ASCII characters intact in the query string; if
			// encoding failed, the raw word would be used.
			word = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The format takes the word, the page and a page size of 15, in that order.
		return String.format(ApiUrls.searchArticleUrl, word, page, 15);
	}

	protected SearchBean parseSearchBean(String result) {
		return new Gson().fromJson(result, SearchBean.class);
	}

	/**
	 * Page 1 replaces old results, while later pages append to them. A has_more of 0 or less
	 * disables the footer so that pull-up stops fetching. When there are results, has_more 0 adds
	 * both articles and games, 1 adds only articles, and other values add nothing. With zero
	 * results, only recommended games are added. A null bean leaves the lists and the refresh
	 * indicator untouched.
	 */
	protected void handleSearchResult(SearchBean searchBean) {
		resultList.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		if (searchBean != null) {
			if (page == 1) {
				articleList.clear();
				gameList.clear();
				adapter.notifyDataSetChanged();
			}

			if (searchBean.has_more <= 0) {
				resultList.setFooterEnabled(false);
			}

			if (searchBean.total_cnt > 0) {
				switch (searchBean.has_more) {
				case 0:
					ArrayList<SearchBean.SearchArticleInfo> article_list = searchBean.article_list;
					ArrayList<GameInfoBean> rec_game_list = searchBean.rec_game_list;
					if (article_list != null && !article_list.isEmpty()
							&& articleList != null) {
						articleList.addAll(article_list);
					}
					if (rec_game_list != null && !rec_game_list.isEmpty()
							&& gameList != null) {
						gameList.addAll(rec_game_list);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1:
					ArrayList<SearchBean.SearchArticleInfo> article_list2 = searchBean.article_list;
					if (article_list2 != null && !article_list2.isEmpty()) {
						articleList.addAll(article_list2);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				resultList.onRefreshComplete();
			} else {
				// 没有搜索结果时显示推荐游戏
				ArrayList<GameInfoBean> recommendGameList = searchBean.rec_game_list;
				if (gameList != null && recommendGameList != null
						&& !recommendGameList.isEmpty()) {
					gameList.addAll(recommendGameList);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				resultList.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_search_seek:
			doSearch();
			break;

		default:
			break;
		}
	}

	/**
	 * Starts a new search from page 1. It clears both lists, shows the loading layout until
	 * handleSearchResult swaps it back, re-enables the footer and hides the keyboard before
	 * loading.
	 */
	private void doSearch() {
		page = 1;
		articleList.clear();
		gameList.clear();
		resultList.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		resultList.setFooterEnabled(true);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			try {
				Window window = activity.getWindow();
				if (window != null) {

					View decorView = window.peekDecorView();
					InputMethodManager inputManager = MyApplication.getInputMethodManager();
					IBinder iBinder = decorView.getWindowToken();
					if (decorView != null && inputManager != null
							&& iBinder != null) {
						inputManager.hideSoftInputFromWindow(iBinder, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.debug("虚拟键盘出错3");
			}
		}
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode currentMode = refreshView.getCurrentMode();
		// A pull-up with the footer disabled sends no request and instead posts DelayedRefreshTask
		// after 1 second. A pull-down with the header enabled restarts from page 1 with the footer
		// on again.
		if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (refreshView.isFooterEnabled()) {
				page++;
				loadData();
			} else {
				AppUtils.postToMainDelayed(new DelayedRefreshTask(this), 1000);
			}
		} else {
			if (refreshView.isHeaderEnabled()) {
				page = 1;
				resultList.setFooterEnabled(true);
				loadData();
			} else {
				resultList.onRefreshComplete();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (articleList != null && articleList.size() > 0) {
			// Positions are shifted by one, so a tap at position 1 opens articleList index 0. Only
			// articles are opened, and only when the article list is not empty.
			SearchBean.SearchArticleInfo info = articleList.get(position - 1);
			HjSaveArticleInfo articleInfo = new HjSaveArticleInfo();
			articleInfo.setArticleName(info.title);
			articleInfo.setId(info.detail_id);
			articleInfo.setCtime(info.ctime);
			articleInfo.setFrom("107");
			FragmentActivity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra(DetailActivity.EXTRA_INFO, articleInfo);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isDone = false;
		// Accepts the keyboard's search action or a hardware Enter key; event can be null for
		// keyboard actions, hence the check. Returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			doSearch();
			isDone = true;
		}
		return isDone;
	}

}
