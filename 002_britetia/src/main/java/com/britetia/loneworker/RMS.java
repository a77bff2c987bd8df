/*
 * Persists the lone-worker configuration and mode in MIDP record stores. The configuration lives
 * in one store as one "key=value" record per line. checkAndCopyConfigInRMS seeds it from the
 * user.txt resource in the jar, through readLines, when no store of that name exists. getConfig
 * writes the records back out separated by newlines, and saveConfig updates or adds records by key
 * using SaveConfigRecordFilter. The mode is a decimal-text record in a separate store, read by
 * getMode and written by setMode. Each method opens its store and closes it in a finally block, so
 * no store handle is kept between calls.
 */
package com.britetia.loneworker;

import com.britetia.j2me.loneworker.LoneWorkerNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

class RMS{
    /**
     * Store holding one "key=value" record per configuration line.
     */
    final static String CONFIG_RMS_NAME = "LoneWorkerConfig";
    /**
     * Store whose first enumerated record holds the mode as decimal text, such as "2".
     */
    final static String MODE_RMS_NAME = "LoneWorkerMode";

    /**
     * Copies the resource only when no store named CONFIG_RMS_NAME exists; the early return on a
     * match skips the copy, so records already saved are left as they are. Any exception is
     * swallowed.
     */
    static void checkAndCopyConfigInRMS() {
	try {
            System.out.println("Checking ....+++");
            boolean found = false;
            // listRecordStores returns null when this suite has no stores yet, hence the null
            // check in the loop.
            String[] records = RecordStore.listRecordStores();
	    for (int i=0; records!=null&&(i<records.length); i++) {
                System.out.println("Checking ...."+records[i]);
                if (records[i].equals(CONFIG_RMS_NAME)) {
                    found = true;
                    return;
                }
            }
            System.out.println("Found?? ....+++"+found);
            if (!found) {
                copyConfigFromJarToRMS();
            }            
        }
        catch (Exception ex) {
        }
    }

