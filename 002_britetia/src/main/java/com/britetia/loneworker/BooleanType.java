/*
 * Accepts only "1" or "0", with surrounding whitespace ignored, as a boolean setting.
 */
package com.britetia.loneworker;

class BooleanType extends ConfigType{
	boolean isValid(String val) {
		if(val.trim().equals("1") || val.trim().equals("0")){
			return true;
		}
		else{
			return false;
		}
	}
}
