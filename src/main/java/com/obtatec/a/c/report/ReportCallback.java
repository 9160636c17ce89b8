package com.obtatec.a.c.report;

import com.obtatec.callback.HttpCallback;
import com.obtatec.ad.util.AdLogger;

import org.apache.http.HttpResponse;

class ReportCallback extends HttpCallback {

    final ReportJob owner;

    ReportCallback(ReportJob owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpResponse response) {
        AdLogger.debug(owner.action + "", "commit ok");
    }

    @Override
    public void onError(Exception exception) {
        AdLogger.debug("", "commit failed " + exception.toString());
    }

}
