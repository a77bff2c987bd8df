/*
 * Each callback turns its arguments into one line of text and adds it to a shared blocking queue,
 * so a test thread can wait for answers that another thread delivers and read them in the order
 * they came. next(millis) takes the oldest, waiting up to the given time.
 */
package com.britetia;

import com.britetia.j2me.PlatformCallback;
import com.britetia.j2me.sensorapi.AccelerationListener;
import com.britetia.j2me.sensorapi.FreeFallListener;
import com.britetia.j2me.sensorapi.IdleListener;
import com.britetia.j2me.sensorapi.ImpactListener;
import com.britetia.j2me.sensorapi.TiltListener;
import com.britetia.nfc.NFCCallback;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Collects, as text, what the library hands to a test's callbacks and listeners. */
public class Answers implements PlatformCallback, NFCCallback, AccelerationListener,
		FreeFallListener, ImpactListener, IdleListener, TiltListener {

	/**
	 * Unbounded and thread-safe, so add never blocks the calling thread while a test waits in
	 * poll.
	 */
	private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	public void platformResponse(int requestID, String responce) {
		// The request id comes first, so id 3 answered "200" gives "3 200" and a test can tell
		// which request an answer belongs to.
		queue.add(requestID + " " + responce);
	}

	public void reportResponse(String response) {
		queue.add(response);
	}

	public void accelerationReceived(int x, int y, int z) {
		queue.add(x + " " + y + " " + z);
	}

	public void onFreeFall() {
		queue.add("free fall");
	}

	public void onImpact() {
		queue.add("impact");
	}

	public void onIdle() {
		queue.add("idle");
	}

	public void onTilt() {
		queue.add("tilt");
	}

	/** The next answer, or null when none comes within the time. */
	public String next(long millis) throws InterruptedException {
		return queue.poll(millis, TimeUnit.MILLISECONDS);
	}

	public String next() throws InterruptedException {
		// The default wait is five seconds; null after that means no answer came.
		return next(5000);
	}
}
