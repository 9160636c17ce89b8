/*
 * Logs in by phone and password. login checks the fields and posts them as a UTF-8 form to
 * loginUrl through HttpTask, whose callbacks hand the answer to the handler as STATE_SUCCESS or
 * STATE_ERROR. onLoginSuccess pulls a token from the answer, saves it with the phone and time in
 * PrefUtils, broadcasts to the Me tab and closes, while showError shows the server's info or a
 * default. The phone is captured in login and read in onLoginSuccess, so a success pairs with the
 * last submitted number.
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
import com.zendalia.stategy.mode.LoginSuccessBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.hodler.TitleBar;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录: loginUrl with the phone and password. The token is kept (login_token, URL-encoded as
 * the requests use it) with the phone, the Me tab is told (ACTION_ME 1) and the page closes.
 * Links to register (54, which comes back here) and to the forgotten password (52).
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private static final int STATE_SUCCESS = 1;
	private static final int STATE_ERROR = 2;

	private EditText phoneEdit;
	private EditText passwordEdit;
	/**
	 * Shared by the local checks and the server errors; showHint makes it visible.
	 */
	TextView errorHintView;
	private String phone;

	/**
	 * Routes HttpTask results back to the thread that created the fragment before any view is
	 * touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STATE_SUCCESS) {
				onLoginSuccess((String) msg.obj);
			} else if (msg.what == STATE_ERROR) {
				showError((String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_login_layout, null);
		phoneEdit = (EditText) rootView.findViewById(R.id.ed_login_phone);
		passwordEdit = (EditText) rootView.findViewById(R.id.ed_login_password);
		errorHintView = (TextView) rootView.findViewById(R.id.tv_login_error_hint);
		rootView.findViewById(R.id.tv_login_submit).setOnClickListener(this);
		rootView.findViewById(R.id.tv_login_register).setOnClickListener(this);
		rootView.findViewById(R.id.tv_login_forgot).setOnClickListener(this);
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle("登录");
			titleBar.setBackBtnFinish(activity);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_submit:
				login();
				break;
			case R.id.tv_login_register:
				open(54, true);
				break;
			case R.id.tv_login_forgot:
				open(52, false);
				break;
		}
	}

	/**
	 * position picks the page ReplacFragmentActivity shows. finish also closes this page; register
	 * uses it, but the forgotten-password page does not, which leaves login beneath it.
	 */
	private void open(int position, boolean finish) {
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, ReplacFragmentActivity.class);
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, position);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			if (finish) {
				activity.finish();
			}
		}
	}

	private void login() {
		phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Each field is checked after trimming; the first empty one shows its hint and nothing is
		// sent.
		if (TextUtils.isEmpty(phone)) {
			showHint("手机号不能为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showHint("密码不能为空");
			return;
		}
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("telephone", phone));
		form.add(new BasicNameValuePair("password", password));
		try {
			// UrlEncodedFormEntity throws UnsupportedEncodingException for an unknown charset,
			// which is handled below with the network hint.
			new HttpTask(MyApplication.getAppContext(), ApiUrls.loginUrl, new UrlEncodedFormEntity(form, "utf-8"),
					new HttpTask.Callback() {
						@Override
						public void onSuccess(String content) {
							handler.obtainMessage(STATE_SUCCESS, content).sendToTarget();
						}

						@Override
						public void onFailure(String reason) {
							handler.obtainMessage(STATE_ERROR, reason).sendToTarget();
						}
					}).execute();
		} catch (java.io.UnsupportedEncodingException e) {
			showHint("网络错误,请稍后再试");
		}
	}

	/**
	 * The token is the last value in the info map's iteration order, which with a single entry is
	 * that entry. A missing bean or info, or an empty value, shows the retry hint and keeps the
	 * page open.
	 */
	void onLoginSuccess(String content) {
		LoginSuccessBean bean = new Gson().fromJson(content, LoginSuccessBean.class);
		String token = "";
		if (bean != null && bean.getInfo() != null) {
			for (String value : bean.getInfo().values()) {
				token = value;
			}
		}
		if (TextUtils.isEmpty(token)) {
			showHint("登录失败,请重新登录");
			return;
		}
		try {
			token = URLEncoder.encode(token, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// utf-8 is always there
		}
		PrefUtils.putString("login_token", token.trim());
		PrefUtils.putString("user_phone_num", phone);
		PrefUtils.putLong("login_time", System.currentTimeMillis());
		// Sent before the activity check, so the Me tab hears of the login even when this page is
		// already detached.
		Intent intent = new Intent(MeFragment.ACTION_ME);
		intent.putExtra(MeFragment.ACTION_ME, 1);
		MyApplication.getAppContext().sendBroadcast(intent);
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	void showError(String content) {
		LoginErrorBean bean = null;
		// Gson throws on text that isn't JSON, such as a plain failure reason; that case, a null
		// answer and an empty info all fall back to the network text.
		try {
			bean = new Gson().fromJson(content, LoginErrorBean.class);
		} catch (RuntimeException e) {
			// not an answer: the default text
		}
		showHint(bean != null && !TextUtils.isEmpty(bean.getInfo()) ? bean.getInfo() : "网络错误,请稍后再试");
	}

	private void showHint(String text) {
		errorHintView.setText(text);
		errorHintView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Drops pending results so a late answer can't call showHint on a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