    /**
     * Parses the first enumerated record as the mode; an empty store makes nextRecord throw, and
     * that or unparsable text yields 0.
     */
    public static int getMode() {
        RecordStore rs = null;
	try {
            rs = RecordStore.openRecordStore(MODE_RMS_NAME, true);
            RecordEnumeration renum = rs.enumerateRecords(null, null, true);
	    return Integer.parseInt(new String(renum.nextRecord()));
	} catch (Exception ex) {
            return 0;
	} finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }	
    }

    /**
     * Writes the mode as decimal text, so 12 becomes the bytes of "12", overwriting the first
     * enumerated record.
     */
    public static int setMode(int mode) {
        RecordStore rs = null;
	byte[] modeBytes = String.valueOf(mode).getBytes();
	try {
            rs = RecordStore.openRecordStore(MODE_RMS_NAME, true);
            RecordEnumeration renum = rs.enumerateRecords(null, null, true);
            int recKey = renum.nextRecordId();
            rs.setRecord(recKey, modeBytes, 0, modeBytes.length);
	} catch (InvalidRecordIDException ex) {
            try {
		rs.addRecord(modeBytes, 0, modeBytes.length);
		return LoneWorkerNative.SUCCESS;
            } catch (Exception e) {		
            }
            return LoneWorkerNative.UNKNOWN_ERROR;
	} catch (Exception ex) {
            return LoneWorkerNative.UNKNOWN_ERROR;
	} finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	return LoneWorkerNative.SUCCESS;
    }


    /**
     * Appends one record per resource line and keeps any existing records; checkAndCopyConfigInRMS
     * calls it only when the store did not exist. A missing resource leaves is null, readLines
     * then throws, and the exception is swallowed.
     */
    static void copyConfigFromJarToRMS() {
        System.out.println(" copyConfigFromJarToRMS()");
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(CONFIG_RMS_NAME, true);
            System.out.println(" RS Opened()");
	    // The path starts with a slash, so it is resolved from the jar root rather than relative
	    // to the String class's package.
	    InputStream is = "a".getClass().getResourceAsStream("/com/britetia/loneworker/user.txt");
            System.out.println("INPUTSRTREAAM"+is);
            Vector keyValue = readLines(is, "\n");
            System.out.println(" Copying....to RMS"+keyValue);
	    is.close();
            for (int kv=0; kv<keyValue.size(); kv++) {
                byte[] dataBytes = ((String) keyValue.elementAt(kv)).getBytes();
                rs.addRecord(dataBytes, 0, dataBytes.length);
            }
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes every record followed by "\n", the text form readLines splits; with no comparator the
     * order is whatever the enumeration yields. An error leaves in os whatever was written before
     * it.
     */
    static void getConfig(ByteArrayOutputStream os){
        String NEW_LINE = "\n";
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(CONFIG_RMS_NAME, true);
            RecordEnumeration renum = rs.enumerateRecords(null, null, true);
	    while (renum.hasNextElement()) { //Write each record to the output stream
                os.write(renum.nextRecord());
                os.write(NEW_LINE.getBytes());
            }
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Save the KeyValue element ins RMS
     * @param keyValue
     */
    public static void saveConfig(Vector keyValue) {
        RecordStore rs = null;
	try {
            // Opened without create, so a missing store throws and nothing is saved.
            rs = RecordStore.openRecordStore(CONFIG_RMS_NAME, false);
            System.out.println("Key Value size is"+keyValue.size());
            // Prints every current record with its id before any update.
            RecordEnumeration allRecords = rs.enumerateRecords(null, null, true);
            System.out.println("---------------------");
            while (allRecords.hasNextElement()) {
                int recId = allRecords.nextRecordId();
                System.out.println(""+recId+"              "+new String(rs.getRecord(recId)));
            }
            System.out.println("+++++++++++++++++");
            for (int kv=0; kv<keyValue.size(); kv++) {
		String str = (String)keyValue.elementAt(kv);
		// The key is the text before the first '='; an entry without '=' throws here, ending the
		// loop with earlier entries already saved.
		String key =  str.substring(0, str.indexOf('='));
                System.out.println("KEYYYYYYYYY "+key);
                RecordFilter rf = new SaveConfigRecordFilter(key);
                RecordEnumeration renum = rs.enumerateRecords(rf, null, true);			
                // A key with no record yet (-1) is added as a new record.
                int keyIndex = renum.hasNextElement() ? renum.nextRecordId() : -1;
                System.out.println(kv+"   Record id="+keyIndex);
		// Only the stored record is trimmed, so "timeout=30 " is saved as "timeout=30".
		byte[] rec = str.trim().getBytes();
                System.out.println("Setting recordddddddddddd"+(new String(rec)));
                if (keyIndex < 0)
                    rs.addRecord(rec, 0, rec.length);
                else
                    rs.setRecord(keyIndex, rec, 0, rec.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Splits the stream on NEWLINE using the default encoding. Text after the last separator is
     * the last line; for example, "a=1\nb=2" yields "a=1" and "b=2".
     */
    public static Vector readLines(InputStream stream, String NEWLINE) throws IOException{
        // Bytes are read 128 at a time and decoded into tmp; complete lines are cut from the front
        // of tmp and the rest waits for more data.
        Vector lines=new Vector();
        StringBuffer tmp=new StringBuffer();
        int BUFFER_SIZE=128;
        byte[] buff=new byte[BUFFER_SIZE];
        int len=0;
        int newlineIndex=0;
        
        for(;;){
            
            len = stream.read(buff, 0, buff.length);
            
            if( len == -1 ) {
                break;
            }
            
            /* If we have partial buffer read , copy only data
             * that is read.
             */
            if( len < buff.length){
                
                // A short read leaves bytes from an earlier read beyond len, so only the first len
                // bytes are decoded.
                byte[] buf = new byte[len];
                
                System.arraycopy( buff, 0, buf, 0, len );
                tmp.append(new String(buf));
                
            }else{
                tmp.append(new String(buff));
            }
            for( newlineIndex = tmp.toString().indexOf(NEWLINE);
            newlineIndex >= 0; newlineIndex = tmp.toString().indexOf(NEWLINE) ) {
                
                String line = tmp.toString().substring(0, newlineIndex);
                System.out.println("Line is:"+line);
                lines.addElement(line);
                // Skips one character past the line, matching the one-character "\n" passed by
                // copyConfigFromJarToRMS; "a\n\nb" yields "a", "", then "b" at the end.
                tmp = new StringBuffer(tmp.toString().substring(newlineIndex + 1));
            }
            
        }
        // A trailing separator leaves tmp empty, so no empty last line is added; an empty stream
        // returns an empty Vector.
        if (tmp.length() > 0) {
            lines.addElement(tmp.toString());
        }
    
        return lines;
    }
}
