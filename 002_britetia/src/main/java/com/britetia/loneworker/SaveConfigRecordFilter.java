package com.britetia.loneworker;

import javax.microedition.rms.RecordFilter;

////This class is used to filter record in RMS
class SaveConfigRecordFilter implements RecordFilter{
	private String key;
	
	public SaveConfigRecordFilter(String k){
		key = k;
	}

	//Key is in RMS
	public boolean matches(byte[] candidate) {
		String keyValue = new String(candidate);
		String itsKey = keyValue.substring(0,keyValue.indexOf('='));
		if(itsKey.equals(key))
			return true;
		else
			return false;
	}		
}
