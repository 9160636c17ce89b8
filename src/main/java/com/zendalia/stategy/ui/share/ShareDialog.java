/*
 * Share dialog driven by setters and then initShare. A button runs either a UMeng ShareAction,
 * whose result returns here as the UMShareListener, or an ImageSaveTask, which reports back
 * through openWeChat. Both routes end in shared, which bumps a preference counter and broadcasts
 * the reward request. The dialog dismisses itself after any click.
 */
package com.zendalia.stategy.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.ImageSaveTask;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.fragment.MeFragment;

/**
 * Shares the app: QQ, QZone and Weibo through UMeng; WeChat and its moments by saving the QR code
 * picture and opening WeChat (ImageSaveTask). Each share done adds to its counter in
 * hj_Strategy_Statistics and asks the Me tab for the share reward (ACTION_ME 2).
 */
public class ShareDialog extends Dialog implements View.OnClickListener, UMShareListener,
		ImageSaveTask.UserScoreListener {

	private final Activity activity;
	private String title = "";
	private String content = "";
	private String url;
	private ImageSaveTask.UserScoreListener scoreListener;
	/**
	 * Set on the WeChat or moments click just before ImageSaveTask starts, so openWeChat knows
	 * which of the two buttons began it.
	 */
	private String weChatCountKey;

	public ShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setShareUrl(String url) {
		this.url = url;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setUserScoreListener(ImageSaveTask.UserScoreListener listener) {
		this.scoreListener = listener;
	}

	/** The targets' buttons, and the link: the server's share_url when none was given. */
	public void initShare() {
		if (url == null) {
			// Only a null url falls back, first to the stored preference and then to the
			// share_ui_url resource.
			url = activity.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE)
					.getString(Constants.timeSettingShareUrlKey, activity.getString(R.string.share_ui_url));
		}
		for (int id : new int[]{R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_weibo,
				R.id.tv_share_weixin, R.id.tv_share_circle, R.id.tv_share_cancel}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_share_qq:
				share(SHARE_MEDIA.QQ);
				break;
			case R.id.tv_share_qzone:
				share(SHARE_MEDIA.QZONE);
				break;
			case R.id.tv_share_weibo:
				share(SHARE_MEDIA.SINA);
				break;
			case R.id.tv_share_weixin:
			case R.id.tv_share_circle:
				weChatCountKey = v.getId() == R.id.tv_share_weixin ? Constants.wxCountKey : Constants.friendCountKey;
				new ImageSaveTask(MyApplication.getAppContext(), this).start();
				break;
		}
		// Runs for every button, cancel included. The later callbacks use only fields on this
		// object, not the dialog's views.
		dismiss();
	}

	private void share(SHARE_MEDIA platform) {
		new ShareAction(activity).setPlatform(platform).withTitle(title).withText(content)
				.withTargetUrl(url).setCallback(this).share();
	}

	@Override
	public void openWeChat() {
		// The outside listener hears first, then the counter for the chosen WeChat button is
		// bumped.
		if (scoreListener != null) {
			scoreListener.openWeChat();
		}
		shared(weChatCountKey);
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		// Any platform other than QQ and QZone counts as Weibo, the only other target this dialog
		// shares to.
		shared(platform == SHARE_MEDIA.QQ ? Constants.qqCountKey
				: platform == SHARE_MEDIA.QZONE ? Constants.qzoneCountKey : Constants.weiboCountKey);
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		// Failures and cancels only toast; neither one counts nor asks for a reward.
		ToastUtils.show(MyApplication.getAppContext(), "分享失败");
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		ToastUtils.show(MyApplication.getAppContext(), "分享已取消");
	}

	private void shared(String countKey) {
		SharedPreferences stats = MyApplication.getAppContext()
				.getSharedPreferences(Constants.statisticsKey, Context.MODE_PRIVATE);
		// Read, add one, write: a key at 3 becomes 4, and a missing key starts from 0. commit
		// writes synchronously.
		stats.edit().putInt(countKey, stats.getInt(countKey, 0) + 1).commit();
		Intent reward = new Intent(MeFragment.ACTION_ME);
		// The action string doubles as the extra's key, and MeFragment is sent the value 2.
		reward.putExtra(MeFragment.ACTION_ME, 2);
		MyApplication.getAppContext().sendBroadcast(reward);
	}
}
