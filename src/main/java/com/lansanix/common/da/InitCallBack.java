package com.lansanix.common.da;

/**
 * Receives isad() after init, on the worker thread.
 */
public interface InitCallBack {
	public void initBack(boolean isad);
}
