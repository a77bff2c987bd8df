/*
 * Wraps the platform accelerometer requests. Acceleration, idle and tilt are detected by polling
 * on Timers, while free fall and impact are registered with the platform and reported through
 * asynchronous callbacks. Each poll runs an AccelerationTask that asks for a reading and hands x,
 * y and z to a listener, and the idle and tilt listeners count consecutive qualifying samples
 * before they fire. A static count shared by all instances sends the open request for the first
 * instance and the close request when the last one closes, so each constructed object should be
 * closed once.
 */
package com.britetia.j2me.sensorapi;

import com.britetia.j2me.PlatformCallback;
import com.britetia.j2me.PlatformRequest;

import java.util.Timer;
import java.util.TimerTask;

public class Accelerometer {

	private PlatformRequest impactReq = null;

	private PlatformRequest freeFallReq = null;

	private Timer accelerationTimer;

	private AccelerationListener accelerationListner;

	private FreeFallListener freeFallListner;

	private ImpactListener impactListner;

	private final String OPEN = "ACC|Open";

	private final String CLOSE = "ACC|Close";

	private final String REGISTER = "ACC|Register";

	private final String UNREGISTER = "ACC|Unregister";

	private final String GET_ACCELERATION = "ACC|Acceleration";

	private final String REGISTER_IMPACT = REGISTER + "|" + "Impact";

	private final String REGISTER_FREEFALL = REGISTER + "|" + "FreeFall";

	private final String UNREGISTER_IMPACT = UNREGISTER + "|" + "Impact";

	private final String UNREGISTER_FREEFALL = UNREGISTER + "|" + "FreeFall";

	/**
	 * Number of instances constructed and not yet closed, shared by all instances.
	 */
	private static int openCount = 0;

	/**
	 * creates a Accelerometer object, to enable Accelerometer functionality.
	 */
	public Accelerometer() {
		// Only the first live instance sends the open request, and its reply is ignored.
		if (openCount == 0) {
			PlatformRequest.makeSynchronousPlatformRequest(OPEN, 1);
		}
		openCount++;
	}

	/**
	 * closes the current Accelerometer instance, to disable Accelerometer
	 * Functionality
	 */
	public synchronized void close() {
		// Stops this instance's polling and drops its registrations.
		setAccelerationListener(null, 0);
		setFreeFallListener(null, 0, 0);
		setImpactListener(null, 0, 0);
		// Passing null with zero values gets past each setter's checks, because the period limits
		// apply only to a non-null listener, and the tilt setter returns before it checks the
		// direction.
		setIdleListener(null, 0, 0);
		setTiltListener(null, TILT_X, 0, 0);
		openCount--;
		// Only closing the last live instance sends the close request.
		if (openCount == 0) {
			PlatformRequest.makeSynchronousPlatformRequest(CLOSE, 1);
		}
	}

	public void setAccelerationListener( AccelerationListener lst,
			long frequency) {
		// frequency is the Timer period in milliseconds, which Timer.schedule needs above 0.
		if (frequency < 0 || (lst != null && frequency == 0)) {
			throw new IllegalArgumentException("Time must be positive");
		}
		accelerationListner = lst;
		// The old timer is cancelled first, so a null listener removes it and stops polling.
		if (accelerationTimer != null)
			accelerationTimer.cancel();
		if (lst != null) {
			accelerationTimer = new Timer();
			// Polling starts at once and repeats every frequency ms on the Timer's background
			// thread, so the listener is not called on the caller's thread.
			accelerationTimer.schedule(new AccelerationTask(this,
					accelerationListner), 0, frequency);
		}
	}

