package com.lansanix.common.get;

/**
 * Receives an answer of HsGets on the main thread: the body as byte[], or a JSONObject on failure.
 */
public interface MyResponse {
    /**
     * Called once per post. Check the type before casting.
     */
    void response(Object object);
}
