/*
 * Sends user feedback. A tap on submit checks the text, URL-encodes it with the QQ and phone
 * fields into feedbackUrl and runs an HttpTask. Its callbacks post message 1 or 2 to the handler,
 * which toasts and closes the page on success, or shows the default toast otherwise, so UI work
 * stays on the handler's thread. onDestroy empties the handler's queue so a late answer touches
 * nothing.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.view.hodler.TitleBar;

import java.net.URLEncoder;

/**
 * 意见反馈: the text, with a QQ number and a phone to answer to, sent to feedbackUrl.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

	private EditText contentEdit;
	private EditText qqEdit;
	private EditText mobileEdit;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment; any what other than 1
	 * counts as failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ToastUtils.show(MyApplication.getAppContext(), "感谢您的反馈");
				Activity activity = getActivity();
				// The fragment may already be detached when the answer arrives, so getActivity can
				// be null.
				if (activity != null) {
					activity.finish();
				}
			} else {
				ToastUtils.showDefault(MyApplication.getAppContext());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_feedback_layout, null);
		contentEdit = (EditText) rootView.findViewById(R.id.ed_feedback_content);
		qqEdit = (EditText) rootView.findViewById(R.id.ed_feedback_qq);
		mobileEdit = (EditText) rootView.findViewById(R.id.ed_feedback_mobile);
		rootView.findViewById(R.id.tv_feedback_submit).setOnClickListener(this);
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle("意见反馈");
			titleBar.setBackBtnFinish(activity);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString().trim();
		// The text is trimmed first, so text of only spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(MyApplication.getAppContext(), "请输入反馈内容");
			return;
		}
		try {
			// Each value is encoded so that spaces, & or = in the text can't break the query;
			// empty QQ or phone fields go as empty strings.
			String url = String.format(ApiUrls.feedbackUrl, URLEncoder.encode(content, "utf-8"),
					URLEncoder.encode(qqEdit.getText().toString().trim(), "utf-8"),
					URLEncoder.encode(mobileEdit.getText().toString().trim(), "utf-8"));
			new HttpTask(MyApplication.getAppContext(), url, null, new HttpTask.Callback() {
				@Override
				public void onSuccess(String answer) {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onFailure(String reason) {
					handler.sendEmptyMessage(2);
				}
			}).execute();
		} catch (java.io.UnsupportedEncodingException e) {
			// utf-8 is always there
		}
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending message, so handleMessage never runs after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
