/*
 * Turns the server's reply to the token login into a message on the listener's handler; the JSON
 * status decides what, and every path sends exactly one message.
 */
package com.zendalia.stategy.support;

import android.os.Message;
import android.util.Log;

import com.zendalia.stategy.content.net.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements HttpCallback {
    
    final GioneeLoginListener loginListener;
    
    LoginResponseHandler (GioneeLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("Main", "成功");
        Message message = Message.obtain();
        try {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("status");
            // Status 0 and status 1 set what to the same number and put the raw reply in obj; any
            // other status sends what 0 with obj null.
            switch (status) {
            case 0:
                message.what = 0;
                message.obj = response;
                break;
            case 1:
                message.obj = response;
                message.what = 1;
                break;

            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON, or has no integer status, becomes what 2, and the finally
            // block still sends it.
            message.what = 2;
        }  finally {
            loginListener.handler.sendMessage(message);
        }
    }
    
    @Override
    public void onFailure(String errorResponse, int statusCode) {
        Message message = Message.obtain();
        message.what = 2;
        loginListener.handler.sendMessage(message);
    }

}
