package com.britetia.j2me;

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
			
		return 0;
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

		// The body here always returns null, so every caller has to cope with a null reply.
		return null;
	}

	/**
	 * used to give response to callback
	 * 
	 * @param reqId
	 * @param responce
	 */
	public static void callBack(int reqId, String responce) {

	}

	private PlatformCallback callback;

}
