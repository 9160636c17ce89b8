package com.obtatec.nativead;

/**广告生命周期接口*/
public interface AdLifecycle {
    
    /**
     * Declared in the order start, show, destroy; nothing here enforces that order.
     */
    void start();
    
    void show();
    
    void destroy();
}
