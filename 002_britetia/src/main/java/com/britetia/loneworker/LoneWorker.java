package com.britetia.loneworker;

import com.britetia.j2me.loneworker.LoneWorkerNative;

/**
 * The lone worker service. getInstance() gives the platform's own service when the platform
 * answers its mode, and the RMS/file variant on a platform without it.
 */
public abstract class LoneWorker {

	private static LoneWorker instance;

	public static synchronized LoneWorker getInstance() {
		if (instance == null) {
			int mode = LoneWorkerNative.getMode();
			if (mode >= LoneWorkerNative.DISABLED && mode <= LoneWorkerNative.ALARM) {
				instance = new LoneWorkerNativeImplementation();
			} else {
				instance = new LoneWorkerRMSImplementaion();
			}
		}
		return instance;
	}

	public abstract int getMode();

	public abstract int setMode(int mode);

	public abstract int getConfiguration(String fileName);

	public abstract int getDefinition(String fileName);

	public abstract int setConfiguration(String fileName);
}
