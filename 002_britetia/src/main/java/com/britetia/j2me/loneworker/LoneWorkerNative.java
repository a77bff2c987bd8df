package com.britetia.j2me.loneworker;

import com.britetia.j2me.PlatformRequest;

/**
 * Static wrappers that send "LWA|..." commands through the synchronous platform request, with a
 * wait of 10, and turn the reply into an int code.
 */
public class LoneWorkerNative {
	public static final int DISABLED = 0;
	public static final int SIMPLE = 1;
	public static final int TRACKING = 2;
	public static final int MANDOWN = 3;
	public static final int ALARM = 4;
	/**
	 * Indexed by the mode constants above, so MODE_STRINGS[TRACKING] is "Tracking". Keep the order
	 * in step with DISABLED..ALARM.
	 */
	public static final String[] MODE_STRINGS = { "Disabled", "Simple",
			"Tracking", "Mandown", "Alarm" };
	public static final int SUCCESS = 200;
	public static final int BAD_ARGUMENT = 400;
	public static final int FORBIDDEN = 403;
	public static final int NOT_AVAILABLE = 404;
	public static final int UNKNOWN_ERROR = 500;
	public static final int APPLICATION_ERROR = 600;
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

	/**
	 * Returns mode of lone Worker
	 * 
	 * @return Returns if succeeds the following constants: "DISABLED",
	 *         "SIMPLE", "TRACKING", "MANDOWN", "ALARM". In case of failure
	 *         returns an error code: 500 Unknown system error
	 */
	public static int getMode() {
		// The reply must start with a three-digit code. The mode comes from its last character
		// only, so a code-200 reply ending in "3" gives MANDOWN.
		String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_MODE,
				10);
		int mode = UNKNOWN_ERROR;
		try {
			// A null, too short or non-numeric reply throws here, and mode stays UNKNOWN_ERROR.
			int responceCode = Integer.parseInt(resp.substring(0, 3));
			// Any code other than SUCCESS is dropped. Callers then get UNKNOWN_ERROR and cannot
			// tell FORBIDDEN from a parse failure.
			if (responceCode == SUCCESS) {
				mode = Integer.parseInt(resp.substring(resp.length() - 1));
			}
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return mode;
	}

	/**
	 * Sets mode of lone Worker
	 * 
	 * @param mode
	 *            Sets as new mode. Legal values are DISABLED, SIMPLE, TRACKING,
	 *            MANDOWN, ALARM in this class
	 * @return The response code of the platform, or UNKNOWN_ERROR if the
	 *         response can not be parsed
	 */
	public static int setMode(int mode) {
		// The mode is appended unchecked, so TRACKING gives "LWA|SetMode|2".
		String arg = SET_MODE + mode;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		int responce = UNKNOWN_ERROR; // Unknown system error
		try {
			// The whole reply must be a bare integer. "200" gives 200, but "200 OK" falls back to
			// UNKNOWN_ERROR.
			responce = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}

		return responce;
	}

	/**
	 * Sends the current configuration of lone Worker
	 * 
	 * @param filename
	 *            Name of file which needs to send
	 * @return The response code of the platform, UNKNOWN_ERROR if the
	 *         response can not be parsed, or 999 if the request fails
	 */
	public static int getConfiguration(String filename) {
		String arg;
		String resp = "";
		int respCode;
		// An exception while building or sending the request returns 999. That keeps it apart from
		// UNKNOWN_ERROR, which means the reply could not be parsed.
		try {
			arg = GET_CONFIG + filename;
			resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
			respCode = UNKNOWN_ERROR;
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

	/**
	 * Send the factory descriptors of configuration values. These values
	 * includes minimum and maximum values, valid words in a selection list, as
	 * well as some other information. Same format as getConfiguration().
	 */
	public static int getDefintion(String filename) {
		// Unlike getConfiguration, this method has no 999 path. A failing request propagates to
		// the caller.
		String arg = GET_FACT + filename;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		int respCode = UNKNOWN_ERROR; // Unknown system error
		try {
			respCode = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return respCode;
	}

	/**
	 * Sets the lone worker configuration values.
	 * 
	 * @param filename
	 *            Name of file which needs to set as configuration
	 * @return The response code of the platform, or UNKNOWN_ERROR if the
	 *         response can not be parsed
	 */
	public static int setConfiguration(String filename) {
		// The file name is appended as given. A null name becomes the text "null".
		String arg = SET_CONFIG + filename;
		String resp = PlatformRequest.makeSynchronousPlatformRequest(arg, 10);
		int respCode = UNKNOWN_ERROR; // Unknown system error
		try {
			respCode = Integer.parseInt(resp);
		} catch (Exception e) { // Deals wtih all possible exceptions
								// NumberFormatException etc
			// + empty response in case platform hasn't implemented it
		}
		return respCode;
	}

}
