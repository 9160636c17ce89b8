/*
 * Receives the account SDK login result, exchanges the SDK token for a server login by posting it
 * to oauthLoginUrl, and reports every outcome to one Handler as a message what code. Success here
 * only starts the HTTP call. LoginResponseHandler turns that call's result into a message, reading
 * the handler from this listener.
 */
package com.zendalia.stategy.support;

import android.os.Handler;
import android.os.Message;

import com.obtatec.account.sdk.listener.LoginResultListener;
import com.obtatec.account.sdk.vo.LoginInfo;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

class GioneeLoginListener extends LoginResultListener {

    final GioneeLoginManager manager;
    final Handler handler;

    GioneeLoginListener(GioneeLoginManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onSucess(Object result) {
        LoginInfo info = (LoginInfo) result;
        // The name and uid are saved before the server exchange, so they stay stored even if that
        // exchange later fails.
        PrefUtils.save("user_phone_num", info.getName());
        PrefUtils.save("login_uid", info.getUid());
        String url = ApiUrls.oauthLoginUrl;
        String token = info.getToken();
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("token", token));
        pairs.add(new BasicNameValuePair("plat", "Gionee"));
        UrlEncodedFormEntity entity = null;
        try {
            // Form-encodes the pairs as UTF-8; if the encoding is refused, the catch sends what 2,
            // the same code used for token and parse errors.
            entity = new UrlEncodedFormEntity(pairs, "utf-8");
            HttpTask httpTask = new HttpTask(MyApplication.getAppContext(), url, entity, new LoginResponseHandler(this));
            httpTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Object result) {
        Message message = Message.obtain();
        message.what = 3;
        // what is always 3. arg1 carries the code only when it is 5001 and stays 0 for any other
        // code, while a null result shows a toast instead.
        if (result != null) {
            int error_code = (Integer) result;
            if (error_code == 5001) {
                message.arg1 = error_code;
            }
        } else {
            ToastUtils.show(MyApplication.getAppContext(), "取消");
        }
        handler.sendMessage(message);
    }

    @Override
    public void onGetTokenError(Object result) {
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessage(message);
    }
}
