package com.britetia.j2me;

import java.util.Hashtable;

public class PlatformRequest {

	/**
	 * Object creation with callback.
	 * 
	 * @param callback
	 */
	public PlatformRequest(PlatformCallback callback) {
		this.callback = callback;
	}

	/**
	 * Request origin of platform.
	 * 
	 * @param request
	 * @throws NullPointerException
	 */
	public int makePlatformRequest(String request)
			throws NullPointerException {
		
		// An empty request is rejected like a null one, and both raise NullPointerException.
		if(callback==null||request==null||request.equals(""))
			throw new NullPointerException("Callback and request can not be null");
			
		int reqId;
		synchronized (requests) {
			reqId = ++lastRequestId;
			requests.put(new Integer(reqId), this);
		}
		makePlatformRequest0(reqId, request);
		return reqId;
	}

	/**
	 * use to request to origin of native.
	 * @param request 
	 * @param wait 
	 * @return response string
	 * @throws NullPointerException
	 */
	public static String makeSynchronousPlatformRequest(String request,
			int wait) throws NullPointerException {
		// A negative wait also raises NullPointerException, not IllegalArgumentException.
		if (request == null || wait < 0)
			throw new NullPointerException("request can not be null");

		// The reply is null when the platform gives none, so every caller has to cope with it.
		return makeSynchronousPlatformRequest0(request, wait);
	}

	/**
	 * used to give response to callback
	 * 
	 * @param reqId
	 * @param responce
	 */
	public static void callBack(int reqId, String responce) {
		PlatformRequest req = (PlatformRequest) requests.get(new Integer(reqId));
		if (req != null)
			req.callback.platformResponse(reqId, responce);
	}

	private PlatformCallback callback;

	/**
	 * Requests sent by makePlatformRequest, by request id, kept for the platform's later
	 * responses.
	 */
	private static Hashtable requests = new Hashtable();

	private static int lastRequestId = 0;

	private static native String makeSynchronousPlatformRequest0(String request, int wait);
	private static native void makePlatformRequest0(int reqId, String request);

}