	public void setFreeFallListener( FreeFallListener lst,
			int threshold, long time) {
		// Unlike the polled listeners, time may be zero here; both values go to the platform as
		// text.
		if (time < 0 || threshold < 0)
			throw new IllegalArgumentException("Negative time or threshold");

		freeFallListner = lst;
		// Clearing sends an unregister request only if a registration exists, then drops the
		// request object so the next registration makes a new one.
		if (lst == null) {
			if (freeFallReq != null)
				freeFallReq.makePlatformRequest(UNREGISTER_FREEFALL);
			freeFallReq = null;
		} else {
			if (freeFallReq == null)
				freeFallReq = new PlatformRequest(new FreeFallCallback());
			// Each call sends a new asynchronous registration, e.g. threshold 30 and time 500 give
			// "ACC|Register|FreeFall|500|30"; calling again while registered sends another
			// registration through the same request object.
			freeFallReq.makePlatformRequest(REGISTER_FREEFALL + "|" + time
					+ "|" + threshold);
		}
	}

	public void setImpactListener( ImpactListener lst,
			int threshold, long time) {
		if (time < 0 || threshold < 0)
			throw new IllegalArgumentException("Negative time or threshold");
		impactListner = lst;
		if (lst == null) {
			if (impactReq != null)
				impactReq.makePlatformRequest(UNREGISTER_IMPACT);
			impactReq = null;
		} else {
			if (impactReq == null)
				impactReq = new PlatformRequest(new ImpactCallback());
			// Uses the same format as free fall, e.g. time 200 and threshold 50 give
			// "ACC|Register|Impact|200|50".
			impactReq.makePlatformRequest(REGISTER_IMPACT + "|" + time + "|"
					+ threshold);
		}
	}

	private Timer idleDetectionTimer;

	private IdleListener idleListner;

	public void setIdleListener( IdleListener listner,
			int threshold, long frequency) {
		// A period under 4 is refused because the timer runs every frequency / 4 ms, and integer
		// division makes that 0 for 3 or less.
		if (frequency < 0 || threshold < 0 || (listner != null && frequency < 4))
			throw new IllegalArgumentException("Time below 4 or negative threshold");
		idleListner = listner;
		if (idleDetectionTimer != null) {
			idleDetectionTimer.cancel();
		}
		// With no listener the old timer is only cancelled, which is how idle detection is turned
		// off.
		if (idleListner == null) {
			return;
		}
		// Each call builds a new detector, so its counter and stored reading start from zero.
		idleDetectionTimer = new Timer();
		// Polls four times per period, so frequency 1000 polls every 250 ms.
		idleDetectionTimer.schedule(new AccelerationTask(this,new AccelerationListenerForIdleDetection(threshold))
				, 0, frequency / 4);
	}

	public static final int TILT_X = 0;

	public static final int TILT_Y = 1;

	public static final int TILT_Z = 2;

	private TiltListener tiltListener;

	private Timer tiltDetectionTimer;

	public void setTiltListener(TiltListener tlt, int direction,
			int threshold, long frequency) {
		if (frequency < 0 || threshold < 0 || (tlt != null && frequency < 4))
			throw new IllegalArgumentException("Time below 4 or negative threshold");
		tiltListener = tlt;
		if (tiltDetectionTimer != null) {
			tiltDetectionTimer.cancel();
		}
		if (tlt == null) {
			return;
		}
		// The direction is checked only after the old timer is cancelled and the listener stored,
		// so a bad direction leaves tilt detection stopped with the new listener set.
		if (direction != TILT_X && direction != TILT_Y && direction != TILT_Z) {
			throw new IllegalArgumentException(
					"Tilt Direction must be one of TILT_X, TILT_Y, TILT_Z");
		}
		tiltDetectionTimer = new Timer();
		// Polls at a quarter of the period, as idle detection does, e.g. frequency 2000 polls
		// every 500 ms.
		tiltDetectionTimer.schedule(new AccelerationTask(this,
				new AccelerationListenerForTiltDetection(threshold, direction)),
				0, frequency / 4);
	}

