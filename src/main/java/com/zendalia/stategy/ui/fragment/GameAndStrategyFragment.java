/*
 * Hosts two recommendation pages, games and strategies, in a ViewPager with a row of two buttons
 * above it. Tapping a button moves the pager to page 0 or 1, and onPageSelected applies the same
 * highlight when the user swipes. The button for the current page takes the recommend_button color
 * and the other turns white.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.ui.adapter.RecommendPagerAdapter;
import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * 游戏和攻略的推荐切换界面
 */
public class GameAndStrategyFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private Button gameButton;
	private Button strategyButton;
	private ViewPager viewPager;
	private LinearLayout tabContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflateView = AppUtils.inflateView(R.layout.game_and_strategy_layout);

		initViews(inflateView);
		return inflateView;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 *            inflate之后的布局
	 */
	private void initViews(View view) {
		tabContainer = (LinearLayout) view
				.findViewById(R.id.ll_recommend_change_button);
		// The button row appears only when GameConfig.showGameStrategyButtons is set. The pages can still
		// be swiped when the row is hidden.
		if (GameConfig.showGameStrategyButtons) {
			tabContainer.setVisibility(View.VISIBLE);
		} else {
			tabContainer.setVisibility(View.GONE);
		}
		gameButton = (Button) view.findViewById(R.id.btn_game_reccommed);
		strategyButton = (Button) view.findViewById(R.id.btn_strategy_recommend);
		viewPager = (ViewPager) view.findViewById(R.id.vp_game_and_strategy);
		viewPager.setOnPageChangeListener(this);
		gameButton.setOnClickListener(this);
		strategyButton.setOnClickListener(this);
		// The two titles go to RecommendPagerAdapter together with this fragment's child fragment
		// manager, not the activity's.
		String[] titles = { "游戏推荐", "攻略推荐" };
		RecommendPagerAdapter adapter = new RecommendPagerAdapter(
				getChildFragmentManager(), titles);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_game_reccommed:
			// setCurrentItem also fires onPageSelected when the page changes, which sets the same
			// colors again. Setting them here also covers a tap on the button for the page already
			// shown.
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
				gameButton.setBackgroundColor(AppUtils
						.getColor(R.color.recommend_button));
				strategyButton.setBackgroundColor(AppUtils
						.getColor(R.color.white));
			}
			break;
		case R.id.btn_strategy_recommend:
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
				gameButton.setBackgroundColor(AppUtils.getColor(R.color.white));
				strategyButton.setBackgroundColor(AppUtils
						.getColor(R.color.recommend_button));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions other than 0 and 1 leave the colors unchanged; the adapter is built with
		// exactly two titles.
		switch (position) {
		case 0:
			gameButton
					.setBackgroundColor(AppUtils.getColor(R.color.recommend_button));
			strategyButton.setBackgroundColor(AppUtils.getColor(R.color.white));
			break;
		case 1:
			gameButton.setBackgroundColor(AppUtils.getColor(R.color.white));
			strategyButton
					.setBackgroundColor(AppUtils.getColor(R.color.recommend_button));
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
