/*
 * Draws one native ad as a 50 dp strip: an image filling it, a title over the image, and an
 * optional square close label at the top right. The constructor creates a BannerSession, which
 * owns the config, the choice of ration and the jobs. loadAd posts CreateAdapterJob, and that job
 * builds a NativeAdPlatform that reports to adapterListener. adapterListener forwards each event
 * to the session's AdListener, which reports to the SSP and may fall back to another ration. Only
 * then do the BannerSession hooks reach the app's GioneeBannerListener.
 */
package com.obtatec.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdSession;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.cache.CreateAdapterJob;
import com.obtatec.ad.cache.FallbackJob;
import com.obtatec.ad.cache.NativeAdListener;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.skipview.SkipAdLayout;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.NetworkUtils;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.nativead.platform.NativeAdPlatform;

import java.util.List;

/**
 * Banner view for an ad place of type BANNER. It loads one native ad of the chosen ration's platform
 * and shows its image and title in a strip; a tap on the strip is the click, and the optional close
 * button hides the banner. It stays hidden until an ad is displayed.
 */
public class GioneeBannerAdView extends FrameLayout {
	private static final String LOG_TAG = "Banner";

	private BannerSession session;
	private GioneeBannerListener listener;
	private ImageView imageView;
	private TextView titleView;
	private TextView closeButton;
	/**
	 * volatile, because show sets it from the adapter's callback while the strip's click listener
	 * reads it; until the first ad is shown it is null and a tap does nothing.
	 */
	private volatile GioneeNativeAdDataHolder holder;

