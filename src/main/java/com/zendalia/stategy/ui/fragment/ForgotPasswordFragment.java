/*
 * Runs the forgot-password screen: the user enters a phone number, asks the server for a
 * verification code, then submits the number and the code. Both requests go out as UTF-8 form
 * posts through HttpTask. Their callbacks wrap the result in a Message and post it to handler,
 * which sends success bodies to handleVerifySuccess and failure text to showError. After a code
 * request, a 60-second ResendCountDownTimer disables the request button and shows the seconds
 * left; the shared countingDown flag keeps a second timer from starting. A successful response
 * whose info map holds a non-empty value stores that value and hands over to
 * ReplacFragmentActivity, finishing this screen.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.LoginErrorBean;
import com.zendalia.stategy.mode.LoginSuccessBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送验证码界面
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

	private static final int STATE_IDLE = 0;
	/**
	 * Message codes the network callbacks post to handler. STATE_SUCCESS carries the response body
	 * under "success" and STATE_ERROR carries it under "error".
	 */
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_ERROR = 2;

	/**
	 * True while the resend countdown runs. requestVerifyCode checks it before starting a timer,
	 * and ResendCountDownTimer.onFinish clears it.
	 */
	private boolean countingDown;
	private View rootView;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private TextView verifyButton;

	private TextView submitButton;
	private TextView backLoginView;
	/**
	 * 错误提示的TextView
	 */
	TextView errorHintView;
	/**
	 * Built without an explicit Looper, so it handles messages on the thread that constructs the
	 * fragment. The HttpTask callbacks only post messages, and all view updates happen in
	 * handleMessage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message posted without data, as the encoding-failure paths do, gets an empty
			// Bundle from getData, so the string read below is null.
			Bundle data = msg.getData();
			// Both the request for a code and the submit post STATE_SUCCESS on success, so either
			// response ends up in handleVerifySuccess.
			if (msg.what == STATE_SUCCESS) {
				// 获取验证码成功
				String success = data == null ? null : data.getString("success");
				handleVerifySuccess(success);
			} else if (msg.what == STATE_ERROR) {
				// 获取验证码出现异常
				String error = data == null ? null : data.getString("error");
				showError(error);

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Any exception while inflating or wiring the views returns a bare TextView instead of
		// crashing; rootView and the view fields may then stay unset.
		try {
			rootView = View.inflate(MyApplication.getAppContext(),
					R.layout.fragment_forgot_layout, null);

			initViews();
			setupTitleBar();
		} catch (Exception e) {
			return new TextView(MyApplication.getAppContext());
		}
		return rootView;
	}

	/**
	 * 验证码获取成功之后
	 * 
	 * @param result
	 *            成功数据
	 */
	protected void handleVerifySuccess(String result) {
		// Gson returns null for a null body, which skips everything below.
		LoginSuccessBean bean = new Gson().fromJson(result,
				LoginSuccessBean.class);
		if (bean != null) {
			HashMap<String, String> info = bean.getInfo();
			if (info != null) {
				String verify = "";
				String key = "";
				Set<String> keySet = info.keySet();
				// Walks every entry and keeps only the last one seen, so with several entries the
				// chosen value depends on HashMap order. With a single entry such as
				// {"code":"1234"}, verify becomes "1234".
				for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
					key = (String) iterator.next();
					verify = info.get(key);
				}
				// An empty map or an empty value leaves the screen as it is and shows no message.
				if (!TextUtils.isEmpty(verify)) {
					// The value is stored before ReplacFragmentActivity starts with EXTRA_POSITION
					// 53. Finishing afterwards takes this screen off the activity stack.
					PrefUtils.putString("forget_verify", verify);
					Activity activity = getActivity();
					if (activity != null) {
						Intent intent = new Intent(activity, ReplacFragmentActivity.class);
						intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 53);
						activity.startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						activity.finish();
					}
				}
			}

		}
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitleBar() {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle(AppUtils.getString(R.string.me_forget_num));
			// Back pops this fragment's back stack when it has entries and otherwise finishes the
			// activity captured above.
			titleBar.setBackBtnEnable(new View.OnClickListener() {

				// 添加监听
				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = getFragmentManager();
					if (fragmentManager.getBackStackEntryCount() != 0) {
						fragmentManager.popBackStack();
					} else {
						activity.finish();
					}
				}
			});
		}
	}

	/**
	 * Must run after rootView is inflated. All three click targets share onClick, which dispatches
	 * by view id.
	 */
	private void initViews() {
		phoneEdit = (EditText) rootView.findViewById(R.id.ed_forgot_phone);
		verifyCodeEdit = (EditText) rootView
				.findViewById(R.id.ed_forgot_verify);
		verifyButton = (TextView) rootView
				.findViewById(R.id.tv_forgot_verify_button);
		submitButton = (TextView) rootView.findViewById(R.id.tv_forgot_submit);
		backLoginView = (TextView) rootView
				.findViewById(R.id.tv_forgot_back_login);
		errorHintView = (TextView) rootView
				.findViewById(R.id.tv_forgot_error_hint);
		submitButton.setOnClickListener(this);
		backLoginView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 请求验证码
		case R.id.tv_forgot_verify_button:
			requestVerifyCode();
			break;
		// 提交验证码
		case R.id.tv_forgot_submit:
			submitVerifyCode();
			break;
		// 返回到登录界面
		case R.id.tv_forgot_back_login:
			// finish runs before overridePendingTransition so that the fade applies to this
			// activity's exit.
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
				activity.overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交验证码
	 */
	private void submitVerifyCode() {
		// Both values are trimmed and sent as typed, including empty strings.
		String phone = phoneEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String forgetPasswordUrl = ApiUrls.forgetPasswordUrl;
		// 传递参数给请求肯定- 需要传递数据到网络请求地址
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("telephone", phone));
		form.add(new BasicNameValuePair("verificationcode", verifyCode));
		// 发送请求
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(form,
					"utf-8");
			// Success and failure both return through handler, so a successful submit also reaches
			// handleVerifySuccess.
			new HttpTask(MyApplication.getAppContext(), forgetPasswordUrl,
					entity, new HttpTask.Callback() {

						@Override
						public void onSuccess(String content) {
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putString("success", content);
							message.setData(data);
							message.what = STATE_SUCCESS;
							handler.sendMessage(message);
						}

						@Override
						public void onFailure(String reason) {
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putString("error", reason);
							message.setData(data);
							message.what = STATE_ERROR;
							handler.sendMessage(message);
						}
					}).execute();

		} catch (UnsupportedEncodingException e) {
			// An unsupported charset posts STATE_ERROR with no data, which showError turns into
			// the generic network-error text.
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = STATE_ERROR;
			handler.sendMessage(message);
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		// An empty phone number shows a toast, sends nothing and does not start the countdown.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(MyApplication.getAppContext(), "手机号不能为空");
		} else {
			String url = ApiUrls.createVerifyUrl;
			// 传递参数给请求肯定- 需要传递数据到网络请求地址
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("telephone", phone));
			form.add(new BasicNameValuePair("type", "forget"));
			// 发送请求
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(form,
						"utf-8");
				new HttpTask(MyApplication.getAppContext(), url, entity,
						new HttpTask.Callback() {

							@Override
							public void onSuccess(String content) {
								Message message = Message.obtain();
								Bundle data = new Bundle();
								data.putString("success", content);
								message.setData(data);
								message.what = STATE_SUCCESS;
								handler.sendMessage(message);
							}

							@Override
							public void onFailure(String reason) {
								Message message = Message.obtain();
								Bundle data = new Bundle();
								data.putString("error", reason);
								message.setData(data);
								message.what = STATE_ERROR;
								handler.sendMessage(message);
							}
						}).execute();
				// 发送请求后开启倒计时
				if (!countingDown) {
					// Runs 60 * 1000 ms with 1000 ms ticks, and the button stays unclickable until
					// onFinish. The timer starts once the request is queued, not when the server
					// answers.
					new ResendCountDownTimer(60 * 1000, 1000).start();
					countingDown = true;
					verifyButton.setClickable(false);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = STATE_ERROR;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 显示验证码提示错误信息
	 * 
	 * @param content
	 *            要显示的错误信息
	 */
	final void showError(String content) {
		// A null content, as from the encoding-failure path, parses to null and falls through to
		// the generic message. Only the branch with a server info string also makes the hint view
		// visible.
		LoginErrorBean bean = new Gson().fromJson(content,
				LoginErrorBean.class);
		if (bean != null) {
			String info = bean.getInfo();
			if (!TextUtils.isEmpty(info)) {
				errorHintView.setText(bean.getInfo());
				errorHintView.setVisibility(View.VISIBLE);
			} else {
				errorHintView.setText("网络错误,请稍后再试");
			}

		} else {
			errorHintView.setText("网络错误,请稍后再试");
		}

	}

	// 倒计时的自定义类
	class ResendCountDownTimer extends CountDownTimer {

		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countingDown = false;
			verifyButton.setClickable(true);
			verifyButton.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59500 ms left shows "59 秒后重发".
			verifyButton.setText(millisUntilFinished / 1000 + " 秒后重发");
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops messages still queued so that handleMessage does not touch the views after the
			// fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
