/*
 * Shows one fragment full screen, chosen by the int extra EXTRA_POSITION and placed into
 * fl_content. The activity closes on the back key with a fade or when a FINISH_ACTION broadcast
 * arrives, and a tap outside a focused EditText hides the keyboard.
 */
package com.zendalia.stategy.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.factory.FragmentFactory;
import com.tencent.tmgp.qjnn.gl.vivo.R;

public class ReplacFragmentActivity extends BaseActivity {

	/**
	 * Callers must use this key as spelled; a missing extra means position 0.
	 */
	public static final String EXTRA_POSITION = "postion";

	public static String FINISH_ACTION = "com.zendalia.stategy.ui.activity.ReplacFragmentActivity";

	public static String FINISH_KEY = "finish";

	private FinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.activity_list_info_layout);
		} catch (Exception e) {
			finish();
		}
		// Registered on the application context, so onDestroy must unregister it; one
		// FINISH_ACTION broadcast closes every open instance.
		if (null == finishReceiver) {
			finishReceiver = new FinishReceiver();
			MyApplication.getAppContext().registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
		}

		Intent intent = getIntent();
		int postion = intent.getIntExtra(EXTRA_POSITION, 0);
		Fragment fragment;
		// Extras reach the factory only when a Serializable sits under the position written as a
		// string key: position 5 with a Serializable at "5" calls create(5, extras), otherwise
		// create(5).
		if (intent.getSerializableExtra(postion + "") != null) {
			fragment = FragmentFactory.create(postion,
					intent.getExtras());
		} else {
			fragment = FragmentFactory.create(postion);
		}
		// A null fragment leaves fl_content empty.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
		}
	}

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Called after finish so the fade replaces the default exit transition.
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (null != finishReceiver) {
			MyApplication.getAppContext().unregisterReceiver(finishReceiver);
		}
		super.onDestroy();

	}

	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), FINISH_ACTION)) {
				ReplacFragmentActivity.this.finish();
			}
		}
	}

	/**
	 * 点击输入框外部时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isTouchOutsideEditText(v, ev)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Same rule as the home screen: true only for a focused EditText touched outside its window
	 * bounds, edges counting as outside.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean isOutside = false;
		try {
			if (null != v) {
				if (v instanceof EditText) {
					int[] leftTop = { 0, 0 };
					// 获取输入框当前的location位置
					v.getLocationInWindow(leftTop);
					int left = leftTop[0];
					int top = leftTop[1];
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					if (ev.getX() > left && ev.getX() < right && ev.getY() > top
							&& ev.getY() < bottom) {
						// 在EditText上点击
						return isOutside;
					}
					isOutside = true;
				}
			}
		} catch (Exception e) {
		}

		return isOutside;
	}

	private void hideKeyboard(IBinder token) {
		if (null != token) {
			try {
				InputMethodManager inputMethodManager =MyApplication.getInputMethodManager();
				if (null != inputMethodManager) {
					inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
			}
		}
	}
}
