package com.britetia.j2me.sensorapi;

/**
 * Receives the readings polled by Accelerometer.setAccelerationListener.
 */
public interface AccelerationListener {
	public void accelerationReceived(int x, int y, int z);
}
