/*
 * Tests Accelerometer's polling and its free-fall, impact, idle and tilt listeners against
 * readings that each test scripts for the phone. A test writes its readings to a temporary file
 * and names it in phone.readings before creating the Accelerometer, and @After closes it. Every
 * listener reports into the one Answers queue, so a test waits on answers.next() and checks the
 * text of each answer.
 */
package com.britetia.j2me.sensorapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.britetia.Answers;
import com.britetia.j2me.PlatformRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

/** The phone moves to the next reading every Phone.TICK (100 ms) from its opening, and holds the last. */
public class AccelerometerTest {

	private Accelerometer accelerometer;
	private final Answers answers = new Answers();

	private void open(String readings) throws Exception {
		File file = File.createTempFile("readings", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), readings.getBytes());
		// The phone reads this file again on each "ACC|Open", so a second Accelerometer in the
		// same test starts from the same readings.
		System.setProperty("phone.readings", file.getPath());
		accelerometer = new Accelerometer();
	}

	@After
	public void close() {
		accelerometer.close();
	}

	@Test
	public void accelerationIsPolledAtTheGivenPeriod() throws Exception {
		open("1 2 3\n1 2 3\n1 2 3\n-4 5 60\n");
		// With four lines the phone reaches "-4 5 60" at its third tick, 300 ms in, and then holds
		// it, so polling every 20 ms must report it; the loop skips the repeated first readings.
		accelerometer.setAccelerationListener(answers, 20);
		assertEquals("1 2 3", answers.next());
		while (!"-4 5 60".equals(answers.next()))
			;
		accelerometer.setAccelerationListener(null, 20);
	}

	/** Waits out a poll under way, then finds that no more come. */
	private static void assertStopped(Answers stopped) throws InterruptedException {
		// One TICK, 100 ms, lets a poll already under way deliver; 300 ms of silence after
		// draining is fifteen 20 ms periods without a reading.
		Thread.sleep(100);
		while (stopped.next(0) != null)
			;
		assertNull(stopped.next(300));
	}

	@Test
	public void pollingAndRegistrationsStopWhenTheListenerIsReplacedOrTheAccelerometerClosed() throws Exception {
		open("1 2 3\n");
		Answers replaced = new Answers();
		accelerometer.setAccelerationListener(replaced, 20);
		// Replacing the listener must end the first listener's polling, which
		// assertStopped(replaced) checks.
		accelerometer.setAccelerationListener(answers, 20);
		assertEquals("1 2 3", answers.next());
		assertStopped(replaced);
		Accelerometer closed = new Accelerometer();
		closed.setAccelerationListener(replaced, 20);
		// An impact registration with threshold 70 and time 0 reaches the phone, so Phone.impact
		// being null after close shows that close unregistered it.
		closed.setImpactListener(replaced, 70, 0);
		assertEquals("1 2 3", replaced.next());
		closed.close();
		assertNull(Phone.impact);
		assertStopped(replaced);
	}

	@Test
	public void pollingGoesOnAfterAReplyWithNoReading() throws Exception {
		open("1 2 3\n");
		accelerometer.setAccelerationListener(answers, 20);
		assertEquals("1 2 3", answers.next());
		// while closed, the phone answers "400" for a reading
		PlatformRequest.makeSynchronousPlatformRequest("ACC|Close", 1);
		Thread.sleep(100);
		PlatformRequest.makeSynchronousPlatformRequest("ACC|Open", 1);
		while (answers.next(0) != null)
			;
		assertEquals("1 2 3", answers.next());
	}

	@Test
	public void freeFallAndImpactAreCalledBackUntilUnregistered() throws Exception {
		// With threshold 5 and time 200, the run of near-zero readings from the third line counts
		// 0, 100 and then 200 ms of falling before each of its first three readings, and the free
		// fall fires once at 200; 1 -2 3 stays within 5, so it does not break the run. The drop
		// from 64 to 2 moves z by 62, under the impact threshold of 70, while 2 to 90 moves it by
		// 88 and fires one impact.
		open("0 0 64\n0 0 64\n0 0 2\n1 -2 3\n0 0 2\n0 0 2\n0 0 2\n40 30 90\n0 0 64\n");
		accelerometer.setFreeFallListener(answers, 5, 200);
		accelerometer.setImpactListener(answers, 70, 0);
		assertEquals("free fall", answers.next());
		assertEquals("impact", answers.next());
		// The last reading, 0 0 64, is held, so no change passes 70 and no reading is near zero;
		// nothing more arrives.
		assertNull(answers.next(500));
		accelerometer.setFreeFallListener(null, 0, 0);
		accelerometer.setImpactListener(null, 0, 0);
		// Registering a null listener sends the unregister requests, so both phone registrations
		// are cleared.
		assertNull(Phone.freeFall);
		assertNull(Phone.impact);
	}

	@Test
	public void idleAfterFiveStillSamples() throws Exception {
		// The second reading moves y by 30, far over the threshold of 3; after it, consecutive
		// readings differ by at most 1, and the last is then held.
		open("0 0 64\n0 30 64\n0 0 64\n1 0 64\n");
		accelerometer.setIdleListener(answers, 3, 200);
		assertEquals("idle", answers.next());
		accelerometer.setIdleListener(null, 3, 200);
	}

	@Test
	public void tiltAfterFiveTiltedSamplesOnTheChosenAxis() throws Exception {
		open("64 64 10\n");
		// One reading is held for the whole test, with z at 10 and x and y at 64.
		accelerometer.setTiltListener(answers, Accelerometer.TILT_Z, 20, 200);
		assertEquals("tilt", answers.next());
		accelerometer.setTiltListener(null, Accelerometer.TILT_Z, 20, 200);
	}

	@Test
	public void negativeTimesAndThresholdsAndUnknownAxesAreRefused() throws Exception {
		open("0 0 64\n");
		// Each call is refused with IllegalArgumentException: a negative period, time or
		// threshold, and an axis value of 3.
		assertThrows(IllegalArgumentException.class, () -> accelerometer.setAccelerationListener(answers, -1));
		assertThrows(IllegalArgumentException.class, () -> accelerometer.setFreeFallListener(answers, -1, 0));
		assertThrows(IllegalArgumentException.class, () -> accelerometer.setImpactListener(answers, 0, -1));
		assertThrows(IllegalArgumentException.class, () -> accelerometer.setIdleListener(answers, 0, -1));
		assertThrows(IllegalArgumentException.class, () -> accelerometer.setTiltListener(answers, 3, 0, 200));
	}
}
