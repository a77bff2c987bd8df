package com.britetia.j2me;

/**
 * Receives the platform's response to a request sent with PlatformRequest.makePlatformRequest.
 */
public interface PlatformCallback {
	public void platformResponse(int requestID, String responce);
}
