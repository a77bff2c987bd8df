package com.britetia.j2me.sensorapi;

/**
 * Told when the phone is tilted, see Accelerometer.setTiltListener.
 */
public interface TiltListener {
	public void onTilt();
}
