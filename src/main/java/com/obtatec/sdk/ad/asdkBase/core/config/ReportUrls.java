/*
 * Holds URL templates for download-status, ad-request and error reports, with the ad server host
 * chosen by whether the test environment is active.
 */
package com.obtatec.sdk.ad.asdkBase.core.config;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;

public class ReportUrls {

    static {
        if (SdkConfig.isTestEnvironment()) {}
    }

    private static final String floatingAdHost = "http://floatingad.report.example/";

    public static final String downloadStatusUrl = floatingAdHost + "api/report/download_status?ad_id=%s&d_type=%d&pk=%s";

    static String apiPath = "v1.1/getad?";

    static String errorPath = "RBI/error?";

    private static final String sspHost = SdkConfig.isTestEnvironment() ? "http://sspzx.ssptest.adserver.example/" : "http://sspzx.adserver.example/";

    /**
     * apiPath is a non-final static, so it is read in declaration order; declared below this line
     * it would still be null here.
     */
    public static final String adRequestUrl = sspHost + apiPath + "reqjson=%s";

    public static final String errorReportUrl = sspHost + errorPath + "error_info=%s";

}
