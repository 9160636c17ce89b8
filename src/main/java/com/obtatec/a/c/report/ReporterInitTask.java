package com.obtatec.a.c.report;

import com.obtatec.ad.cache.AdManager;
import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.util.AppInfoHelper;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.DeviceProperties;
import com.obtatec.ad.util.Rc4Cipher;

class ReporterInitTask extends BaseJob {

    final AdReporter reporter;

    ReporterInitTask(AdReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    protected void execute() {
        reporter.appVersion = AppInfoHelper.getAppVersionName(reporter.context);
        reporter.imei = Rc4Cipher.encryptToHex(DeviceInfo.getUic());
        reporter.model = DeviceInfo.toHexString(DeviceProperties.model);
        reporter.verNo = AdManager.getInstance(reporter.context,null).getConfig().getVerNo();
    }
}
