package com.britetia.j2me.sensorapi;

/**
 * Told when the phone has been still, see Accelerometer.setIdleListener.
 */
public interface IdleListener {
	public void onIdle();
}