	/**
	 * Fires onTilt after five consecutive polls in which the chosen axis reading is negative or
	 * more than threshold below 64.
	 */
	private class AccelerationListenerForTiltDetection implements
			AccelerationListener {

		private int threshold;

		private int tiltDetectionCounter;

		private int direction;

		public AccelerationListenerForTiltDetection(int threshold, int dir) {
			this.threshold = threshold;
			this.direction = dir;
		}

		public void accelerationReceived(int x, int y, int z) {
			int acc = 0;
			if (direction == TILT_X) {
				acc = x;
			} else if (direction == TILT_Y) {
				acc = y;
			} else {
				acc = z;
			}
			// E.g. with threshold 10, a reading of 50 counts (64 - 50 = 14 > 10), 60 does not (4)
			// and resets the count, and -5 always counts.
			if (acc < 0 || 64 - acc > threshold) {
				tiltDetectionCounter++;
				// The count must pass 4, so the fifth qualifying poll in a row fires, and the
				// reset means five more are needed for the next call.
				if (tiltDetectionCounter > 4) {
					tiltDetectionCounter = 0;
					tiltListener.onTilt();
				}
			} else {
				tiltDetectionCounter = 0;
			}
		}

	}

	/**
	 * Fires onIdle after five consecutive polls in which every axis moved by less than threshold
	 * since the previous poll.
	 */
	private class AccelerationListenerForIdleDetection implements
			AccelerationListener {
		/**
		 * Holds the last reading, starting at 0, 0, 0, so the first poll is compared against zero
		 * on each axis.
		 */
		private int[] accValues = new int[3];

		private int threshold;

		private int idleDetectionCounter;

		public AccelerationListenerForIdleDetection(int threshold) {
			this.threshold = threshold;
		}

		public void accelerationReceived(int x, int y, int z) {
			// The comparison is strict: threshold 0 never counts, and threshold 5 counts a change
			// from 10 to 14 but not from 10 to 15.
			if (Math.abs(x - accValues[0]) < threshold
					&& Math.abs(y - accValues[1]) < threshold
					&& Math.abs(z - accValues[2]) < threshold) {
				idleDetectionCounter++;
				if (idleDetectionCounter > 4) {
					idleListner.onIdle();
					idleDetectionCounter = 0;
				}
			} else {
				idleDetectionCounter = 0;
			}
			// The reading is stored whether or not it counted, so each poll is compared only with
			// the one just before it.
			accValues[0] = x;
			accValues[1] = y;
			accValues[2] = z;
		}
	}

	/**
	 * Being static, it holds its Accelerometer explicitly to reach the request string; one task
	 * type serves plain, idle and tilt polling by swapping the listener.
	 */
	private static class AccelerationTask extends TimerTask {
		private AccelerationListener accListener;
		private final Accelerometer accelerometer;

		AccelerationTask(Accelerometer accelerometer ,AccelerationListener listener) {
			this.accelerometer = accelerometer;
			accListener = listener;
		}

		public void run() {
			int x = 0, y = 0, z = 0;
			String response = PlatformRequest
					.makeSynchronousPlatformRequest(accelerometer.GET_ACCELERATION, 10);
			// Three "=" marks are expected. The one character before each later "=" is skipped, so
			// "X=12Y=-3Z=60" gives 12, -3, 60. A null or malformed reply skips this poll only.
			try {
				int sep1 = response.indexOf('=');
				int sep2 = response.indexOf('=', sep1 + 1);
				int sep3 = response.indexOf('=', sep2 + 1);
				x = Integer.parseInt(response.substring(sep1 + 1, sep2 - 1));
				y = Integer.parseInt(response.substring(sep2 + 1, sep3 - 1));
				z = Integer.parseInt(response.substring(sep3 + 1, response.length()));
			} catch (RuntimeException e) {
				return;
			}
			// Reached only when all three values parse.
			accListener.accelerationReceived(x, y, z);

		}
	}

	/**
	 * Calls whichever free fall listener is set when the platform answers; the response id and
	 * text are ignored, so a listener cleared in between gets no call.
	 */
	private class FreeFallCallback implements PlatformCallback {
		public void platformResponse(int requestID, String responce) {
			if(freeFallListner!=null)
				freeFallListner.onFreeFall();
		}
	}

	/**
	 * Does the same as FreeFallCallback, for impact responses.
	 */
	private class ImpactCallback implements PlatformCallback {
		public void platformResponse(int requestID, String responce) {
			if(impactListner!=null)
				impactListner.onImpact();
		}
	}

}
