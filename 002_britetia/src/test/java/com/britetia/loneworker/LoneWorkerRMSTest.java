/*
 * Tests the RMS/file LoneWorker in a headless MicroEmulator that is started once for the class
 * with phone.noLoneWorker set, so getInstance, reached through the MIDlet's class loader, picks
 * that variant. Its methods are called by reflection on the class that loader gives. The mode is
 * checked in the record store, and the definition and configuration through files in the phone's
 * Others folder.
 */
package com.britetia.loneworker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import phone.Phone;

/** The RMS/file variant, on a phone without the lone-worker service, in MicroEmulator. */
public class LoneWorkerRMSTest {

	/** LoneWorker and its instance, as MicroEmulator's MIDlet class loader loads them. */
	private static Class<?> loneWorker;
	/**
	 * Kept for the whole class, so all the tests share one instance and its stored state.
	 */
	private static Object worker;

	@BeforeClass
	public static void startOnAPhoneWithoutTheService() throws Exception {
		// Set before the emulator starts, so that getInstance finds the phone answering "404" to
		// GetMode and falls back to the RMS variant.
		System.setProperty("phone.noLoneWorker", "true");
		Headless.main(new String[] { "--appclasspath", "target/classes" + File.pathSeparator + "target/test-classes",
				"--impl", "org.microemu.cldc.file.FileSystem", HostMIDlet.class.getName() });
		// The current MIDlet is the HostMIDlet just started; its class loader holds the library
		// from target/classes.
		loneWorker = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(LoneWorker.class.getName());
		worker = loneWorker.getMethod("getInstance").invoke(null);
	}

	@AfterClass
	public static void restoreTheService() {
		System.clearProperty("phone.noLoneWorker");
	}

	/**
	 * Each argument's type is chosen for getMethod: an Integer gives int and anything else gives
	 * String, which fits every abstract LoneWorker method; call("setMode", 2) looks up
	 * setMode(int).
	 */
	private static int call(String method, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i] instanceof Integer ? int.class : String.class;
		return (Integer) loneWorker.getMethod(method, types).invoke(worker, args);
	}

	private static void write(String name, String text) throws Exception {
		Files.write(Phone.file(name).toPath(), text.getBytes());
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Phone.file(name).toPath()));
	}

	private static String resource(String name) throws Exception {
		return new String(Files.readAllBytes(new File("src/main/resources/com/britetia/loneworker", name).toPath()));
	}

	/**
	 * Splits after each newline, keeping it, then sorts, so two texts compare equal whatever the
	 * order of their lines; a last line with no newline would not match its terminated twin.
	 */
	private static List<String> lines(String text) {
		List<String> lines = Arrays.asList(text.split("(?<=\n)"));
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void modeIsKeptInTheRecordStore() throws Exception {
		assertEquals("LoneWorkerRMSImplementaion", worker.getClass().getSimpleName());
		// 200 is the success code here too, the same one the native service returns.
		assertEquals(200, call("setMode", 2));
		assertEquals(2, call("getMode"));
		// The mode is kept as its decimal text, "2", in the store named LoneWorkerMode.
		RecordStore store = RecordStore.openRecordStore("LoneWorkerMode", false);
		assertEquals("2", new String(store.enumerateRecords(null, null, false).nextRecord()));
		store.closeRecordStore();
	}

	@Test
	public void definitionAndConfigurationAreWrittenAndImported() throws Exception {
		assertEquals(200, call("getDefinition", "rms-fact.txt"));
		// The definition written is the default.txt resource, byte for byte.
		assertEquals(resource("default.txt"), read("rms-fact.txt"));
		// A good line of each type, the last with no final newline, among lines that are refused
		write("rms-set.txt", "CheckInterval=abc\nVibrate=2\nAlarmTone=3\nDeviceId=X\nUnknown=1\n\nNoPair\n"
				+ "AlarmNumber=999\nAlarmTone=2\nAlarmSound=siren.wav\nVibrate=0\nCheckInterval=45");
		assertEquals(200, call("setConfiguration", "rms-set.txt"));
		// In the export the later good values win, none of the refused lines leave a trace, and
		// DeviceId keeps LW0001 rather than the X from the file.
		assertEquals(200, call("getConfiguration", "rms.txt"));
		// one line a record, in the store's own order
		assertEquals(lines("AlarmNumber=999\nAlarmSound=siren.wav\nAlarmTone=2\nCheckInterval=45\nDeviceId=LW0001\n"
				+ "Vibrate=0\n"), lines(read("rms.txt")));
	}

	@Test
	public void importWithNoValidLineOrNoFileFails() throws Exception {
		// Every line is refused, so nothing is imported and the answer is 403; a file that does
		// not exist gives 500.
		write("rms-bad.txt", "Vibrate=yes\nDeviceId=X\nUnknown=1\n");
		assertEquals(403, call("setConfiguration", "rms-bad.txt"));
		assertEquals(500, call("setConfiguration", "rms-missing.txt"));
	}
}
