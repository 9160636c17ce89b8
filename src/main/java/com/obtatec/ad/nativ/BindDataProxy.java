/*
 * Abstract converter whose subclasses turn data of type D into a result of type T.
 */
package com.obtatec.ad.nativ;

public abstract class BindDataProxy<T, D> {
	 public abstract T BindData(D data);
}
