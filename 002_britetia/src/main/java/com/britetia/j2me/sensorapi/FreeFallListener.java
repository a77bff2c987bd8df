package com.britetia.j2me.sensorapi;

/**
 * Told of a free fall registered with Accelerometer.setFreeFallListener.
 */
public interface FreeFallListener {
	public void onFreeFall();
}
