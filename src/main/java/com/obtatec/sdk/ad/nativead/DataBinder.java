package com.obtatec.sdk.ad.nativead;

/**
 * Lets the app bind an ad's data itself: it gets the data and returns the view(s) that show it.
 */
public interface DataBinder<V, D> {
    V bind(D data);
}
