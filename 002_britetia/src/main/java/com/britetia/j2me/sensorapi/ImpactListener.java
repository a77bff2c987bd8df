package com.britetia.j2me.sensorapi;

/**
 * Told of an impact registered with Accelerometer.setImpactListener.
 */
public interface ImpactListener {
	public void onImpact();
}
