package com.britetia.loneworker;

import com.britetia.j2me.PlatformRequest;
import com.britetia.j2me.loneworker.LoneWorkerNative;

/**
 * This class provide all API specified for Lone worker application.
 */
class LoneWorkerNativeImplementation extends LoneWorker {

	private static final String GET_CONFIG = "LWA|GetConfig|"; // Append
																// further
																// config
																// filename
	private static final String GET_FACT = "LWA|GetFact|"; // Append further
															// default
															// considered
															// "fact" filename
	private static final String SET_CONFIG = "LWA|SetConfig|"; // Append further
																// configuration
																// filename that
																// to be
																// imported
	private static final String GET_MODE = "LWA|GetMode";
	private static final String SET_MODE = "LWA|SetMode|"; // Append further

	protected LoneWorkerNativeImplementation() {
	}

	/**
	 * Written by setConfiguration and kept on the instance between calls.
	 */
	int responceCode;

	public int getConfiguration( String fileName) {
		int respCode;
		String arg;
		String resp = "";
		try {
			arg = GET_CONFIG + fileName;
			resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
			// Assigned after the request succeeds. A failing request returns 999, while an
			// unparsable reply leaves 500.
			respCode = LoneWorkerNative.UNKNOWN_ERROR;
		} catch (Exception e) {
			return 999; // Request failed
		}
		try {
			respCode = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}

		return respCode;
	}

	public int getDefinition( String fileName) {
		String arg = GET_FACT + fileName;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		int respCode = LoneWorkerNative.UNKNOWN_ERROR;
		try {
			respCode = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return respCode;
	}

	public int getMode() {
		String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_MODE,
				10);
		int mode = LoneWorkerNative.UNKNOWN_ERROR;
		try {
			// Unlike LoneWorkerNative.getMode, a non-200 code is returned as is. A reply starting
			// "403" therefore returns 403.
			int responceCode = Integer.parseInt(resp.substring(0, 3));
			if (responceCode != LoneWorkerNative.SUCCESS) {
				return responceCode;
			}
			// Only the last character is read, so only modes 0 to 9 are possible.
			mode = Integer.parseInt(resp.substring(resp.length() - 1));
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return mode;
	}

	public int setConfiguration( String fileName) {
		String arg = SET_CONFIG + fileName;
		responceCode = LoneWorkerNative.UNKNOWN_ERROR;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		try {
			// Only the first three characters are read, so "200 OK" gives 200. setMode needs a
			// bare number.
			responceCode = Integer.parseInt(resp.substring(0, 3));
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return responceCode;
	}

	public int setMode(int mode) {
		String arg = SET_MODE + mode;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		int responce = LoneWorkerNative.UNKNOWN_ERROR;
		try {
			responce = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}

		return responce;
	}
}
