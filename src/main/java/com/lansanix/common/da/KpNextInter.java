package com.lansanix.common.da;

public interface KpNextInter {
	/**
	 * Called with a wait value whose unit the caller and implementer must agree on.
	 */
	public void goToMainActivity(int waittime);
}
