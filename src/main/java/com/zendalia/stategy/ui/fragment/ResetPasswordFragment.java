/*
 * Resets a forgotten password. A tap posts both password fields as a UTF-8 form to
 * changePasswordUrl, with the saved forget_verify key and the phone URL-encoded into the URL. The
 * HttpTask callbacks post what 1 or 2 to the handler, which either finishes the flow through
 * onResetSuccess or writes the server's info into the error line. onDestroy clears the handler so
 * nothing arrives after the view is gone.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.LoginErrorBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.hodler.TitleBar;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 重置密码, after the forgotten-password page verified the SMS code: changePasswordUrl with that
 * page's key (pref forget_verify) and the phone, the new password twice. Done, it opens the login page.
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText passwordTwoEdit;
	private TextView errorHintView;

	/**
	 * Anything other than 1 is a failure, and obj carries the failure reason for parsing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				onResetSuccess();
			} else {
				// Gson throws on a reason that isn't JSON; that case, a null bean and an empty
				// info all show the network text.
				LoginErrorBean bean = null;
				try {
					bean = new Gson().fromJson((String) msg.obj, LoginErrorBean.class);
				} catch (RuntimeException e) {
					// not an answer: the default text
				}
				errorHintView.setText(bean != null && !TextUtils.isEmpty(bean.getInfo()) ? bean.getInfo() : "网络错误,请稍后再试");
				errorHintView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_reset_layout, null);
		phoneEdit = (EditText) rootView.findViewById(R.id.ed_reset_phone);
		passwordEdit = (EditText) rootView.findViewById(R.id.ed_reset_password);
		passwordTwoEdit = (EditText) rootView.findViewById(R.id.ed_reset_password_two);
		errorHintView = (TextView) rootView.findViewById(R.id.tv_reset_error_hint);
		rootView.findViewById(R.id.tv_reset_submit).setOnClickListener(this);
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle("重置密码");
			titleBar.setBackBtnFinish(activity);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The fields are sent trimmed with no local checks, so an empty or mismatched entry
		// reaches the server as typed.
		String phone = phoneEdit.getText().toString().trim();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("password", passwordEdit.getText().toString().trim()));
		form.add(new BasicNameValuePair("again_password", passwordTwoEdit.getText().toString().trim()));
		try {
			// An absent key goes as an empty string; both values are encoded so that the key or
			// phone can't break the query.
			String url = String.format(ApiUrls.changePasswordUrl,
					URLEncoder.encode(PrefUtils.getString("forget_verify", ""), "utf-8"), URLEncoder.encode(phone, "utf-8"));
			new HttpTask(MyApplication.getAppContext(), url, new UrlEncodedFormEntity(form, "utf-8"), new HttpTask.Callback() {
				@Override
				public void onSuccess(String content) {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onFailure(String reason) {
					handler.obtainMessage(2, reason).sendToTarget();
				}
			}).execute();
		} catch (java.io.UnsupportedEncodingException e) {
			// utf-8 is always there
		}
	}

	void onResetSuccess() {
		// Removed first so that a later reset never sends the used key again.
		PrefUtils.remove("forget_verify");
		ToastUtils.show(MyApplication.getAppContext(), "密码已重置,请重新登录");
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, ReplacFragmentActivity.class);
			// Starts the login page and finishes this one, so back doesn't return to the reset
			// form.
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 51);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onDestroy() {
		// Empties the queue so that neither onResetSuccess nor the error line runs for a destroyed
		// page.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
