package com.obtatec.a.c.report;

import android.content.Context;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.callback.HttpCallback;
import com.obtatec.ad.util.HttpPostRequest;

public class ReportJob extends BaseJob {

    private Context context;
    ReportAction action;
    private ReportRecord record;
    private HttpCallback callback = new ReportCallback(this);

    protected ReportJob(Context ctx, ReportAction action, ReportRecord record) {
        this.context = ctx;
        this.action = action;
        this.record = record;
    }

    @Override
    protected void execute() {
        HttpPostRequest.requestWithRetry(UrlFactory.buildUrl(context, action, record),
                UrlFactory.buildDateParams(context, action, record), callback, 2, 0);
    }

}
