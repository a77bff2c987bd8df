package com.britetia.nfc;

/**
 * Implemented by callers of NFC.format to receive the platform's response text.
 */
public interface NFCCallback {
    /**
     * Reports the result of an NFC operation
     * @param response the response of the NFC operation
     */
    public void reportResponse(String response);
}
