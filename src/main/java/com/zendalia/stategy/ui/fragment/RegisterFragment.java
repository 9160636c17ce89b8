/*
 * Builds a phone-number registration screen whose layout is inflated once and reused, with its
 * three clickable views routed through onClick to requestVerifyCode, submitRegister or goBack.
 * Both network paths form-encode the trimmed field values as UTF-8 and hand them to an HttpTask,
 * together with a callback that holds this fragment. If encoding fails, STATE_ERROR is posted to
 * the handler instead. A 60-second VerifyCountDownTimer locks the verify button after each code
 * request, guarded by isCountingDown. onRegisterSuccess and showError are package-visible so the
 * callbacks can report results, and onDestroy drops pending handler messages.
 */
package com.zendalia.stategy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.LoginErrorBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private EditText phoneEdit;
	private EditText verifyEdit;
	private TextView verifyButton;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private TextView submitButton;
	/**
	 * Package-visible; only showError writes to it and makes it visible.
	 */
	TextView errorHint;
	private TextView backLoginView;
	// 标识退出Fragment的时候，如果是finish还是replaceFragment。
	// true为finish,false为replace
	private boolean finishOnBack;

	/**
	 * Message codes for the handler; this class itself only ever sends STATE_ERROR.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 2;

	/**
	 * RegisterHandler receives this fragment; onDestroy clears its queue so pending messages are
	 * not delivered after the fragment is gone.
	 */
	Handler handler = new RegisterHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
		// The view is kept across onCreateView calls, so initViews and initTitleBar run only for
		// the first one. A reused view must be detached from its old parent first, because a view
		// can have only one parent.
		if (rootView == null) {
			rootView = View.inflate(MyApplication.getAppContext(),
					R.layout.fragment_register_layout, null);
			initViews();
			initTitleBar();
		} else {
			AppUtils.detachFromParent(rootView);
		}
		} catch (Exception e) {
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	private void initTitleBar() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle(AppUtils.getString(R.string.me_register_button));
			// The title bar's back button is handled by RegisterBackListener, which receives the
			// fragment, the bar and the activity.
			titleBar.setBackBtnEnable(new RegisterBackListener(this, titleBar, activity));
		}
	}

	private void initViews() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			finishOnBack = arguments.getBoolean("54");
		}

		phoneEdit = (EditText) rootView.findViewById(R.id.ed_register_phone);
		verifyEdit = (EditText) rootView.findViewById(R.id.ed_register_verify);
		verifyButton = (TextView) rootView
				.findViewById(R.id.tv_register_verify_button);

		passwordEdit = (EditText) rootView
				.findViewById(R.id.ed_register_password);
		confirmPasswordEdit = (EditText) rootView
				.findViewById(R.id.ed_register_password_two);

		submitButton = (TextView) rootView
				.findViewById(R.id.tv_register_submit);

		errorHint = (TextView) rootView
				.findViewById(R.id.tv_register_error_hint);
		backLoginView = (TextView) rootView
				.findViewById(R.id.tv_register_back_login);
		// All three views share this fragment as their listener, and onClick tells them apart by
		// view id.
		backLoginView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_verify_button:
			requestVerifyCode();
			break;
		case R.id.tv_register_submit:
			submitRegister();
			break;
		case R.id.tv_register_back_login:
			goBack();
			break;
		default:
			break;
		}

	}

	/**
	 * With finishOnBack the host activity simply closes. Otherwise ReplacFragmentActivity is
	 * started with position 51 before the host finishes, so the user lands on that screen rather
	 * than the previous one. Each step applies the same fade transition.
	 */
	private void goBack() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			if (finishOnBack) {
				activity.finish();
				activity.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent = new Intent(activity, ReplacFragmentActivity.class);
				intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 51);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
				activity.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * No local validation happens here: empty fields or mismatched passwords are sent as they are,
	 * and the outcome arrives through RegisterCallback.
	 */
	private void submitRegister() {
		String phone = phoneEdit.getText().toString().trim();
		String verify = verifyEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText().toString().trim();

		String url = ApiUrls.registerUrl;
		UrlEncodedFormEntity entity = null;
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("telephone", phone));
		paramList.add(new BasicNameValuePair("password", password));
		paramList.add(new BasicNameValuePair("again_password", confirmPassword));
		paramList.add(new BasicNameValuePair("verificationcode", verify));

		try {
			entity = new UrlEncodedFormEntity(paramList, "utf-8");
			new HttpTask(MyApplication.getAppContext(), url, entity,
					new RegisterCallback(this)).execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.what = STATE_ERROR;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Set when a countdown starts and cleared in onFinish, so repeated taps never start a second
	 * timer.
	 */
	private boolean isCountingDown;

	/**
	 * Inner (non-static) so that it can update verifyButton and isCountingDown on the fragment
	 * directly.
	 */
	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and switches it to a resend label once the 60 seconds are
			// over.
			isCountingDown = false;
			verifyButton.setClickable(true);
			verifyButton.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59,999 ms left shows as 59.
			long time = millisUntilFinished / 1000;
			verifyButton.setText(time + " 秒后重发");
		}
	}

	/**
	 * An empty phone number only shows a toast and sends nothing. The countdown starts as soon as
	 * the request is queued, not when the server answers, so the button stays locked for 60
	 * seconds even if the request fails.
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(MyApplication.getAppContext(), "手机号不能为空");
		} else {
			String url = ApiUrls.createVerifyUrl;

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("telephone", phone));
			paramList.add(new BasicNameValuePair("type", "register"));

			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(paramList, "utf-8");
				new HttpTask(MyApplication.getAppContext(), url, entity,
						new VerifyCodeCallback(this)).execute();
				if (!isCountingDown) {
					// 60,000 ms in total with 1,000 ms ticks updates the label once per second.
					new VerifyCountDownTimer(60 * 1000, 1000).start();
					isCountingDown = true;
					verifyButton.setClickable(false);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = STATE_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Shows a toast and closes the host activity, then hides the soft keyboard using the decor
	 * view's window token. Any exception from hiding the keyboard is swallowed so it cannot
	 * disturb the success path.
	 */
	final void onRegisterSuccess(final String msg) {
		ToastUtils.show(MyApplication.getAppContext(), "注册成功!");
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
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
			}
		}
	}

	/**
	 * Parses the response body as a LoginErrorBean and shows its info text. A null parse result
	 * leaves the hint unchanged, while malformed JSON makes Gson throw, and that exception is not
	 * caught here.
	 */
	final void showError(String result) {
		LoginErrorBean errorInfo = new Gson().fromJson(result,
				LoginErrorBean.class);
		if (errorInfo != null) {
			errorHint.setText(errorInfo.getInfo());
			errorHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
