/*
 * Shows the user's account tab: login state, points and sign-in, plus rows that open other pages,
 * share the app, check for updates and show an about dialog. Network requests go through
 * sendRequest, whose callbacks post to ResultHandler so that results reach the views on the UI
 * thread. A registered GioneeLoginReceiver turns ACTION_ME broadcasts into the same logged-in UI
 * updates and score requests. Login state lives in PrefUtils: login_token and user_phone_num
 * decide which layout restoreLoginState shows, and every score request puts the stored token into
 * its URL. initViews must run before any request because it creates the handler and timer, and
 * onDestroy tears down the receiver, timer, handler queue and dialogs.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.stategy.content.net.HttpRequestTask;
import com.zendalia.stategy.content.net.OnWebDataResponeListener;
import com.zendalia.stategy.content.net.task.TabLoadTask;
import com.zendalia.stategy.content.updata.UpdateChecker;
import com.zendalia.stategy.content.updata.UpdateState;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.LoginErrorBean;
import com.zendalia.stategy.mode.LoginSuccessBean;
import com.zendalia.stategy.mode.UserTotalScore;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.GioneeLoginManager;
import com.zendalia.stategy.support.ImageSaveTask;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.support.NetworkUtils;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ResUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.share.ShareDialog;
import com.zendalia.stategy.ui.view.CustomScrollView;
import com.zendalia.stategy.ui.view.dialog.AboutDialog;
import com.zendalia.stategy.ui.view.dialog.LoginHintDialog;
import com.zendalia.stategy.ui.view.dialog.UpdataDialog;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MeFragment extends BaseFragment implements
		View.OnClickListener,ImageSaveTask.UserScoreListener
{
    /**
     * Used both as the broadcast action GioneeLoginReceiver filters on and as the key of the int
     * extra that tells the receiver what to do.
     */
    public static final String ACTION_ME = "com.zendalia.stategy.ui.fragment.MeFragment";
    /** Held only by apps signed as this one (manifest), so only the app's own broadcasts reach the Me tab. */
    static final String PERMISSION_ME = "com.zendalia.stategy.permission.ME";
    public static final String STRATE_KEY = "strate_key";
    
    /**
     * Message codes for ResultHandler. Within this file only MSG_SCORE and MSG_LOGIN_FAIL are
     * posted, both by sendRequest. MSG_LOGIN_ERROR, MSG_LOGIN_SUCCESS and MSG_TOAST must come from
     * other holders of resultHandler, such as the login call it is passed to. Codes with no case
     * in handleMessage are ignored.
     */
    public static final int MSG_LOGIN_ERROR = 0;
    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_NETWORK_ERROR = 2;
    public static final int MSG_LOGIN_FAIL = 3;
    public static final int MSG_SCORE_UPDATE = 4;
    public static final int MSG_LOGIN_CHECK = 5;
    public static final int MSG_SCORE = 9;
    public static final int MSG_EXTRA = 10;
    public static final int MSG_TOAST = 11;
    
	/**
	 * Inflated once and kept across view recreation; onCreateView reuses it after detaching it
	 * from its old parent.
	 */
	private CustomScrollView rootView;
	// 用户行为的布局和图片
	private ImageView userImage;
	//登录前
	private LinearLayout loginBeforeLayout;
	private ImageView userAvatar;
	private GioneeLoginReceiver loginReceiver;
	//登录后
	private FrameLayout loginAfterLayout;
	private TextView loginAccountText,accountText;
	private TextView loginButton,otherLoginButton,exitButton,signInButton;
	private LinearLayout loginLayout,signInLayout;
	private RelativeLayout giftLayout,collectLayout,feedbackLayout,sharedLayout,checkUpdateLayout,aboutLayout;
	private ShareDialog shareDialog;//分享弹窗
	/**
	 * Set when an update check starts and cleared only through setUpdating, so repeated taps on
	 * the update row start a single check.
	 */
	private boolean checkingUpdate = false;
	private UpdataDialog checkUpdateDialog, downloadUpdateDialog;
	private AboutDialog aboutDialog;// 关于

	// 调转页面控制
	boolean feedbackOpened = false;
	boolean collectOpened = false;
	boolean recommendOpened = false;
	boolean loginClicked = false;
	boolean registerClicked = false;
	/**
	 * Ensures the receiver is registered at most once, and that onDestroy unregisters it only if
	 * it was registered.
	 */
	private boolean receiverRegistered = false;
	boolean giftOpened = false;
	private View placeholderView;
	/**
	 * Both stay null if no activity was attached when the view was first inflated.
	 */
	private SharedPreferences statisticsPrefs, timeSettingPrefs;
	private TextView integralText,integralExplainText;
	WifeDialog signInDialog;
	/**
	 * A single timer thread runs every debounce reset; onDestroy cancels it, which also drops any
	 * pending resets.
	 */
	private Timer timer;
	
	/**
	 * Created in initViews before any request is sent, because sendRequest callbacks and
	 * loginByOtherAccount post to it.
	 */
	ResultHandler resultHandler;
	
	/**
	 * Built in initViews from onCreateView, on the UI thread; the no-argument Handler binds to
	 * that thread's Looper, so callbacks from worker threads reach the views here. It holds the
	 * fragment weakly so queued messages do not keep a destroyed fragment alive, and most cases do
	 * nothing once the reference is cleared.
	 */
	public static class ResultHandler extends Handler {
        WeakReference<MeFragment> fragmentRef;
        public ResultHandler(MeFragment fragment) {
            fragmentRef = new WeakReference<MeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_LOGIN_ERROR:
                    if(fragment!=null){
                        fragment.onLoginError((String)msg.obj);
                    }
                    break;

                case MSG_LOGIN_SUCCESS:
                    if(fragment!=null){
                        fragment.onLoginSuccess((String)msg.obj);
                    }
                    break;
                // On a network failure, resets the other-login label to its default text and shows
                // a toast, but only while that button exists.
                case MSG_NETWORK_ERROR:
                    if (fragment != null) {
                        if (fragment.otherLoginButton != null) {
                            fragment.otherLoginButton.setText("\u767b\u5f55  / \u6ce8\u518c");
                            ToastUtils.showToastFromContext(
                                    MyApplication.getAppContext(), "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }
                    break;
                // arg1 carries the errorCode from sendRequest's onWebDataError. Error code 5001
                // additionally shows the login hint dialog and starts a TabLoadTask with 5.
                case MSG_LOGIN_FAIL:
                    if (fragment != null) {
                        if (fragment.otherLoginButton != null) {
                            fragment.otherLoginButton.setText("\u767b\u5f55  / \u6ce8\u518c");
                        }
                        if (msg.arg1 == 5001) {
                            fragment.showLoginHintDialog();
                            new TabLoadTask(MyApplication.getAppContext(), 5).start();
                        }
                    }
                    break;
                // obj is the parsed UserTotalScore; when parsing yielded null, nothing happens.
                // arg1 is the request kind from sendRequest: 1 login status, 2 sign-in, 3 account
                // info, 4 share, 5 download, 6 ad click.
                case MSG_SCORE:
                    UserTotalScore userTotalScore = (UserTotalScore) msg.obj;
                    if (userTotalScore != null) {
                        // Kinds 1 and 3 are handled alike: show the score, cache it under
                        // "user_score" and set the sign-in button from is_sign_up. For example,
                        // score 120 shows the usable_score_b string followed by " : 120".
                        if (msg.arg1 == 1) {
                            if (fragment != null) {
                                fragment.integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : "
                                        + userTotalScore.score);
                                PrefUtils.putInt("user_score", userTotalScore.score);
                                fragment.updateSignInButton(userTotalScore);
                            }
                        } else if (msg.arg1 == 2) {
                            // Sign-in reply; onSignInSuccess shows the result dialog and caches
                            // the score.
                            if (fragment != null) {
                                fragment.onSignInSuccess(userTotalScore);
                            }
                        } else if (msg.arg1 == 3) {
                            if (fragment != null) {
                                PrefUtils.putInt("user_score", userTotalScore.score);
                                fragment.integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : "
                                        + userTotalScore.score);
                                fragment.updateSignInButton(userTotalScore);
                            }
                        } else if (msg.arg1 == 4) {
                            // Share and download rewards toast the acquired amount only when
                            // error_type is zero or negative. The displayed and cached score are
                            // refreshed either way.
                            if (fragment != null) {
                                if(userTotalScore.error_type<=0){
                                    ToastUtils.showToastFromContext(
                                            MyApplication.getAppContext(), "\u5206\u4eab\u6210\u529f,\u83b7\u53d6 " + userTotalScore.acquire_score
                                            + " \u79ef\u5206");
                                }
                                fragment.integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : "
                                        + userTotalScore.score);
                                PrefUtils.putInt("user_score", userTotalScore.score);
                            }
                        }else if (msg.arg1 == 5) {
                            if (fragment != null) {
                                if(userTotalScore.error_type<=0){
                                    ToastUtils.showToastFromContext(
                                            MyApplication.getAppContext(), "\u4e0b\u8f7d\u6210\u529f,\u83b7\u53d6 " + userTotalScore.acquire_score
                                            + " \u79ef\u5206");
                                }
                                fragment.integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : "
                                        + userTotalScore.score);
                                PrefUtils.putInt("user_score", userTotalScore.score);
                            }
                        }
                        else if (msg.arg1 == 6) {
                            // Ad-click reward: the score is refreshed silently, with no toast.
                            if (fragment != null) {
                                fragment.integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : "
                                        + userTotalScore.score);
                                PrefUtils.putInt("user_score", userTotalScore.score);
                            }
                        }
                    }
                    break;
                // MSG_TOAST needs no fragment, so it still shows its toast after the fragment is
                // gone.
                case MSG_TOAST:
                    ToastUtils.showDefaultToast(MyApplication.getAppContext());
                    break;
            }
        }
    }
	
	/**
	 * Parses the JSON error reply, resets the other-login label and toasts the info from the
	 * reply. Gson returns null for a null or empty response, and in that case the toast is
	 * skipped.
	 */
	protected void onLoginError(String response){
	    LoginErrorBean errorBean = new Gson().fromJson(response, LoginErrorBean.class);
	    if (otherLoginButton != null) {
            otherLoginButton.setText("\u767b\u5f55  / \u6ce8\u518c");
        }
        if(errorBean!=null){
            ToastUtils.showToastFromContext(MyApplication.getAppContext(),
                    "\u767b\u5f55\u5931\u8d25:"+errorBean.getInfo()+",\u8bf7\u91cd\u65b0\u767b\u5f55");
        }
	}
	
	/**
	 * Parses the login reply and stores a token. It then switches to the logged-in layout and
	 * fetches the score with requestAccountInfo, which reads the token just stored.
	 */
	protected void onLoginSuccess(String response){
        LoginSuccessBean loginSuccessBean = new Gson().fromJson(response, LoginSuccessBean.class);
            if(loginSuccessBean!=null){
                HashMap<String,String> hashMap = loginSuccessBean.getInfo();
                String token = "";
                // The token becomes the value of the last key the HashMap iteration returns. With
                // a single entry that is simply its value; an empty map leaves the token empty.
                for (String key : hashMap.keySet()) {
                    token = hashMap.get(key);
                }
                // An empty token skips the write, so any previously stored login_token is kept.
                if(!TextUtils.isEmpty(token)){
                    try {
                        // The token is URL-encoded before storage so the request methods can put
                        // it straight into a URL; for example, "a b/c" is stored as "a+b%2Fc".
                        // Every Java platform must support UTF-8, so the catch is not reached in
                        // practice.
                        token = URLEncoder.encode(token, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putString("login_token",token.trim());
                }
                // login_time is recorded even when no token was stored.
                PrefUtils.putLong("login_time",System.currentTimeMillis());
                ToastUtils.showToastFromContext(MyApplication.getAppContext(),"\u767b\u5f55\u6210\u529f");
                exitButton.setVisibility(View.VISIBLE);
                userImage.setImageResource(R.drawable.ic_launcher);
                accountText.setText("\u8d26\u53f7 : "+PrefUtils.getString("user_phone_num",""));
                accountText.setVisibility(View.VISIBLE);
                loginAccountText.setVisibility(View.GONE);
                signInLayout.setVisibility(View.VISIBLE);
                loginAfterLayout.setVisibility(View.VISIBLE);
                loginBeforeLayout.setVisibility(View.GONE);
                requestAccountInfo();
            }
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        try{
            // The first call inflates with the application context and no parent, wires the views
            // and opens the two preference files. Later calls return the same view tree.
            if (rootView == null) {
                rootView = (CustomScrollView) View.inflate(MyApplication.getAppContext(),R.layout.fragment_me_layout, null);
                initViews();
                Activity activity = getActivity();
                if(activity!=null){
                    timeSettingPrefs = activity.getSharedPreferences("hj_Strategy_Statistics_time_setting", activity.MODE_PRIVATE);
                    statisticsPrefs = activity.getSharedPreferences("hj_Strategy_Statistics", activity.MODE_PRIVATE);
                }
            } else {
                // A cached view may still be attached to its previous container, and adding a view
                // that already has a parent throws, so it is detached first.
                AppUtils.removeFromParent(rootView);
            }
        } catch (Exception e) {
             // Any failure during setup yields a bare, empty TextView instead of crashing the host
             // activity.
             return new TextView(MyApplication.getAppContext());
        }
        return rootView;
    }
    
    private void initViews() {
        // timer and resultHandler must exist before restoreLoginState runs below, because it can
        // send a request whose reply is posted to the handler.
        timer = new Timer();
        resultHandler = new ResultHandler(this);
        FragmentActivity  activity = getActivity();
        signInDialog = new WifeDialog(activity);
        userImage = (ImageView) rootView.findViewById(R.id.iv_user_image);
        accountText = (TextView) rootView.findViewById(R.id.tv_me_id);
        otherLoginButton = (TextView)rootView.findViewById(R.id.tv_other_login_button);
        loginButton = (TextView)rootView.findViewById(R.id.tv_login_button);
        loginLayout = (LinearLayout)rootView.findViewById(R.id.me_login_layout); 
        giftLayout = (RelativeLayout)rootView.findViewById(R.id.rl_gift);
        exitButton = (TextView)rootView.findViewById(R.id.tv_exit);
        collectLayout = (RelativeLayout)rootView.findViewById(R.id.rl_collect);
        feedbackLayout =  (RelativeLayout)rootView.findViewById(R.id.rl_feedback);
        sharedLayout = (RelativeLayout)rootView.findViewById(R.id.rl_shared);
        checkUpdateLayout = (RelativeLayout)rootView.findViewById(R.id.rl_check_updata);
        aboutLayout = (RelativeLayout)rootView.findViewById(R.id.rl_about);
        loginAccountText = (TextView)rootView.findViewById(R.id.tv_login_account);
        signInLayout = (LinearLayout)rootView.findViewById(R.id.ll_integral_signin);
        integralText = (TextView)rootView.findViewById(R.id.tv_integral);
        integralExplainText = (TextView)rootView.findViewById(R.id.tv_integral_explain);
        // Underlines the explanation text so it reads as a link; anti-aliasing smooths the
        // underlined glyphs.
        integralExplainText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        integralExplainText.getPaint().setAntiAlias(true);
        signInButton = (TextView)rootView.findViewById(R.id.tv_sign_in);
        RelativeLayout indentLayout = (RelativeLayout)rootView.findViewById(R.id.rl_indent);
        TextView indentText = (TextView)rootView.findViewById(R.id.tv_indent);
        ImageView indentIcon = (ImageView)rootView.findViewById(R.id.iv_indent);
        loginAfterLayout = (FrameLayout)rootView.findViewById(R.id.fl_login_after);
        loginBeforeLayout = (LinearLayout)rootView.findViewById(R.id.ll_login_before);
        
        // GameConfig.loginFig selects the login mode. 0 hides the login area, gift row and indent
        // row; 1 hides otherLoginButton; 2 shows otherLoginButton and hides loginButton. Any other
        // value keeps the layout's default visibility.
        if(Integer.valueOf(GameConfig.loginFig)==0){
            loginLayout.setVisibility(View.GONE);
            giftLayout.setVisibility(View.GONE);
            indentLayout.setVisibility(View.GONE);
        }
        else if(Integer.valueOf(GameConfig.loginFig)==1){
            otherLoginButton.setVisibility(View.GONE);
        }else if(Integer.valueOf(GameConfig.loginFig)==2){
            otherLoginButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
        otherLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        sharedLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        indentLayout.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        integralExplainText.setOnClickListener(this);
        // Receiver registration and login initialisation come before state is restored, and
        // restoring may immediately request the login status.
        initLoginAndReceiver();
        restoreLoginState();
        // Closing the sign-in dialog refreshes the score through requestAccountInfo before
        // dismissing it.
        signInDialog.setButtonClose(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                requestAccountInfo();
                signInDialog.dismiss();
            }
        });
    }

    private void initLoginAndReceiver() {
        // Only mode 2 initialises the account manager. A failure there is only logged, and setup
        // continues.
        if(Integer.valueOf(GameConfig.loginFig)!=1){
            if(Integer.valueOf(GameConfig.loginFig)==2){
                try {
                    GioneeLoginManager.getInstance().initAccount();
                } catch (Exception e) {
                    Logger.getInstance("MeFragment").error("\u521d\u59cb\u5316\u91d1\u7acb\u767b\u5f55\u5f02\u5e38");
                }
            }
        }
        // Registered on the application context with PERMISSION_ME, so only senders holding that
        // permission reach it. onDestroy must unregister it from the same context.
        if(!receiverRegistered){
            loginReceiver = new GioneeLoginReceiver(this);
            MyApplication.getAppContext().registerReceiver(loginReceiver, new IntentFilter(ACTION_ME), PERMISSION_ME, null);
            receiverRegistered = true;
        }
    }

    /**
     * Turns ACTION_ME broadcasts into UI updates or score requests. It holds the fragment weakly
     * so a still-registered receiver does not keep the fragment alive.
     */
    static class GioneeLoginReceiver extends BroadcastReceiver{
        WeakReference<MeFragment> fragmentRef;
        public GioneeLoginReceiver(MeFragment fragment) {
            fragmentRef = new WeakReference<MeFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MeFragment fragment = fragmentRef.get();
            // Drops the broadcast when the fragment is gone or the action differs.
            if(fragment==null || !TextUtils.equals(intent.getAction(),ACTION_ME)){
                return;
            }
            // A missing extra gives -1, which matches no case. Command 1 shows the same logged-in
            // layout as onLoginSuccess and fetches the score. Commands 2, 3 and 4 request the
            // share, download and ad-click rewards.
            int val = intent.getIntExtra(ACTION_ME, -1);
            switch(val){
                case 1://登录成功
                    ToastUtils.showToastFromContext(MyApplication.getAppContext(), "\u767b\u5f55\u6210\u529f");
                    fragment.exitButton.setVisibility(View.VISIBLE);
                    fragment.userImage.setImageResource(R.drawable.ic_launcher);
                    fragment.accountText.setText("\u8d26\u53f7 : "+PrefUtils.getString("user_phone_num",""));
                    fragment.accountText.setVisibility(View.VISIBLE);
                    fragment.loginAccountText.setVisibility(View.GONE);
                    fragment.signInLayout.setVisibility(View.VISIBLE);
                    fragment.loginAfterLayout.setVisibility(View.VISIBLE);
                    fragment.loginBeforeLayout.setVisibility(View.GONE);
                    fragment.requestAccountInfo();
                    break;
                case 2:
                    fragment.requestShareScore();
                    break;
                case 3:
                    fragment.requestDownloadScore();
                    break;
                case 4:
                    fragment.requestAdClickScore();
                    
                    break;
            }
        }
       
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 查询用户积分和签到状态
	 */
	private void requestLoginStatus() {
        // Uses the same URL as requestAccountInfo but reports as kind 1 instead of 3;
        // ResultHandler treats both kinds alike.
        String url = String.format(ApiUrls.scoreWithTypeUrl,2,PrefUtils.getString("login_token",""));
        sendRequest(url,1);
    }
	
	/**
	 * 根据本地数据恢复登录状态。
	 */
	private void restoreLoginState(){
        // Both the token and the phone number must be present to count as logged in. logout
        // removes only the token, so after a logout this takes the logged-out branch even though
        // the phone number stays stored.
        String loginToken = PrefUtils.getString("login_token","");
        String phoneNum = PrefUtils.getString("user_phone_num","");
        if(TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(phoneNum)){
            loginBeforeLayout.setVisibility(View.VISIBLE);
            loginAfterLayout.setVisibility(View.GONE);
        }else{
            // Unlike onLoginSuccess, this branch does not show signInLayout or hide
            // loginAccountText, so those keep their layout defaults.
            exitButton.setVisibility(View.VISIBLE);
            userImage.setImageResource(R.drawable.ic_launcher);
            accountText.setText("\u8d26\u53f7 : "+PrefUtils.getString("user_phone_num",""));
            accountText.setVisibility(View.VISIBLE);
            loginAfterLayout.setVisibility(View.VISIBLE);
            loginBeforeLayout.setVisibility(View.GONE);
            requestLoginStatus();
        }
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the fragment is detached. Each click builds a fresh Intent
		// aimed at ReplacFragmentActivity, and the helper method fills in its EXTRA_POSITION.
		FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
			switch (v.getId()) {
			case R.id.tv_login_button:
				openLoginPage(activity, intent);
				break;
			case R.id.tv_other_login_button:
				loginByOtherAccount(activity, intent);
				break;
			case R.id.tv_sign_in:
			    signIn();
			    break;
			case R.id.tv_integral_explain:
			    openIntegralExplain(activity, intent);
			    break;
			case R.id.rl_gift:
				openGiftPage(activity, intent);
                break;
			case R.id.rl_indent:
			    openIndentPage(activity, intent);
			    break;
			case R.id.rl_collect:
				openCollectPage(activity, intent);
				break;
			case R.id.rl_shared:
				shareApp(activity);
				break;
			case R.id.rl_feedback:
				openFeedbackPage(activity, intent);
				break;
			case R.id.rl_check_updata:
				checkUpdate();
				break;
			case R.id.rl_about:
				showAboutDialog();
				break;
			case R.id.tv_exit:
				logout();
				break;
			default:
				break;
			}
		}
	}
	
	private void openIntegralExplain(Activity activity, Intent intent) {
	    if(activity!=null){
            // Position 64 opens the explanation page, with a fade instead of the default
            // transition.
            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 64);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }
	/**
	 * Disables the button and labels it as signed in, then shows the result in signInDialog, which
	 * is re-created if null. It caches both the new score and the sign-in time; for example,
	 * acquire_score 5 and score 125 put both numbers into the message.
	 */
	private void onSignInSuccess(UserTotalScore userTotalScore){
	    signInButton.setText(ResUtils.getString(R.string.was_sign_in));
	    signInButton.setClickable(false);
	    FragmentActivity activity = getActivity();
	    if(activity !=null){
	        if (signInDialog == null) {
	            signInDialog = new WifeDialog(activity);
	        }
	        signInDialog.setTitle(ResUtils.getString(R.string.sign_in_success));
	        signInDialog.setMessage("\u606d\u559c\u7b7e\u5230\u6210\u529f\u83b7\u5f97 "+userTotalScore.acquire_score+"\u79ef\u5206\n"+"\u76ee\u524d\u60a8\u53ef\u7528\u79ef\u5206\u4e3a"+userTotalScore.score);
	        signInDialog.setButton();
	        signInDialog.setButtonText(ResUtils.getString(R.string.confirm));
	        signInDialog.show();
	    }
	    PrefUtils.putInt("user_score",userTotalScore.score);
	    PrefUtils.putLong("sign_in_time",System.currentTimeMillis());
	    integralText.setText(ResUtils.getString(R.string.usable_score_b) + " : " + userTotalScore.score);
	}
	private void updateSignInButton(UserTotalScore score){
	    // is_sign_up 1 disables the button as already signed in. 0 and every other value enable
	    // it, so an unexpected value still lets the user sign in.
	    if(score.is_sign_up == 0){
	        signInButton.setClickable(true);
	        signInButton.setText(ResUtils.getString(R.string.sign_in));
	    }else if(score.is_sign_up == 1){
	        signInButton.setClickable(false);
	        signInButton.setText(ResUtils.getString(R.string.was_sign_in));
	    }else{
	        signInButton.setClickable(true);
	        signInButton.setText(ResUtils.getString(R.string.sign_in));
	    }
	}
	private void signIn(){
        // Fills ApiUrls.signUrl's placeholders with 2 and the stored token, which was URL-encoded
        // when saved; when logged out, an empty token is sent. The reply arrives as kind 2.
        String url = String.format(ApiUrls.signUrl,2,
                PrefUtils.getString("login_token",""));
        sendRequest(url, 2);
    }
	public void requestShareScore() {
	    // Kind 4: the reply's acquire_score is toasted as a share reward.
	    String url = String.format(ApiUrls.scoreShareUrl,2,PrefUtils.getString("login_token",""));
        sendRequest(url, 4);
    }
	private void openLoginPage(Activity activity, Intent intent) {
	    // Debounced with loginClicked for 1000 ms. The timer clears the flag even when no activity
	    // was attached, so taps work again after that second.
	    if (!loginClicked) {
            loginClicked = true;
            if(activity!=null){
                intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 51);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
            // 进行防抖
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    loginClicked = false;
                }
            }, 1000);
        }
    }
	
	private void openRegisterPage(Activity activity, Intent intent) {
		// Opens position 54, guarded by its own registerClicked flag with the same one-second
		// debounce.
		if (!registerClicked) {
			registerClicked = true;
			if(activity!=null){
	            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 54);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
			// 进行防抖
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					registerClicked = false;
				}
			}, 1000);
		}
	}
	/**
	 * Clears only login_token, which is enough for restoreLoginState and the gift and indent
	 * checks to treat the user as logged out. The phone number and cached score stay in
	 * preferences.
	 */
	private void logout() {
	    if (otherLoginButton != null) {
            otherLoginButton.setText("\u767b\u5f55  / \u6ce8\u518c");
        }
	    exitButton.setVisibility(View.GONE);
	    userImage.setImageResource(R.drawable.user_image);
	    accountText.setVisibility(View.GONE);
	    signInLayout.setVisibility(View.GONE);
	    PrefUtils.remove("login_token");
	    loginAccountText.setVisibility(View.VISIBLE);
	    loginAfterLayout.setVisibility(View.GONE);
        loginBeforeLayout.setVisibility(View.VISIBLE);
    }

	private void openGiftPage(Activity activity, Intent intent) {
	    // Without a token, the user is sent to the login path for the current mode instead: 1
	    // opens the login page, 2 starts the other login, and 0 does nothing.
	    if(TextUtils.isEmpty(PrefUtils.getString("login_token",""))){
            if(Integer.valueOf(GameConfig.loginFig) == 1){
                openLoginPage(activity, intent);
            }else if(Integer.valueOf(GameConfig.loginFig) == 2){
                loginByOtherAccount(activity, intent);
            }
        }else{
            // With a token, opens the gift page at position 55, debounced through giftOpened.
            if (!giftOpened) {
                giftOpened = true;
                intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 55);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // 进行防抖
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        giftOpened = false;
                    }
                }, 1000);
            }
        }
    }
	
	public void openIndentPage(Activity activity, Intent intent) {
	    // Same token check as openGiftPage, but it opens position 57 with no debounce flag.
	    if(TextUtils.isEmpty(PrefUtils.getString("login_token",""))){
	        if(Integer.valueOf(GameConfig.loginFig) == 1){
	            openLoginPage(activity, intent);
	        }else if(Integer.valueOf(GameConfig.loginFig) == 2){
	            loginByOtherAccount(activity, intent);
	        }
	    }else{
	            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 57);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
        }
    }

	public void loginByOtherAccount(Activity activity, Intent intent) {
	    // Shares loginClicked with openLoginPage. It labels the button as in progress and hands
	    // resultHandler to GioneeLoginManager.login so that login results can be posted as handler
	    // messages. An exception from the login call is only logged.
	    if(!loginClicked){
	        loginClicked = true;
	        otherLoginButton.setText("\u6b63\u5728\u767b\u5f55...");
		    try {
		        GioneeLoginManager.getInstance().login(resultHandler);
		    } catch(Exception e){
		        Logger.getInstance("MeFragment").error("\u6211\u7684\u767b\u5f55\u5f02\u5e38");
		    }
		    timer.schedule(new TimerTask() {
        
                @Override
                public void run() {
                    loginClicked = false;
                }
            }, 1000);
	    }
	}
	private void checkUpdate() {
		// UpdateState.isUpdating blocks a new check with a toast while an update is in progress.
		// checkingUpdate silently blocks a second check while one is running.
		if (!UpdateState.isUpdating) {
			if (!checkingUpdate) {
				checkingUpdate = true;
				startUpdateCheck();
			}
		} else {
			ToastUtils.showToastFromContext(MyApplication.getAppContext(),
					"\u6b63\u5728\u66f4\u65b0!");
		}
	}
	private void shareApp(Activity activity) {
	    try {
            // Shows the share dialog only when the network is available; otherwise it shows a
            // connection toast. The title, built from three strings, also serves as the content,
            // the share URL is set to null, and this fragment becomes the dialog's
            // UserScoreListener. Any exception is swallowed, so a failure leaves the tap with no
            // visible effect.
            if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                String strShareUrl = timeSettingPrefs.getString(
                        "hj_Strategy_Statistics_time_setting_share_url",
                        activity.getString(R.string.share_ui_url) + "?");
                shareDialog = new ShareDialog(activity);
                shareDialog.setUserScoreListener(this);
                String title = AppUtils.getString(R.string.share_ui_title)
                        + getString(R.string.app_name)
                        + getString(R.string.share_ui_context);
                shareDialog.setShareTitle(title);
                shareDialog.setShareUrl(null);
                shareDialog.setShareContent(title);
                shareDialog.initShare();
                shareDialog.show();
            } else {
                ToastUtils.showToastFromContext(MyApplication.getAppContext(),
                        AppUtils.getString(R.string.conect_exception));
            }
        } catch (Exception e) {
        }
	}
	private void openFeedbackPage(Activity activity, Intent intent) {
		// Opens the feedback page at position 50, debounced through feedbackOpened.
		if (!feedbackOpened) {
			feedbackOpened = true;
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 50);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// 进行防抖
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					feedbackOpened = false;
				}
			}, 1000);
		}
	}
	private void openCollectPage(Activity activity, Intent intent) {
		// Opens the collect page at position 49, debounced through collectOpened.
		if (!collectOpened) {
			collectOpened = true;
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 49);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// 进行防抖
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					collectOpened = false;
				}
			}, 1000);
		}
	}
	private void openRecommendPage(Activity activity, Intent intent) {
		// Opens position 48. Each accepted open also increments the recommend counter in
		// statisticsPrefs, for example from 3 to 4, written synchronously by commit.
		if (!recommendOpened) {
			recommendOpened = true;
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 48);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// 进行统计
			SharedPreferences.Editor editor = statisticsPrefs.edit();
			editor.putInt("hj_Strategy_Statistics_recommend_count",
					statisticsPrefs.getInt(
							"hj_Strategy_Statistics_recommend_count", 0) + 1);
			editor.commit();
			// 进行防抖
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					recommendOpened = false;
				}
			}, 1000);
		}
	}
	// 开启检查更新
	private void startUpdateCheck() {
		// Registers this fragment as the checker's callback and passes the current activity before
		// starting. checkingUpdate stays true until setUpdating(false) is called.
		UpdateChecker updateChecker = UpdateChecker
				.getInstance(MyApplication.getAppContext());
		updateChecker.setCallback(this);
		updateChecker.setActivity(getActivity());
		updateChecker.startCheck();
	}
	public void setUpdating(boolean checkingUpdate) {
		// Sets the flag that checkUpdate reads to refuse a second check.
		this.checkingUpdate = checkingUpdate;
	}
	private void showAboutDialog() {
	    // The about dialog is created once and reused; any exception is swallowed.
	    try {
            FragmentActivity  activity = getActivity();
            if(activity !=null){
                if (aboutDialog == null) {
                    aboutDialog = new AboutDialog(activity);
                }
                aboutDialog.show();
            }
        } catch (Exception e) {
        }
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
    public void onDestroy() {
		// Dismisses every dialog, unregisters the receiver, cancels the timer and clears
		// resultHandler's queue, so no queued message reaches this fragment after destruction. The
		// cached rootView survives onDestroyView but not this call.
		super.onDestroy();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (checkUpdateDialog != null) {
			checkUpdateDialog.dismiss();
		}
		if (downloadUpdateDialog != null) {
			downloadUpdateDialog.dismiss();
		}
		if (aboutDialog != null) {
			aboutDialog.dismiss();
		}
		if (signInDialog != null) {
            signInDialog.dismiss();
        }
		if (receiverRegistered && loginReceiver != null) {
		    // Unregisters from the same application context used for registration; resetting the
		    // flag keeps a later call from unregistering twice.
		    MyApplication.getAppContext().unregisterReceiver(loginReceiver);
		    receiverRegistered = false;
        }
		if (timer != null) {
            timer.cancel();
        }
		if(resultHandler!=null){
		    resultHandler.removeCallbacksAndMessages(null);
		}
	}

    public void showLoginHintDialog() {
        // Builds and shows a new hint dialog on each call, only while the fragment is attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoginHintDialog loginHintDialog = new LoginHintDialog(activity);
            loginHintDialog.show();
        }
    }
    @Override
    public void openWeChat() {
        // Opens a fixed external app's launcher activity in a new task. If startActivity throws,
        // for example because no such app is installed, it shows a toast and logs the error
        // instead.
        Activity activity = getActivity();
        if(activity!=null){
            try {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                activity.startActivity(intent);
              } catch (Exception e) {
                  ToastUtils.showToastFromContext(MyApplication.getAppContext(), "\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                  Logger.getInstance("MeFragment").error("\u6355\u6349\u9519\u8bef,\u6ca1\u6709\u5fae\u4fe1");
              }
        }
       
    }

    /**
     * Runs an HttpRequestTask and forwards its outcome to resultHandler, so replies touch views
     * only on the handler's thread. Kinds 1 to 6 become MSG_SCORE, with arg1 set to the kind and
     * obj to the parsed UserTotalScore, or MSG_LOGIN_FAIL, with arg1 set to errorCode. Any other
     * kind is dropped.
     */
    public void sendRequest(String requestUrl, final int msgWhat) {
        HttpRequestTask task = new HttpRequestTask(MyApplication.getAppContext(), requestUrl, new OnWebDataResponeListener() {
            
            @Override
            public void onWebDataRespone(String response) {
                switch(msgWhat){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Parsing happens on the callback's thread, before the message is posted.
                        UserTotalScore userTotalScore = new Gson().fromJson(response, UserTotalScore.class);
                        resultHandler.obtainMessage(MSG_SCORE, msgWhat,0,userTotalScore).sendToTarget();
                        break;
                }
                
            }
            
            @Override
            public void onWebDataError(int errorCode, String errorMsg) {
                switch(msgWhat){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        resultHandler.obtainMessage(MSG_LOGIN_FAIL, errorCode, 0).sendToTarget();
                        break;
                }
            }
            
            @Override
            public void onRequestFinished(int code, String msg) {}
            
            @Override
            public void notifyTip(String tip) {}
        });
        task.start();
    }
    public void onUserScoreLoaded(UserTotalScore userTotalScore) {}
    private void requestAccountInfo() {
        // Kind 3. It is also called after a login success, on the login broadcast and when the
        // sign-in dialog closes.
        String url = String.format(ApiUrls.scoreWithTypeUrl,2,PrefUtils.getString("login_token",""));
        sendRequest(url, 3);
    }
    private void requestDownloadScore() {
        // Kind 5: the download reward, toasted like the share reward.
        String url = String.format(ApiUrls.scoreDownUrl,2,
                PrefUtils.getString("login_token",""));
        sendRequest(url, 5);
    }

    private void requestAdClickScore() {
        // Kind 6: the ad-click reward, which refreshes the score without a toast.
        String url = String.format(ApiUrls.scoreAdUrl,2,
                PrefUtils.getString("login_token",""));
        sendRequest(url, 6);
    }
}
