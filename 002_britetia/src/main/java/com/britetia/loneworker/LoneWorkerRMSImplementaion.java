/*
 * Implements the lone worker calls over the device file system and the RMS class, and passes mode
 * handling straight to RMS. On class load it reads the bundled default.txt and builds
 * validConfigs, a table from each key to the ConfigType that checks its values. setConfiguration
 * uses that table to filter a key=value file before saving the accepted lines through RMS.
 * getConfiguration and getDefinition export the stored configuration and the bundled definitions
 * to files under FILE_PATH, replacing any file already there.
 */
package com.britetia.loneworker;

import com.britetia.j2me.loneworker.LoneWorkerNative;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

class LoneWorkerRMSImplementaion extends LoneWorker {

	private static final String FILE_PATH = "file:///Phone/Others/";

	private static final String TYPE_INT = "1";

	private static final String TYPE_BOOLEAN = "3";

	private static final String TYPE_STRING = "2";
	
	private static final String TYPE_SELECTION = "4";
	
	private static final String TYPE_FILE = "5";

	private static final String SEPARATOR = "|";

	/**
	 * Filled only by the static initializer; setConfiguration rejects any key with no entry here.
	 */
	static Hashtable validConfigs = new Hashtable();

	private static final String res_path = "/com/britetia/loneworker/";

