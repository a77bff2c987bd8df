/*
 * Tests NFC against the phone's reader: format returns 200 and also delivers "200" to its
 * callback, and each version call returns the reply without its "200|" code. With phone.noNFC set,
 * both the calls and the callback give the whole "404|No reader" reply.
 */
package com.britetia.nfc;

import static org.junit.Assert.assertEquals;

import com.britetia.Answers;

import org.junit.After;
import org.junit.Test;

public class NFCTest {

	@After
	public void restoreTheReader() {
		System.clearProperty("phone.noNFC");
	}

	@Test
	public void formatIsAnsweredThroughTheCallback() throws Exception {
		Answers answers = new Answers();
		// The phone answers the format request a TICK later on its timer thread, so the callback's
		// answer is awaited with next().
		assertEquals(200, new NFC().format(answers));
		assertEquals("200", answers.next());
	}

	@Test
	public void versionsAreTheValuesOfTheReader() {
		assertEquals("1.4.2", NFC.getFirmwareVersion());
		assertEquals("2.0", NFC.getLibraryVersion());
		assertEquals("0.9", NFC.getLoaderVersion());
		assertEquals("B3", NFC.getHardwareVersion());
		assertEquals("04A2245B1C", NFC.getHardwareSerial());
	}

	@Test
	public void otherCodesGiveTheWholeReply() throws Exception {
		System.setProperty("phone.noNFC", "true");
		assertEquals("404|No reader", NFC.getFirmwareVersion());
		assertEquals("404|No reader", NFC.getHardwareSerial());
		Answers answers = new Answers();
		new NFC().format(answers);
		assertEquals("404|No reader", answers.next());
	}
}
