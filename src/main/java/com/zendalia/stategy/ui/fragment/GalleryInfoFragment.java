/*
 * Shows the images of one gallery in a swipeable pager. initViews reads the gallery from the
 * fragment arguments, and buildUrl puts its id and source into the detail URL. When the parsed
 * response has a gallery with an image list, showGalleryInfo builds a title bar with the gallery
 * title and a "current / total" counter. It then sets up the pager with DepthPageTransformer and
 * keeps the counter in step as pages scroll. Otherwise it shows the load-failed state.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.mode.GalleryInfoBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.ui.adapter.ImagePagerAdapter;
import com.zendalia.stategy.ui.view.DepthPageTransformer;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * 美图的浏览界面
 */
public class GalleryInfoFragment extends AbsNetFragment {

	private View rootView;
	private ViewPager viewPager;
	TitleBar titleBar;
	/**
	 * Set only when the arguments carry it; while it is null, buildUrl falls back to id 0 and an
	 * empty source.
	 */
	private GalleryInfo galleryInfo;

	@Override
	protected Object parseResponse(String response) {
		return parseInfoBean(response);
	}

	@Override
	protected void onDataLoaded(Object data) {
		showGalleryInfo((GalleryInfoBean) data);
	}

	@Override
	protected View createContentView() {
		try {
			rootView = View.inflate(MyApplication.getAppContext(),
					R.layout.gallery_info_fragment_layout, null);
			initViews();
		} catch (Exception e) {
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_gallery_info);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing entry leaves galleryInfo null, and a value of another type throws
			// ClassCastException, which createContentView catches.
			galleryInfo = (GalleryInfo) arguments.getSerializable("36");
		}
	}

	/**
	 * 设置头部标题
	 * 
	 * @param title
	 *            标题
	 */
	private void setTitleText(String title) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			// The new TitleBar is kept in the field so that showGalleryInfo and the scroll
			// listener can reach its right text view. With no activity, the field keeps its
			// earlier value, which may be null.
			titleBar = new TitleBar(activity);
			titleBar.setTitle(title);
			titleBar.setBackBtnEnable(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = GalleryInfoFragment.this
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

	@Override
	protected String buildUrl() {
		int gid = 0;
		String from = "";
		if (galleryInfo != null) {
			// 图集的ID
			gid = galleryInfo.gallery_id;
			// 美图来源
			from = galleryInfo.from;
		}
		// Example: gallery_id 12 with source "x" fills the template with 12 and "x".
		return String.format(ApiUrls.galleryDetailUrl, gid, from);
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	/**
	 * 解析美图浏览数据
	 * 
	 * @param response
	 *            返回数据
	 */
	protected GalleryInfoBean parseInfoBean(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response, GalleryInfoBean.class);
	}

	protected void showGalleryInfo(GalleryInfoBean info) {
		if (info != null && info.gallery_info != null && info.gallery_info.image_list != null) {
			final ArrayList list = info.gallery_info.image_list;
			// 设置头部标题
			setTitleText(info.gallery_info.title);
			if (titleBar != null) {
				TextView rightTextView = titleBar.getRightTextView();
				if (rightTextView != null) {
					//去掉文本预留的背景图
					rightTextView.setBackgroundResource(0);
					//设置文字在中间
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					// Wrap-content FrameLayout params with CENTER gravity center the counter text.
					layoutParams.gravity = Gravity.CENTER;
					rightTextView.setLayoutParams(layoutParams);
					// The counter starts at the first image, so 8 images show "1 / 8".
					rightTextView.setText(1 + " / " + list.size());
				}
			}
			viewPager.setAdapter(new ImagePagerAdapter(getActivity(), list));
			viewPager.setPageTransformer(true, new DepthPageTransformer());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// position is the leftmost page partly visible. On index 2 of 5 the counter
					// reads "3 / 5". While the user drags back toward index 1, index 1 is already
					// leftmost, so the counter reads "2 / 5" before the swipe ends.
					position = position + 1;
					TextView rightTextView = titleBar.getRightTextView();
					if (rightTextView != null) {
						rightTextView.setText(position + " / " + list.size());
					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		} else {
			// A null response, or one without the gallery or its images, shows the load-failed
			// state instead of an empty pager.
			showLoadFailed(true);
		}

	}
}
