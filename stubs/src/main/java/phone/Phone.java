/*
 * The phone's stand-in (a device, not the phone itself). libphone.so hands it the natives of
 * PlatformRequest and BacklightController. It answers the lone-worker ("LWA|..."), accelerometer
 * ("ACC|...") and NFC ("NFC|...") requests from its own state, and prints every request and reply
 * as the phone's log. Asynchronous answers come later from its own thread, through
 * PlatformRequest.callBack.
 *
 * Settings (system properties):
 *   phone.noLoneWorker=true  a phone without the lone-worker service: every "LWA|..." answers "404"
 *   phone.noNFC=true         a phone without the NFC reader: every "NFC|..." answers "404|No reader"
 *   phone.readings=FILE      the accelerometer's readings, one "x y z" line each; from "ACC|Open"
 *                            the phone moves to the next line every TICK ms and holds the last;
 *                            while the accelerometer is closed, "ACC|Acceleration" answers "400"
 */
package phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Phone {

	public static final long TICK = 100;

	/** The lone-worker service's mode and configuration. */
	public static int mode = 0;
	static final Map config = new LinkedHashMap();
	static {
		config.put("Interval", "300");
		config.put("Number", "112");
		config.put("Vibrate", "1");
		config.put("Tone", "0");
	}
	static final String DEFINITIONS = "LWA.Interval{Check interval}|1|Seconds between checks|1|{}\n"
			+ "LWA.Number{Alarm number}|2|Number called on alarm|1|{}\n"
			+ "LWA.Vibrate{Vibrate}|3|Vibrate on alarm|1|{}\n"
			+ "LWA.Tone{Alarm tone}|4|Tone of the alarm|1|{Beep,Siren,Voice}\n";

	/** "short", "permanent" or "off". */
	public static String backlight = "off";

	static int[][] readings = { { 0, 0, 64 } };
	static int at;
	static TimerTask ticker;
	public static Registration impact, freeFall;
	static long fallingFor;

	static final Timer clock = new Timer(true);

	/** A request made with makePlatformRequest, to be answered through its own PlatformRequest class. */
	public static class Registration {
		final Class platform;
		final int id;
		int time, threshold;

		Registration(Class platform, int id) {
			this.platform = platform;
			this.id = id;
		}

		void answer(final String response, long delay) {
			clock.schedule(new TimerTask() {
				public void run() {
					System.out.println("phone: request " + id + " <- " + response);
					try {
						platform.getMethod("callBack", int.class, String.class).invoke(null, id, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, delay);
		}
	}

	/** The synchronous request: its reply. */
	public static synchronized String request(String request) {
		String reply;
		try {
			reply = reply(request.split("\\|"));
		} catch (RuntimeException e) {
			reply = "400";
		}
		System.out.println("phone: " + request + " -> " + reply);
		return reply;
	}

	/** The asynchronous request: answered later, or remembered for later answers. */
	public static synchronized void request(Class platform, int id, String request) {
		System.out.println("phone: " + request + " (request " + id + ")");
		Registration r = new Registration(platform, id);
		String[] args = request.split("\\|");
		if (request.matches("ACC\\|Register\\|(Impact|FreeFall)\\|\\d+\\|\\d+")) {
			r.time = Integer.parseInt(args[3]);
			r.threshold = Integer.parseInt(args[4]);
			if (args[2].equals("Impact")) {
				impact = r;
			} else {
				freeFall = r;
				fallingFor = 0;
			}
		} else if (request.equals("ACC|Unregister|Impact")) {
			impact = null;
		} else if (request.equals("ACC|Unregister|FreeFall")) {
			freeFall = null;
		} else if (request.startsWith("NFC|") && Boolean.getBoolean("phone.noNFC")) {
			r.answer("404|No reader", TICK);
		} else {
			r.answer(request.equals("NFC|format") ? "200" : "400", TICK);
		}
	}

	static String reply(String[] request) {
		String service = request[0], command = request.length > 1 ? request[1] : "";
		if (service.equals("LWA")) {
			if (Boolean.getBoolean("phone.noLoneWorker"))
				return "404";
			if (command.equals("GetMode"))
				return "200|" + mode;
			if (command.equals("SetMode")) {
				int n = Integer.parseInt(request[2]);
				if (n < 0 || n > 4)
					return "400";
				mode = n;
				return "200";
			}
			if (command.equals("GetConfig")) {
				StringBuffer text = new StringBuffer();
				for (Iterator i = config.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
				}
				return write(request[2], text.toString());
			}
			if (command.equals("GetFact"))
				return write(request[2], DEFINITIONS);
			if (command.equals("SetConfig"))
				return readConfig(request[2]);
		} else if (service.equals("ACC")) {
			if (command.equals("Open")) {
				open();
				return "200";
			}
			if (command.equals("Close")) {
				if (ticker != null)
					ticker.cancel();
				ticker = null;
				return "200";
			}
			if (command.equals("Acceleration") && ticker != null) {
				int[] r = readings[at];
				return "X=" + r[0] + "Y=" + r[1] + "Z=" + r[2];
			}
		} else if (service.equals("NFC")) {
			if (Boolean.getBoolean("phone.noNFC"))
				return "404|No reader";
			if (command.equals("getFirmwareVersion"))
				return "200|1.4.2";
			if (command.equals("getLibraryVersion"))
				return "200|2.0";
			if (command.equals("getLoaderVersion"))
				return "200|0.9";
			if (command.equals("getHardwareVersion"))
				return "200|B3";
			if (command.equals("getHardwareSerial"))
				return "200|04A2245B1C";
		}
		return "400";
	}

	/** The folder that file:///Phone/Others/ is under MicroEmulator. */
	public static File file(String name) {
		File folder = new File(System.getProperty("user.home"), ".microemulator/filesystem/Phone/Others");
		folder.mkdirs();
		return new File(folder, name);
	}

	static String write(String name, String text) {
		try (FileWriter out = new FileWriter(file(name))) {
			out.write(text);
			return "200";
		} catch (IOException e) {
			return "500";
		}
	}

	static String readConfig(String name) {
		try (BufferedReader in = new BufferedReader(new FileReader(file(name)))) {
			for (String line; (line = in.readLine()) != null;) {
				int eq = line.indexOf('=');
				if (eq > 0)
					config.put(line.substring(0, eq), line.substring(eq + 1));
			}
			return "200";
		} catch (FileNotFoundException e) {
			return "404";
		} catch (IOException e) {
			return "500";
		}
	}

	/** Reads the readings again and starts moving through them. */
	static void open() {
		String name = System.getProperty("phone.readings");
		if (name != null) {
			Vector lines = new Vector();
			try (BufferedReader in = new BufferedReader(new FileReader(name))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] xyz = line.trim().split("\\s+");
					if (xyz.length == 3)
						lines.add(new int[] { Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]),
								Integer.parseInt(xyz[2]) });
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!lines.isEmpty())
				readings = (int[][]) lines.toArray(new int[0][]);
		}
		at = 0;
		if (ticker != null)
			ticker.cancel();
		ticker = new TimerTask() {
			public void run() {
				tick();
			}
		};
		clock.schedule(ticker, TICK, TICK);
	}

	/** Moves to the next reading, and tells the impact and free-fall registrations of it. */
	static synchronized void tick() {
		int[] before = readings[at];
		if (at < readings.length - 1)
			at++;
		int[] now = readings[at];
		if (impact != null) {
			int th = impact.threshold;
			if (Math.abs(now[0] - before[0]) > th || Math.abs(now[1] - before[1]) > th
					|| Math.abs(now[2] - before[2]) > th)
				impact.answer("200", 0);
		}
		if (freeFall != null) {
			int th = freeFall.threshold;
			if (Math.abs(now[0]) > th || Math.abs(now[1]) > th || Math.abs(now[2]) > th) {
				fallingFor = 0;
			} else {
				// fallingFor is how long the phone had been falling before this reading
				if (fallingFor <= freeFall.time && fallingFor + TICK > freeFall.time)
					freeFall.answer("200", 0);
				fallingFor += TICK;
			}
		}
	}

	public static synchronized void backlightOn(int option) {
		backlight = option == 1 ? "short" : option == 0 ? "permanent" : "on " + option;
		System.out.println("phone: backlight " + backlight);
	}

	public static synchronized void backlightOff() {
		backlight = "off";
		System.out.println("phone: backlight off");
	}
}
