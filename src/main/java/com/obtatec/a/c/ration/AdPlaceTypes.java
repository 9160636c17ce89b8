package com.obtatec.a.c.ration;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdType;

public class AdPlaceTypes {

    private static final AdPlatform[] bannerAndInterstitial = new AdPlatform[] { AdPlatform.GDT,
            AdPlatform.WK };

    private static final AdPlatform[] splashPlatforms = new AdPlatform[] { AdPlatform.GDT, AdPlatform.WK };
    
    private static final AdPlatform[] appwallPlatforms = new AdPlatform[] { AdPlatform.GDT };
    
    private static final AdPlatform[] gridAppwallPlatforms = new AdPlatform[] { AdPlatform.GDT };
    
    private static final AdPlatform[] nativePlatforms = new AdPlatform[] { AdPlatform.WK,
        AdPlatform.GDT };
    
    public static boolean supportsPlatform(AdPlatform platform, AdType adType) {
        boolean supported = false;
        AdPlatform[] platforms = platformsFor(adType);
        for (AdPlatform item : platforms) {
            if (item == platform) {
                supported = true;
                break;
            }
        }
        return supported;
    }
    
    public static final AdPlatform[] platformsFor(AdType adType) {
        AdPlatform[] types = new AdPlatform[0];
        switch (adType) {
            case BANNER:
                types = bannerAndInterstitial;
                break;
            case APPWALL:
                types = appwallPlatforms;
                break;
            case GRID_APPWALL:
                types = gridAppwallPlatforms;
                break;
            case INTERSTITIAL:
                types = bannerAndInterstitial;
                break;
            case SPLASH:
                types = splashPlatforms;
                break;
            case NATIVE:
                types = nativePlatforms;
                break;
        }
        return types;
    }
}
