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
        AdPlatform[] platforms = new AdPlatform[0];
        switch (adType) {
            case BANNER:
                platforms = bannerAndInterstitial;
                break;
            case APPWALL:
                platforms = appwallPlatforms;
                break;
            case GRID_APPWALL:
                platforms = gridAppwallPlatforms;
                break;
            case INTERSTITIAL:
                platforms = bannerAndInterstitial;
                break;
            case SPLASH:
                platforms = splashPlatforms;
                break;
            case NATIVE:
                platforms = nativePlatforms;
                break;
        }
        return platforms;
    }
}
