/*
 * Two callbacks an ad video screen reports through: adOk and close.
 */
package com.lansanix.common.da;

public interface AdVideoInter {
	public void adOk();
	public void close();
}
