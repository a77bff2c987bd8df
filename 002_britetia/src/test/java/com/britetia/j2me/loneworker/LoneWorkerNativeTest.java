/*
 * Tests the static LoneWorkerNative calls against the phone: setting and reading the mode, the
 * codes for a bad mode or for a phone without the service, and configuration passed through files
 * in the phone's Others folder. The @After clears phone.noLoneWorker so that a test which removes
 * the service does not leave it removed for the next.
 */
package com.britetia.j2me.loneworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

public class LoneWorkerNativeTest {

	@After
	public void restoreTheService() {
		System.clearProperty("phone.noLoneWorker");
	}

	@Test
	public void modeIsSetAndReadThroughThePlatform() {
		assertEquals(LoneWorkerNative.SUCCESS, LoneWorkerNative.setMode(LoneWorkerNative.TRACKING));
		assertEquals(LoneWorkerNative.TRACKING, LoneWorkerNative.getMode());
		assertEquals(LoneWorkerNative.SUCCESS, LoneWorkerNative.setMode(LoneWorkerNative.MANDOWN));
		assertEquals(LoneWorkerNative.MANDOWN, LoneWorkerNative.getMode());
	}

	@Test
	public void platformErrorsComeBackAsCodes() {
		// The phone accepts modes 0 to 4 only, so 7 is answered "400" and comes back as
		// BAD_ARGUMENT.
		assertEquals(LoneWorkerNative.BAD_ARGUMENT, LoneWorkerNative.setMode(7));
		System.setProperty("phone.noLoneWorker", "true");
		// Without the service the phone answers a bare "404"; getMode reports that as
		// UNKNOWN_ERROR, while setMode and the file calls report NOT_AVAILABLE.
		assertEquals(LoneWorkerNative.UNKNOWN_ERROR, LoneWorkerNative.getMode());
		assertEquals(LoneWorkerNative.NOT_AVAILABLE, LoneWorkerNative.setMode(LoneWorkerNative.SIMPLE));
		assertEquals(LoneWorkerNative.NOT_AVAILABLE, LoneWorkerNative.getConfiguration("lwn.txt"));
	}

	@Test
	public void configurationGoesThroughFilesOfThePlatform() throws Exception {
		// The phone writes its definition list into the named file, which the test then reads back
		// from disk.
		assertEquals(LoneWorkerNative.SUCCESS, LoneWorkerNative.getDefintion("lwn-fact.txt"));
		assertTrue(read("lwn-fact.txt").contains("LWA.Interval{"));
		// Each key=value line that "LWA|SetConfig" reads replaces the phone's value, so the later
		// GetConfig writes Interval=45.
		Files.write(Phone.file("lwn-set.txt").toPath(), "Interval=45\n".getBytes());
		assertEquals(LoneWorkerNative.SUCCESS, LoneWorkerNative.setConfiguration("lwn-set.txt"));
		assertEquals(LoneWorkerNative.SUCCESS, LoneWorkerNative.getConfiguration("lwn.txt"));
		assertTrue(read("lwn.txt").contains("Interval=45\n"));
		// A file that does not exist makes the phone answer "404", reported as NOT_AVAILABLE.
		assertEquals(LoneWorkerNative.NOT_AVAILABLE, LoneWorkerNative.setConfiguration("lwn-missing.txt"));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Phone.file(name).toPath()));
	}
}
