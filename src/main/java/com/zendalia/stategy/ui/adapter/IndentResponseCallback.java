/*
 * Turns the order-list HTTP reply into a Message for OrderAdapter's handler. what 0 or 1 carries
 * the parsed MyIndentInfo for error_code 0 or 1, and what 2 marks a parse error or a failed
 * request.
 */
package com.zendalia.stategy.ui.adapter;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.stategy.content.net.HttpCallback;
import com.zendalia.stategy.mode.MyIndentInfo;

import org.json.JSONException;
import org.json.JSONObject;

class IndentResponseCallback implements HttpCallback {
    final OrderAdapter adapter;

    IndentResponseCallback(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        // obtain gives a message with what 0 and obj null, so an error_code other than 0 or 1
        // still sends what 0, but with no data.
        Message msg = Message.obtain();
        Gson gson = new Gson();
        try {
            // Gson runs inside the try, so a body that is not JSON maps to what 2 as well.
            MyIndentInfo indentInfo = gson.fromJson(result, MyIndentInfo.class);
            JSONObject object = new JSONObject(result);
            // A missing or non-integer error_code throws JSONException and ends as what 2.
            int retCode = object.getInt("error_code");
            switch (retCode) {
                case 0:
                    msg.what = 0;
                    msg.obj = indentInfo;
                    break;
                case 1:
                    msg.what = 1;
                    msg.obj = indentInfo;
                    break;
                default:
                    break;
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            msg.what = 2;
        } finally {
            // The finally block sends exactly once, whichever path ran above.
            this.adapter.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(String reason, int errorCode) {
        Message msg = Message.obtain();
        msg.what = 2;
        this.adapter.handler.sendMessage(msg);
    }
}
