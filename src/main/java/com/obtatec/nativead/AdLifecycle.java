package com.obtatec.nativead;

/**广告生命周期接口*/
public interface AdLifecycle {
    
    /**
     * The ad view calls these when it is shown, closed and clicked.
     */
    void onShown();
    
    void onClosed();
    
    void onClicked();
}
