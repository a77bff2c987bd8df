package com.britetia.j2me;

/**
 * Class BacklightController<br/>
 * Controller for phone backlight. Application can turn on backlight.<br/>
 * After turn on backlight, application must close backlight.
 *
 */
public class BacklightController {
	/**
	 * Turn on backlight for a short time.<br/>
	 * Please use closeBacklight to turn off backlight again.
	 */
	public static final int BACKLIGHTSHORT = 1;
	/**Turn on backlight permanently.<br/>
	 * Please use closeBacklight to turn off backlight again.<br/>
	 * 
	 */
	public static final int BACKLIGHTPERMANENT = 0;
	
	/**
	 * Application can turn on backlight, and it must have to call closeBacklight() to turn off backlight again.
	 * 
	 * @param timeOption Time option (BACKLIGHTSHORT, BACKLIGHTPERMANENT)
	 */
	public void turnOnBacklight(int timeOption)
	{
		// The option goes to the native call unchecked. Only BACKLIGHTSHORT (1) and
		// BACKLIGHTPERMANENT (0) are defined here.
		turnOnBacklight0(timeOption);
	}
	
	/**
	 * Turns the backlight off. Each turnOnBacklight call is meant to be paired with this call.
	 */
	public void closeBacklight()
	{
		closeBacklight0();
	}
	
	private static native void turnOnBacklight0(int timeOption);
	private static native void closeBacklight0();

}
