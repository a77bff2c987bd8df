package com.britetia.nfc;

import com.britetia.j2me.PlatformCallback;
import com.britetia.j2me.PlatformRequest;

/**
 * Interface for communicating with the on board RFID scanner.
 */
public class NFC implements PlatformCallback {

    /**
     * Commands are "NFC|name" strings passed to the platform.
     */
    private static final String FORMAT = "NFC|format";
    private static final String UNFORMAT = "NFC|unformat";
    private static final String GET_FIRMWARE_VERSION = "NFC|getFirmwareVersion";
    private static final String GET_LIBRARY_VERSION = "NFC|getLibraryVersion";
    private static final String GET_LOADER_VERSION = "NFC|getLoaderVersion";
    private static final String GET_HARDWARE_VERSION = "NFC|getHardwareVersion";
    private static final String GET_HARDWARE_SERIAL = "NFC|getHardwareSerial";

    /** The callback for reporting results of format */
    public NFCCallback nfccb = null;


    /**
     * Forwards an asynchronous response to the callback set by the latest format call. The
     * response is dropped when none is set.
     */
    public void platformResponse(int requestID, String response) {
        if (nfccb != null) {
            nfccb.reportResponse(response);
        }
    }

    /**
     * Issue a formatting command to the NFC sensor.
     * @param cb will be used for reporting results
     * @return 200
     */
    public int format(NFCCallback cb) {
        PlatformRequest pr = new PlatformRequest(this);
        pr.makePlatformRequest(FORMAT);
        // Replaces any callback from an earlier format call.
        nfccb = cb;
        return 200;
    }

    /**
     * Synchronous call to get the scanner's firmware version
     * @return the firmware version, the full response on error, or "Unknown error"
     */
    public static String getFirmwareVersion() {
        String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_FIRMWARE_VERSION, 10);
        int respCode = 500;
        String response = "Unknown error";
        try {
            // The response must be "code|payload". For example, "200|1.2" returns "1.2", while
            // "404|x" is returned whole. A null response, no '|', or a non-numeric code gives
            // "Unknown error".
            respCode = Integer.parseInt(resp.substring(0, resp.indexOf('|')));
            if (respCode != 200) {
                return resp;
            } else {
                return resp.substring(resp.indexOf('|') + 1);
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Synchronous call to get the scanner's library version
     * @return the library version, the full response on error, or "Unknown error"
     */
    public static String getLibraryVersion() {
        String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_LIBRARY_VERSION, 10);
        int respCode = 500;
        String response = "Unknown error";
        try {
            // Parsed the same way as in getFirmwareVersion.
            respCode = Integer.parseInt(resp.substring(0, resp.indexOf('|')));
            if (respCode != 200) {
                return resp;
            } else {
                return resp.substring(resp.indexOf('|') + 1);
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Synchronous call to get the scanner's loader version
     * @return the loader version, the full response on error, or "Unknown error"
     */
    public static String getLoaderVersion() {
        String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_LOADER_VERSION, 10);
        int respCode = 500;
        String response = "Unknown error";
        try {
            // Parsed the same way as in getFirmwareVersion.
            respCode = Integer.parseInt(resp.substring(0, resp.indexOf('|')));
            if (respCode != 200) {
                return resp;
            } else {
                return resp.substring(resp.indexOf('|') + 1);
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Synchronous call to get the scanner's hardware version
     * @return the hardware version, the full response on error, or "Unknown error"
     */
    public static String getHardwareVersion() {
        String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_HARDWARE_VERSION, 10);
        int respCode = 500;
        String response = "Unknown error";
        try {
            // Parsed the same way as in getFirmwareVersion.
            respCode = Integer.parseInt(resp.substring(0, resp.indexOf('|')));
            if (respCode != 200) {
                return resp;
            } else {
                return resp.substring(resp.indexOf('|') + 1);
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Synchronous call to get the scanner's hardware serial number
     * @return the hardware serial, the full response on error, or "Unknown error"
     */
    public static String getHardwareSerial() {
        String resp = PlatformRequest.makeSynchronousPlatformRequest(GET_HARDWARE_SERIAL, 10);
        int respCode = 500;
        String response = "Unknown error";
        try {
            // Parsed the same way as in getFirmwareVersion.
            respCode = Integer.parseInt(resp.substring(0, resp.indexOf('|')));
            if (respCode != 200) {
                return resp;
            } else {
                return resp.substring(resp.indexOf('|') + 1);
            }
        } catch (Exception e) {
        }
        return response;
    }
}
