/*
 * Tests PlatformRequest against the phone: a synchronous call returns the phone's whole reply,
 * each asynchronous request gets its own id back with its answer on its own callback, and bad
 * arguments throw NullPointerException. BacklightController's calls are checked through
 * Phone.backlight.
 */
package com.britetia.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.britetia.Answers;

import org.junit.Test;

import phone.Phone;

public class PlatformRequestTest {

	@Test
	public void synchronousRequestGivesThePlatformsReply() {
		// The phone answers getLoaderVersion with "200|0.9", and the synchronous call returns it
		// with the code still in front.
		assertEquals("200|0.9", PlatformRequest.makeSynchronousPlatformRequest("NFC|getLoaderVersion", 10));
	}

	@Test
	public void eachResponseReachesTheCallbackOfItsOwnRequest() throws Exception {
		Answers first = new Answers(), second = new Answers();
		int formatId = new PlatformRequest(first).makePlatformRequest("NFC|format");
		// The phone answers "NFC|format" with "200" and any other asynchronous request with "400",
		// each one TICK later on its timer thread.
		int otherId = new PlatformRequest(second).makePlatformRequest("LWA|Unknown");
		assertEquals(formatId + " 200", first.next());
		assertEquals(otherId + " 400", second.next());
	}

	@Test
	public void nullOrEmptyInputIsRefused() {
		final Answers answers = new Answers();
		assertThrows(NullPointerException.class, () -> new PlatformRequest(answers).makePlatformRequest(""));
		assertThrows(NullPointerException.class, () -> new PlatformRequest(answers).makePlatformRequest(null));
		assertThrows(NullPointerException.class, () -> new PlatformRequest(null).makePlatformRequest("NFC|format"));
		assertThrows(NullPointerException.class, () -> PlatformRequest.makeSynchronousPlatformRequest(null, 10));
		// A negative timeout is refused with the same exception as a null request.
		assertThrows(NullPointerException.class, () -> PlatformRequest.makeSynchronousPlatformRequest("ACC|Open", -1));
	}

	@Test
	public void backlightIsTurnedOnAndClosed() {
		BacklightController backlight = new BacklightController();
		// The phone turns option 1 into "short" and 0 into "permanent", so these assertions also
		// pin the two constants to those options.
		backlight.turnOnBacklight(BacklightController.BACKLIGHTSHORT);
		assertEquals("short", Phone.backlight);
		backlight.turnOnBacklight(BacklightController.BACKLIGHTPERMANENT);
		assertEquals("permanent", Phone.backlight);
		backlight.closeBacklight();
		assertEquals("off", Phone.backlight);
	}
}
