package com.obtatec.a.c.report;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdType;

public class ReportRecord {

    private String adPlaceId = "";
    private AdType adType = AdType.BANNER;
    private AdPlatform platform = AdPlatform.GDT;
    private boolean status = true;
    private int code = 0;
    private String title = "";

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    public AdType getAdType() {
        return adType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public boolean getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

}
