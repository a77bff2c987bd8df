/*
 * Tests that getInstance picks the native implementation when the phone answers its mode, returns
 * the same object each time, and passes the phone's codes straight through, 200 or otherwise. The
 * @After restores the service for later tests.
 */
package com.britetia.loneworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.britetia.j2me.loneworker.LoneWorkerNative;

import org.junit.After;
import org.junit.Test;

public class LoneWorkerTest {

	@After
	public void restoreTheService() {
		System.clearProperty("phone.noLoneWorker");
	}

	@Test
	public void platformWithTheServiceGivesItsNativeService() {
		LoneWorker worker = LoneWorker.getInstance();
		assertTrue(worker instanceof LoneWorkerNativeImplementation);
		// The instance is cached in a static field, so the first call in this class loader decides
		// the variant for every later one.
		assertSame(worker, LoneWorker.getInstance());
		assertEquals(200, worker.setMode(LoneWorkerNative.ALARM));
		assertEquals(LoneWorkerNative.ALARM, worker.getMode());
		assertEquals(200, worker.getDefinition("lw-fact.txt"));
		assertEquals(200, worker.getConfiguration("lw.txt"));
		assertEquals(200, worker.setConfiguration("lw.txt"));
	}

	@Test
	public void codesOtherThanSuccessAreReturnedAsTheyCome() {
		LoneWorker worker = LoneWorker.getInstance();
		assertEquals(400, worker.setMode(9));
		System.setProperty("phone.noLoneWorker", "true");
		// The cached native instance still goes to the phone after the service is removed, and the
		// phone's 404 reaches the caller unchanged.
		assertEquals(404, worker.getMode());
		assertEquals(404, worker.setConfiguration("lw.txt"));
	}
}
