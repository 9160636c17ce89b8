package com.zendalia.stategy.content.data.loader;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.zendalia.stategy.content.net.HttpCallback;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.mode.GiftCodeBean;
import com.zendalia.stategy.support.ApiUrls;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Claims a gift or exchanges a shop item (shopOrderUrl) and hands the GiftCodeBean to the handler
 * as what 0, or what 1 when no answer could be had. Its calls, and the HttpTasks given it, run one
 * after another on one worker.
 */
public class ExchangeLoader {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler handler;

    public ExchangeLoader(Context context) {
        this(context, null);
    }

    public ExchangeLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void postExchange(String giftId, String token, String switchVal) {
        String url = String.format(ApiUrls.shopOrderUrl, token, Integer.parseInt(giftId));
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("switch_val", switchVal));
        try {
            HttpTask task = new HttpTask(context, url, new UrlEncodedFormEntity(form, "utf-8"), new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    GiftCodeBean bean = null;
                    try {
                        bean = new Gson().fromJson(response, GiftCodeBean.class);
                    } catch (RuntimeException e) {
                        // not an answer: what 1 below
                    }
                    if (handler != null) {
                        handler.obtainMessage(bean == null ? 1 : 0, bean).sendToTarget();
                    }
                }

                @Override
                public void onFailure(String errorResponse, int statusCode) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            task.setLoader(this);
            task.execute();
        } catch (java.io.UnsupportedEncodingException e) {
            // utf-8 is always there
        }
    }

    public void execute(Runnable job) {
        worker.execute(job);
    }
}
