package com.obtatec.ad;

/**
 * 可销毁
 */
public interface Destroyable {
    /**
     * 销毁该对象
     */
	void destroy();
}
