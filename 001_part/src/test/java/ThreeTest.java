/*
 * Runs the Three MIDlet in headless MicroEmulator, with the app's classes and this library on its
 * classpath, then checks that the phone's lone-worker mode ended as MANDOWN.
 */
import static org.junit.Assert.assertEquals;

import com.britetia.j2me.loneworker.LoneWorkerNative;
import com.britetia.loneworker.LoneWorker;

import java.io.File;

import org.junit.Test;
import org.microemu.app.Headless;

import phone.Phone;

public class ThreeTest {

	@Test
	public void startedByTheHostItSwitchesTheServiceToMandown() throws Exception {
		// The library's location, a jar or a classes folder, is found from where LoneWorker was
		// loaded, so the emulator can load it beside target/classes.
		String library = new File(LoneWorker.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Headless.main(new String[] { "--appclasspath", "target/classes" + File.pathSeparator + library,
				"--impl", "org.microemu.cldc.file.FileSystem", "Three" });
		assertEquals(LoneWorkerNative.MANDOWN, Phone.mode);
	}
}
