package com.obtatec.a.c.ration;

import android.content.Context;

import com.obtatec.ad.cache.AdManager;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.config.AdPlace;
import com.obtatec.ad.config.Ration;
import com.obtatec.exception.AdPlaceException;
import com.obtatec.ad.util.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AdPlaceRationManager {

    protected volatile AdPlace rationSet = null;

    private HashMap<AdPlatform, Integer> showCounts = new HashMap<AdPlatform, Integer>();
    private ShowCountStore showStore;
    private AdType adPlaceType;
    private int totalShown = 0;
    private volatile int cycleLimit = 10;

    public AdPlaceRationManager(Context ctx, String adPlaceId, AdType type)
            throws AdPlaceException {
        rationSet = AdManager.getInstance(ctx, null).getPlaceConfig(adPlaceId, type);
        showStore = new ShowCountStore(ctx, adPlaceId);
        this.adPlaceType = type;
        cycleLimit = computeCycle();
        countShown();
    }
    
    private int sum(List<Ration> rations) {
        int totalWeight = 0;
        for (Ration ration : rations) {
            totalWeight += ration.getWeight();
        }
        return totalWeight;
    }
    
    private int scaleToCycle(int weight) {
        int scaled;
        if (weight % 10 == 0) {
            scaled = weight / 10;
        } else {
            scaled = Math.round(weight / 10.0f);
            if (scaled == 0) {
                scaled = 1;
            }
        }
        return scaled;
    }

   
    private List<Ration> getSuitableRations(HashMap<AdPlatform, Integer> counts) {
        List<Ration> rations = new ArrayList<Ration>(rationSet.getRations());
        Iterator<Ration> iter = rations.iterator();
        while (iter.hasNext()) {
            Ration ration = iter.next();
            int showed = counts.get(ration.getPlatform());
            int max = scaleToCycle(ration.getWeight());
            if (showed >= max) {
                AdLogger.debug("GioneeAdPlaceRationsManager",
                        AdLogger.buildCallTag("getSuitabledRationList") + "platform "
                                + ration.getPlatform() + " has showed " + showed + "  >=  max" + max);
                iter.remove();
            }
        }
        return rations;
    }

    private void countShown() {
        for (AdPlatform platform : AdPlaceTypes.platformsFor(adPlaceType)) {
            int showed = showStore.getShowCount(platform);
            AdLogger.debug("GioneeAdPlaceRationsManager", "adplace " + rationSet.getAdId()
                    + "  , " + platform + " showed : " + showed);
            showCounts.put(platform, showed);
            totalShown += showed;
        }
        AdLogger.debug("GioneeAdPlaceRationsManager", "adplace " + rationSet.getAdId()
                + "  ,  total showed time = " + totalShown);
    }

    private int computeCycle() {
        List<Ration> rations = rationSet.getRations();
        int wholeCycle = 0;
        for (Ration ration : rations) {
            wholeCycle += scaleToCycle(ration.getWeight());
        }
        AdLogger.debug("GioneeAdPlaceRationsManager", "adplace " + rationSet.getAdId()
                + "  ,  ShowedCycle = " + wholeCycle);
        return wholeCycle;
    }

    private Ration findHighestWeightRation() {
        List<Ration> rations = rationSet.getRations();
        if (rations.size() == 0) {
            return null;
        }
        Ration best = rations.get(0);
        if (rations.size() == 1) {
            return best;
        }
        for (Ration ration : rations) {
            if (ration.getScore() > best.getScore()) {
                best = ration;
            }
        }
        return best;
    }

    private void resetShowData() {
        totalShown = 0;
        AdLogger.debug("GioneeAdPlaceRationsManager", "adplace " + rationSet.getAdId()
                + " reset show data");
        for (AdPlatform platform : showCounts.keySet()) {
            showCounts.put(platform, 0);
        }
        showStore.clearShowData();
    }

    public Ration nextRation() {
        Ration result = null;
        int total = rationSet.getTotalWeight();
        if (total == 0) {
            return result;
        }
        List<Ration> suitabled = null;
        synchronized (this) {
            if (totalShown == 0) {
                return findHighestWeightRation();
            }
            suitabled = getSuitableRations(showCounts);
        }
        if (suitabled.size() == 0) {
            AdLogger.debug("GioneeAdPlaceRationsManager",
                    "getRation, no suitabled ration, all platform has showed?");
            synchronized (this) {
                resetShowData();
                return findHighestWeightRation();
            }
        }
        
        Random random = new Random();
        int canSelectwhole = sum(suitabled);
        double r = random.nextDouble() * canSelectwhole;
        double sum = 0;
        for (Ration ration : suitabled) {
            result = ration;
            sum += ration.getWeight();
            if (sum >= r) {
                break;
            }
        }
        return result;
    }

    /**
     * 获取备选广告配置
     */
    public Ration getBackupRation(Ration excluded) {
        AdPlace rationSet = this.rationSet;
        int totalSize = rationSet.getRations().size();
        if (totalSize == 1) {
            return excluded;
        }
        List<Ration> rations = new ArrayList<Ration>(rationSet.getRations());
        rations.remove(excluded);
        int canSelectWhole = rationSet.getTotalWeight() - excluded.getWeight();
        Random r = new Random();
        double rd = r.nextDouble() * canSelectWhole;
        double sum = 0;
        Ration result = excluded;
        for (Ration ration : rations) {
            result = ration;
            sum += ration.getWeight();
            if (sum >= rd) {
                break;
            }
        }
        return result;
    }

    public synchronized void recordShow(AdPlatform platform) {
        totalShown++;
        if (totalShown >= cycleLimit) {
            resetShowData();
        } else {
            int current = showCounts.get(platform);
            showStore.incrementShowCount(current, platform);
            showCounts.put(platform, current + 1);
        }
    }

    public Ration findPortraitRation(Ration target) {
        List<Ration> nativeRations = rationSet.getNativeRations();
        for (int i = 0; i < nativeRations.size(); i++) {
            Ration ration = nativeRations.get(i);
            if (ration.getPlatform() == target.getPlatform()) {
                if (!ration.isLandscape()) {
                    return ration;
                }
            }
        }
        return null;
    }
    
    public Ration findLandscapeRation(Ration target) {
        List<Ration> nativeRations = rationSet.getNativeRations();
        for (int i = 0; i < nativeRations.size(); i++) {
            Ration ration = nativeRations.get(i);
            if (ration.getPlatform() == target.getPlatform()) {
                if (ration.isLandscape()) {
                    return ration;
                }                
            }
        }
        return null;
    }
    
  
}