	static {
		try {
			// Absolute resource path, looked up through the String class.
			InputStream is = "a".getClass().getResourceAsStream(res_path+"default.txt");
			Vector v = RMS.readLines(is, "\n");
			is.close();
			// The whole loop sits in one try, so the first malformed line stops parsing, and only
			// the keys read before it become valid.
			for (int i = 0; i < v.size(); i++) {
				String str = (String) v.elementAt(i);
				if (!(str.trim().startsWith("#"))) {
					if (str.indexOf('{') != -1) {
						// The key is the text between the first '.' and the next '{', e.g.
						// "cfg.Speed{" gives "Speed".
						int index_of_first_dot = str.indexOf('.');
						int index_of_second_open_flower_bracket = str.indexOf(
								'{', index_of_first_dot);
						String key = str.substring(index_of_first_dot + 1,
								index_of_second_open_flower_bracket);
						int index_of_first_seprator = str.indexOf('|');
						// The type code is the single character right after the first '|', and the
						// third '|' is searched for from two characters past that one.
						int index_of_second_seprator = index_of_first_seprator + 2;
						int index_of_third_seprator = str.indexOf('|',
								index_of_second_seprator + 1);
						// Entries with '0' right after the third '|' are left out, so
						// setConfiguration later rejects their keys.
						if (str.charAt(index_of_third_seprator + 1) == '0') {
							continue;
						}
						String typeStr = str.substring(
								index_of_first_seprator + 1,
								index_of_second_seprator);
						// Type codes other than 1, 3 and 4, including 2 and 5, fall back to
						// StringType.
						ConfigType conType = new StringType();
						if (typeStr.equals(TYPE_INT)) {
							conType = new NumberType();
						} else if (typeStr.equals(TYPE_BOOLEAN)) {
							conType = new BooleanType();
						} else if (typeStr.equals(TYPE_SELECTION)) {
							// The options are the text inside the last '{' and the last '}', and
							// their comma count is passed on, e.g. "{low,mid,high}" gives 2.
							String options = str.substring(
									str.lastIndexOf('{') + 1,
									str.lastIndexOf('}'));
							int comaCount = 0;
							for (int j = 0; j < options.length(); j++) {
								if (options.charAt(j) == ',') {
									comaCount++;
								}
							}
							conType = new SelectionType(comaCount);
						}
						System.out.println("Adding Key "+key);
						validConfigs.put(key, conType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if parsing failed, since it is outside the try.
		RMS.checkAndCopyConfigInRMS();
	}

	public int getMode() {
		return RMS.getMode();
	}

	public int setMode(int mode) {
		return RMS.setMode(mode);
	}

	/**
	 * The stored configuration is first written into memory, then to the file in one piece; any
	 * exception gives UNKNOWN_ERROR.
	 */
	public int getConfiguration(String fileName) {
		int respCode = LoneWorkerNative.UNKNOWN_ERROR;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			RMS.getConfig(bos);

			respCode = writeToFile(bos.toByteArray(), fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respCode;
	}

	public int getDefinition(String fileName) {
		int respCode = LoneWorkerNative.UNKNOWN_ERROR;
		try {
			// Copies the bundled definition file unchanged.
			InputStream is = "a".getClass().getResourceAsStream(res_path+"default.txt");
			int ret = writeToFile(is, fileName);
			is.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respCode;
	}

	/**
	 * An existing file is deleted and created again, so no old bytes remain past the new content.
	 */
	private static int writeToFile(byte[] bytes, String fileName) {
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection) Connector.open(FILE_PATH + fileName);
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			os = fc.openOutputStream();
			os.write(bytes);
			// SUCCESS is returned only after the write, and the finally block still closes the
			// stream and the connection; if opening failed, the null stream's close throws and is
			// ignored.
			return LoneWorkerNative.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				fc.close();
			} catch (Exception e) {
			}
		}
		return LoneWorkerNative.UNKNOWN_ERROR;
	}

	private static int writeToFile(InputStream is, String fileName) {
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection) Connector.open(FILE_PATH + fileName);
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			os = fc.openOutputStream();
			int readSize = -1;
			// Copies in 1024-byte chunks and returns SUCCESS once read returns -1 at end of
			// stream.
			byte[] buff = new byte[1024];
			do {
				readSize = is.read(buff);
				if (readSize == -1) {
					return LoneWorkerNative.SUCCESS;
				}
				os.write(buff, 0, readSize);
			} while (!(readSize == -1));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				fc.close();
			} catch (Exception e) {
			}
		}
		return LoneWorkerNative.UNKNOWN_ERROR;
	}

	public int setConfiguration(String fileName) {

		FileConnection fc = null;
		InputStream is = null;
		try {
			fc = (FileConnection) Connector.open(FILE_PATH + fileName);
			// A missing file throws below, and the catch turns that into UNKNOWN_ERROR.
			if (fc.exists()) {
				is = fc.openInputStream();
				Vector lines = RMS.readLines(is, "\n");
				Vector validKeyValue = new Vector();
				System.out.println("Line size="+lines.size());
				for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
					String keyValuePair = (String) lines.elementAt(lineIndex);
					// Each line must be "key=value". A line without '=', such as a blank one, is
					// skipped.
					int index = keyValuePair.indexOf('=');
					if (index < 0)
						continue;
					// The key is not trimmed, so "Speed =5" looks up "Speed " and is rejected; the
					// value is passed to the type check as it stands.
					String key = keyValuePair.substring(0, index);
					String value = keyValuePair.substring(index + 1);
					// Valid lines are kept whole, while invalid ones are only logged and dropped,
					// so one bad line does not stop the others from being saved.
					if (validConfigs.containsKey(key)
							&& ((ConfigType) validConfigs.get(key))
									.isValid(value)) {
						validKeyValue.addElement(keyValuePair);
					} else if (!validConfigs.containsKey(key)) {
						System.err.println("Invalid Key:" + key);
					} else {

						System.err.println("Value="+value +"     "+validConfigs
								.get(key).getClass().getName() + "   "
								+ ((ConfigType) validConfigs.get(key))
										.isValid(value));
						System.err.println("Invalid key/value: " + key
								+ "@@@@" + value);
					}
				}
				// If no line passed, nothing is saved and FORBIDDEN is returned.
				if (validKeyValue.size() < 1) {
					return LoneWorkerNative.FORBIDDEN;
				}
				System.out.println("==========Saving config");
				RMS.saveConfig(validKeyValue);
				return LoneWorkerNative.SUCCESS;
			} else {
				throw new RuntimeException(fileName + " not found in "
						+ FILE_PATH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// is stays null when the file is missing, and the failure of that close is ignored.
			try {
				is.close();
			} catch (Exception e) {
			}
			try {
				fc.close();
			} catch (Exception e) {
			}
		}
		return LoneWorkerNative.UNKNOWN_ERROR;
	}
}
