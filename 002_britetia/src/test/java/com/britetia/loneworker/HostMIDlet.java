package com.britetia.loneworker;

import javax.microedition.midlet.MIDlet;

/** Keeps MicroEmulator's MIDlet context up, so that a test reaches the library as the host loads it. */
public class HostMIDlet extends MIDlet {
	protected void startApp() {}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {}
}