	private GioneeBannerAdView(Activity activity, String placeId) {
		super(activity);
		// Converts 50 dp to pixels: at density 2.0 this gives 100 px, and the close label is a
		// square of that size.
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setBackgroundColor(Color.DKGRAY);
		imageView = new ImageView(activity);
		imageView.setId(View.generateViewId());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView = new TextView(activity);
		titleView.setId(View.generateViewId());
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding is a fifth of the height and the right padding is the full height, so
		// at 100 px the title starts 20 px from the left edge and stops before the 100 px close
		// label.
		titleView.setPadding(height / 5, 0, height, 0);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		closeButton = new TextView(activity);
		closeButton.setText(SkipAdLayout.CLOSE_TEXT);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setVisibility(GONE);
		addView(closeButton, new LayoutParams(height, height, Gravity.RIGHT | Gravity.TOP));
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				// Reports the close through the session listener, with the current ration's
				// platform or null if no ration was chosen yet, so the close hooks run.
				session.closed(session.currentPlatform());
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read once into a local, so a change to holder can't land between the null check
				// and the call.
				GioneeNativeAdDataHolder shown = holder;
				if (shown != null) {
					shown.onClicked(GioneeBannerAdView.this);
				}
			}
		});
		// Stays hidden until show makes it visible.
		setVisibility(GONE);
		session = new BannerSession(activity, placeId);
	}

	public static GioneeBannerAdView newInstance(Activity activity, String placeId) {
		GioneeBannerAdView view = new GioneeBannerAdView(activity, placeId);
		// BannerSession sets inited only for a configured place, so init (the config listener and
		// the start job) runs only then; otherwise loadAd fails before any job is posted.
		if (view.session.isInited()) {
			view.session.init(activity);
		}
		return view;
	}

	public void setBannerListener(GioneeBannerListener listener) {
		this.listener = listener;
	}

	public void setCloseable(boolean closeable) {
		closeButton.setVisibility(closeable ? VISIBLE : GONE);
	}

	public void loadAd() {
		session.loadAd();
	}

	public void destroy() {
		session.destroy();
	}

	private void show(GioneeNativeAdDataHolder ad) {
		// holder is set before the views are bound and shown, so a tap right after the strip
		// appears reaches this ad.
		holder = ad;
		ad.bindTitle(titleView.getId());
		ad.bindImage(new int[] { imageView.getId() });
		setVisibility(VISIBLE);
		// The exposure is reported only once the strip is visible.
		ad.onExposured(this);
	}

	/**
	 * Receives the native platform's events and hands them to the session's listener.
	 */
	private NativeAdListener adapterListener = new NativeAdListener() {

		@Override
		public void onReceiveAdInternal(AdPlatform platform, List<GioneeNativeAdDataHolder> ads) {
			// An empty result becomes failure code 2006 on the session listener, so it is reported
			// and can trigger a fallback like any platform failure.
			if (ads.isEmpty()) {
				session.sessionListener().onFailedReceiveAdInternal(2006, platform);
				return;
			}
			session.sessionListener().onReceiveAdInternal(platform);
			// Only the first ad in the list is shown.
			show(ads.get(0));
		}

		@Override
		public void onFailedReceiveAdInternal(int error, AdPlatform platform) {
			session.sessionListener().onFailedReceiveAdInternal(error, platform);
		}

		@Override
		public void onDisplayAdInternal(AdPlatform platform, GioneeNativeAdDataHolder ad) {
			session.sessionListener().onDisplayAdInternal(platform);
		}

		@Override
		public void onClickInternal(AdPlatform platform, GioneeNativeAdDataHolder ad) {
			session.sessionListener().onClickInternal(platform);
		}

		@Override
		public void onAdError(AdPlatform platform, GioneeNativeAdDataHolder ad, int error) {
			// Errors on a single ad are only logged; they reach neither the session nor the app.
			AdLogger.logError(LOG_TAG, "onAdError " + error);
		}

		// The overloads that carry only a platform are left empty; this listener acts only on the
		// ones that carry the ad.
		@Override
		public void onReceiveAdInternal(AdPlatform platform) {
		}

		@Override
		public void onDisplayAdInternal(AdPlatform platform) {
		}

		@Override
		public void onClickInternal(AdPlatform platform) {
		}

		@Override
		public void onClosedAdInternal(AdPlatform platform) {
		}
	};

	private class BannerSession extends AdSession {
		private volatile NativeAdPlatform adapter;

		BannerSession(Activity activity, String placeId) {
			super(activity, placeId, AdType.BANNER, LOG_TAG);
			// configured was already set by the AdSession constructor, which runs before this
			// body.
			if (configured) {
				inited = true;
			}
		}

		AdListener sessionListener() {
			return sessionListener;
		}

		AdPlatform currentPlatform() {
			return ration == null ? null : ration.getPlatform();
		}

		void closed(AdPlatform platform) {
			sessionListener.onClosedAdInternal(platform);
		}

		void loadAd() {
			// The checks run in this order, and each failure calls onAdFailed directly, bypassing
			// the session listener: nothing is reported to the SSP and no fallback is tried.
			if (!enabled) {
				onAdFailed(1005);
			} else if (!inited) {
				onAdFailed(getInitErrorCode());
			} else if (NetworkUtils.isNetworkUnavailable(activityRef.get())) {
				onAdFailed(2001);
			} else {
				runJob(new CreateAdapterJob(this));
			}
		}

		@Override
		protected void createAdapter() {
			Activity activity = activityRef.get();
			if (DeviceInfo.isActivityFinished(activity)) {
				AdLogger.debug(LOG_TAG, "createNewAdapter activity is finished");
				return;
			}
			// Stops any earlier adapter before a new one replaces it, so only one adapter delivers
			// events.
			DeviceInfo.stopTask(adapter);
			// The ration survives reloads: a new one is drawn only when none is set, and
			// FallbackJob replaces it after a failure.
			if (ration == null) {
				ration = rationSelector.nextRation();
			}
			if (ration == null) {
				// reportError only stores the code and logs it; onAdFailed is what tells the app.
				reportError(902);
				onAdFailed(902);
				return;
			}
			try {
				adapter = NativeAdPlatform.create(activity, ration, adapterListener);
				adapter.loadAdSafety(1);
			} catch (UnsupportedPlatformException e) {
				AdLogger.logError(LOG_TAG, "createNewAdapter " + e.toString());
				// A platform that NativeAdPlatform can't build counts as a failure, and the next
				// ration is tried.
				runJob(new FallbackJob(this));
			}
		}

		@Override
		protected void onAdFailed(int error) {
			// listener is copied to a local first, because destroy may set it to null between the
			// check and the call.
			GioneeBannerListener l = listener;
			if (l != null) {
				l.onFailedReceiveAd(error);
			}
		}

		@Override
		protected void onAdReceived() {
			GioneeBannerListener l = listener;
			if (l != null) {
				l.onReceiveAd();
			}
		}

		@Override
		protected void onAdDisplayed() {
			GioneeBannerListener l = listener;
			if (l != null) {
				l.onDisplayAd();
			}
		}

		@Override
		protected void onAdClicked() {
			GioneeBannerListener l = listener;
			if (l != null) {
				l.onClickAd();
			}
		}

		@Override
		protected void onAdClosed() {
			GioneeBannerListener l = listener;
			if (l != null) {
				l.onClosedAd();
			}
		}

		@Override
		public void destroy() {
			super.destroy();
			// Cleared after super.destroy has removed pending jobs and the config listener, so a
			// later loadAd fails instead of loading.
			inited = false;
			listener = null;
			DeviceInfo.stopTask(adapter);
		}
	}
}
